/*
 * Shows catalog entries as a single-choice list. selectedPosition starts at 0, so the first entry
 * is highlighted before any tap. Tapping a row stores its position, hands its item to the listener
 * and redraws every row, so the old highlight clears and the new one appears.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;
import android.view.View;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.store.expert.model.NameIdModel;
import com.telrivel.peacantdoctor.store.expert.widget.StoreCatalogView;

public class StoreCatalogAdapter extends BaseRefreshAdapter<NameIdModel> {

    public interface IStoreCatalogAdapterListener {
        void onCatalogSelected(NameIdModel catalog);
    }

    private final IStoreCatalogAdapterListener listener;
    /**
     * Starts at 0, so row 0 is selected before any tap.
     */
    private int selectedPosition = 0;

    public StoreCatalogAdapter(final Context context, final IStoreCatalogAdapterListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected BaseCardView createCardView(final Context context, int viewType) {
        return new StoreCatalogView(context);
    }

    @Override
    protected void bindCardView(final int position, final BaseCardView baseCardView, final Object data) {
        // Each bind sets either select or deselect, because a recycled card may still show the
        // state of its previous row.
        if (selectedPosition == position) {
            ((StoreCatalogView) baseCardView).select();
        } else {
            ((StoreCatalogView) baseCardView).deselect();
        }
        // The click handler is replaced on every bind, so it always carries the current row's
        // position.
        baseCardView.getInnerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 0 highlighted, a tap on row 3 sets selectedPosition to 3 and
                // passes item 3 to the listener. notifyDataSetChanged then rebinds, which selects
                // row 3 and deselects row 0. The listener runs before the redraw.
                selectedPosition = position;
                listener.onCatalogSelected(getItem(position));
                notifyDataSetChanged();
            }
        });
    }
}
