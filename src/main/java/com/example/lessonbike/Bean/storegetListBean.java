/*
 * Holds a status code, a message and a data part listing entries with name, pic, id and price, all
 * strings set through the constructor.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class storegetListBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public storegetListBean(int statusCode, String message, DataBean data) {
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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String name;
            private String pic;
            private String id;
            /**
             * Kept as text, so sorting or totalling needs parsing first. Compared as strings,
             * "100" sorts before "20".
             */
            private String price;

            /**
             * Takes four Strings in the order name, pic, id, price; a swapped argument compiles
             * and lands in the wrong field.
             */
            public ListBean(String name, String pic, String id, String price) {
                this.name = name;
                this.pic = pic;
                this.id = id;
                this.price = price;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public String getId() {
                return id;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
