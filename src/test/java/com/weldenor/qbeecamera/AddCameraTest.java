package com.weldenor.qbeecamera;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldenor.commonutilityandroid.components.RippleView;
import com.weldenor.qbeecamera.activities.qbee.QBeeAddCameraActivity;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

public class AddCameraTest extends AppTest {

    private static String newMac() {
        return String.format("02:AD:%02X:%02X:%02X:%02X", (int) (Math.random() * 256), (int) (Math.random() * 256),
                (int) (Math.random() * 256), (int) (Math.random() * 256));
    }

    private static void collectNewTiles(View view, String label, List<View> found) {
        if (view instanceof RippleView && hasText((ViewGroup) view, label)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectNewTiles(((ViewGroup) view).getChildAt(i), label, found);
            }
        }
    }

    private static boolean hasText(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE && label.contentEquals(((TextView) child).getText())) {
                return true;
            }
            if (child instanceof ViewGroup && hasText((ViewGroup) child, label)) {
                return true;
            }
        }
        return false;
    }

    private static List<View> newTiles(Activity dashboard) {
        List<View> found = new ArrayList<>();
        collectNewTiles(dashboard.getWindow().getDecorView(), dashboard.getString(R.string.New), found);
        return found;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 200 && shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; frame++) {
            view.draw(canvas);
            idle(10);
        }
        System.out.println("PEEK " + shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void explore() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.weldenor.commonutilityandroid.log.Log.enable();
        String user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        Activity dashboard = logIn(user, PASSWORD);
        String mac = newMac();
        System.out.println("ANNOUNCE " + call("GET", "stub/announce?mac=" + mac, null, null));
        waitFor("a new camera tile", () -> !newTiles(dashboard).isEmpty());
        System.out.println("TILES " + newTiles(dashboard).size());
        tap(newTiles(dashboard).get(0));
        QBeeAddCameraActivity add = next(QBeeAddCameraActivity.class);
        System.out.println("ADD " + add);
        String session = sessionOf(user, PASSWORD);
        waitFor("the camera on the account", () -> call("GET", "stub/devices?session=" + session, null, null).contains("camera"));
        System.out.println("DEVICES " + call("GET", "stub/devices?session=" + session, null, null));
        android.widget.EditText name = add.findViewById(R.id.deviceNameTextEdit);
        ViewGroup wrapper = add.findViewById(R.id.tile_wrapper);
        waitFor("the name", () -> name.getText().length() > 0);
        System.out.println("NAME " + name.getText() + " wrapper " + wrapper.getChildCount());
        idle(2000);
        System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        System.out.println("CAMERA " + add.getCamera() + " finishing " + add.isFinishing());
        name.setText("Garden");
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        System.out.println("AFTERDONE finishing " + add.isFinishing());
        waitFor("the wizard to close", add::isFinishing);
        waitFor("the new name", () -> call("GET", "stub/devices?session=" + session, null, null).contains("Garden"));
        System.out.println("DEVICES " + call("GET", "stub/devices?session=" + session, null, null));
        idle(11000);
        System.out.println("TILESAFTER " + newTiles(dashboard).size());
    }
}
