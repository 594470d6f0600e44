/*
 * Shows a paged, pull-to-refresh list of one user's questions, with the kind of list chosen by the
 * launching intent. initData reads the user id and list type from the extras. initViews builds the
 * adapter and the refresh listener, then asks loadList for the first ten items. Each request gets
 * its own QuestionListResponseListener, which remembers its offset, parses the "list" array and,
 * on success, replaces or extends the adapter. updateEmptyState then switches between the list and
 * the empty view. Card callbacks drive the edit bar, and a successful delete removes the card's
 * model and rechecks the empty state.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.callback.QuestionCardCallback;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.request.QuestionListRequest;
import com.telrivel.peacantdoctor.question.request.UserQuestionRequest;
import com.telrivel.peacantdoctor.question.widget.QuestionCardView;
import com.telrivel.peacantdoctor.question.widget.QuestionEditFlowBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题列表 Activity
 */
public class QuestionUserListActivity extends BaseSlideActivity
        implements QuestionCardCallback, QuestionEditFlowBar.FlowActionListener {

    /**
     * Package-private so the static nested listeners can reach the list view and adapter directly.
     */
    QuestionListPullToRefreshView listView;
    QuestionCardListAdapter adapter;

    private RelativeLayout emptyView;

    private BaseTitleBar titleBar;

    /**
     * Stays empty when the extras are missing or lack "bundle_uid".
     */
    private String userId = "";
    /**
     * Chooses the request in loadList; getInt returns 0 for a missing key, and the field keeps 0
     * when there are no extras, so both cases load list type 0.
     */
    private int listType;

    private QuestionEditFlowBar editFlowBar;

    @Override
    protected void initData() {
        // getExtras returns null when the intent carries no extras; then both fields keep their
        // defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("bundle_uid", "");
            listType = bundle.getInt("bundle_type");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_question_user_list);

        titleBar = (BaseTitleBar) findViewById(R.id.titlebar);

        listView = (QuestionListPullToRefreshView) findViewById(R.id.pull_refresh_list);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
        // BOTH turns on pull-down and pull-up, which map to the two callbacks of
        // QuestionListRefreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter starts empty, and this activity is its QuestionCardCallback, so card
        // long-clicks and delete events come back here.
        adapter = new QuestionCardListAdapter(this, new ArrayList<>(), this);
        listView.setAdapter(adapter);
        titleBar.setTitle(R.string.section_question);
        titleBar.hideSubmitButton();

        listView.setOnRefreshListener(new QuestionListRefreshListener(this));

        // The adapter is still empty here, so the empty view shows until the first page arrives.
        updateEmptyState();

        editFlowBar = (QuestionEditFlowBar) findViewById(R.id.editFlowBar);
        editFlowBar.setCallBack(this);
        showLoading();

        // The first page is ten items from offset 0, so the response listener clears the adapter
        // before adding.
        loadList(10, 0);
    }

    /**
     * Takes page size first and offset second, the reverse of the reply list's loadList. Each case
     * also sets the title, replacing the one set in initViews. Types 1 and 2 both build
     * UserQuestionRequest and differ only in its third argument, 0 or 1. Example: with type 2 and
     * 25 items shown, pulling up builds UserQuestionRequest(10, 25, 1, userId).
     */
    void loadList(int pageSize, int from) {
        ApiRequest req;
        switch (listType) {
            case 0:
                titleBar.setTitle(R.string.section_question_mine);
                req = new QuestionListRequest(pageSize, from, userId);
                break;
            case 1:
                titleBar.setTitle("\u88ab\u91c7\u7eb3");
                req = new UserQuestionRequest(pageSize, from, 0, userId);
                break;
            case 2:
                titleBar.setTitle("\u88ab\u540c\u610f");
                req = new UserQuestionRequest(pageSize, from, 1, userId);
                break;
            default:
                // Any other list type closes the screen without sending a request.
                finish();
                return;
        }
        // A new listener per request keeps this call's offset, so each response applies its own
        // replace-or-append rule.
        pageHelper.request(req, new QuestionListResponseListener(this, from));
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
     * Based on the adapter's count rather than the last response, so it also reflects deleted
     * cards.
     */
    final void updateEmptyState() {
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCardLongClick(QuestionCardView view) {
        // Only type 0 binds the edit bar on a long press; the other types ignore it.
        if (listType == 0) {
            editFlowBar.bindCard(view);
        }
    }

    @Override
    public void onDeleteStart(QuestionCardView view) {
        showLoading();
    }

    @Override
    public void onDeleteSuccess(QuestionCardView view) {
        // Removes the card's model, then rechecks the empty state in case the last item was
        // deleted.
        adapter.remove(view.getQuestionModel());
        updateEmptyState();
        hideLoading();
    }

    @Override
    public void onDeleteFail(QuestionCardView view) {
        // On failure the card stays in the list; only the loading indicator is cleared.
        hideLoading();
    }

    @Override
    public void onPrimaryAction(QuestionCardView view) {
        view.edit();
    }

    @Override
    public void onSecondaryAction(QuestionCardView view) {
        view.deleteQuestion();
    }

    /**
     * Pulling down reloads the first page; pulling up loads the page after the shown items.
     */
    static class QuestionListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        private final QuestionUserListActivity activity;

        QuestionListRefreshListener(QuestionUserListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            activity.loadList(10, 0);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The next offset is the number of items in the adapter, e.g. 20 shown gives
            // loadList(10, 20); deleted cards lower this count.
            activity.loadList(10, activity.adapter.getCount());
        }
    }

    /**
     * Puts the questions of "list" into the list: a page at offset 0 replaces it, a later page is
     * appended.
     */
    static class QuestionListResponseListener extends ApiResponse {
        private final QuestionUserListActivity activity;
        private final int from;
        /**
         * Filled by parseBody and applied later in showMessage, so one listener instance serves
         * exactly one request.
         */
        private final ArrayList<QuestionModel> questions = new ArrayList<>();

        QuestionListResponseListener(QuestionUserListActivity activity, int from) {
            this.activity = activity;
            this.from = from;
        }

        @Override
        public void parseBody(JSONObject body, boolean isCache) throws JSONException {
            super.parseBody(body, isCache);
            // optJSONArray returns null when "list" is missing or not an array, and such a body
            // adds no questions.
            JSONArray array = body.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    questions.add(new QuestionModel(array.optJSONObject(i)));
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            super.onError(error);
            // Ends the pull animation and the loading indicator so the list can be pulled again
            // after a network error.
            activity.listView.onRefreshComplete();
            activity.hideLoading();
        }

        @Override
        public void showMessage(String message, boolean isCache) {
            super.showMessage(message, isCache);
            // errNo comes from ApiResponse. Only 0 applies the parsed page; other values leave the
            // list as it was but still end the refresh.
            if (errNo == 0) {
                // Offset 0 means a first-page load, either the initial one or a pull-down, so the
                // old items are dropped first.
                if (from == 0) {
                    activity.adapter.clear();
                }
                activity.adapter.addAll(questions);
                activity.updateEmptyState();
            }
            activity.listView.onRefreshComplete();
            activity.hideLoading();
        }
    }
}
