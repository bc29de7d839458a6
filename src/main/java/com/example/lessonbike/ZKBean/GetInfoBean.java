/*
 * Wraps a membership reply: a status code, a message and a DataBean with an int vip state and a
 * day count.
 */
package com.example.lessonbike.ZKBean;

/**
 * Reply of cmg/vip/getInfo, read by MemberManagementActivity.
 */
public class GetInfoBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public GetInfoBean(int statusCode, String message, DataBean data) {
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

        private int vipStatus;
        /**
         * days is text, not a number, and stays null if nothing sets it; parse it before counting.
         */
        private String days;

        public int getVipStatus() {
            return vipStatus;
        }

        public String getDays() {
            return days;
        }
    }
}
