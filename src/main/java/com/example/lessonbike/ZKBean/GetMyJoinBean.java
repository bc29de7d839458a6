/*
 * Maps a list reply into a DataBean whose list holds one ListBean per item, each with a type id, a
 * subtype id, a type name, an item id, a time and a title. DataBean has no constructor or setters,
 * so reflection, as a JSON mapper uses, fills its list. Getters return the stored references
 * unchanged, and GetmyPublishBean reuses this whole shape by subclassing.
 */
package com.example.lessonbike.ZKBean;

import java.util.List;

/**
 * Reply of cmg/my/myJoin (what a user took part in).
 */
public class GetMyJoinBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public GetMyJoinBean(int statusCode, String message, DataBean data) {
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

            /**
             * typeId and subTypeId are ints while id is text; unset ints stay 0.
             */
            private int typeId;
            private int subTypeId;
            private String typeName;
            private String id;
            private String time;
            private String title;

            public ListBean(int typeId, int subTypeId, String typeName, String id, String time, String title) {
                this.typeId = typeId;
                this.subTypeId = subTypeId;
                this.typeName = typeName;
                this.id = id;
                this.time = time;
                this.title = title;
            }

            public int getTypeId() {
                return typeId;
            }

            public int getSubTypeId() {
                return subTypeId;
            }

            public String getTypeName() {
                return typeName;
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
        }
    }
}
