/*
 * Shows a paged, pull-to-refresh list of replies: the current user's own list when no user id is
 * passed, and a user-specific list when "bundle_uid" is given. initViews sets up the adapter and
 * refresh listener, then loads offset 0 with page size ten. Pull-down reloads offset 0, and
 * pull-up continues from the adapter's count. Each request gets a ReplyListResponseListener, which
 * parses "list" into QuestionQualityModel items. When errNo is 0, it replaces the adapter's
 * content for offset 0 and appends otherwise.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.model.QuestionQualityModel;
import com.telrivel.peacantdoctor.question.request.ReplyListRequest;
import com.telrivel.peacantdoctor.question.request.UserReplyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答列表 Activity
 */
public class QuestionUserReplyListActivity extends BaseSlideActivity {

    /**
     * Package-private so the static nested listeners can use the list view and adapter.
     */
    QuestionDetailListPullToRefreshView listView;
    ReplyListAdapter adapter;

    private BaseTitleBar titleBar;

    /**
     * Stays empty when not supplied, which makes loadList request the current user's own replies.
     */
    private String userId = "";

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("bundle_uid", "");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.fragment_reply_list);

        titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        titleBar.hideSubmitButton();

        listView = (QuestionDetailListPullToRefreshView) findViewById(R.id.detail_pull_refresh_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ReplyListAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
        // loadList sets the title again from userId, so this title can be replaced right away.
        titleBar.setTitle(R.string.section_reply_mine);
        listView.setOnRefreshListener(new ReplyListRefreshListener(this));

        showLoading();
        // Here the offset comes first and the page size second: offset 0, ten replies.
        loadList(0, 10);
    }

    /**
     * Argument order is offset then page size. TextUtils.isEmpty treats null and "" alike, so
     * either one picks ReplyListRequest and the section_reply_mine title. Any other id picks
     * UserReplyRequest with that id.
     */
    void loadList(int from, int pageSize) {
        ApiRequest req;
        if (TextUtils.isEmpty(userId)) {
            titleBar.setTitle(R.string.section_reply_mine);
            req = new ReplyListRequest(from, pageSize);
        } else {
            titleBar.setTitle(R.string.section_reply_tome);
            req = new UserReplyRequest(from, pageSize, userId);
        }
        // A new listener per request carries this call's offset into the response.
        pageHelper.request(req, new ReplyListResponseListener(this, from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pulling down reloads the first page; pulling up loads the page after the shown replies.
     */
    static class ReplyListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        private final QuestionUserReplyListActivity activity;

        ReplyListRefreshListener(QuestionUserReplyListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            activity.loadList(0, 10);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With 10 replies shown, this calls loadList(10, 10) and the response is appended.
            activity.loadList(activity.adapter.getCount(), 10);
        }
    }

    /**
     * Puts the replies of "list" into the list: a page at offset 0 replaces it, a later page is
     * appended.
     */
    static class ReplyListResponseListener extends ApiResponse {
        private final QuestionUserReplyListActivity activity;
        private final int from;
        /**
         * Collected in parseBody and added to the adapter only in showMessage.
         */
        private final ArrayList<QuestionQualityModel> replies = new ArrayList<>();

        ReplyListResponseListener(QuestionUserReplyListActivity activity, int from) {
            this.activity = activity;
            this.from = from;
        }

        @Override
        public void parseBody(JSONObject body, boolean isCache) throws JSONException {
            super.parseBody(body, isCache);
            // A missing or non-array "list" yields null here, and the page then adds nothing.
            JSONArray array = body.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    replies.add(new QuestionQualityModel(array.optJSONObject(i)));
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            super.onError(error);
            // Stops the pull animation and loading indicator on a network error so the user can
            // pull again.
            activity.listView.onRefreshComplete();
            activity.hideLoading();
        }

        @Override
        public void showMessage(String message, boolean isCache) {
            super.showMessage(message, isCache);
            // Only errNo 0 changes the adapter. This screen has no empty view, so an empty first
            // page just leaves a blank list.
            if (errNo == 0) {
                if (from == 0) {
                    activity.adapter.clear();
                }
                activity.adapter.addAll(replies);
            }
            activity.listView.onRefreshComplete();
            activity.hideLoading();
        }
    }
}
