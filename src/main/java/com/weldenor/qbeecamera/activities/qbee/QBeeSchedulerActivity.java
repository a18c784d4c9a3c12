/*
 * Edits the motion-detection schedule of one camera, given by the "camera_id" intent extra, as
 * seven ScheduleView rows from Monday to Sunday. On each resume, loadSchedule fetches the camera
 * settings and wraps them in a CameraSchedulerList, and applySchedule puts each scheduler onto the
 * days its mask marks. A segmented control chooses whether Monday's schedule is copied to all
 * days, to weekdays, or to none. Copying happens both when a segment is picked and when Monday is
 * edited. The save menu item starts hidden and appears after a change; saveSchedule writes the
 * views back into the fetched settings and sends them to the camera.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.http.WeakResponseHandler;
import com.weldenor.qbeecamera.model.CameraScheduler;
import com.weldenor.qbeecamera.model.CameraSchedulerList;
import com.weldenor.qbeecamera.model.CameraSettings;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.utils.MenuTintUtils;
import com.weldenor.qbeecamera.views.ScheduleView;
import com.weldenor.qbeecamera.views.SegmentedControlButton;

import java.util.EventListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QBeeSchedulerActivity extends BaseQBeeActivity implements ScheduleView.ScheduleChangeListener, EventListener {
    @BindView(R.id.scheduleSegment)
    protected RadioGroup scheduleSegment;
    @BindView(R.id.allWeekdaysSegment)
    protected SegmentedControlButton allWeekdaysSegment;
    @BindView(R.id.workdaysSegment)
    protected SegmentedControlButton workdaysSegment;
    /**
     * 0 means no camera. getCamera then returns null, so nothing is loaded, and without loaded
     * settings nothing is saved either.
     */
    private int cameraId;
    private CameraSchedulerList scheduleData;
    private CameraSettings cameraSchedule;
    /**
     * Indexes 0 to 6 run Monday to Sunday. dayViewIds and dayNames use the same order, so index i
     * means the same day in all three arrays.
     */
    private ScheduleView[] dayViews = new ScheduleView[7];
    private int[] dayViewIds = new int[]{
            R.id.schedule_scheduler_monday,
            R.id.schedule_scheduler_tuesday,
            R.id.schedule_scheduler_wednesday,
            R.id.schedule_scheduler_thursday,
            R.id.schedule_scheduler_friday,
            R.id.schedule_scheduler_saturday,
            R.id.schedule_scheduler_sunday
    };
    private ScheduleView.Weekday[] dayNames = new ScheduleView.Weekday[]{
            ScheduleView.Weekday.MON,
            ScheduleView.Weekday.TUE,
            ScheduleView.Weekday.WED,
            ScheduleView.Weekday.THU,
            ScheduleView.Weekday.FRI,
            ScheduleView.Weekday.SAT,
            ScheduleView.Weekday.SUN
    };
    private MenuItem saveMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            cameraId = intent.getIntExtra("camera_id", 0);
        }

        for (int i = 0; i < dayViews.length; i++) {
            dayViews[i] = (ScheduleView) findViewById(dayViewIds[i]);
            dayViews[i].setOnScheduleChangedListener(this);
            dayViews[i].setScheduleName(dayNames[i]);
        }

        // A copy happens only when the segment is checked; choosing the no-copy segment leaves
        // every day as it is.
        scheduleSegment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.allWeekdaysSegment: {
                        if (allWeekdaysSegment.isChecked()) {
                            CameraSchedulerList.copyMondaySchedulesToAll(dayViews);

                            // This listener can fire during onCreate, through
                            // updateScheduleSegment, before the menu exists; the null check covers
                            // that.
                            if(saveMenuItem!=null)
                            {
                                saveMenuItem.setVisible(true);
                            }
                        }
                        break;
                    }
                    case R.id.workdaysSegment: {
                        if (workdaysSegment.isChecked()) {
                            CameraSchedulerList.copyMondaySchedulesToWeekdays(dayViews);

                            if(saveMenuItem!=null)
                            {
                                saveMenuItem.setVisible(true);
                            }
                        }
                        break;
                    }
                }
            }
        });

        // scheduleData is still null at this point, so applySchedule does nothing, and
        // updateScheduleSegment picks the segment from the views' starting state.
        applySchedule();
        updateScheduleSegment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen fetches the settings again and
        // reapplies them to the views.
        loadSchedule();
    }

    public Camera getCamera() {
        return cameraId != 0 ? getCameraById(cameraId) : null;
    }

    protected void loadSchedule() {
        Camera camera = getCamera();
        if (camera != null) {
            showLoading();
            cameraController.getCameraSettings(camera.getCameraId(), new WeakResponseHandler<CameraSettings>(QBeeSchedulerActivity.this) {
                @Override
                public void handleResult(CameraSettings result) {
                    cameraSchedule = result;
                    // scheduleData feeds applySchedule. cameraSchedule keeps the full settings so
                    // saveSchedule can send them back with the new schedulers.
                    scheduleData = new CameraSchedulerList(cameraSchedule);
                    applySchedule();
                    updateScheduleSegment();
                    hideProgress();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuTintUtils.inflateSaveMenu(getMenuInflater(), getResources(), menu);
        saveMenuItem = menu.findItem(R.id.item_save);
        // Stays hidden until something changes; the segment listener and onDayReleased make it
        // visible.
        saveMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_save:
                saveSchedule();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each scheduler carries a weekday mask string whose character positions match dayViews. Every
     * '1' puts that scheduler on the day at its index; for example, "1111100" covers Monday to
     * Friday. A '1' past index 6 would run off the array. Later schedulers overwrite earlier ones
     * on days they share.
     */
    private void applySchedule() {
        if (scheduleData != null) {
            for (int i = 0; i < scheduleData.getSchedulerCount(); i++) {
                CameraScheduler scheduler = scheduleData.getScheduler(i);
                String days = scheduler.getNoAlarmWeekdays();
                // each '1' in the weekday mask selects the day view at that position
                Pattern p = Pattern.compile("1");
                Matcher m = p.matcher(days);
                while (m.find()) {
                    dayViews[m.start()].setSchedule(scheduler);
                }
            }
        }
    }

    private void saveSchedule() {
        // The list is rebuilt from the views, so what is saved is whatever is on screen, including
        // copied days.
        CameraSchedulerList schedulerList = CameraSchedulerList.fromViews(dayViews);
        // Without settings from a finished load there is nothing to attach the schedulers to, so
        // the save does nothing.
        if (cameraSchedule != null) {
            cameraSchedule.setSchedulers(schedulerList);
            Camera camera = getCamera();
            showLoading();
            cameraController.updateDeviceSettings(camera.getCameraId(), cameraSchedule, new WeakResponseHandler<Void>(QBeeSchedulerActivity.this) {
                @Override
                public void handleResult(Void result) {
                    Log.d(this, "Success set camera schedules");
                    // The rest of the app is told the camera settings changed before the save item
                    // is hidden again.
                    cameraController.notifyCamerasChanged();

                    saveMenuItem.setVisible(false);
                    invalidateOptionsMenu();
                    hideProgress();
                }
            });
        }
    }

    @Override
    public void onDayPressed(ScheduleView.Weekday day) {

    }

    /**
     * Picks the segment that matches the current views. If all seven days are equal it selects all
     * days; otherwise, if the weekdays are equal it selects workdays; else it selects no copying.
     * Switching to a different segment fires the listener set in onCreate, which copies Monday
     * again and shows the save item.
     */
    private void updateScheduleSegment() {
        if (CameraSchedulerList.allDaysEqual(dayViews)) {
            scheduleSegment.check(R.id.allWeekdaysSegment);
        } else {
            if (CameraSchedulerList.weekdaysEqual(dayViews)) {
                scheduleSegment.check(R.id.workdaysSegment);
            } else {
                scheduleSegment.check(R.id.noCopyingSegment);
            }
        }
    }

    @Override
    public void onDayReleased(View view, ScheduleView.Weekday day) {
        // Only Monday is a copy source. While one of the copy modes is selected, a Monday edit is
        // copied on to the other days.
        if (day == ScheduleView.Weekday.MON) {
            if (allWeekdaysSegment.isChecked()) {
                CameraSchedulerList.copyMondaySchedulesToAll(dayViews);
            } else {
                if (workdaysSegment.isChecked()) {
                    CameraSchedulerList.copyMondaySchedulesToWeekdays(dayViews);
                }
            }
        }

            // A release on any day counts as a change and shows the save item.
            saveMenuItem.setVisible(true);

        // The segment is picked again because one edit can create or break equality between days.
        updateScheduleSegment();
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.CameraMotionDetectionSchedules;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qbee_scheduler;
    }
}
