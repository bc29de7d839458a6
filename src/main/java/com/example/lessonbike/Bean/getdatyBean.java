/*
 * Carries a status code, a message and a data part with a list of entries, each holding one int,
 * daty.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class getdatyBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public getdatyBean(int statusCode, String message, DataBean data) {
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

        private List<TypeListBean> typeList;

        public List<TypeListBean> getTypeList() {
            return typeList;
        }

        public static class TypeListBean {

            /**
             * No constructor or setter assigns this, so it reads 0 unless it is filled from
             * outside this class.
             */
            private int daty;

            public int getDaty() {
                return daty;
            }
        }
    }
}
