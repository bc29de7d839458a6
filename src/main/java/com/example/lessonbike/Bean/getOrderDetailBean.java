/*
 * Holds a single order detail: an int status code, a message and one DataBean record covering the
 * goods, the receiver, prices, the order number, the payment type and the delivery details. The
 * record's fifteen String fields have no constructor or setters, so they stay null until assigned
 * from outside, and each getter returns its field unchanged.
 */
package com.example.lessonbike.Bean;

public class getOrderDetailBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public getOrderDetailBean(int statusCode, String message, DataBean data) {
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

    /**
     * A single order record with no constructor, so nothing in this class sets any of its fields.
     */
    public static class DataBean {

        private String pic;
        private String receiverName;
        private String receiverTel;
        private String receiverAddress;
        private String goodsName;
        /**
         * goodsPrice, goodsNum, delivery and orderPrice are strings, so checking that the prices
         * add up needs parsing, and an empty or non-numeric value fails at that parse.
         */
        private String goodsPrice;
        private String goodsNum;
        private String delivery;
        private String orderPrice;
        private String orderNo;
        /**
         * payType is kept as text, with no set of allowed values enforced here.
         */
        private String payType;
        /**
         * deliverCompany, deliverNo and deliverTime are null until assigned, so read them with a
         * null check.
         */
        private String deliverCompany;
        private String deliverNo;
        private String time;
        private String deliverTime;

        public String getPic() {
            return pic;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public String getReceiverTel() {
            return receiverTel;
        }

        public String getReceiverAddress() {
            return receiverAddress;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public String getDelivery() {
            return delivery;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getPayType() {
            return payType;
        }

        public String getDeliverCompany() {
            return deliverCompany;
        }

        public String getDeliverNo() {
            return deliverNo;
        }

        public String getTime() {
            return time;
        }

        public String getDeliverTime() {
            return deliverTime;
        }
    }
}
