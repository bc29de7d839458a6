/*
 * Holds a single project detail: an int status code, a message and one DataBean record. The
 * record's twenty-six fields have no constructor or setters, so in this file they only hold
 * defaults, null for the Strings and pics and 0 for the two ints, until assigned from outside the
 * class. Every value, including prices, coin counts and salary, comes back through a plain getter
 * with no conversion.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class ProjectDetailBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public ProjectDetailBean(int statusCode, String message, DataBean data) {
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
     * A single project record; no code here creates it or writes any of its fields.
     */
    public static class DataBean {

        private String id;
        /**
         * Spelled userid with a lower-case i, and its getter is getUserid, unlike the userId field
         * in the other records.
         */
        private String userid;
        private String name;
        private String projectIntroduction;
        private String city;
        private String education;
        private String projectName;
        /**
         * coinNum, vipCoinNum, vipFee and salary are strings, so they must be parsed before they
         * can be compared or summed, and an empty or non-numeric value will fail at that point.
         */
        private String coinNum;
        private String vipCoinNum;
        private String vipFee;
        private String salary;
        private String positionIntroduction;
        private String nickName;
        private String tel;
        private String email;
        private String address;
        /**
         * endTime is free text here; no format or range is enforced.
         */
        private String endTime;
        private String head;
        /**
         * verifiedStatus and joinStatus are the only int fields besides the envelope status code,
         * so when unset they read as 0.
         */
        private int verifiedStatus;
        private String nowNum;
        private int joinStatus;
        /**
         * Returned as the same list reference and null when unset, so guard before iterating.
         */
        private List<String> pics;
        /**
         * The share fields mirror those in LectureDetailsBean and getDetailBean and are returned
         * unchanged.
         */
        private String shareType;
        private String shareTitle1;
        private String shareContent;
        private String shareIcon1;

        public String getId() {
            return id;
        }

        public String getUserid() {
            return userid;
        }

        public String getName() {
            return name;
        }

        public String getProjectIntroduction() {
            return projectIntroduction;
        }

        public String getCity() {
            return city;
        }

        public String getEducation() {
            return education;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getCoinNum() {
            return coinNum;
        }

        public String getVipCoinNum() {
            return vipCoinNum;
        }

        public String getVipFee() {
            return vipFee;
        }

        public String getSalary() {
            return salary;
        }

        public String getPositionIntroduction() {
            return positionIntroduction;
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

        public String getAddress() {
            return address;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getHead() {
            return head;
        }

        public int getVerifiedStatus() {
            return verifiedStatus;
        }

        public String getNowNum() {
            return nowNum;
        }

        public int getJoinStatus() {
            return joinStatus;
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
