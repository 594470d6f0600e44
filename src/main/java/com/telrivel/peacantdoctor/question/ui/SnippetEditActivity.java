/*
 * Edits a snippet's text and saves it to the server, either updating an existing snippet or
 * creating a new one depending on the mode extra. initData reads the mode, the initial text and
 * the id, and initViews fills the editor and puts the cursor at the end. Saving picks the edit or
 * add request. On success it posts an EventBus holder with the id and the formatted text, then
 * closes; a failed save keeps the screen open with the typed text.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.event.FirstDetailHolder;
import com.telrivel.peacantdoctor.event.ThirdDetailHolder;
import com.telrivel.peacantdoctor.net.AddSnippetRequest;
import com.telrivel.peacantdoctor.net.EditSnippetRequest;
import com.telrivel.peacantdoctor.question.model.QuestionSummary;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SnippetEditActivity extends BaseSlideActivity {
    private EditText editText;
    // 0 edits an existing snippet, 1 adds a new one
    private int editMode=1;
    /**
     * Sent only in edit mode; it is 0 when the extra is missing.
     */
    private int snippetId = 0;
    private String content = "";
    @Override
    protected void initData() {
        Bundle b = getIntent().getExtras();
        if(b!=null){
            editMode = b.getInt("BUNDLE_KEY_MODEL",1);
            content = b.getString("BUNDLE_KEY_CONTENT","");
            snippetId = b.getInt("BUNDLE_KEY_ID",0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_snippet_edit);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("我的草稿");
        titleBar.setSubmitButtonText("保存");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps the throttle reports as rapid are dropped before any request is built.
                if(RequestThrottle.isRapidClick())
                    return;
                saveSnippet();
            }
        });
        editText = (EditText) findViewById(R.id.et_input);
        editText.setText(content);
        editText.setSelection(editText.length());
    }

    private void saveSnippet() {
        // Captured once, so the posted summary holds the text that was sent even if the field
        // changes during the request.
        final String text = editText.getText().toString();
        ApiRequest request;
        if (editMode == 0) {
            request = new EditSnippetRequest();
            request.addParam("id", "" + snippetId);
        } else {
            request = new AddSnippetRequest();
        }
        request.addParam("content", text);
        showLoading("保存中...");
        pageHelper.request(request, new ApiResponse() {
            // Filled from the response's "id" in parseBody, where optInt gives 0 if the key is
            // missing; it is used only in add mode, where the server assigns the id.
            int resultId;
            QuestionSummary summary = new QuestionSummary();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                if (errNo == 0) {
                    // New snippets are announced with FirstDetailHolder and the server's id, edits
                    // with ThirdDetailHolder and the existing id, so listeners can tell them apart
                    // by holder type.
                    if(editMode==1){
                        summary.id = resultId;
                        summary.content = TimeUtils.formatText(text);
                        EventBus.getDefault().post(new FirstDetailHolder(summary));
                    }else {
                        summary.id = snippetId;
                        summary.content = TimeUtils.formatText(text);
                        EventBus.getDefault().post(new ThirdDetailHolder(summary));
                    }
                    finish();
                }
                // Runs on both outcomes, after finish on success.
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                resultId = body.optInt("id");
            }
        });
    }

}
