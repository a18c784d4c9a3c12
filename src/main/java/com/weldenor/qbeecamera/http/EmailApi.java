/*
 * Sends the app's server and camera requests through Retrofit and hands each reply to a
 * WeakResponseHandler. Each public method picks a service and passes the call to enqueue with a
 * ResultMapper. getServer serves the account server and is rebuilt when ServerUriProvider's URI
 * changes; getLocalService serves a camera's loopback port and is cached per port. enqueue
 * registers the call under the handler's listener with the request manager, then sorts the reply
 * into a status error, an HTTP or transport failure, or a mapped result. Both kinds of service
 * share one OkHttpClient, which adds the cookie from the session that login and loginWithCookie
 * store through startSession.
 */
package com.weldenor.qbeecamera.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.network.requests.RequestManager;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.qbeecamera.QBeeCameraApplication;
import com.weldenor.qbeecamera.controllers.QBeeDeviceController;
import com.weldenor.qbeecamera.http.responses.retrofit.BaseResponse;
import com.weldenor.qbeecamera.http.responses.retrofit.CameraConfigResponse;
import com.weldenor.qbeecamera.http.responses.retrofit.CameraEventResponse;
import com.weldenor.qbeecamera.http.responses.retrofit.CameraResponse;
import com.weldenor.qbeecamera.http.responses.retrofit.CameraSettingsResponse;
import com.weldenor.qbeecamera.http.responses.retrofit.CameraTechnicalDetailsResponse;
import com.weldenor.qbeecamera.http.responses.retrofit.EventListsPageResponse;
import com.weldenor.qbeecamera.http.responses.retrofit.QBeeAuthorizationResponse;
import com.weldenor.qbeecamera.http.responses.retrofit.RecordingStatusResponse;
import com.weldenor.qbeecamera.http.responses.retrofit.UserInfoResponse;
import com.weldenor.qbeecamera.model.CameraConfig;
import com.weldenor.qbeecamera.model.CameraEvent;
import com.weldenor.qbeecamera.model.CameraSettings;
import com.weldenor.qbeecamera.model.QBeeSession;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.utils.AppAccessor;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's client of ServerRetrofitInterface. Server calls go to ServerUriProvider's URI, camera
 * calls (service=webdis) to the camera's local port. Every call is registered with the request
 * manager under its handler's listener, so cancelling that listener's requests cancels it.
 * <p>
 * A reply whose status is not "SUCCESS" (also in an error body) goes to notifyListener(status, errorCode),
 * a failed transport or an unreadable error to notifyListenerCleared(), anything else to
 * handleResult. The session id is sent as the JSESSIONID cookie.
 */
public class EmailApi {

    private static final String TAG = "EmailApi";
    private static final String SUCCESS = "SUCCESS";
    private static final String SESSION_COOKIE = "JSESSIONID";
    private static final String LOCAL_DEVICE_URI = "http://127.0.0.1:%d/";

    /**
     * Shared by the converter factory and readError, so error bodies are parsed with the same
     * settings as normal replies.
     */
    private static final Gson gson = new Gson();
    /**
     * Holds one Retrofit service per local port, filled lazily by getLocalService. client, server
     * and serverUri are likewise created on first use inside the synchronized getters.
     */
    private static final Map<Integer, ServerRetrofitInterface> localServices = new HashMap<>();
    private static OkHttpClient client;
    private static ServerRetrofitInterface server;
    private static String serverUri;

    /**
     * Status part of a server reply.
     */
    public interface ResponseStatus {
        /**
         * enqueue checks only bodies that implement this interface. Any other body has no status
         * and counts as success whenever the HTTP code does.
         */
        String getStatus();

        String getErrorCode();
    }

    /**
     * OkHttp (2) interceptor of Picasso's client: sends the session cookie with image requests.
     */
    public static class HttpConfigProvider implements com.squareup.okhttp.Interceptor {
        /**
         * Same cookie logic as the interceptor in getClient, but for the older com.squareup.okhttp
         * API. Without a session, the request goes out unchanged.
         */
        @Override
        public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
            com.squareup.okhttp.Request request = chain.request();
            String cookie = getSessionCookie();
            if (cookie != null) {
                request = request.newBuilder().addHeader("Cookie", cookie).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * Maps a reply body to the value handed to handleResult.
     */
    private interface ResultMapper<B, T> {
        /**
         * Runs only after enqueue has ruled out an error status. The body may still be null, which
         * is why the mappers below check it.
         */
        T map(B body);
    }

    //~ Account ======================================================================================================================================

    public static void login(final Map body, WeakResponseHandler<Void> handler) {
        // The user name is read from the body before sending because startSession saves it
        // together with the returned cookie.
        final String user = (String) body.get("username");
        enqueue(getServer().authenthicate(body), handler, new ResultMapper<QBeeAuthorizationResponse, Void>() {
            @Override
            public Void map(QBeeAuthorizationResponse response) {
                startSession(response, user, null);
                return null;
            }
        });
    }

    public static void loginWithCookie(final Map<String, String> body, WeakResponseHandler<Void> handler) {
        // Reuses the stored user. If the reply carries no new remember-me cookie, the one sent in
        // the body is saved instead.
        enqueue(getServer().authenticateByCookie(body), handler, new ResultMapper<QBeeAuthorizationResponse, Void>() {
            @Override
            public Void map(QBeeAuthorizationResponse response) {
                startSession(response, AppDataManager.getAppDataManager().getUser(), body.get("rememberMeCookie"));
                return null;
            }
        });
    }

    public static void register(HashMap<String, String> body, WeakResponseHandler<Void> handler) {
        // VOID discards the body, so success reaches the handler as handleResult(null).
        enqueue(getServer().register(body), handler, VOID);
    }

    /**
     * Deletes the account.
     */
    public static void removeAccount(WeakResponseHandler<Void> handler) {
        enqueue(getServer().removeAccount(), handler, VOID);
    }

    public static void changePassword(Map body, WeakResponseHandler<Void> handler) {
        enqueue(getServer().changeUserPassword(body), handler, VOID);
    }

    public static void changeEmail(HashMap<String, String> body, WeakResponseHandler<Void> handler) {
        enqueue(getServer().changeEmail(body), handler, VOID);
    }

    public static void requestPasswordReset(Map<String, String> params, WeakResponseHandler<Void> handler) {
        enqueue(getServer().resetPassword(params), handler, VOID);
    }

    public static void fetchUserInfo(WeakResponseHandler<UserInfoResponse> handler) {
        enqueue(getServer().getUserInfo(), handler, new ResultMapper<UserInfoResponse, UserInfoResponse>() {
            @Override
            public UserInfoResponse map(UserInfoResponse body) {
                return body;
            }
        });
    }

    //~ Cameras ======================================================================================================================================

    /**
     * Adds the camera whose MAC the body names.
     */
    public static void addCamera(Map body, WeakResponseHandler<Void> handler) {
        enqueue(getServer().addCamera(body), handler, VOID);
    }

    public static void getCameraList(WeakResponseHandler<List<Camera>> handler) {
        enqueue(getServer().getCameras(), handler, new ResultMapper<CameraResponse, List<Camera>>() {
            @Override
            public List<Camera> map(CameraResponse body) {
                // A successful reply without a body passes null to handleResult instead of
                // throwing.
                return body != null ? body.getDevices() : null;
            }
        });
    }

    /**
     * Sends exactly the same request as getCameraList.
     */
    public static void fetchCameraList(WeakResponseHandler<List<Camera>> handler) {
        getCameraList(handler);
    }

    /**
     * Removes the camera's gateway client from the account.
     */
    public static void removeCamera(int gatewayClientId, WeakResponseHandler<Void> handler) {
        enqueue(getServer().removeCamera(String.valueOf(gatewayClientId)), handler, VOID);
    }

    public static void getRecordingStates(WeakResponseHandler<Map<Integer, Boolean>> handler) {
        enqueue(getServer().getRecordingStatus(), handler, new ResultMapper<RecordingStatusResponse, Map<Integer, Boolean>>() {
            @Override
            public Map<Integer, Boolean> map(RecordingStatusResponse body) {
                return body != null ? body.getRecordingStatus() : null;
            }
        });
    }

    public static void updateCameraRecording(int cameraId, boolean enabled, WeakResponseHandler<Void> handler) {
        // Both values are sent as text; id 7 and true become "7" and "true".
        enqueue(getServer().updateCameraRecording(String.valueOf(cameraId), String.valueOf(enabled)), handler, VOID);
    }

    /**
     * Turns the camera's push notifications for this device's token on or off.
     */
    public static void setPushForCamera(boolean enabled, int cameraId, Map tokenBody, WeakResponseHandler<Void> handler) {
        String id = String.valueOf(cameraId);
        // One entry point for both directions: true registers the token and false removes it.
        // Either way the handler gets Void.
        enqueue(enabled ? getServer().setPushForCamera(id, tokenBody) : getServer().removePushForCamera(id, tokenBody), handler, VOID);
    }

    /**
     * Loads the camera's settings; the push token tells the server which device asks.
     */
    public static void getCameraSettings(int cameraId, String pushToken, WeakResponseHandler<CameraSettings> handler) {
        enqueue(getServer().getCameraSettings(String.valueOf(cameraId), pushToken), handler,
                new ResultMapper<CameraSettingsResponse, CameraSettings>() {
                    @Override
                    public CameraSettings map(CameraSettingsResponse body) {
                        // A null body and null settings both map to null, not to an empty
                        // CameraSettings.
                        return body != null && body.getSettings() != null ? new CameraSettings(body.getSettings()) : null;
                    }
                });
    }

    public static void updateDeviceSettings(int cameraId, CameraSettings settings, WeakResponseHandler<Void> handler) {
        // settings must be non-null, because its JSON form is read here as the request body.
        enqueue(getServer().updateCameraSettings(String.valueOf(cameraId), settings.getSettingsJson()), handler, VOID);
    }

    /**
     * Sets one camera parameter by name.
     */
    public static void updateSingleSetting(int cameraId, String paramName, String paramValue, WeakResponseHandler<Void> handler) {
        enqueue(getServer().updateCameraSetting(String.valueOf(cameraId), paramName, paramValue), handler, VOID);
    }

    public static void takeSnapshot(int cameraId, WeakResponseHandler<Void> handler) {
        // Only requests a new snapshot; the picture itself is read separately by getSnapshot.
        enqueue(getServer().cameraSnapshot(String.valueOf(cameraId)), handler, VOID);
    }

    public static void getSnapshot(int lanDeviceId, WeakResponseHandler<Bitmap> handler) {
        enqueue(getServer().getCameraLastImage(String.valueOf(lanDeviceId)), handler, new ResultMapper<ResponseBody, Bitmap>() {
            @Override
            public Bitmap map(ResponseBody body) {
                // decodeStream returns null for bytes it cannot decode, so the handler may receive
                // null even on a successful reply.
                return body != null ? BitmapFactory.decodeStream(body.byteStream()) : null;
            }
        });
    }

    //~ Camera local service (by port) ===============================================================================================================

    public static void getDeviceConfig(int port, WeakResponseHandler<CameraConfig> handler) {
        // Goes to the loopback service for this port, not to the account server.
        enqueue(getLocalService(port).getCameraLocalConfig(), handler, new ResultMapper<CameraConfigResponse, CameraConfig>() {
            @Override
            public CameraConfig map(CameraConfigResponse body) {
                return body != null ? body.createCameraConfig() : null;
            }
        });
    }

    public static void getDeviceEnvironment(int port, WeakResponseHandler<CameraEvent> handler) {
        enqueue(getLocalService(port).getCameraLocalEvent(), handler, new ResultMapper<CameraEventResponse, CameraEvent>() {
            @Override
            public CameraEvent map(CameraEventResponse body) {
                return body != null ? body.createCameraEvent() : null;
            }
        });
    }

    public static void updateCameraSetting(int port, Map body, WeakResponseHandler<Void> handler) {
        enqueue(getLocalService(port).updateCameraLocalConfig(body), handler, VOID);
    }

    /**
     * Loads the camera's technical details (firmware, signal, SSID...).
     */
    public static void getTechnicalDetails(int port, WeakResponseHandler<CameraTechnicalDetailsResponse> handler) {
        enqueue(getLocalService(port).getCameraTechnicalDetails(), handler,
                new ResultMapper<CameraTechnicalDetailsResponse, CameraTechnicalDetailsResponse>() {
                    @Override
                    public CameraTechnicalDetailsResponse map(CameraTechnicalDetailsResponse body) {
                        return body;
                    }
                });
    }

    //~ Events =======================================================================================================================================

    public static void getEventListsPage(int page, int size, String trigger, String from, String to, List<String> cameraIds,
            WeakResponseHandler<EventListsPageResponse> handler) {
        // All filter arguments are passed unchanged to the service, and the page is returned
        // exactly as received.
        enqueue(getServer().getEventPage(page, size, trigger, from, to, cameraIds), handler,
                new ResultMapper<EventListsPageResponse, EventListsPageResponse>() {
                    @Override
                    public EventListsPageResponse map(EventListsPageResponse body) {
                        return body;
                    }
                });
    }

    public static void getEvents(int page, int size, String trigger, String from, String to, List<String> cameraIds,
            WeakResponseHandler<EventListsPageResponse> handler) {
        // Same request as getEventListsPage.
        getEventListsPage(page, size, trigger, from, to, cameraIds, handler);
    }

    /**
     * Deletes the events listed in the body.
     */
    public static void removeEvents(Map body, WeakResponseHandler<Void> handler) {
        enqueue(getServer().removeEvents(body), handler, VOID);
    }

    /**
     * @param thumbnail true for the small preview, false for the full image
     */
    public static String getThumbnailUrl(int eventId, boolean thumbnail) {
        // thumbnail false gives the same URL as getEventFileUrl(eventId, true).
        return getEventUrl(eventId, thumbnail ? "thumbnail" : "image");
    }

    public static String getVideoUrl(int eventId) {
        return getEventUrl(eventId, "video");
    }

    public static String getEventFileUrl(int eventId, boolean isImage) {
        return getEventUrl(eventId, isImage ? "image" : "video");
    }

    /**
     * The session goes into the path too (";jsessionid="), since players that fetch the URL send
     * no cookie.
     */
    private static String getEventUrl(int eventId, String kind) {
        // With base B, event 5 and kind "video" give B + "hm/event/5/video;jsessionid=<id>".
        // Without a session id, the bare URL is returned.
        QBeeSession session = getSession();
        String url = getServerUri() + "hm/event/" + eventId + "/" + kind;
        return session != null && session.hasSessionId() ? url + ";jsessionid=" + session.getSessionId() : url;
    }

    //~ Internals ====================================================================================================================================

    private static final ResultMapper<Object, Void> VOID = new ResultMapper<Object, Void>() {
        @Override
        public Void map(Object body) {
            return null;
        }
    };

    /**
     * Stores the session in the controller (which starts streaming and polling) and the user and
     * remember-me cookie for the next automatic login.
     */
    private static void startSession(QBeeAuthorizationResponse response, String user, String sentCookie) {
        // A null reply or one that is not logged in stores nothing, yet the handler still gets
        // handleResult(null), so a successful login call alone does not prove a session was set.
        if (response != null && response.isLoggedIn()) {
            String cookie = response.getRememberMeCookie() != null ? response.getRememberMeCookie() : sentCookie;
            AppDataManager.getAppDataManager().saveCredentials(user, cookie);
            AppAccessor.getSessionController().setSession(new QBeeSession(response.getSessionId(), user));
        }
    }

    private static QBeeSession getSession() {
        // A null controller means no session, so requests go out without a cookie.
        QBeeDeviceController controller = AppAccessor.getSessionController();
        return controller != null ? controller.getSession() : null;
    }

    private static String getSessionCookie() {
        QBeeSession session = getSession();
        // Gives "JSESSIONID=<id>" or null; both interceptors add no header when it is null.
        return session != null && session.hasSessionId() ? SESSION_COOKIE + "=" + session.getSessionId() : null;
    }

    private static String getServerUri() {
        String uri = ServerUriProvider.getServerUri();
        // Ensures the trailing slash, which Retrofit's baseUrl requires and which getEventUrl
        // relies on when appending "hm/event/".
        return uri.endsWith("/") ? uri : uri + "/";
    }

    private static synchronized OkHttpClient getClient() {
        // Built once and shared by every Retrofit instance. The cookie is read per request, so a
        // session set later is used without rebuilding the client.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String cookie = getSessionCookie();
                            if (cookie != null) {
                                request = request.newBuilder().addHeader("Cookie", cookie).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        return client;
    }

    private static Retrofit buildRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Built again when the server URI changes.
     */
    private static synchronized ServerRetrofitInterface getServer() {
        String uri = getServerUri();
        // Compares the normalised URI, so a changed server address takes effect on the next call.
        // Calls already enqueued keep their old base.
        if (server == null || !uri.equals(serverUri)) {
            serverUri = uri;
            server = buildRetrofit(uri).create(ServerRetrofitInterface.class);
        }
        return server;
    }

    private static synchronized ServerRetrofitInterface getLocalService(int port) {
        ServerRetrofitInterface service = localServices.get(port);
        if (service == null) {
            service = buildRetrofit(String.format(LOCAL_DEVICE_URI, port)).create(ServerRetrofitInterface.class);
            localServices.put(port, service);
        }
        return service;
    }

    private static <B, T> void enqueue(Call<B> call, final WeakResponseHandler<T> handler, final ResultMapper<? super B, T> mapper) {
        // The listener doubles as the request tag. With a null listener or no request manager, the
        // call is not tracked and cannot be cancelled through the manager.
        final Object tag = handler.getListener();
        final RequestManager requestManager = QBeeCameraApplication.getRequestManager();
        if (tag != null && requestManager != null) {
            requestManager.addRequest(tag, call);
        }
        call.enqueue(new Callback<B>() {
            @Override
            public void onResponse(Call<B> call, Response<B> response) {
                // Removed from the manager first, so the manager stops holding a finished call and
                // cannot cancel it later.
                forget(call);
                // An HTTP error body is parsed for a status too, so a 4xx reply whose JSON has a
                // status other than SUCCESS still reaches notifyListener with its error code.
                ResponseStatus status = response.isSuccessful() ? asStatus(response.body()) : readError(response);
                // The status is checked before the HTTP code, so a 200 reply whose body reports
                // anything but SUCCESS is treated as an error. A missing or null status falls
                // through to the HTTP code.
                if (status != null && status.getStatus() != null && !SUCCESS.equals(status.getStatus())) {
                    handler.notifyListener(status.getStatus(), status.getErrorCode());
                } else if (!response.isSuccessful()) {
                    Log.w(TAG, call.request().url() + " answered " + response.code());
                    handler.notifyListenerCleared();
                } else {
                    // Reached by a successful HTTP reply whose status is SUCCESS or absent; only
                    // here does the mapper run.
                    handler.handleResult(mapper.map(response.body()));
                }
            }

            @Override
            public void onFailure(Call<B> call, Throwable t) {
                forget(call);
                // A cancelled call belongs to a listener that is gone; nobody is told.
                if (!call.isCanceled()) {
                    Log.w(TAG, call.request().url() + " failed: " + t);
                    handler.notifyListenerCleared();
                }
            }

            private void forget(Call<B> call) {
                if (tag != null && requestManager != null) {
                    requestManager.removeRequest(tag, call);
                }
            }
        });
    }

    private static ResponseStatus asStatus(Object body) {
        // Bodies such as ResponseBody carry no status and give null, so raw image replies are
        // judged by the HTTP code alone.
        return body instanceof ResponseStatus ? (ResponseStatus) body : null;
    }

    /**
     * The status and error code of an error body, or null when it has none.
     */
    private static ResponseStatus readError(Response<?> response) {
        // Any failure while reading or parsing, such as an HTML error page, gives null, and
        // enqueue then calls notifyListenerCleared. string() consumes the body.
        try {
            ResponseBody errorBody = response.errorBody();
            return errorBody != null ? gson.fromJson(errorBody.string(), BaseResponse.class) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
