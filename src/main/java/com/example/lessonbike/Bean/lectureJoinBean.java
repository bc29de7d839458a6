/*
 * Holds a status code, a message and a data part listing ListBean entries with a goods count, id,
 * name, prices, picture, status and a second statusCode. Entries are set once through the
 * constructor and read through getters.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class lectureJoinBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public lectureJoinBean(int statusCode, String message, DataBean data) {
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
         * Null unless it is assigned from outside this class; getList returns the stored list
         * itself.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String goodsNum;
            private String id;
            private String name;
            /**
             * orderPrice and price are two separate text values. Nothing here relates them to each
             * other or checks that they are numeric.
             */
            private String orderPrice;
            private String pic;
            private String status;
            /**
             * Separate from the bean's int statusCode: this one belongs to each entry and is a
             * String. So getStatusCode() on the bean and on a list entry return different things,
             * of different types.
             */
            private String statusCode;
            private String price;

            public ListBean(String goodsNum, String id, String name, String orderPrice, String pic, String status, String statusCode, String price) {
                this.goodsNum = goodsNum;
                this.id = id;
                this.name = name;
                this.orderPrice = orderPrice;
                this.pic = pic;
                this.status = status;
                this.statusCode = statusCode;
                this.price = price;
            }

            public String getGoodsNum() {
                return goodsNum;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getOrderPrice() {
                return orderPrice;
            }

            public String getPic() {
                return pic;
            }

            public String getStatus() {
                return status;
            }

            public String getStatusCode() {
                return statusCode;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
