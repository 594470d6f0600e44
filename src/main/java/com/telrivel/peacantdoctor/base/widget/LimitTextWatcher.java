/*
 * Caps an EditText at maxLength characters. After each change it cuts the text down to its first
 * maxLength characters and puts the cursor back where it was, or at the end if that position no
 * longer exists.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class LimitTextWatcher implements TextWatcher {

    private int maxLength = 0;
    private EditText editText = null;

    public LimitTextWatcher(int maxLength, EditText editText) {
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = editText.getText();
        int len = editable.length();

        // Example: with maxLength 5, a paste that makes 8 characters with the cursor at 8 leaves
        // the first 5 characters and the cursor at 5. The setText below fires this watcher again,
        // but the length is then 5, so nothing more happens.
        if (len > maxLength) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0, maxLength);
            editText.setText(newStr);
            editable = editText.getText();

            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);

        }
    }

}
