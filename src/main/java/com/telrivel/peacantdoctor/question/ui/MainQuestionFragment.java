/*
 * Shows the main question feed in a pull-to-refresh list and handles the search button, a
 * first-use guide and an ask button. initViews binds the views, registers on EventBus, sets the
 * refresh state and may show a one-time invite dialog. onFirstVisible starts the first load
 * through loadQuestions, which asks for 15 rows and pages with "precreatetime". Responses, dialogs
 * and item updates are handled by separate callback and task classes that receive this fragment.
 * EventBus registration in initViews is paired with unregistration in onDestroy.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.AppPreferences;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.question.event.CommentCountEvent;
import com.telrivel.peacantdoctor.question.event.QuestionRefreshEvent;
import com.telrivel.peacantdoctor.question.listener.MainQuestionListener;
import com.telrivel.peacantdoctor.question.request.QuestionRequest;
import com.telrivel.peacantdoctor.question.model.MainQuestionModel;
import com.telrivel.peacantdoctor.question.widget.InviteDialog;
import com.telrivel.peacantdoctor.search.ui.SearchListActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.ClickHelper;
import com.telrivel.peacantdoctor.utils.StatisticsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainQuestionFragment extends BaseFragment implements View.OnClickListener, MainQuestionListener {
    private ImageView guideImage;
    private BaseTextView askButton;

    PullRefreshLayout refreshLayout;
    RelativeLayout guideLayout;
    boolean guideShown;
    MainQuestionAdapter adapter;

    private IVerticalRefreshListener refreshListener;
    private boolean mainCodeShown;

    private BaseTextView searchButton;
    private BaseTextView guideCloseButton;

    /**
     * firstLoad gates the initial request in onFirstVisible; it starts true.
     */
    long lastRequestTime = 0;
    boolean firstLoad = true;


    public MainQuestionFragment() {
        // The listener is created in the constructor, so it already exists when initViews attaches
        // it and when questionMainRefreshEvent calls onRefresh.
        refreshListener = new QuestionRefreshListener(this);
    }

    public static MainQuestionFragment newInstance(Context context){
        MainQuestionFragment fragment = new MainQuestionFragment();
        fragment.attachContext(context);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_question;
    }

    @Override
    protected void initViews() {
        super.initViews();
        BaseTitleBar titleBar = (BaseTitleBar)findViewById(R.id.title);
        titleBar.setTitle("");
        titleBar.hideBackButton();
        titleBar.attachActivity(getBaseActivity());

        // The two @Subscribe methods below receive events only while registered, and registration
        // lasts until onDestroy.
        EventBus.getDefault().register(this);

        searchButton = (BaseTextView) findViewById(R.id.search);
        searchButton.setOnClickListener(this);


        guideLayout = (RelativeLayout) findViewById(R.id.question_guide_layout);
        guideCloseButton = (BaseTextView) findViewById(R.id.btn_guide_know);
        guideCloseButton.setOnClickListener(this);
        guideImage = (ImageView) findViewById(R.id.img_guide_mine);
        guideImage.setOnClickListener(this);
        askButton = (BaseTextView) findViewById(R.id.btn_ask);
        askButton.setOnClickListener(this);
        // guideShown defaults to true until hideGuide stores false under the same key.
        guideShown = AppPreferences.getInstance().getBoolean("KEY_GUIDE_MINE_CONFIG", true);


        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_list);
        refreshLayout.setPreLoad(10);
        adapter = new MainQuestionAdapter(getBaseActivity(), this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        // The refreshing indicator is turned on before any data is requested.
        refreshLayout.setRefreshing(true);
        showInviteDialog();
    }

    // Shown only once, for a logged-in user
    private void showInviteDialog() {
        // The key is set to true before the dialog is shown, so the dialog appears at most once
        // even if it is dismissed. It is shown only when the key is still false and a user is
        // logged in.
        mainCodeShown = AppPreferences.getInstance().getBoolean("KEY_MAIN_CODE", false);
        if(!mainCodeShown && UserManager.getInstance().isLogin()){
            AppPreferences.getInstance().putBoolean("KEY_MAIN_CODE", true);
            final UserModel model = UserManager.getInstance().getUserModel();
            final InviteDialog dialog = new InviteDialog(getBaseActivity(), model.inviteCode);
            dialog.show();
            dialog.setOnDismissListener(new InviteDismissListener(this, dialog));
            dialog.setOnConfirmListener(new InviteConfirmListener(this, model, dialog));
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The null check skips loading when the list view has not been bound.
        if(firstLoad && refreshLayout != null){
            // A time of 0 requests the first page, with both fromCache and force set to true.
            loadQuestions(0, true, true);
        }
    }


    final void loadQuestions(long time, final boolean fromCache, boolean force){
        QuestionRequest request = new QuestionRequest();
        // A time of 0 turns on the refreshing indicator and sends only rn=15. Any other time adds
        // it as "precreatetime". For example, loadQuestions(0, true, true) sends just rn=15.
        if (time == 0){
            refreshLayout.setRefreshing(true);
            request.addParam("rn", "15");
        }else {
            request.addParam("rn", "15");
            request.addParam("precreatetime", time + "");
        }
        // The callback receives this fragment and the requested time.
        getBaseActivity().requestExecutor.execute(request, new LoadQuestionsCallback(this, time),
                false, fromCache, force);
    }


    private void hideGuide(){
        guideLayout.setVisibility(View.GONE);
        guideShown = false;
        // Storing false keeps the guide hidden on later launches, because initViews reads this
        // key.
        AppPreferences.getInstance().putBoolean("KEY_GUIDE_MINE_CONFIG", false);
    }

    @Override
    public void onClick(View view) {
        // Fast repeated clicks are ignored for every button handled here.
        if(!ClickHelper.isFastClick()){
            if (view == guideCloseButton || view == guideImage) {
                hideGuide();
            } else if (view == askButton) {
                showNewQuestionDialog();
            } else if (view == searchButton){
                StatisticsHelper.onEvent("SEARCH_ICON_ONCLICK");
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchListActivity.class);
                getActivity().startActivity(intent);
            }
        }
    }

    private void showNewQuestionDialog() {

        // A negative first-visible position, as an empty list reports, is clamped to 0 by the loop
        // below.
        int firstVisibleItem = refreshLayout.getLayoutManager().findFirstVisibleItemPosition();
        int itemCount = adapter.getItemCount();
        // First reply/question item from the first visible position, or 0 if none
        int firstQuestionIndex = 0;
        // The scan finds the first reply/question item at or after the first visible row. For
        // example, if the first visible row is 3, row 3 is an event and row 4 is a question, the
        // index is 4. If no question follows, the index stays 0.
        for (int i = Math.max(firstVisibleItem, 0); i < itemCount; i++){
            MainQuestionModel item = (MainQuestionModel) adapter.getItem(i);
            if (item.itemType == MainQuestionModel.TYPE_REPLY_QUESTION){
                firstQuestionIndex = i;
                break;
            }
        }
        // The task and all three of its callbacks receive the same index.
        new NewQuestionTask(this, firstQuestionIndex)
                .onSuccess(new UserListAdapter(this, firstQuestionIndex))
                .onError(new UserListCallback(this, firstQuestionIndex))
                .onComplete(new NewQuestionErrorCallback(this, firstQuestionIndex))
                .start(getBaseActivity());
    }

    @Override
    public void onItemShown(int index) {

        // This runs only while the guide key is still false. A shown item that is not a
        // reply/question is replaced by index 0 before the task starts.
        if(!AppPreferences.getInstance().getBoolean("KEY_GUIDE_MAIN_QUESTION_GUANZHU_CONFIG", false)){
            if (((MainQuestionModel) adapter.getItem(index)).itemType != MainQuestionModel.TYPE_REPLY_QUESTION){
                index = 0;
            }
            new ItemShownTask(this, index).start(getBaseActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void pinglunCountUpdateEvent(CommentCountEvent event){
        // The updater gets the event and is applied to the adapter's items.
        adapter.updateItems(new CommentCountUpdater(this, event));
    }

    @Subscribe
    public void questionMainRefreshEvent(QuestionRefreshEvent event){
        // refreshLayout is null until initViews runs. Otherwise the list scrolls to the top and
        // the same listener used for a pull-to-refresh is called.
        if (refreshLayout != null){
            refreshLayout.scrollToPosition(0);
            refreshListener.onRefresh();
        }
    }
}
