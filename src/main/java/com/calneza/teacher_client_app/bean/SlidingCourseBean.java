/*
 * Holds a header with a message and an int status, and a list of course entries. Each entry has an
 * int school id, an int course id, a course name and its own list of orderclass entries, each an
 * int id with a name. Data is a list directly, so courses are walked first and the orderclasses
 * under each course second.
 */
package com.calneza.teacher_client_app.bean;

import java.util.List;

public class SlidingCourseBean {

    private HeaderBean header;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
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
         * Each course entry carries its school id directly, rather than nesting courses under
         * schools.
         */
        private int schoolId;
        private int courseId;
        private String courseName;
        /**
         * Null until setOrderclass is called, so a course entry may carry no orderclass list at
         * all rather than an empty one.
         */
        private List<OrderclassBean> orderclass;

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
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

        public List<OrderclassBean> getOrderclass() {
            return orderclass;
        }

        public void setOrderclass(List<OrderclassBean> orderclass) {
            this.orderclass = orderclass;
        }

        /**
         * Carries only an id and a name, a subset of the fields in the rows of OrderClassList.
         */
        public static class OrderclassBean {

            private int orderclassId;
            private String orderclassName;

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
        }
    }
}
