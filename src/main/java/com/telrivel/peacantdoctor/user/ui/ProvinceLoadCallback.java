package com.telrivel.peacantdoctor.user.ui;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.user.model.ExpertQuyuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of the province list (need=provinces): fills the area list of ExpertQuyuActivity.
 */
class ProvinceLoadCallback extends ApiResponse {
    private final ExpertQuyuActivity activity;
    private final ArrayList<ExpertQuyuItem> items = new ArrayList<>();

    ProvinceLoadCallback(ExpertQuyuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(VolleyError error) {
        activity.hideLoading();
        super.onError(error);
    }

    @Override
    public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
        super.parseBody(body, fromCache);
        JSONArray list = body.optJSONArray("provinces");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                items.add(new ExpertQuyuItem(list.optJSONObject(i)));
            }
        }
    }

    @Override
    public void showMessage(String message, boolean fromCache) {
        super.showMessage(message, fromCache);
        activity.hideLoading();
        if (errNo == 0) {
            activity.itemList.clear();
            activity.itemList.addAll(items);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
