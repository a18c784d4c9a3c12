package com.weldenor.qbeecamera.http;

import com.weldenor.qbeecamera.model.retrofit.QBeeEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method returns a new mutable HashMap; the key strings are the field names the server reads,
 * so renaming them changes the request.
 */
public class RequestBodies {

    /**
     * Change password request body.
     * @param userName the name.
     * @param oldPassword the password.
     * @param newPassword the new password.
     * @return request body.
     */
    public static Map<String, String> changePasswordBody(String userName, String oldPassword, String newPassword) {
	Map<String, String> map = new HashMap<>();
	map.put("username", userName);
	map.put("oldPassword", oldPassword);
	map.put("newPassword", newPassword);
	return map;
    }

    /**
     * Get gcm token request body.
     * @param token unique token.
     * @return request body.
     */
    public static Map<String, String> gcmTokenBody(String token) {
	Map<String, String> map = new HashMap<>();
	map.put("token", token);
	map.put("type", "GCM");
	return map;
    }

    /**
     * Turn siren on/off.
     * @param enabled state.
     * @return request body.
     */
    public static Map<String, String> sirenBody(boolean enabled) {
	// The siren takes "start"/"stop", unlike the "on"/"off" of the LED and privacy bodies.
	return keyValueBody("siren", enabled ? "start" : "stop");
    }

    /**
     * Turn led on/off.
     * @param enabled state.
     * @return request body.
     */
    public static Map<String, String> statusLedBody(boolean enabled) {
	return keyValueBody("status_led", enabled ? "on" : "off");
    }

    /**
     * Set privacy button.
     * @param enabled state.
     * @return request body.
     */
    public static Map<String, String> privacyButtonBody(boolean enabled) {
	return keyValueBody("privacy_button", enabled ? "on" : "off");
    }

    /**
     * Turn privacy on/off.
     * @param enabled state.
     * @return request body.
     */
    public static Map<String, String> privacyBody(boolean enabled) {
	return keyValueBody("privacy", enabled ? "on" : "off");
    }

    /**
     * Login request body.
     * @param userName user name.
     * @param password user password.
     * @return request body.
     */
    public static Map<String, String> loginBody(String userName, String password) {
	Map<String, String> map = new HashMap<>();
	map.put("username", userName);
	map.put("password", password);
	// rememberMe is always sent as the string "true", not as a boolean.
	map.put("rememberMe", Boolean.toString(true));
	return map;
    }

    /**
     * Remember me cookie body.
     * @param cookie unique code.
     * @return request body.
     */
    public static Map<String, String> rememberMeCookieBody(String cookie) {
        Map<String, String> map = new HashMap<>();
        map.put("rememberMeCookie", cookie);
        return map;
    }

    /**
     * Event IDs body.
     * @param events related events.
     * @return request body.
     */
    public static Map<String, int[]> eventIdsBody(List<QBeeEvent> events) {
	Map<String, int[]> map = new HashMap<>();
	// Ids keep the list's order; an empty list sends an empty "eventIds" array.
	int[] eventIds = new int[events.size()];
	int i = 0;
	for (QBeeEvent event : events) {
	    eventIds[i] = event.getEventId();
	    i++;
	}
	map.put("eventIds", eventIds);
	return map;
    }

    /**
     * Camera device body.
     * @param mac related MAC address.
     * @return request body.
     */
    public static Map<String, String> cameraDeviceBody(String mac) {
        Map<String, String> map = new HashMap<>();
        map.put("class", "camera");
        map.put("vendor", "ASKEY");
        map.put("model", "HM Camera");
        // mac goes in unchanged; class, vendor and model are fixed for every device added.
        map.put("mac", mac);
        return map;
    }

    /**
     * Motion sensitivity body
     * @param sensitivityIndex index of sensitivity value.
     * @return request body.
     */
    public static Map<String, Integer> motionSensitivityBody(int sensitivityIndex) {
        Map<String, Integer> map = new HashMap<>();
        // Index 0, 1, 2 maps to 65, 80, 88. Any other index leaves "motion_detection_sens" out,
        // yet "motion_detection_objs" is still sent, e.g. index 5 gives {motion_detection_objs=4}.
        switch (sensitivityIndex) {
            case 0:
                map.put("motion_detection_sens", 65);
                break;
            case 1:
                map.put("motion_detection_sens", 80);
                break;
            case 2:
                map.put("motion_detection_sens", 88);
                break;
            default:
                break;
        }
        map.put("motion_detection_objs", 4);
        return map;
    }

    // private

    private static Map<String, String> keyValueBody(String key, String value) {
	Map<String, String> map = new HashMap<>();
	map.put(key, value);
	return map;
    }
}
