/*
 * Builds the entrance call with the device id from DeviceIdUtils appended as the aid query
 * parameter; it uses ApiRequest's default method.
 */
package com.telrivel.peacantdoctor.user.api;

import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.utils.DeviceIdUtils;

/**
 * 入口请求
 */

public class EntranceRequest extends ApiRequest {

    public EntranceRequest() {
        super("http://www.apphost.example/entrance?aid=" + DeviceIdUtils.getDeviceId());
    }
}
