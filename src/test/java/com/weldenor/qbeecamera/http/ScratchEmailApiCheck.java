package com.weldenor.qbeecamera.http;

import android.os.Looper;

import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.http.responses.retrofit.UserInfoResponse;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.utils.AppAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchEmailApiCheck {

    static void await(AtomicReference<?> ref) throws Exception {
        for (int i = 0; i < 300 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void flow() throws Exception {
        stubs.server.CloudServer.start(18480);
        final AtomicReference<Object> r = new AtomicReference<>();
        HashMap<String, String> reg = new HashMap<>();
        reg.put("username", "alice1");
        reg.put("password", "Abcdefg1");
        reg.put("email", "alice@example.org");
        reg.put("language", "en");
        EmailApi.register(reg, new WeakResponseHandler<Void>(null) {
            public void handleResult(Void v) { r.set("ok"); }
            public void notifyListener(String s, String e) { r.set(s + "/" + e); }
            public void notifyListenerCleared() { r.set("cleared"); }
        });
        await(r);
        System.out.println("register -> " + r.get());

        r.set(null);
        AppAccessor.getSettings().login("alice1", "wrong", new WeakResponseHandler<Void>(null) {
            public void handleResult(Void v) { r.set("ok"); }
            public void notifyListener(String s, String e) { r.set(s + "/" + e); }
            public void notifyListenerCleared() { r.set("cleared"); }
        });
        await(r);
        System.out.println("bad login -> " + r.get());

        r.set(null);
        AppAccessor.getSettings().login("alice1", "Abcdefg1", new WeakResponseHandler<Void>(null) {
            public void handleResult(Void v) { r.set("ok"); }
            public void notifyListener(String s, String e) { r.set(s + "/" + e); }
            public void notifyListenerCleared() { r.set("cleared"); }
        });
        await(r);
        System.out.println("login -> " + r.get() + " session=" + AppAccessor.getSettings().getSession()
                + " user=" + AppDataManager.getAppDataManager().getUser() + " cookie=" + AppDataManager.getAppDataManager().getRememberMeCookie());

        r.set(null);
        EmailApi.fetchDeviceList(new WeakResponseHandler<UserInfoResponse>(null) {
            public void handleResult(UserInfoResponse v) { r.set(v); }
            public void notifyListener(String s, String e) { r.set(s + "/" + e); }
            public void notifyListenerCleared() { r.set("cleared"); }
        });
        await(r);
        System.out.println("userinfo -> " + r.get());

        r.set(null);
        EmailApi.getCameraList(new WeakResponseHandler<List<Camera>>(null) {
            public void handleResult(List<Camera> v) { r.set(String.valueOf(v)); }
            public void notifyListener(String s, String e) { r.set(s + "/" + e); }
            public void notifyListenerCleared() { r.set("cleared"); }
        });
        await(r);
        System.out.println("cameras -> " + r.get());
        System.out.println("thumb url -> " + EmailApi.getThumbnailUrl(1, true));
    }
}
