/*
 * Detail header card for one circle post. It shows the text, time, reply and like counts, a
 * picture grid, and a row of avatars for the users who liked the post. Tapping like sends
 * ZanSubmitRequest. On success the card updates the model in place (liked flag, count, liker list)
 * and calls setInfo again, which redraws the counts and rebuilds the avatar row. Admins also see a
 * delete button. Confirming the delete sends DeleteCircleMemberRequest and closes the hosting
 * activity when it succeeds.
 */
package com.telrivel.peacantdoctor.quan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.SimplePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import org.apmem.tools.layouts.FlowLayout;
import com.telrivel.peacantdoctor.base.widget.PicModelGridView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.community.request.ZanSubmitRequest;
import com.telrivel.peacantdoctor.quan.model.QuanModel;
import com.telrivel.peacantdoctor.user.api.DeleteCircleMemberRequest;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class QuanDetailCardView extends BaseCardView implements View.OnClickListener {

    /**
     * Side length in pixels of each liker avatar, computed once when the class loads from 24dp.
     */
    private final static int avatarSize;

    static {
        DensityUtils.dpToPx(5.0F);
        avatarSize = DensityUtils.dpToPx(24.0F);
        DensityUtils.dpToPx(1.0F);
    }

    private QuanModel quanModel;
    private TextView timeText, replyCountText, contentText, likeText;
    private PicModelGridView picGrid;
    private View avatarContainer;
    private FlowLayout avatarLayout;
    private View deleteView;
    private SimplePopup dialogManager;

    public QuanDetailCardView(Context context) {
        this(context, null);
    }

    public QuanDetailCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuanDetailCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds the liker row from zanUsers, adding one square CircleImageView of avatarSize per
     * user. An empty list hides the container instead. zanUsers must not be null.
     */
    private void refreshAvatars() {
        if (quanModel == null) {
            return;
        }
        if (quanModel.zanUsers.size() > 0) {
            // Removing the old views first stops duplicates when setInfo runs again after a like:
            // 2 likers plus 1 new gives 3 avatars, not 5.
            avatarLayout.removeAllViews();
            avatarContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < quanModel.zanUsers.size(); i++) {
                UserModel userModel = quanModel.zanUsers.get(i);
                ImageView imageView = new CircleImageView(getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(avatarSize, avatarSize));
                userModel.loadPortrait(imageView, true);
                avatarLayout.addView(imageView);
            }
        } else {
            avatarContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        timeText = (TextView) findView(R.id.timeAndAddressTV);
        replyCountText = (TextView) findView(R.id.commentCountTV);
        likeText = (TextView) findView(R.id.zanTV);
        contentText = (TextView) findView(R.id.contentTV);

        picGrid = (PicModelGridView) findView(R.id.picModelGridView);
        picGrid.setup(6);

        avatarContainer = findView(R.id.avatarContainer);
        avatarLayout = (FlowLayout) findView(R.id.avatarFlowLayout);

        deleteView = findView(R.id.delete);
        deleteView.setOnClickListener(this);
        dialogManager = new SimplePopup(getBaseActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.quan_detail_card_view;
    }

    public QuanModel getQuanModel() {
        return quanModel;
    }

    @Override
    protected String getRefreshNoMoreText() {
        return "暂无回复";
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // With no bound post, or a host that is not a BaseActivity, taps do nothing; both branches
        // below cast the context to BaseActivity.
        if (quanModel == null || !(getContext() instanceof BaseActivity)) {
            return;
        }

        if (likeText == v) {
            ApiRequest request = new ZanSubmitRequest();
            request.addParam("tid", "" + quanModel.id);
            ((BaseActivity) getContext()).pageHelper.request(request, new ApiResponse() {
                @Override
                public void showMessage(String msg, boolean isFromCache) {
                    super.showMessage(msg, isFromCache);
                    if (errNo == 0) {
                        // The server result is mirrored locally instead of reloading. A count of 4
                        // becomes 5, and the current user is appended to the liker list.
                        quanModel.zaned = true;
                        quanModel.zanCount++;
                        quanModel.zanUsers.add(UserManager.getInstance().getUserModel());
                        // Running setInfo again refreshes the like text, the pressed icon and the
                        // avatar row.
                        setInfo(quanModel);
                    }
                }
            });
        } else if (deleteView == v) {
            dialogManager.show();
            dialogManager.setTitle("确认删除圈子吗？");
            dialogManager.setCancelText("取消");
            dialogManager.setConfirmListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialogManager.dismiss();
                    ApiRequest apiRequest = new DeleteCircleMemberRequest();
                    apiRequest.addParam("id", "" + quanModel.id);
                    // Kept as a final local so the response callback can finish the same activity.
                    final BaseActivity activity = (BaseActivity) getContext();
                    activity.pageHelper.request(apiRequest, new ApiResponse() {
                        @Override
                        public void showMessage(String msg, boolean isFromCache) {
                            super.showMessage(msg, isFromCache);
                            if (errNo == 0) {
                                // On success the screen showing the deleted post closes before the
                                // toast appears.
                                activity.finish();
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

        if (!(obj instanceof QuanModel)) {
            return;
        }

        quanModel = (QuanModel) obj;
        // The delete button is shown only when the current user's model has isAdmin set.
        deleteView.setVisibility(UserManager.getInstance().getUserModel().isAdmin ? View.VISIBLE : View.GONE);

        // Null or empty content hides the text view.
        if (TextUtils.isEmpty(quanModel.content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(quanModel.content);
        }

        timeText.setText(quanModel.getTimeText());
        // The count is formatted into the label, so a replyCount of 3 shows as "3回复".
        replyCountText.setText(String.format("%s回复", quanModel.replyCount));
        likeText.setText(String.format("%s赞", quanModel.zanCount));
        // The like listener is attached on each bind, not in initViews.
        likeText.setOnClickListener(this);
        likeText.setCompoundDrawablesWithIntrinsicBounds(quanModel.zaned ? R.drawable.zanpressed : R.drawable.zannotpressed, 0, 0, 0);

        // A null or empty picThumbs list hides the grid. Otherwise getPics supplies its items.
        if (quanModel.picThumbs != null && quanModel.picThumbs.size() > 0) {
            picGrid.setVisibility(View.VISIBLE);
            picGrid.setItems(quanModel.getPics());
        } else {
            picGrid.setVisibility(View.GONE);
        }

        refreshAvatars();
    }
}
