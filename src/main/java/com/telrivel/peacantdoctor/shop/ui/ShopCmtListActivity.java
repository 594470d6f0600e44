/*
 * Shows the comments for one shop in a pull-to-refresh list, 15 per page. The first load and each
 * refresh request offset 0. Load-more requests from the adapter's current item count. Each reply
 * goes to the adapter with a flag saying whether it is the first page. The title bar offers
 * reporting only when the shop is not the current user's own. A button opens the comment editor
 * for the same shop id.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.request.CommentListRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.shop.model.ShopCmtModel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCmtListActivity extends BaseSlideActivity implements
        View.OnClickListener {

    private PullRefreshLayout refreshLayout;
    private ShopCmtAdapter commentAdapter;
    private View emptyView;
    private View writeCommentButton;
    /**
     * Taken from the "sid" extra; stays 0 when there are no extras.
     */
    private int shopId = 0;

    /**
     * start is the item offset, and it is final because the callback uses it to tell a first page
     * from an appended one.
     */
    private void loadComments(final int start, int pageCount, int sid) {
        CommentListRequest request = new CommentListRequest(start, pageCount, sid);
        pageHelper.request(request, new ApiResponse() {

            ArrayList<ShopCmtModel> comments;

            @Override
            public void onError(VolleyError err) {
                super.onError(err);
                // Stops the refresh spinner on a network error; on success the layout is handed to
                // loadPageWithFlag instead.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                // start == 0 marks the first page, as from onRefresh or the initial load; any
                // other offset comes from onLoadMore. The 15 here repeats the page size every
                // caller passes, so keep them equal when changing it.
                commentAdapter.loadPageWithFlag(start == 0, 15, refreshLayout, comments, fromCache);
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                JSONArray jArray = body.optJSONArray("list");
                // The list is created even when "list" is missing, so the adapter gets an empty
                // page rather than null.
                comments = new ArrayList<>();
                if (jArray != null) {
                    for(int i = 0; i < jArray.length(); i++) {
                        ShopCmtModel comment = new ShopCmtModel(jArray.optJSONObject(i));
                        comments.add(comment);
                    }
                }
            }
        });
    }

    private void openReport() {
        Intent intent = new Intent();
        intent.setClass(this, KillShopActivity.class);
        // The report screen reads this same "sid" key.
        intent.putExtra("sid", shopId);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt without a default gives 0 if the key is absent. shopId is set before
            // super.initData runs.
            shopId = bundle.getInt("sid");
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_shop_comment_list);
        BaseTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.applyStatusBar(this);
        // The report action appears only for shops other than the user's own; on their own shop
        // the button is hidden.
        if (shopId != UserManager.getInstance().getUserShopId()) {
            titleBar.setSubmitButtonText("举报");
            titleBar.setSubmitOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openReport();
                }
            });
        } else {
            titleBar.hideSubmitButton();
        }
        refreshLayout = findViewById(R.id.comment_refresh_layout);
        commentAdapter = new ShopCmtAdapter(this);
        refreshLayout.setAdapter(commentAdapter);
        titleBar.setTitle(R.string.shop_msg_text);

        refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
            @Override
            public void onLoadMore() {
                // The offset is the number of items already loaded; with 30 items in the adapter,
                // the next request starts at 30 and asks for 15.
                loadComments(commentAdapter.getItemCount(), 15, shopId);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void setRefreshing(boolean isRefreshing) {

            }

            @Override
            public void onRefresh() {
                loadComments(0, 15, shopId);
            }
        });

        emptyView = findViewById(R.id.layout_comment_list_empty);
        // The refresh layout is given the empty view to use for a list with no comments.
        refreshLayout.setEmptyView(emptyView);
        writeCommentButton = findViewById(R.id.btn_write_cmt);
        writeCommentButton.setOnClickListener(this);
        // The first page is requested only after the adapter, listeners and empty view are in
        // place, so the reply has somewhere to land.
        loadComments(0, 15, shopId);
    }

    @Override
    public void onClick(View v) {
        // Quick repeated taps are dropped so the editor isn't opened twice.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (writeCommentButton == v) {
            Intent intent = new Intent();
            intent.setClass(this, SubmitShopCmtActivity.class);
            intent.putExtra("sid", shopId);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
