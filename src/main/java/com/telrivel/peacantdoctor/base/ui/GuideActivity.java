/*
 * Shows the guide images in a ViewPager with one dot indicator per page, taken from the first
 * children of the viewGroup layout. Tapping an image moves forward one page, and tapping a dot
 * jumps to that page. Reaching the last page by either route, or by swiping, finishes the
 * activity. currentIndex records which dot is disabled, because the disabled dot marks the current
 * page. initIndicators needs the group to have at least as many children as there are images.
 */
package com.telrivel.peacantdoctor.base.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The array length sets the page count, the indicator count and the last-page check used by
     * goToPage and onPageSelected.
     */
    private static final int[] guideImages = {
            R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3
    };

    private ViewPager viewPager;

    private GuidePagerAdapter pagerAdapter;

    private ImageView[] indicators;

    /**
     * The page whose dot is disabled; initIndicators sets it to 0.
     */
    private int currentIndex;

    /**
     * Ignores out-of-range positions and the current page. Otherwise it disables the new dot and
     * enables the old one: going from 0 to 2 disables indicators[2], enables indicators[0] and
     * sets currentIndex to 2.
     */
    private void updateIndicator(int position) {
        if (position < 0 || position > guideImages.length - 1 || currentIndex == position) {
            return;
        }

        indicators[position].setEnabled(false);
        indicators[currentIndex].setEnabled(true);
        currentIndex = position;
    }

    /**
     * Positions outside 0..length-1 are ignored. For the last index, 2 with three images, finish
     * is called first and the pager is still moved to that page.
     */
    private void goToPage(int position) {
        if (position < 0 || position >= guideImages.length) {
            return;
        } else if (position == guideImages.length - 1) {
            finish();
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * Starts with every dot enabled, then disables dot 0 to match the first page.
     */
    private void initIndicators() {
        LinearLayout group = (LinearLayout) findViewById(R.id.viewGroup);
        indicators = new ImageView[guideImages.length];
        for (int i = 0; i < guideImages.length; i++) {
            indicators[i] = (ImageView) group.getChildAt(i);
            indicators[i].setEnabled(true);
            indicators[i].setOnClickListener(this);
            // onClick reads this tag back as an Integer page index.
            indicators[i].setTag(i);
        }
        currentIndex = 0;
        indicators[currentIndex].setEnabled(false);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_guide);

        List<View> pageViews = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        for (int guideImage : guideImages) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(params);
            imageView.setImageResource(guideImage);
            pageViews.add(imageView);

            // The listener uses viewPager and pagerAdapter, which are assigned only after the
            // loop. That works because taps arrive after initViews has returned.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RequestThrottle.isRapidClick()) {
                        return;
                    }
                    // With three pages, a tap on page 1 moves to page 2 (1 + 1 < 3), and a tap on
                    // page 2 does nothing.
                    if (viewPager.getCurrentItem() + 1 < pagerAdapter.getCount()) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                }
            });
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        initIndicators();
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // The tag is the index that initIndicators set, so only indicator dots should reach this
        // listener.
        int index = (Integer) v.getTag();
        goToPage(index);
        updateIndicator(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Called for swipes and for setCurrentItem. Selecting the last page closes the guide after the
     * dot is updated.
     */
    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
        if (position == guideImages.length - 1) {
            finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt image views. Each page's key object is its view, so isViewFromObject is
     * an identity check, and instantiateItem adds the view at child index 0.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        private final List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
