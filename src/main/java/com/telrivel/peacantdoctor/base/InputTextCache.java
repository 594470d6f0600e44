package com.telrivel.peacantdoctor.base;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps what is typed into a text field under a key, so a screen opened again shows the draft.
 */
public class InputTextCache {

    public static void bind(EditText editText, final String key) {
        String saved = PreferenceStore.getInstance().getString(key, "");
        if (!TextUtils.isEmpty(saved) && editText.getText().length() == 0) {
            editText.setText(saved);
            editText.setSelection(saved.length());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                PreferenceStore.getInstance().putString(key, s.toString());
            }
        });
    }
}
