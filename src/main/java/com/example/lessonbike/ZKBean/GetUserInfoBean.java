/*
 * Maps another user's profile reply: a status code, a message and a DataBean with the name,
 * follower and following counts, education, introduction, avatar and two int states. DataBean has
 * no constructor or setters, so reflection fills it, as a JSON mapper does. Getters return the
 * stored values unchanged.
 */
package com.example.lessonbike.ZKBean;

/**
 * Reply of cmg/user/getUserInfo (another user's profile as the viewer sees it).
 */
public class GetUserInfoBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public GetUserInfoBean(int statusCode, String message, DataBean data) {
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

        private String nickName;
        /**
         * Both counts are text here, so parse them before arithmetic.
         */
        private String fansNum;
        private String attentionNum;
        private String education;
        private String introduction;
        /**
         * educationStatus and attentionStatus are plain ints with no named values, and each stays
         * 0 when unset.
         */
        private int educationStatus;
        private String head;
        private int attentionStatus;

        public String getNickName() {
            return nickName;
        }

        public String getFansNum() {
            return fansNum;
        }

        public String getAttentionNum() {
            return attentionNum;
        }

        public String getEducation() {
            return education;
        }

        public String getIntroduction() {
            return introduction;
        }

        public int getEducationStatus() {
            return educationStatus;
        }

        public String getHead() {
            return head;
        }

        public int getAttentionStatus() {
            return attentionStatus;
        }
    }
}
