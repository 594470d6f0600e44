/*
 * A clickable text span that opens its link in one of two places. Links with the article deep-link
 * prefix and a numeric id open ArticleDetailActivity; every other link opens
 * NongysWebViewActivity. onClick first drops rapid repeat clicks and empty links, logs an
 * analytics event, then builds and starts the matching Intent from the clicked view's context.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WikiLinkSpan extends ClickableSpan {
    private final String url;

    public WikiLinkSpan(String url) {
        super();
        this.url = url;
    }

    /**
     * matches() tests the whole string against [0-9]*, so "123" gives true and "12a" gives false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View widget) {
        // The throttle check comes first, so a rapid second click returns before the analytics
        // event is logged.
        if (RequestThrottle.isRapidClick() || TextUtils.isEmpty(url)) {
            return;
        }

        Analytics.onEvent("QUESTION_WIKI_URL");
        if (url.startsWith("nongys://nongys/a?id=")) {

            // Splitting on "=" puts the text after the first "=" in items[1]. The prefix followed
            // by "42" yields "42", which opens article 42. The prefix followed by "42&x=1" yields
            // "42&x", which fails isNumeric, so nothing opens.
            String[] items = url.split("=");
            if (items.length >= 2 && isNumeric(items[1])) {
                Intent intent = new Intent();
                intent.setClass(widget.getContext(), ArticleDetailActivity.class);
                intent.putExtra("id", Integer.parseInt(items[1]));
                widget.getContext().startActivity(intent);
            }

        } else {
            // Any link without the article prefix, including other schemes, is handed unchanged to
            // the web view under the key BUNDLE_COMMON_WEBVIEW_URL.
            Intent intent = new Intent();
            intent.setClass(widget.getContext(), NongysWebViewActivity.class);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", url);
            widget.getContext().startActivity(intent);
        }
    }
}
