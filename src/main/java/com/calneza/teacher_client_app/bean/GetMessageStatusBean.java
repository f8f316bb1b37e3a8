/*
 * Holds a header with a message and an int status, plus one int in data, the same shape as
 * AddFriendBean. Every accessor plainly stores or returns its field, and unset ints read as 0.
 */
package com.calneza.teacher_client_app.bean;

public class GetMessageStatusBean {

    private HeaderBean header;
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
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
}
