/*
 * Holds a single position detail: an int status code, a message and one DataBean record. The
 * record's twenty-two fields have no constructor or setters, so in this file they only hold
 * defaults, null for the Strings and 0 for verifiedStatus, until something outside assigns them.
 * The getters return the stored values without conversion.
 */
package com.example.lessonbike.Bean;

public class getDetailBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public getDetailBean(int statusCode, String message, DataBean data) {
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
     * A single detail record with the same contact and share fields as ProjectDetailBean, but with
     * no pics list, coin or VIP fields, and a userId spelled with a capital I.
     */
    public static class DataBean {

        private String id;
        private String userId;
        private String name;
        /**
         * companyIntroduction, experience and peopleNum appear here in place of
         * ProjectDetailBean's projectIntroduction and coin fields.
         */
        private String companyIntroduction;
        private String city;
        private String education;
        private String experience;
        private String projectName;
        /**
         * peopleNum and salary are kept as strings, so numeric checks need a parse that can fail
         * on empty or non-numeric text.
         */
        private String peopleNum;
        private String salary;
        private String positionIntroduction;
        private String nickName;
        private String tel;
        private String email;
        private String address;
        private String endTime;
        private String head;
        /**
         * The only int in the record, reading 0 when unset.
         */
        private int verifiedStatus;
        /**
         * The share fields are returned as stored, with the trailing digit kept in their names.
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

        public String getName() {
            return name;
        }

        public String getCompanyIntroduction() {
            return companyIntroduction;
        }

        public String getCity() {
            return city;
        }

        public String getEducation() {
            return education;
        }

        public String getExperience() {
            return experience;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getPeopleNum() {
            return peopleNum;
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
