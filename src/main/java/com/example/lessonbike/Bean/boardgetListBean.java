/*
 * Holds a board list result: an int status code, a message and a DataBean whose list carries
 * ListBean entries. Each entry has content, a dzNum count, an evaluateNum count, an id, the
 * poster's head and nickname, a rewardNum, time, title, user id and an int verified status.
 * Entries are built through one positional constructor and read back through getters.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class boardgetListBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public boardgetListBean(int statusCode, String message, DataBean data) {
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
         * No code here assigns list, so getList returns null unless the field is set from outside
         * the class.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String content;
            /**
             * dzNum, evaluateNum and rewardNum are counts held as text, so incrementing or sorting
             * by them needs a parse, and an empty string would fail that parse.
             */
            private String dzNum;
            private String evaluateNum;
            private String id;
            private String head;
            private String nickName;
            private String rewardNum;
            private String time;
            private String title;
            private String userId;
            /**
             * The only non-String entry field; it is an int here, unlike the String verifiedStatus
             * in KnowledgeBean and RoundTableBean.
             */
            private int verifiedStatus;

            /**
             * Ten Strings followed by the int, in the declared field order starting with content;
             * a swapped pair of String arguments compiles and silently lands in the wrong field.
             */
            public ListBean(String content, String dzNum, String evaluateNum, String id, String head, String nickName, String rewardNum, String time, String title, String userId, int verifiedStatus) {
                this.content = content;
                this.dzNum = dzNum;
                this.evaluateNum = evaluateNum;
                this.id = id;
                this.head = head;
                this.nickName = nickName;
                this.rewardNum = rewardNum;
                this.time = time;
                this.title = title;
                this.userId = userId;
                this.verifiedStatus = verifiedStatus;
            }

            public String getContent() {
                return content;
            }

            public String getDzNum() {
                return dzNum;
            }

            public String getEvaluateNum() {
                return evaluateNum;
            }

            public String getId() {
                return id;
            }

            public String getHead() {
                return head;
            }

            public String getNickName() {
                return nickName;
            }

            public String getRewardNum() {
                return rewardNum;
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

            public int getVerifiedStatus() {
                return verifiedStatus;
            }
        }
    }
}
