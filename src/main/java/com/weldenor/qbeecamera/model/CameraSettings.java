/*
 * Wraps a camera's settings JsonObject and changes it in place. The constructor removes the
 * top-level keys listed in UNUSED_PARAMS. Everything else works on the lanDeviceParams array of
 * name/value objects: it reads single values, filters out the no-alarm scheduler entries, and
 * replaces them with those built by CameraSchedulerList.
 */
package com.weldenor.qbeecamera.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.qbeecamera.model.retrofit.Camera;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class CameraSettings {

    /**
     * These are the keys inside each lanDeviceParams object. CameraSchedulerList also uses them to
     * read and build entries.
     */
    public static String nameKey = "name";
    public static String valueKey = "value";

    private JsonObject settingsJson;
    private String[] UNUSED_PARAMS = new String[] {
        "state",
        "audioDetection",
        "shared",
        "tilt",
        "pan",
        "zoom",
        "home",
        "motionDetection",
        "ledcontrol",
        "privacyButtonControl",
        "illumination"
    };
    private String lDeviceParams = "lanDeviceParams";

    /**
     * Removes the keys from the caller's object itself, not from a copy.
     */
    public CameraSettings(JsonObject settingsJson) {
        this.settingsJson = settingsJson;
        for(String toRemove : UNUSED_PARAMS) {
            settingsJson.remove(toRemove);
        }
    }

    public void setName(String name) {
        settingsJson.addProperty(nameKey, name);
    }

    public List<JsonObject> getSchedulerEntries() {
        List<JsonObject> schedulerTime = new ArrayList<>();
        JsonArray lanDevicesParamsJson = settingsJson.getAsJsonArray(lDeviceParams);
        for(int i = 0; i < lanDevicesParamsJson.size(); i++) {
            JsonObject entry = lanDevicesParamsJson.get(i).getAsJsonObject();
            JsonElement nameElement = entry.get(nameKey);
            if(nameElement != null) {
                // toString keeps the JSON quotes, and indexOfAny finds a prefix anywhere in the
                // text. So a name containing a prefix in any position counts as a scheduler entry.
                String name = nameElement.toString();
                int index = StringUtils.indexOfAny(name, CameraScheduler.noAlarmParamPrefixes);
                if (index != -1) {
                    schedulerTime.add(entry);
                }
            }
        }

        return schedulerTime;
    }

    public void setSchedulers(CameraSchedulerList schedulers) {
        if(schedulers != null) {
            // The new entries are built before the old ones are deleted, and they are then
            // appended at the end of the array.
            List<JsonObject> jsonSchedulers = schedulers.toJsonList();
            removeSchedulerEntries();
            JsonArray jsonArray = settingsJson.getAsJsonArray(lDeviceParams);
            for(JsonObject jsonScheduler : jsonSchedulers) {
                jsonArray.add(jsonScheduler);
            }
        }
    }

    private void removeSchedulerEntries() {
        JsonArray lanDeviceArary = settingsJson.getAsJsonArray(lDeviceParams);
        for(int i = 0; i < lanDeviceArary.size(); i++) {
            JsonObject element = lanDeviceArary.get(i).getAsJsonObject();
            JsonElement nameElement = element.get(nameKey);
            if(nameElement != null) {
                String name = nameElement.toString();
                int index = StringUtils.indexOfAny(name, CameraScheduler.noAlarmParamPrefixes);
                if (index != -1) {
                    // step back so the element shifted into this slot is checked too
                    lanDeviceArary.remove(i--);
                }
            }
        }
    }

    /**
     * Returns the value of the first entry whose name equals param, or null if none does.
     */
    public String getSettingValue(String param) {
        String value = null;

        JsonArray lanDevicesParamsJson = settingsJson.getAsJsonArray(lDeviceParams);

        for(JsonElement itemElement : lanDevicesParamsJson){
            JsonObject obj = itemElement.getAsJsonObject();
            if(param.equals(obj.get(nameKey).getAsString())) {
                value = obj.get(valueKey).getAsString();
                break;
            }
        }

        return value;
    }

    public boolean isCameraParamOn(String param) {
        String value = getSettingValue(param);
        boolean result = Camera.PARAM_ON.equalsIgnoreCase(value);
        // Logs the parameter, its raw value and the result, to help debug settings that are read
        // as off.
        Log.d(this, "isCameraParamOn " + param + " " + value + " " + result);
        return result;
    }

}
