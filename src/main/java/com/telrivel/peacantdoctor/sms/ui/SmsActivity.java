package com.telrivel.peacantdoctor.sms.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.user.UserManager;

public class SmsActivity extends BaseSlideActivity {

    protected void initContentView() {
        // Each call sets the layout and adds a new SmsFragment unless one was restored.
        setContentView(R.layout.activity_sms);
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        SmsFragment smsMainFragment = new SmsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, smsMainFragment);
        transaction.commit();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // finish() does not stop execution here, so return once the login
        // page is requested.
        if (!UserManager.getInstance().isLoggedIn()) {
            finish();
            UserManager.getInstance().openLogin();
            return;
        }

        initContentView();
	}

}
