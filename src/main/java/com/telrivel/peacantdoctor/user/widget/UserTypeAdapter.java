/*
 * Binds a list of items to UserTypeView cards in a RecyclerView, one per item; UserTypeActivity
 * creates it and passes itself as the listener. Each bind attaches a UserTypeClickListener holding
 * this adapter and the position.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.user.model.UserType;

import java.util.ArrayList;

public class UserTypeAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the caller's list in the constructor; UserTypeActivity passes its userTypes
     * list, so the adapter shows what is added there.
     */
    ArrayList items = new ArrayList();
    final IUserTypeAdapterListener listener;

    public UserTypeAdapter(ArrayList items, IUserTypeAdapterListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserTypeHolder userTypeHolder = (UserTypeHolder) holder;
        // Only UserType data updates the card; anything else leaves the recycled card's old name
        // in place.
        userTypeHolder.view.setInfo(items.get(position));
        userTypeHolder.view.setOnClickListener(new UserTypeClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new UserTypeHolder(new UserTypeView(viewGroup.getContext()));
    }

    public interface IUserTypeAdapterListener {
        void onUserTypeSelected(UserType userType);
    }
}
