package com.example.lessonbike.ZKBean;

import java.util.List;

/**
 * Reply of cmg/my/fans (the viewer's followers), read by MyFanListActivity.
 */
public class GetFansBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public GetFansBean(int statusCode, String message, DataBean data) {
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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String userId;
            private String nickName;
            private String head;
            private String introduction;
            private int verifiedStatus;

            public ListBean(String userId, String nickName, String head, String introduction, int verifiedStatus) {
                this.userId = userId;
                this.nickName = nickName;
                this.head = head;
                this.introduction = introduction;
                this.verifiedStatus = verifiedStatus;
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
        }
    }
}
