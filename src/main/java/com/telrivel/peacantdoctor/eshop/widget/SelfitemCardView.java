/*
 * Card for one SelfitemModel item that shows its picture, icon, physical or non-physical label,
 * name, title and price. It also has an action button that opens a follow-up screen. setInfo
 * stores the model and fills the views, and only setInfo attaches the button's click listener, so
 * onClick always sees a model that has already been bound. On a click, the model's exchangeType
 * chooses EMailActivity (1) or InventedActivity (2), and the model is passed under the
 * "SelfitemModel" extra.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.eshop.model.SelfitemModel;
import com.telrivel.peacantdoctor.eshop.ui.EMailActivity;
import com.telrivel.peacantdoctor.eshop.ui.InventedActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class SelfitemCardView extends BaseCardView implements View.OnClickListener {
    private CircleImageView avatarImage;
    private BaseTextView typeText;
    private BaseTextView actionButton;
    private ImageView picImage;
    private BaseTextView titleText;
    private BaseTextView priceText;
    private BaseTextView nameText;

    private SelfitemModel model;
    /**
     * When this equals 3, setInfo shows the action button whatever the item's status is.
     */
    private int mode;

    public SelfitemCardView(Context context) {
        super(context);
    }

    public SelfitemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfitemCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        avatarImage = (CircleImageView) findView(R.id.avatar);
        typeText = (BaseTextView) findView(R.id.type);
        actionButton = (BaseTextView) findView(R.id.action);
        picImage = (ImageView) findView(R.id.pic);
        titleText = (BaseTextView) findView(R.id.title);
        priceText = (BaseTextView) findView(R.id.price);
        nameText = (BaseTextView) findView(R.id.name);

    }

    @Override
    public int getLayoutId() {
        return R.layout.view_selfitem_card;
    }

    /**
     * RequestThrottle drops rapid repeat clicks before any activity is started.
     */
    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == actionButton) {
            Intent intent = new Intent();
            // exchangeType 1 opens EMailActivity and 2 opens InventedActivity. A single value can
            // match only one of the two checks, and any other value starts nothing.
            if (model.exchangeType == 1) {
                intent.setClass(getBaseActivity(), EMailActivity.class);
                intent.putExtra("SelfitemModel", model);
                getBaseActivity().startActivity(intent);
            }
            if (model.exchangeType == 2) {
                intent.setClass(getBaseActivity(), InventedActivity.class);
                intent.putExtra("SelfitemModel", model);
                getBaseActivity().startActivity(intent);
            }
        }

    }

    @Override
    public void setInfo(Object object) {
        if (object instanceof SelfitemModel) {
            this.model = (SelfitemModel) object;
            typeText.setText(model.title);
            ImageLoader.loadImageWithPlaceholder(picImage, model.imageUrl, R.drawable.bg_default_row);
            // Type 0 marks a non-physical item, labelled "非实物" and drawn with the inactive
            // placeholder icon. Every other type is labelled physical ("实物") and uses the active
            // placeholder.
            if (model.type == 0) {
                ImageLoader.loadImageWithPlaceholder(avatarImage, model.iconUrl, R.drawable.default_page_inactive);
                typeText.setText("非实物");
            } else {
                ImageLoader.loadImageWithPlaceholder(avatarImage, model.iconUrl, R.drawable.default_page_active);
                typeText.setText("实物");
            }

            // The button shows in mode 3 or whenever status is non-zero. For example, mode 0 with
            // status 0 hides it, while mode 0 with status 2 shows it.
            if (mode == 3 || model.status != 0) {
                actionButton.setVisibility(VISIBLE);
            } else {
                actionButton.setVisibility(GONE);
            }

            nameText.setText(model.name);
            titleText.setText(model.title);
            priceText.setText(model.price);
            // The listener is set again on every bind. Clicks go to this view, whose model field
            // holds the item from the latest setInfo call.
            actionButton.setOnClickListener(this);
        }
    }
}
