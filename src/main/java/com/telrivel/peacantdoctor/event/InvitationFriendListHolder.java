/*
 * Carries an InvitationFriendModel list; the constructor keeps the caller's list, so caller
 * changes show through.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.InvitationFriendModel;

import java.util.ArrayList;

public class InvitationFriendListHolder {
    public ArrayList<InvitationFriendModel> friends;

    public InvitationFriendListHolder(ArrayList<InvitationFriendModel> friends) {
        this.friends = friends;
    }
}
