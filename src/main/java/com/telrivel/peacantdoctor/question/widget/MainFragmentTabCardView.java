/*
 * Renders one tab of a horizontal question tab strip from a QuestionQuery. setInfo colours and
 * sizes the title by tabModel.flag: green and the larger size when set. updatePadding then uses
 * the same flag to choose the top padding, and sizes the tab from the measured title. A tap posts
 * a QuestionDetailHolder carrying the model on the default EventBus. updatePadding reads tabModel
 * and the paint size set by setInfo, so it must run after setInfo.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.event.QuestionDetailHolder;
import com.telrivel.peacantdoctor.question.model.QuestionQuery;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;

public class MainFragmentTabCardView extends BaseCardView implements View.OnClickListener {
    /**
     * Both sizes are read from the PDApplication singleton's resources when the class is first
     * loaded, so that instance must exist before any tab card is created.
     */
    private static final float selectedTextSize = PDApplication.getInstance().getResources().getDimension(R.dimen.question_list_main_tab_text_big);
    private static final float normalTextSize = PDApplication.getInstance().getResources().getDimension(R.dimen.question_list_main_tab_text_normal);
    /**
     * Set by setInfo and read by onClick, updatePadding and getMyWidth.
     */
    public QuestionQuery tabModel;
    private TextView titleView;

    public MainFragmentTabCardView(Context context) {
        super(context);
    }

    /**
     * Returns -1 when there is no model or its title is empty. Otherwise the width is the measured
     * title width plus 30dp plus the horizontal padding. For example, a title measuring 56.5px
     * plus 90px (30dp at 3x) truncates to 146, and with 45px padding on each side gives 236.
     */
    private int getMyWidth() {
        if (tabModel == null || TextUtils.isEmpty(tabModel.title)) {
            return -1;
        } else {
            // Measures with the paint's current text size, so the result reflects the selected or
            // normal size that setInfo applied.
            return (int) (titleView.getPaint().measureText(tabModel.title)
                    + DensityUtils.dpToPx(30.0F))
                    + innerView.getPaddingRight()
                    + innerView.getPaddingLeft();
        }
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.title);
        innerView.setOnClickListener(this);
    }

    public void updatePadding(boolean hasLeft, boolean hasRight) {
        float defaultPaddingTop;
        // A selected tab uses the larger text and gets no top padding; an unselected tab is pushed
        // down by the size difference, for example 20px minus 16px gives 4px.
        if (tabModel.flag) {
            defaultPaddingTop = 0.0F;
        } else {
            defaultPaddingTop = selectedTextSize - normalTextSize;
        }
        // The 15dp side padding is applied only where hasLeft or hasRight is set, and it is
        // applied before the width is computed because getMyWidth adds it in.
        innerView.setPadding(hasLeft ? DensityUtils.dpToPx(15.0F) : 0, (int) defaultPaddingTop, hasRight ? DensityUtils.dpToPx(15.0F) : 0, 0);
        setInnerViewForRecyclerViewWidth(getMyWidth());
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_card_message_main_fragment_tab;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (tabModel == null) {
            return;
        }
        // Only innerView gets this listener in initViews, so this is the one view that posts the
        // event.
        if (v == innerView) {
            EventBus.getDefault().post(new QuestionDetailHolder(tabModel));
        }
    }

    @Override
    public void setInfo(Object info) {
        if (!(info instanceof QuestionQuery)) {
            return;
        }
        // Flag decides both colour and size, keeping the text size consistent with the top padding
        // chosen in updatePadding.
        tabModel = (QuestionQuery) info;
        titleView.setText(tabModel.title);
        titleView.setTextColor(getResources().getColor(tabModel.flag ? R.color.green_light : R.color.black));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabModel.flag ? selectedTextSize : normalTextSize);
    }
}
