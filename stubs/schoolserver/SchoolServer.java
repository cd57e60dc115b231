package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the school's server, which cannot be had: a small working replacement of it for
 * running and testing the app, written for this project from utils.ApiService and its callers.
 * All state is kept in memory and seeded at start from stubs/seed.json; what one request stores,
 * the next one reads. Uploaded files are served back under /files/&lt;n&gt;/&lt;file name&gt;.
 */
public class SchoolServer {
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final Seed seed;
    private final List<List<String>> registrations = new ArrayList<>();
    // student id -> date -> status
    private final Map<String, TreeMap<String, String>> attendance = new HashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>(), notices = new ArrayList<>(),
            materials = new ArrayList<>(), videos = new ArrayList<>(), galleries = new ArrayList<>(),
            galleryImages = new ArrayList<>(), homework = new ArrayList<>(), timetable = new ArrayList<>();
    private final List<String> fileNames = new ArrayList<>();
    private final List<byte[]> fileBytes = new ArrayList<>();

    static class Seed {
        List<Institute> institutes;
        List<Course> courses;
        List<Map<String, String>> students;
        List<Map<String, String>> faculty;
    }

    static class Institute {
        String IntituteId;
        List<Map<String, String>> users;
    }

    static class Course {
        String CourseId, Name;
        List<SchoolClass> classes;
    }

    static class SchoolClass {
        String ClassId, Name;
        List<String> divisions;
    }

    /** An uploaded file part, stored only once the rest of the request is accepted. */
    static class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** A refusal with its HTTP status. */
    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private SchoolServer(int port) throws IOException {
        seed = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8), Seed.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SchoolServer start(int port) throws IOException {
        return new SchoolServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (ex.getRequestMethod().equals("GET") && path.startsWith("files/")) {
                serveFile(ex, path.split("/", 3));
            } else if (ex.getRequestMethod().equals("POST") && path.startsWith("api/")) {
                Map<String, List<String>> p = new LinkedHashMap<>();
                Upload upload = readBody(ex, p);
                send(ex, 200, answer(path.substring(4), p, upload));
            } else {
                throw new Refused(404, "not found");
            }
        } catch (RuntimeException e) {
            int code = e instanceof Refused ? ((Refused) e).code : e instanceof IllegalArgumentException ? 400 : 500;
            send(ex, code, row("status", String.valueOf(e.getMessage())));
        }
    }

    private Object answer(String name, Map<String, List<String>> p, Upload upload) {
        List<Map<String, String>> rows = new ArrayList<>();
        switch (name) {
            case "login":
                for (Institute institute : seed.institutes) {
                    for (Map<String, String> user : institute.users) {
                        if (institute.IntituteId.equals(one(p, "IntituteId")) && user.get("LoginId").equals(one(p, "LoginId"))
                                && user.get("Password").equals(one(p, "Password"))) {
                            rows.add(pick(user, "Name", "UserType", "UserId"));
                        }
                    }
                }
                return Collections.singletonMap("data", rows);
            case "register":
                List<String> values = p.get("");
                if (values == null || values.size() != 5 || values.contains("")) {
                    throw new Refused(400, "missing value");
                }
                registrations.add(values);
                return row("status", "registered");
            case "changepassword":
                for (Institute institute : seed.institutes) {
                    for (Map<String, String> user : institute.users) {
                        if (user.get("UserId").equals(one(p, "userid")) && user.get("Password").equals(one(p, "password"))) {
                            user.put("Password", need(p, "newpassword"));
                            return row("status", "changed");
                        }
                    }
                }
                throw new Refused(401, "wrong password");
            case "getcourse":
                for (Course c : seed.courses) {
                    rows.add(row("CourseId", c.CourseId, "Name", c.Name));
                }
                return rows;
            case "getnewclassbycourseid":
            case "getnewdivisionbyclassid":
                for (Course c : seed.courses) {
                    for (SchoolClass sc : c.CourseId.equals(one(p, "CourseId")) ? c.classes : new ArrayList<SchoolClass>()) {
                        if (name.equals("getnewclassbycourseid")) {
                            rows.add(row("CourseId", c.CourseId, "ClassId", sc.ClassId, "Name", sc.Name));
                        } else if (sc.ClassId.equals(one(p, "ClassId"))) {
                            for (String division : sc.divisions) {
                                rows.add(row("CourseId", c.CourseId, "ClassId", sc.ClassId, "Name", division));
                            }
                        }
                    }
                }
                return rows;
            case "getGeneralStudentByClass":
            case "getGeneralStudentByDepartment":
                for (Map<String, String> s : students(one(p, "Course"), one(p, "Class"), one(p, "Division"))) {
                    rows.add(pick(s, "Studentid", "Studentrollno", "Studentname", "Studentsurname"));
                }
                return rows;
            case "getgeneralemployee":
                return seed.faculty;
            case "addattendance":
                List<String> ids = all(p, "UserId[]"), dates = all(p, "Date[]"), statuses = all(p, "Status[]");
                if (ids.size() != dates.size() || ids.size() != statuses.size()) {
                    throw new Refused(400, "arrays differ in length");
                }
                for (int i = 0; i < ids.size(); i++) {
                    attendance.computeIfAbsent(ids.get(i), k -> new TreeMap<>()).put(dates.get(i), statuses.get(i));
                }
                return row("status", "added");
            case "getAttendanceByDate":
                String date = need(p, "Date");
                for (Map<String, String> s : students(one(p, "Department"), one(p, "Class"), one(p, "Division"))) {
                    String mark = marks(s.get("Studentid")).get(date);
                    if (mark != null) {
                        rows.add(row("StudentRollno", s.get("Studentrollno"),
                                "StudentName", s.get("Studentsurname") + " " + s.get("Studentname"), "StudentStatus", mark));
                    }
                }
                return rows;
            case "getattendancebyid":
                int present = 0, absent = 0;
                for (Map.Entry<String, String> day : marks(need(p, "id"))
                        .subMap(need(p, "FromDate"), true, need(p, "ToDate"), true).entrySet()) {
                    rows.add(row("Date", day.getKey(), "Status", day.getValue()));
                    present += day.getValue().equals("P") ? 1 : 0;
                    absent += day.getValue().equals("A") ? 1 : 0;
                }
                rows.add(row("TotalDays", String.valueOf(rows.size()), "Present", String.valueOf(present), "Absent", String.valueOf(absent)));
                return rows;
            case "addevent":
                events.add(row("Eventname", need(p, "Name"), "Eventfromdate", need(p, "FromDate"),
                        "Eventtodate", need(p, "ToDate"), "Holiday", need(p, "Holiday")));
                return row("status", "added");
            case "getevent":
                return events;
            case "addnotice":
                need(p, "CreatedBy");
                notices.add(row("Title", need(p, "NoticeTitle"), "Subject", need(p, "NoticeSubject"),
                        "Description", need(p, "Description"), "Date", need(p, "DisplayDate"),
                        "Fromdate", need(p, "VisibleFromDate"), "Todate", need(p, "VisibleToDate"), "FilePath", store(upload, false)));
                return row("status", "added");
            case "getnotice":
                return notices;
            case "addmaterial":
                need(p, "CreatedBy");
                materials.add(row("Title", need(p, "Title"), "Description", need(p, "Description"), "Remark", need(p, "Remark"),
                        "Date", LocalDate.now().toString(), "FilePath", store(upload, true)));
                return row("status", "added");
            case "getmaterial":
                return materials;
            case "addvideo":
                videos.add(row("URL", need(p, "URL"), "Description", need(p, "Description")));
                return row("status", "added");
            case "getvideo":
                return videos;
            case "addgallery":
                need(p, "CreatedBy");
                galleries.add(row("GalleryMasterId", String.valueOf(galleries.size() + 1), "Title", need(p, "Title"),
                        "FilePath", store(upload, true)));
                return row("status", "added");
            case "getgallery":
                return galleries;
            case "addgalleryimage":
                need(p, "CreatedBy");
                galleryImages.add(row("GalleryMasterId", need(p, "GalleryMasterId"), "FilePath", store(upload, true)));
                return row("status", "added");
            case "getgalleryimage":
                for (Map<String, String> image : galleryImages) {
                    if (image.get("GalleryMasterId").equals(one(p, "GalleryMasterId"))) {
                        rows.add(image);
                    }
                }
                return rows;
            case "addhomework":
                need(p, "CreatedBy");
                homework.add(row("Course", need(p, "Course"), "Class", need(p, "Class"), "Division", need(p, "Division"),
                        "Subject", need(p, "Subject"), "Description", need(p, "Description"),
                        "Date", LocalDate.now().toString(), "FilePath", store(upload, false)));
                return row("status", "added");
            case "getHomeworkByUserid":
                Map<String, String> student = student(need(p, "Userid"));
                String onDate = need(p, "Date");
                for (Map<String, String> h : homework) {
                    if (sameClass(h, student) && h.get("Date").equals(onDate)) {
                        rows.add(pick(h, "Subject", "Description", "Date", "FilePath"));
                    }
                }
                return rows;
            case "addtimetable":
                timetable.add(row("Course", need(p, "Course"), "Class", need(p, "Class"), "Division", need(p, "Division"),
                        "Subject", need(p, "Subject"), "Day", need(p, "Day"), "Lecture", Integer.valueOf(need(p, "Lecture")).toString(),
                        "Faculty", need(p, "Faculty"), "CreatedBy", need(p, "CreatedBy")));
                return row("status", "added");
            case "getTimetableByUserid":
                Map<String, String> pupil = student(need(p, "Userid"));
                String weekday = need(p, "Day");
                List<Map<String, String>> lectures = new ArrayList<>();
                for (Map<String, String> t : timetable) {
                    if (sameClass(t, pupil) && t.get("Day").equals(weekday)) {
                        lectures.add(t);
                    }
                }
                lectures.sort(Comparator.comparingInt(t -> Integer.parseInt(t.get("Lecture"))));
                for (Map<String, String> t : lectures) {
                    rows.add(row("Lecture", t.get("Lecture"), "Subject", t.get("Subject"), "Facultyname", facultyName(t.get("Faculty"))));
                }
                return rows;
            default:
                throw new Refused(404, "not found");
        }
    }

    private static String one(Map<String, List<String>> p, String key) {
        List<String> values = p.get(key);
        return values == null ? null : values.get(0);
    }

    private static String need(Map<String, List<String>> p, String key) {
        String value = one(p, key);
        if (value == null || value.isEmpty()) {
            throw new Refused(400, "missing " + key);
        }
        return value;
    }

    private static List<String> all(Map<String, List<String>> p, String key) {
        List<String> values = p.get(key);
        if (values == null || values.contains("")) {
            throw new Refused(400, "missing " + key);
        }
        return values;
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static Map<String, String> pick(Map<String, String> from, String... keys) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String key : keys) {
            row.put(key, from.get(key));
        }
        return row;
    }

    private List<Map<String, String>> students(String course, String schoolClass, String division) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> s : seed.students) {
            if (s.get("Course").equals(course) && s.get("Class").equals(schoolClass) && s.get("Division").equals(division)) {
                found.add(s);
            }
        }
        return found;
    }

    private Map<String, String> student(String id) {
        for (Map<String, String> s : seed.students) {
            if (s.get("Studentid").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static boolean sameClass(Map<String, String> record, Map<String, String> student) {
        return student != null && record.get("Course").equals(student.get("Course"))
                && record.get("Class").equals(student.get("Class")) && record.get("Division").equals(student.get("Division"));
    }

    private String facultyName(String id) {
        for (Map<String, String> f : seed.faculty) {
            if (f.get("Facultyid").equals(id)) {
                return f.get("Facultyfirstname") + " " + f.get("Facultylastname");
            }
        }
        return "";
    }

    private TreeMap<String, String> marks(String studentId) {
        return attendance.getOrDefault(studentId, new TreeMap<>());
    }

    /** Keeps the uploaded file and gives its URL; "" when there is none and none is required. */
    private String store(Upload upload, boolean required) {
        if (upload == null) {
            if (required) {
                throw new Refused(400, "missing file");
            }
            return "";
        }
        fileNames.add(upload.name);
        fileBytes.add(upload.bytes);
        try {
            return url() + "files/" + fileNames.size() + "/" + URLEncoder.encode(upload.name, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serveFile(HttpExchange ex, String[] parts) throws IOException {
        int n = parts.length == 3 && parts[1].matches("\\d{1,9}") ? Integer.parseInt(parts[1]) : 0;
        if (n < 1 || n > fileNames.size() || !fileNames.get(n - 1).equals(parts[2])) {
            throw new Refused(404, "not found");
        }
        String type = URLConnection.guessContentTypeFromName(parts[2]);
        byte[] bytes = fileBytes.get(n - 1);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads a form or multipart body into p (repeated keys in order); returns the file part, if any. */
    private static Upload readBody(HttpExchange ex, Map<String, List<String>> p) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        byte[] body = buffer.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            return multipart(body, type, p);
        }
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                add(p, URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return null;
    }

    private static Upload multipart(byte[] body, String type, Map<String, List<String>> p) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!boundary.find()) {
            throw new Refused(400, "no boundary");
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        Upload upload = null;
        for (int at = indexOf(data, delimiter, 0); at >= 0; ) {
            int start = at + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            int next = headEnd < 0 ? -1 : indexOf(data, delimiter, headEnd + 4);
            if (next < 0) {
                throw new Refused(400, "bad multipart body");
            }
            byte[] content = Arrays.copyOfRange(data, headEnd + 4, next);
            for (String header : new String(data, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (header.toLowerCase().startsWith("content-disposition:")) {
                    Matcher file = FILENAME.matcher(header), field = NAME.matcher(header);
                    if (file.find()) {
                        upload = new Upload(file.group(1), content);
                    } else if (field.find()) {
                        add(p, field.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            at = next;
        }
        return upload;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void add(Map<String, List<String>> p, String key, String value) {
        p.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }
}
