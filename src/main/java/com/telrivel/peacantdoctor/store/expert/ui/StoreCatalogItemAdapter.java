/*
 * Shows a store catalog's items, building each card with the qid, msgId and uid given to the
 * constructor. Binding passes name to the card and chooses between hiding the card's indicators
 * and setting its checked state. That choice uses the name, the item's selected flag and whether
 * the row equals selectedPosition.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.store.expert.model.StoreCatalogItemModel;
import com.telrivel.peacantdoctor.store.expert.widget.StoreCatalogItemView;

public class StoreCatalogItemAdapter extends BaseRefreshAdapter<StoreCatalogItemModel> {


    public interface IStoreCatalogItemItemAdapterListener
    {

    }

    /**
     * -1 matches no row, so while it holds that value, setCheckedState always receives false.
     */
    private int selectedPosition = -1;


    /**
     * Passed to every card on bind. A non-empty name hides the indicators on every row.
     */
    private String name;
    private int qid, msgId, uid;

    public StoreCatalogItemAdapter(final Context context, final IStoreCatalogItemItemAdapterListener listener,
                                   int qid, int msgId, int uid) {
        super(context);
        this.qid = qid;
        this.msgId = msgId;
        this.uid = uid;
    }

    @Override
    protected BaseCardView createCardView(final Context context, int viewType) {
        // Every card is built with the same qid, msgId and uid given to the constructor.
        return new StoreCatalogItemView(context, qid, msgId, uid);
    }

    @Override
    protected void bindCardView(final int position, final BaseCardView baseCardView, final Object data) {

        StoreCatalogItemView storeCatalogItemView = (StoreCatalogItemView) baseCardView;
        storeCatalogItemView.setNameTextView(name);
        // Indicators are hidden unless name is empty or null and the item is selected. Example:
        // name null, item selected, position 2, selectedPosition -1 gives setCheckedState(false).
        if (!TextUtils.isEmpty(name) || !getItem(position).selected) {
            storeCatalogItemView.hideIndicators();
        } else {
            storeCatalogItemView.setCheckedState(selectedPosition == position);
        }
    }


}
