/*
 * Shows a red-packet popup and animates its opening. onCreateView binds the sender name, title and
 * avatar from the HongbaoModel. Tapping the open button sends an OpenHongbaoRequest with the
 * model's ticket, and the response writes id, money and wish back into that model. When errNo is
 * zero, the result is written into the ticket panel, the open button flips out, the upper panel
 * collapses and the ticket slides up with a bounce. Between the end of its show and hide
 * animations the popup is registered with EventBus and stores any HongbaoStateModel it receives,
 * which onAttached renders; a shared animating flag gates onClick.
 */
package com.telrivel.peacantdoctor.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.anim.Rotate3dAnimation;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.BasePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.hongbaodialog.request.OpenHongbaoRequest;
import com.telrivel.peacantdoctor.hongbao.model.HongbaoModel;
import com.telrivel.peacantdoctor.hongbao.model.HongbaoStateModel;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.wxapi.WechatHelper;
import com.telrivel.peacantdoctor.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包弹窗
 */
public class HongbaoDialog extends BasePopup implements View.OnClickListener {
    /**
     * Pixel sizes are computed once when the class loads. The panel shrinks by 280 - 90 = 190 dp
     * and the ticket moves by 125 - 315 = -190 dp, so the ticket rises by exactly the height the
     * panel loses.
     */
    private static final int fullHeight = DensityUtils.dpToPx(280.0F);//面板展开时的高度
    private static final int collapsedHeight = DensityUtils.dpToPx(90.0F);//面板收缩后的高度
    private static final int ticketStartY = DensityUtils.dpToPx(315.0F);//红包小票初始位置
    private static final int ticketEndY = DensityUtils.dpToPx(125.0F);//红包小票最终位置

    private HongbaoModel hongbaoModel;
    /**
     * Null until an EventBus post reaches updateHongBaoState; onAttached does nothing while it is
     * null.
     */
    private HongbaoStateModel hongbaoState;

    private View mask;
    private View content;
    private View closeButton;
    private View glow;//光影
    private View openButton;//打开红包的按钮

    private TextView titleText;//红包标题
    private TextView nameText;//发红包人名称
    private CircleImageView avatarImage;//头像
    private View expandPanel;//红包的上半部分,会收缩
    private View ticketPanel;//弹出来的小票
    private TextView headerText;//小票的大标题
    private CircleImageView coinImage;//中奖或者未中奖时,显示的小图标
    private TextView messageText;//小标题
    private TextView amountText;//中奖时,显示的金额
    private TextView shareButton;//去微信领取按钮

    public HongbaoDialog(BaseActivity activity, HongbaoModel hongbaoModel) {
        super(activity);
        this.hongbaoModel = hongbaoModel;
    }

    @Override
    protected final void onCreateView(final Context context) {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        mask = rootView.findViewById(R.id.mask);
        mask.setOnClickListener(this);//设置遮罩点击后的事件
        content = rootView.findViewById(R.id.content);

        closeButton = rootView.findViewById(R.id.image_close);//关闭按钮
        closeButton.setOnClickListener(this);

        glow = rootView.findViewById(R.id.image_glow);
        openButton = rootView.findViewById(R.id.image_open);//打开红包的按钮
        openButton.setOnClickListener(this);

        titleText = rootView.findViewById(R.id.text_title);
        nameText = rootView.findViewById(R.id.text_name);

        avatarImage = rootView.findViewById(R.id.image_avatar);
        expandPanel = rootView.findViewById(R.id.panel_expand);
        ticketPanel = rootView.findViewById(R.id.panel_ticket);
        coinImage = rootView.findViewById(R.id.image_coin);

        messageText = rootView.findViewById(R.id.text_message);
        headerText = rootView.findViewById(R.id.text_header);
        amountText = rootView.findViewById(R.id.text_amount);

        shareButton = rootView.findViewById(R.id.text_share);

        if (mask != null) {
            if (content != null) {
            }
        }

        bindHongbaoData();
    }

    /**
     * Fills the header only when the model is valid; an invalid model leaves the layout's own text
     * and image.
     */
    private void bindHongbaoData() {
        if (hongbaoModel.isValid()) {
            nameText.setText(hongbaoModel.senderName);
            titleText.setText(hongbaoModel.title);
            ImageLoader.loadImageDefault(avatarImage, hongbaoModel.avatar);
        }
    }

    @Override
    public boolean canShow() {
        // Answers false unconditionally, whatever the model or state.
        return false;
    }

    @Override
    public void onAttached() {
        if (hongbaoState == null) {
            return;
        }
        // Status 0 is shown as success. Any other value shows the failure icon and the server's
        // message, and makes the share button visible with retry text.
        if (hongbaoState.status == 0) {//领取成功
            ImageLoader.loadImageWithPlaceholder(coinImage, "", R.drawable.placeholder_hongbao_success);
            headerText.setText("红包领取成功");
            messageText.setText("请到微信查收");
            shareButton.setVisibility(View.GONE);
            shareButton.setText("马上去微信领取");
        } else {//领取失败
            ImageLoader.loadImageWithPlaceholder(coinImage, "", R.drawable.placeholder_hongbao_failed);
            headerText.setText("红包领取失败");
            messageText.setText(hongbaoState.message);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setText("继续领取");
        }
    }

    @Override
    protected void playShowAnimation() {
        rootView.setVisibility(View.VISIBLE);
        // The card scales from half size to full size about its own centre; OvershootInterpolator
        // makes it grow briefly past full size before settling.
        Animation contentAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        contentAnimation.setInterpolator(new OvershootInterpolator());
        contentAnimation.setDuration(300);
        contentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                // Registration waits until the card is fully shown, and the matching unregister
                // runs only when the hide fade ends, so state posts are received only between
                // those two points.
                EventBus.getDefault().register(HongbaoDialog.this);//注册eventbus,用于接收领取结果
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation maskAnimation = new AlphaAnimation(0.6f, 1f);
        maskAnimation.setInterpolator(new OvershootInterpolator());
        maskAnimation.setDuration(300);
        mask.startAnimation(maskAnimation);
        content.startAnimation(contentAnimation);
    }

    @Override
    protected void playHideAnimation() {
        Animation contentAnimation = new AlphaAnimation(1f, 0f);
        contentAnimation.setInterpolator(new AccelerateInterpolator());
        contentAnimation.setDuration(300);
        contentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                EventBus.getDefault().unregister(HongbaoDialog.this);//注销eventbus,不再接收领取红包的结果
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation maskAnimation = new AlphaAnimation(1f, 0f);
        maskAnimation.setInterpolator(new AccelerateInterpolator());
        maskAnimation.setDuration(300);
        mask.startAnimation(maskAnimation);
        content.startAnimation(contentAnimation);
    }

    protected int getLayoutId() {
        return R.layout.hongbao_dialog;
    }

    @Override
    public void onClick(View v) {
        // While any animation runs, including the endless spin, taps are dropped.
        if (RequestThrottle.isRapidClick() || isAnimating()) {
            return;
        }

        if (v == closeButton) {
            dismiss();
        } else if (v == openButton) {
            requestHongbao();
        } else if (v == shareButton) {
            // This branch can run only after showResult has set the share button's listener, which
            // it does only for a win.
            WechatHelper.loginForRedPacket(hongbaoModel.hongbaoId);
        }
    }

    //请求领取红包
    private void requestHongbao() {
        if (!hongbaoModel.isValid()) {//红包无效,直接提示领取失败
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("领取红包失败！");
            toastHelper.show();
            dismiss();//直接关闭弹窗
            return;
        }
        ApiRequest request = new OpenHongbaoRequest();
        // The model's ticket is the only parameter sent.
        request.addParam("ticket", hongbaoModel.ticket);
        getActivity().pageHelper.request(request, new ApiResponse() {
            @Override
            public void parseBody(JSONObject body, boolean loadMore) throws JSONException {
                super.parseBody(body, loadMore);
                // Each field falls back to an empty string when its key is missing from the data
                // object; showResult displays these values, and hongbaoId is later passed to
                // WechatHelper.
                hongbaoModel.hongbaoId = body.optJSONObject("data").optString("id", "");
                hongbaoModel.money = body.optJSONObject("data").optString("money", "");
                hongbaoModel.wish = body.optJSONObject("data").optString("wish", "");
            }

            @Override
            public void showMessage(String toast, boolean loadMore) {
                // Loading is stopped first so the open button's spin and the animating flag are
                // reset whatever the outcome.
                stopLoading();
                super.showMessage(toast, loadMore);

                // showResult fills the ticket before flipAndFadeOut starts, so the ticket already
                // holds the result when it slides into view.
                if (errNo == 0) {//领取红包成功
                    showResult();
                    flipAndFadeOut();
                } else {//领取红包失败
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.setText("领取红包失败！");
                    toastHelper.show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure only shows a toast; the popup stays open and the open button
                // accepts taps again.
                stopLoading();
                super.onError(error);
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("领取红包失败！");
                toastHelper.show();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                startSpinAnimation();
            }
        });
    }

    //打开按钮转圈动画
    private void startSpinAnimation() {
        // The spin repeats forever in reverse mode and never ends on its own; only stopLoading's
        // clearAnimation halts it.
        Animation spinAnimation = new Rotate3dAnimation(1, 0, 360 * 3, openButton.getWidth() / 2, 0);
        spinAnimation.setInterpolator(new AccelerateInterpolator(2.0f));
        spinAnimation.setDuration(1000);
        spinAnimation.setFillBefore(true);
        spinAnimation.setFillAfter(true);
        spinAnimation.setRepeatMode(Animation.REVERSE);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        openButton.startAnimation(spinAnimation);
    }

    //停止加载
    private void stopLoading() {
        // The flag is reset here directly rather than through the spin's end callback.
        setAnimating(false);
        openButton.clearAnimation();//停止加载动画
    }

    //打开按钮旋转并淡出,结束后露出底下的小票
    private void flipAndFadeOut() {
        // The 1000 ms duration set on the set applies to both the rotation and the fade it
        // contains.
        AnimationSet set = new AnimationSet(true);

        Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(1, 0, 360 * 3, openButton.getWidth() / 2, 0);
        set.addAnimation(rotateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        set.addAnimation(alphaAnimation);
        set.setDuration(1000);
        alphaAnimation.setInterpolator(new AccelerateInterpolator(2.0f));
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                // When the button has faded out it is removed from the layout, and only then does
                // the ticket stage start, so the two stages run one after the other.
                openButton.setVisibility(View.GONE);
                moveTicketAway();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        openButton.startAnimation(set);
    }

    //小票最终出来的时候,展示中奖或者未中奖的界面
    private void showResult() {
        // Both branches give the header the sender's name plus a fixed suffix; hasWon decides the
        // icon, the text lines, and whether the share button appears and gets its listener.
        headerText.setText(hongbaoModel.senderName + "的红包");
        if (hongbaoModel.hasWon()) {
            ImageLoader.loadImageWithPlaceholder(coinImage, "", R.drawable.placeholder_hongbao_success);
            messageText.setText(hongbaoModel.title);
            amountText.setText(hongbaoModel.money);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(HongbaoDialog.this);
        } else {
            ImageLoader.loadImageWithPlaceholder(coinImage, "", R.drawable.placeholder_hongbao_miss);
            messageText.setText(hongbaoModel.wish);
            amountText.setText("未中奖");
            shareButton.setVisibility(View.GONE);
        }
    }

    //上方红包的面板,高度会收缩
    private class HeightAnimation extends Animation {
        private boolean finished = false;

        public void stop() {
            finished = true;
        }

        @Override
        protected void applyTransformation(float i, Transformation t) {
            // After stop() the height is no longer touched, so it stays at the last value written
            // even though fillAfter keeps the animation applied.
            if (finished) {
                return;
            }
            // The cast requires expandPanel's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expandPanel.getLayoutParams();
            // i is the interpolated fraction. At 0 the height is 280 dp and at 1 it is 280 - 190 =
            // 90 dp. OvershootInterpolator carries i past 1, so at 1.1 the height is 280 - 209 =
            // 71 dp, below the collapsed size, before it comes back.
            int curHeight = fullHeight - (int) ((fullHeight - collapsedHeight) * i);
            params.height = curHeight;
            expandPanel.setLayoutParams(params);
        }
    }

    private void moveTicketAway() {//小票最终出来时,会伴随一个回弹动画
        final HeightAnimation layoutAnimation = new HeightAnimation();
        layoutAnimation.setDuration(1000);
        layoutAnimation.setFillAfter(true);
        layoutAnimation.setInterpolator(new OvershootInterpolator());

        // The ticket moves from 0 to -190 dp vertically, and the overshoot carries it a little
        // past its end position before it settles.
        TranslateAnimation ticketAnimation = new TranslateAnimation(0, 0, 0, ticketEndY - ticketStartY);
        ticketAnimation.setDuration(1000);
        ticketAnimation.setInterpolator(new OvershootInterpolator());
        ticketAnimation.setFillAfter(true);

        // The glow fades out over the same second and, with fillAfter, stays hidden.
        AlphaAnimation glowAnimation = new AlphaAnimation(1, 0);
        glowAnimation.setDuration(1000);
        glowAnimation.setFillAfter(true);

        // Alpha runs from -1 to 1, so it stays at or below zero for the first half: at fraction
        // 0.5 it is -1 + 2 * 0.5 = 0. The coin therefore fades in only during the second half.
        AlphaAnimation coinAnimation = new AlphaAnimation(-1, 1);
        coinAnimation.setDuration(1000);
        coinAnimation.setFillAfter(true);
        coinAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                coinImage.setVisibility(View.VISIBLE);
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                // The end of the coin animation stops the height animation, so the panel keeps its
                // final height.
                layoutAnimation.stop();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // All four animations start together and each lasts 1000 ms.
        glow.startAnimation(glowAnimation);
        expandPanel.startAnimation(layoutAnimation);

        ticketPanel.startAnimation(ticketAnimation);
        coinImage.startAnimation(coinAnimation);
    }

    //获得红包的结果,成功或失败,通过EventBus
    @Subscribe
    public void updateHongBaoState(HongbaoStateModel stateModel) {
        // Only stores the posted state and redraws nothing, so the state shows when onAttached
        // next runs.
        this.hongbaoState = stateModel;
    }
}
