/*
 * Hosts a single CartFragment in R.id.container. The qid, msgId and uid extras are read in
 * initData and passed to the fragment when it is first created. On a fresh start, the fragment is
 * built, marked for continue shopping and added under its class name as the tag. After a restore,
 * the existing fragment is looked up by that tag instead of creating a second one.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class StoreCartActivity extends BaseActivity {

    private int qid;
    private int msgId;
    private int uid;

    @Override
    protected void initData() {
        // Extras are read before super.initData. A missing key leaves the value 0, which is
        // getInt's default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            qid = bundle.getInt("BUNDLE_QID");
            msgId = bundle.getInt("BUNDLE_MSGID");
            uid = bundle.getInt("BUNDLE_UID");
        }
        super.initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_ac_cart);
        Fragment cartFragment = null;
        FragmentTransaction ft = null;
        // On a restored instance, the fragment is fetched by the same class-name tag used when it
        // was added, and the transaction only shows it.
        if (savedInstanceState != null) {
            cartFragment = getSupportFragmentManager().findFragmentByTag(CartFragment.class.
                    getName());
            ft = getSupportFragmentManager().beginTransaction();
        } else {
            cartFragment = CartFragment.newInstance(qid, msgId, uid);
            ((CartFragment) cartFragment).setContinueShopping();
            ft = getSupportFragmentManager().beginTransaction().
                    add(R.id.container,
                            cartFragment,
                            cartFragment.getClass().getName());
        }
        // Both paths end with show and commit, so the fragment is visible whether it was just
        // added or found.
        ft.show(cartFragment).commit();
    }

}
