package com.telrivel.peacantdoctor.user.ui;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.user.model.ExpertTypeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of the expert type list (need=experttype): fills the type list of ExpertTypeActivity.
 */
class ExpertTypeLoadCallback extends ApiResponse {
    private final ExpertTypeActivity activity;
    private final ArrayList<ExpertTypeItem> items = new ArrayList<>();

    ExpertTypeLoadCallback(ExpertTypeActivity activity) {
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
        JSONArray list = body.optJSONArray("experttype");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                items.add(new ExpertTypeItem(list.optJSONObject(i)));
            }
        }
    }

    @Override
    public void showMessage(String message, boolean fromCache) {
        super.showMessage(message, fromCache);
        activity.hideLoading();
        if (errNo == 0) {
            activity.typeList.clear();
            activity.typeList.addAll(items);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
