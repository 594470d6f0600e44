/*
 * Renders an ad entry as a card with a title, a description and, when the ad has picture URLs, the
 * first picture. Tapping the container opens NongysWebViewActivity. The ad's url, title and
 * description are passed as extras, plus the first thumbnail when one exists. setInfo stores the
 * model that the click handler later reads.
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
import com.telrivel.peacantdoctor.question.model.ADModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

public class ADCardView extends BaseCardView implements View.OnClickListener {
    private RelativeLayout container;
    private TextView titleView;
    private TextView contentView;
    private ImageView imageView;

    /**
     * Null until setInfo receives an ADModel; taps before that do nothing.
     */
    private ADModel model;

    public ADCardView(Context context) {
        super(context);
    }

    public ADCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        container = (RelativeLayout) findView(R.id.container);
        titleView = (TextView) findView(R.id.title);
        contentView = (TextView) findView(R.id.content);
        imageView = (ImageView) findView(R.id.pic);

        // Only the container is clickable, so onClick's v == container check is what selects the
        // open-ad action.
        container.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_ad;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside the throttle window are ignored, so one burst opens the page only
        // once.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == container && model != null) {
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", model.url);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_SHOWTITLE", true);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_TITLE", model.title);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_CONTENT", model.description);
            // The image extra is added only with at least one thumbnail, e.g. an ad with no
            // thumbnails opens without it.
            if (model.picThumbs.size() > 0) {
                intent.putExtra("BUNDLE_COMMON_WEBVIEW_IMAGE", model.picThumbs.get(0));
            }
            intent.setClass(getContext(), NongysWebViewActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void setInfo(Object o) {
        // Any other object leaves the card and the stored model unchanged.
        if (o instanceof ADModel) {
            model = (ADModel) o;
            titleView.setText(model.title);
            contentView.setText(model.description);
            // The picture is hidden when picUrls is null or empty; only the first URL is ever
            // loaded.
            if (model.picUrls != null && model.picUrls.size() > 0) {
                imageView.setVisibility(VISIBLE);
                ImageLoader.loadImageDefault(imageView, model.picUrls.get(0));
            } else {
                imageView.setVisibility(GONE);
            }
        }
    }
}
