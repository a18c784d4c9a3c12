/*
 * Works out a tracking label for a view by trying three sources in order and keeping the first
 * non-empty one: an attribute read through AttributeSetUtils, the view's content description, then
 * LocaleUtils.getDefaultString for the view's text resource id. Both attribute lookups are skipped
 * in edit mode, where only the content description can give a label; if nothing matches, null is
 * returned.
 */
package com.weldenor.commonutilityandroid.analytics;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.weldenor.commonutilityandroid.utils.AttributeSetUtils;
import com.weldenor.commonutilityandroid.utils.LocaleUtils;

public class AnalyticsInfoHelper {
    public static String getAnalyticsInfo(View view) {
        return getAnalyticsInfo(view, null);
    }

    public static String getAnalyticsInfo(View view, AttributeSet attrs) {
        String infoTracking = null;
        if (!view.isInEditMode()) {
            infoTracking = AttributeSetUtils.getExViewNameAttribute(attrs); // tracking is the prior
        }
        if (TextUtils.isEmpty(infoTracking) && !TextUtils.isEmpty(view.getContentDescription())) { // try on data is the 2nd priority
            infoTracking = view.getContentDescription().toString();
        }
        if (TextUtils.isEmpty(infoTracking)) {
            int resourceID = 0;
            if (!view.isInEditMode()) {
                resourceID = AttributeSetUtils.getResourceID(attrs, android.R.attr.text);
            }
            // An id of 0, including in edit mode, means no text resource, so infoTracking stays
            // null.
            if (resourceID > 0) {
                infoTracking = LocaleUtils.getDefaultString(resourceID);
            }
        }
        return infoTracking;
    }

}
