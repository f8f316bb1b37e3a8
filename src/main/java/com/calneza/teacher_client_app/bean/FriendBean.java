/*
 * Holds a header with a message and an int status, and a data object carrying a single int id. The
 * accessors only store and return fields.
 */
package com.calneza.teacher_client_app.bean;

public class FriendBean {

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

    /**
     * Wraps the id in an object rather than a bare int as AddFriendBean does, so getData() is null
     * until set and the id is read through getData().getId().
     */
    public static class DataBean {

        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
