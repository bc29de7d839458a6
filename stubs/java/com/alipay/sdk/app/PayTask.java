// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no payment service exists here, so every payment is
// answered as not paid (resultStatus "4000"), never as paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付服务在此不可用");
        return result;
    }
}
