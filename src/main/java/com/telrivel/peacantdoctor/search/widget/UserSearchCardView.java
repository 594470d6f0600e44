/*
 * Renders one user row in search results from a UserModel: setInfo fills the name area and avatar
 * and sets two click handlers, and the setter methods show or hide labels, actions, details and
 * dividers. initViews binds every child view of card_view_user to the fields, and setInfo and the
 * setters use those fields, so they only work after that binding has run. The search text is kept
 * in a field and read only when the primary action is tapped, so setSearchText only has to be
 * called before that tap.
 */
package com.telrivel.peacantdoctor.search.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.search.ui.UserSearchListActivity;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.ui.NewUserInfoActivity;
import com.telrivel.peacantdoctor.utils.TimeUtils;

public class UserSearchCardView extends BaseCardView {
    private CircleImageView avatar;
    private TextView plainNameText;
    private TextView nicknameText;
    private TextView formattedName;

    /**
     * Set by setInfo and read by the row click listener at tap time, so a tap opens the user bound
     * most recently, not the one bound when the listener was created.
     */
    private UserModel userModel;

    /**
     * Stays null until setSearchText is called, and the primary action then passes null as the
     * search-text extra.
     */
    private String searchText;

    private View dividerLine;
    private View firstDividerLine;

    private View secondaryAction;
    private View primaryAction;


    private View labelOn;
    private View labelOff;
    private View detailOn;
    private View detailOff;

    private LinearLayout nicknameContainer;

    public UserSearchCardView(Context context) {
        super(context);
    }

    public UserSearchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserSearchCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // Each id must exist in card_view_user, and a cast below throws ClassCastException if the
        // view found has a different type.
        dividerLine = findView(R.id.divider_line);
        avatar = (CircleImageView) findView(R.id.avatar);
        plainNameText = (TextView) findView(R.id.plain_name);
        primaryAction = findView(R.id.primary_action);
        detailOff = findView(R.id.detail_off);
        firstDividerLine = findView(R.id.divider_line_1);
        secondaryAction = findView(R.id.secondary_action);
        detailOn = findView(R.id.detail_on);
        labelOn = findView(R.id.label_on);
        labelOff = findView(R.id.label_off);
        dividerLine = findView(R.id.divider_line);
        nicknameContainer = (LinearLayout) findView(R.id.nickname_container);
        formattedName = (TextView) findView(R.id.formatted_name);
        nicknameText = (TextView) findView(R.id.nickname);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_user;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
     */
    public void setLabelVisible(boolean isLabelVisible) {
        labelOn.setVisibility(isLabelVisible ? View.VISIBLE : View.GONE);
        labelOff.setVisibility(!isLabelVisible ? View.GONE : View.VISIBLE);
    }

    public void setPrimaryActionVisible(boolean primaryActionVisible) {
        primaryAction.setVisibility(primaryActionVisible ? View.VISIBLE : View.GONE);
        secondaryAction.setVisibility(!primaryActionVisible ? View.GONE : View.VISIBLE);
    }

    public void setDetailVisible(boolean detailVisible) {
        detailOn.setVisibility(detailVisible ? View.VISIBLE : View.GONE);
        detailOff.setVisibility(!detailVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Here true hides the line, the reverse of the setters above, where true shows their view.
     */
    public void setDividerLine(boolean hideDividerLine) {
        this.dividerLine.setVisibility(hideDividerLine ? View.GONE : View.VISIBLE);
    }

    /**
     * Same inverted rule as setDividerLine: passing true hides this divider.
     */
    public void setFirstDividerLine(boolean firstDividerLine) {
        this.firstDividerLine.setVisibility(firstDividerLine ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setInfo(Object item) {
        // Any other item type returns at once and leaves the card showing whatever it bound last,
        // including the old click handlers.
        if (!(item instanceof UserModel)) {
            return;
        }
        userModel = (UserModel) item;

        //name
        if (!TextUtils.isEmpty(userModel.express)) {
            // A non-empty express value switches to the two-part layout, with the formatted name
            // and the express text in the nickname row and the single plain name hidden; null and
            // empty both take the else branch.
            nicknameContainer.setVisibility(View.VISIBLE);
            plainNameText.setVisibility(View.GONE);

            formattedName.setText(TimeUtils.formatText(userModel.name));
            nicknameText.setText(userModel.express);
        } else {
            // Both branches set the visibility of both views, so a card that is bound again does
            // not keep the other layout.
            nicknameContainer.setVisibility(View.GONE);
            plainNameText.setVisibility(View.VISIBLE);
            plainNameText.setText(TimeUtils.formatText(userModel.name));
        }

        userModel.loadPortrait(avatar, true);

        //打开用户搜索列表
        primaryAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra key is a plain string, so the receiving screen has to read the same
                // key to get the search text.
                Intent i = new Intent();
                i.putExtra("BUNDLE_SEARCH_TEXT", searchText);
                i.setClass(getContext(), UserSearchListActivity.class);
                getContext().startActivity(i);
            }
        });

        //查看用户详情
        innerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // innerView comes from BaseCardView, so a tap anywhere on the card body opens the
                // profile for userModel.userId.
                Intent i = new Intent();
                i.setClass(getContext(), NewUserInfoActivity.class);
                i.putExtra("BUNDLE_UID", userModel.userId);
                getContext().startActivity(i);
            }
        });

    }

    /**
     * Only taps that come after this call see the new value, because the listener reads the field
     * when it is clicked.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
