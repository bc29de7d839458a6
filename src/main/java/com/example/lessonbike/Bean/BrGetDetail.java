/*
 * Holds a server reply made of a status code, a message and a DataBean with the fields id, userId,
 * title, content, time, nickName, head, dzNum, rewardNum, pics and four share fields. The outer
 * fields are set only through the constructor. DataBean has getters only, so its private fields
 * can be set only by reflection, such as a JSON mapper, and otherwise stay null or 0.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class BrGetDetail {

    /**
     * A primitive int, so it reads as 0 rather than null when never set.
     */
    private int statusCode;
    private String message;
    private DataBean data;

    /**
     * The only way to set the outer fields, since there are no setters.
     */
    public BrGetDetail(int statusCode, String message, DataBean data) {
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

        private String id;
        private String userId;
        private String title;
        private String content;
        private String time;
        private String nickName;
        private String head;
        /**
         * A primitive, so an absent value reads as 0 rather than null.
         */
        private int dzNum;
        /**
         * Kept as text, unlike the int dzNum, so numeric use needs parsing.
         */
        private String rewardNum;
        private List<String> pics;
        private String shareType;
        private String shareTitle1;
        private String shareContent;
        private String shareIcon1;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHead() {
            return head;
        }

        public int getDzNum() {
            return dzNum;
        }

        public String getRewardNum() {
            return rewardNum;
        }

        /**
         * Returns the field itself: null if never set, and otherwise the same list object, not a
         * copy.
         */
        public List<String> getPics() {
            return pics;
        }

        public String getShareType() {
            return shareType;
        }

        public String getShareTitle1() {
            return shareTitle1;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getShareIcon1() {
            return shareIcon1;
        }
    }
}
