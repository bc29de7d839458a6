/*
 * Holds an order creation result: an int status code, a message and a DataBean carrying one
 * orderstr string.
 */
package com.example.lessonbike.Bean;

public class createGoodsOrderBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public createGoodsOrderBean(int statusCode, String message, DataBean data) {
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
         * There is no constructor or setter, so orderstr stays null unless assigned from outside,
         * and getOrderstr returns it unchanged.
         */
        private String orderstr;

        public String getOrderstr() {
            return orderstr;
        }
    }
}
