/*
 * Holds a header with a message and an int status, then data nested three levels deep. Data has
 * rows, each row has a day string and a date list, and each date entry holds four strings for
 * class time, course, classroom and school. All types are plain mutable holders whose getters
 * return the stored reference, so any list or field left unset reads as null.
 */
package com.calneza.teacher_client_app.bean;

import java.util.List;

public class CalendarListBean {

    private HeaderBean header;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    /**
     * Each response class declares its own HeaderBean of this same shape, so these header types
     * are not interchangeable with one another.
     */
    public static class HeaderBean {

        private String msg;
        private int status;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    public static class DataBean {

        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One entry per day string; date holds the list of entries under that day, read through
         * getDate().
         */
        public static class RowsBean {

            private String day;
            private List<DateBean> date;

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public List<DateBean> getDate() {
                return date;
            }

            public void setDate(List<DateBean> date) {
                this.date = date;
            }

            /**
             * All four values are kept as strings, so the time in class_time is neither parsed nor
             * checked here.
             */
            public static class DateBean {

                private String class_time;
                private String course_name;
                private String classroom_name;
                private String school_name;

                public String getClass_time() {
                    return class_time;
                }

                public void setClass_time(String class_time) {
                    this.class_time = class_time;
                }

                public String getCourse_name() {
                    return course_name;
                }

                public void setCourse_name(String course_name) {
                    this.course_name = course_name;
                }

                public String getClassroom_name() {
                    return classroom_name;
                }

                public void setClassroom_name(String classroom_name) {
                    this.classroom_name = classroom_name;
                }

                public String getSchool_name() {
                    return school_name;
                }

                public void setSchool_name(String school_name) {
                    this.school_name = school_name;
                }
            }
        }
    }
}
