/*
 * Runs a lucky-draw popup for one product. onCreateView inflates a layout picked by luckType,
 * fills the header from LuckInfoModel and then waits for a tap on the draw button. That tap sends
 * a LuckDrawRequest. The response callback turns every returned order into a LuckResultModel and a
 * prize-name line, and the button spins from onComplete until showMessage or onError clears it. On
 * success the result panel is filled, the returned scores are posted on EventBus, and the button
 * spins away before revealPrize shrinks the body and lifts the footer to uncover the prize. Taps
 * are ignored while an animation holds the animating flag, and the dialog stays registered on
 * EventBus only from the end of its show animation to the end of its hide animation.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.telrivel.peacantdoctor.eshop.model.LuckInfoModel;
import com.telrivel.peacantdoctor.eshop.model.LuckResultModel;
import com.telrivel.peacantdoctor.eshop.model.ShopOrderModel;
import com.telrivel.peacantdoctor.eshop.ui.LuckDrawActivity;
import com.telrivel.peacantdoctor.hongbao.model.HongbaoStateModel;
import com.telrivel.peacantdoctor.shop.holder.IdHolder;
import com.telrivel.peacantdoctor.shop.request.LuckDrawRequest;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckDrawDialog extends BasePopup implements View.OnClickListener {

    /**
     * Body height in pixels before and after revealPrize. The body shrinks by the difference, 280
     * − 90 = 190 dp.
     */
    private static final int expandedHeight = DensityUtils.dpToPx(280.0F);
    private static final int collapsedHeight = DensityUtils.dpToPx(90.0F);
    /**
     * These two offsets are used only as a difference: 125 − 315 = −190 dp. The footer therefore
     * moves up by exactly the height the body loses and stays on the body's bottom edge.
     */
    private static final int startOffsetY = DensityUtils.dpToPx(315.0F);
    private static final int endOffsetY = DensityUtils.dpToPx(125.0F);
    /**
     * Second layer that fades together with contentView in the show and hide animations.
     */
    private View rootView2;
    private View contentView;
    private View closeView;
    private View shadowView;
    private View drawButton;
    private View footerView;
    private View bodyView;
    private TextView footerText;
    private CircleImageView iconImage;
    private View emptyView;
    private TextView titleText;
    private TextView subtitleText;
    private CircleImageView prizeImage;
    private TextView detailText;
    private TextView statusText;
    private TextView prizeNameText;
    private TextView actionText;
    /**
     * goodId and luckType are sent with every draw request, and luckType also selects the layout
     * in getLayoutId.
     */
    private int goodId;
    private int luckType;
    private LuckInfoModel luckInfo;
    /**
     * Collects the orders from every parsed draw response for the dialog's lifetime. The action
     * button hands the whole list to LuckDrawActivity.
     */
    private ArrayList<LuckResultModel> luckResults = new ArrayList<>();
    /**
     * Becomes true once any parsed order has product type 3 and is never set back to false. It is
     * passed on as BUNDLE_TYPE.
     */
    private boolean hasWinningItem = false;
    /**
     * Last red-packet state received over EventBus. onAttached does nothing while this is null.
     */
    private HongbaoStateModel hongbaoState;

    public LuckDrawDialog(BaseActivity baseActivity, LuckInfoModel luckInfo, int goodId, int luckType) {
        super(baseActivity);
        this.luckInfo = luckInfo;
        this.goodId = goodId;
        this.luckType = luckType;
    }

    /**
     * Fills the result panel before the reveal animation uncovers it. With at least one prize name
     * it shows the draw title or a fallback, lists the names and routes actionText to onClick.
     * With no names it shows the no-win status and the empty view and hides the details and the
     * action.
     */
    private void showResult(ArrayList<String> prizeNames, String prizeInfo) {
        int size = prizeNames.size();
        if (size > 0) {
            statusText.setText(!TextUtils.isEmpty(luckInfo.title) ? luckInfo.title : "农小妹");
            ImageLoader.loadImageWithPlaceholder(prizeImage, luckInfo.imageUrl, 2131165371);
            StringBuilder sb = new StringBuilder();
            // two prize names per line
            for (int i = 0; i < size; i++) {
                // Even indices end with two tabs, and odd indices end with a newline unless they
                // are last. For [A, B, C] the text is A\t\tB\nC\t\t, and for [A, B] it is A\t\tB.
                if (i % 2 != 0) {
                    if (i == size - 1) {
                        sb.append(prizeNames.get(i));
                    } else {
                        sb.append(prizeNames.get(i)).append("\n");
                    }
                } else {
                    sb.append(prizeNames.get(i)).append("\t\t");
                }
            }
            detailText.setText(sb);
            // prizeInfo is the lucktitle field of the response, not a prize name.
            prizeNameText.setText(prizeInfo);
            actionText.setText("点击查看奖品");
            emptyView.setVisibility(View.GONE);
            actionText.setVisibility(View.VISIBLE);
            actionText.setOnClickListener(this);
        } else {
            statusText.setText("很遗憾,没中奖!");
            ImageLoader.loadImageWithPlaceholder(prizeImage, luckInfo.imageUrl, 2131165368);
            detailText.setVisibility(View.GONE);
            prizeNameText.setVisibility(View.GONE);
            actionText.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Replaces this as the listener, so a tap here dismisses directly and skips the
            // throttle and animating checks in onClick.
            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Spins the draw button while a request is open. Each one-second pass covers the 3 * 360
     * sweep, and the infinite REVERSE repeat swings it back and forth until stopAnimation clears
     * it. setAnimating(true) on start makes onClick drop taps, so a second draw can't be sent
     * during the spin.
     */
    private void startRotateAnimation() {
        Rotate3dAnimation rotation = new Rotate3dAnimation(1, 0.0F, 3 * 360F, drawButton.getWidth() / 2, 0F);
        rotation.setInterpolator(new AccelerateInterpolator(2.0F));
        rotation.setDuration(1000);
        rotation.setFillBefore(true);
        rotation.setFillAfter(true);
        rotation.setRepeatMode(Animation.REVERSE);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setAnimationListener(new Animation.AnimationListener() {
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
        drawButton.startAnimation(rotation);
    }

    /**
     * The spin repeats forever, so this call is what ends it after a response or an error.
     */
    private void stopAnimation() {
        drawButton.clearAnimation();
    }

    /**
     * Runs after a successful draw. The button spins and fades to transparent over one second,
     * then is set to GONE, and only then does revealPrize open the prize panel.
     */
    private void playRevealAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        Rotate3dAnimation rotation = new Rotate3dAnimation(1, 0.0F, 3 * 360F, drawButton.getWidth() / 2, 0F);
        animationSet.addAnimation(rotation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(1000);
        alphaAnimation.setInterpolator(new AccelerateInterpolator(2.0F));
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                drawButton.setVisibility(View.GONE);
                revealPrize();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        drawButton.startAnimation(animationSet);
    }

    /**
     * Sends the draw for goodId and luckType through the activity's page helper. The anonymous
     * ApiResponse keeps the results of this request in its own fields: parseBody fills them and
     * showMessage reads them back.
     */
    private void requestLuck() {
        ApiRequest request = new LuckDrawRequest();
        request.addParam("good_id", "" + goodId);
        request.addParam("lucktype", "" + luckType);
        getActivity().pageHelper.request(request, new ApiResponse() {

            // prizeNames is created fresh for each request, unlike the dialog-wide luckResults.
            // scores is forwarded as an IdHolder after a successful draw.
            int scores;
            String luckTitle;
            ArrayList<String> prizeNames = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                // Stops the spin so the button can be tapped again, then shows a failure toast
                // after the base error handling.
                stopAnimation();
                super.onError(error);
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("抽奖失败！");
                toast.show();
            }

            @Override
            public void showMessage(String str, boolean fromCache) {
                stopAnimation();
                super.showMessage(str, fromCache);
                // Only errNo 0 counts as success; any other value just stops the spin. On success
                // the panel is filled first, so it is ready when playRevealAnimation later calls
                // revealPrize.
                if (errNo == 0) {
                    showResult(prizeNames, luckTitle);
                    EventBus.getDefault().post(new IdHolder(scores));
                    playRevealAnimation();
                }
            }

            @Override
            public void parseBody(JSONObject object, boolean cached) throws JSONException {
                // Flattens list[].orders[] into one LuckResultModel per order, each tagged with
                // its entry's title. For two entries holding 1 and 2 orders, three results and
                // three prize names are added. A missing list or orders array is skipped, but a
                // list element that isn't an object makes getJSONObject throw JSONException.
                super.parseBody(object, cached);
                scores = object.optInt("scores");
                luckTitle = object.optString("lucktitle", "");
                JSONArray jsonArray = object.optJSONArray("list");
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONArray orderArray = jsonObject.optJSONArray("orders");
                        String title = jsonObject.optString("title");
                        if (orderArray != null) {
                            int orderCount = orderArray.length();
                            for (int j = 0; j < orderCount; j++) {
                                LuckResultModel luckResult = new LuckResultModel();
                                luckResult.ticket = title;
                                ShopOrderModel orderModel = new ShopOrderModel(orderArray.optJSONObject(j));
                                luckResult.order = orderModel;
                                // Product type 3 marks an order as won.
                                if (orderModel.product.type == 3) {
                                    luckResult.won = true;
                                    // Only ever changes false to true, so the flag stays set once
                                    // any winning order appears.
                                    if (!hasWinningItem) {
                                        hasWinningItem = !hasWinningItem;
                                    }
                                } else {
                                    luckResult.won = false;
                                }
                                luckResults.add(luckResult);
                                // Joins the product title and amount with an asterisk; title X
                                // with amount 2 gives X*2.
                                String name = orderModel.product.title + "*" + orderModel.amount;
                                prizeNames.add(name);
                            }
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Starts the spin after the base completion handling. It keeps running until
                // showMessage or onError stops it.
                startRotateAnimation();
            }
        });
    }


    /**
     * Shrinks bodyView from the expanded to the collapsed height; once frozen it stops updating.
     */
    private class HeightAnimation extends Animation {

        /**
         * Set by prizeAnimation's end listener. Because fillAfter keeps this animation attached,
         * later frames can still call applyTransformation, and frozen stops those calls from
         * rewriting the layout params.
         */
        private boolean frozen = false;

        public void freeze() {
            frozen = true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (frozen) {
                return;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bodyView.getLayoutParams();
            // Height runs linearly from expandedHeight at t = 0 to collapsedHeight at t = 1; at t
            // = 0.5 it is 280 − 95 = 185 dp. OvershootInterpolator briefly pushes t past 1, so t =
            // 1.1 gives about 280 − 209 = 71 dp, below the collapsed height, before settling.
            params.height = expandedHeight - ((int) ((expandedHeight - collapsedHeight) * interpolatedTime));
            bodyView.setLayoutParams(params);
        }
    }


    /**
     * Opens the prize panel over one second. The shadow fades out, the body shrinks by 190 dp
     * while the footer rises by the same 190 dp with the same overshoot, and the prize image fades
     * in.
     */
    private void revealPrize() {
        HeightAnimation bodyAnimation = new HeightAnimation();
        bodyAnimation.setDuration(1000);
        bodyAnimation.setFillAfter(true);
        bodyAnimation.setInterpolator(new OvershootInterpolator());
        TranslateAnimation footerAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, (endOffsetY - startOffsetY) * 1f);
        footerAnimation.setDuration(1000);
        footerAnimation.setInterpolator(new OvershootInterpolator());
        footerAnimation.setFillAfter(true);
        AlphaAnimation shadowAnimation = new AlphaAnimation(1, 0);
        shadowAnimation.setDuration(1000);
        shadowAnimation.setFillAfter(true);
        // Alpha runs from −1 to 1 and only reaches 0 at interpolated time 0.5, so the visible
        // fade-in happens in the second half of the second.
        AlphaAnimation prizeAnimation = new AlphaAnimation(-1, 1);
        prizeAnimation.setDuration(1000);
        prizeAnimation.setFillAfter(true);
        prizeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
                // The image is made visible only once its own fade has begun.
                prizeImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                bodyAnimation.freeze();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // All four animations start in the same frame and share a 1000ms duration. Only
        // prizeAnimation carries the listener that ends the animating state.
        shadowView.startAnimation(shadowAnimation);
        bodyView.startAnimation(bodyAnimation);
        footerView.startAnimation(footerAnimation);
        prizeImage.startAnimation(prizeAnimation);
    }

    /**
     * Fills the header text and icon from luckInfo, with a fallback for each text field. An empty
     * subtitle is shown blank.
     */
    private void bindData() {
        titleText.setText(!TextUtils.isEmpty(luckInfo.title) ? luckInfo.title : "抽奖活动");
        ImageLoader.loadImageWithPlaceholder(iconImage, luckInfo.imageUrl, 2131165271);
        subtitleText.setText(!TextUtils.isEmpty(luckInfo.subtitle) ? luckInfo.subtitle : "");
        footerText.setText(!TextUtils.isEmpty(luckInfo.slogan) ? luckInfo.slogan : "福到财运来，丰收挣大钱！");
    }

    @Override
    protected final void onCreateView(Context context) {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        rootView2 = rootView.findViewById(R.id.root2);
        // Setting a listener makes root2 clickable, but onClick has no branch for it, so taps
        // there are taken and nothing happens.
        rootView2.setOnClickListener(this);
        contentView = rootView.findViewById(R.id.content);
        closeView = rootView.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        shadowView = rootView.findViewById(R.id.shadow);
        drawButton = rootView.findViewById(R.id.draw);
        drawButton.setOnClickListener(this);
        footerText = (TextView) rootView.findViewById(R.id.footer_text);
        titleText = (TextView) rootView.findViewById(R.id.title);
        iconImage = (CircleImageView) rootView.findViewById(R.id.icon);
        subtitleText = (TextView) rootView.findViewById(R.id.subtitle);
        bodyView = rootView.findViewById(R.id.body);
        footerView = rootView.findViewById(R.id.footer);
        prizeImage = (CircleImageView) rootView.findViewById(R.id.icon2);
        detailText = (TextView) rootView.findViewById(R.id.detail);
        statusText = (TextView) rootView.findViewById(R.id.status);
        prizeNameText = (TextView) rootView.findViewById(R.id.subtitle2);
        actionText = (TextView) rootView.findViewById(R.id.action);
        emptyView = rootView.findViewById(R.id.empty);
        // showResult's no-win branch later replaces this listener with one that only dismisses.
        actionText.setOnClickListener(this);
        if (rootView2 != null) {
            View view = contentView;
        }
        // Runs last because it writes into the views looked up above.
        bindData();
    }


    @Override
    public boolean canShow() {
        return false;
    }

    @Override
    protected void playHideAnimation() {
        // Fades both layers over 300 ms, but only the content fade carries a listener. When it
        // ends, the dialog unregisters from EventBus and hides the root view, pairing with the
        // register in playShowAnimation.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                EventBus.getDefault().unregister(LuckDrawDialog.this);
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        AlphaAnimation animation2 = new AlphaAnimation(1, 0);
        animation2.setInterpolator(new AccelerateInterpolator());
        animation2.setDuration(300);
        rootView2.startAnimation(animation2);
        contentView.startAnimation(animation);
    }

    @Override
    public void onAttached() {
        // Shows the red-packet claim result from the last state received over EventBus. Status 0
        // is success and hides the action. Any other status puts the returned message in
        // detailText and shows the action again.
        if (hongbaoState == null) {
            return;
        }
        if (hongbaoState.status == 0) {
            ImageLoader.loadImageWithPlaceholder(prizeImage, luckInfo.imageUrl, 2131165371);
            statusText.setText("红包领取成功");
            detailText.setText("请到微信查收");
            actionText.setVisibility(View.GONE);
            actionText.setText("马上去微信领取");
        } else {
            ImageLoader.loadImageWithPlaceholder(prizeImage, luckInfo.imageUrl, 2131165366);
            statusText.setText("红包领取失败");
            detailText.setText(hongbaoState.message);
            actionText.setVisibility(View.VISIBLE);
            actionText.setText("继续领取");
        }
    }

    @Override
    protected void playShowAnimation() {
        // The content scales up from half size with overshoot while root2 fades from 0.6 to full,
        // both over 300 ms. EventBus registration waits for the scale to end. EventBus rejects a
        // second register of the same subscriber, so each show has to be matched by a hide before
        // the next one.
        rootView.setVisibility(View.VISIBLE);
        ScaleAnimation animation = new ScaleAnimation(0.5F, 1, 0.5F, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                EventBus.getDefault().register(LuckDrawDialog.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        AlphaAnimation animation2 = new AlphaAnimation(0.6F, 1);
        animation2.setInterpolator(new OvershootInterpolator());
        animation2.setDuration(300);
        rootView2.startAnimation(animation2);
        contentView.startAnimation(animation);
    }

    protected int getLayoutId() {
        // luckType 5 gets its own layout; 4 and every other value share a single layout.
        if (luckType == 4) {
            return 2131362111;
        } else if (luckType == 5) {
            return 2131362113;
        }
        return 2131362111;
    }

    @Override
    public void onClick(View view) {
        // Drops taps that come too quickly, and drops any tap while an animation holds the
        // animating flag, such as the spin during a request.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (isAnimating()) {
            return;
        }
        if (view == closeView) {
            dismiss();
        } else if (view == drawButton) {
            requestLuck();
        } else if (view == actionText) {
            // Opens LuckDrawActivity with all collected results and the win flag only when at
            // least one result exists. The dialog is dismissed either way.
            if (luckResults.size() > 0) {
                Intent intent = new Intent(getActivity(), LuckDrawActivity.class);
                intent.putExtra("BUNDLE_LUCK_LIST", luckResults);
                intent.putExtra("BUNDLE_TYPE", hasWinningItem);
                getActivity().startActivity(intent);
            }
            dismiss();
        }
    }


    /**
     * Delivered only while the dialog is registered, between the end of its show animation and the
     * end of its hide animation. The state is just stored for onAttached to read.
     */
    @Subscribe
    public void updateHongBaoState(HongbaoStateModel stateModel) {
        hongbaoState = stateModel;
    }
}
