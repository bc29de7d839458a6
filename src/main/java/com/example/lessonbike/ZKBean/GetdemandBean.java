/*
 * Maps a list of guide requests: the outer class holds the status code, message and a DataBean
 * whose list has one ListBean per request, with its title, text, type id and name, reward, date
 * and time. DataBean has no constructor or setters, so reflection fills its list, as a JSON mapper
 * does. ListBean can also be built through its constructor, and every getter returns the stored
 * value as it is.
 */
package com.example.lessonbike.ZKBean;

import java.util.List;

/**
 * Reply of cmg/my/demandList (the viewer's guide requests), read by MyHelpActivity.
 */
public class GetdemandBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public GetdemandBean(int statusCode, String message, DataBean data) {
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
         * Null until set, so check it before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String content;
            private String date;
            /**
             * Every field of a request is text, the type id and reward included, so compare with
             * equals and parse before arithmetic.
             */
            private String guideTypeId;
            private String guideTypeName;
            private String id;
            private String time;
            private String title;
            private String reward;

            public ListBean(String content, String date, String guideTypeId, String guideTypeName, String id, String time, String title, String reward) {
                this.content = content;
                this.date = date;
                this.guideTypeId = guideTypeId;
                this.guideTypeName = guideTypeName;
                this.id = id;
                this.time = time;
                this.title = title;
                this.reward = reward;
            }

            public String getContent() {
                return content;
            }

            public String getDate() {
                return date;
            }

            public String getGuideTypeId() {
                return guideTypeId;
            }

            public String getGuideTypeName() {
                return guideTypeName;
            }

            public String getId() {
                return id;
            }

            public String getTime() {
                return time;
            }

            public String getTitle() {
                return title;
            }

            public String getReward() {
                return reward;
            }
        }
    }
}
