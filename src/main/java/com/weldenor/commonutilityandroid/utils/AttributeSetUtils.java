/*
 * Reads single attribute values from a view's AttributeSet, using the application context held by
 * AppHolder. Each typed getter asks for a one-element TypedArray, so the wanted attribute is at
 * index 0. It reads the value with a zero, false or null default, logs any exception, and recycles
 * the array before returning. getExViewNameAttribute instead resolves the name attribute of the
 * ExView styleable.
 */
package com.weldenor.commonutilityandroid.utils;

import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.weldenor.commonutilityandroid.R;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.log.Log;

public class AttributeSetUtils {
    private static final String TAG = "AttributeSetUtils";

    public static String getString(AttributeSet attrs, int attribute) {
        String result = null;
        // Obtaining the array is outside the try, so a failure there reaches the caller; only the
        // read itself is caught.
        TypedArray a = getTypedArray(attrs, attribute);
        try {
            result = a.getString(0);
        } catch (Exception e) {
            Log.d(TAG, e);
        }
        // Recycling hands the TypedArray back for reuse, so it must not be read after this point.
        a.recycle();
        return result;
    }

    public static int getResourceID(AttributeSet attrs, int attribute) {
        int result = 0;
        TypedArray a = getTypedArray(attrs, attribute);
        try {
            result = a.getResourceId(0, 0);
        } catch (Exception e) {
            Log.d(TAG, e);
        }
        a.recycle();
        return result;
    }

    public static int getInt(AttributeSet attrs, int attribute) {
        int result = 0;
        TypedArray a = getTypedArray(attrs, attribute);
        try {
            result = a.getInt(0, 0);
        } catch (Exception e) {
            Log.d(TAG, e);
        }
        a.recycle();
        return result;
    }

    public static boolean getBoolean(AttributeSet attrs, int attribute) {
        boolean result = false;
        TypedArray a = getTypedArray(attrs, attribute);
        try {
            result = a.getBoolean(0, false);
        } catch (Exception e) {
            Log.d(TAG, e);
        }
        a.recycle();
        return result;
    }

    public static float getFloat(AttributeSet attrs, int attribute) {
        float result = 0;
        TypedArray a = getTypedArray(attrs, attribute);
        try {
            result = a.getFloat(0, 0);
        } catch (Exception e) {
            Log.d(TAG, e);
        }
        a.recycle();
        return result;
    }

    public static String getExViewNameAttribute(AttributeSet attrs) {
        String result = null;
        TypedArray a = AppHolder.getContext().obtainStyledAttributes(attrs, R.styleable.ExView);
        try {
            // An attribute not set in the layout leaves the result null.
            if (a.hasValue(R.styleable.ExView_name)) {
                result = a.getString(R.styleable.ExView_name);
            }
        } catch (Exception e) {
            Log.d(TAG, e);
        }
        a.recycle();
        return result;
    }

    private static TypedArray getTypedArray(AttributeSet attrs, int attribute) {
        return AppHolder.getContext().obtainStyledAttributes(attrs, new int[]{attribute});
    }
}
