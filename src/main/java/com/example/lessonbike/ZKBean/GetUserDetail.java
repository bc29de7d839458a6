/*
 * Maps the own-profile reply: a status code, a message and a DataBean with the name, counts,
 * balance, verification state, education, school, company and phone. DataBean has no constructor
 * or setters, so its fields are set only by reflection, as a JSON mapper does. Each getter returns
 * the stored value as it is.
 */
package com.example.lessonbike.ZKBean;

/**
 * Reply of cmg/user/getUserDetail (the logged-in user's own profile).
 */
public class GetUserDetail {

    private int statusCode;
    private String message;
    private DataBean data;

    public GetUserDetail(int statusCode, String message, DataBean data) {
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
         * Counts and the balance arrive as text, not numbers, so parse them before arithmetic, and
         * expect null for any key that is never set.
         */
        private String coinNum;
        private String attentionNum;
        private String fansNum;
        private String introduction;
        private String head;
        private String money;
        /**
         * verifiedStatus is the only int here, and it stays 0 when unset.
         */
        private int verifiedStatus;
        private String education;
        private String school;
        private String company;
        private String tel;

        public String getNickName() {
            return nickName;
        }

        public String getCoinNum() {
            return coinNum;
        }

        public String getAttentionNum() {
            return attentionNum;
        }

        public String getFansNum() {
            return fansNum;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getHead() {
            return head;
        }

        public String getMoney() {
            return money;
        }

        public int getVerifiedStatus() {
            return verifiedStatus;
        }

        public String getEducation() {
            return education;
        }

        public String getSchool() {
            return school;
        }

        public String getCompany() {
            return company;
        }

        public String getTel() {
            return tel;
        }
    }
}
