/*
 * Holds a status code, a message and a data part listing ListBean entries. Each entry is a wide
 * record of 24 values covering names, place, pay, fees, times and a user's nick name, id, head and
 * verified status. Entries are built only through the 24-argument constructor and then read
 * through getters; there are no setters.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class getvipListBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public getvipListBean(int statusCode, String message, DataBean data) {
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
         * Null unless it is assigned from outside this class; getList returns this same list
         * object, so changes made through it are visible to every holder of the bean.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String name;
            private String quota;
            private String id;
            private String city;
            private String experience;
            private String education;
            private String coinNum;
            private String salary;
            private String type;
            private String projectName;
            private String peopleNum;
            /**
             * typeId is the lone int. Every other entry field, including quota, coinNum, fee,
             * vipFee, num and verifiedStatus, is a String, so comparing or adding them needs
             * parsing first, and that parsing may meet empty or non-numeric text.
             */
            private int typeId;
            private String title;
            private String content;
            private String fee;
            private String vipFee;
            /**
             * startTime, time and endTime are stored as unparsed strings, in whatever format the
             * caller passed in; nothing here checks their order or format.
             */
            private String startTime;
            private String time;
            private String endTime;
            private String nickName;
            private String userId;
            private String head;
            private String verifiedStatus;
            private String num;

            /**
             * Takes 23 Strings and one int, typeId, as the twelfth argument. Because the rest
             * share one type, a misplaced argument, for example fee and vipFee swapped, compiles
             * and silently lands in the wrong field, so match the parameter order exactly.
             */
            public ListBean(String name, String quota, String id, String city, String experience, String education, String coinNum, String salary, String type, String projectName, String peopleNum, int typeId, String title, String content, String fee, String vipFee, String startTime, String time, String endTime, String nickName, String userId, String head, String verifiedStatus, String num) {
                this.name = name;
                this.quota = quota;
                this.id = id;
                this.city = city;
                this.experience = experience;
                this.education = education;
                this.coinNum = coinNum;
                this.salary = salary;
                this.type = type;
                this.projectName = projectName;
                this.peopleNum = peopleNum;
                this.typeId = typeId;
                this.title = title;
                this.content = content;
                this.fee = fee;
                this.vipFee = vipFee;
                this.startTime = startTime;
                this.time = time;
                this.endTime = endTime;
                this.nickName = nickName;
                this.userId = userId;
                this.head = head;
                // verifiedStatus is a String here, while projectJoinBean keeps a field of the same
                // name as an int, so the two values cannot be swapped without conversion.
                this.verifiedStatus = verifiedStatus;
                this.num = num;
            }

            public String getName() {
                return name;
            }

            public String getQuota() {
                return quota;
            }

            public String getId() {
                return id;
            }

            public String getCity() {
                return city;
            }

            public String getExperience() {
                return experience;
            }

            public String getEducation() {
                return education;
            }

            public String getCoinNum() {
                return coinNum;
            }

            public String getSalary() {
                return salary;
            }

            public String getType() {
                return type;
            }

            public String getProjectName() {
                return projectName;
            }

            public String getPeopleNum() {
                return peopleNum;
            }

            public int getTypeId() {
                return typeId;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getFee() {
                return fee;
            }

            public String getVipFee() {
                return vipFee;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getTime() {
                return time;
            }

            public String getEndTime() {
                return endTime;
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

            public String getVerifiedStatus() {
                return verifiedStatus;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
