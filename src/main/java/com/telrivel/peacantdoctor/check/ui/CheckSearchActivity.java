/*
 * Runs a keyword search and opens the detail screen for the first hit. Typing toggles the action
 * button between closing the screen and searching; a search posts the word and the static
 * SearchResultAdapter.searchType, parses the list from the reply, stores its first entry in the
 * static model of HuaFeiActivity (type 0) or NongYaoActivity (type 1) and starts that screen,
 * which reads the model in its setup. A tappable sample picture is loaded alongside and opens in
 * AlbumActivity.
 */
package com.telrivel.peacantdoctor.check.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.check.model.HuaFeiModel;
import com.telrivel.peacantdoctor.check.model.NongYaoModel;
import com.telrivel.peacantdoctor.wiki.WikiSearchRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CheckSearchActivity extends BaseSlideActivity {

    private EditText searchInput;
    private TextView searchButton;
    private SearchResultAdapter resultAdapter;
    private ImageView resultImage;

    /**
     * The listener is replaced on each text change, so the button acts on the current input: empty
     * text closes the screen, anything else hides the keyboard and searches.
     */
    private void updateSearchButton(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            searchButton.setText("取消");
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RequestThrottle.isRapidClick()) return;
                    finish();
                }
            });
        } else {
            searchButton.setText("搜索");
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RequestThrottle.isRapidClick()) return;
                    hideKeyBoardInContent();
                    performSearch();
                }
            });
        }
    }

    @SuppressWarnings({"ResultOfMethodCallIgnored", "unchecked"})
    private void loadSampleImage() {
        String url = "http://res.crop-clinic.example/android_res/xxhdpi/check_nongyao.png";
        // The URL list is final so the click listener can capture it; each entry becomes one
        // picture whose thumbnail and full link are the same URL.
        final ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        resultImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) return;
                Intent intent = new Intent();
                intent.setClass(CheckSearchActivity.this, AlbumActivity.class);
                ArrayList<PicModel> pics = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) {
                    PicModel picModel = new PicModel();
                    picModel.thumbLink = picModel.srcLink = urls.get(i);
                    pics.add(picModel);
                }
                // These extras hand the pictures to AlbumActivity, and position 0 opens on the
                // first, here the only one.
                intent.putParcelableArrayListExtra("BUNDLE_PICS", pics);
                intent.putExtra("BUNDLE_POSITION", 0);
                startActivity(intent);
            }
        });
        // An empty URL falls back to a bundled image; otherwise Glide loads it, scaled with
        // fitCenter, into the image view.
        if (TextUtils.isEmpty(url)) {
            resultImage.setImageResource(2131165558);
        } else {
            DrawableTypeRequest<String> request = Glide.with(this).load(url);
            request.fitCenter();
            request.into(resultImage);
        }
    }

    private void performSearch() {
        // The loading indicator is hidden on both outcomes: in onError before the default
        // handling, and at the end of showMessage whether or not parsing succeeded.
        showLoading();
        ApiRequest req = new WikiSearchRequest();
        req.addParam("type", SearchResultAdapter.searchType + "");
        req.addParam("word", searchInput.getText().toString());
        pageHelper.request(req, new ApiResponse() {
            @Override
            public void onError(VolleyError e) {
                hideLoading();
                super.onError(e);
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                // A nonzero errNo from ApiResponse counts as failure and skips parsing, going
                // straight to the not-found toast.
                boolean failed = errNo != 0;
                if (!failed) {
                    try {
                        // A reply whose top value is not an object, or that lacks a list array,
                        // throws here or at length(); the catch turns that into the same toast as
                        // a failed request.
                        JSONObject body = (JSONObject) new JSONTokener(message).nextValue();
                        JSONArray resultArr = body.optJSONArray("list");
                        resultAdapter.clear();
                        Intent intent = new Intent();
                        if (SearchResultAdapter.searchType == 0) {
                            // An empty list stores null, so the detail screen shows its default
                            // picture instead of an earlier record; otherwise only the first entry
                            // is used, so three hits still open just hit 0.
                            if (resultArr.length() == 0) {
                                HuaFeiActivity.model = null;
                            } else {
                                HuaFeiActivity.model = new HuaFeiModel(resultArr.optJSONObject(0));
                            }
                            intent.setClass(CheckSearchActivity.this, HuaFeiActivity.class);
                        } else if (SearchResultAdapter.searchType == 1) {
                            if (resultArr.length() == 0) {
                                NongYaoActivity.model = null;
                            } else {
                                NongYaoActivity.model = new NongYaoModel(resultArr.optJSONObject(0));
                            }
                            intent.setClass(CheckSearchActivity.this, NongYaoActivity.class);
                        }
                        // The model is written before startActivity because the next screen reads
                        // the static field in its initViews.
                        startActivity(intent);
                    } catch (Exception e) {
                        failed = true;
                    }
                }
                if (failed) {
                    Toast.makeText(getApplicationContext(), "未找到相关记录", Toast.LENGTH_LONG).show();
                }
                hideLoading();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout must be set before any findViewById, and searchButton must be found before
        // updateSearchButton("") gives it its initial close action.
        setContentView(2131361846);
        ListView resultList = (ListView) findViewById(2131230988);
        resultImage = (ImageView) findViewById(2131230989);
        resultAdapter = new SearchResultAdapter(this, new ArrayList<>());
        resultList.setAdapter(resultAdapter);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(2131232022);
        searchInput = (EditText) findViewById(2131231576);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSearchButton(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchButton = (TextView) findViewById(2131231575);
        titleBar.hideSubmitButton();
        titleBar.setTitle("查农药");
        updateSearchButton("");
        loadSampleImage();
    }
}
