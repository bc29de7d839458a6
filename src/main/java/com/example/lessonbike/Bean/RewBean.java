/*
 * Holds a reward list result: an int status code, a message and a DataBean whose list carries
 * ListBean entries of head, nickname, an int reward count and a user id. Entries are built through
 * their constructor and read through getters.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class RewBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public RewBean(int statusCode, String message, DataBean data) {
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
         * Unassigned by any code in this class, so getList returns null unless the field is set
         * from outside.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String head;
            private String nickName;
            /**
             * rewardNum is an int here, whereas boardgetListBean keeps a rewardNum field as a
             * String.
             */
            private int rewardNum;
            private String userId;

            /**
             * Argument order is head, nickName, rewardNum, userId; head and nickName share a type,
             * so swapping them still compiles.
             */
            public ListBean(String head, String nickName, int rewardNum, String userId) {
                this.head = head;
                this.nickName = nickName;
                this.rewardNum = rewardNum;
                this.userId = userId;
            }

            public String getHead() {
                return head;
            }

            public String getNickName() {
                return nickName;
            }

            public int getRewardNum() {
                return rewardNum;
            }

            public String getUserId() {
                return userId;
            }
        }
    }
}
