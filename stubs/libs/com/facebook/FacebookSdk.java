/*
 * Stand-in for the Facebook SDK's FacebookSdk (a sign-in and analytics service): the real
 * sdkInitialize needs an app id and reaches Facebook's servers, so this one only keeps the
 * application context it is given and talks to no server.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
