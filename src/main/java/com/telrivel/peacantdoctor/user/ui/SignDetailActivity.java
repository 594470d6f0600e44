/*
 * Shows the user's sign-in records in a vertical list. initView wires a RecyclerView to a
 * SignDetailAdapter built over the items list, then starts the request straight away, so loading
 * begins as soon as the activity is created. The request's response goes to a SignDetailCallback
 * that is given this activity.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.user.model.SignDetailItem;
import com.telrivel.peacantdoctor.user.request.SignDetailRequest;
import com.telrivel.peacantdoctor.user.widget.SignDetailAdapter;

import java.util.ArrayList;

public class SignDetailActivity extends BaseSlideActivity implements SignDetailAdapter.ISignDetailAdapterListener {

    /**
     * Final, so the list handed to the adapter is never replaced; only its contents can change.
     */
    final ArrayList<SignDetailItem> items = new ArrayList<>();
    SignDetailAdapter adapter;

    private void initView(Context context) {
        setContentView(R.layout.activity_sign_detail);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("签到详情");

        titleBar.hideSubmitButton();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recv_main);
        adapter = new SignDetailAdapter(items, this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Runs after the adapter and the layout manager are set, so the list is ready whenever the
        // response arrives.
        loadSignDetails();
    }

    private void loadSignDetails() {
        showLoading();
        SignDetailRequest request = new SignDetailRequest();
        pageHelper.request(request, new SignDetailCallback(this));
    }

    @Override
    public void onSignDetailSelected(SignDetailItem item) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(this);
    }
}
