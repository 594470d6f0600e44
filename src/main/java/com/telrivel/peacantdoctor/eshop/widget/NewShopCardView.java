/*
 * Renders the shop home card: an optional header, two product tiles and a bottom divider. The
 * header holds points, daily login coins, an endless auto-advancing banner and a category tab
 * strip, and is built from a ViewStub the first time it is needed. setInfo stores the
 * ShopPageModel in homeModel and fills the two tiles. setFirst then decides whether this card
 * shows the header; it inflates the stub once and calls refreshCardContent to fill it. Banner
 * position and selected tab live in homeModel.header (bannerPosition, selectedIndex), and
 * advanceBanner and the page listener both write bannerPosition. All header views stay null until
 * setFirst(true) has inflated the stub, so refreshCardContent, advanceBanner, isBannerScrolling
 * and setHeaderBannerEvent depend on that call coming first.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.eshop.model.ProductModel;
import com.telrivel.peacantdoctor.eshop.model.ShopBannerModel;
import com.telrivel.peacantdoctor.eshop.model.ShopPageModel;
import com.telrivel.peacantdoctor.eshop.ui.MineShopActivity;
import com.telrivel.peacantdoctor.eshop.ui.ScoreHelpDetailActivity;
import com.telrivel.peacantdoctor.eshop.ui.ShopDetailInfoActivity;
import com.telrivel.peacantdoctor.eshop.ui.ShopLoginDayActivity;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NewShopCardView extends BaseCardView implements View.OnClickListener {
    /**
     * The stub holds the whole header; setFirst inflates it at most once.
     */
    private ViewStub bannerStub;
    /**
     * A non-null value marks the stub as already inflated, which setFirst checks so it inflates
     * only once.
     */
    private LinearLayout inflatedLayout;
    private View goldView;
    private View loginDayView;
    private View shopEntryView;

    private LinearLayout bannerDotsLayout;
    private View bannerDotsView;

    private PDViewPager bannerPager;
    /**
     * The page listener currently attached to bannerPager, kept so that refreshCardContent can
     * detach it before adding a new one.
     */
    private ViewPager.OnPageChangeListener bannerPageListener;

    private HorizontalScrollView tabScrollView;
    private View tabDivider;
    private View bannerSpacer;
    private LinearLayout tabLayout;

    private TextView pointsText;
    private TextView coinCountText;

    private View contentDivider;
    private View lastDivider;

    /**
     * Set only by the two-argument constructor and null with the XML constructors. In that case
     * tab taps never change selectedIndex and no onCardClick or onMoreClick is sent.
     */
    private NewShopCardListener listener;
    private View firstCard;

    private ImageView firstProductImage;
    private TextView firstTagText;

    private View firstLimitedView;
    private TextView firstLimitedText;

    private ImageView firstIconImage;

    private TextView firstTitleText;
    private TextView firstPriceText;

    private ImageView secondProductImage;
    private TextView secondTagText;

    private View secondLimitedView;
    private TextView secondLimitedText;

    private ImageView secondIconImage;

    private TextView secondTitleText;
    private TextView secondPriceText;
    private View secondCard;

    private ShopPageModel homeModel;

    // HorizontalScrollView exposes no public drag state, so read its private flag
    private boolean isScrollDragging() {
        if (tabScrollView == null) {
            return false;
        }
        try {
            Field f = HorizontalScrollView.class.getDeclaredField("mIsBeingDragged");
            f.setAccessible(true);
            return f.getBoolean(tabScrollView);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * These two lists run parallel to header.categories by index. refreshCardContent clears and rebuilds
     * all three together.
     */
    private ArrayList<TextView> tabTitles = new ArrayList<>();
    private ArrayList<View> tabIndicators = new ArrayList<>();

    @Override
    protected void initViews() {
        bannerStub = (ViewStub) findView(R.id.bannerStub);
        lastDivider = findView(R.id.lastDivider);
        firstCard = findView(R.id.infoCard);
        // setInfo replaces this listener with a product-specific one whenever the tile has a
        // product; the card's own onClick ignores this view and returns.
        firstCard.setOnClickListener(this);
        firstProductImage = (ImageView) findView(R.id.productImage);
        firstTagText = (TextView) findView(R.id.tagText);
        firstLimitedView = findView(R.id.limitedLayout);
        firstLimitedText = (TextView) findView(R.id.limitedText);
        firstIconImage = (ImageView) findView(R.id.iconImage);
        firstTitleText = (TextView) findView(R.id.titleText);
        firstPriceText = (TextView) findView(R.id.priceText);
        contentDivider = findView(R.id.contentDivider);
        secondCard = findView(R.id.infoCard1);
        secondCard.setOnClickListener(this);
        secondProductImage = (ImageView) findView(R.id.productImage1);
        secondTagText = (TextView) findView(R.id.tagText1);
        secondLimitedView = findView(R.id.limitedLayout1);
        secondLimitedText = (TextView) findView(R.id.limitedText1);
        secondIconImage = (ImageView) findView(R.id.iconImage1);
        secondTitleText = (TextView) findView(R.id.titleText1);
        secondPriceText = (TextView) findView(R.id.priceText1);
    }

    /**
     * Returns false before header data exists or before the pager has been inflated. Otherwise it
     * is true only while the pager is at rest, so advanceBanner never cuts into a drag or a
     * settle.
     */
    public boolean isBannerIdle() {
        if (homeModel == null || homeModel.header == null) {
            return false;
        }

        return bannerPager != null && bannerPager.getScrollState() == ViewPager.SCROLL_STATE_IDLE;
    }

    public boolean isBannerScrolling() {
        // True while the banner is being dragged or while the tab strip is being dragged. With a
        // non-null header this needs bannerPager to exist, so setFirst(true) must have run.
        return homeModel != null && homeModel.header != null && (bannerPager.getScrollState() == ViewPager.SCROLL_STATE_DRAGGING || isScrollDragging());
    }

    public void advanceBanner() {
        if (isBannerIdle()) {
            // Pre-increments the stored index, so the position survives a rebind. E.g.
            // bannerPosition 4 moves to page 5.
            int index = ++homeModel.header.bannerPosition;
            // The adapter reports Integer.MAX_VALUE pages, so the index can keep growing. With 3
            // banners, page 5 shows banner 5 % 3 = 2.
            bannerPager.setCurrentItem(index, true);
        }
    }

    /**
     * Fills the inflated header from homeModel.header in three steps: totals, then banner dots and
     * pager, then category tabs. Every view it touches is looked up in setFirst, so the stub must
     * already be inflated.
     */
    public void refreshCardContent() {
        pointsText.setText(String.format("%s", homeModel.header.totalScore));
        coinCountText.setText(String.format("%s", homeModel.header.dailyLoginScore));

        // With no banners, only the dots and spacer are hidden; the pager, its adapter and its
        // listener stay as they were.
        int count = homeModel.header.banners.size();
        if (count == 0) {
            bannerDotsView.setVisibility(View.GONE);
            bannerSpacer.setVisibility(View.GONE);
        } else {
            bannerDotsView.setVisibility(View.VISIBLE);
            bannerSpacer.setVisibility(View.VISIBLE);
            // Dots are rebuilt from scratch, so their count always equals banners.size();
            // onPageSelected relies on this when it indexes the children.
            bannerDotsLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(getContext());
                // Each dot is 8dp square with 3dp on each side, taking 14dp of width per dot.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(8.0F), DensityUtils.dpToPx(8.0F));
                params.rightMargin = DensityUtils.dpToPx(3.0F);
                params.leftMargin = DensityUtils.dpToPx(3.0F);
                dot.setLayoutParams(params);
                dot.setAlpha(0.4f);
                dot.setBackgroundResource(R.drawable.home_banner_indicator_dot_bg);
                bannerDotsLayout.addView(dot);
            }

            // Dot 0 starts highlighted; later page selections move the highlight.
            ImageView imageView = (ImageView) bannerDotsLayout.getChildAt(0);
            imageView.setEnabled(true);
            imageView.setAlpha(1f);

            // Without this removal, each refresh would add another listener and every page change
            // would run the highlight loop once per listener.
            if (bannerPageListener != null) {
                bannerPager.removeOnPageChangeListener(bannerPageListener);
            }
            bannerPageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Writes the selected page back to bannerPosition, so advanceBanner continues
                    // from wherever the user swiped.
                    position = homeModel.header.bannerPosition = position;
                    // Dims every dot before lighting one, so exactly one dot stays highlighted.
                    for (int i = 0; i < homeModel.header.banners.size(); i++) {
                        ImageView view = (ImageView) bannerDotsLayout.getChildAt(i);
                        view.setEnabled(false);
                        view.setAlpha(0.4f);
                    }
                    // Maps the unbounded pager position onto a dot: position 7 with 3 banners
                    // lights dot 1.
                    position = position % homeModel.header.banners.size();
                    ImageView imageView = (ImageView) bannerDotsLayout.getChildAt(position);
                    imageView.setEnabled(true);
                    imageView.setAlpha(1f);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            bannerPager.addOnPageChangeListener(bannerPageListener);

            // A fresh adapter on each refresh picks up the current banners list.
            BannerPagerAdapter adapter = new BannerPagerAdapter(getContext(), homeModel.header.banners);
            bannerPager.setAdapter(adapter);
            // Jumps without animation to the saved bannerPosition, so a rebind shows the same
            // banner again.
            bannerPager.setCurrentItem(homeModel.header.bannerPosition);

            // After the stub is inflated, ViewStub.setVisibility applies to the inflated header.
            bannerStub.setVisibility(View.VISIBLE);

            // Sent only when there is at least one banner, after the pager has been rebuilt.
            if (listener != null) {
                listener.onCardClick(this);
            }
        }

        count = homeModel.header.categories.size();
        if (count == 0) {
            tabScrollView.setVisibility(View.GONE);
            tabDivider.setVisibility(View.GONE);
        } else {
            tabScrollView.setVisibility(View.VISIBLE);
            tabDivider.setVisibility(View.VISIBLE);
            // The two lists and the layout are cleared together, so index i names the same tab in
            // all three.
            tabIndicators.clear();
            tabTitles.clear();
            tabLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                // Inflated with no parent, so the item root's own layout_ attributes are not
                // applied; addView gives it the LinearLayout defaults.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.home_tab_text_item_layout, null);
                TextView textView = (TextView) view.findViewById(R.id.tabTitle);
                tabTitles.add(textView);
                View indicator = view.findViewById(R.id.tabIndicator);
                tabIndicators.add(indicator);

                // Every tab starts unselected; the updateTabColors call after the loop paints the
                // selected one.
                textView.setTextColor(getResources().getColor(R.color.c000));
                indicator.setBackgroundColor(getResources().getColor(R.color.eb));

                // A per-iteration final copy of i that the click listener captures.
                final int position = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection changes, and onMoreClick fires, only when a listener exists
                        // and the tab differs. Colours are repainted in every case.
                        if (listener != null) {
                            if (homeModel.header.selectedIndex != position) {
                                homeModel.header.selectedIndex = position;
                                listener.onMoreClick();
                            }
                        }
                        updateTabColors();
                    }
                });

                textView.setText(homeModel.header.categories.get(i).categoryName);

                tabLayout.addView(view);
            }
            // Paints the current selectedIndex once all tab views exist.
            updateTabColors();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_widget_new_shop_info;
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that RequestThrottle.isRapidClick reports as rapid, so the same screen is
        // not started twice.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        Intent intent = new Intent();
        // Only the three header entry views reach startActivity; any other view returns without
        // launching anything.
        if (v == goldView) {
            Analytics.onEvent("eshop_click_gold");
            intent.setClass(getBaseActivity(), ScoreHelpDetailActivity.class);
        } else if (v == loginDayView) {
            intent.setClass(getBaseActivity(), ShopLoginDayActivity.class);
        } else if (v == shopEntryView) {
            intent.setClass(getBaseActivity(), MineShopActivity.class);
        } else {
            return;
        }

        getBaseActivity().startActivity(intent);
    }

    /**
     * The only constructor that sets listener.
     */
    public NewShopCardView(Context context, NewShopCardListener listener) {
        super(context);
        this.listener = listener;
    }

    public NewShopCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewShopCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFirst(boolean first) {
        // Hides the header when this is not the first card or when the page has no header.
        // homeModel must be non-null here, so setInfo must run first.
        if (!first || homeModel.header == null) {
            bannerStub.setVisibility(View.GONE);
        } else {
            // A ViewStub can be inflated only once, so later calls reuse the views looked up here.
            if (inflatedLayout == null) {
                bannerStub.inflate();
                inflatedLayout = (LinearLayout) findView(R.id.bannerInflatedLayout);
                goldView = findView(R.id.goldView);
                goldView.setOnClickListener(this);
                bannerDotsLayout = (LinearLayout) findView(R.id.bannerDotsLayout);
                pointsText = (TextView) findView(R.id.pointsText);
                loginDayView = findView(R.id.loginDayView);
                loginDayView.setOnClickListener(this);
                coinCountText = (TextView) findView(R.id.coinCountText);
                shopEntryView = findView(R.id.shopEntryView);
                shopEntryView.setOnClickListener(this);
                bannerDotsView = findView(R.id.bannerDotsView);
                bannerSpacer = findView(R.id.bannerSpacer);
                bannerPager = (PDViewPager) findView(R.id.bannerPager);
                bannerPager.setTransitionEffect(PDViewPager.TransitionEffect.Standard);
                bannerPager.setFadeEnabled(true);
                tabDivider = findView(R.id.tabDivider);
                tabScrollView = (HorizontalScrollView) findView(R.id.tabScrollView);
                tabLayout = (LinearLayout) findView(R.id.tabLayout);
                tabLayout.setOrientation(LinearLayout.HORIZONTAL);
            }

            // After inflation this targets the inflated header, so it shows again a header hidden
            // by an earlier setFirst(false).
            bannerStub.setVisibility(View.VISIBLE);
            refreshCardContent();
        }
    }

    /**
     * Installs the caller's touch listener on the banner pager and is ignored while there is no
     * header. It needs the pager, so call it after setFirst(true).
     */
    public void setHeaderBannerEvent(View.OnTouchListener touchListener) {
        if (homeModel == null || homeModel.header == null) {
            return;
        }
        bannerPager.setOnTouchListener(touchListener);
    }

    @Override
    public void setInfo(Object data) {
        if (!(data instanceof ShopPageModel)) {
            return;
        }
        // Replacing homeModel does not refresh the header; setFirst(true) must follow to show the
        // new header data.
        homeModel = (ShopPageModel) data;

        if (homeModel.product != null) {
            firstCard.setVisibility(View.VISIBLE);
            contentDivider.setVisibility(View.VISIBLE);

            final ProductModel product = homeModel.product;

            // product.images must be non-null. An empty list clears the previous image and shows
            // the def_tupian placeholder.
            if (product.images.size() > 0) {
                ImageLoader.loadImageDefault(firstProductImage, product.images.get(0));
            } else {
                firstProductImage.setImageDrawable(null);
                firstProductImage.setBackgroundResource(R.drawable.def_tupian);
            }

            firstTitleText.setText(TextUtils.isEmpty(product.title) ? "" : product.title);

            // limitFlag 0 or below shows only the icon. A positive limitFlag with limitState other
            // than 1 hides the whole block. limitState 1 shows text: limitCount 20 gives "限量供应
            // 20件", a line break and the start time, while 0 or below gives "已抢完".
            if (product.limitFlag <= 0) {
                firstLimitedView.setVisibility(View.VISIBLE);
                firstIconImage.setVisibility(View.VISIBLE);
                firstLimitedText.setVisibility(View.GONE);
            } else if (product.limitState != 1) {
                firstLimitedView.setVisibility(View.GONE);
            } else {
                firstLimitedView.setVisibility(View.VISIBLE);
                firstIconImage.setVisibility(View.GONE);
                firstLimitedText.setVisibility(View.VISIBLE);
                if (product.limitCount > 0) {
                    firstLimitedText.setText(String.format("限量供应 %s件 \n%s开始抢购", product.limitCount, product.getStartTimeText()));
                } else {
                    firstLimitedText.setText("已抢完");
                }
            }

            if (product.showTag) {
                firstTagText.setVisibility(View.VISIBLE);
            } else {
                firstTagText.setVisibility(View.GONE);
            }

            firstPriceText.setText(product.getPriceText());

            // Replaces the listener set in initViews. It captures this product, so each rebind
            // installs a new listener for the new product.
            firstCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseActivity(), ShopDetailInfoActivity.class);
                    intent.putExtra("BUNDLE_ProductModel", product);
                    intent.putExtra("BUNDLE_SID", product.id);
                    getBaseActivity().startActivity(intent);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the tile's space in the layout.
            firstCard.setVisibility(View.INVISIBLE);
            contentDivider.setVisibility(View.INVISIBLE);
        }

        if (homeModel.otherProduct != null) {
            secondCard.setVisibility(View.VISIBLE);
            // Both branches write the shared contentDivider and this one runs last, so it wins.
            // With product present and otherProduct null, the divider ends up INVISIBLE.
            contentDivider.setVisibility(View.VISIBLE);

            final ProductModel secondProduct = homeModel.otherProduct;

            // Same image, title, limit and tag rules as the first tile, applied to otherProduct.
            if (secondProduct.images.size() > 0) {
                ImageLoader.loadImageDefault(secondProductImage, secondProduct.images.get(0));
            } else {
                secondProductImage.setImageDrawable(null);
                secondProductImage.setBackgroundResource(R.drawable.def_tupian);
            }

            secondTitleText.setText(TextUtils.isEmpty(secondProduct.title) ? "" : secondProduct.title);

            if (secondProduct.limitFlag <= 0) {
                secondLimitedView.setVisibility(View.VISIBLE);
                secondIconImage.setVisibility(View.VISIBLE);
                secondLimitedText.setVisibility(View.GONE);
            } else if (secondProduct.limitState != 1) {
                secondLimitedView.setVisibility(View.GONE);
            } else {
                secondLimitedView.setVisibility(View.VISIBLE);
                secondIconImage.setVisibility(View.GONE);
                secondLimitedText.setVisibility(View.VISIBLE);
                if (secondProduct.limitCount > 0) {
                    secondLimitedText.setText(String.format("限量供应 %s件 \n%s开始抢购", secondProduct.limitCount, secondProduct.getStartTimeText()));
                } else {
                    secondLimitedText.setText("已抢完");
                }
            }

            if (secondProduct.showTag) {
                secondTagText.setVisibility(View.VISIBLE);
            } else {
                secondTagText.setVisibility(View.GONE);
            }

            secondPriceText.setText(secondProduct.getPriceText());

            secondCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseActivity(), ShopDetailInfoActivity.class);
                    intent.putExtra("BUNDLE_ProductModel", secondProduct);
                    intent.putExtra("BUNDLE_SID", secondProduct.id);
                    getBaseActivity().startActivity(intent);
                }
            });
        } else {
            secondCard.setVisibility(View.INVISIBLE);
            contentDivider.setVisibility(View.INVISIBLE);
        }
    }

    public void setLast(boolean last) {
        // The last card hides its bottom divider; every other card shows it.
        lastDivider.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    /**
     * Repaints every built tab from homeModel.header.selectedIndex. The selected tab gets yello
     * text and indicator; the others get c000 text and an eb indicator.
     */
    private void updateTabColors() {
        int count = homeModel.header.categories.size();
        for (int i = 0; i < count; i++) {
            // Indexes with no built views are skipped. A selectedIndex outside the range leaves
            // every tab unselected.
            if (i < tabTitles.size() && i < tabIndicators.size()) {
                if (homeModel.header.selectedIndex == i) {
                    tabTitles.get(i).setTextColor(getResources().getColor(R.color.yello));
                    tabIndicators.get(i).setBackgroundColor(getResources().getColor(R.color.yello));
                } else {
                    tabTitles.get(i).setTextColor(getResources().getColor(R.color.c000));
                    tabIndicators.get(i).setBackgroundColor(getResources().getColor(R.color.eb));
                }
            }
        }
    }

    /**
     * An endless banner adapter that reports Integer.MAX_VALUE pages and maps each position onto
     * banners by modulo. banners must be non-empty, and refreshCardContent creates the adapter
     * only when the count is above 0.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<ShopBannerModel> banners;

        BannerPagerAdapter(Context context, ArrayList<ShopBannerModel> banners) {
            this.context = context;
            this.banners = banners;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView banner = new ImageView(context);
            banner.setBackgroundColor(getResources().getColor(R.color.eb));
            // Example: position 5 with 2 banners uses banners.get(1).
            final ShopBannerModel bannerModel = banners.get(position % banners.size());

            final String imageUrl = bannerModel.imageUrl;
            final String webUrl = bannerModel.linkUrl;

            ImageLoader.loadImageDefault(banner, imageUrl);
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // banner type: 1 web page, 2 article, 4 product
                    switch (bannerModel.type) {
                        case 1:
                            intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", webUrl);
                            intent.putExtra("BUNDLE_TITLE", true);
                            intent.putExtra("BUNDLE_COMMON_WEBVIEW_TITLE", "");
                            intent.setClass(getBaseActivity(), NongysWebViewActivity.class);
                            break;
                        case 2:
                            intent.setClass(getBaseActivity(), ArticleDetailActivity.class);
                            intent.putExtra("id", bannerModel.targetId);
                            break;
                        case 4:
                            intent.setClass(getBaseActivity(), ShopDetailInfoActivity.class);
                            intent.putExtra("BUNDLE_SID", bannerModel.targetId);
                            break;
                        // Any other banner type returns without starting an activity.
                        default:
                            return;
                    }
                    getBaseActivity().startActivity(intent);
                }
            });
            container.addView(banner);
            // Records the view with bannerPager under this position; destroyItem looks it up again
            // through findViewFromObject(position).
            bannerPager.setObjectForPosition(banner, position);

            return banner;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view recorded for the position rather than the object argument.
            container.removeView(bannerPager.findViewFromObject(position));
        }
    }
}
