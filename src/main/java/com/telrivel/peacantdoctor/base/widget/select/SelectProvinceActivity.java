/*
 * Lists every province for selection, with the pinned provinces first, and shows the province
 * passed in as the last choice. A background task makes sure the shared AddressManager has parsed
 * the city data, then onResult hands its province list to ProvinceAdapter. Tapping the last choice
 * skips ahead to the city page for that province. The page finishes when a DistrictEvent is
 * posted, as the city and district pages do.
 */
package com.telrivel.peacantdoctor.base.widget.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.base.widget.select.adapter.ProvinceAdapter;
import com.telrivel.peacantdoctor.base.widget.select.event.DistrictEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectProvinceActivity extends BaseActivity {

    private ProvinceAdapter adapter;

    private TextView lastChoiceView;

    private PullRefreshLayout refreshLayout;

    private String provinceName = "";

    /**
     * With no previous province, the text gets a click handler that does nothing, replacing any
     * earlier handler. Otherwise a tap opens SelectCityActivity for that province, with no
     * previous city.
     */
    private void showLastChoice(final String last){
        if(TextUtils.isEmpty(last)){
            lastChoiceView.setText("未选择");
            lastChoiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }else {
            lastChoiceView.setText(String.format("上次选择：%s", last));
            lastChoiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SelectProvinceActivity.this, SelectCityActivity.class);
                    intent.putExtra("BUNDLE_PRIVINCE", last);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // Only the province extra is read. A missing key sets provinceName to null, which shows
        // 未选择.
        if(bundle != null){
            provinceName = bundle.getString("BUNDLE_PRIVINCE");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_select_page);
        titleBar = (BaseTitleBar) this.findViewById(R.id.title_bar);
        titleBar.setTitle("选择省");
        lastChoiceView = (TextView) findViewById(R.id.last_choice);
        showLastChoice(provinceName);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setAllowDragged(false);
        adapter = new ProvinceAdapter(this);
        refreshLayout.setAdapter(adapter);
        // doInBackground only forces the first getInstance call, so the JSON parse happens off the
        // main thread. onResult then reads the list that is already built.
        new BackgroundTask<Integer>(pageHelper.getMainHandler()) {
            @Override
            protected Integer doInBackground() {
                AddressManager.getInstance();
                return 0;
            }

            @Override
            protected void onResult(Integer res) {
                super.onResult(res);
                adapter.loadPageWithNoMore(true,  true, refreshLayout, AddressManager.getInstance().getProvinces(), false);
            }

        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Finishing here too means one DistrictEvent closes the whole province, city and district
     * chain.
     */
    @Subscribe
    public void onSelecAddresstFinishEvent(DistrictEvent e){
        finish();
    }
}
