/*
 * Header card of the shop list that combines a sign-in section, inflated lazily from a ViewStub,
 * with two product slots. setInfo stores the ShopInfoModel and binds the products. setFirst(true)
 * inflates the stub once, looks up its views and calls getData, which reads shopInfo.header, so
 * setInfo must run before setFirst(true). A tap on the sign-in button goes through getBuqian,
 * which shows a SignInHelper when a make-up sign-in is allowed and cards remain. getAddNum sends a
 * UsingCardRequest and then refreshes that helper, so it relies on startSignIn having created one.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.eshop.request.UsingCardRequest;
import com.telrivel.peacantdoctor.eshop.model.HeaderModel;
import com.telrivel.peacantdoctor.eshop.model.ProductModel;
import com.telrivel.peacantdoctor.eshop.model.ShopInfoModel;
import com.telrivel.peacantdoctor.eshop.model.SignCardModel;
import com.telrivel.peacantdoctor.eshop.ui.GoldRuleActivity;
import com.telrivel.peacantdoctor.user.UserManager;

public class ShopCardView extends BaseCardView implements View.OnClickListener {

    /**
     * Set by setInfo and read by getData, which dereferences it, so it must be set before the
     * sign-in section is bound.
     */
    private ShopInfoModel shopInfo;

    // 签到部分views
    private ViewStub signInStub;

    /**
     * These sign-in views stay null until setFirst(true) inflates signInStub and looks them up.
     */
    private ImageView headerImage;
    private BaseTextView headerCount;
    private BaseTextView rewardBadge;
    private View signInButton;
    private View ruleLink;
    private View ruleLinkSecond;
    private View ruleLinkThird;

    BaseTextView signInDaysText;
    String signInKey;
    /**
     * startSignIn creates a new helper each time, and getAddNum updates the most recent one.
     */
    SignInHelper signInHelper;
    int signInCount;
    int consecutiveDays;
    /**
     * cardCount and resignFlag decide what getBuqian does. getData copies both from the header's
     * sign card.
     */
    int cardCount;
    private int resignFlag;

    // 产品部分 views

    private LinearLayout container;
    private View bottomDivider;

    private View firstProductView;
    private View secondProductView;
    private ImageView firstProductImage;
    private ImageView secondProductImage;
    private BaseTextView firstProductName;
    private BaseTextView secondProductName;
    private BaseTextView firstProductPrice;
    private BaseTextView secondPriceText;

    public ShopCardView(Context context) {
        super(context);
    }

    public ShopCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the helper from the key and count that getData copied from the sign card, then shows
     * it. The success and fail listeners are given this view so they can call back into it.
     */
    private void startSignIn() {
        signInHelper = new SignInHelper(getBaseActivity(), signInKey, signInCount);

        signInHelper.show();
        signInHelper.setOnSuccessListener(new SignInSuccessListener(this));
        signInHelper.setOnFailListener(new SignInFailListener(this));
    }

    /**
     * With no header, only the sign-in click listener is set. With no imageUrl, the header image
     * is hidden. With no sign card, the sign-in fields keep their earlier values.
     */
    private void getData() {
        HeaderModel headerModel = shopInfo.header;
        signInButton.setOnClickListener(this);
        if (headerModel != null) {

            if (headerModel.imageUrl != null) {
                headerImage.setVisibility(VISIBLE);
                ImageLoader.displayImage(headerImage, headerModel.imageUrl, R.drawable.bg_default_row);
                headerImage.setOnClickListener(new HeaderClickListener(this, headerModel));
            } else {
                headerImage.setVisibility(GONE);
            }
            headerCount.setText(headerModel.score + "");

            SignCardModel signCardModel = headerModel.signCard;
            if (signCardModel != null) {
                cardCount = signCardModel.cardCount;
                consecutiveDays = signCardModel.continuousDays;
                signInKey = signCardModel.signKey;
                signInCount = signCardModel.signCount;
                resignFlag = signCardModel.resignFlag;
                // For example, continuousDays 5 shows "已连续登录5天" (logged in 5 days in a row).
                signInDaysText.setText("已连续登录" + consecutiveDays + "天");
                updateBackground(signCardModel.cardCount);
            }
        }
    }

    /**
     * Looks up only views from the base layout, including the third rule link. The views inside
     * the stub are found later, in setFirst.
     */
    @Override
    protected void initViews() {
        signInStub = (ViewStub) findView(R.id.stub_header_shop_sign_in);

        container = (LinearLayout) findView(R.id.container);
        bottomDivider = findView(R.id.bottom_divider);
        ruleLinkThird = findView(R.id.link_rule_third);
        ruleLinkThird.setOnClickListener(this);

        firstProductView = findView(R.id.first_product_view);
        secondProductView = findView(R.id.second_product_view);

        firstProductImage = (ImageView) findView(R.id.product_first_image);
        firstProductName = (BaseTextView) findView(R.id.product_first_name);
        firstProductPrice = (BaseTextView) findView(R.id.product_first_price);

        secondProductImage = (ImageView) findView(R.id.product_second_image);
        secondProductName = (BaseTextView) findView(R.id.product_second_name);
        secondPriceText = (BaseTextView) findView(R.id.product_second_price);


    }

    /**
     * The badge is gray for zero or fewer cards and red otherwise. For example, 0 or -1 gives gray
     * and 1 gives red.
     */
    public void updateBackground(int number) {
        if (number <= 0) {
            rewardBadge.setBackgroundResource(R.drawable.bg_badge_gray);
        } else {
            rewardBadge.setBackgroundResource(R.drawable.bg_badge_red);
        }
    }

    /**
     * signInHelper is assigned only in startSignIn, so this call needs a sign-in to have been
     * started first.
     */
    public void getAddNum() {
        getUsesingCard();

        signInHelper.update();
    }

    /**
     * Starts a make-up sign-in only when resignFlag is 1 and at least one card remains. With
     * exactly zero cards it shows a toast asking the user to buy a make-up card. Other cases, such
     * as resignFlag 0 with cards left, or a negative count, do nothing.
     */
    public void getBuqian() {
        if (resignFlag == 1 && cardCount > 0) {
            startSignIn();
        } else if (cardCount == 0) {
            ToastHelper.getInstance().setText("请购买补签卡").show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_header_shop;
    }

    /**
     * Sends the request through the host activity's requestManager. UsingCardCallback receives
     * this view so it can report back to it.
     */
    public void getUsesingCard() {

        UsingCardRequest usingCardRequest = new UsingCardRequest();
        getBaseActivity().requestManager.sendRequest(usingCardRequest, new UsingCardCallback(this));

    }

    @Override
    public void onClick(View view) {
        if (view == signInButton) {
            getBuqian();
        } else if (view == ruleLink || view == ruleLinkSecond || view == ruleLinkThird) {
            // All three rule links require login. A logged-out user is sent to the login flow
            // instead of GoldRuleActivity.
            if (!UserManager.getInstance().isLoggedIn()) {
                UserManager.getInstance().startLogin();
            } else {
                Intent intent = new Intent();
                intent.setClass(getBaseActivity(), GoldRuleActivity.class);
                getBaseActivity().startActivity(intent);
            }
        }
    }

    public void setFirst(boolean first) {
        if (first) {
            // signInButton doubles as the inflated flag because it is null only before the first
            // inflation. As a result, the stub is inflated and its views are looked up at most
            // once.
            if (signInButton == null) {
                signInStub.inflate();

                headerImage = (ImageView) findView(R.id.shop_header_image);
                headerCount = (BaseTextView) findView(R.id.shop_header_reward_text);
                signInDaysText = (BaseTextView) findView(R.id.shop_days_count);
                signInButton = findView(R.id.btn_shop_sign_in);
                rewardBadge = (BaseTextView) findView(R.id.shop_reward_badge);
                signInButton.setOnClickListener(this);


                ruleLink = findView(R.id.link_rule);
                ruleLinkSecond = findView(R.id.link_rule_second);
                ruleLinkSecond.setOnClickListener(this);

                ruleLink.setOnClickListener(this);

                headerCount.setOnClickListener(this);

                getData();
                signInStub.setVisibility(VISIBLE);
            }


            getData();
            signInStub.setVisibility(VISIBLE);
        } else {
            // Cards that are not first hide the sign-in section.
            signInStub.setVisibility(GONE);
        }
    }

    /**
     * A missing product leaves its slot INVISIBLE rather than GONE. The slot keeps its layout
     * space, so the other product does not move.
     */
    @Override
    public void setInfo(Object object) {
        if (object instanceof ShopInfoModel) {
            this.shopInfo = (ShopInfoModel) object;

            ProductModel firstProduct = shopInfo.firstProduct;
            if (firstProduct != null) {
                ImageLoader.displayImage(firstProductImage, firstProduct.imageUrl, R.drawable.bg_default_row);
                firstProductName.setText(firstProduct.name);
                firstProductPrice.setText(firstProduct.price + "");
                // Each slot gets a new listener holding the product bound in this call.
                firstProductView.setOnClickListener(new ProductClickListener(this, firstProduct));
                firstProductView.setVisibility(VISIBLE);
            } else {
                firstProductView.setVisibility(INVISIBLE);
            }

            ProductModel secondProduct = shopInfo.secondProduct;
            if (secondProduct != null) {
                ImageLoader.displayImage(secondProductImage, secondProduct.imageUrl, R.drawable.bg_default_row);
                secondProductName.setText(secondProduct.name);
                secondPriceText.setText(secondProduct.price + "");
                secondProductView.setOnClickListener(new SecondProductClickListener(this, secondProduct));
                secondProductView.setVisibility(VISIBLE);
            } else {
                secondProductView.setVisibility(INVISIBLE);
            }

        }
    }

    /**
     * The last card drops its bottom divider, and every other card shows it.
     */
    public void setLast(boolean last) {
        bottomDivider.setVisibility(last ? GONE : VISIBLE);
    }
}
