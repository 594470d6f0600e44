/*
 * Supplies EventModel rows for a refreshable list, each drawn as an EventCardView, with no
 * per-position setup from this adapter.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.model.EventModel;
import com.telrivel.peacantdoctor.question.widget.EventCardView;

public class EventListAdapter extends BaseRefreshAdapter<EventModel> {

    public EventListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new EventCardView(context);
    }

    /**
     * Intentionally empty, so every event card is bound the same way whatever its position.
     */
    @Override
    protected void bindCardView(int i, BaseCardView baseCardView, Object o) {

    }
}
