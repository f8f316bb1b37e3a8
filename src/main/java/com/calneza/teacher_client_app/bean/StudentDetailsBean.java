/*
 * Holds a header with a message and an int status, and a list of student detail entries. Each
 * entry is five strings: name, sex, birthday, bracelet number and school. Data is a list directly,
 * with no rows wrapper, and every accessor only stores or returns its field.
 */
package com.calneza.teacher_client_app.bean;

import java.util.List;

public class StudentDetailsBean {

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

    /**
     * Every field is a String, so sex and birthday are neither checked nor parsed here, and each
     * reads null until set.
     */
    public static class DataBean {

        private String studentName;
        private String studentSex;
        private String birthday;
        /**
         * braceletNum is a String, so any leading zeros or letters survive unchanged.
         */
        private String braceletNum;
        /**
         * school is a String, unlike the int schoolId in SchoolIdListBean and OrderClassList.
         */
        private String school;

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getStudentSex() {
            return studentSex;
        }

        public void setStudentSex(String studentSex) {
            this.studentSex = studentSex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getBraceletNum() {
            return braceletNum;
        }

        public void setBraceletNum(String braceletNum) {
            this.braceletNum = braceletNum;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }
    }
}
