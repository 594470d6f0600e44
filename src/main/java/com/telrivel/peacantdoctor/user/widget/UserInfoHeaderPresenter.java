/*
 * Alert popup that shows an avatar, a title and a subtitle. initViews binds the three views from
 * rootView, so the setters work only after it has run.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.text.TextUtils;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.popup.AlertPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.R;

public class UserInfoHeaderPresenter extends AlertPopup {

    private CircleImageView avatarView;
    private TextView titleText;
    private TextView subtitleText;

    public UserInfoHeaderPresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 2131362115;
    }

    @Override
    protected void initViews() {
        avatarView = (CircleImageView) rootView.findViewById(2131230864);
        // R.id.text is looked up by name, while the other two views use numeric ids.
        titleText = (TextView) rootView.findViewById(R.id.text);
        // These numeric ids must match views in the popup's layout; otherwise findViewById returns
        // null and the setters throw.
        subtitleText = (TextView) rootView.findViewById(2131230781);
    }

    @Override
    public void onAttached() {

    }

    public void setAvatar(String avatarUrl) {
        // Null and empty URLs both become an empty string, so ImageLoader never receives null, and
        // both paths pass the same resource id.
        if (TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.loadImage(avatarView, "", 2131165271);
        } else {
            ImageLoader.loadImage(avatarView, avatarUrl, 2131165271);
        }
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleText.setText(subtitle);
    }

    public void setTitle2(CharSequence title) {
        titleText.setText(title);
    }
}
