// Part of the stand-in of the camera cloud server (see CloudServer.java), for running the app and its
// tests on this machine: plays one added camera's local "webdis" service (config/get, config/set,
// event, technical, each with service=webdis) on its own loopback port, the port that the native
// stand-in reports for the camera (GET /stub/devices on the cloud stand-in lists it).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

final class CameraService {

    private final Object lock;
    private final String mac;
    private final long started = System.currentTimeMillis();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final HttpServer http;

    CameraService(Object lock, String mac) throws IOException {
        this.lock = lock;
        this.mac = mac;
        config.put("motion_detection_objs", 4);
        config.put("motion_detection_sens", 80);
        config.put("privacy", "off");
        config.put("privacy_button", "on");
        config.put("status_led", "on");
        config.put("siren", "stop");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        CloudServer.startAsDaemon(http);
    }

    int port() {
        return http.getAddress().getPort();
    }

    void stop() {
        http.stop(0);
    }

    /** Call with the lock held. */
    boolean isPrivacyOn() {
        return "on".equalsIgnoreCase(String.valueOf(config.get("privacy")));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String body = CloudServer.readBody(exchange);
        Object reply;
        synchronized (lock) {
            if (!query.contains("service=webdis")) {
                reply = null;
            } else if (path.equals("/config/get")) {
                Map<String, Object> map = CloudServer.ok();
                map.putAll(config);
                reply = map;
            } else if (path.equals("/config/set")) {
                reply = set(body);
            } else if (path.equals("/event")) {
                reply = environment();
            } else if (path.equals("/technical")) {
                reply = technical();
            } else {
                reply = null;
            }
        }
        if (reply == null) {
            CloudServer.send(exchange, 404, "application/json", CloudServer.json(CloudServer.failure("NOT_FOUND")), null);
        } else {
            CloudServer.send(exchange, 200, "application/json", CloudServer.json(reply), null);
        }
    }

    /** Applies every key of the body, or none of them when one key or value is not accepted. */
    private Map<String, Object> set(String body) {
        JsonObject values;
        try {
            values = new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return CloudServer.failure("BODY_INVALID");
        }
        Map<String, Object> changes = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            String key = entry.getKey();
            Object current = config.get(key);
            if (current == null) {
                return CloudServer.failure("UNKNOWN_PARAM");
            }
            String value = entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString().toLowerCase();
            if (current instanceof Integer) {
                try {
                    changes.put(key, Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    return CloudServer.failure("VALUE_INVALID");
                }
            } else if (key.equals("siren") ? value.matches("start|stop") : value.matches("on|off")) {
                changes.put(key, value);
            } else {
                return CloudServer.failure("VALUE_INVALID");
            }
        }
        config.putAll(changes);
        return CloudServer.ok();
    }

    /** Sensor values as a slowly changing room: daylight from 7 to 20 o'clock, IR light at night. */
    private Map<String, Object> environment() {
        long now = System.currentTimeMillis();
        // The values are computed, not measured as on a real camera: they follow a ten-minute sine
        // cycle counted from this service's start, and day or night comes from the clock hour. For
        // example, at night lux is 3, which gives an illumination of 1.0.
        double phase = 2 * Math.PI * (now - started) / 600000.0;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean day = hour >= 7 && hour < 20;
        double lux = day ? 250 + 50 * Math.sin(phase) : 3;
        Map<String, Object> map = CloudServer.ok();
        map.put("version", "1");
        map.put("temperature", round(21 + 1.5 * Math.sin(phase)));
        map.put("humidity", round(45 + 5 * Math.cos(phase)));
        map.put("illumination_lux", round(lux));
        map.put("illumination", round(Math.min(100, lux / 3)));
        map.put("ir", !day);
        map.put("privacy", isPrivacyOn());
        return map;
    }

    private Map<String, Object> technical() {
        // Firmware, signal, network name and hardware are fixed here, where a real camera reports
        // its own. The serial number is built from the MAC's hex digits, so aa:bb:cc:dd:ee:ff
        // gives SNAABBCCDDEEFF.
        Map<String, Object> map = CloudServer.ok();
        map.put("FW", "1.0.0");
        map.put("signal", "100");
        map.put("SSID", "loopback");
        map.put("MAC", mac);
        map.put("HW", "stand-in");
        map.put("SN", "SN" + mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase());
        return map;
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
