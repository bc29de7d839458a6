package com.example.lessonbike.ZKBean;

import java.util.List;

/**
 * Reply of cmg/money/moneyRecord; status 1 is income, -1 spending.
 */
public class GetMoneyRecordBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public GetMoneyRecordBean(int statusCode, String message, DataBean data) {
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

            private String num;
            private String time;
            private String content;
            private int status;

            public ListBean(String num, String time, String content, int status) {
                this.num = num;
                this.time = time;
                this.content = content;
                this.status = status;
            }

            public String getNum() {
                return num;
            }

            public String getTime() {
                return time;
            }

            public String getContent() {
                return content;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
