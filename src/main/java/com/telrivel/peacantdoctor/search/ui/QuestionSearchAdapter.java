/*
 * Feeds question search results into the pull-to-refresh list, with one QuestionSearchCardView per
 * row.
 */
package com.telrivel.peacantdoctor.search.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.search.widget.QuestionSearchCardView;

class QuestionSearchAdapter extends BaseRefreshAdapter<QuestionModel> {

    public QuestionSearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new QuestionSearchCardView(context);
    }

    /**
     * Row 0 shows the tag strip and, since passing true hides the divider, has no divider line.
     * Every later row shows a divider and no tag.
     */
    @Override
    protected void bindCardView(int index, BaseCardView cardView, Object o) {
        QuestionSearchCardView view = (QuestionSearchCardView) cardView;
        view.setTagVisible(index == 0);
        view.setDividerLine(index == 0);
    }
}
