package com.telrivel.peacantdoctor.pay;

import java.util.Map;

/**
 * The result map of an Alipay payment. resultStatus is "9000" paid, "8000" or "6004" pending,
 * "4000" failed, "6001" cancelled, "6002" network error.
 */
public class PayResult {
    private String resultStatus = "";

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null && rawResult.get("resultStatus") != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
