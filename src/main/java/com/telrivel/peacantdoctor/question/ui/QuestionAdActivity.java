/*
 * Shows the activity_splash layout and nothing else: no data, views or callbacks are set up.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class QuestionAdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }
}
