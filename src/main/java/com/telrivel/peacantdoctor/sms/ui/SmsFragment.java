package com.telrivel.peacantdoctor.sms.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.sms.callback.IMsgFlowBarCallBack;
import com.telrivel.peacantdoctor.sms.model.SmsMessage;
import com.telrivel.peacantdoctor.sms.widget.SmsCardView;
import com.telrivel.peacantdoctor.sms.widget.SmsEditFlowBar;
import com.telrivel.peacantdoctor.sms.widget.SmsEditFlowBarCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SMS the user sent through the app. A long press opens the edit bar: edit (send again to
 * others), delete, copy.
 */
public class SmsFragment extends BaseFragment implements IMsgFlowBarCallBack, SmsEditFlowBarCallback {

    private static final int PAGE_SIZE = 15;

    private PullRefreshLayout refreshLayout;
    private SmsEditFlowBar editBar;
    private SmsAdapter adapter;

    private class SmsAdapter extends BaseRefreshAdapter<SmsMessage> {
        SmsAdapter(Context context) {
            super(context);
        }

        @Override
        protected BaseCardView createCardView(Context context, int viewType) {
            return new SmsCardView(context, SmsFragment.this);
        }

        @Override
        protected void bindCardView(int position, BaseCardView card, Object data) {
        }
    }

    private void loadMessages(final int offset) {
        ApiRequest request = new ApiRequest("http://www.apphost.example/sms/list");
        request.addParam("pn", offset + "");
        request.addParam("rn", PAGE_SIZE + "");
        getBaseActivity().pageHelper.request(request, new ApiResponse() {
            private final ArrayList<SmsMessage> items = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                super.onError(error);
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                JSONArray list = body.optJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        items.add(new SmsMessage(list.getJSONObject(i)));
                    }
                }
            }

            @Override
            public void showMessage(String message, boolean fromCache) {
                super.showMessage(message, fromCache);
                adapter.loadPage(offset == 0, PAGE_SIZE, refreshLayout, items);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sms;
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout = (PullRefreshLayout) findView(R.id.sms_list);
        editBar = (SmsEditFlowBar) findView(R.id.sms_edit_bar);
        editBar.setCallBack(this);
        adapter = new SmsAdapter(getBaseActivity());
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
            @Override
            public void onRefresh() {
                loadMessages(0);
            }

            @Override
            public void onLoadMore() {
                loadMessages(adapter.getItemCount());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void setRefreshing(boolean refreshing) {
            }
        });
        refreshLayout.setRefreshing(true);
        loadMessages(0);
    }

    @Override
    public void onLongClick(SmsCardView cardView) {
        editBar.show(cardView);
    }

    @Override
    public void removeCard(SmsCardView cardView) {
        adapter.removeItem(cardView.getMsgModel());
    }

    @Override
    public void onEditClick(SmsCardView cardView) {
        cardView.editContact();
    }

    @Override
    public void onDeleteClick(SmsCardView cardView) {
        cardView.deleteMsg();
    }

    @Override
    public void onCopyClick(SmsCardView cardView) {
        cardView.copyText();
    }
}
