/*
 * Holds a status code, a message and a data part listing entries that each carry content, head and
 * nick name text, set once through the constructor.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class storegetEvaluatesBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public storegetEvaluatesBean(int statusCode, String message, DataBean data) {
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
         * Null unless it is assigned from outside this class; getList returns this same list
         * object.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String content;
            private String head;
            private String nickName;

            /**
             * Takes three Strings in the order content, head, nickName. Swapping any two still
             * compiles but mislabels the data, so call sites must keep this order.
             */
            public ListBean(String content, String head, String nickName) {
                this.content = content;
                this.head = head;
                this.nickName = nickName;
            }

            public String getContent() {
                return content;
            }

            public String getHead() {
                return head;
            }

            public String getNickName() {
                return nickName;
            }
        }
    }
}
