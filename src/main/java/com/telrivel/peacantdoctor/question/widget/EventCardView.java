/*
 * Shows an event card with the event's title, its content and its first image, and on a tap opens
 * NongysWebViewActivity to show the event's url. setInfo stores the EventModel that onClick later
 * reads, so a tap before setInfo has received an EventModel does nothing. Each tap first passes
 * RequestThrottle.isRapidClick, which can drop taps that come in quick succession.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.EventModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

public class EventCardView extends BaseCardView implements View.OnClickListener {

    private RelativeLayout cardLayout;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView imageView;

    private EventModel event;

    public EventCardView(Context context) {
        super(context);
    }

    public EventCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        cardLayout = (RelativeLayout) findView(R.id.rl_event);
        titleView = (TextView) findView(R.id.iv_event_title);
        descriptionView = (TextView) findView(R.id.iv_event_description);
        imageView = (ImageView) findView(R.id.iv_event_bmp);
        // Only the card layout gets this listener, which is why onClick checks for cardLayout
        // alone.
        cardLayout.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_card_event;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // event stays null until setInfo is given an EventModel, so a tap on an unbound card is
        // ignored.
        if (v == cardLayout && event != null) {
            // The string keys are the extras that carry the event's url, title flag, title and
            // content to the web view screen.
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", event.url);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_SHOWTITLE", true);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_TITLE", event.title);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_CONTENT", event.content);
            // Only the first share image is passed on; when the list is empty the image extra is
            // left out entirely.
            if (event.shareImages.size() > 0) {
                intent.putExtra("BUNDLE_COMMON_WEBVIEW_IMAGE", event.shareImages.get(0));
            }
            intent.setClass(getContext(), NongysWebViewActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void setInfo(Object info) {
        // Any other object type is ignored, leaving the previous event and its text and image in
        // place.
        if (info instanceof EventModel) {
            event = (EventModel) info;
            titleView.setText(event.title);
            descriptionView.setText(event.content);
            // The image view is hidden when images is null or empty; otherwise it is shown and
            // loaded from the first image, so both branches set visibility explicitly.
            if (event.images != null && event.images.size() > 0) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImageDefault(imageView, event.images.get(0));
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

}
