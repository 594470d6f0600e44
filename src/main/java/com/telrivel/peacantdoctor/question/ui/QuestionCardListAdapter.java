package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.question.callback.QuestionCardCallback;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.widget.QuestionCardView;

import java.util.ArrayList;

/**
 * Question cards for a pull-to-refresh ListView. The callback (may be null) hears of long presses
 * and deletes on every card.
 */
public class QuestionCardListAdapter extends BaseArrayAdapter<QuestionModel> {

    private final QuestionCardCallback callback;

    public QuestionCardListAdapter(Context context, ArrayList<QuestionModel> items, QuestionCardCallback callback) {
        super(context, 0, items);
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionCardView card;
        if (convertView == null) {
            card = new QuestionCardView(getContext());
            card.setCallback(callback);
            card.setDeleteButtonVisible(false);
        } else {
            // BaseCardView tags its inner view with itself.
            card = (QuestionCardView) convertView.getTag(R.id.tv_tip_simple_name);
        }
        card.position = position;
        card.itemCount = getCount();
        card.setInfo(getItem(position));
        return card.getInnerViewForRecyclerView();
    }
}
