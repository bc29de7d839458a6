package com.example.lessonbike;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.TestBackend;

/**
 * Test-only: makes the Alipay stand-in answer paid (resultStatus 9000) and tells the backend stand-in the order
 * was paid, as the payment service would. Used with {@code @Config(shadows = ShadowPayTask.class)}.
 */
@Implements(PayTask.class)
public class ShadowPayTask {
    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Matcher order = Pattern.compile("out_trade_no=([^&]+)").matcher(orderInfo);
        Map<String, String> result = new HashMap<>();
        boolean paid = order.find() && TestBackend.get().store().markPaid(order.group(1));
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
