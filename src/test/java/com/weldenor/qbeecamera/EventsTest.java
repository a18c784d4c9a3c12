/*
 * Robolectric tests of the events screen: each test registers a user, adds cameras and creates
 * events through stub and camera endpoints, logs in, opens events from the drawer's first entry,
 * and then works the filter dialog shown on arrival. Rows are read only after the adapter reaches
 * an expected count, and the server's event page is fetched as JSON text to compare with the list.
 * Save, share and delete are driven through row buttons, menu items and permission results handed
 * to the activity by hand. Outcomes are read from the latest MaterialDialog's content or from the
 * chooser the activity started.
 */
package com.weldenor.qbeecamera;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.weldenor.qbeecamera.activities.download.DownloadTask;
import com.weldenor.qbeecamera.activities.qbee.QBeeEventsActivity;
import com.weldenor.qbeecamera.http.EmailApi;
import com.weldenor.qbeecamera.model.retrofit.QBeeEvent;
import com.weldenor.qbeecamera.utils.AppAccessor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events list with filter and playback (J23), download and share (J24), delete (J25). */
public class EventsTest extends AppTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The current test's user; addCamera and serverEvents both use it, so it must be set before
     * either is called.
     */
    private String user;

    /** Adds a camera to the user's account; returns its line of the server's device list: id, name. */
    private String[] addCamera() {
        // Returns the last line of the device list, split on tabs; callers treat it as the camera
        // just added.
        addCamera(user, PASSWORD, String.format("02:00:00:%02X:%02X:%02X", (int) (Math.random() * 256),
                (int) (Math.random() * 256), (int) (Math.random() * 256)));
        String[] lines = call("GET", "stub/devices?session=" + sessionOf(user, PASSWORD), null, null).split("\n");
        return lines[lines.length - 1].split("\t");
    }

    private String[] newUserWithCamera() {
        user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        return addCamera();
    }

    /** Logs in, waits for the cameras, and opens Events from the drawer. */
    private QBeeEventsActivity openEvents(int cameras) {
        Activity dashboard = logIn(user, PASSWORD);
        // Waits until the controller holds exactly this many cameras before the screen opens; zero
        // suits a user with none.
        waitFor("the cameras", () -> AppAccessor.getSessionController().getCameras().size() == cameras);
        ListView drawer = dashboard.findViewById(R.id.left_drawer);
        // getChildAt(0) is the drawer's laid-out first row, the events entry.
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        return next(QBeeEventsActivity.class);
    }

    private static Dialog filterDialog() {
        // The dialog's views are laid out, and so attached, before they are clicked.
        idle(0);
        // The apply button check confirms that the latest dialog is the filter dialog and not some
        // other one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.applyButton));
        return dialog;
    }

    private static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(0);
    }

    /**
     * A down and up at 1,1, 10 ms apart, reaches the view's touch handling rather than only its
     * click listener.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(0);
    }

    /** Taps the date field, then today's day in the calendar that opens. */
    private static void pickToday(Dialog dialog, int field) {
        tap(dialog.findViewById(field));
        View calendar = dialog.findViewById(R.id.calendarView);
        assertEquals(View.VISIBLE, calendar.getVisibility());
        // Picking today must hide the calendar as INVISIBLE, not GONE.
        View today = findDay(calendar, CalendarDay.today());
        assertNotNull("today in the calendar", today);
        today.performClick();
        idle(0);
        assertEquals(View.INVISIBLE, calendar.getVisibility());
    }

    private static View findDay(View view, CalendarDay day) {
        // Depth-first search that matches on the class's simple name, on being shown, and on the
        // date that the view's getDate returns through reflection; returns null when no shown day
        // matches.
        if (view.getClass().getSimpleName().equals("DayView") && view.isShown()
                && day.equals(ReflectionHelpers.callInstanceMethod(view, "getDate"))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDay(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView list(Activity events) {
        return events.findViewById(android.R.id.list);
    }

    private static List<View> rows(Activity events, int count) {
        ListView list = list(events);
        // Waits for the adapter count, then idles so the list lays out its children; the child
        // count must also equal count, so every row has to fit on screen.
        waitFor(count + " events", () -> list.getAdapter().getCount() == count);
        idle(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        assertEquals(count, rows.size());
        return rows;
    }

    private static String rowText(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // null when the latest dialog is not a MaterialDialog or is no longer showing, so a
        // dismissed message never matches.
        return dialog instanceof MaterialDialog && dialog.isShowing()
                ? String.valueOf(((MaterialDialog) dialog).getContentView().getText()) : null;
    }

    /** The share chooser the screen started, if any (the permission prompt is passed over). */
    private static Intent chooser(Activity events) {
        // Pops started intents until a chooser appears; each intent before it, such as the
        // permission request, is consumed and lost.
        for (Intent intent; (intent = shadowOf(events).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** The server's event page of the user, as JSON text. */
    private String serverEvents() {
        // First page of up to 50 events under the user's session; tests search this text for
        // substrings.
        return call("GET", "hm/eventPage?page=0&size=50", null, sessionOf(user, PASSWORD));
    }

    /**
     * Three events: a motion and a snapshot on the first camera and a motion on a second camera.
     * Filtering from today to today on the events type and the first camera alone must leave one
     * row, that camera's motion.
     */
    @Test
    public void filterFromCalendarListsMatchingEvents() {
        String[] mine = newUserWithCamera();
        String camera = mine[0];
        String name = mine[1];
        String[] other = addCamera();
        String session = sessionOf(user, PASSWORD);
        call("GET", "stub/trigger?lanDeviceId=" + camera + "&type=MOTION", null, null);
        call("GET", "hm/ld/" + camera + "/snapshot", null, session);
        call("GET", "stub/trigger?lanDeviceId=" + other[0] + "&type=MOTION", null, null);

        QBeeEventsActivity events = openEvents(2);
        Dialog filter = filterDialog();
        pickToday(filter, R.id.fromDate);
        pickToday(filter, R.id.toDate);
        clickIn(filter, R.id.events);
        ListView cameras = filter.findViewById(R.id.camerasList);
        for (int i = 0; i < cameras.getChildCount(); i++) {
            CheckBox box = cameras.getChildAt(i).findViewById(R.id.checkBox);
            if (box.getText().toString().equals(name)) {
                box.performClick();
            }
        }
        clickIn(filter, R.id.applyButton);

        View row = rows(events, 1).get(0);
        assertFalse(filter.isShowing());
        assertEquals(events.getString(R.string.MotionDetectedBy) + " " + name, rowText(row, R.id.event_type));
        // The row's date text must appear verbatim as a date value in the server's JSON.
        assertTrue(serverEvents().contains("\"date\":\"" + rowText(row, R.id.date) + "\""));
        ImageView thumbnail = row.findViewById(R.id.snaphot);
        waitFor("the thumbnail", () -> thumbnail.getDrawable() != null);
        assertEquals(View.GONE, events.findViewById(R.id.noEntiresMessage).getVisibility());
    }

    /**
     * Five cameras make the camera list scroll; a box checked on the first row must still be
     * checked after the list scrolls away and back, so the check state is kept apart from the
     * recycled row views.
     */
    @Test
    public void checkedCameraStaysCheckedWhenItsRowScrollsBack() {
        newUserWithCamera();
        for (int i = 0; i < 4; i++) {
            addCamera();
        }
        openEvents(5);
        ListView cameras = filterDialog().findViewById(R.id.camerasList);
        cameras.getChildAt(0).findViewById(R.id.checkBox).performClick();
        cameras.setSelection(4);
        idle(0);
        // Confirms that the list really scrolled; otherwise the final check would prove nothing.
        assertTrue(cameras.getFirstVisiblePosition() > 0);
        cameras.setSelection(0);
        idle(0);
        assertTrue(((CheckBox) cameras.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
    }

    /**
     * The only event is a snapshot, so the audio filter finds none and the empty message shows;
     * the filter menu item must then open a new dialog, where no filter lists the snapshot again.
     */
    @Test
    public void emptyResultShowsNoEntriesAndFilterMenuReopensDialog() {
        String camera = newUserWithCamera()[0];
        call("GET", "hm/ld/" + camera + "/snapshot", null, sessionOf(user, PASSWORD));

        QBeeEventsActivity events = openEvents(1);
        Dialog filter = filterDialog();
        clickIn(filter, R.id.audio);
        clickIn(filter, R.id.applyButton);
        TextView noEntries = events.findViewById(R.id.noEntiresMessage);
        waitFor("the empty result", () -> noEntries.getVisibility() == View.VISIBLE);
        assertEquals(0, list(events).getAdapter().getCount());

        shadowOf(events).clickMenuItem(R.id.item_filter);
        Dialog again = filterDialog();
        assertTrue(again != filter);
        clickIn(again, R.id.noFilterButton);
        View row = rows(events, 1).get(0);
        assertTrue(rowText(row, R.id.event_type).startsWith(events.getString(R.string.SnapshotCapturedFrom)));
        assertEquals(View.GONE, noEntries.getVisibility());
    }

    /**
     * The motion filter is applied, then after a second the filter is cleared; the adapter must
     * end with the cleared filter's two events, its first item a new object, and the old first
     * item's media player must have been released to END.
     */
    @Test
    public void filterAppliedWhileAnotherLoadsShowsItsEventsAndReleasesOldPlayers() throws Exception {
        String camera = newUserWithCamera()[0];
        call("GET", "stub/trigger?lanDeviceId=" + camera + "&type=MOTION", null, null);
        call("GET", "hm/ld/" + camera + "/snapshot", null, sessionOf(user, PASSWORD));
        QBeeEventsActivity events = openEvents(1);
        clickIn(filterDialog(), R.id.noFilterButton);
        rows(events, 2);
        android.widget.ListAdapter adapter = list(events).getAdapter();
        QBeeEvent first = (QBeeEvent) adapter.getItem(0);

        // The motion filter's page arrives before the page of the filter cleared after it.
        events.applyFilter(null, null, QBeeEvent.EventTrigger.MOTION, null);
        Thread.sleep(1000);
        events.clearFilter();
        waitFor("the events of the cleared filter", () -> adapter.getCount() == 2 && adapter.getItem(0) != first);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first.getMediaPlayer()).getState());
    }

    @Test
    public void videoEventPlaysInItsRow() {
        // The shadowed player reports the video's size once prepared, and knows the stream by its URL.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        QBeeEventsActivity events = eventsWithVideo();
        // The regex keeps the digits of an eventId in the JSON, the last one if several appear,
        // since the greedy prefix runs as far as it can; with a single event that is its id.
        String id = serverEvents().replaceAll("(?s).*\"eventId\":(\\d+).*", "$1");
        // A 5000 ms clip with a 0 ms preparation delay is registered under the video's URL, so the
        // shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(EmailApi.getVideoUrl(Integer.parseInt(id))),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        View row = rows(events, 1).get(0);
        assertTrue(rowText(row, R.id.event_type).startsWith(events.getString(R.string.VideoRecordedFrom)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.seekbarView).getVisibility());
        View play = row.findViewById(R.id.play_btn);
        waitFor("the play button", () -> play.getVisibility() == View.VISIBLE);

        play.performClick();
        TextureView video = row.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The display hands the view its surface.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // 2500 ms into the 5000 ms clip is halfway, so progress must lie from 48 to 50, and both
        // the elapsed and the remaining 2.5 s show as 00:02.
        idle(2500);
        assertEquals(View.GONE, play.getVisibility());
        SeekBar seekBar = row.findViewById(R.id.progressBar);
        assertTrue(String.valueOf(seekBar.getProgress()), seekBar.getProgress() >= 48 && seekBar.getProgress() <= 50);
        assertEquals("00:02", rowText(row, R.id.current_duration_label));
        assertEquals("-00:02", rowText(row, R.id.remaining_duration_label));
    }

    /** Opens the events of a user whose one camera holds one video event; returns the list screen. */
    private QBeeEventsActivity eventsWithVideo() {
        // Turning recording on and then off gives the camera one video event.
        String camera = newUserWithCamera()[0];
        String session = sessionOf(user, PASSWORD);
        call("GET", "hm/ld/" + camera + "/recording?isRecording=true", null, session);
        call("GET", "hm/ld/" + camera + "/recording?isRecording=false", null, session);
        QBeeEventsActivity events = openEvents(1);
        clickIn(filterDialog(), R.id.noFilterButton);
        return events;
    }

    /**
     * Reads the whole body with the user's session as the JSESSIONID cookie; read returns -1 at
     * the end, and the test for more than 0 also stops on an empty read.
     */
    private byte[] serverFile(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestProperty("Cookie", "JSESSIONID=" + sessionOf(user, PASSWORD));
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Saving asks for storage permission; once it is granted and reported, the file is downloaded
     * and shared, and it must be named Event-<id>.mjpeg with bytes equal to the server's video for
     * that event.
     */
    @Test
    public void savedEventIsDownloadedAndShared() throws Exception {
        QBeeEventsActivity events = eventsWithVideo();
        View row = rows(events, 1).get(0);
        String id = serverEvents().replaceAll("(?s).*\"eventId\":(\\d+).*", "$1");

        row.findViewById(R.id.save_btn).performClick();
        idle(0);
        assertEquals(STORAGE, shadowOf(events).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        events.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent[] chooser = new Intent[1];
        // The one-element array holds what the lambda found, because chooser consumes intents and
        // so cannot be called a second time for the result.
        waitFor("the share chooser", () -> (chooser[0] = chooser(events)) != null);
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("Event-" + id + ".mjpeg", file.getName());
        assertArrayEquals(serverFile("hm/event/" + id + "/video"), Files.readAllBytes(file.toPath()));
    }

    /**
     * Permission is granted beforehand and the event is deleted on the server, so the save goes
     * straight to a download that fails; the error must show and no chooser may start.
     */
    @Test
    public void eventGoneFromServerShowsDownloadError() {
        QBeeEventsActivity events = eventsWithVideo();
        View row = rows(events, 1).get(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        String id = serverEvents().replaceAll("(?s).*\"eventId\":(\\d+).*", "$1");
        call("DELETE", "hm/event", "{\"eventIds\":[" + id + "]}", sessionOf(user, PASSWORD));

        row.findViewById(R.id.save_btn).performClick();
        String error = events.getString(R.string.FileDownloadError);
        waitFor("the download error", () -> error.equals(latestMessage()));
        assertNull(chooser(events));
    }

    /**
     * A DownloadTask is run directly against a local socket that answers 200 with one chunk of 5
     * bytes, "video", and then closes without the closing zero-length chunk; the body ends early,
     * and the task must report the download error.
     */
    @Test
    public void downloadCutShortShowsDownloadError() throws Exception {
        user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        QBeeEventsActivity events = openEvents(0);
        // Port 0 takes any free port; the try block closes the server socket once the wait is
        // over.
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    client.getInputStream().read(new byte[8192]);
                    // The connection drops after the first part of a body of unknown length.
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "5\r\nvideo\r\n").getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                }
            }).start();
            new DownloadTask(events.getCacheDir() + "/", "Event-1.mjpeg", null, events, true)
                    .executeTask(new String[]{"http://127.0.0.1:" + server.getLocalPort() + "/"});
            String error = events.getString(R.string.FileDownloadError);
            waitFor("the download error", () -> error.equals(latestMessage()));
        }
        assertNull(chooser(events));
    }

    /**
     * With the rationale flag set, saving first shows the rationale message; its positive button
     * makes the request, and a denial then shows the download error.
     */
    @Test
    public void deniedAfterRationaleShowsDownloadError() {
        QBeeEventsActivity events = eventsWithVideo();
        View row = rows(events, 1).get(0);
        shadowOf(events.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        row.findViewById(R.id.save_btn).performClick();
        idle(0);
        assertEquals(events.getString(R.string.PermissionExternalStorageRationale), latestMessage());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(0);
        assertEquals(STORAGE, shadowOf(events).getLastRequestedPermission().requestedPermissions[0]);
        events.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle(0);
        assertEquals(events.getString(R.string.FileDownloadError), latestMessage());
    }

    /**
     * Without the rationale flag, a denial must show the never-ask message and start no chooser.
     */
    @Test
    public void deniedForGoodShowsNeverAskMessage() {
        QBeeEventsActivity events = eventsWithVideo();
        View row = rows(events, 1).get(0);

        row.findViewById(R.id.save_btn).performClick();
        idle(0);
        events.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle(0);
        assertEquals(events.getString(R.string.PermissionOnNeverAsk), latestMessage());
        assertNull(chooser(events));
    }

    /**
     * Two motions and a snapshot; the events filter lists the two motions. The first is checked in
     * edit mode and deleted after confirming, and the list must reload under the same filter with
     * the other motion alone and its check box hidden.
     */
    @Test
    public void deleteSelectedEventsReloadsWithSameFilter() {
        String camera = newUserWithCamera()[0];
        call("GET", "stub/trigger?lanDeviceId=" + camera + "&type=MOTION", null, null);
        call("GET", "stub/trigger?lanDeviceId=" + camera + "&type=MOTION", null, null);
        call("GET", "hm/ld/" + camera + "/snapshot", null, sessionOf(user, PASSWORD));

        QBeeEventsActivity events = openEvents(1);
        Dialog filter = filterDialog();
        clickIn(filter, R.id.events);
        clickIn(filter, R.id.applyButton);
        List<View> rows = rows(events, 2);
        // After the first row is deleted, this second row's date must be the one left.
        String kept = rowText(rows.get(1), R.id.date);

        shadowOf(events).clickMenuItem(R.id.item_edit);
        waitFor("the check boxes", () -> list(events).getChildCount() == 2
                && list(events).getChildAt(0).findViewById(R.id.check_btn).getVisibility() == View.VISIBLE);
        list(events).getChildAt(0).findViewById(R.id.check_btn).performClick();
        shadowOf(events).clickMenuItem(R.id.item_delete);
        idle(0);
        assertEquals(events.getString(R.string.confirm_multi_events_delete), latestMessage());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // Three events less the deleted one leaves totalElements at 2 on the server.
        waitFor("the deletion", () -> serverEvents().contains("\"totalElements\":2,"));
        // n occurrences of the quoted MOTION inside the text split into n+1 pieces, so halving
        // gives 1 for one or two occurrences and 2 for three or four.
        assertEquals(1, serverEvents().split("\"MOTION\"").length / 2);
        View left = rows(events, 1).get(0);
        assertEquals(kept, rowText(left, R.id.date));
        assertTrue(rowText(left, R.id.event_type).startsWith(events.getString(R.string.MotionDetectedBy)));
        assertEquals(View.GONE, left.findViewById(R.id.check_btn).getVisibility());
    }
}
