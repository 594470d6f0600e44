/*
 * Adapter for a horizontal row of question query tabs. Every item uses a MainFragmentTabCardView,
 * and the first and last cards get edge padding. setSelectedIndex marks exactly one query as
 * selected by rewriting each item's flag and then redraws the whole list.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.model.QuestionQuery;

public class QuestionTabAdapter extends BaseRefreshAdapter<QuestionQuery>
{
    /**
     * Starts at 0 by default, so a first call to setSelectedIndex(0) changes no flags.
     */
    private int selectedIndex;

    public QuestionTabAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context,int type)
    {
        return new MainFragmentTabCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView view, Object model)
    {
        MainFragmentTabCardView tabCardView = (MainFragmentTabCardView) view;
        // With 3 items, position 0 passes (true, false), position 2 passes (false, true) and
        // position 1 passes (false, false). A single item gets (true, true).
        tabCardView.updatePadding(position == 0, position + 1 == getItemCount());
    }

    public void setSelectedIndex(int index)
    {
        // A repeated index returns early without touching flags or redrawing.
        if( selectedIndex != index )
        {
            selectedIndex = index;
            int size = getItemCount();
            for( int n = 0;n < size;++n )
            {
                QuestionQuery query = getItem(n);
                // After this loop only the item at index has flag true. An index outside 0..size-1
                // leaves every flag false but is still stored.
                query.flag = n == index;
            }
            notifyDataSetChanged();
        }
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }
}
