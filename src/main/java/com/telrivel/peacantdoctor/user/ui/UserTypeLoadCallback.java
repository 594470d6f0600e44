package com.telrivel.peacantdoctor.user.ui;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.user.model.UserType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of the user type list (need=uroles): fills the type list of UserTypeActivity.
 */
class UserTypeLoadCallback extends ApiResponse {
    private final UserTypeActivity activity;
    private final ArrayList<UserType> items = new ArrayList<>();

    UserTypeLoadCallback(UserTypeActivity activity) {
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
        JSONArray list = body.optJSONArray("uroles");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                items.add(new UserType(list.optJSONObject(i)));
            }
        }
    }

    @Override
    public void showMessage(String message, boolean fromCache) {
        super.showMessage(message, fromCache);
        activity.hideLoading();
        if (errNo == 0) {
            activity.userTypes.clear();
            activity.userTypes.addAll(items);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
