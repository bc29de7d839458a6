/*
 * Holds an ad list result: an int status code, a message and a DataBean whose adList carries
 * entries of a url string and a pic string.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class etAdsBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public etAdsBean(int statusCode, String message, DataBean data) {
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
         * Nothing in this class assigns adList, so it is null unless set from outside; getAdList
         * returns this same reference.
         */
        private List<AdListBean> adList;

        public List<AdListBean> getAdList() {
            return adList;
        }

        /**
         * Neither url nor pic has a constructor or setter, so both stay null until assigned from
         * outside this class.
         */
        public static class AdListBean {

            private String url;
            private String pic;

            public String getUrl() {
                return url;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
