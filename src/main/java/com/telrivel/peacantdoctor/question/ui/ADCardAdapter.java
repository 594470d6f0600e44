/*
 * Supplies an ADCardView for each row of a refresh list of ADModel items; bindCardView is empty,
 * so this adapter never writes row position or data into the card once it is created.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.model.ADModel;
import com.telrivel.peacantdoctor.question.widget.ADCardView;

public class ADCardAdapter extends BaseRefreshAdapter<ADModel> {
    public ADCardAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ADCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView view, Object data) {

    }
}
