/*
 * Wraps one Picasso instance built over OkHttp for loading images by URI string into views or
 * targets. init must run before any load or cancel, since those use the instance it builds, and
 * calling it again replaces that instance. Each ImageView load first cancels the view's pending
 * request, then applies either fit or a resize, an optional error drawable and a priority before
 * delivering to the callback.
 */
package com.weldenor.commonutilityandroid.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoManager {

    private Picasso picasso;

    /**
     * The interceptor is added to the OkHttp client, so every image request passes through it;
     * load failures print their stack trace.
     */
    public void init(Context context, Interceptor downloader) {
        OkHttpClient picassoClient = new OkHttpClient();
        picassoClient.interceptors().add(downloader);
        picasso = new Picasso.Builder(context)
                .listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso instance, Uri uri, Exception exception) {
                        exception.printStackTrace();
                    }
                })
                .downloader(new OkHttpDownloader(picassoClient))
                .build();
    }

    /**
     * Builds the same setup without an interceptor, and its listener ignores load failures.
     */
    public void init(Context context) {
        OkHttpClient picassoClient = new OkHttpClient();
        picasso = new Picasso.Builder(context)
                .listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso instance, Uri uri, Exception exception) {
                    }
                })
                .downloader(new OkHttpDownloader(picassoClient))
                .build();
    }

    private RequestCreator load(String filePath, ImageView imageView) {
        // Cancelling first keeps a reused view from receiving an older request's image after the
        // new one.
        picasso.cancelRequest(imageView);
        return picasso.load(Uri.parse(filePath));
    }

    public void load(String filePath, Transformation transformation, ImageView imageView, Callback callback) {
        load(filePath, imageView)
                .transform(transformation)
                .into(imageView, callback);
    }

    private RequestCreator load(String filePath, ImageView imageView, Picasso.Priority priority) {
        return load(filePath, imageView).priority(priority);
    }

    public void load(String filePath, ImageView imageView, Integer fallbackDrawableId, Callback callback, Picasso.Priority priority) {
        RequestCreator requestCreator = load(filePath, imageView, priority);
        // fit scales to the view's measured size, so Picasso defers the request until the view has
        // been laid out.
        requestCreator.fit();
        // A null id sets no error drawable.
        if (fallbackDrawableId != null) {
            requestCreator.error(fallbackDrawableId.intValue());
        }
        requestCreator.into(imageView, callback);
    }

    public void load(String filePath, ImageView imageView, int width, int height, Integer fallbackDrawableId, Callback callback, Picasso.Priority priority) {
        RequestCreator requestCreator = load(filePath, imageView, priority);
        // centerCrop fills width by height and crops the overflow; onlyScaleDown leaves smaller
        // images unenlarged, so a 100 by 50 image stays that size for a 200 by 100 request.
        requestCreator.resize(width, height).centerCrop().onlyScaleDown();
        if (fallbackDrawableId != null) {
            requestCreator.error(fallbackDrawableId.intValue());
        }
        requestCreator.into(imageView, callback);
    }

    public void load(String filePath, ImageView imageView, Integer fallbackDrawableId, Callback callback) {
        // Priority defaults to Picasso.Priority.NORMAL.
        load(filePath, imageView, fallbackDrawableId, callback, Picasso.Priority.NORMAL);
    }

    public void load(String filePath, ImageView imageView, int width, int height, Integer fallbackDrawableId, Callback callback) {
        load(filePath, imageView, width, height, fallbackDrawableId, callback, Picasso.Priority.NORMAL);
    }

    public void load(String filePath, Target target) {
        // Unlike the ImageView loads, this makes no preceding picasso.cancelRequest(imageView) call.
        picasso.load(Uri.parse(filePath)).into(target);
    }

    /**
     * Cancels the view's pending request without starting another.
     */
    public void cancel(ImageView imageView) {
        picasso.cancelRequest(imageView);
    }
}
