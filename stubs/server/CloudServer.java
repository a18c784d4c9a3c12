// A stand-in of the camera cloud server, for running the app and its tests on this machine. It answers
// the calls of ServerRetrofitInterface on http://127.0.0.1:18480/ (the app's qbee_server_uri), listens
// on loopback only, keeps its state in memory and starts empty: a run begins by signing up.
//
// Replies are JSON. Success: {"status":"SUCCESS", ...}. A refused request answers 200 with
// {"status":"FAILURE","errorCode":CODE}; the account calls (hm/user/...) put CODE in status too. A request without a known session answers 401 with errorCode
// NOT_AUTHENTICATED; a session of a deleted account answers USER_NOT_FOUND (NOTIFICATION_NOT_FOUND for
// DELETE hm/ld/{id}/notification, so the logout after an account deletion finishes). The session is the
// cookie JSESSIONID (set by hm/user/authenticate and hm/user/check), or ";jsessionid=ID" in the path,
// or a query parameter jsessionid.
//
// Events come to exist when a camera makes a picture or a video for the cloud:
//  - GET hm/ld/{id}/snapshot records a MANUAL event with an image;
//  - GET hm/ld/{id}/recording?isRecording=true and later =false record a MANUAL event with a video;
//  - GET /stub/trigger?lanDeviceId={id}&type=MOTION|AUDIO plays the camera's own detection (a camera
//    reports it to the cloud, no app call does): it records an event with an image, and a video when
//    the camera's record_video param is ON. MOTION is ignored while motion_detection is OFF.
// Event files: GET hm/event/{eventId}/thumbnail | image | video (Range requests answer 206).
//
// GET /faq answers a plain HTML page (the app's qbee_faq_uri).
// Calls for the native stand-in, tests and a manual run (not part of the app's contract):
//  - GET /stub/devices?session=ID: text/plain, a line "lanDeviceId\tname\tlocalPort\tcamera\n" per
//    camera of that session's user (empty for an unknown session);
//  - GET /stub/announce?mac=MAC: announceNewCamera(MAC);
//  - GET /stub/trigger as above.
//  - GET /stub/unplug?lanDeviceId={id}: the camera's local service is no longer reachable, so
//    /stub/devices reports its local port as 0 (the camera client then has no port for it).
// Each added camera's local service (config/get, config/set, event, technical) runs in CameraService on
// its own loopback port. A camera in reach that is not added yet is announced by UDP to 127.0.0.1:4005
// as {"id":"MAC"}, again every 3 s until it is added; POST hm/device answers GATEWAY_DISCONNECTED for a
// MAC that was never announced.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {

    public static final int DEFAULT_PORT = 18480;
    static final int DISCOVERY_PORT = 4005;
    static final int MAX_CAMERAS = 10;
    static final int MAX_FAILED_LOGINS = 5;
    static final long LOCK_MILLIS = 5 * 60 * 1000L;

    private static final Map<Integer, CloudServer> RUNNING = new HashMap<>();
    private static final Gson GSON = new Gson();
    private static final ThreadFactory DAEMONS = r -> {
        Thread thread = new Thread(r, "cloud-stand-in");
        thread.setDaemon(true);
        return thread;
    };
    // The sign-up rules of the app's form.
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9_@.-]{3,64}$");
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Z])(?=.*[0-9@#$%^&!+=]).{8,}$");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern MAC = Pattern.compile("^[0-9A-Fa-f]{2}([:-]?[0-9A-Fa-f]{2}){5}$");
    private static final Pattern COOKIE = Pattern.compile("(?:^|;)\\s*JSESSIONID=([^;\\s]+)");
    private static final Pattern PATH_SESSION = Pattern.compile(";jsessionid=([^/;?]*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final int port;
    private final HttpServer http;
    private final ScheduledExecutorService announcer = Executors.newSingleThreadScheduledExecutor(DAEMONS);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final Map<String, User> users = new HashMap<>();       // lower-case username -> user
    private final Map<String, User> sessions = new HashMap<>();    // session id -> user
    private final Map<String, User> rememberMe = new HashMap<>();  // remember-me cookie -> user
    private final Map<Integer, Cam> cameras = new LinkedHashMap<>();
    private final Map<Integer, Event> events = new LinkedHashMap<>();
    private final Map<String, String> inReach = new LinkedHashMap<>(); // normalised MAC -> MAC as announced
    private int nextCameraId = 1;
    private int nextGatewayClientId = 1;
    private int nextEventId = 1;

    static final class User {
        String username;
        String password;
        String email;
        String language;
        int failedLogins;
        long lockedUntil;
        boolean deleted;
    }

    static final class Cam {
        int id;
        int gatewayClientId;
        String mac;
        String name;
        User owner;
        final Map<String, String> params = new LinkedHashMap<>();
        final Set<String> pushTokens = new HashSet<>();
        boolean recording;
        long recordingSince;
        byte[] lastSnapshot;
        CameraService service;
        boolean unplugged;
    }

    static final class Event {
        int id;
        User owner;
        int cameraId;
        String cameraName;
        long time;
        String trigger;
        byte[] image;
        byte[] video;
    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private CloudServer(int port) throws IOException {
        this.port = port;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(DAEMONS));
        startAsDaemon(http);
        announcer.scheduleWithFixedDelay(this::announceInReach, 3, 3, TimeUnit.SECONDS);
    }

    /** Starts the server on the port, or returns the one already running there in this JVM. */
    public static synchronized CloudServer start(int port) throws IOException {
        CloudServer server = RUNNING.get(port);
        if (server == null) {
            server = new CloudServer(port);
            RUNNING.put(port, server);
        }
        return server;
    }

    public static CloudServer ensureStarted() {
        try {
            return start(DEFAULT_PORT);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        synchronized (CloudServer.class) {
            RUNNING.remove(port);
        }
        announcer.shutdownNow();
        http.stop(0);
        synchronized (this) {
            for (Cam cam : cameras.values()) {
                cam.service.stop();
            }
        }
    }

    public int getPort() {
        return port;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Camera cloud stand-in listening on http://127.0.0.1:" + port + "/");
        new CountDownLatch(1).await();
    }

    /** A camera in reach that is not on an account yet: sent now and every 3 s until it is added. */
    public void announceNewCamera(String mac) {
        boolean inReachNow;
        synchronized (this) {
            inReachNow = putInReach(mac);
        }
        if (inReachNow) {
            sendAnnounce(mac);
        }
    }

    private boolean putInReach(String mac) {
        if (cameraByMac(normalise(mac)) != null) {
            return false;
        }
        inReach.put(normalise(mac), mac);
        return true;
    }

    private void announceInReach() {
        List<String> macs;
        synchronized (this) {
            macs = new ArrayList<>(inReach.values());
        }
        for (String mac : macs) {
            sendAnnounce(mac);
        }
    }

    private static void sendAnnounce(String mac) {
        byte[] data = ("{\"id\":" + GSON.toJson(mac) + "}").getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), DISCOVERY_PORT));
        } catch (IOException e) {
            // Nobody listening is fine: the next round sends again.
        }
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = readBody(exchange);
            synchronized (this) {
                reply = route(exchange, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, failure("SERVER_ERROR"));
        }
        send(exchange, reply.code, reply.type, reply.body, reply.headers);
    }

    private Reply route(HttpExchange exchange, String body) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String pathSession = null;
        Matcher sessionInPath = PATH_SESSION.matcher(path);
        if (sessionInPath.find()) {
            pathSession = sessionInPath.group(1);
            path = sessionInPath.replaceAll("");
        }
        path = path.replaceAll("^/+", "");
        Map<String, List<String>> query = query(exchange.getRequestURI().getRawQuery());

        if (path.startsWith("stub/")) {
            return stub(path, query);
        }
        if (method.equals("GET") && path.equals("faq")) {
            // the page behind qbee_faq_uri, which the FAQ screen's WebView loads
            return new Reply(200, "text/html; charset=utf-8", ("<html><head><title>FAQ</title></head><body><h1>FAQ</h1>"
                    + "<p>Questions and answers about the cameras and the app.</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        if (method.equals("POST") && path.equals("hm/user/register")) {
            return register(object(body));
        }
        if (method.equals("POST") && path.equals("hm/user/authenticate")) {
            return authenticate(object(body));
        }
        if (method.equals("POST") && path.equals("hm/user/check")) {
            User user = rememberMe.get(str(object(body), "rememberMeCookie"));
            return user == null ? refuse("FAILED_INVALIDCOOKIE") : newSession(user, str(object(body), "rememberMeCookie"));
        }
        if (method.equals("GET") && path.equals("hm/user/forgotPassword")) {
            return forgotPassword(first(query, "username"), first(query, "email"));
        }

        User user = sessions.get(sessionOf(exchange, pathSession, query));
        if (user == null) {
            return json(401, failure("NOT_AUTHENTICATED"));
        }
        String[] m = match("hm/ld/(\\d+)/(\\w+)", path);
        if (user.deleted) {
            boolean notification = m != null && m[1].equals("notification") && method.equals("DELETE");
            return notification ? fail("NOTIFICATION_NOT_FOUND") : path.startsWith("hm/user") ? refuse("USER_NOT_FOUND") : fail("USER_NOT_FOUND");
        }
        if (path.equals("hm/user")) {
            switch (method) {
                case "GET":
                    return json(200, userInfo(user));
                case "PUT":
                    return changeEmail(user, str(object(body), "email"));
                case "DELETE":
                    return deleteUser(user);
                default:
                    break;
            }
        }
        if (method.equals("POST") && path.equals("hm/user/changePassword")) {
            return changePassword(user, object(body));
        }
        if (method.equals("POST") && path.equals("hm/device")) {
            return addCamera(user, object(body));
        }
        if (method.equals("GET") && path.equals("hm/ld")) {
            return cameraList(user, first(query, "class"));
        }
        if (method.equals("GET") && path.equals("hm/ld/recordingStatus")) {
            Map<Integer, Boolean> states = new LinkedHashMap<>();
            for (Cam cam : camerasOf(user)) {
                states.put(cam.id, cam.recording);
            }
            return json(200, states);
        }
        if (method.equals("GET") && path.equals("hm/eventPage")) {
            return eventPage(user, query);
        }
        if (method.equals("DELETE") && path.equals("hm/event")) {
            return deleteEvents(user, object(body));
        }
        if (method.equals("GET") && path.equals("snapshot/last")) {
            Cam cam = cameraOf(user, first(query, "lanDeviceId"));
            if (cam == null) {
                return json(404, failure("DEVICE_NOT_FOUND"));
            }
            if (cam.lastSnapshot == null) {
                cam.lastSnapshot = Frames.frame(cam.id, System.currentTimeMillis(), cam.service.isPrivacyOn());
            }
            return new Reply(200, "image/jpeg", cam.lastSnapshot);
        }
        String[] file = match("hm/event/(\\d+)/(thumbnail|image|video)", path);
        if (method.equals("GET") && file != null) {
            return eventFile(user, Integer.parseInt(file[0]), file[1], exchange.getRequestHeaders().getFirst("Range"));
        }
        String[] gatewayClient = match("hm/gc/(\\d+)", path);
        if (method.equals("DELETE") && gatewayClient != null) {
            return removeCamera(user, Integer.parseInt(gatewayClient[0]));
        }
        if (m != null) {
            return camera(method, m[1], cameraOf(user, m[0]), query, body);
        }
        return json(404, failure("NOT_FOUND"));
    }

    private Reply camera(String method, String action, Cam cam, Map<String, List<String>> query, String body) {
        if (cam == null) {
            return fail(action.equals("notification") && method.equals("DELETE") ? "NOTIFICATION_NOT_FOUND" : "DEVICE_NOT_FOUND");
        }
        switch (method + " " + action) {
            case "GET settings": {
                Map<String, Object> reply = ok();
                reply.put("settings", cameraJson(cam, first(query, "appleDeviceId")));
                return json(200, reply);
            }
            case "PUT settings":
                return updateSettings(cam, object(body));
            case "GET updateSingleSetting": {
                String name = first(query, "paramName");
                if (isEmpty(name) || name.equals("iphone_notification")) {
                    return fail("PARAM_INVALID");
                }
                String value = first(query, "paramValue");
                cam.params.put(name, value == null ? "" : value);
                return json(200, ok());
            }
            case "GET recording": {
                String value = first(query, "isRecording");
                if (value == null || !value.matches("(?i)true|false")) {
                    return fail("VALUE_INVALID");
                }
                long now = System.currentTimeMillis();
                if (Boolean.parseBoolean(value) && !cam.recording) {
                    cam.recording = true;
                    cam.recordingSince = now;
                } else if (!Boolean.parseBoolean(value) && cam.recording) {
                    cam.recording = false;
                    record(cam, "MANUAL", cam.recordingSince, now, true);
                }
                return json(200, ok());
            }
            case "GET snapshot": {
                long now = System.currentTimeMillis();
                record(cam, "MANUAL", now, now, false);
                return json(200, ok());
            }
            case "POST notification":
            case "DELETE notification": {
                String token = str(object(body), "token");
                if (isEmpty(token)) {
                    return fail("NO_TOKEN");
                }
                if (method.equals("POST")) {
                    cam.pushTokens.add(token);
                } else if (!cam.pushTokens.remove(token)) {
                    return fail("NOTIFICATION_NOT_FOUND");
                }
                return json(200, ok());
            }
            default:
                return json(404, failure("NOT_FOUND"));
        }
    }

    // ---- accounts

    private Reply register(JsonObject body) {
        String username = str(body, "username");
        String password = str(body, "password");
        String email = str(body, "email");
        if (username == null || !USERNAME.matcher(username).matches()) {
            return refuse("FAILED_USERNAMEINVALID");
        }
        if (email == null || !EMAIL.matcher(email).matches()) {
            return refuse("FAILED_EMAILINVALID");
        }
        if (password == null || !PASSWORD.matcher(password).matches()) {
            return refuse("FAILED_PASSWORDINVALID");
        }
        if (users.containsKey(username.toLowerCase())) {
            return refuse("FAILED_USERNAMETAKEN");
        }
        if (userByEmail(email) != null) {
            return refuse("FAILED_EMAILTAKEN");
        }
        User user = new User();
        user.username = username;
        user.password = password;
        user.email = email;
        user.language = str(body, "language");
        users.put(username.toLowerCase(), user);
        return json(200, ok());
    }

    private Reply authenticate(JsonObject body) {
        String username = str(body, "username");
        User user = username == null ? null : users.get(username.toLowerCase());
        long now = System.currentTimeMillis();
        if (user != null && user.lockedUntil > now) {
            return refuse("FAILED_EXCESSIVEATTEMPTS");
        }
        if (user == null || !user.password.equals(str(body, "password"))) {
            if (user != null && ++user.failedLogins >= MAX_FAILED_LOGINS) {
                user.failedLogins = 0;
                user.lockedUntil = now + LOCK_MILLIS;
                return refuse("FAILED_EXCESSIVEATTEMPTS");
            }
            return refuse("FAILED_WRONGCREDENTIALS");
        }
        user.failedLogins = 0;
        String cookie = null;
        if ("true".equalsIgnoreCase(str(body, "rememberMe"))) {
            cookie = token();
            rememberMe.put(cookie, user);
        }
        return newSession(user, cookie);
    }

    private Reply newSession(User user, String rememberMeCookie) {
        String sessionId = token();
        sessions.put(sessionId, user);
        Map<String, Object> map = ok();
        map.put("sessionId", sessionId);
        if (rememberMeCookie != null) {
            map.put("rememberMeCookie", rememberMeCookie);
        }
        Reply reply = json(200, map);
        reply.headers.put("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/; HttpOnly");
        return reply;
    }

    private Reply forgotPassword(String username, String email) {
        User user;
        if (username != null) {
            user = users.get(username.toLowerCase());
            if (user == null) {
                return refuse("INCORRECTUSERNAME");
            }
        } else {
            user = email == null ? null : userByEmail(email);
            if (user == null) {
                return refuse("INCORRECTEMAIL");
            }
        }
        // No reset mail is sent here: the account name and address are only printed to standard
        // output.
        System.out.println("Camera cloud stand-in: a password reset mail for " + user.username + " would go to " + user.email);
        return json(200, ok());
    }

    private Map<String, Object> userInfo(User user) {
        Map<String, Object> map = ok();
        map.put("email", user.email);
        map.put("username", user.username);
        return map;
    }

    private Reply changeEmail(User user, String email) {
        if (email == null || !EMAIL.matcher(email).matches()) {
            return refuse("FAILED_EMAILINVALID");
        }
        User owner = userByEmail(email);
        if (owner != null && owner != user) {
            return refuse("FAILED_EMAILTAKEN");
        }
        user.email = email;
        return json(200, ok());
    }

    private Reply changePassword(User user, JsonObject body) {
        String username = str(body, "username");
        String oldPassword = str(body, "oldPassword");
        String newPassword = str(body, "newPassword");
        if (isEmpty(username)) {
            return refuse("NO_USER_ID");
        }
        if (users.get(username.toLowerCase()) != user) {
            return refuse("USER_NOT_FOUND");
        }
        if (isEmpty(oldPassword)) {
            return refuse("NO_OLD_PASSWORD");
        }
        if (isEmpty(newPassword)) {
            return refuse("NO_NEW_PASSWORD");
        }
        if (!user.password.equals(oldPassword)) {
            return refuse("PASSWORD_INCORRECT");
        }
        if (!PASSWORD.matcher(newPassword).matches()) {
            return refuse("PASSWORD_INVALID");
        }
        user.password = newPassword;
        rememberMe.values().removeIf(u -> u == user);
        return json(200, ok());
    }

    private Reply deleteUser(User user) {
        user.deleted = true;
        users.remove(user.username.toLowerCase());
        rememberMe.values().removeIf(u -> u == user);
        for (Cam cam : camerasOf(user)) {
            removeCamera(cam);
        }
        return json(200, ok());
    }

    // ---- cameras

    private Reply addCamera(User user, JsonObject body) {
        String mac = str(body, "mac");
        if (mac == null || !MAC.matcher(mac).matches()) {
            return fail("MAC_INVALID");
        }
        if (!"camera".equals(str(body, "class"))) {
            return fail("DEVICE_CLASS_INVALID");
        }
        Cam existing = cameraByMac(normalise(mac));
        if (existing != null) {
            return existing.owner == user ? json(200, ok()) : fail("DEVICE_ALREADY_ADDED");
        }
        if (!inReach.containsKey(normalise(mac))) {
            return fail("GATEWAY_DISCONNECTED");
        }
        if (camerasOf(user).size() >= MAX_CAMERAS) {
            return fail("MAX_CAMERA_COUNT_REACHED");
        }
        Cam cam = new Cam();
        try {
            cam.service = new CameraService(this, mac);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        cam.id = nextCameraId++;
        cam.gatewayClientId = nextGatewayClientId++;
        cam.mac = mac;
        cam.name = "Camera " + normalise(mac).substring(12);
        cam.owner = user;
        cam.params.put("motion_detection", "ON");
        cam.params.put("record_video", "OFF");
        cameras.put(cam.id, cam);
        inReach.remove(normalise(mac));
        return json(200, ok());
    }

    private Reply cameraList(User user, String deviceClass) {
        List<Object> devices = new ArrayList<>();
        if (deviceClass == null || deviceClass.equals("camera")) {
            for (Cam cam : camerasOf(user)) {
                devices.add(cameraJson(cam, null));
            }
        }
        Map<String, Object> map = ok();
        map.put("maxCameraCount", MAX_CAMERAS);
        map.put("devices", devices);
        return json(200, map);
    }

    /** iphone_notification is ON when the push token (or, without one, any token) is registered. */
    private Map<String, Object> cameraJson(Cam cam, String pushToken) {
        List<Object> params = new ArrayList<>();
        for (Map.Entry<String, String> param : cam.params.entrySet()) {
            params.add(param(param.getKey(), param.getValue()));
        }
        boolean push = isEmpty(pushToken) ? !cam.pushTokens.isEmpty() : cam.pushTokens.contains(pushToken);
        params.add(param("iphone_notification", push ? "ON" : "OFF"));
        Map<String, Object> gatewayClient = new LinkedHashMap<>();
        gatewayClient.put("gatewayClientId", cam.gatewayClientId);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("lanDeviceId", cam.id);
        map.put("name", cam.name);
        map.put("mac", cam.mac);
        map.put("class", "camera");
        map.put("gatewayClient", gatewayClient);
        map.put("lanDeviceParams", params);
        return map;
    }

    private static Map<String, Object> param(String name, String value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("name", name);
        map.put("value", value);
        map.put("remoteValue", value);
        return map;
    }

    /** Takes the name and, when sent, the whole lanDeviceParams list (the scheduler is saved this way). */
    private Reply updateSettings(Cam cam, JsonObject body) {
        String name = cam.name;
        if (body.has("name")) {
            name = body.get("name").isJsonNull() ? "" : body.get("name").getAsString().trim();
            if (name.isEmpty()) {
                return fail("NAME_INVALID");
            }
        }
        Map<String, String> params = new LinkedHashMap<>(cam.params);
        if (body.has("lanDeviceParams") && body.get("lanDeviceParams").isJsonArray()) {
            params.clear();
            for (JsonElement element : body.getAsJsonArray("lanDeviceParams")) {
                String paramName = element.isJsonObject() ? str(element.getAsJsonObject(), "name") : null;
                if (isEmpty(paramName)) {
                    return fail("PARAM_INVALID");
                }
                String value = str(element.getAsJsonObject(), "value");
                if (!paramName.equals("iphone_notification")) {
                    params.put(paramName, value == null ? "" : value);
                }
            }
        }
        cam.name = name;
        cam.params.clear();
        cam.params.putAll(params);
        return json(200, ok());
    }

    private Reply removeCamera(User user, int gatewayClientId) {
        for (Cam cam : camerasOf(user)) {
            if (cam.gatewayClientId == gatewayClientId) {
                removeCamera(cam);
                return json(200, ok());
            }
        }
        return fail("DEVICE_NOT_FOUND");
    }

    private void removeCamera(Cam cam) {
        cameras.remove(cam.id);
        cam.service.stop();
        events.values().removeIf(e -> e.cameraId == cam.id);
    }

    // ---- events

    private Event record(Cam cam, String trigger, long start, long end, boolean video) {
        boolean privacy = cam.service.isPrivacyOn();
        Event event = new Event();
        event.id = nextEventId++;
        event.owner = cam.owner;
        event.cameraId = cam.id;
        event.cameraName = cam.name;
        event.time = start;
        event.trigger = trigger;
        event.image = Frames.frame(cam.id, start, privacy);
        event.video = video ? Frames.video(cam.id, start, end, privacy) : null;
        events.put(event.id, event);
        cam.lastSnapshot = event.image;
        return event;
    }

    private Reply eventPage(User user, Map<String, List<String>> query) {
        int page = Math.max(0, intParam(query, "page", 0));
        int size = intParam(query, "size", 50);
        size = size > 0 ? size : 50;
        String trigger = first(query, "eventTrigger");
        String from = first(query, "dateFrom");
        String to = first(query, "dateTo");
        List<String> cameraIds = query.get("lanDeviceId");
        List<Event> found = new ArrayList<>();
        for (Event event : events.values()) {
            String day = dayFormat.format(event.time);
            if (event.owner == user
                    && (isEmpty(trigger) || trigger.equalsIgnoreCase(event.trigger))
                    && (isEmpty(from) || day.compareTo(from) >= 0)
                    && (isEmpty(to) || day.compareTo(to) <= 0)
                    && (cameraIds == null || cameraIds.isEmpty() || cameraIds.contains(String.valueOf(event.cameraId)))) {
                found.add(event);
            }
        }
        found.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
        int totalPages = (found.size() + size - 1) / size;
        List<Object> content = new ArrayList<>();
        for (Event event : found.subList(Math.min(found.size(), page * size), Math.min(found.size(), page * size + size))) {
            content.add(eventJson(event));
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("totalPages", totalPages);
        map.put("totalElements", found.size());
        map.put("numberOfElements", content.size());
        map.put("first", page == 0);
        map.put("last", page >= totalPages - 1);
        map.put("size", size);
        map.put("number", page);
        map.put("content", content);
        return json(200, map);
    }

    private Map<String, Object> eventJson(Event event) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("eventId", event.id);
        map.put("lanDeviceId", event.cameraId);
        map.put("cameraName", event.cameraName);
        map.put("date", dateFormat.format(event.time));
        map.put("eventTrigger", event.trigger);
        map.put("elementEventTrigger", event.trigger);
        map.put("video", event.video != null);
        // Always false here, because an event's video is removed only together with the whole
        // event.
        map.put("deletedVideo", false);
        map.put("imageFileSize", event.image.length);
        map.put("videoFileSize", event.video != null ? event.video.length : 0);
        map.put("extension", event.video != null ? ".mjpeg" : ".jpg");
        return map;
    }

    /** All the ids must be the user's events, or nothing is deleted. */
    private Reply deleteEvents(User user, JsonObject body) {
        if (!body.has("eventIds") || !body.get("eventIds").isJsonArray()) {
            return fail("NO_EVENT_IDS");
        }
        List<Integer> ids = new ArrayList<>();
        for (JsonElement element : body.getAsJsonArray("eventIds")) {
            Event event = events.get(element.getAsInt());
            if (event == null || event.owner != user) {
                return fail("EVENT_NOT_FOUND");
            }
            ids.add(event.id);
        }
        events.keySet().removeAll(ids);
        return json(200, ok());
    }

    private Reply eventFile(User user, int eventId, String kind, String range) {
        Event event = events.get(eventId);
        if (event == null || event.owner != user || (kind.equals("video") && event.video == null)) {
            return json(404, failure("EVENT_NOT_FOUND"));
        }
        byte[] data = kind.equals("video") ? event.video : kind.equals("image") ? event.image : Frames.thumbnail(event.image);
        String type = kind.equals("video") ? "video/x-motion-jpeg" : "image/jpeg";
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            Reply reply = new Reply(200, type, data);
            reply.headers.put("Accept-Ranges", "bytes");
            return reply;
        }
        long length = data.length;
        long start = m.group(1).isEmpty() ? Math.max(0, length - Long.parseLong(m.group(2))) : Long.parseLong(m.group(1));
        long end = m.group(1).isEmpty() || m.group(2).isEmpty() ? length - 1 : Math.min(length - 1, Long.parseLong(m.group(2)));
        if (start >= length || start > end) {
            Reply reply = new Reply(416, type, new byte[0]);
            reply.headers.put("Content-Range", "bytes */" + length);
            return reply;
        }
        Reply reply = new Reply(206, type, Arrays.copyOfRange(data, (int) start, (int) end + 1));
        reply.headers.put("Accept-Ranges", "bytes");
        reply.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + length);
        return reply;
    }

    // ---- stand-in calls

    private Reply stub(String path, Map<String, List<String>> query) {
        switch (path) {
            case "stub/devices": {
                User user = sessions.get(first(query, "session"));
                StringBuilder text = new StringBuilder();
                if (user != null && !user.deleted) {
                    for (Cam cam : camerasOf(user)) {
                        text.append(cam.id).append('\t').append(cam.name.replaceAll("[\\t\\r\\n]", " ")).append('\t')
                                .append(cam.unplugged ? 0 : cam.service.port()).append("\tcamera\n");
                    }
                }
                return text(200, text.toString());
            }
            case "stub/announce": {
                String mac = first(query, "mac");
                if (mac == null || !MAC.matcher(mac).matches()) {
                    return text(400, "mac missing or invalid\n");
                }
                if (!putInReach(mac)) {
                    return text(200, "already added " + mac + "\n");
                }
                // Sent outside the lock.
                announcer.execute(() -> sendAnnounce(mac));
                return text(200, "announced " + mac + "\n");
            }
            case "stub/unplug": {
                String id = first(query, "lanDeviceId");
                Cam cam = id == null || !id.matches("\\d+") ? null : cameras.get(Integer.parseInt(id));
                if (cam == null) {
                    return text(404, "unknown camera\n");
                }
                cam.unplugged = true;
                return text(200, "unplugged " + id + "\n");
            }
            case "stub/trigger": {
                String type = first(query, "type") == null ? "MOTION" : first(query, "type").toUpperCase();
                String id = first(query, "lanDeviceId");
                Cam cam = id == null || !id.matches("\\d+") ? null : cameras.get(Integer.parseInt(id));
                if (cam == null || !type.matches("MOTION|AUDIO")) {
                    return text(404, "unknown camera or type\n");
                }
                if (type.equals("MOTION") && !"ON".equalsIgnoreCase(cam.params.get("motion_detection"))) {
                    return text(200, "ignored: motion_detection is OFF\n");
                }
                long now = System.currentTimeMillis();
                Event event = record(cam, type, now, now + 3000, "ON".equalsIgnoreCase(cam.params.get("record_video")));
                return text(200, "recorded event " + event.id + "\n");
            }
            default:
                return text(404, "unknown\n");
        }
    }

    // ---- helpers

    private List<Cam> camerasOf(User user) {
        List<Cam> list = new ArrayList<>();
        for (Cam cam : cameras.values()) {
            if (cam.owner == user) {
                list.add(cam);
            }
        }
        return list;
    }

    private Cam cameraOf(User user, String id) {
        Cam cam = id == null || !id.matches("\\d+") ? null : cameras.get(Integer.parseInt(id));
        return cam != null && cam.owner == user ? cam : null;
    }

    private Cam cameraByMac(String normalisedMac) {
        for (Cam cam : cameras.values()) {
            if (normalise(cam.mac).equals(normalisedMac)) {
                return cam;
            }
        }
        return null;
    }

    private User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private static String sessionOf(HttpExchange exchange, String pathSession, Map<String, List<String>> query) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String cookie : cookies) {
                Matcher m = COOKIE.matcher(cookie);
                if (m.find()) {
                    return m.group(1);
                }
            }
        }
        return pathSession != null ? pathSession : first(query, "jsessionid");
    }

    /** "aa-bb-cc-dd-ee-ff", "AABBCCDDEEFF" and "aa:bb:cc:dd:ee:ff" all give "AA:BB:CC:DD:EE:FF". */
    private static String normalise(String mac) {
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
        return hex.replaceAll("(..)(?!$)", "$1:");
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    private static String[] match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        if (!m.matches()) {
            return null;
        }
        String[] groups = new String[m.groupCount()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = m.group(i + 1);
        }
        return groups;
    }

    private static JsonObject object(String body) {
        try {
            JsonElement element = new JsonParser().parse(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> map = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                if (!part.isEmpty()) {
                    int i = part.indexOf('=');
                    String key = decode(i < 0 ? part : part.substring(0, i));
                    map.computeIfAbsent(key, k -> new ArrayList<>()).add(i < 0 ? "" : decode(part.substring(i + 1)));
                }
            }
        }
        return map;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static int intParam(Map<String, List<String>> query, String key, int fallback) {
        String value = first(query, key);
        return value != null && value.matches("-?\\d{1,9}") ? Integer.parseInt(value) : fallback;
    }

    static Map<String, Object> ok() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", "SUCCESS");
        return map;
    }

    static Map<String, Object> failure(String errorCode) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", "FAILURE");
        map.put("errorCode", errorCode);
        return map;
    }

    private static Reply fail(String errorCode) {
        return json(200, failure(errorCode));
    }

    /** Account calls (hm/user/...) answer a refusal with its code as the status, which their screens read. */
    private static Reply refuse(String errorCode) {
        Map<String, Object> map = failure(errorCode);
        map.put("status", errorCode);
        return json(200, map);
    }

    private static Reply json(int code, Object value) {
        return new Reply(code, "application/json; charset=utf-8", json(value));
    }

    private static Reply text(int code, String value) {
        return new Reply(code, "text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] json(Object value) {
        return GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
    }

    static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body, Map<String, String> headers) throws IOException {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                exchange.getResponseHeaders().add(header.getKey(), header.getValue());
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** Threads inherit daemon status, so a server started here does not keep a test JVM alive. */
    static void startAsDaemon(HttpServer server) {
        Thread starter = DAEMONS.newThread(server::start);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
