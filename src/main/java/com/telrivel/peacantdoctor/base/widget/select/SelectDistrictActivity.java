/*
 * Lists the districts of one city for selection and shows the district chosen last time above the
 * list. The province, city and previous district names arrive as intent extras. A background task
 * walks the shared AddressManager tree to find the city by province and city name, and onResult
 * passes its districts to DistrictAdapter on the main thread. Like the other select pages, it
 * registers with EventBus in onCreate and finishes on DistrictEvent.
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
import com.telrivel.peacantdoctor.base.widget.select.adapter.DistrictAdapter;
import com.telrivel.peacantdoctor.base.widget.select.event.DistrictEvent;
import com.telrivel.peacantdoctor.base.widget.select.model.CityModel;
import com.telrivel.peacantdoctor.base.widget.select.model.ProvinceModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectDistrictActivity extends BaseActivity {
    private DistrictAdapter adapter;

    private TextView lastChoiceView;

    private PullRefreshLayout refreshLayout;

    private String provinceName = "";

    private String cityName = "";

    private String districtName = "";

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
        // Each getString returns null for a missing key, replacing the empty default.
        // showLastChoice and the name checks below accept null.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            provinceName = bundle.getString("BUNDLE_PRIVINCE");
            cityName = bundle.getString("BUNDLE_CITY");
            districtName = bundle.getString("BUNDLE_DISTRICT");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_select_page);
        titleBar = (BaseTitleBar) this.findViewById(R.id.title_bar);
        titleBar.setTitle("选择县");
        lastChoiceView = (TextView) findViewById(R.id.last_choice);
        // Only the district name is shown as the last choice, not the full address.
        showLastChoice(districtName);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setAllowDragged(false);
        adapter = new DistrictAdapter(this);
        refreshLayout.setAdapter(adapter);

        // The search runs off the main thread because the first getInstance call parses the whole
        // city file.
        new BackgroundTask<CityModel>(pageHelper.getMainHandler()) {
            @Override
            protected CityModel doInBackground() {
                // Two-level scan: every province whose name equals provinceName is searched for
                // cityName. It returns the first matching city, or null when the province or city
                // is unknown, in which case the list stays empty.
                int size = AddressManager.getInstance().getProvinces().size();
                for(int i = 0; i < size; i++) {
                    ProvinceModel province = AddressManager.getInstance().getProvinces().get(i);
                    if(province.name.equals(provinceName)){
                        int cityCount = province.cities.size();
                        for(int j = 0; j < cityCount; j++){
                            CityModel city = province.cities.get(j);
                            if(city.name.equals(cityName)){
                                return city;
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onResult(CityModel city) {
                super.onResult(city);
                if (city != null) {
                    adapter.loadPageWithNoMore(true,  true, refreshLayout, city.getDistricts(), false);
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
     * The same event closes this page together with the province and city pages registered at that
     * moment.
     */
    @Subscribe
    public void onSelecAddresstFinishEvent(DistrictEvent e){
        finish();
    }
}
