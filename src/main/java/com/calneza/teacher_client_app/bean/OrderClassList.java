/*
 * Holds a header with a message and an int status, and data wrapping a list of rows, each
 * describing one orderclass. Each row has the orderclass id and name, a course id and name, a
 * school id and name, an image URL string, and start and end time strings. The layout matches the
 * other holders: getters return stored references and never validate.
 */
package com.calneza.teacher_client_app.bean;

import java.util.List;

public class OrderClassList {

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

        /**
         * Null until setRows is called; callers reach it through getData().getRows(), and either
         * step can return null.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * Ids are primitive ints and read 0 when unset, while every name, URL and time is a String
         * that reads null.
         */
        public static class RowsBean {

            /**
             * Same name and type as orderclassId in the OrderclassBean of SlidingCourseBean and in
             * the rows of InteractiveZoneBean.
             */
            private int orderclassId;
            private String orderclassName;
            /**
             * Each row keeps both a course id and a course name, so the two can be set
             * independently and nothing here keeps them consistent.
             */
            private int courseId;
            private String courseName;
            private int schoolId;
            private String schoolName;
            /**
             * Stored as a raw string; nothing here checks that it forms a URL.
             */
            private String imageUrl;
            /**
             * startTime and endTime are camel-cased strings, unlike start_time in ClassRecordBean,
             * and nothing here parses or orders them.
             */
            private String startTime;
            private String endTime;

            public int getOrderclassId() {
                return orderclassId;
            }

            public void setOrderclassId(int orderclassId) {
                this.orderclassId = orderclassId;
            }

            public String getOrderclassName() {
                return orderclassName;
            }

            public void setOrderclassName(String orderclassName) {
                this.orderclassName = orderclassName;
            }

            public int getCourseId() {
                return courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public int getSchoolId() {
                return schoolId;
            }

            public void setSchoolId(int schoolId) {
                this.schoolId = schoolId;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public void setSchoolName(String schoolName) {
                this.schoolName = schoolName;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }
        }
    }
}
