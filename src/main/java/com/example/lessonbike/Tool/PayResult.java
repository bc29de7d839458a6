/*
 * Wraps the map returned by an Alipay payment call and keeps its status, result and memo strings
 * for the caller to check.
 */
package com.example.lessonbike.Tool;

import java.util.Map;

/**
 * Result of PayTask.payV2; resultStatus "9000" means paid.
 */
public class PayResult {

    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        // A key missing from the map leaves the matching field null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
