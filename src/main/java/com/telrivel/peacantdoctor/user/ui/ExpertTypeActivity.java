/*
 * Single-choice list of expert types. On creation it requests the experttype resource, shows the
 * types in a vertical RecyclerView backed by typeList, and hands the load callback this activity.
 * Picking a type returns it to the caller under BUNDLE_EXPERTTYPE_SELECTDATA with result code 121
 * and closes the screen.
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
import com.telrivel.peacantdoctor.user.model.ExpertTypeItem;
import com.telrivel.peacantdoctor.user.widget.ExpertTypeAdapter;

import java.util.ArrayList;

public class ExpertTypeActivity extends BaseSlideActivity implements ExpertTypeAdapter.IExpertTypeAdapterListener {

    ExpertTypeAdapter adapter;
    /**
     * The adapter is given this same list object, so changes to it are what the adapter shows.
     */
    final ArrayList typeList = new ArrayList();

    private void initView(Context context) {
        setContentView(R.layout.activity_experttype);
        BaseTitleBar baseTitleBar = (BaseTitleBar) findViewById(R.id.title);
        baseTitleBar.setTitle("专家类型");
        baseTitleBar.hideSubmitButton();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        ExpertTypeAdapter expertTypeAdapter = new ExpertTypeAdapter(this.typeList, this);
        this.adapter = expertTypeAdapter;
        recyclerView.setAdapter(expertTypeAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        loadTypes();
    }

    private void loadTypes() {
        showLoading();
        ApiRequest apiRequest = new ResourceRequest();
        apiRequest.addParam("need", "experttype");
        this.pageHelper.request(apiRequest, new ExpertTypeLoadCallback(this));
    }

    @Override
    public void onExpertTypeSelected(ExpertTypeItem item) {
        // The incoming intent is reused as the result, so its original extras go back too. With no
        // intent no result is set, yet the screen still closes.
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("BUNDLE_EXPERTTYPE_SELECTDATA", item);
            setResult(121, intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(this);
    }
}
