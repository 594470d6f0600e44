/*
 * Loads the province, city and district tree from the bundled city JSON once, keeps it in a
 * process-wide singleton, and opens the select page for a requested level. The province, city and
 * district pages read the same tree through getInstance. launch picks the deepest page whose
 * parent levels are already filled in.
 */
package com.telrivel.peacantdoctor.base.widget.select;

import android.content.Intent;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.select.model.ProvinceModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddressManager {
    /**
     * Created lazily by getInstance and then reused, so the JSON is parsed only on first access.
     */
    private static AddressManager instance;
    private ArrayList<ProvinceModel> provinces;

    public static enum JUMPPAGE{
        JUMP_PROVINCE,
        JUMP_CITY,
        JUMP_DISTRICT
    }

    // 排在列表最前面的省份
    private static String[] provinceNames = {"山东省", "海南省", "陕西省", "广东省", "云南省", "江苏省"};

    /**
     * Builds the ordered province list in two steps: parse every province, then move the pinned
     * names to the front. Example: data order [北京市, 广东省, 山东省] gives [山东省, 广东省, 北京市]. Pinned
     * provinces come in provinceNames order and the rest keep data order.
     */
    private AddressManager() {
        ArrayList<ProvinceModel> allProvinces = new ArrayList<ProvinceModel>();
        try {
            String allCities = CityDataReader.readCityJson();

            JSONTokener jsonParser = new JSONTokener(allCities);
            // The top-level JSON value is taken to be an array of province objects.
            JSONArray provinceArray = (JSONArray) jsonParser.nextValue();
            int provinceSize = provinceArray.length();
            for (int i = 0; i < provinceSize; i++) {
                JSONObject provinceObject = provinceArray.optJSONObject(i);
                ProvinceModel provinceModel = new ProvinceModel(provinceObject);
                allProvinces.add(provinceModel);
            }

            provinces = new ArrayList<>();
            for (String name : provinceNames) {
                ProvinceModel p = findProvince(name, allProvinces);
                if (p != null) {
                    provinces.add(p);
                    // Removing the match keeps the addAll below from adding it a second time. A
                    // pinned name absent from the data is simply skipped.
                    allProvinces.remove(p);
                }
            }
            provinces.addAll(allProvinces);
        } catch (JSONException e) {
        }
    }

    /**
     * Linear search by exact name; returns the first match, or null when nothing matches.
     */
    private static ProvinceModel findProvince(String province, ArrayList<ProvinceModel> allProvinces) {
        for (ProvinceModel p : allProvinces) {
            if (province.equals(p.name)) {
                return p;
            }
        }

        return null;
    }

    /**
     * Opens the page for jumpType, falling back to the first level that is still empty. Example:
     * JUMP_DISTRICT with province 山东省 and an empty city opens the city page, because districts
     * cannot be listed without a city. Each page receives the names it reads as extras under the
     * BUNDLE_PRIVINCE, BUNDLE_CITY and BUNDLE_DISTRICT keys.
     */
    public static void launch(BaseActivity context, String province, String city, String district, JUMPPAGE jumpType){
        Intent intent;
        switch (jumpType){
            case JUMP_PROVINCE:
                intent = new Intent(context, SelectProvinceActivity.class);
                intent.putExtra("BUNDLE_PRIVINCE", province);
                context.startActivity(intent);
                break;

            case JUMP_CITY:
                if(TextUtils.isEmpty(province)){
                    intent = new Intent(context, SelectProvinceActivity.class);
                    intent.putExtra("BUNDLE_PRIVINCE", province);
                    context.startActivity(intent);
                }else{
                    intent = new Intent(context, SelectCityActivity.class);
                    intent.putExtra("BUNDLE_PRIVINCE", province);
                    intent.putExtra("BUNDLE_CITY", city);
                    context.startActivity(intent);
                }
                break;

            case JUMP_DISTRICT:
                if(TextUtils.isEmpty(province)){
                    intent = new Intent(context, SelectProvinceActivity.class);
                    intent.putExtra("BUNDLE_PRIVINCE", province);
                    context.startActivity(intent);
                }else if(TextUtils.isEmpty(city)){
                    intent = new Intent(context, SelectCityActivity.class);
                    intent.putExtra("BUNDLE_PRIVINCE", province);
                    intent.putExtra("BUNDLE_CITY", city);
                    context.startActivity(intent);
                }else{
                    intent = new Intent(context, SelectDistrictActivity.class);
                    intent.putExtra("BUNDLE_PRIVINCE", province);
                    intent.putExtra("BUNDLE_CITY", city);
                    intent.putExtra("BUNDLE_DISTRICT", district);
                    context.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Synchronized, so concurrent first calls build only one instance. The first call does the
     * full JSON read, and the pages shown here call it inside a BackgroundTask.
     */
    public static synchronized AddressManager getInstance() {
        if (instance == null) {
            instance = new AddressManager();
        }
        return instance;
    }

    /**
     * Returns the held list itself, not a copy; the pages shown only read it.
     */
    public ArrayList<ProvinceModel> getProvinces() {
        return provinces;
    }

}
