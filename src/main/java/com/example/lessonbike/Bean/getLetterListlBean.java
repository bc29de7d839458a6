/*
 * Holds a letter list result: an int status code, a message and a DataBean whose list carries
 * ListBean entries of content, nickname and time, each built through a three-argument constructor.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class getLetterListlBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public getLetterListlBean(int statusCode, String message, DataBean data) {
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
         * No code here assigns list, so getList returns null unless the field is set from outside.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String content;
            private String nickName;
            private String time;

            /**
             * All three parameters are Strings in the order content, nickName, time; a swap
             * compiles and stores text in the wrong field.
             */
            public ListBean(String content, String nickName, String time) {
                this.content = content;
                this.nickName = nickName;
                this.time = time;
            }

            public String getContent() {
                return content;
            }

            public String getNickName() {
                return nickName;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
