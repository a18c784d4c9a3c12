/*
 * Handler that holds its HandlerTarget only weakly, so queued messages do not keep the target
 * alive. The base handleMessage just logs each message it receives.
 */
package com.weldenor.qbeecamera.activities.messages;

import android.os.Handler;
import android.os.Message;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.qbeecamera.callbacks.DialogContext;

import java.lang.ref.WeakReference;

public class MessageHandler extends Handler {
    protected WeakReference<HandlerTarget> targetRef;

    public MessageHandler(HandlerTarget handlerTarget) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so this must
        // be constructed on a thread that has one.
        super();
        targetRef = new WeakReference<HandlerTarget>(handlerTarget);
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d(this, "handleMessage: " + msg);
    }

    public interface HandlerTarget extends DialogContext {
    }
}
