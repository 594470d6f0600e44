/*
 * Card for a single comment that shows its avatar, name, time and text, with a delete button shown
 * only to admin users. Tapping delete opens a confirmation popup. Confirming sends
 * DeleteCircleRequest with the comment id through the hosting BaseActivity's pageHelper. When
 * errNo is 0, the card passes the comment to the QuanCmtClickListener and shows a toast. initViews
 * must run before setInfo or onClick, because both use the views and popup it creates.
 */
package com.telrivel.peacantdoctor.quan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.SimplePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.quan.model.QuanCmtModel;
import com.telrivel.peacantdoctor.quan.ui.QuanCmtClickListener;
import com.telrivel.peacantdoctor.user.api.DeleteCircleRequest;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class QuanCmtCardView extends BaseCardView implements View.OnClickListener {

    private TextView contentText, nameText, timeText;
    private View deleteView;
    private QuanCmtModel cmtModel;
    private CircleImageView avatarView;
    private SimplePopup dialogManager;
    /**
     * Only the (Context, listener) constructor sets this. Cards built from XML keep it null, so a
     * successful delete then only shows the toast.
     */
    private QuanCmtClickListener callback;

    public QuanCmtCardView(Context context, QuanCmtClickListener callback) {
        super(context);
        this.callback = callback;
    }

    public QuanCmtCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuanCmtCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        avatarView = (CircleImageView) findView(R.id.authorIconIV);
        nameText = (TextView) findView(R.id.nickNameTV);
        timeText = (TextView) findView(R.id.timeAndAddressTV);
        contentText = (TextView) findView(R.id.contentTV);

        deleteView = findView(R.id.delete);
        deleteView.setOnClickListener(this);
        // The popup is built once per card and reused on every delete tap.
        dialogManager = new SimplePopup(getBaseActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.quan_cmt_list_card_view;
    }

    public QuanCmtModel getQuanCmtModel() {
        return cmtModel;
    }

    @Override
    protected String getRefreshNoMoreText() {
        return "暂无更多回复";
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is dropped before any state is checked.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // With no bound comment, or a host that is not a BaseActivity, the tap does nothing; the
        // cast to BaseActivity further down relies on this check.
        if (cmtModel == null || !(getContext() instanceof BaseActivity)) {
            return;
        }
        if (deleteView == v) {
            dialogManager.show();
            dialogManager.setTitle("确认删除评论吗？");
            dialogManager.setCancelText("取消");
            dialogManager.setConfirmListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialogManager.dismiss();
                    ApiRequest apiRequest = new DeleteCircleRequest();
                    // The id goes in as a string through concatenation, so an id of 42 becomes
                    // "42".
                    apiRequest.addParam("id", "" + cmtModel.id);
                    ((BaseActivity) getContext()).pageHelper.request(apiRequest, new ApiResponse() {
                        @Override
                        public void showMessage(String msg, boolean isFromCache) {
                            super.showMessage(msg, isFromCache);
                            // Only errNo 0 counts as success; any other value gets just the base
                            // showMessage handling.
                            if (errNo == 0) {

                                if (callback != null) {
                                    // The deleted comment model is handed to the listener.
                                    callback.onCmtClick(cmtModel);
                                }

                                ToastHelper toastHelper = ToastHelper.getInstance();
                                toastHelper.setText("删除成功！");
                                toastHelper.show();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void setInfo(Object obj) {

        if (!(obj instanceof QuanCmtModel)) {
            return;
        }

        // The model is kept for onClick. author is read without a null check, so it must be
        // present.
        cmtModel = (QuanCmtModel) obj;
        contentText.setText(cmtModel.content);
        nameText.setText(cmtModel.author.name);
        timeText.setText(cmtModel.getTimeText());
        cmtModel.author.loadPortrait(avatarView, true);

        // Visibility is worked out again on each bind from the current user's admin flag.
        deleteView.setVisibility(UserManager.getInstance().getUserModel().isAdmin ? View.VISIBLE : View.GONE);
    }

}
