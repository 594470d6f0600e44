/*
 * Provides a five-tab header that drives a PDViewPager and marks the selected tab with an
 * indicator view. A tab tap asks the pager to jump to that page without animation. The pager's
 * page-selected callback, registered in setPdViewPager, moves the visible indicator, so indicators
 * follow the pager rather than the tap itself. setPdViewPager has to be called before any tab is
 * tapped, because onClick uses the pager field directly.
 */
package com.telrivel.peacantdoctor.store.agricultural.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class StoreDetailIndicator extends FrameLayout implements View.OnClickListener {
    /**
     * Tab text i and indicator view i belong to page i, for i from 0 to 4.
     */
    private TextView tabText0, tabText1, tabText2, tabText3, tabText4;
    private View indicator0, indicator1, indicator2, indicator3, indicator4;
    private PDViewPager pager;

    /**
     * Both shorter constructors delegate to the three-argument one, so setupView runs once
     * whatever the inflation path.
     */
    public StoreDetailIndicator(Context context) {
        this(context, null, 0);
    }

    public StoreDetailIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreDetailIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);

    }

    /**
     * Hides all five indicators first, then shows the one for position; a position outside 0 to 4
     * leaves every indicator hidden.
     */
    private void selectIndicator(int position) {
        indicator0.setVisibility(GONE);
        indicator1.setVisibility(GONE);
        indicator2.setVisibility(GONE);
        indicator3.setVisibility(GONE);
        indicator4.setVisibility(GONE);
        switch (position) {
            case 0:
                indicator0.setVisibility(VISIBLE);
                break;
            case 1:
                indicator1.setVisibility(VISIBLE);
                break;
            case 2:
                indicator2.setVisibility(VISIBLE);
                break;
            case 3:
                indicator3.setVisibility(VISIBLE);
                break;
            case 4:
                indicator4.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    private void setupView(Context context) {
        // Inflating with this as root attaches the layout's children directly to this FrameLayout,
        // which lets findViewById below resolve them.
        LayoutInflater.from(context).inflate(R.layout.view_store_detail_indicator_layout, this);
        tabText0 = (TextView) findViewById(R.id.tab_text_0);
        tabText0.setOnClickListener(this);
        indicator0 = findViewById(R.id.indicator_view_0);
        tabText1 = (TextView) findViewById(R.id.tab_text_1);
        tabText1.setOnClickListener(this);
        indicator1 = findViewById(R.id.indicator_view_1);
        tabText2 = (TextView) findViewById(R.id.tab_text_2);
        tabText2.setOnClickListener(this);
        indicator2 = findViewById(R.id.indicator_view_2);
        tabText3 = (TextView) findViewById(R.id.tab_text_3);
        tabText3.setOnClickListener(this);
        indicator3 = findViewById(R.id.indicator_view_3);
        tabText4 = (TextView) findViewById(R.id.tab_text_4);
        tabText4.setOnClickListener(this);
        indicator4 = findViewById(R.id.indicator_view_4);
    }

    @Override
    public void onClick(View v) {
        if(RequestThrottle.isRapidClick()) return;
        // Only the five tab views are registered, so a click on anything else falls through
        // without changing the page.
        if (v == tabText0) {
            pager.setCurrentItem(0, false);
        } else if (v == tabText1) {
            pager.setCurrentItem(1, false);
        } else if (v == tabText2) {
            pager.setCurrentItem(2, false);
        } else if (v == tabText3) {
            pager.setCurrentItem(3, false);
        } else if (v == tabText4) {
            pager.setCurrentItem(4, false);
        }
    }

    public void setPdViewPager(PDViewPager pdViewPager) {
        this.pager = pdViewPager;
        // No indicator is shown until the pager reports a selection, since nothing calls
        // selectIndicator before this listener fires.
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
