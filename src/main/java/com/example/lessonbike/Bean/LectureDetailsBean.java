/*
 * Holds a single lecture detail: an int status code, a message and one DataBean record, not a
 * list. The record has no constructor or setters, so within this file its fields only carry Java
 * defaults, null for every String and for pics and 0 for the three ints, until something outside
 * the class assigns them. The getters return the stored values directly.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class LectureDetailsBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public LectureDetailsBean(int statusCode, String message, DataBean data) {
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

    /**
     * A single detail record; its twenty-two fields are read only through getters, and no code
     * here sets any of them.
     */
    public static class DataBean {

        private String id;
        private String userId;
        private String title;
        /**
         * type, joinStatus and verifiedStatus are ints, so an unset value reads as 0 and cannot be
         * told apart from an explicit 0.
         */
        private int type;
        /**
         * nowNum, fee, vipFee and vipCoinNum are kept as text, so counts and prices need parsing
         * before arithmetic.
         */
        private String nowNum;
        private int joinStatus;
        private String fee;
        private String vipFee;
        private String vipCoinNum;
        private String content;
        private String startTime;
        private String endTime;
        private String nickName;
        private String tel;
        private String email;
        private String head;
        private int verifiedStatus;
        /**
         * getPics returns this list itself and it may be null, so check for null before iterating
         * it.
         */
        private List<String> pics;
        /**
         * The four share fields are returned exactly as stored; shareTitle1 and shareIcon1 keep
         * their trailing digit in the getter names too.
         */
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

        public int getType() {
            return type;
        }

        public String getNowNum() {
            return nowNum;
        }

        public int getJoinStatus() {
            return joinStatus;
        }

        public String getFee() {
            return fee;
        }

        public String getVipFee() {
            return vipFee;
        }

        public String getVipCoinNum() {
            return vipCoinNum;
        }

        public String getContent() {
            return content;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getNickName() {
            return nickName;
        }

        public String getTel() {
            return tel;
        }

        public String getEmail() {
            return email;
        }

        public String getHead() {
            return head;
        }

        public int getVerifiedStatus() {
            return verifiedStatus;
        }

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
