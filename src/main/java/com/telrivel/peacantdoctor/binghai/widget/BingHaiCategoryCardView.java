/*
 * A category block that shows a category name above a grid of picture cards. initView inflates the
 * layout, finds the grid and gives it an adapter that starts empty. setInfo reads the name, id and
 * picture list from a JSON object and keeps the name and id in package-visible fields. It then
 * refills the adapter and sets a click listener on the title that gets this view.
 */
package com.telrivel.peacantdoctor.binghai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.binghai.model.BingHaiInfo;
import com.telrivel.peacantdoctor.binghai.ui.BingHaiAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 病害类别（子view）
 */
public class BingHaiCategoryCardView extends FrameLayout {

    private BingHaiAdapter adapter;

    String categoryName = "";

    String categoryId = "";

    private TextView titleView;

    public BingHaiCategoryCardView(Context context) {
        super(context);
        initView();
    }

    public BingHaiCategoryCardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public BingHaiCategoryCardView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.bing_hai_category, this);
        BingHaiGridView gridView = (BingHaiGridView) findViewById(R.id.grid_view);
        adapter = new BingHaiAdapter(getContext(), new ArrayList<BingHaiInfo>());
        gridView.setAdapter(adapter);
        titleView = (TextView) findViewById(R.id.title_textview);
    }

    public void setInfo(JSONObject json) {
        try {
            // optString returns an empty string for a missing key, so categoryName and categoryId
            // are never null.
            categoryName = json.optString("catname");
            titleView.setText(categoryName);
            categoryId = json.optString("catid");
             titleView.setOnClickListener(new BingHaiCategoryClickListener(this));

            // If "picturelist" is missing or not an array, optJSONArray returns null and length()
            // throws. The catch below swallows that, so the title is set and the grid is left
            // empty.
            JSONArray pictureArray = json.optJSONArray("picturelist");
            // The adapter is cleared before adding, so calling setInfo again replaces the pictures
            // instead of appending to them.
            adapter.clear();
            for (int i = 0; i < pictureArray.length(); i++) {
                adapter.add(new BingHaiInfo(pictureArray.optJSONObject(i)));
            }
        } catch (Throwable e) {

        }

    }
}
