/*
 * A three-tab header that switches pages of a PDViewPager and shows a count badge. setPdViewPager
 * must be called before the first tab click, because onClick uses the pager without a check.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class StoreMainIndicator extends FrameLayout implements View.OnClickListener {

    private View allTabView, secondTabView, thirdTabView;
    private TextView countView;
    private PDViewPager viewPager;

    public StoreMainIndicator(Context context) {
        this(context, null, 0);

    }

    public StoreMainIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreMainIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_store_main_indicator, this);
        allTabView = findViewById(R.id.tab_all);
        allTabView.setOnClickListener(this);
        secondTabView = findViewById(R.id.tab_second);
        secondTabView.setOnClickListener(this);
        thirdTabView = findViewById(R.id.tab_third);
        thirdTabView.setOnClickListener(this);
        countView = (TextView) findViewById(R.id.tab_count);
    }

    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // The tab order is fixed: the all, second and third tabs map to pages 0, 1 and 2, each
        // with false as the second argument.
        if (view == allTabView) {
            viewPager.setCurrentItem(0, false);
        } else if (view == secondTabView) {
            viewPager.setCurrentItem(1, false);
        } else if (view == thirdTabView) {
            viewPager.setCurrentItem(2, false);
        }
    }

    public void setCount(int count) {
        // Zero hides the badge; any other value, negatives included, is shown as its decimal text,
        // so 12 becomes "12".
        countView.setVisibility(count == 0 ? GONE : VISIBLE);
        countView.setText(String.format("%s", count));
    }

    public void setPdViewPager(PDViewPager pdViewPager) {
        this.viewPager = pdViewPager;
    }
}
