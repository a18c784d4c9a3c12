/*
 * Stand-in for com.appsupport.AppContextHolder (no published library): the encrypted
 * preferences of the given context (com.scottyab secure-preferences), as AppDataManager expects.
 */
package com.appsupport;

import android.content.Context;

import com.securepreferences.SecurePreferences;

public class AppContextHolder extends SecurePreferences {

    public AppContextHolder(Context context) {
        super(context);
    }
}
