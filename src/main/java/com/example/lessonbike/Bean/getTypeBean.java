/*
 * Holds a status code, a message and a data part whose list of TypeListBean entries each carry an
 * id, a name and a chose flag. Every field is set in a constructor except typeList, which nothing
 * in this class assigns.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class getTypeBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public getTypeBean(int statusCode, String message, DataBean data) {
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
         * Stays null unless it is set from outside this class. getTypeList hands back this same
         * list object rather than a copy, so a caller that changes it changes the bean's data.
         */
        private List<TypeListBean> typeList;

        public List<TypeListBean> getTypeList() {
            return typeList;
        }

        public static class TypeListBean {

            private int guideTypeId;
            private String guideTypeName;
            /**
             * The only field here with a setter; the constructor leaves it false until setChose is
             * called.
             */
            private boolean chose;

            public TypeListBean(int guideTypeId, String guideTypeName) {
                this.guideTypeId = guideTypeId;
                this.guideTypeName = guideTypeName;
            }

            public int getGuideTypeId() {
                return guideTypeId;
            }

            public String getGuideTypeName() {
                return guideTypeName;
            }

            public boolean isChose() {
                return chose;
            }

            public void setChose(boolean chose) {
                this.chose = chose;
            }
        }
    }
}
