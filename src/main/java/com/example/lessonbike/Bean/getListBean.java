/*
 * Holds a guide list result: an int status code, a message and a DataBean whose list carries
 * ListBean entries. Each entry has a date and a time, a guide type id and name, an id, title, the
 * poster's user id, nickname and head, a reward, an int status and content. Entries are built
 * through one twelve-argument positional constructor and read through getters.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class getListBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public getListBean(int statusCode, String message, DataBean data) {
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
         * Nothing in this class assigns list, so it is null unless set from outside; getList
         * returns the same reference.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * date and time are separate strings with no format enforced, so combining or ordering
             * them is left to the caller.
             */
            private String date;
            /**
             * guideTypeId is a String here but an int in addgetTypeBean's TypeListBean, so
             * comparing the two needs a conversion.
             */
            private String guideTypeId;
            private String guideTypeName;
            private String id;
            private String time;
            private String title;
            private String userId;
            private String nickName;
            private String head;
            /**
             * reward is text, so it needs parsing before any sum or comparison.
             */
            private String reward;
            /**
             * status is the only int in the entry.
             */
            private int status;
            private String content;

            /**
             * Ten Strings come before the int status and one String after it; any swap among the
             * Strings compiles and silently misplaces a value.
             */
            public ListBean(String date, String guideTypeId, String guideTypeName, String id, String time, String title, String userId, String nickName, String head, String reward, int status, String content) {
                this.date = date;
                this.guideTypeId = guideTypeId;
                this.guideTypeName = guideTypeName;
                this.id = id;
                this.time = time;
                this.title = title;
                this.userId = userId;
                this.nickName = nickName;
                this.head = head;
                this.reward = reward;
                this.status = status;
                this.content = content;
            }

            public String getDate() {
                return date;
            }

            public String getGuideTypeId() {
                return guideTypeId;
            }

            public String getGuideTypeName() {
                return guideTypeName;
            }

            public String getId() {
                return id;
            }

            public String getTime() {
                return time;
            }

            public String getTitle() {
                return title;
            }

            public String getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHead() {
                return head;
            }

            public String getReward() {
                return reward;
            }

            public int getStatus() {
                return status;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
