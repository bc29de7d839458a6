/*
 * Holds a round table list result: an int status code, a message and a DataBean whose list carries
 * ListBean entries. Each entry has ten text fields: id, title, content, a num count, time, the
 * poster's nickname, user id, verified status, type id and head. Entries are filled through one
 * positional constructor and read through getters.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class RoundTableBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public RoundTableBean(int statusCode, String message, DataBean data) {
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
         * No code here assigns list, so it is null unless set from outside; getList hands out this
         * same reference.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String id;
            private String title;
            private String content;
            /**
             * num is kept as a string, so numeric sorting or totals need parsing first.
             */
            private String num;
            private String time;
            private String nickName;
            private String userId;
            /**
             * verifiedStatus and typeId are strings here, matching KnowledgeBean's entries but not
             * the int verifiedStatus used elsewhere.
             */
            private String verifiedStatus;
            private String typeId;
            private String head;

            /**
             * Ten String parameters with head last, an order that differs from KnowledgeBean's
             * constructor, so a swapped argument compiles silently and fills the wrong field.
             */
            public ListBean(String id, String title, String content, String num, String time, String nickName, String userId, String verifiedStatus, String typeId, String head) {
                this.id = id;
                this.title = title;
                this.content = content;
                this.num = num;
                this.time = time;
                this.nickName = nickName;
                this.userId = userId;
                this.verifiedStatus = verifiedStatus;
                this.typeId = typeId;
                this.head = head;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getNum() {
                return num;
            }

            public String getTime() {
                return time;
            }

            public String getNickName() {
                return nickName;
            }

            public String getUserId() {
                return userId;
            }

            public String getVerifiedStatus() {
                return verifiedStatus;
            }

            public String getTypeId() {
                return typeId;
            }

            public String getHead() {
                return head;
            }
        }
    }
}
