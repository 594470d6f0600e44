/*
 * Receives the slider-captcha result from page script through a DSBridge JavaScript interface,
 * parses it as JSON and posts an ErrorEvent on the default EventBus.
 */
package com.telrivel.peacantdoctor.user.api;

import android.webkit.JavascriptInterface;

import com.telrivel.peacantdoctor.user.event.ErrorEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滑块校验javascript脚本桥梁
 */

public class CaptchaBridge {

    /**
     * 滑块返回内容
     */
    @JavascriptInterface
    public void spinVcodeValidate(Object msgFromJS, wendu.dsbridge.CompletionHandler completionHandler) throws JSONException {
        // Missing fields default to 0 and "", e.g. {"errNo":0} posts ErrorEvent(0, ""); non-JSON
        // input throws JSONException before any event is posted or the completion is called.
        JSONObject return_obj = new JSONObject(String.valueOf(msgFromJS));
        EventBus.getDefault().post(new ErrorEvent(return_obj.has("errNo") ? return_obj.getInt("errNo") : 0,
                    return_obj.has("errmsg") ? return_obj.getString("errmsg") : ""));
        // Completes the JS call by echoing the input with a suffix appended.
        completionHandler.complete(msgFromJS + " [ asyn call]");
    }
}
