/*
 * Lists crop categories and keeps exactly one row marked as selected, starting with the first. A
 * tap on a row records its position, reports the category to the listener and redraws every row.
 * setSelectedPosition moves the mark from code and scrolls it into view without telling the
 * listener.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.view.View;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.question.model.CropCategory;

public class CropCatalogAdapter extends BaseRefreshAdapter<CropCategory> {

    private final ICropCatalogAdapterListener listener;
    /**
     * Starts at 0, so the first category shows as selected before any tap.
     */
    private int selectedPosition = 0;

    public CropCatalogAdapter(Context context, ICropCatalogAdapterListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new CropCatalogView(context);
    }

    @Override
    protected void bindCardView(final int position, BaseCardView view, Object info) {
        // Every bind sets either the selected or the unselected style, so a recycled row never
        // keeps the old highlight.
        if (selectedPosition == position) {
            ((CropCatalogView) view).showSelected();
        } else {
            ((CropCatalogView) view).showUnselected();
        }

        view.getInnerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is stored. notifyDataSetChanged then rebinds
                // all rows, which clears the mark on the previously selected row.
                selectedPosition = position;
                listener.onCatalogSelected(getItem(position));
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns early when the position is already selected, which skips a full redraw and scroll.
     * Unlike a tap, this does not call the listener.
     */
    public void setSelectedPosition(PullRefreshLayout recyclerView, int position) {
        if (this.selectedPosition == position) {
            return;
        }
        selectedPosition = position;
        notifyDataSetChanged();
        recyclerView.scrollToPosition(selectedPosition);
    }

    public interface ICropCatalogAdapterListener {
        void onCatalogSelected(CropCategory catalog);
    }
}
