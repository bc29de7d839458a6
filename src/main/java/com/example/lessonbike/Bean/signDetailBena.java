/*
 * Holds a status code, a message and a data part with a list of SignStatusBean entries. Each entry
 * gives a day as text plus status, weekend and today as ints.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class signDetailBena {

    private int statusCode;
    private String message;
    private DataBean data;

    public signDetailBena(int statusCode, String message, DataBean data) {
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

        private List<SignStatusBean> signStatus;

        public List<SignStatusBean> getSignStatus() {
            return signStatus;
        }

        /**
         * Has no constructor or setters, so it gets the default no-argument constructor. Its four
         * fields keep their defaults, null for day and 0 for the ints, unless they are set from
         * outside this class.
         */
        public static class SignStatusBean {

            private String day;
            private int status;
            private int weekend;
            private int today;

            public String getDay() {
                return day;
            }

            public int getStatus() {
                return status;
            }

            public int getWeekend() {
                return weekend;
            }

            public int getToday() {
                return today;
            }
        }
    }
}
