/*
 * Lets a shop owner add a goods entry: they type a registration number with server-side
 * suggestions, enter a name, attach pictures, and post it. Each text change in the registration
 * field sends a suggestion request. A reply replaces the dropdown adapter only if its word still
 * equals the current text. Picking a suggestion stores it and writes its regNo into the field.
 * submitGood sends that suggestion's ids only while the field still holds that regNo. On success
 * it posts the parsed goods model on the default EventBus and closes the screen.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.request.AddGoodsRequest;
import com.telrivel.peacantdoctor.request.NongziSugRequest;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.PicModelSelectGridView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.shop.model.ShopGoodSuggestItemModel;
import com.telrivel.peacantdoctor.shop.model.ShopGoodSuggestModel;
import com.telrivel.peacantdoctor.shop.model.ShopGoodsModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodActivity extends BaseSlideActivity {

    private EditText nameInput;
    private PicModelSelectGridView picGrid;
    /**
     * Replaced by a new instance on each accepted suggestion reply, so always read it through this
     * field rather than keeping a reference.
     */
    private ShopSuggestionAdapter suggestAdapter;
    private AutoCompleteTextView suggestInput;
    /**
     * Last suggestion picked from the dropdown; it stays set after the user edits the text, which
     * is why submitGood compares it with the field.
     */
    private ShopGoodSuggestItemModel selectedSuggest;

    /**
     * Joins the ids of the grid's pictures with commas, skipping the separator after the last
     * index: ids 7, 9 and 12 give "7,9,12". With no pictures it returns the empty string.
     */
    private String getPicIds() {
        String ids = "";
        StringBuilder stringBuilder = new StringBuilder();
        int size = picGrid.getData().size();
        if (size > 0) {
            for (int i=0;i<size;i++) {
                stringBuilder.append(picGrid.getData().get(i).id);
                if (i != size - 1) {
                    stringBuilder.append(",");
                }
            }
            ids = stringBuilder.toString();
        }
        return ids;
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Setting the text below fires the TextWatcher, so a suggestion request also goes out
            // for the chosen regNo.
            selectedSuggest = (ShopGoodSuggestItemModel) suggestAdapter.getItem(position);
            suggestInput.setText(selectedSuggest.regNo);
            hideKeyBoardInContent();
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            try {
                // Any failure from showing the dropdown is swallowed so the suggestion request
                // below is still sent.
                suggestInput.showDropDown();
            } catch (Throwable err) {

            }
            // Runs on every change, including programmatic setText calls such as the one in
            // itemClickListener.
            requestSuggest();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void requestSuggest() {
        ApiRequest apiRequest = new NongziSugRequest();
        // The current text goes out as "word"; the reply's word is compared against the field
        // later to spot stale replies.
        apiRequest.addParam("word", suggestInput.getText().toString());
        pageHelper.request(apiRequest, new ApiResponse() {

            ShopGoodSuggestModel suggestModel;

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // The model is built only when errNo is 0, and showMessage checks the same
                // condition before reading it.
                if (errNo == 0) {
                    suggestModel = new ShopGoodSuggestModel(body);
                }
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                if (errNo == 0) {
                    // Replies can arrive after the user has typed further. Comparing the reply's
                    // word with the current text drops such replies instead of showing suggestions
                    // for old input.
                    if (suggestModel.word.equals(suggestInput.getText().toString())) {
                        suggestAdapter.clear();
                        ArrayList<Object> items = new ArrayList<>();
                        items.addAll(suggestModel.items);
                        // A fresh adapter is attached instead of refilling the old one.
                        // itemClickListener reads positions from suggestAdapter, so the field must
                        // keep pointing at the attached adapter.
                        suggestAdapter = new ShopSuggestionAdapter(AddGoodActivity.this, items);
                        suggestInput.setAdapter(suggestAdapter);
                    }
                }
            }
        });
    }

    private void submitGood() {
        ApiRequest apiRequest = new AddGoodsRequest();
        // Without a picked suggestion matching the current text, only regno, name and pic are sent.
        if (selectedSuggest != null
                && suggestInput.getText().toString().equals(selectedSuggest.regNo)) {
            apiRequest.addParam("wid", "" + selectedSuggest.wid);
            apiRequest.addParam("wtype", "" + selectedSuggest.wtype);
        }
        // The field text is sent as regno whether or not a suggestion was picked. All fields are
        // sent as they are, empty strings included.
        apiRequest.addParam("regno", suggestInput.getText().toString());
        apiRequest.addParam("name", nameInput.getText().toString());
        apiRequest.addParam("pic", getPicIds());
        pageHelper.request(apiRequest, new ApiResponse() {

            // Created up front so parseBody can fill it and showMessage can post the same
            // instance.
            final ShopGoodsModel goodsModel = new ShopGoodsModel();

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                if (errNo == 0) {
                    goodsModel.parse(body.optJSONObject("info"));
                }
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                if (errNo == 0) {
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("添加成功!");
                    toast.show();
                    // Any EventBus subscriber for ShopGoodsModel receives the new item before this
                    // screen finishes.
                    EventBus.getDefault().post(goodsModel);
                    AddGoodActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Title bar submit runs submitGood. The picture grid is capped at six. The registration
        // field starts with an empty suggestion adapter.
        setContentView(R.layout.activity_add_good);
        BaseTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("添加商品");
        titleBar.setSubmitButtonText("提交");
        titleBar.setBackButtonText("取消");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitGood();
            }
        });
        suggestInput = findViewById(R.id.input_good);
        nameInput = findViewById(R.id.goods_name);

        picGrid = findViewById(R.id.good_images);
        picGrid.setMaxSize(6);


        suggestAdapter = new ShopSuggestionAdapter(this, new ArrayList<Object>());
        suggestInput.setAdapter(suggestAdapter);
        // Threshold 1 lets the dropdown work from the first typed character.
        suggestInput.setThreshold(1);
        // Gaining focus shows the current suggestions again without waiting for a keystroke.
        suggestInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        suggestInput.showDropDown();
                    } catch (Throwable err) {
                    }
                }
            }
        });
        suggestInput.addTextChangedListener(textWatcher);
        suggestInput.setOnItemClickListener(itemClickListener);

        // The focus request is posted so it runs after the layout pass, putting the name field in
        // focus first.
        nameInput.post(new Runnable() {
            @Override
            public void run() {
                nameInput.requestFocus();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the picture grid, the only consumer of results on
        // this screen.
        picGrid.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
