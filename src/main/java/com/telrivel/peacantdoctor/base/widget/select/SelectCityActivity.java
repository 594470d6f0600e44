/*
 * Lists the cities of one province for selection and shows the city chosen last time above the
 * list. The province and previous city arrive as intent extras. A background task looks the
 * province up by name in the shared AddressManager tree, and onResult hands its cities to
 * CityAdapter on the main thread. The page finishes itself when a DistrictEvent is posted.
 */
package com.telrivel.peacantdoctor.base.widget.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.base.widget.select.adapter.CityAdapter;
import com.telrivel.peacantdoctor.base.widget.select.event.DistrictEvent;
import com.telrivel.peacantdoctor.base.widget.select.model.ProvinceModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择城市名称
 */
public class SelectCityActivity extends BaseActivity {
    private CityAdapter adapter;
    private TextView lastChoiceView;
    private PullRefreshLayout refreshLayout;
    private String cityName = "";
    private String provinceName = "";

    private void showLastChoice(final String last){
        if(TextUtils.isEmpty(last)){
            lastChoiceView.setText("未选择");
        }else {
            lastChoiceView.setText(String.format("上次选择：%s", last));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing key makes getString return null, which replaces the empty default.
        // showLastChoice and the name comparison below both accept null.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            cityName = bundle.getString("BUNDLE_CITY");
            provinceName = bundle.getString("BUNDLE_PRIVINCE");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_select_page);
        titleBar = (BaseTitleBar) this.findViewById(R.id.title_bar);
        titleBar.setTitle("选择市");
        lastChoiceView = (TextView) findViewById(R.id.last_choice);
        showLastChoice(cityName);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        // Pull dragging is turned off; the list is filled once below and is not reloaded.
        refreshLayout.setAllowDragged(false);
        adapter = new CityAdapter(this);
        refreshLayout.setAdapter(adapter);

        // The first getInstance call parses the whole city file, so the lookup runs off the main
        // thread. The result reaches onResult through the page's main handler.
        new BackgroundTask<ProvinceModel>(pageHelper.getMainHandler()) {
            @Override
            protected ProvinceModel doInBackground() {
                int size = AddressManager.getInstance().getProvinces().size();
                for(int i = 0; i < size; i++) {
                    ProvinceModel province = AddressManager.getInstance().getProvinces().get(i);
                    // Exact name match. A null or unknown provinceName finds nothing, onResult
                    // gets null, and the list stays empty.
                    if(province.name.equals(provinceName)){
                        return province;
                    }
                }
                return null;
            }

            @Override
            protected void onResult(ProvinceModel province) {
                super.onResult(province);
                if (province != null) {
                    adapter.loadPageWithNoMore(true,  true, refreshLayout, province.cities, false);
                }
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
     * Each select page finishes on DistrictEvent, so a single posted event closes the province,
     * city and district pages that are open together.
     */
    @Subscribe
    public void onSelecAddresstFinishEvent(DistrictEvent e){
        finish();
    }
}
