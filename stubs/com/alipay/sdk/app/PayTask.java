// Stand-in for the Alipay SDK (not served by any registry). Payment is a service that is not
// rebuilt: payV2 never pays and answers with the "cancelled" status 6001, never "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK's call (the code runs it off the main thread); the order stays unpaid. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "支付宝支付不可用");
        result.put("result", "");
        return result;
    }
}
