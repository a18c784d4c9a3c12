/*
 * Text and HTML helpers for the UI. They load text into a WebView as a page whose styles point at
 * font files in the app's private files directory, and fill an asset HTML template that shows an
 * image scaled to fit a view. They also switch an EditText between masked and visible passwords,
 * escape non-printable path characters, build alphabet index letters, format timers and look up
 * strings by resource name.
 */
package com.weldenor.commonutilityandroid.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.EditText;

import com.weldenor.core.util.LogTagProvider;
import com.weldenor.commonutilityandroid.log.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseTextUtils extends LogTagProvider {

    private static final String TAG = "BaseTextUtils";

    public static String getStringFromJSON(JSONObject o, String name) throws JSONException {
        // optString with a null fallback gives null for a missing key instead of throwing.
        return o.optString(name, null);
    }
    
    private static String getWebViewHeader(Context context) {
        // The fonts are looked for as trebuchet_ms.ttf and trebuchet_ms-b.ttf in getFilesDir(),
        // the directory FontUtils.initializeFonts(String, String) copies asset fonts into, so they
        // only load if copied there under these names.
        String fontsPath = context.getFilesDir().getAbsolutePath();
        return "<head><style>@font-face {font-family: 'TrebuchetMS';" +
                "src: url('file://" + fontsPath + "/trebuchet_ms.ttf');}" +
                "@font-face {font-family: 'TrebuchetMS-Bold';" +
                "src: url('file://" + fontsPath + "/trebuchet_ms-b.ttf');}" +
                " body{background-color:#F5F5F5}</style></head>";
    }
    
    public static void loadTextToWebView(Context context, WebView webView, String text) {
        // The body wrapper is added only when the text neither starts with "<body" nor ends with
        // "body>"; either one alone counts as already wrapped.
        if (!text.startsWith("<body") && !text.endsWith("body>")) {
            text = "<body>" + text + "</body>";
        }

        text = "<html>" + getWebViewHeader(context) + text + "</html>";

        webView.loadDataWithBaseURL(null, text, "text/html", HTTP.UTF_8, "about:blank");
    }
    
    public static String getCanvasWebViewHtml(Context context, String imageUrl,
            int width, int height, int viewWidth,
            int viewHeight, int orientation) {
        String result = "";
        float ratioWidth, ratioHeight;

        // A quarter turn swaps the view sides against the image sides. Example: a 2000x1000 image
        // in a 1000x800 view has ratios 0.5 and 0.8 at orientation 0, giving 1000x500; at 90 the
        // ratios are 800/2000 = 0.4 and 1000/1000 = 1, giving 800x400.
        if((orientation == 90) || (orientation == 270)) {
            ratioWidth = (float) viewHeight / width;
            ratioHeight = (float) viewWidth / height;
        }
        else {
            ratioWidth = (float) viewWidth / width;
            ratioHeight = (float) viewHeight / height;
        }

        // The image is only scaled down: when both ratios are at least 1 the original size is
        // kept.
        if(ratioHeight < 1 || ratioWidth < 1) {
            float ratio = Math.min(ratioWidth, ratioHeight);
            width = Math.round(width * ratio);
            height = Math.round(height * ratio);
        }

        AssetManager assets = context.getResources().getAssets();
        try {
            InputStream input = assets.open("image_view.html");

            // available() is taken as the full asset length, and the bytes are decoded with the
            // platform default charset.
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            String html = new String(buffer);

            // The template receives, in order: view width, view height, image URL, orientation,
            // scaled width, scaled height. If the asset cannot be read, the result stays "".
            result = String.format(html, viewWidth, viewHeight, imageUrl, orientation, width, height);

            input.close();
        } catch (IOException e) {
            Log.e(TAG, "Couldn't open image_view.html: " + e.getMessage());
        }

        return result;
    }
    
    public static void maskEditText(EditText passwordText, boolean mask) {
        if (mask) {
            passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }
    
    /**
     * Control characters and every char from 127 up are encoded through Uri.encode with each '%'
     * turned into '$', e.g. 'é' becomes "$C3$A9"; printable ASCII, '%' and '$' included, is copied
     * unchanged.
     */
    public static String encodePathUri(String path) {
        String out = "";
        for (int i = 0; i < path.length(); i++) {
            char ch = path.charAt(i);
            if (ch < ' ' || ch >= 127) {
                out += Uri.encode(String.valueOf(ch)).replace("%", "$");
            } else {
                out += ch;
            }
        }
        return out;
    }

    /**
     * The letters of the list index: '#' for anything that does not start with a letter, then A-Z.
     */
    public static String[] getAlphabet() {
        String[] alphabet = new String[27];
        alphabet[0] = "#";
        for (char c = 'A'; c <= 'Z'; c++) {
            alphabet[c - 'A' + 1] = String.valueOf(c);
        }
        return alphabet;
    }

    /**
     * The index letter of a text: its first character upper-cased when that is A-Z, '#' otherwise.
     */
    public static Character getAlphabetTrackItem(String text) {
        char first = text == null || text.isEmpty() ? '#' : Character.toUpperCase(text.charAt(0));
        return first >= 'A' && first <= 'Z' ? first : '#';
    }

    /**
     * Milliseconds as "mm:ss", e.g. 75000 gives "01:15"; a remaining time comes negative, -3000 gives "-00:03".
     */
    public static String msToTimer(int ms) {
        int seconds = Math.abs(ms) / 1000;
        return String.format(java.util.Locale.US, "%s%02d:%02d", ms < 0 ? "-" : "", seconds / 60, seconds % 60);
    }

    public static String getStringById(Resources resources, String key, String packageName) {
        // getIdentifier gives 0 when packageName has no string named key, and the key itself is
        // then returned as the text.
        int id = resources.getIdentifier(key, "string", packageName);
        return id != 0 ? resources.getString(id) : key;
    }
}
