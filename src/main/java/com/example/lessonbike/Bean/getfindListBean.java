/*
 * Holds a status code, a message and a data part with a list of ListBean entries. Each entry is
 * fully set through its nine-argument constructor and is then only read through getters, since
 * there are no setters.
 */
package com.example.lessonbike.Bean;

import java.util.List;

public class getfindListBean {

    private int statusCode;
    private String message;
    private DataBean data;

    public getfindListBean(int statusCode, String message, DataBean data) {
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
         * Null unless it is assigned from outside this class; getList returns the stored list
         * itself, not a copy.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String name;
            /**
             * The only numeric field of an entry. id, salary and peopleNum are kept as text, so a
             * caller that needs numbers must parse them and handle text that is empty or not a
             * number.
             */
            private int employTypeId;
            private String projectName;
            private String id;
            private String education;
            private String experience;
            private String city;
            private String salary;
            private String peopleNum;

            /**
             * Arguments are stored in the order given, with employTypeId as the second argument
             * and the only int. Most arguments are Strings, so swapping two of them, such as city
             * and salary, still compiles and quietly stores values in the wrong fields; call sites
             * must keep this order.
             */
            public ListBean(String name, int employTypeId, String projectName, String id, String education, String experience, String city, String salary, String peopleNum) {
                this.name = name;
                this.employTypeId = employTypeId;
                this.projectName = projectName;
                this.id = id;
                this.education = education;
                this.experience = experience;
                this.city = city;
                this.salary = salary;
                this.peopleNum = peopleNum;
            }

            public String getName() {
                return name;
            }

            public int getEmployTypeId() {
                return employTypeId;
            }

            public String getProjectName() {
                return projectName;
            }

            public String getId() {
                return id;
            }

            public String getEducation() {
                return education;
            }

            public String getExperience() {
                return experience;
            }

            public String getCity() {
                return city;
            }

            public String getSalary() {
                return salary;
            }

            public String getPeopleNum() {
                return peopleNum;
            }
        }
    }
}
