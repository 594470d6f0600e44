/*
 * Renders one point of interest as a card showing its name and optional address, both parsed as
 * HTML through HtmlTagHandler. setInfo accepts only a PoiInfo; any other object leaves the card
 * untouched. Each accepted item also installs a click listener on the card's root view.
 */
package com.telrivel.peacantdoctor.base.PDBaiduMap;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.baidu.mapapi.search.core.PoiInfo;
import com.telrivel.peacantdoctor.base.widget.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;

class LbsSuggestionCardView extends BaseCardView {
    private BaseTextView nameText;
    private BaseTextView addressText;
    private PoiInfo poiInfo;

    public LbsSuggestionCardView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public LbsSuggestionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LbsSuggestionCardView(Context context) {
        super(context);
    }

    /**
     * A "_" is prepended before parsing and the first character of the parsed text is dropped. For
     * example, "<b>A</b>" becomes "_A" with A bold, and the result is "A" with its span intact.
     */
    private final CharSequence formatHtml(String str) {
        HtmlTagHandler handler = new HtmlTagHandler(this);
        CharSequence text = Html.fromHtml("_" + str, null, handler);
        return text.subSequence(1, text.length());
    }

    @Override
    protected void initView() {
        nameText = (BaseTextView) findView(2131559014);
        addressText = (BaseTextView) findView(2131559015);
    }

    @Override
    public int getLayoutId() {
        return 2130903191;
    }

    @Override
    public void setInfo(Object info) {
        if ((info instanceof PoiInfo)) {
            poiInfo = ((PoiInfo) info);
            // An empty name leaves whatever text the name view already holds.
            if (!TextUtils.isEmpty(poiInfo.name)) {
                nameText.setText(formatHtml(poiInfo.name));
            }
            // An empty or missing address collapses the address view (GONE), so the card shows
            // only the name.
            if (TextUtils.isEmpty(poiInfo.address)) {
                addressText.setVisibility(8);
            } else {
                addressText.setVisibility(0);
                addressText.setText(formatHtml(poiInfo.address));
            }
            rootView.setOnClickListener(new SuggestionClickListener(this));
        }
    }
}
