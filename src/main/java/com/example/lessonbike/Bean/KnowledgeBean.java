/*
 * Holds one knowledge list result: an int status code, a message and a DataBean whose list carries
 * ListBean entries. Each entry has thirteen text fields covering the title and content, the fee
 * and VIP fee, the start, current and end times, the poster's nickname, user id and head, a
 * verified status and a type id. Entries are filled positionally through one constructor and read
 * through getters; no field can be changed afterwards through this class.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class KnowledgeBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public KnowledgeBean(int statusCode, String message, DataBean data) {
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
         * No constructor or setter assigns list, so it is null unless set from outside the class;
         * getList returns this same reference, not a copy.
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
             * fee and vipFee are kept as strings, so any sum or comparison needs parsing first,
             * and a non-numeric value would fail at that parse, not here.
             */
            private String fee;
            private String vipFee;
            /**
             * startTime, time and endTime are plain text with no format checked here, so comparing
             * two of them as strings only orders correctly if every value shares one fixed layout.
             */
            private String startTime;
            private String time;
            private String endTime;
            private String nickName;
            private String userId;
            private String head;
            /**
             * verifiedStatus is a String in this entry, while LectureDetailsBean,
             * ProjectDetailBean, getDetailBean and boardgetListBean keep a field of the same name
             * as an int.
             */
            private String verifiedStatus;
            private String typeId;

            /**
             * All thirteen parameters are Strings, so a swapped pair still compiles and quietly
             * lands in the wrong field; callers must pass them in exactly the order the fields are
             * declared.
             */
            public ListBean(String id, String title, String content, String fee, String vipFee, String startTime, String time, String endTime, String nickName, String userId, String head, String verifiedStatus, String typeId) {
                this.id = id;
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
                this.verifiedStatus = verifiedStatus;
                this.typeId = typeId;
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

            public String getTypeId() {
                return typeId;
            }
        }
    }
}
