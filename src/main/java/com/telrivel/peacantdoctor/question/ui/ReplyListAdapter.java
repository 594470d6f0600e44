package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.callback.IndexListener;
import com.telrivel.peacantdoctor.question.model.QuestionQualityModel;
import com.telrivel.peacantdoctor.question.widget.QuestionQualityCardView;

import java.util.ArrayList;

/**
 * Replies, each with its question, for a pull-to-refresh ListView. A card whose like succeeded
 * reports its index, and the rows are drawn again.
 */
public class ReplyListAdapter extends BaseArrayAdapter<QuestionQualityModel> implements IndexListener {

    public ReplyListAdapter(Context context, ArrayList<QuestionQualityModel> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionQualityCardView card;
        if (convertView == null) {
            card = new QuestionQualityCardView(getContext(), this);
        } else {
            // BaseCardView tags its inner view with itself.
            card = (QuestionQualityCardView) convertView.getTag(R.id.tv_tip_simple_name);
        }
        card.position = position;
        card.itemCount = getCount();
        card.setInfo(getItem(position));
        return card.getInnerViewForRecyclerView();
    }

    @Override
    public void onIndexChanged(int index) {
        notifyDataSetChanged();
    }
}
