/*
 * Renders one place from the search results, highlighting the parts of the name and address marked
 * with qem tags. A tap sends that place's location back as the search screen's result and closes
 * the screen.
 */
package com.telrivel.peacantdoctor.base.baidumap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;

import org.xml.sax.XMLReader;

class LbsSuggestionCardView extends BaseCardView {
    private TextView addressText, nameText;
    private PoiInfo poi;
    /**
     * Turns text with qem markers into styled text with the marked part coloured pd_green_deep. A
     * placeholder character is prepended before parsing and cut off afterwards, and the spans keep
     * their place. Example: a<qem>bc</qem> parses to _abc with the span on offsets 2 to 4, so the
     * returned abc has bc coloured.
     */
    private final CharSequence formatHighlight(String originText) {

        Html.TagHandler tagHandler = new Html.TagHandler() {
            // Remembers where the opening tag was met, so the closing tag can colour everything
            // from there to the current end.
            int start = 0;
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                // Tag names are compared case-insensitively, and this handler applies no styling
                // for any tag other than qem.
                if (tag.equalsIgnoreCase("qem")) {
                    if (!opening) {
                        output.setSpan(new ForegroundColorSpan(PDApplication.getInstance().getResources().getColor(R.color.pd_green_deep)), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        start = output.length();
                    }
                }
            }
        };
        CharSequence result = Html.fromHtml("_" + originText, null, tagHandler);
        return result.subSequence(1, result.length());
    }

    @Override
    protected void initViews() {
        nameText = (TextView) findView(R.id.place_name);
        addressText = (TextView) findView(R.id.place_address);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lbs_suggestion_item;
    }

    @Override
    public void setInfo(Object info) {
        // Anything that is not a PoiInfo, null included, leaves the card unchanged.
        if (!(info instanceof PoiInfo)) {
            return;
        }

        poi = (PoiInfo) info;

        // An empty name clears nameText.
        if (!TextUtils.isEmpty(poi.name)) {
            nameText.setText(formatHighlight(poi.name));
        } else {
            nameText.setText("");
        }

        // An empty address hides its line; a non-empty one makes it visible again and shows the
        // highlighted text.
        if (TextUtils.isEmpty(poi.address)) {
            addressText.setVisibility(View.GONE);
        } else {
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(formatHighlight(poi.address));
        }

        innerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked place goes back to the map screen, which moves there.
                Intent intent = new Intent();
                // poi.location is sent under BUNDLE_LATLNG together with RESULT_OK, the pair that
                // LbsSelectActivity checks before moving the map.
                intent.putExtra("BUNDLE_LATLNG", poi.location);
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
            }
        });
    }

    public LbsSuggestionCardView(Context context) {
        super(context);
    }

    public LbsSuggestionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LbsSuggestionCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
