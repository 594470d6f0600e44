/*
 * Shows a vertical list of user types loaded from the server and returns the one tapped to the
 * activity that started this screen. initView connects a UserTypeAdapter to userTypes and starts
 * loadUserTypes, whose response is handed to UserTypeLoadCallback; a tap comes back through
 * onUserTypeSelected.
 */
package com.telrivel.peacantdoctor.user.ui;

import com.telrivel.peacantdoctor.net.ResourceRequest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.user.model.UserType;
import com.telrivel.peacantdoctor.user.widget.UserTypeAdapter;


import java.util.ArrayList;

public class UserTypeActivity extends BaseSlideActivity implements UserTypeAdapter.IUserTypeAdapterListener {

    /**
     * The adapter is given this same list object, so items added to it appear once the adapter is
     * notified of the change.
     */
    final ArrayList userTypes = new ArrayList();
    UserTypeAdapter adapter;

    @Override
    public void onUserTypeSelected(UserType userType) {
        // The chosen UserType goes back under the key "BUNDLE_USERTYPE_SELECTDATA" with result
        // code 123; with no launch intent no result is set, but the screen still finishes.
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("BUNDLE_USERTYPE_SELECTDATA", userType);
            this.setResult(123, intent);
        }
        this.finish();
    }

    private void initView(Context context) {
        setContentView(R.layout.activity_usersetting);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("用户类型");
        titleBar.showBackButton();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new UserTypeAdapter(userTypes, this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        loadUserTypes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(this);
    }

    private void loadUserTypes() {
        // Shows loading before the request with parameter need=uroles is passed to pageHelper,
        // which delivers the outcome to UserTypeLoadCallback.
        showLoading();
        ApiRequest apiRequest = new ResourceRequest();
        apiRequest.addParam("need", "uroles");
        pageHelper.request(apiRequest, new UserTypeLoadCallback(this));
    }
}
