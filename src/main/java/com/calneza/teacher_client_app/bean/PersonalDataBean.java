/*
 * Holds a two-part reply laid out like LoginBean: a HeaderBean with a message and an integer
 * status, and a DataBean with one teacher's account, profile, score and token values. The only
 * difference in the data part is imUsername, typed Object here instead of String, so it accepts
 * any value. Every member is a bare getter and setter pair with no checks or computed values. The
 * nested classes are separate types from LoginBean's, so one can't be assigned to the other
 * without copying each field.
 */
package com.calneza.teacher_client_app.bean;

/**
 * A fresh instance has both header and data null, so readers should check each before calling into
 * it.
 */
public class PersonalDataBean {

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

    /**
     * Static nested, so an instance needs no enclosing PersonalDataBean.
     */
    public static class HeaderBean {

        private String msg;
        /**
         * Primitive int, so an unset status reads 0, the same as a real status of 0.
         */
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
     * No equality or string methods are defined, so instances compare by reference only.
     */
    public static class DataBean {

        /**
         * String fields are null until set and are stored without trimming or validation.
         */
        private String cardId;
        private String teacherName;
        private String password;
        private String tel;
        /**
         * The double fields sorce and baseSorce keep fractions; sumSorce is an int, so assigning a
         * double total such as 17.5 to it needs a cast that yields 17.
         */
        private double sorce;
        /**
         * Object type accepts any value; the caller must test its runtime type before casting, or
         * a mismatched cast throws ClassCastException.
         */
        private Object flag;
        private int sumSorce;
        private String content;
        private double baseSorce;
        private int id;
        private String headImg;
        private String teacherSex;
        /**
         * Dates and times are kept as plain Strings, so no parsing or ordering is done here.
         */
        private String createTime;
        private String workTime;
        private String cardFm;
        private String cardZm;
        /**
         * Category scores default to 0 and have no enforced range.
         */
        private int attitudScore;
        private int scienceScore;
        private int manageScore;
        private int prepareScore;
        private int teachScore;
        /**
         * Unlike the matching field in LoginBean.DataBean, this is Object, so copying it into that
         * class needs a check and a cast to String.
         */
        private Object imUsername;
        /**
         * state, brid, id and commentNum are ints that read 0 until set.
         */
        private int state;
        private int brid;
        /**
         * imgUrl, schoolId and tenureStatus are Object, so each needs a type check before use.
         */
        private Object imgUrl;
        private Object schoolId;
        private String diploma;
        private String qualificationCertificate;
        private String title;
        private String profession;
        private String school;
        private String forteCourse;
        private String birthday;
        private Object tenureStatus;
        private int commentNum;
        /**
         * Stored as given; nothing here changes or clears it.
         */
        private String token;

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public double getSorce() {
            return sorce;
        }

        public void setSorce(double sorce) {
            this.sorce = sorce;
        }

        public Object getFlag() {
            return flag;
        }

        public void setFlag(Object flag) {
            this.flag = flag;
        }

        public int getSumSorce() {
            return sumSorce;
        }

        public void setSumSorce(int sumSorce) {
            this.sumSorce = sumSorce;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public double getBaseSorce() {
            return baseSorce;
        }

        public void setBaseSorce(double baseSorce) {
            this.baseSorce = baseSorce;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getTeacherSex() {
            return teacherSex;
        }

        public void setTeacherSex(String teacherSex) {
            this.teacherSex = teacherSex;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getWorkTime() {
            return workTime;
        }

        public void setWorkTime(String workTime) {
            this.workTime = workTime;
        }

        public String getCardFm() {
            return cardFm;
        }

        public void setCardFm(String cardFm) {
            this.cardFm = cardFm;
        }

        public String getCardZm() {
            return cardZm;
        }

        public void setCardZm(String cardZm) {
            this.cardZm = cardZm;
        }

        public int getAttitudScore() {
            return attitudScore;
        }

        public void setAttitudScore(int attitudScore) {
            this.attitudScore = attitudScore;
        }

        public int getScienceScore() {
            return scienceScore;
        }

        public void setScienceScore(int scienceScore) {
            this.scienceScore = scienceScore;
        }

        public int getManageScore() {
            return manageScore;
        }

        public void setManageScore(int manageScore) {
            this.manageScore = manageScore;
        }

        public int getPrepareScore() {
            return prepareScore;
        }

        public void setPrepareScore(int prepareScore) {
            this.prepareScore = prepareScore;
        }

        public int getTeachScore() {
            return teachScore;
        }

        public void setTeachScore(int teachScore) {
            this.teachScore = teachScore;
        }

        /**
         * Returns the stored reference uncast, so the caller decides how to treat whatever type it
         * holds.
         */
        public Object getImUsername() {
            return imUsername;
        }

        public void setImUsername(Object imUsername) {
            this.imUsername = imUsername;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getBrid() {
            return brid;
        }

        public void setBrid(int brid) {
            this.brid = brid;
        }

        public Object getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(Object imgUrl) {
            this.imgUrl = imgUrl;
        }

        public Object getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(Object schoolId) {
            this.schoolId = schoolId;
        }

        public String getDiploma() {
            return diploma;
        }

        public void setDiploma(String diploma) {
            this.diploma = diploma;
        }

        public String getQualificationCertificate() {
            return qualificationCertificate;
        }

        public void setQualificationCertificate(String qualificationCertificate) {
            this.qualificationCertificate = qualificationCertificate;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getProfession() {
            return profession;
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getForteCourse() {
            return forteCourse;
        }

        public void setForteCourse(String forteCourse) {
            this.forteCourse = forteCourse;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public Object getTenureStatus() {
            return tenureStatus;
        }

        public void setTenureStatus(Object tenureStatus) {
            this.tenureStatus = tenureStatus;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
