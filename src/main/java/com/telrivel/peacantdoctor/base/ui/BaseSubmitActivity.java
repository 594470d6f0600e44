/*
 * Opens a full-screen text editor prefilled from a caller's TextView. On submit it writes the
 * edited text back into that view and closes. launch stores the target view and settings in static
 * fields before starting the activity, and initViews reads them, so only one set of editor
 * settings exists at a time. A counter shows the current length against the limit.
 */
package com.telrivel.peacantdoctor.base.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;

public class BaseSubmitActivity extends BaseSlideActivity {

    private EditText editText;
    private TextView countText;
    /**
     * Static fields carry the arguments from launch to the new instance. finish clears resultView,
     * title and hint but keeps the line and length limits.
     */
    private static TextView resultView;
    private static String title, hint;
    private static int minLines, maxLines, maxLength;

    public static void launch(TextView v, String title, int minLines, int maxLines, int maxLength, String hint) {
        resultView = v;
        BaseSubmitActivity.title = title;
        BaseSubmitActivity.maxLength = maxLength;
        BaseSubmitActivity.maxLines = maxLines;
        BaseSubmitActivity.minLines = minLines;
        BaseSubmitActivity.hint = hint;
        Intent intent = new Intent(v.getContext(), BaseSubmitActivity.class);
        v.getContext().startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        resultView = null;
        title = "";
        hint = "";
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_base_submit);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(2131232022);
        titleBar.setTitle(title);
        // Status bar styling is applied only to short editors of at most two lines.
        if (maxLines <= 2) {
            titleBar.applyStatusBar(this);
        }
        titleBar.setSubmitButtonText("确定");
        titleBar.setBackButtonText("取消");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultView == null) {
                    return;
                }
                // resultView is null after finish, so a repeated submit tap does nothing.
                resultView.setText(editText.getText().toString());
                finish();
            }
        });
        countText = (TextView) findViewById(R.id.count);
        editText = (EditText) findViewById(R.id.text);
        // Only the exact title "手机号" switches the field to phone input.
        if (title.equals("手机号")) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, 12 characters with a maxLength of 50 shows "12/50".
                countText.setText(String.format("%s/%s", editable.length(), maxLength));
            }
        });
        editText.setHint(hint);
        editText.setMinLines(minLines);
        editText.setMaxLines(maxLines);
        // The length filter is set before the prefill, so setText cuts longer existing text and
        // the watcher sets the first count: 60 characters with a limit of 50 show 50 characters
        // and "50/50".
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setText(resultView.getText());
        // Puts the cursor at the end of the prefilled text.
        editText.setSelection(editText.length());
    }

}
