/*
 * A ListView that adds only the two-argument constructor the pull-to-refresh container calls.
 */
package com.telrivel.peacantdoctor.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ShopListView extends ListView {
    public ShopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
