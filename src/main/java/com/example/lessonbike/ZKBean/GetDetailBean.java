/*
 * Maps one item's detail reply onto objects: the outer class keeps the status code, message and a
 * single DataBean, and DataBean carries the author, text, pictures, reward, share texts and
 * several int states. DataBean has no constructor or setters, so its private fields can be filled
 * only by reflection, as a JSON mapper does. Every getter hands back the stored value unchanged.
 */
package com.example.lessonbike.ZKBean;

import java.util.List;

/**
 * Reply of cmg/guide/getDetail and cmg/discuss/getDetail; the last four ints come with guide requests only.
 */
public class GetDetailBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public GetDetailBean(int statusCode, String message, DataBean data) {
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

        private String id;
        private String userId;
        private String title;
        private String content;
        private String head;
        private String nickName;
        private int verifiedStatus;
        private String guideTypeName;
        private String date;
        /**
         * reward is text, not a number, so parse it before any sum or comparison, and expect null
         * when it is unset.
         */
        private String reward;
        private String time;
        /**
         * The picture list is returned as stored, not copied, so a caller that changes it changes
         * this object.
         */
        private List<String> pics;
        private String shareType;
        private String shareTitle1;
        private String shareContent;
        private String shareIcon1;
        /**
         * These four ints stay 0 whenever nothing sets them, so 0 cannot be told apart from an
         * absent value.
         */
        private int status;
        private int receiverStatus;
        private int audit;
        private int auditStatus;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getHead() {
            return head;
        }

        public String getNickName() {
            return nickName;
        }

        public int getVerifiedStatus() {
            return verifiedStatus;
        }

        public String getGuideTypeName() {
            return guideTypeName;
        }

        public String getDate() {
            return date;
        }

        public String getReward() {
            return reward;
        }

        public String getTime() {
            return time;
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

        public int getStatus() {
            return status;
        }

        public int getReceiverStatus() {
            return receiverStatus;
        }

        public int getAudit() {
            return audit;
        }

        public int getAuditStatus() {
            return auditStatus;
        }
    }
}
