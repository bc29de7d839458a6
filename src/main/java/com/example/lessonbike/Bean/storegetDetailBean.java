/*
 * Holds a status code, a message and data for one item: name, price, standard and delivery as
 * text, plus a list of picture strings.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class storegetDetailBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public storegetDetailBean(int statusCode, String message, DataBean data) {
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

        private String name;
        private String price;
        private String standard;
        private String delivery;
        /**
         * Null unless it is assigned from outside this class. getPics returns the stored list
         * itself, so callers should check for null before looping over it.
         */
        private List<String> pics;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getStandard() {
            return standard;
        }

        public String getDelivery() {
            return delivery;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
