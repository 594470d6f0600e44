/*
 * Lets the user edit one piece of text for the shop screens and hands it back as an activity
 * result. initData copies the title, source, hint, limits and starting text from the launching
 * Intent. initViews uses them to set up the title bar, keyboard type, length filter and count
 * label. A text watcher keeps the count label current while typing. The 保存 button runs submit,
 * which checks the text according to the title and returns it with a result code chosen by the
 * "id" extra; 取消 closes without setting a result.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.BaseEditText;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.utils.PhoneUtils;

import java.util.regex.Pattern;

/**
 * 商城编辑界面
 */
public class EditInfoActivity extends BaseActivity
{

    //输入字符上限
    int maxLength;

    //标题(显示在TitleBar)
    private String title = "";
    //启动他的Activity
    private String sourceActivity = "";
    //输入框默认提示（灰色）
    private String hint;
    //输入框最大行数
    private int maxLines;
    //字数显示（如：5/10）
    BaseTextView countText;
    //编辑框
    private BaseEditText editText;
    //显示在编辑框里的文字
    private String content;
    private Intent intent;

    /**
     * Reads every field that initData fills, so initData must already have run, and title and
     * content must be non-null for the equals calls below.
     */
    @Override
    protected void initViews()
    {
        super.initViews();
        setContentView(R.layout.activity_edit_info);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.edit_info_title);
        if (!TextUtils.isEmpty(title)) titleBar.setTitle(title);
        titleBar.setSubmitButtonText("保存");
        titleBar.setSubmitOnClick(new EditInfoSubmitListener(this));
        titleBar.setBackButtonText("取消");
        titleBar.setBackOnClick(new EditInfoBackListener(this));

        countText = (BaseTextView) findViewById(R.id.editInfo_count);
        editText = (BaseEditText) findViewById(R.id.editInfo_edit);

        // 如果标题是数量或者手机号码
        if (title.equals("数量") || title.equals("手机号"))
        {
            // 使用电话号码键盘输入
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        editText.addTextChangedListener(new EditInfoTextWatcher(this));
        editText.setHint(hint);
        editText.setHintTextColor(0xffbebebe);
        // 限制最大行数
        editText.setMaxLines(maxLines);
        // Starting label. When content is prefilled, the setText below fires the watcher and
        // replaces this label, e.g. "abc" with max 10 shows 3/10.
        countText.setText("0/" + maxLength);
        // 限制输入最大文字数量
        editText.setFilters(new InputFilter[]   {
                new InputFilter.LengthFilter(maxLength)
        });
        // The length filter is set before this text, so a starting value longer than maxLength is
        // cut down to it. The placeholder "未填写" counts as empty and leaves only the hint showing.
        if (!content.equals("未填写"))
        {
            editText.setText(content);
        }
        // Puts the cursor after any prefilled text, so typing appends to it.
        editText.setSelection(editText.length());
    }

    @Override
    protected void initData()
    {
        super.initData();
        intent = getIntent();
        if (intent != null)
        {
            title = intent.getStringExtra("title");
            sourceActivity = intent.getStringExtra("id");
            hint = intent.getStringExtra("hint");
            // A missing "max" extra gives 0, which makes the length filter reject every character.
            maxLength = intent.getIntExtra("max", 0);
            maxLines = intent.getIntExtra("maxline", 0);
            content = intent.getStringExtra("content");
        }
    }

    /**
     * 提交:回传数据给之前的Activity
     */
    final void submit()
    {
        // The text is trimmed first; if nothing is left, the button does nothing and shows no
        // message.
        String content = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(content))
        {
            if (title.equals("手机号"))
            {
                if (isValidPhone(content))
                {
                    setResultAndFinish(content);
                }
                else
                {
                    ToastHelper.getInstance().setText("请输入正确的电话号码").show();
                }
            }
            else if (title.equals("数量"))
            {
                // Accepts digit strings that have at least one non-zero digit, so leading zeros
                // pass but a count of zero does not.
                if (isPositiveInteger(content))
                {
                    setResultAndFinish(content);
                }
                else
                {
                    ToastHelper.getInstance().setText("请输入正确的数字").show();
                }
            }
            else
            {
                setResultAndFinish(content);
            }
        }
    }

    private void setResultAndFinish(String content)
    {
        // The result code tells the caller where the text came from: 101 for EMailActivity and 102
        // for InventedActivity. Any other "id" value sets no result and leaves the screen open.
        if (sourceActivity.equals("EMailActivity"))
        {
            Bundle bundle = new Bundle();
            bundle.putString("content", content);
            // Returns the launching Intent itself with "content" added or replaced, so its other
            // extras are sent back as well.
            setResult(101, getIntent().putExtras(bundle));
            finish();
        }
        if (sourceActivity.equals("InventedActivity"))
        {
            Bundle bundle = new Bundle();
            bundle.putString("content", content);
            setResult(102, getIntent().putExtras(bundle));
            finish();
        }
    }

    public boolean isValidPhone(String phone)
    {
        return PhoneUtils.isPhoneNumber(phone);
    }

    public boolean isPositiveInteger(String count)
    {
        // For example, "12" and "007" match, while "0", "00" and "-3" do not. Because of the
        // anchors, find tests the whole string.
        Pattern pattern = Pattern.compile("^[0-9]*[1-9][0-9]*$");
        return pattern.matcher(count).find();
    }

    /**
     * The 保存 button: hands the text back.
     */
    static class EditInfoSubmitListener implements View.OnClickListener {
        private final EditInfoActivity activity;

        EditInfoSubmitListener(EditInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.submit();
        }
    }

    /**
     * The 取消 button: leaves without a result.
     */
    static class EditInfoBackListener implements View.OnClickListener {
        private final EditInfoActivity activity;

        EditInfoBackListener(EditInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Keeps the count under the box in step with the text, as "5/11".
     */
    static class EditInfoTextWatcher implements TextWatcher {
        private final EditInfoActivity activity;

        EditInfoTextWatcher(EditInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // s holds the whole text after each edit, so replacing a selection still shows the
            // true length.
            activity.countText.setText(s.length() + "/" + activity.maxLength);
        }
    }
}
