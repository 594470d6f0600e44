/*
 * Supplies InvitationFriendModel rows for a refreshable list, handing each
 * InvitationFriendCardView the friends list given to the constructor. The list is stored as a
 * reference, so every card built by this adapter sees the same list object and any change the
 * caller makes to it.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.model.InvitationFriendModel;
import com.telrivel.peacantdoctor.question.widget.InvitationFriendCardView;

import java.util.ArrayList;

public class InvitationFriendAdapter extends BaseRefreshAdapter<InvitationFriendModel> {

    /**
     * Same object the caller passed in; it is not copied.
     */
    private ArrayList<InvitationFriendModel> friends;

    public InvitationFriendAdapter(Context context, ArrayList<InvitationFriendModel> friends) {
        super(context);
        this.friends = friends;
    }

    /**
     * The return type is narrowed to InvitationFriendCardView, which Java's covariant overrides
     * allow, and each card gets the shared friends list.
     */
    @Override
    protected InvitationFriendCardView createCardView(Context context, int viewType) {
        return new InvitationFriendCardView(context, friends);
    }

    @Override
    protected void bindCardView(int i, BaseCardView baseCardView, Object o) {

    }
}
