/*
 * Search bar that inflates its own layout, whose clear button shows only while the field has text.
 * Tapping search passes the current text through setKeyword to onSearch. Emptying the field, by
 * clear or by typing, calls onCancel through the text watcher.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class SearchView extends FrameLayout implements View.OnClickListener {
  private EditText input;
  private View clearButton;
  private TextView searchButton;
  private SearchListener listener;

  public SearchView(Context context) {
    this(context, null);
  }

  public SearchView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(2131362163, this);
    input = (EditText) findViewById(R.id.input);

    clearButton = findViewById(R.id.clear);
    clearButton.setOnClickListener(this);

    searchButton = (TextView) findViewById(R.id.search);
    searchButton.setOnClickListener(this);

    input.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

          @Override
          public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

          @Override
          public void afterTextChanged(Editable editable) {
            // This single check drives both hiding the clear button and calling onCancel, whatever
            // emptied the field.
            if (editable.length() == 0) {
              clearButton.setVisibility(View.GONE);
              if (listener != null) listener.onCancel();
            } else {
              showClear();
            }
          }
        });

    // Running the watcher with empty text hides the clear button at start, and no listener is set
    // yet, so nothing is cancelled.
    input.setText("");
  }

  private void showClear() {
    clearButton.setVisibility(View.VISIBLE);
  }

  /**
   * The cursor goes to the end, and onSearch fires only for a non-empty keyword. An empty one
   * reaches onCancel through the watcher instead.
   */
  public void setKeyword(String keyword) {
    input.setText(keyword);
    if (!TextUtils.isEmpty(keyword)) {
      input.setSelection(keyword.length());
      if (listener != null) listener.onSearch(keyword);
    }
  }

  public String getText() {
    return input.getText().toString();
  }

  @Override
  public void onClick(View view) {
    // Rapid taps are dropped for both buttons.
    if (RequestThrottle.isRapidClick()) {
      return;
    }
    if (view == clearButton) {
      input.setText("");
    } else if (view == searchButton) {
      // Searching happens only once a listener is set, and it reuses setKeyword so the cursor
      // moves to the end.
      if (listener != null) setKeyword(getText());
    }
  }

  public void setSearchListener(SearchListener listener) {
    this.listener = listener;
  }

  public interface SearchListener {
    void onSearch(String keyword);

    void onCancel();
  }
}
