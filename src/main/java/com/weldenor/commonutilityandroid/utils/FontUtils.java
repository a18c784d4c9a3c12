/*
 * Holds a regular and a bold Typeface in static fields and applies them across view trees.
 * initializeFonts must run first, either with ready faces or with asset names, in which case the
 * font files are also copied into the app's private files directory; until then the getters return
 * null. overrideFonts walks a hierarchy recursively and gives each text view the bold face if its
 * current face is bold, and the regular one otherwise, while overrideTextColor walks it the same
 * way. The action bar helpers span the bold face over the title.
 */
package com.weldenor.commonutilityandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldenor.core.util.LogTagProvider;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.view.TypefaceSpan;

import java.io.FileOutputStream;
import java.io.InputStream;

public class FontUtils extends LogTagProvider {
    private static Typeface FONT_REGULAR;
    private static Typeface FONT_BOLD;

    private static final String TAG = "FontUtils";

    public static void initializeFonts(Typeface regularFont, Typeface boldFont) {
        FONT_REGULAR = regularFont;
        FONT_BOLD = boldFont;
    }

    public static void initializeFonts(String regularFontName, String boldFontName) {
        final Context context = AppHolder.getContext();
        FONT_REGULAR = Typeface.createFromAsset(context.getAssets(), regularFontName);
        copyFile(context, regularFontName);
        FONT_BOLD = Typeface.createFromAsset(context.getAssets(), boldFontName);
        copyFile(context, boldFontName);
    }

    private static void copyFile(Context context, String fileName) {
        try {
            // MODE_PRIVATE overwrites an earlier copy on each call. Any exception is swallowed, so
            // a missing asset or a failed write leaves the copy absent without a log entry.
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            InputStream in = context.getAssets().open(fileName);

            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
            out.close();
            in.close();
        } catch (Exception ex) {
        }
    }

    public static void overrideFonts(final View v) {
        if (v == null)
            return;
        try {
            // Groups themselves are not restyled; only their descendants are.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(child);
                }
            } else if (v instanceof EditText) {
                ((EditText) v).setTypeface(isBoldFont(((EditText) v).getTypeface()) ? FONT_BOLD : FONT_REGULAR);
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(isBoldFont(((TextView) v).getTypeface()) ? FONT_BOLD : FONT_REGULAR);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(isBoldFont(((Button) v).getTypeface()) ? FONT_BOLD : FONT_REGULAR);
            }
        } catch (Exception e) {
            Log.e(TAG, "overrideFonts failed view " + v);
        }
    }

    public static void overrideTextColor(final View v, final int color) {
        if (v == null)
            return;
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideTextColor(child, color);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTextColor(color);
            }
        } catch (Exception e) {
            Log.e(TAG, "overrideTextColor failed view " + v);
        }
    }

    public static void setCustomTitleToActionBar(final AppCompatActivity activity) {
        // All three shorter overloads end in the four-argument version, and a missing title reuses
        // the action bar's current title.
        setCustomTitleToActionBar(activity, false, false);
    }

    public static void setCustomTitleToActionBar(final AppCompatActivity activity, CharSequence title) {
        setCustomTitleToActionBar(activity, title, false, false);
    }

    public static void setCustomTitleToActionBar(final AppCompatActivity activity, final boolean hasBackButton, final boolean hasAlertIcon) {
        setCustomTitleToActionBar(activity, null, hasBackButton, hasAlertIcon);
    }

    /**
     * Does nothing when there is no support action bar. A null title, after the getTitle() fallback,
     * becomes "". The custom bold font is spanned across the whole title.
     */
    public static void setCustomTitleToActionBar(final AppCompatActivity activity, CharSequence title, final boolean hasBackButton, final boolean hasAlertIcon) {
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            if (title == null) {
                title = ab.getTitle();
            }
            title = title == null ? "" : title;
            SpannableString customTitle = new SpannableString(title);
            customTitle.setSpan(new TypefaceSpan(activity, getCustomBoldFont()), 0, customTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ab.setTitle(customTitle);
        }
    }

    private static boolean isBoldFont(final Typeface tf) {
        // Comparing with FONT_BOLD catches the custom bold face even when its style flag does not
        // say bold.
        return tf != null && (tf.isBold() || tf == FONT_BOLD);
    }

    public static Typeface getCustomFont() {
        return FONT_REGULAR;
    }

    public static Typeface getCustomBoldFont() {
        return FONT_BOLD;
    }

    public static void prepareDialogViewFonts(final View view, Context context) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                overrideFonts(view);
                LayoutUtils.removeGlobalOnLayoutListener(view, this);
            }
        });
    }

    public static void overrideFontsForDefaultView(Activity activity) {
        if (activity != null) {
            // android.R.id.content holds the activity's content view, so the whole layout set by
            // the activity is restyled.
            final View v = activity.findViewById(android.R.id.content);
            overrideFonts(v);
        }
    }
}
