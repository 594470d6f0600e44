package com.telrivel.peacantdoctor.record.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.record.model.RecordModel;
import com.telrivel.peacantdoctor.record.widget.RecordCardView;

/**
 * The records of one shop; the add, update and delete events of the submit screen land here.
 */
class RecordListAdapter extends BaseRefreshAdapter<RecordModel> {

    RecordListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new RecordCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView card, Object data) {
    }

    void add(RecordModel record) {
        insertFirst(record);
    }

    void delete(RecordModel record) {
        removeItem(record);
    }

    void update(RecordModel record) {
        updateItem(record);
    }
}
