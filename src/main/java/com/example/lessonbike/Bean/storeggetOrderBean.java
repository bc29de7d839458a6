/*
 * Holds a status code, a message and data for one order: pic, name, price, delivery and total, all
 * as text.
 */
package com.example.lessonbike.Bean;

public class storeggetOrderBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public storeggetOrderBean(int statusCode, String message, DataBean data) {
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

        private String pic;
        private String name;
        private String price;
        private String delivery;
        /**
         * Stored exactly as given. Nothing here computes the total from price and delivery or
         * checks that they agree.
         */
        private String total;

        public String getPic() {
            return pic;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getDelivery() {
            return delivery;
        }

        public String getTotal() {
            return total;
        }
    }
}
