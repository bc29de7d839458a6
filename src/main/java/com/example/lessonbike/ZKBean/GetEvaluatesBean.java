/*
 * Maps a comment list reply: the outer class holds the status code, message and a DataBean whose
 * list has one ListBean per comment. Each comment may carry a list of ResponseBean replies, each
 * with a nickname and text. DataBean and ResponseBean have neither constructors nor setters, so
 * only reflection, as a JSON mapper uses, fills them, while ListBean can also be built directly.
 * Getters return the stored references unchanged.
 */
package com.example.lessonbike.ZKBean;

import java.util.List;

/**
 * Reply of the getEvaluates comment lists (guide, project, lecture, discuss, board); thumb is 0 while the viewer has not liked a comment.
 */
public class GetEvaluatesBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public GetEvaluatesBean(int statusCode, String message, DataBean data) {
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

            private String content;
            /**
             * A comment's id is an int here, unlike the text ids kept by the other replies.
             */
            private int evaluateId;
            private String time;
            private String userId;
            private String head;
            private String nickName;
            /**
             * thumbNum is the like count as an int; it and thumb both stay 0 when unset.
             */
            private int thumbNum;
            /**
             * Replies under this comment, returned as stored and null when never set, so check
             * before iterating.
             */
            private List<ResponseBean> response;
            private int thumb;

            public ListBean(String content, int evaluateId, String time, String userId, String head, String nickName, int thumbNum, List<ResponseBean> response, int thumb) {
                this.content = content;
                this.evaluateId = evaluateId;
                this.time = time;
                this.userId = userId;
                this.head = head;
                this.nickName = nickName;
                this.thumbNum = thumbNum;
                this.response = response;
                this.thumb = thumb;
            }

            public String getContent() {
                return content;
            }

            public int getEvaluateId() {
                return evaluateId;
            }

            public String getTime() {
                return time;
            }

            public String getUserId() {
                return userId;
            }

            public String getHead() {
                return head;
            }

            public String getNickName() {
                return nickName;
            }

            public int getThumbNum() {
                return thumbNum;
            }

            public List<ResponseBean> getResponse() {
                return response;
            }

            public int getThumb() {
                return thumb;
            }

            /**
             * One nested reply, reduced to who wrote it and what was said.
             */
            public static class ResponseBean {

                private String nickName;
                private String content;

                public String getNickName() {
                    return nickName;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
