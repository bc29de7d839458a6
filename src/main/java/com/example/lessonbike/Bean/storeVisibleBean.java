/*
 * Holds a status code, a message and a data part with a single int status.
 */
package com.example.lessonbike.Bean;

public class storeVisibleBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public storeVisibleBean(int statusCode, String message, DataBean data) {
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
         * Nothing in this class sets it, so a DataBean that is not filled from outside reads
         * status 0.
         */
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
