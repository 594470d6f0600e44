/*
 * Lists crop items with group labels and an add button. bindCardView fills each row from the
 * current search keyword and the shared list of selected items. Group labels appear only on the
 * first item of each group, and only while no keyword is set. The row at selectedIndex hides its
 * label. setSelectedIndex rebinds only the two affected rows, while setKeyword rebinds everything.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.model.CropItemModel;

import java.util.ArrayList;

public class CropItemAdapter extends BaseRefreshAdapter<CropItemModel> {

    private final ICropItemAdapterListener listener;
    private String keyword;
    /**
     * -1 means no row is selected. Values outside 0 up to the item count minus 1 are skipped when
     * notifying.
     */
    private int selectedIndex = -1;
    /**
     * The caller's list is kept by reference, so items the caller adds later hide their add button
     * on the next bind.
     */
    private ArrayList<CropItemModel> selectedItems;

    public CropItemAdapter(Context context, ArrayList<CropItemModel> selectedItems, ICropItemAdapterListener listener) {
        super(context);
        this.listener = listener;
        this.selectedItems = selectedItems;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new CropItemView(context);
    }

    @Override
    protected void bindCardView(final int position, BaseCardView view, Object info) {
        final CropItemView itemView = (CropItemView) view;
        // setNameTextView uses the model stored by CropItemView.setInfo and does nothing until
        // that model exists.
        itemView.setNameTextView(keyword);
        // the group label is only shown on the first item of a group when not searching
        if (TextUtils.isEmpty(keyword) && getItem(position).isFirst) {
            // INVISIBLE, not GONE, so the selected group-start row keeps its height while its
            // label is hidden.
            itemView.setLabelHidden(selectedIndex == position);
        } else {
            itemView.hideLabel();
        }

        // contains relies on CropItemModel equality. Items already in selectedItems get no add
        // button.
        itemView.getAddView().setVisibility(selectedItems.contains(getItem(position)) ? View.GONE : View.VISIBLE);
        itemView.getAddView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image view is passed so the listener can animate from this row's thumbnail.
                listener.onAddClick(getItem(position), itemView.getImageView());
            }
        });
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Only rows that start a group show a label, so only those need a rebind. For example, moving
     * from 3 to 7 rebinds row 3 if it starts a group, so its label reappears. It then rebinds row
     * 7 if that row starts a group, so its label is hidden.
     */
    public void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            // The old row is refreshed before selectedIndex changes. When it is rebound after the
            // update, it no longer matches and shows its label again.
            if (selectedIndex >= 0 && selectedIndex < getItemCount() &&
                    getItem(selectedIndex).isFirst) {
                notifyItemChanged(selectedIndex);
            }

            selectedIndex = index;
            if (selectedIndex >= 0 && selectedIndex < getItemCount() &&
                    getItem(selectedIndex).isFirst) {
                notifyItemChanged(selectedIndex);
            }
        }
    }


    public interface ICropItemAdapterListener {
        void onAddClick(CropItemModel cropItem, View animationView);
    }
}
