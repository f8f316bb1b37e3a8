/*
 * Holds a header with a message and an int status, and a list of course entries, each pairing an
 * int course id with a course name. Data is a list directly, with no rows wrapper.
 */
package com.calneza.teacher_client_app.bean;

import java.util.List;

public class CourseListBean {

    private HeaderBean header;
    /**
     * Null until setData is called; getData returns this same list.
     */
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

    /**
     * courseId is a primitive int, so an entry whose id was never set reads as 0 rather than null.
     */
    public static class DataBean {

        private int courseId;
        private String courseName;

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
    }
}
