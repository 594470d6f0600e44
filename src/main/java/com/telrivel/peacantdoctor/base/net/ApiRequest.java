/*
 * Collects the form parameters, caching flags and header data for one POST call, which
 * NetworkManager reads through the package-private getters. buildUrl joins the base URL with the
 * URL-encoded parameters. That string is used only as the request's identity for duplicate
 * detection and cancellation, while the call itself goes to the base URL with the parameters in
 * the body. Each call to buildHeaders gathers device, version, location and session values into a
 * single X-NONGYS header. ParamBuilder does the query encoding for both.
 */
package com.telrivel.peacantdoctor.base.net;

import android.text.TextUtils;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.baidumap.LocationInfo;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.DeviceIdUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ApiRequest {

    private final String baseUrl;
    /**
     * addParam drops empty keys and null values, so every entry here has a non-empty key and a
     * non-null value, which URLEncoder.encode in buildQuery needs.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * The same map is returned on every buildHeaders call, and each call replaces its X-NONGYS
     * entry.
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * Nothing here changes it after construction, so the retry policy in NetworkManager gets 0
     * retries.
     */
    private int retryCount = 0;
    /**
     * Handed to CachedRequestTask.onData together with each network response.
     */
    private boolean cacheResponse = false;
    /**
     * When true, NetworkManager.request reads the cache on a background task and hands that data
     * over before it queues the network call.
     */
    private boolean cacheFirst = false;

    public ApiRequest(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ApiRequest setCacheFirst(boolean cacheFirst) {
        this.cacheFirst = cacheFirst;
        return this;
    }

    // Client information is sent as a query string in the X-NONGYS header
    Map<String, String> buildHeaders() {
        // Values go through ParamBuilder.add, so a null value such as an unknown city or an absent
        // token leaves that key out entirely. An empty string is still sent, as "key=".
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.add("aid", DeviceIdUtils.getDeviceId());
        paramBuilder.add("ver", DensityUtils.getVersionName(PDApplication.getAppContext()));
        paramBuilder.add("sys", DensityUtils.getSystemVersion());
        paramBuilder.add("fr", "android");
        paramBuilder.add("um", DensityUtils.getUmId());
        paramBuilder.add("province", LocationInfo.getInstance().province);
        paramBuilder.add("city", LocationInfo.getInstance().city);
        paramBuilder.add("district", LocationInfo.getInstance().district);
        paramBuilder.add("vc", DensityUtils.getVersionCode(PDApplication.getAppContext()) + "");
        paramBuilder.add("nongysid", UserManager.getInstance().getNongySid());
        paramBuilder.add("token", UserManager.getInstance().getToken());
        // false omits the leading '?'. For example, if only fr were set, the header value would be
        // "fr=android".
        String headerData = paramBuilder.buildQuery(false);
        headers.put("X-NONGYS", headerData);
        return headers;
    }

    /**
     * Returns silently for an empty key or a null value, and a repeated key overwrites the earlier
     * value.
     */
    public void addParam(String key, String value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        params.put(key, value);
    }

    public ApiRequest setCacheResponse(boolean cacheResponse) {
        this.cacheResponse = cacheResponse;
        return this;
    }

    Map<String, String> getParams() {
        return params;
    }

    /**
     * For example, base "/api" with a=1 gives "/api?a=1", and with no params it gives "/api?",
     * because toQueryString always adds '?'.
     */
    public String buildUrl() {
        return baseUrl + new ParamBuilder(params).toQueryString();
    }

    /**
     * Always POST, so Volley sends getParams as the request body rather than in the URL.
     */
    public int getMethod() {
        return Request.Method.POST;
    }

    int getRetryCount() {
        return retryCount;
    }

    /**
     * NetworkManager treats 0 as Volley's default form body and 1 as an encrypted body with a
     * decrypted response. This class always returns 0.
     */
    public int getEncodeType() {
        return 0;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    boolean isCacheFirst() {
        return cacheFirst;
    }

    boolean isCacheResponse() {
        return cacheResponse;
    }

    /**
     * Builds key=value pairs with values URL-encoded as UTF-8 and keys left raw. Pairs follow the
     * map's iteration order, which a HashMap does not fix.
     */
    public static class ParamBuilder {

        private Map<String, String> params;

        public ParamBuilder() {
            params = new HashMap<>();
        }

        /**
         * Keeps the given map itself, so anything added through this builder lands in the caller's
         * map.
         */
        public ParamBuilder(Map<String, String> params) {
            this.params = params;
        }

        /**
         * A non-string value is stored through toString, so add("vc", 12) stores "12".
         */
        private ParamBuilder putIfPresent(String key, Object value) {
            if (!TextUtils.isEmpty(key) && value != null) {
                params.put(key, value.toString());
            }
            return this;
        }

        public ParamBuilder add(String key, Object value) {
            putIfPresent(key, value);
            return this;
        }

        public String toQueryString() {
            return buildQuery(true);
        }

        /**
         * head true prefixes '?', and index decides whether '&' goes before a pair. Example: {a:
         * "x y", b: "1"} iterated in that order gives "?a=x+y&b=1".
         */
        public String buildQuery(boolean head) {
            StringBuilder builder = new StringBuilder();
            if (head) {
                builder.append("?");
            }
            int index = 0;
            for (String s : params.keySet()) {
                String value;
                try {
                    value = URLEncoder.encode(params.get(s), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    value = params.get(s);
                }
                if (index != 0) {
                    builder.append("&");
                }
                builder.append(s);
                builder.append("=");
                builder.append(value);
                index++;
            }
            return builder.toString();
        }
    }
}
