package com.weldenor.commonutilityandroid.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.c.b.p;
import com.c.b.r;
import com.c.c.ac;
import com.c.c.ae;
import com.c.c.e;
import com.c.c.s;
import com.c.c.t;
import com.c.c.x;

/**
 * One of the init methods must run before any load or cancel, or picasso is null.
 */
public class PicassoManager {

    private t picasso;

    /**
     * Adds the given downloader to the client's list before building and prints load failures. The
     * other init ignores failures.
     */
    public void init(Context context, p downloader) {
        r picassoClient = new r();
        picassoClient.u().add(downloader);
        picasso = new t.a_2(context)
                .a(new t.c_2() {
                    @Override
                    public void onImageLoadFailed(t instance, Uri uri, Exception exception) {
                        exception.printStackTrace();
                    }
                })
                .a(new s(picassoClient))
                .a();
    }

    public void init(Context context) {
        r picassoClient = new r();
        picasso = new t.a_2(context)
                .a(new t.c_2() {
                    @Override
                    public void onImageLoadFailed(t instance, Uri uri, Exception exception) {
                    }
                })
                .a(new s(picassoClient))
                .a();
    }

    private x load(String filePath, ImageView imageView) {
        // Same call that cancel(imageView) makes, issued before every request built for that view.
        picasso.a(imageView);
        return picasso.a(Uri.parse(filePath));
    }

    public void load(String filePath, ae transformation, ImageView imageView, e callback) {
        load(filePath, imageView)
                .a(transformation)
                .a(imageView, callback);
    }

    private x load(String filePath, ImageView imageView, t.e priority) {
        return load(filePath, imageView).a(priority);
    }

    public void load(String filePath, ImageView imageView, Integer fallbackDrawableId, e callback, t.e priority) {
        x requestCreator = load(filePath, imageView, priority);
        requestCreator.a();
        // The fallback drawable is set only when an id is given.
        if (fallbackDrawableId != null) {
            requestCreator.a(fallbackDrawableId.intValue());
        }
        requestCreator.a(imageView, callback);
    }

    public void load(String filePath, ImageView imageView, int width, int height, Integer fallbackDrawableId, e callback, t.e priority) {
        x requestCreator = load(filePath, imageView, priority);
        requestCreator.a(width, height).c().d();
        if (fallbackDrawableId != null) {
            requestCreator.a(fallbackDrawableId.intValue());
        }
        requestCreator.a(imageView, callback);
    }

    public void load(String filePath, ImageView imageView, Integer fallbackDrawableId, e callback) {
        // Priority defaults to t.e.NORMAL.
        load(filePath, imageView, fallbackDrawableId, callback, t.e.NORMAL);
    }

    public void load(String filePath, ImageView imageView, int width, int height, Integer fallbackDrawableId, e callback) {
        load(filePath, imageView, width, height, fallbackDrawableId, callback, t.e.NORMAL);
    }

    public void load(String filePath, ac target) {
        // Unlike the ImageView loads, this makes no preceding picasso.a(imageView) call.
        picasso.a(Uri.parse(filePath)).a(target);
    }

    public void cancel(ImageView imageView) {
        picasso.a(imageView);
    }
}
