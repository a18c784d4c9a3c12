/*
 * Converts no-alarm schedules between three forms: the numbered name/value entries in
 * CameraSettings, an in-memory list of CameraScheduler, and the per-day ScheduleView selections.
 * The settings constructor parses entries into the list, and toJsonList writes the list back as
 * entries numbered from 0. fromViews builds a list from seven day views and picks the most compact
 * weekday masks it can. The static helpers compare or copy the selections of those views.
 */
package com.weldenor.qbeecamera.model;

import com.google.gson.JsonObject;
import com.weldenor.qbeecamera.views.ScheduleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import lombok.Data;

@Data
public class CameraSchedulerList {

    /**
     * Order matters, because toJsonList numbers the entries by position in this list.
     */
    private List<CameraScheduler> schedulersList = new ArrayList<>();

    public CameraSchedulerList() {
    }

    /**
     * Reads the schedulers numbered 0, 1, 2 and so on from the filtered settings entries. If
     * settings are null, or no scheduler entries are found, the list stays empty.
     */
    public CameraSchedulerList(CameraSettings settings) {
        if(settings != null) {
            List<JsonObject> schedulerParams = settings.getSchedulerEntries();
            if (schedulerParams != null) {
                int schedulerNo = 0;
                boolean validScheduler = true;
                // Reads numbered schedulers until one of them is incomplete
                while(validScheduler) {
                    // Cleared before each pass, so the loop ends unless this number turns out
                    // complete.
                    validScheduler = false;
                    String startTime = null;
                    String endTime = null;
                    String weekdays = null;
                    for (int i = 0; i < schedulerParams.size(); i++) {
                        JsonObject entry = schedulerParams.get(i);
                        String name = entry.get(CameraSettings.nameKey).getAsString();
                        String startTimeId = CameraScheduler.noAlarmParamPrefixes[0] + String.format("%d", schedulerNo);
                        String endTimeId = CameraScheduler.noAlarmParamPrefixes[1] + String.format("%d", schedulerNo);
                        String weekdaysId = CameraScheduler.noAlarmParamPrefixes[2] + String.format("%d", schedulerNo);
                        if (name.equals(startTimeId)) {
                            startTime = entry.get(CameraSettings.valueKey).getAsString();
                        } else if (name.equals(endTimeId)) {
                            endTime = entry.get(CameraSettings.valueKey).getAsString();
                        } else if (name.equals(weekdaysId)) {
                            weekdays = entry.get(CameraSettings.valueKey).getAsString();
                        }
                        // Stops scanning early once all three parts for this number have been
                        // found.
                        if (startTime != null && endTime != null && weekdays != null)
                            break;
                    }
                    schedulerNo++;
                    // Stops at the first gap. With complete entries for 0 and 2 but not 1, only
                    // scheduler 0 is read.
                    if (startTime != null && endTime != null && weekdays != null) {
                        validScheduler = true;
                        // The stored time-zone entry is not read, so the zone is left as an empty
                        // string.
                        schedulersList.add(new CameraScheduler(startTime, endTime, weekdays, ""));
                    }
                }
            }
        }
    }

    public CameraScheduler getScheduler(int index) {
        // An index at or past the end gives null instead of an exception.
        return index < schedulersList.size()? schedulersList.get(index) : null;
    }

    public int getSchedulerCount() {
        return schedulersList == null?  0 : schedulersList.size();
    }

    /**
     * Writes four name/value objects for each scheduler, numbered by list position. For example,
     * two schedulers produce eight entries, from no_alarm_start_time_0 to no_alarm_timezone_1.
     */
    public List<JsonObject> toJsonList() {
        List<JsonObject> jsonSchedulerList = new ArrayList<>();
        if(schedulersList.size() > 0) {
            for (int i = 0; i < schedulersList.size(); i++) {
                CameraScheduler scheduler = schedulersList.get(i);
                for (String prefix : CameraScheduler.noAlarmParamPrefixes) {
                    JsonObject newSchedulerJsonEntry = new JsonObject();
                    newSchedulerJsonEntry.addProperty(CameraSettings.nameKey, String.format("%s%d", prefix, i));
                    switch (prefix) {
                        case "no_alarm_start_time_":
                            // String.format with "%s" turns a null time into the text "null".
                            newSchedulerJsonEntry.addProperty(CameraSettings.valueKey, String.format("%s", scheduler.getNoAlarmStartTime()));
                            break;
                        case "no_alarm_end_time_":
                            newSchedulerJsonEntry.addProperty(CameraSettings.valueKey, String.format("%s", scheduler.getNoAlarmEndTime()));
                            break;
                        case "no_alarm_weekdays_":
                            newSchedulerJsonEntry.addProperty(CameraSettings.valueKey, String.format("%s", scheduler.getNoAlarmWeekdays()));
                            break;
                        case "no_alarm_timezone_":
                            // The time zone is taken from the device default, not from the
                            // scheduler's own field.
                            newSchedulerJsonEntry.addProperty(CameraSettings.valueKey, String.format("%s", TimeZone.getDefault().getID()));
                            break;
                    }
                    jsonSchedulerList.add(newSchedulerJsonEntry);
                }
            }
        }

        return jsonSchedulerList;
    }

    public void addScheduler(String noAlarmStartTime, String noAlarmEndTime, String noAlarmWeekdays, String noAlarmSchedulerTimeZone) {
        CameraScheduler scheduler = new CameraScheduler(noAlarmStartTime, noAlarmEndTime, noAlarmWeekdays, noAlarmSchedulerTimeZone);
        schedulersList.add(scheduler);
    }

    /**
     * Expects views indexed by the ScheduleView.Weekday ordinals, with Monday at 0. Each mask has
     * seven characters, one per day from Monday to Sunday.
     */
    public static CameraSchedulerList fromViews(ScheduleView[] views) {
        CameraSchedulerList list = new CameraSchedulerList();
        TimeZone timeZone = TimeZone.getDefault();
        // When every day is the same, Monday's spans are written once with a mask covering all
        // seven days.
        if(allDaysEqual(views)) {
            String weekdays = "1111111"; // MON, TUE, WED, THU, FRI, SAT, SUN
            for (ScheduleView.TimeSpan time : views[ScheduleView.Weekday.MON.ordinal()].getSchedules()) {
                list.addScheduler(time.start, time.end, weekdays, timeZone.getID());
            }
        }
        else if(weekdaysEqual(views)) {
            String weekdays = "1111100"; // MON, TUE, WED, THU, FRI, SAT, SUN
            for (ScheduleView.TimeSpan time : views[ScheduleView.Weekday.MON.ordinal()].getSchedules()) {
                list.addScheduler(time.start, time.end, weekdays, timeZone.getID());
            }
            weekdays = "0000010"; // MON, TUE, WED, THU, FRI, SAT, SUN
            for (ScheduleView.TimeSpan time : views[ScheduleView.Weekday.SAT.ordinal()].getSchedules()) {
                list.addScheduler(time.start, time.end, weekdays, timeZone.getID());
            }
            weekdays = "0000001"; // MON, TUE, WED, THU, FRI, SAT, SUN
            for (ScheduleView.TimeSpan time : views[ScheduleView.Weekday.SUN.ordinal()].getSchedules()) {
                list.addScheduler(time.start, time.end, weekdays, timeZone.getID());
            }
        }
        else {
            // Otherwise each day gets its own mask. Rotating right before each day moves the
            // single 1 forward: "0000001" becomes "1000000" for day 0 and "0100000" for day 1.
            String weekdays = "0000001"; // MON, TUE, WED, THU, FRI, SAT, SUN
            for(int day = 0; day < views.length; day++) {
                char lastInWeek = weekdays.charAt(weekdays.length() - 1);
                String remaining = weekdays.substring(0, weekdays.length() - 1);
                weekdays = lastInWeek + remaining;
                for (ScheduleView.TimeSpan time : views[day].getSchedules()) {
                    list.addScheduler(time.start, time.end, weekdays, timeZone.getID());
                }
            }
        }

        return list;
    }

    /**
     * This compares neighbouring views from index 0 (Monday) up to the last one.
     */
    public static boolean allDaysEqual(ScheduleView[] views) {
        boolean allEqual = true;
        for(int day = 0; day < views.length - 1; day++) {
            if(!Arrays.equals(views[day].getSelectedSchedules(), views[day + 1].getSelectedSchedules())) {
                allEqual = false;
                break;
            }
        }
        return allEqual;
    }

    /**
     * Saturday and Sunday are never compared. With fewer than four views the loop does not run and
     * the method returns true.
     */
    public static boolean weekdaysEqual(ScheduleView[] views) {
        boolean weekdaysEqual = true;
        // With seven views, this compares the pairs (0,1), (1,2), (2,3) and (3,4).
        for(int day = 0; day < views.length - 3; day++) {
            if(!Arrays.equals(views[day].getSelectedSchedules(), views[day + 1].getSelectedSchedules())) {
                weekdaysEqual = false;
                break;
            }
        }
        return weekdaysEqual;
    }

    public static void copyMondaySchedulesToAll(ScheduleView[] views) {
        // Each day gets its own clone, so a later edit to one day does not change the others or
        // Monday.
        boolean[] monSchedules = views[ScheduleView.Weekday.MON.ordinal()].getSelectedSchedules();
        for(int day = 0; day < views.length; day++) {
            views[day].setSelectedSchedules(monSchedules.clone());
        }
    }

    public static void copyMondaySchedulesToWeekdays(ScheduleView[] views) {
        boolean[] monSchedules = views[ScheduleView.Weekday.MON.ordinal()].getSelectedSchedules();
        // Skips the last two views, which are Saturday and Sunday when there are seven views.
        for(int day = 0; day < views.length - 2; day++) {
            views[day].setSelectedSchedules(monSchedules.clone());
        }
    }
}
