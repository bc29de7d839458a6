/*
 * Holds a status code, a message and a data part listing address entries, each with an id,
 * address, tel and name as text.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class storeggetAddressListBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public storeggetAddressListBean(int statusCode, String message, DataBean data) {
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

        /**
         * Has no constructor or setters, so its fields stay null unless they are set from outside
         * this class; callers should guard against null before showing them.
         */
        public static class ListBean {

            private String id;
            private String address;
            private String tel;
            private String name;

            public String getId() {
                return id;
            }

            public String getAddress() {
                return address;
            }

            public String getTel() {
                return tel;
            }

            public String getName() {
                return name;
            }
        }
    }
}
