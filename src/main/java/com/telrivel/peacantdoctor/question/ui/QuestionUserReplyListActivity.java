package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.http.request.ApiRequest;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.request.ReplyListRequest;
import com.telrivel.peacantdoctor.question.request.UserReplyRequest;

import java.util.ArrayList;

/**
 * 回答列表 Activity
 */
public class QuestionUserReplyListActivity extends BaseSlideActivity {

    QuestionDetailListPullToRefreshView listView;
    ReplyListAdapter adapter;

    private BaseTitleBar titleBar;

    /**
     * Stays empty without extras. loadList uses this emptiness to pick the request and title.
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
        // loadList sets the title again right after this, based on userId.
        titleBar.setTitle(R.string.section_reply_mine);
        listView.setOnRefreshListener(new ReplyListRefreshListener(this));

        loadingView.show();
        // This loads the first page from offset 0 with 10 items. Here the argument order is from
        // first, then pageSize, the reverse of QuestionUserListActivity.loadList.
        loadList(0, 10);
    }

    void loadList(int from, int pageSize) {
        ApiRequest req;
        // An empty userId loads ReplyListRequest with no user. Otherwise UserReplyRequest carries
        // the userId, under a different title.
        if (TextUtils.isEmpty(userId)) {
            titleBar.setTitle(R.string.section_reply_mine);
            req = new ReplyListRequest(from, pageSize);
        } else {
            titleBar.setTitle(R.string.section_reply_tome);
            req = new UserReplyRequest(from, pageSize, userId);
        }
        // The listener receives the same offset that was used for the request.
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
}
