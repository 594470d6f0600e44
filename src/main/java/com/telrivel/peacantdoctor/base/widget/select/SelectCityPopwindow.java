/*
 * Shows a popup with three linked wheels for province, city and district, preset to given names,
 * and reports the chosen models to a listener. A background task parses the city JSON into
 * provinces and provinceNames and finds the preset indexes. onResult then fills the wheels in
 * province, city, district order. After that, turning a wheel rebuilds the wheels below it through
 * refreshCities and refreshDistricts, which keep currentProvince, currentCity and currentDistrict
 * in step with the wheel positions. The ready flag holds back the confirm callbacks until that
 * first fill is done.
 */
package com.telrivel.peacantdoctor.base.widget.select;

import android.text.TextUtils;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.popup.ClickDismissPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.select.adapter.ItemWheelAdapter;
import com.telrivel.peacantdoctor.base.widget.select.model.CityModel;
import com.telrivel.peacantdoctor.base.widget.select.model.DistrictModel;
import com.telrivel.peacantdoctor.base.widget.select.model.ProvinceModel;
import com.telrivel.peacantdoctor.base.widget.wheel.OnWheelChangedListener;
import com.telrivel.peacantdoctor.base.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SelectCityPopwindow extends ClickDismissPopup implements OnWheelChangedListener {

    /**
     * Called on confirm. onCitySelected receives the three models, then onLocationSelected
     * receives their names joined as text plus the district's coordinates.
     */
    public interface ISelectCityListener{
        void onCitySelected(ProvinceModel province, CityModel city, DistrictModel district);
        void onLocationSelected(String address, double latitude, double longitude);
    }

    private ISelectCityListener listener;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    private View loadingView;

    /**
     * Names to preselect. An empty or unmatched name leaves that wheel at index 0.
     */
    private String initProvince = "";
    private String initCity = "";
    private String initDistrict = "";

    /**
     * Each flag hides its wheel with GONE. A hidden wheel still holds a selection, and that
     * selection is still reported on confirm.
     */
    private boolean showProvince = true;
    private boolean showCity = true;
    private boolean showDistrict = true;

    protected String[] provinceNames;
    /**
     * Track the wheel positions. The background task sets them first; after that, refreshCities,
     * refreshDistricts and onWheelChanged keep them current.
     */
    protected ProvinceModel currentProvince;
    protected CityModel currentCity;
    protected DistrictModel currentDistrict;
    private ArrayList<ProvinceModel> provinces = new ArrayList<>();
    /**
     * False while loading. Until onResult sets it, the confirm button skips the listener and only
     * dismisses.
     */
    private boolean ready = false;

    /**
     * 传入初始化的省、市、县
     */
    public SelectCityPopwindow(BaseActivity context, ISelectCityListener listener,
                               String initProvince, String initCity, String initDistrict) {
        // Shows all three wheels.
        this(context, listener, initProvince, initCity, initDistrict, true, true, true);
    }

    /**
     * 传入初始化的省、市、县及需要显示的列
     */
    public SelectCityPopwindow(BaseActivity context, ISelectCityListener listener,
                               String initProvince,String initCity, String initDistrict,
                               boolean showProvince, boolean showCity, boolean showDistrict) {
        super(context);
        this.listener = listener;

        this.initProvince = initProvince;
        this.initCity = initCity;
        this.initDistrict = initDistrict;
        this.showCity = showCity;
        this.showDistrict = showDistrict;
        this.showProvince = showProvince;
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    @Override
    protected boolean initViews() {
        BaseTitleBar titleBar = (BaseTitleBar) rootView.findViewById(R.id.city_title_bar);
        titleBar.setTitle("");
        titleBar.setBackButtonText("取消");
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("确定");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without ready the models may not be set yet, so the click then only dismisses
                // the popup.
                if (listener != null && ready) {

                    listener.onCitySelected(currentProvince, currentCity, currentDistrict);


                    if(currentProvince!=null){

                        // The address text is the three names separated by single spaces, for
                        // example "A B C". The latitude and longitude come from the district.
                        listener.onLocationSelected(String.format("%s %s %s",
                                currentProvince.name,currentCity.name,currentDistrict.name), currentDistrict.lat, currentDistrict.lng);
                    }
                }

                dismiss();
            }
        });
        titleBar.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        loadingView = rootView.findViewById(R.id.loading);

        provinceWheel = (WheelView) rootView.findViewById(R.id.province_wheel);
        provinceWheel.setVisibility(showProvince? View.VISIBLE : View.GONE);
        cityWheel = (WheelView) rootView.findViewById(R.id.city_wheel);
        cityWheel.setVisibility(showCity ? View.VISIBLE : View.GONE);
        districtWheel = (WheelView) rootView.findViewById(R.id.district_wheel);
        districtWheel.setVisibility(showDistrict ? View.VISIBLE : View.GONE);

        // One listener serves all three wheels; onWheelChanged tells them apart by reference.
        provinceWheel.addChangedListener(this);
        cityWheel.addChangedListener(this);
        districtWheel.addChangedListener(this);

        // Parsing runs off the main thread. The fields set here are read in onResult, which runs
        // through the page's main handler.
        new BackgroundTask<Integer>(getActivity().pageHelper.getMainHandler()) {

            // Preset positions found by name, kept on the task so onResult can apply them to the
            // wheels.
            int provinceIndex = 0;
            int cityIndex = 0;
            int districtIndex = 0;

            @Override
            protected Integer doInBackground() {
                try {
                    ready = false;
                    String cityJson = CityDataReader.readCityJson();

                    JSONTokener jsonParser = new JSONTokener(cityJson);
                    JSONArray provinceArray = (JSONArray) jsonParser.nextValue();
                    int count = provinceArray.length();
                    provinceNames = new String[count];
                    for (int i = 0; i < count; i++) {
                        JSONObject provinceObj = provinceArray.optJSONObject(i);
                        ProvinceModel provinceModel = new ProvinceModel(provinceObj);
                        // With unique names this finds the position of initProvince. If no name
                        // matches, the index stays 0, the first province. Example: a match at
                        // position 3 sets provinceIndex to 3, and the nonzero index stops later
                        // entries from replacing it.
                        if(provinceIndex ==0 && provinceModel.name.equals(initProvince)){
                            provinceIndex = i;
                        }

                        provinceNames[i] = provinceModel.name;
                        provinces.add(provinceModel);
                    }

                    {
                        // Resolves the preset city and district inside the chosen province. Each
                        // falls back to index 0 when its name is empty or not found. A province
                        // with no cities leaves currentCity and currentDistrict as they were.
                        currentProvince = provinces.get(provinceIndex);

                        List<CityModel> citys = provinces.get(provinceIndex).cities;
                        if(citys != null && !citys.isEmpty()){
                            if(!TextUtils.isEmpty(initCity)){
                                for(int i=0; i<citys.size(); i++){
                                    if(cityIndex==0 && citys.get(i).name.equals(initCity)){
                                        cityIndex = i;
                                    }
                                }
                            }
                            currentCity = citys.get(cityIndex);

                            List<DistrictModel> districts = citys.get(cityIndex).getDistricts();
                            if(!TextUtils.isEmpty(initDistrict)){
                                for(int i=0; i<districts.size(); i++){
                                    if(districtIndex == 0 && districts.get(i).name.equals(initDistrict)){
                                        districtIndex = i;
                                    }
                                }
                            }
                            currentDistrict = districts.get(districtIndex);
                        }
                    }
                } catch (JSONException e) {

                }

                // onResult ignores this value and reads the indexes kept on the task instead.
                return 0;
            }

            @Override
            protected void onResult(Integer res) {

                loadingView.setVisibility(View.GONE);

                // Only the province wheel gets its adapter here. refreshCities and
                // refreshDistricts fill the other two wheels from the models.
                provinceWheel.setViewAdapter(new ItemWheelAdapter<>(
                        getActivity(), provinceNames));
                provinceWheel.setVisibleItems(5);
                cityWheel.setVisibleItems(5);
                districtWheel.setVisibleItems(5);
                // Order matters. Setting the province wheel before refreshCities makes that method
                // read the preset province, and setting the city wheel before refreshDistricts
                // does the same for the city. Each refresh resets the wheel below it to 0, and the
                // following setCurrentItem moves it to the preset.
                provinceWheel.setCurrentItem(provinceIndex);
                refreshCities();
                cityWheel.setCurrentItem(cityIndex);
                refreshDistricts();
                districtWheel.setCurrentItem(districtIndex);

                ready = true;
            }
        }.execute();

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_select_city;
    }

    /**
     * Takes the city at the city wheel's position within currentProvince, rebuilds the district
     * wheel from that city's names, and resets both the wheel and currentDistrict to the first
     * district. It needs currentProvince to be set and the city wheel to be filled from that same
     * province.
     */
    private void refreshDistricts() {
        currentCity = currentProvince.cities.get(cityWheel.getCurrentItem());

        ItemWheelAdapter<Object> districtAdapter = new ItemWheelAdapter<>(
                getActivity() , currentCity.getDistrictNames().toArray());
        districtWheel.setViewAdapter(districtAdapter);
        districtWheel.setCurrentItem(0);
        currentDistrict = currentCity.getDistricts().get(0);
    }

    /**
     * Takes the province at the province wheel's position, rebuilds the city wheel from it, resets
     * that wheel to 0 and cascades to refreshDistricts. A province change therefore always lands
     * on the first city and its first district.
     */
    private void refreshCities() {
        currentProvince = provinces.get(provinceWheel.getCurrentItem());
        ItemWheelAdapter<Object> cityAdapter = new ItemWheelAdapter<>(
                getActivity(), currentProvince.cityNames.toArray());
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(0);
        refreshDistricts();
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            refreshCities();
        } else if (wheel == cityWheel) {
            refreshDistricts();
        } else if(wheel == districtWheel){
            currentDistrict = currentCity.getDistricts().get(newValue);
        }
    }
}
