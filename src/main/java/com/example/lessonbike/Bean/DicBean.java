/*
 * Holds a list of entries, each pairing a prefix with two strings named cn and en, as a plain bean
 * with getters and setters that Gson or callers can fill.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class DicBean {

    private List<DataBean> data;

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String prefix;
        private String cn;
        private String en;

        /**
         * The constructor sets only cn and prefix, so en stays null until setEn is called.
         */
        public DataBean(String cn, String prefix) {
            this.cn = cn;
            this.prefix = prefix;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        public void setEn(String en) {
            this.en = en;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getCn() {
            return cn;
        }

        public String getEn() {
            return en;
        }

        public String getPrefix() {
            return prefix;
        }
    }
}
