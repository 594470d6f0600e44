/*
 * A title bar that, as progress runs from 0 to 1, slides the title up out of view and slides the
 * subtitle up into its place, each moving by the bar's height.
 */
package com.telrivel.peacantdoctor.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;

public class AnimTitleBar extends BaseTitleBar {

    private TextView subtitleView, titleView3;
    /**
     * Starts at -1, outside the 0 to 1 range, so the first animateTitles call always applies
     * translations.
     */
    private float progress = -1;

    public AnimTitleBar(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * The texts are set on every call, but translations are recomputed only when progress changes.
     * For example, with a bar height of 40 px and progress 0.25, the title moves to -10 and the
     * subtitle to 30. Values at or beyond 0 or 1 snap to the end positions.
     */
    public void animateTitles(float progress, String title, String subtitle) {
        titleView3.setText(title);
        subtitleView.setText(subtitle);
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        if (progress >= 1) {
            titleView3.setTranslationY(-getBarHeight());
            subtitleView.setTranslationY(0);
        } else if (progress <= 0) {
            titleView3.setTranslationY(0);
            subtitleView.setTranslationY(getBarHeight());
        } else {
            titleView3.setTranslationY(-progress * getBarHeight());
            subtitleView.setTranslationY((1 - progress) * getBarHeight());
        }
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        subtitleView = (TextView) findViewById(R.id.title_subtitle);
        // titleView3 aliases the inherited titleView.
        titleView3 = titleView;
    }

    public int getBarHeight() {
        // The bar's height minus bodyView's height. Before layout both heights are 0, so the
        // result is 0 and neither view moves.
        return getHeight() - bodyView.getHeight();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.title_anim_bar;
    }

}
