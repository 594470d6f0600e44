package com.telrivel.peacantdoctor.sms.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.user.UserManager;

public class SmsActivity extends BaseSlideActivity {

    protected void initContentView() {
        // Each call sets the layout and adds a new SmsFragment.
        setContentView(R.layout.activity_sms);
        SmsFragment smsMainFragment = new SmsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, smsMainFragment);
        transaction.commit();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // finish() does not stop execution here, so initContentView still runs after the login
        // page is requested.
        if (!UserManager.getInstance().isLoggedIn()) {
            finish();
            UserManager.getInstance().openLogin();
        }

        initContentView();
	}

}
