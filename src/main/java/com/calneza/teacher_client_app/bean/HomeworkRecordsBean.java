/*
 * Holds a header with a message and an int status, and data wrapping a list of rows, each with a
 * topic, content and a creation time string. These are plain mutable holders: getters hand back
 * the stored references, and nothing is validated or defaulted beyond Java's null.
 */
package com.calneza.teacher_client_app.bean;

import java.util.List;

public class HomeworkRecordsBean {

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
         * Read rows through getData().getRows(); either level may be null if it was never set.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * create_time keeps its underscore in getCreate_time and setCreate_time, unlike createTime
         * in the rows of SystemMessageBean.
         */
        public static class RowsBean {

            private String topic;
            private String content;
            private String create_time;

            public String getTopic() {
                return topic;
            }

            public void setTopic(String topic) {
                this.topic = topic;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }
        }
    }
}
