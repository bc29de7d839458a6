/*
 * Holds the parsed reply as plain objects: the outer object carries the status code, message and a
 * DataBean, whose list holds one ListBean per entry with its author, text and picture addresses.
 * Values are set once, through the constructors or, for DataBean, which has neither constructor
 * nor setters, by reflection as a JSON mapper does. Every getter returns the stored value as it
 * is, so nothing is copied or checked.
 */
package com.example.lessonbike.ZKBean;

import java.util.List;

/**
 * Reply of cmg/guide/getDemandInfoList (questions and answers of a guide request), read by AnswerActivity.
 */
public class GetDemandInfoBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public GetDemandInfoBean(int statusCode, String message, DataBean data) {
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

        private int userStatus;
        /**
         * Returned as stored and null when never set, so callers check it before iterating.
         */
        private List<ListBean> list;

        public int getUserStatus() {
            return userStatus;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String content;
            /**
             * Ids and user ids are text here, not numbers, so compare them with equals.
             */
            private String id;
            private String time;
            /**
             * type is a plain int with no named values here; an unset value stays 0.
             */
            private int type;
            private String nickName;
            private String userId;
            private String head;
            private List<String> pics;

            public ListBean(String content, String id, String time, int type, String nickName, String userId, String head, List<String> pics) {
                this.content = content;
                this.id = id;
                this.time = time;
                this.type = type;
                this.nickName = nickName;
                this.userId = userId;
                this.head = head;
                this.pics = pics;
            }

            public String getContent() {
                return content;
            }

            public String getId() {
                return id;
            }

            public String getTime() {
                return time;
            }

            public int getType() {
                return type;
            }

            public String getNickName() {
                return nickName;
            }

            public String getUserId() {
                return userId;
            }

            public String getHead() {
                return head;
            }

            public List<String> getPics() {
                return pics;
            }
        }
    }
}
