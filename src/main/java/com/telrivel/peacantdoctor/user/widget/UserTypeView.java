/*
 * Card that shows the name of one UserType in a text view inflated from itemcard_usertype. Both
 * shorter constructors delegate to the three-argument one; initViews finds the name view and
 * setInfo fills it.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.user.model.UserType;

public class UserTypeView extends BaseCardView {

    private TextView nameView;

    public UserTypeView(Context context) {
        this(context, null, 0);
    }

    public UserTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.itemcard_usertype, this);

        // setInfo writes to nameView, so it depends on this having run first.
        nameView = (TextView) findViewById(R.id.name);

    }

    @Override
    public void setInfo(Object data) {
        // Other data, including null, leaves the name unchanged.
        if (data instanceof UserType) {
            UserType userType = (UserType) data;
            this.nameView.setText(userType.name);
        }
    }

}
