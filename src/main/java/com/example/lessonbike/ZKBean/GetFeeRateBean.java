/*
 * Wraps the fee rate reply: a status code, a message and a DataBean with one rate string.
 */
package com.example.lessonbike.ZKBean;

/**
 * Reply of cmg/money/feeRate, read by MyWithdrawalActivity.
 */
public class GetFeeRateBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public GetFeeRateBean(int statusCode, String message, DataBean data) {
        this.statusCode = statusCode;
        this.message = message;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The rate is text, so parse it before using it in any calculation; it is null when unset.
         */
        private String rate;

        public String getRate() {
            return rate;
        }
    }
}
