/*
 * Holds a header with a message and an int status, and data wrapping a list of rows. Each row
 * carries a student name alongside parent fields. Each row mixes strings (student name, parent
 * name, par_rename, head image, IM user name) with int ids (parent, school, orderclass). Like the
 * other holders here, it only stores and returns references, so unset strings read null and unset
 * ids read 0.
 */
package com.calneza.teacher_client_app.bean;

import java.util.List;

public class InteractiveZoneBean {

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

        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean {

            private String studentName;
            /**
             * parentId, schoolId and orderclassId are primitive ints, so a missing value cannot be
             * told apart from 0.
             */
            private int parentId;
            private String parentName;
            /**
             * par_rename keeps its underscore in getPar_rename and setPar_rename, unlike the
             * camel-cased fields around it.
             */
            private String par_rename;
            /**
             * headImg and imUsername are plain strings, and nothing here checks their format.
             */
            private String headImg;
            private String imUsername;
            private int schoolId;
            /**
             * Same name and int type as orderclassId in the rows of OrderClassList and in the
             * OrderclassBean of SlidingCourseBean.
             */
            private int orderclassId;

            public String getStudentName() {
                return studentName;
            }

            public void setStudentName(String studentName) {
                this.studentName = studentName;
            }

            public int getParentId() {
                return parentId;
            }

            public void setParentId(int parentId) {
                this.parentId = parentId;
            }

            public String getParentName() {
                return parentName;
            }

            public void setParentName(String parentName) {
                this.parentName = parentName;
            }

            public String getPar_rename() {
                return par_rename;
            }

            public void setPar_rename(String par_rename) {
                this.par_rename = par_rename;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public String getImUsername() {
                return imUsername;
            }

            public void setImUsername(String imUsername) {
                this.imUsername = imUsername;
            }

            public int getSchoolId() {
                return schoolId;
            }

            public void setSchoolId(int schoolId) {
                this.schoolId = schoolId;
            }

            public int getOrderclassId() {
                return orderclassId;
            }

            public void setOrderclassId(int orderclassId) {
                this.orderclassId = orderclassId;
            }
        }
    }
}
