/*
 * Lets the user pick question tags from the server's full tag list, starting from the tags passed
 * in and returning the chosen ones. initData reads the previously chosen tags from the intent.
 * initViews builds the grid adapter, and loadTags then fetches every tag, marking each one found
 * in the passed list as selected. Taps flip a tag's selected flag on the model itself and redraw
 * the grid, and the submit button collects the flagged tags back into the intent. The scroll
 * offset is saved in onPause and restored in onResume through the scrollY field.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.FixHeightGridView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.net.ResourceRequest;
import com.telrivel.peacantdoctor.question.model.QuestionTagModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionTagSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts empty but is replaced by the extra list when a bundle exists; it becomes null if the
     * bundle lacks the key, which initViews treats as bad input.
     */
    private ArrayList<QuestionTagModel> tagModels = new ArrayList<>();
    private FixHeightGridView gridView;
    private TagAdapter adapter;
    private ScrollView scrollView;
    /**
     * Vertical offset of scrollView captured at pause; it stays 0 until the first pause.
     */
    private int scrollY = 0;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tagModels = bundle.getParcelableArrayList("BUNDLE_questionTagModels");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_question_tag_select);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        titleBar.applyStatusBar(this);
        titleBar.setSubmitButtonText("完成");
        titleBar.setBackButtonText("返回");
        titleBar.setTitle("添加标签");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                // Returns the flagged tags under the same extra key the screen was started with,
                // so the caller reads input and output the same way; the list is empty if nothing
                // is flagged.
                intent.putExtra("BUNDLE_questionTagModels", adapter.getSelectedTags());
                // Result code 8 is what the starting screen must match in its result handler to
                // pick up the list.
                setResult(8, intent);
                finish();
            }
        });
        gridView = (FixHeightGridView) findViewById(R.id.grid_view);
        adapter = new TagAdapter(QuestionTagSelectActivity.this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionTagModel qt = adapter.getItem(position);
                // Selection lives on the shared model object, so getSelectedTags sees it without a
                // separate set; notifyDataSetChanged makes getView repaint the background and text
                // color.
                qt.selected = !qt.selected;
                adapter.notifyDataSetChanged();
            }
        });
        // This check comes after the grid is wired, so the adapter exists even when the screen
        // closes here; no request is sent for null input.
        if (tagModels == null) {
            finish();
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("数据有误！");
            toastHelper.show();
            return;
        }
        loadTags(tagModels);
    }

    /**
     * Grid adapter whose items carry their own selected flag; both colors are resolved once per
     * adapter from the application resources.
     */
    static class TagAdapter extends BaseArrayAdapter<QuestionTagModel> {
        private int selectedColor = PDApplication.getInstance().getResources().getColor(R.color.text_primary_blue);
        private int unselectedColor = PDApplication.getInstance().getResources().getColor(R.color.text_primary_dark);

        public TagAdapter(Context context) {
            super(context, R.layout.question_tag_select_item, new ArrayList<QuestionTagModel>());
        }

        /**
         * Scans in display order, so the returned list keeps grid order, not the order in which
         * tags were tapped.
         */
        public ArrayList<QuestionTagModel> getSelectedTags() {
            ArrayList<QuestionTagModel> tags = new ArrayList<>();
            int size = getCount();
            for (int i = 0; i < size; i++) {
                if (getItem(i).selected) {
                    tags.add(getItem(i));
                }
            }
            return tags;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Reuses the inflated view through the holder stored in its tag; each row is the
            // inflated view cast to TextView, so the item layout's root must be a TextView.
            if (convertView == null) {
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.question_tag_select_item, null);
                vh = new ViewHolder();
                vh.textView = tv;
                tv.setTag(vh);
                convertView = vh.textView;
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            QuestionTagModel tag = getItem(position);
            // Background and color are both set on every bind, so a recycled view never keeps the
            // previous tag's look.
            vh.textView.setBackgroundResource(tag.selected ? R.mipmap.img_highlight_bg : R.mipmap.img_grey_bg);
            vh.textView.setText(tag.text);
            vh.textView.setTextColor(tag.selected ? selectedColor : unselectedColor);
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }

    @Override
    public void onClick(View v) {
        RequestThrottle.isRapidClick();
    }

    /**
     * Shows the loading indicator, asks the resource endpoint for "qtags", and fills the adapter
     * once the response is parsed; a network error or a nonzero status toasts and closes the
     * screen.
     */
    private void loadTags(final ArrayList<QuestionTagModel> models) {
        showLoading();
        ApiRequest request = new ResourceRequest();
        request.addParam("need", "qtags");
        pageHelper.request(request, new ApiResponse() {
            // Filled in parseBody and handed to the adapter in showMessage, so it holds tags only
            // if parseBody ran first.
            ArrayList<QuestionTagModel> loadedTags = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("数据加载失败!");
                toastHelper.show();
                finish();
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                // errNo is the response status kept by the base class; only 0 adds the tags.
                if (errNo == 0) {
                    adapter.addAll(loadedTags);
                } else {
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.setText("数据加载失败!");
                    toastHelper.show();
                    finish();
                }
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                JSONArray array = body.optJSONArray("qtags");
                if (array != null) {
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        QuestionTagModel qt = new QuestionTagModel(array.optJSONObject(i));
                        // Selection is rebuilt by equals against the passed models, so a passed
                        // tag that the server no longer lists is dropped from the result.
                        qt.selected = models.indexOf(qt) >= 0;
                        loadedTags.add(qt);
                    }
                }
            }
        });
    }


    private void saveScrollPosition() {
        if (scrollView != null) {
            scrollY = scrollView.getScrollY();
        }
    }

    private void restoreScrollPosition() {
        if (scrollView != null) {
            // Posting defers the scroll until work already queued on the view, such as layout, has
            // run.
            scrollView.post(new Runnable() {

                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollY);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveScrollPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        restoreScrollPosition();
    }
}
