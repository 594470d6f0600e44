package com.telrivel.peacantdoctor.eshop.ui;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.eshop.model.SelfitemModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one page of the items the user owns from "list"; page 0 replaces the rows.
 */
class SelfItemLoadCallback extends ApiResponse {
    private final SelfitemActivity activity;
    private final int pageIndex;
    private final int pageSize;
    private final ArrayList<Object> items = new ArrayList<>();

    SelfItemLoadCallback(SelfitemActivity activity, int pageIndex, int pageSize) {
        this.activity = activity;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public void onError(VolleyError volleyError) {
        super.onError(volleyError);
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
        super.parseBody(body, fromCache);
        JSONArray list = body.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                items.add(new SelfitemModel(list.optJSONObject(i)));
            }
        }
    }

    @Override
    public void showMessage(String msg, boolean fromCache) {
        super.showMessage(msg, fromCache);
        if (errNo == 0) {
            activity.adapter.loadPage(pageIndex == 0, pageSize, activity.refreshLayout, items);
        } else {
            activity.refreshLayout.setRefreshing(false);
        }
    }
}
