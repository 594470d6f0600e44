/*
 * Hosts one SnippetListFragment in R.id.container and passes draft changes on to it. initData
 * reads "BUNDLE_SHOW_USERBUTTON" (default true), and initViews hands the flag to the fragment
 * before adding it. onActivityResult maps result codes 0, 1 and 2 to the fragment's deleted, added
 * and updated handlers.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;

public class SnippetListActivity extends BaseSlideActivity {

    private SnippetListFragment fragment;
    /**
     * True by default, so the button shows unless the extra is explicitly false.
     */
    private boolean showUserButton = true;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showUserButton = bundle.getBoolean("BUNDLE_SHOW_USERBUTTON", true);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_snippet_list);
        fragment = new SnippetListFragment();
        // The flag is set before the fragment is added to the transaction.
        fragment.setShowUserButton(showUserButton);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode. Activity.RESULT_CANCELED has the value 0, so a
        // child that returns cancelled or without a result also reaches the first case; other
        // codes are ignored.
        switch (resultCode) {
            case 0:
                fragment.onDraftDeleted();
                break;
            case 1:
                fragment.onDraftAdded();
                break;
            case 2:
                fragment.onDraftUpdated();
                break;
            default:
                break;
        }
    }
}
