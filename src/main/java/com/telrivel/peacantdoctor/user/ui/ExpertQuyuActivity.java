/*
 * Region picker for an expert profile. A province list from the server fills a RecyclerView, and
 * each pick adds a closable tag to a flow layout above it. Selections passed in through the intent
 * are turned into tags before the province request goes out. selectedList and the tags in
 * flowLayout are added to together, and at most 3 entries are allowed. The close listener and the
 * confirm listener both receive this activity.
 */
package com.telrivel.peacantdoctor.user.ui;

import com.telrivel.peacantdoctor.net.ResourceRequest;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.user.model.ExpertQuyuItem;
import com.telrivel.peacantdoctor.user.widget.ExpertQuyuAdapter;
import com.telrivel.peacantdoctor.user.widget.QuyuButtonView;

import java.util.ArrayList;
import java.util.Iterator;

import org.apmem.tools.layouts.FlowLayout;

public class ExpertQuyuActivity extends BaseSlideActivity implements ExpertQuyuAdapter.IExpertQuyuAdapterListener {
    /**
     * Selection handed in by the caller; initData fills it and loadData replays it as tags.
     */
    private final ArrayList initialSelection = new ArrayList();

    final ArrayList itemList = new ArrayList();
    ExpertQuyuAdapter adapter;
    final ArrayList selectedList = new ArrayList();
    FlowLayout flowLayout;/*端标签的容器*/

    private void initView(Context context) {
        setContentView(R.layout.activity_expertquyu);

        BaseTitleBar baseTitleBar = (BaseTitleBar) findViewById(R.id.title);
        baseTitleBar.setTitle("擅长区域");
        baseTitleBar.setSubmitButtonText("确定");
        baseTitleBar.setSubmitOnClick(new ConfirmClickListener(this));

        this.flowLayout = (FlowLayout) findViewById(R.id.eq_layout_flow);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        ExpertQuyuAdapter expertQuyuAdapter = new ExpertQuyuAdapter(this.itemList, this);
        this.adapter = expertQuyuAdapter;
        recyclerView.setAdapter(expertQuyuAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        loadData();
    }

    private void loadData() {
        showLoading();
        // Each earlier pick goes through the same limit and duplicate checks as a tap. If more
        // than 3 are passed in, only the first 3 become tags and each extra one shows the limit
        // toast.
        Iterator it = this.initialSelection.iterator();
        while (it.hasNext()) {
            ExpertQuyuItem expertQuyuItem = (ExpertQuyuItem) it.next();
            onExpertQuyuSelected(expertQuyuItem);
        }

        ApiRequest apiRequest = new ResourceRequest();
        apiRequest.addParam("need", "provinces");
        this.pageHelper.request(apiRequest, new ProvinceLoadCallback(this));
    }

    @Override
    public void onExpertQuyuSelected(ExpertQuyuItem item) {
        // The limit is checked before duplicates, so with 3 chosen, picking one of them again
        // shows the limit message, not the duplicate one.
        if (this.selectedList.size() >= 3) {
            ToastHelper.getInstance().setText("最多只能添加3个").show();
        } else if (!this.selectedList.contains(item)) {
            QuyuButtonView quyuButtonView = new QuyuButtonView(this);
            quyuButtonView.setOnClose(new CloseQuyuListener(this, quyuButtonView, item));
            quyuButtonView.setInfo(item);
            this.selectedList.add(item);
            this.flowLayout.addView(quyuButtonView);
        } else {
            ToastHelper.getInstance().setText("已添加：）").show();
        }
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // A missing extra, or one that is not a list, throws. The catch swallows it and
                // the screen starts with no preselection.
                ArrayList arrayList = (ArrayList) extras.getSerializable("BUNDLE_EXPERTQUYU_SELECTDATA");
                this.initialSelection.clear();
                this.initialSelection.addAll(arrayList);
            } catch (Throwable th) {
            }
        }
        super.initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(this);
    }
}
