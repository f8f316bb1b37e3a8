/*
 * Holds a header with a message and an int status, and a list of school entries, each pairing an
 * int school id with a school name. Data is the list itself, not wrapped in rows.
 */
package com.calneza.teacher_client_app.bean;

import java.util.List;

public class SchoolIdListBean {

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
     * schoolId is a primitive int, so an unset id reads 0, while schoolName reads null until set.
     */
    public static class DataBean {

        private int schoolId;
        private String schoolName;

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
    }
}
