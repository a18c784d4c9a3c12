/*
 * Sets an ImageView's drawable from a resource id, loaded through AppHolder.
 */
package com.weldenor.qbeecamera.utils;

import android.widget.ImageView;

import com.weldenor.commonutilityandroid.app.AppHolder;

public class ImageViewAdapter {

    public static void setDrawable(ImageView imageView, int drawableResId) {
        imageView.setImageDrawable(AppHolder.getDrawable(drawableResId));
    }
}
