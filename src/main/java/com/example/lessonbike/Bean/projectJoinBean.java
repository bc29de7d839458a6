/*
 * Holds a status code, a message and a data part listing profile entries. Each entry has a user
 * id, nick name, head, introduction, an int verified status, and tel, qq and email contacts, set
 * once through the constructor.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class projectJoinBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public projectJoinBean(int statusCode, String message, DataBean data) {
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
         * object, not a copy.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String userId;
            private String nickName;
            private String head;
            private String introduction;
            /**
             * The only int in an entry. getvipListBean keeps a field with the same name as a
             * String, so the two need conversion before they can be compared.
             */
            private int verifiedStatus;
            private String tel;
            private String qq;
            private String email;

            /**
             * Seven Strings surround one int in fifth position. Swapping tel, qq or email at a
             * call site still compiles but stores each contact under the wrong getter, so keep the
             * parameter order.
             */
            public ListBean(String userId, String nickName, String head, String introduction, int verifiedStatus, String tel, String qq, String email) {
                this.userId = userId;
                this.nickName = nickName;
                this.head = head;
                this.introduction = introduction;
                this.verifiedStatus = verifiedStatus;
                this.tel = tel;
                this.qq = qq;
                this.email = email;
            }

            public String getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHead() {
                return head;
            }

            public String getIntroduction() {
                return introduction;
            }

            public int getVerifiedStatus() {
                return verifiedStatus;
            }

            public String getTel() {
                return tel;
            }

            public String getQq() {
                return qq;
            }

            public String getEmail() {
                return email;
            }
        }
    }
}
