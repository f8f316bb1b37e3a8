/*
 * Holds a header with a message and an int status, and data wrapping a list of rows. Each row
 * carries a student name and start and end time strings. The holders only store and return
 * references, so nothing checks that rows is set or that the times are in order.
 */
package com.calneza.teacher_client_app.bean;

import java.util.List;

public class ClassRecordBean {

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
         * Null until setRows is called; getRows returns this same list, so edits made through it
         * change the bean.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * Start and end times are kept as raw strings, and nothing here parses or compares them.
         */
        public static class RowsBean {

            private String student_name;
            private String start_time;
            private String end_time;

            public String getStudent_name() {
                return student_name;
            }

            public void setStudent_name(String student_name) {
                this.student_name = student_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }
        }
    }
}
