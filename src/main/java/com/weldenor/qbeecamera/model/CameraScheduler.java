/*
 * Holds one no-alarm time window: its start, end, weekday mask and time zone, all kept as strings.
 */
package com.weldenor.qbeecamera.model;

import lombok.Data;

@Data
public class CameraScheduler {

    /**
     * The name prefixes of the camera parameters. Adding a scheduler index, as in
     * "no_alarm_end_time_1", gives the full parameter name.
     */
    public static final String[] noAlarmParamPrefixes = new String[] {
        "no_alarm_start_time_",
        "no_alarm_end_time_",
        "no_alarm_weekdays_",
        "no_alarm_timezone_"
    };

    private String noAlarmStartTime;
    private String noAlarmEndTime;
    private String noAlarmWeekdays;
    private String noAlarmSchedulerTimeZone;

    public CameraScheduler(String noAlarmStartTime, String noAlarmEndTime, String noAlarmWeekdays, String noAlarmSchedulerTimeZone) {
        this.noAlarmStartTime = noAlarmStartTime;
        this.noAlarmEndTime = noAlarmEndTime;
        this.noAlarmWeekdays = noAlarmWeekdays;
        this.noAlarmSchedulerTimeZone = noAlarmSchedulerTimeZone;
    }

}
