package com.telrivel.peacantdoctor.user.ui;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.user.model.SignDetailItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of the sign-in details: fills the list of SignDetailActivity.
 */
class SignDetailCallback extends ApiResponse {
    private final SignDetailActivity activity;
    private final ArrayList<SignDetailItem> items = new ArrayList<>();

    SignDetailCallback(SignDetailActivity activity) {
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
        JSONArray list = body.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                items.add(new SignDetailItem(list.optJSONObject(i)));
            }
        }
    }

    @Override
    public void showMessage(String message, boolean fromCache) {
        super.showMessage(message, fromCache);
        activity.hideLoading();
        if (errNo == 0) {
            activity.items.clear();
            activity.items.addAll(items);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
