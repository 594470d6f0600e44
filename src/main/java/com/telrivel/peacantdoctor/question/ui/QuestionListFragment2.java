/*
 * Shows the user's favorite questions in a pull-to-refresh list that loads pages of 15 through the
 * host activity's pageHelper. Pulling down reloads from offset 0. Loading more asks for the next
 * page, offset by the adapter's current item count. In each request's response, parseBody collects
 * the models and showMessage then hands them to the adapter. From onCreate to onDestroy the
 * fragment is also subscribed to the default EventBus. Reply events patch the matching question in
 * place and re-post it as a QuestionUpdatedHolder, which this same fragment receives in
 * updateQuestionModel to refresh that card.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.event.QuestionUpdatedHolder;
import com.telrivel.peacantdoctor.event.ReplyAddedHolder;
import com.telrivel.peacantdoctor.event.ReplyUpdatedHolder;
import com.telrivel.peacantdoctor.net.FavoriteQuestionListRequest;
import com.telrivel.peacantdoctor.question.model.QuestionModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListFragment2 extends BaseFragment {

    private PullRefreshLayout refreshLayout;
    private QuestionCardAdapter adapter;


    /**
     * Translates the layout's vertical gestures into page loads; the scroll and refreshing hooks
     * are deliberately empty.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            // The offset is the number of items already shown, so with 30 cards loaded the next
            // call is loadFavoriteList(15, 30).
            loadFavoriteList(15, adapter.getItemCount());
        }

        @Override
        public void onRefresh() {
            loadFavoriteList(15, 0);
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
    };

    /**
     * Takes the page size first and the offset second; both are final because the anonymous
     * response reads them when the reply arrives.
     */
    private void loadFavoriteList(final int pagesize, final int offset) {
        FavoriteQuestionListRequest request = new FavoriteQuestionListRequest(pagesize, offset);
        getBaseActivity().pageHelper.request(request,
                new ApiResponse() {

                    // Belongs to this one response object, so each request fills its own list and
                    // concurrent page loads never mix their models.
                    ArrayList<QuestionModel> models = new ArrayList<QuestionModel>();

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        // Only a first-page request clears the pull-down indicator; a failed
                        // load-more leaves it alone.
                        if (offset == 0) {
                            refreshLayout.setRefreshing(false);
                        }
                        getBaseActivity().hideLoading();
                    }

                    @Override
                    public void showMessage(String msg, boolean cached) {
                        // Passes offset == 0 as the first-page flag, together with the requested
                        // page size and whatever models parseBody collected, which may be none.
                        adapter.loadPage(offset == 0, pagesize, refreshLayout, models);
                        getBaseActivity().hideLoading();
                    }

                    @Override
                    public void parseBody(final JSONObject body, boolean cached) throws JSONException {
                        super.parseBody(body, cached);

                        // optJSONArray yields null when "favolist" is absent or not an array, in
                        // which case the list stays empty.
                        JSONArray jArray = body.optJSONArray("favolist");
                        if (jArray != null) {
                            for (int i = 0; i < jArray.length(); i++) {
                                QuestionModel model = new QuestionModel((JSONObject) jArray.get(i));
                                models.add(model);
                            }

                        }
                    }
                }
        );
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refresh_2;
    }

    @Override
    protected void initViews() {
        refreshLayout = (PullRefreshLayout) findView(R.id.wrap);

        adapter = new QuestionCardAdapter(getBaseActivity());
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        // The loading indicator shown here is hidden again by either onError or showMessage of the
        // first response.
        loadFavoriteList(15, 0);
        getBaseActivity().showLoading();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lives from onCreate to onDestroy, and the handlers use the adapter that
        // initViews creates.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onSubmitReply(final ReplyAddedHolder holder) {
        // Finds the loaded question whose qid equals the new reply's questionId; null when that
        // question is not in the list.
        QuestionModel question = adapter.findItem(
                new BaseRefreshAdapter.ItemMatcher<QuestionModel>() {

                    @Override
                    public boolean matches(int i, QuestionModel item) {

                        return (item instanceof QuestionModel && item.qid == holder.reply.questionId);
                    }
                }
        );
        if (question != null) {
            // Once a reply exists the question is marked as no longer answerable, and the reply is
            // attached as the user's own.
            question.canAnswer = false;
            question.myReply = holder.reply;

            // This fragment is subscribed too, so the post comes back through updateQuestionModel
            // and refreshes the card.
            EventBus.getDefault().post(new QuestionUpdatedHolder(question));
        }
    }

    @Subscribe
    public void onSubmitUpdateReply(final ReplyUpdatedHolder holder) {
        QuestionModel question = adapter.findItem(
                new BaseRefreshAdapter.ItemMatcher<QuestionModel>() {

                    @Override
                    public boolean matches(int i, QuestionModel item) {
                        return (item instanceof QuestionModel && item.qid == holder.reply.questionId);
                    }
                }
        );
        if (question != null) {
            // Unlike a new reply, an updated one only swaps myReply and leaves canAnswer
            // untouched.
            question.myReply = holder.reply;

            EventBus.getDefault().post(new QuestionUpdatedHolder(question));
        }
    }

    @Subscribe
    public void updateQuestionModel(QuestionUpdatedHolder holder) {
        // Receives updates posted by this fragment and by any other poster of
        // QuestionUpdatedHolder.
        adapter.updateItem(holder.question);
    }

}
