/*
 * A stand-in for the school web app server, written from this app's calls: the requests that
 * RequestHelper sends (ApiUrls.teacherUrl + "..."), the field names of the app's beans, the head
 * image upload of ImageUploader, MainActivity's version check, the APK that AppUpdater downloads
 * and the two pages the WebViews load. A small working server on the JDK's com.sun.net.httpserver,
 * speaking HTTPS with the key in the PKCS12 file that the system property school.server.keystore
 * names (the build makes it, for api.example and localhost), bound to 127.0.0.1, holding its data in
 * memory (SchoolData, loaded from seed.json) and answering from it. Start it with
 * SchoolServer.start(port).
 */
package school.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import school.server.SchoolData.*;

public class SchoolServer {
    private static final String ROOT = "/education-web-app/";
    private static final String JSON = "application/json;charset=UTF-8";
    private static final String TEXT = "text/plain;charset=UTF-8";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String KEEPER = "school-server-keeper";
    private static SchoolServer instance;

    /** One endpoint: the request parameters, the teacher the token belongs to, the raw body. */
    private interface Api {
        Object call(Map<String, String> p, Teacher me, byte[] body);
    }

    private record Reply(int code, String type, byte[] body) {
    }

    private final HttpsServer http;
    private final ExecutorService pool;
    private final Thread keeper;
    private final String baseUrl;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Api> routes = new HashMap<>();
    private final Set<String> openRoutes = new HashSet<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Set<String> imTokens = new HashSet<>();
    private final Map<String, String> smsPending = new HashMap<>();
    private final Map<String, String> smsInbox = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private SchoolData data;
    private byte[] apk;
    private int uploads;

    /**
     * Starts the server on 127.0.0.1:port with the seed data; while it runs, a second call returns it.
     * A server that another class loader of this JVM started (another Robolectric sandbox) is stopped
     * first, so the port is free.
     */
    public static synchronized SchoolServer start(int port) {
        if (instance != null && instance.keeper.isAlive()) return instance;
        stopAll();
        try {
            instance = new SchoolServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("school server: cannot listen on 127.0.0.1:" + port, e);
        }
        return instance;
    }

    public static synchronized void stop() {
        stopAll();
        instance = null;
    }

    /** Each server runs a keeper thread; interrupting it stops that server, whatever class loader made it. */
    private static void stopAll() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(KEEPER)) {
                t.interrupt();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Reloads the seed: every change, token, SMS code and upload is dropped. */
    public static synchronized void reset() {
        if (instance != null) {
            instance.load();
        }
    }

    /** The last code the SMS gateway "sent" to this phone, or null. */
    public static synchronized String lastSmsCode(String phone) {
        if (instance == null) return null;
        synchronized (instance) {
            return instance.smsInbox.get(phone);
        }
    }

    private SchoolServer(int port) throws IOException {
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        baseUrl = "https://api.example:" + http.getAddress().getPort() + ROOT;
        defineRoutes();
        load();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        keeper = new Thread(() -> {
            try {
                new CountDownLatch(1).await();
            } catch (InterruptedException e) {
                // asked to stop
            }
            http.stop(0);
            pool.shutdownNow();
        }, KEEPER);
        keeper.setDaemon(true);
        keeper.start();
    }

    private synchronized void load() {
        data = SchoolData.load();
        tokens.clear();
        imTokens.clear();
        smsPending.clear();
        smsInbox.clear();
        files.clear();
        uploads = 0;
        for (Map.Entry<String, String> e : data.images.entrySet()) {
            files.put(e.getKey(), png(Integer.parseInt(e.getValue().substring(1), 16)));
        }
        apk = apk(data.version.version);
    }

    /** TLS with the key pair of the key store file. */
    private static SSLContext tls() throws IOException {
        char[] password = "school-server".toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("school.server.keystore", "target/school-server.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("school server: cannot read its TLS key", e);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            r = path.startsWith(ROOT)
                    ? answer(path.substring(ROOT.length()), p, ex.getRequestHeaders().getFirst("Authentication"), body)
                    : notFound();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            r = new Reply(500, TEXT, ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
            if (r.body().length > 0) {
                ex.getResponseBody().write(r.body());
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private synchronized Reply answer(String name, Map<String, String> p, String token, byte[] body) {
        if (name.equals("views/agreement.jsp")) return agreementPage(p.get("type"));
        if (name.equals("views/teacherContent.jsp")) return teacherPage(p.get("teacher_id"));
        if (name.equals("apk/teacher_client_app.apk")) {
            return new Reply(200, "application/vnd.android.package-archive", apk);
        }
        if (name.startsWith("upload/")) {
            byte[] f = files.get(name.substring("upload/".length()));
            return f == null ? notFound() : new Reply(200, fileType(name), f);
        }
        Api api = routes.get(name);
        if (api == null) return notFound();
        Teacher me = token == null ? null : data.teacher(tokens.get(token));
        Object result;
        if (me == null && !openRoutes.contains(name)) {
            result = fail(2, "登录已过期，请重新登录");
        } else {
            try {
                result = api.call(p, me, body);
            } catch (NumberFormatException e) {
                result = fail(3, "参数格式错误");
            }
        }
        return new Reply(200, JSON, gson.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return new Reply(404, TEXT, "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> params(String s) {
        Map<String, String> p = new HashMap<>();
        if (s == null || s.isEmpty()) return p;
        for (String pair : s.split("&")) {
            if (!pair.isEmpty()) {
                int i = pair.indexOf('=');
                p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        return p;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- answers ----

    private static Map<String, Object> answer(int status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("header", row("status", status, "msg", msg));
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(Object data, String msg) {
        return answer(0, msg, data);
    }

    private static Map<String, Object> fail(int status, String msg) {
        return answer(status, msg, null);
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** One page of a list: pageNum counts from 1, pageSize is 10 when not sent. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = Math.max(1, num(p, "pageSize", 10));
        int from = (Math.max(1, num(p, "pageNum", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static Map<String, Object> pageOf(List<?> all, Map<String, String> p) {
        return row("rows", page(all, p), "total", all.size());
    }

    /** An int parameter; missing or empty gives the default (0 for an id filter means all). */
    private static int num(Map<String, String> p, String key, int def) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    /** The "yyyy-MM-dd" part of a date or date-time. */
    private static String day(String s) {
        return s == null ? "" : s.length() > 10 ? s.substring(0, 10) : s;
    }

    private String abs(String url) {
        return url == null || url.isEmpty() || url.contains("://") ? url : baseUrl + url;
    }

    private static String or(Map<String, String> p, String key, String old) {
        return p.containsKey(key) ? p.get(key) : old;
    }

    private JsonObject teacherJson(Teacher t) {
        JsonObject o = gson.toJsonTree(t).getAsJsonObject();
        o.remove("password");
        o.addProperty("headImg", abs(t.headImg));
        return o;
    }

    private Map<String, Object> classRow(OrderClass c) {
        Course co = data.course(c.courseId);
        return row("orderclassId", c.orderclassId, "orderclassName", c.orderclassName, "courseId", c.courseId,
                "courseName", co.courseName, "schoolId", c.schoolId, "schoolName", data.school(c.schoolId).schoolName,
                "imageUrl", abs(co.imageUrl), "startTime", c.startTime, "endTime", c.endTime);
    }

    private boolean teaches(int teacherId, int orderclassId) {
        OrderClass c = data.orderClass(orderclassId);
        return c != null && c.teacherId == teacherId;
    }

    private List<Lesson> lessonsOf(int teacherId) {
        List<Lesson> list = new ArrayList<>();
        for (Lesson l : data.lessons) {
            if (teaches(teacherId, l.orderclassId)) {
                list.add(l);
            }
        }
        return list;
    }

    private Map<String, Object> recordRows(List<ClassRecord> list, Map<String, String> p) {
        list.sort(Comparator.comparing((ClassRecord r) -> r.start_time).reversed());
        List<Object> rows = new ArrayList<>();
        for (ClassRecord r : page(list, p)) {
            rows.add(row("studentId", r.studentId, "student_name", data.student(r.studentId).studentName,
                    "orderclassId", r.orderclassId, "start_time", r.start_time, "end_time", r.end_time));
        }
        return row("rows", rows, "total", list.size());
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void route(String name, Api api) {
        routes.put(name.startsWith("app/") ? name : "app/teacher/" + name, api);
    }

    // ---- endpoints ----

    private void defineRoutes() {
        route("teacherLogin/login", (p, me, b) -> {
            Teacher t = data.teacherByTel(str(p, "phoneNum"));
            if (t == null || !t.password.equals(p.get("password"))) return fail(1, "手机号或密码错误");
            String token = newToken();
            tokens.put(token, t.id);
            JsonObject d = teacherJson(t);
            d.addProperty("token", token);
            return ok(d, "登录成功");
        });
        route("sms/send", (p, me, b) -> {
            String phone = str(p, "phone");
            if (data.teacherByTel(phone) == null) return fail(3, "该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            smsPending.put(phone, code);
            smsInbox.put(phone, code);
            System.out.println("[SMS gateway] to " + phone + ": 您的验证码是 " + code + "，请勿泄露给他人。");
            return ok(null, "验证码已发送");
        });
        openRoutes.add("app/teacher/teacherLogin/login");
        openRoutes.add("app/teacher/sms/send");

        route("teacherLogin/getCountUnreadByUserId", (p, me, b) -> {
            int uid = num(p, "teacherId", me.id);
            int n = 0;
            for (Message m : data.messages) {
                if (m.userId == uid && m.userType == 2 && !m.read) {
                    n++;
                }
            }
            return ok(n, "成功");
        });
        route("teacherLogin/changePwd", (p, me, b) -> {
            Teacher t = data.teacherByTel(str(p, "phoneNum"));
            if (t == null) return fail(3, "该手机号未注册");
            if (t != me || num(p, "teacherId", t.id) != t.id) return fail(3, "只能修改本人的密码");
            String code = smsPending.get(t.tel);
            if (code == null || !code.equals(str(p, "code"))) return fail(3, "验证码错误");
            String password = p.get("password");
            if (password == null || password.isEmpty()) return fail(3, "新密码不能为空");
            t.password = password;
            smsPending.remove(t.tel);
            return ok(null, "修改成功");
        });

        route("teacherInfo/getInfoByTel", (p, me, b) -> {
            Teacher t = data.teacherByTel(str(p, "phoneNum"));
            return t == null ? fail(3, "未找到该教师") : ok(teacherJson(t), "成功");
        });
        route("teacherInfo/editInfoApp", (p, me, b) -> {
            Teacher t = data.teacher(num(p, "id", me.id));
            if (t != me) return fail(3, "只能修改本人的资料");
            t.headImg = or(p, "headImg", t.headImg);
            t.teacherName = or(p, "teacherName", t.teacherName);
            t.birthday = or(p, "birthday", t.birthday);
            t.school = or(p, "school", t.school);
            t.profession = or(p, "profession", t.profession);
            t.workTime = or(p, "workTime", t.workTime);
            t.forteCourse = or(p, "forteCourse", t.forteCourse);
            return ok(null, "修改成功");
        });
        route("teacherInfo/getTeacherSchoolList", (p, me, b) -> {
            Set<Integer> ids = new HashSet<>();
            for (OrderClass c : data.classesOf(num(p, "teacherId", me.id))) {
                ids.add(c.schoolId);
            }
            List<Object> list = new ArrayList<>();
            for (School s : data.schools) {
                if (ids.contains(s.schoolId)) {
                    list.add(row("schoolId", s.schoolId, "schoolName", s.schoolName));
                }
            }
            return ok(list, "成功");
        });
        route("teacherInfo/getCourseListBySchoolId", (p, me, b) -> {
            int sid = num(p, "schoolId", 0);
            Set<Integer> ids = new HashSet<>();
            for (OrderClass c : data.classesOf(num(p, "teacherId", me.id))) {
                if (sid == 0 || c.schoolId == sid) {
                    ids.add(c.courseId);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Course c : data.courses) {
                if (ids.contains(c.courseId)) {
                    list.add(row("courseId", c.courseId, "courseName", c.courseName));
                }
            }
            return ok(list, "成功");
        });

        route("teacherOrderClass/getOrderClassList", (p, me, b) -> {
            int sid = num(p, "schoolId", 0);
            int cid = num(p, "courseId", 0);
            String from = day(str(p, "startTime"));
            String to = day(str(p, "endTime"));
            List<Object> rows = new ArrayList<>();
            for (OrderClass c : data.classesOf(num(p, "teacherId", me.id))) {
                boolean outside = !to.isEmpty() && c.startTime.compareTo(to) > 0 || !from.isEmpty() && c.endTime.compareTo(from) < 0;
                if ((sid == 0 || c.schoolId == sid) && (cid == 0 || c.courseId == cid) && !outside) {
                    rows.add(classRow(c));
                }
            }
            return ok(pageOf(rows, p), "成功");
        });
        route("teacherOrderClass/getOrderClassList2", (p, me, b) -> {
            int sid = num(p, "schoolId", 0);
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (OrderClass c : data.classesOf(num(p, "teacherId", me.id))) {
                if (sid != 0 && c.schoolId != sid) continue;
                Map<String, Object> g = groups.computeIfAbsent(c.schoolId + "/" + c.courseId, k -> row(
                        "schoolId", c.schoolId, "schoolName", data.school(c.schoolId).schoolName, "courseId", c.courseId,
                        "courseName", data.course(c.courseId).courseName, "orderclass", new ArrayList<Object>()));
                @SuppressWarnings("unchecked")
                List<Object> classes = (List<Object>) g.get("orderclass");
                classes.add(row("orderclassId", c.orderclassId, "orderclassName", c.orderclassName));
            }
            return ok(new ArrayList<>(groups.values()), "成功");
        });
        route("teacherOrderClass/getCalendar", (p, me, b) -> {
            Set<String> days = new TreeSet<>();
            for (Lesson l : lessonsOf(num(p, "teacherId", me.id))) {
                days.add(l.day);
            }
            return ok(new ArrayList<>(days), "成功");
        });
        route("teacherOrderClass/getCalendarList", (p, me, b) -> {
            String only = day(str(p, "day"));
            Map<String, List<Lesson>> byDay = new TreeMap<>();
            for (Lesson l : lessonsOf(num(p, "teacherId", me.id))) {
                if (only.isEmpty() || l.day.equals(only)) {
                    byDay.computeIfAbsent(l.day, k -> new ArrayList<>()).add(l);
                }
            }
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, List<Lesson>> e : byDay.entrySet()) {
                e.getValue().sort(Comparator.comparing((Lesson l) -> l.class_time));
                List<Object> date = new ArrayList<>();
                for (Lesson l : e.getValue()) {
                    OrderClass c = data.orderClass(l.orderclassId);
                    date.add(row("class_time", l.class_time, "course_name", data.course(c.courseId).courseName,
                            "classroom_name", l.classroom_name, "school_name", data.school(c.schoolId).schoolName,
                            "orderclassName", c.orderclassName));
                }
                rows.add(row("day", e.getKey(), "date", date));
            }
            return ok(pageOf(rows, p), "成功");
        });

        route("teacherStudent/getStudentList", (p, me, b) -> {
            int tid = num(p, "teacherId", me.id);
            int oid = num(p, "orderclassId", 0);
            int sid = num(p, "schoolId", 0);
            String name = str(p, "studentName");
            List<Object> rows = new ArrayList<>();
            for (OrderClass c : data.classesOf(tid)) {
                if (oid != 0 && c.orderclassId != oid || sid != 0 && c.schoolId != sid) continue;
                for (Student s : data.students) {
                    if (s.orderclassIds.contains(c.orderclassId) && s.studentName.contains(name)) {
                        Parent pa = data.parent(s.parentId);
                        Friend f = data.friend(tid, s.parentId);
                        rows.add(row("studentId", s.studentId, "studentName", s.studentName, "studentSex", s.studentSex,
                                "parentId", s.parentId, "parentName", pa.parentName, "par_rename", f == null ? "" : f.parRename,
                                "headImg", abs(pa.headImg), "imUsername", pa.imUsername, "schoolId", c.schoolId,
                                "orderclassId", c.orderclassId, "orderclassName", c.orderclassName));
                    }
                }
            }
            return ok(pageOf(rows, p), "成功");
        });
        route("teacherStudent/findStudent", (p, me, b) -> {
            Student s = data.student(num(p, "studentId", 0));
            if (s == null) return fail(3, "未找到该学员");
            return ok(List.of(row("studentId", s.studentId, "studentName", s.studentName, "studentSex", s.studentSex,
                    "birthday", s.birthday, "braceletNum", s.braceletNum, "school", s.school)), "成功");
        });
        route("teacherStudent/isFriend", (p, me, b) -> {
            Friend f = data.friend(num(p, "teacherId", me.id), num(p, "parentId", 0));
            return f == null ? fail(1, "还不是好友") : ok(row("id", f.id), "已是好友");
        });
        route("app/huanxin/getAccessToken", (p, me, b) -> {
            String token = newToken();
            imTokens.add(token);
            return ok(row("access_token", token, "expires_in", 3600), "成功");
        });
        route("teacherStudent/addFriend", (p, me, b) -> {
            if (!imTokens.contains(str(p, "accessToken"))) return fail(3, "accessToken 无效");
            int tid = num(p, "teacherId", me.id);
            int pid = num(p, "parentId", 0);
            if (data.parent(pid) == null || data.teacher(tid) == null) return fail(3, "未找到该家长");
            Friend f = data.friend(tid, pid);
            if (f == null) {
                f = new Friend();
                for (Friend other : data.friends) {
                    f.id = Math.max(f.id, other.id);
                }
                f.id++;
                f.teacherId = tid;
                f.parentId = pid;
                f.schoolId = num(p, "schoolId", 0);
                f.orderclassId = num(p, "orderclassId", 0);
                f.parRename = "";
                f.pHxUsername = str(p, "pHxUsername");
                f.tHxUsername = str(p, "tHxUsername");
                data.friends.add(f);
            }
            return ok(f.id, "添加成功");
        });
        route("teacherStudent/updatePerRename", (p, me, b) -> {
            Friend f = data.friend(num(p, "id", 0));
            if (f == null || f.teacherId != me.id) return fail(3, "好友记录不存在");
            f.parRename = str(p, "parRename");
            return ok(null, "修改成功");
        });

        route("studentClassRecord/getClassRecordByStudentId", (p, me, b) -> {
            int oid = num(p, "orderclassId", 0);
            int stu = num(p, "studentId", 0);
            String from = day(str(p, "startTime"));
            String to = day(str(p, "endTime"));
            List<ClassRecord> list = new ArrayList<>();
            for (ClassRecord r : data.classRecords) {
                String d = day(r.start_time);
                if ((stu == 0 || r.studentId == stu) && (oid == 0 || r.orderclassId == oid) && teaches(me.id, r.orderclassId)
                        && (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)) {
                    list.add(r);
                }
            }
            return ok(recordRows(list, p), "成功");
        });
        route("studentClassRecord/getClassRecord", (p, me, b) -> {
            int oid = num(p, "orderclassId", 0);
            String on = day(str(p, "startTime"));
            String name = str(p, "studentName");
            List<ClassRecord> list = new ArrayList<>();
            for (ClassRecord r : data.classRecords) {
                if ((oid == 0 || r.orderclassId == oid) && teaches(me.id, r.orderclassId)
                        && (on.isEmpty() || day(r.start_time).equals(on)) && data.student(r.studentId).studentName.contains(name)) {
                    list.add(r);
                }
            }
            return ok(recordRows(list, p), "成功");
        });

        route("work/releaseWork", (p, me, b) -> {
            int tid = num(p, "teacherId", me.id);
            OrderClass c = data.orderClass(num(p, "orderclassId", 0));
            if (c == null || c.teacherId != tid) return fail(3, "班级不存在");
            if (str(p, "topic").isEmpty() || str(p, "content").isEmpty()) return fail(3, "作业标题和内容不能为空");
            Work w = new Work();
            for (Work other : data.works) {
                w.id = Math.max(w.id, other.id);
            }
            w.id++;
            w.teacherId = tid;
            w.courseId = num(p, "courseId", c.courseId);
            w.orderclassId = c.orderclassId;
            w.schoolId = num(p, "schoolId", c.schoolId);
            w.topic = p.get("topic");
            w.content = p.get("content");
            w.create_time = LocalDateTime.now().format(TIME);
            data.works.add(w);
            return ok(w.id, "发布成功");
        });
        route("work/getClassWorkList", (p, me, b) -> {
            int tid = num(p, "teacherId", me.id);
            int sid = num(p, "schoolId", 0);
            int oid = num(p, "orderclassId", 0);
            List<Work> list = new ArrayList<>();
            for (Work w : data.works) {
                if (w.teacherId == tid && (sid == 0 || w.schoolId == sid) && (oid == 0 || w.orderclassId == oid)) {
                    list.add(w);
                }
            }
            list.sort(Comparator.comparing((Work w) -> w.create_time).thenComparing(w -> w.id).reversed());
            List<Object> rows = new ArrayList<>();
            for (Work w : list) {
                OrderClass c = data.orderClass(w.orderclassId);
                rows.add(row("id", w.id, "topic", w.topic, "content", w.content, "create_time", w.create_time,
                        "orderclassId", w.orderclassId, "orderclassName", c == null ? "" : c.orderclassName));
            }
            return ok(pageOf(rows, p), "成功");
        });

        route("message/getMessageList", (p, me, b) -> {
            int uid = num(p, "userId", me.id);
            int type = num(p, "type", 0);
            int userType = num(p, "userType", 0);
            List<Message> list = new ArrayList<>();
            for (Message m : data.messages) {
                if (m.userId == uid && (type == 0 || m.type == type) && (userType == 0 || m.userType == userType)) {
                    list.add(m);
                }
            }
            list.sort(Comparator.comparing((Message m) -> m.createTime).thenComparing(m -> m.id).reversed());
            List<Object> rows = new ArrayList<>();
            for (Message m : page(list, p)) {
                rows.add(row("id", m.id, "type", m.type, "title", m.title, "content", m.content,
                        "createTime", m.createTime, "read", m.read));
                m.read = true;
            }
            return ok(row("rows", rows, "total", list.size()), "成功");
        });

        route("version/getLatest", (p, me, b) -> ok(row("version", data.version.version,
                "downloadUrl", baseUrl + "apk/teacher_client_app.apk", "message", data.version.message), "成功"));
        route("upload/headImg", (p, me, b) -> {
            Teacher t = data.teacherByTel(str(p, "phone"));
            if (t != me) return fail(3, "只能上传本人的头像");
            if (b.length == 0) return fail(3, "没有收到图片");
            String name = "head_" + t.id + "_" + (++uploads) + "." + extension(b);
            files.put(name, b);
            return ok(baseUrl + "upload/" + name, "上传成功");
        });
    }

    // ---- pages and files ----

    private Reply agreementPage(String type) {
        SchoolData.Agreement a = type == null ? null : data.agreements.get(type.trim());
        if (a == null) return page(404, "用户协议", "<p>没有找到该协议。</p>");
        StringBuilder b = new StringBuilder("<h2>").append(esc(a.title)).append("</h2>");
        for (String para : a.paragraphs) {
            b.append("<p>").append(esc(para)).append("</p>");
        }
        return page(200, a.title, b.toString());
    }

    private Reply teacherPage(String id) {
        Teacher t = id == null || !id.trim().matches("\\d+") ? null : data.teacher(Integer.parseInt(id.trim()));
        if (t == null) return page(404, "教师介绍", "<p>没有找到该教师。</p>");
        StringBuilder b = new StringBuilder("<h2>").append(esc(t.teacherName)).append(" <small>")
                .append(esc(t.title)).append("</small></h2><ul>");
        String[][] items = {{"毕业院校", t.school}, {"专业", t.profession}, {"擅长课程", t.forteCourse}, {"从教时间", t.workTime}};
        for (String[] item : items) {
            b.append("<li>").append(item[0]).append("：").append(esc(item[1])).append("</li>");
        }
        b.append("</ul><h3>教师简介</h3><p>").append(esc(t.content)).append("</p><h3>任教班级</h3><ul>");
        for (OrderClass c : data.classesOf(t.id)) {
            b.append("<li>").append(esc(data.course(c.courseId).courseName)).append(" · ").append(esc(c.orderclassName))
                    .append("（").append(esc(data.school(c.schoolId).schoolName)).append("）</li>");
        }
        return page(200, t.teacherName + " - 教师介绍", b.append("</ul>").toString());
    }

    private static Reply page(int code, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>";
        return new Reply(code, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String extension(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "jpg";
        return b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' ? "gif" : "bin";
    }

    private static String fileType(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif" : "application/octet-stream";
    }

    /** The APK offered by the version check: a small zip naming the version. */
    private static byte[] apk(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(("teacher_client_app " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A 96x96 PNG of one colour, for the seed's head and course images. */
    private static byte[] png(int rgb) {
        int size = 96;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] d) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(d.length);
        o.write(t);
        o.write(d);
        o.writeInt((int) crc.getValue());
    }
}
