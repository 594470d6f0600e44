/*
 * Lists contacts as ContactCardView cards grouped by each FriendModel's group. Before a page
 * reaches the base adapter, loadPage flags each model that begins a run of equal group values.
 * bindCardView then reads the next item's flag to decide whether the current card shows its
 * detail, so the flags must be set before items are bound.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.RefreshController;
import com.telrivel.peacantdoctor.user.model.FriendModel;
import com.telrivel.peacantdoctor.user.widget.ContactCardView;

import java.util.ArrayList;

public class ContactListAdapter extends BaseRefreshAdapter<FriendModel> {
    public ContactListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int type) {
        return new ContactCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object info) {
        ContactCardView subCardView = (ContactCardView) cardView;

        subCardView.setInfo(info);
        // The detail is hidden on the last card and on any card whose successor starts a new
        // group. For groups A, A, B: position 0 sees an A that is not first and shows it, position
        // 1 sees B flagged first and hides it, and position 2 is last and hides it.
        if (position + 1 >= getItemCount()) {
            subCardView.setDetailVisible(false);
        } else {
            subCardView.setDetailVisible(!getItem(position + 1).isFirstInGroup);
        }

    }

    // Marks the first item of each run of equal groups.
    @Override
    public void loadPage(boolean isRefresh, int pageSize, RefreshController controller, ArrayList<FriendModel> list) {
        // The empty starting value makes the first model with a non-empty group count as first.
        // Marking starts over on every call, so the first item of each loaded page is flagged even
        // when the previous page ended in the same group.
        String group = "";
        for (FriendModel model : list) {
            boolean firstInGroup;
            if (!group.equals(model.group)) {
                group = model.group;
                firstInGroup = true;
            } else {
                firstInGroup = false;
            }

            model.isFirstInGroup = firstInGroup;
        }

        super.loadPage(isRefresh, pageSize, controller, list);
    }
}
