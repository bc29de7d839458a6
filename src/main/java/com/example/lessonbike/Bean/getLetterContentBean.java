/*
 * Holds a single letter: an int status code, a message and a DataBean carrying a nickname,
 * content, a head and a reply user id. No code here sets the DataBean fields, so they stay null
 * until assigned from outside.
 */
package com.example.lessonbike.Bean;

public class getLetterContentBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public getLetterContentBean(int statusCode, String message, DataBean data) {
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
        private String content;
        private String head;
        /**
         * replyUserId is plain text with no check against any user id format.
         */
        private String replyUserId;

        public String getNickName() {
            return nickName;
        }

        public String getContent() {
            return content;
        }

        public String getHead() {
            return head;
        }

        public String getReplyUserId() {
            return replyUserId;
        }
    }
}
