/*
 * Holds a status code, a message and a data part listing message entries. Each entry has an int
 * id, status and type, plus content, messageId and time as text, all set through the constructor.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class mesgetListBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public mesgetListBean(int statusCode, String message, DataBean data) {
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

            /**
             * id is an int while messageId is a String; they are separate values, and this class
             * does not tie one to the other.
             */
            private int id;
            private String content;
            private String messageId;
            /**
             * status and type are raw ints. No constants or range checks are defined here, so any
             * int passed to the constructor is stored as given.
             */
            private int status;
            private int type;
            private String time;

            public ListBean(int id, String content, String messageId, int status, int type, String time) {
                this.id = id;
                this.content = content;
                this.messageId = messageId;
                this.status = status;
                this.type = type;
                this.time = time;
            }

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getMessageId() {
                return messageId;
            }

            public int getStatus() {
                return status;
            }

            public int getType() {
                return type;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
