/*
 * A stand-in for the school web app server, written from this app's calls: the data it holds in
 * memory. Loaded from the class path resource /school/server/seed.json; the seed's relative dates
 * ("today", "today+N", "today-N", "month/DD", a time may follow) become real dates at load time,
 * so the timetable always has lessons in the current month.
 */
package school.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SchoolData {

    static class Teacher {
        int id;
        String teacherName, tel, password, imUsername, headImg, teacherSex, birthday, school,
                profession, workTime, forteCourse, title, content, createTime;
    }

    static class School {
        int schoolId;
        String schoolName;
    }

    static class Course {
        int courseId;
        String courseName, imageUrl;
    }

    static class OrderClass {
        int orderclassId, courseId, schoolId, teacherId;
        String orderclassName, startTime, endTime;
    }

    static class Lesson {
        int orderclassId;
        String day, class_time, classroom_name;
    }

    static class Parent {
        int parentId;
        String parentName, imUsername, headImg;
    }

    static class Student {
        int studentId, parentId;
        String studentName, studentSex, birthday, braceletNum, school;
        List<Integer> orderclassIds = new ArrayList<>();
    }

    static class Friend {
        int id, teacherId, parentId, schoolId, orderclassId;
        String parRename, pHxUsername, tHxUsername;
    }

    static class ClassRecord {
        int studentId, orderclassId;
        String start_time, end_time;
    }

    static class Work {
        int id, teacherId, courseId, orderclassId, schoolId;
        String topic, content, create_time;
    }

    static class Message {
        int id, userId, userType, type;
        String title, content, createTime;
        boolean read;
    }

    static class Version {
        String version, message;
    }

    static class Agreement {
        String title;
        List<String> paragraphs = new ArrayList<>();
    }

    List<Teacher> teachers = new ArrayList<>();
    List<School> schools = new ArrayList<>();
    List<Course> courses = new ArrayList<>();
    List<OrderClass> orderclasses = new ArrayList<>();
    List<Lesson> lessons = new ArrayList<>();
    List<Parent> parents = new ArrayList<>();
    List<Student> students = new ArrayList<>();
    List<Friend> friends = new ArrayList<>();
    List<ClassRecord> classRecords = new ArrayList<>();
    List<Work> works = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    Map<String, String> images;
    Version version;
    Map<String, Agreement> agreements;

    private static final Pattern RELATIVE_DATE = Pattern.compile("^(?:today([+-]\\d+)?|month/(\\d{1,2}))(.*)$");

    /** Reads the seed from the class path and turns its relative dates into dates near today. */
    static SchoolData load() {
        InputStream in = SchoolData.class.getResourceAsStream("/school/server/seed.json");
        if (in == null) {
            throw new IllegalStateException("seed /school/server/seed.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement tree = JsonParser.parseReader(reader);
            return new Gson().fromJson(shiftDates(tree, LocalDate.now()), SchoolData.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read the seed", e);
        }
    }

    private static JsonElement shiftDates(JsonElement e, LocalDate today) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new ArrayList<>(o.keySet())) {
                o.add(key, shiftDates(o.get(key), today));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, shiftDates(a.get(i), today));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DATE.matcher(e.getAsString());
            if (m.matches()) {
                LocalDate d;
                if (m.group(2) != null) {
                    int day = Math.min(Integer.parseInt(m.group(2)), today.lengthOfMonth());
                    d = today.withDayOfMonth(day);
                } else {
                    d = m.group(1) == null ? today : today.plusDays(Long.parseLong(m.group(1)));
                }
                return new JsonPrimitive(d.format(DateTimeFormatter.ISO_LOCAL_DATE) + m.group(3));
            }
        }
        return e;
    }

    Teacher teacher(Integer id) {
        for (Teacher t : teachers) if (id != null && t.id == id) return t;
        return null;
    }

    Teacher teacherByTel(String tel) {
        for (Teacher t : teachers) if (t.tel.equals(tel)) return t;
        return null;
    }

    School school(int id) {
        for (School s : schools) if (s.schoolId == id) return s;
        return null;
    }

    Course course(int id) {
        for (Course c : courses) if (c.courseId == id) return c;
        return null;
    }

    OrderClass orderClass(int id) {
        for (OrderClass c : orderclasses) if (c.orderclassId == id) return c;
        return null;
    }

    Parent parent(int id) {
        for (Parent p : parents) if (p.parentId == id) return p;
        return null;
    }

    Student student(int id) {
        for (Student s : students) if (s.studentId == id) return s;
        return null;
    }

    Friend friend(int teacherId, int parentId) {
        for (Friend f : friends) if (f.teacherId == teacherId && f.parentId == parentId) return f;
        return null;
    }

    Friend friend(int id) {
        for (Friend f : friends) if (f.id == id) return f;
        return null;
    }

    List<OrderClass> classesOf(int teacherId) {
        List<OrderClass> list = new ArrayList<>();
        for (OrderClass c : orderclasses) if (c.teacherId == teacherId) list.add(c);
        return list;
    }
}
