package com.weldenor.qbeecamera.http;

import okhttp3.ResponseBody;

import com.google.gson.JsonObject;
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

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL's path; fixed query
 * parts such as "class=camera" or "service=webdis" are sent on every call.
 */
public interface ServerRetrofitInterface {

    /**
     * Authenticate user.
     *
     * @param body the request body.
     */
    @POST("hm/user/authenticate")
    Call<QBeeAuthorizationResponse> authenthicate(@Body Map body);

    /**
     * Register user.
     *
     * @param body request body.
     */
    @POST("hm/user/register")
    Call<BaseResponse> register(@Body Map body);

    /**
     * Authenticate by cookie.
     *
     * @param body body
     */
    @POST("hm/user/check")
    Call<QBeeAuthorizationResponse> authenticateByCookie(@Body Map<String, String> body);

    /**
     * Get information about user.
     */
    @GET("hm/user")
    Call<UserInfoResponse> getUserInfo();

    /**
     * Change user e-mail.
     *
     * @param body request body.
     */
    @PUT("hm/user")
    Call<BaseResponse> changeEmail(@Body Map body);

    /**
     * Change user password.
     *
     * @param body the request body.
     */
    @POST("hm/user/changePassword")
    Call<BaseResponse> changeUserPassword(@Body Map body);

    /**
     * Reset password.
     *
     * @param params the request parameters.
     */
    @GET("hm/user/forgotPassword")
    Call<BaseResponse> resetPassword(@QueryMap Map<String, String> params);

    /**
     * Add camera.
     *
     * @param body the request body.
     */
    @POST("hm/device")
    Call<BaseResponse> addCamera(@Body Map body);

    /**
     * Get global information about cameras.
     */
    @GET("hm/ld?class=camera")
    Call<CameraResponse> getCameras();

    /**
     * Remove camera.
     *
     * @param lanDeviceId in path.
     */
    @DELETE("hm/gc/{id}")
    Call<BaseResponse> removeCamera(@Path("id") String lanDeviceId);

    /**
     * Set push for camera.
     *
     * @param lanDeviceId in path.
     * @param bodyJson the request body.
     */
    @POST("hm/ld/{id}/notification")
    Call<BaseResponse> setPushForCamera(@Path("id") String lanDeviceId, @Body Map bodyJson);

    /**
     * Get settings for given camera.
     *
     * @param lanDeviceId in path.
     * @param appleDeviceId query parameter.
     */
    @GET("hm/ld/{id}/settings")
    Call<CameraSettingsResponse> getCameraSettings(@Path("id") String lanDeviceId, @Query("appleDeviceId") String appleDeviceId);

    /**
     * Update camera settings.
     *
     * @param lanDeviceId in path.
     * @param bodyJson the request body.
     */
    @PUT("hm/ld/{id}/settings")
    Call<BaseResponse> updateCameraSettings(@Path("id") String lanDeviceId, @Body JsonObject bodyJson);

    /**
     * Remove events.
     *
     * @param eventIdsMap the request body.
     */
    @HTTP(method = "DELETE", path = "hm/event", hasBody = true)
    Call<BaseResponse> removeEvents(@Body Map eventIdsMap);

    /**
     * Update camera recording.
     *
     * @param lanDeviceId path.
     * @param boolValue query parameter.
     */
    @GET("hm/ld/{id}/recording")
    Call<BaseResponse> updateCameraRecording(@Path("id") String lanDeviceId, @Query("isRecording") String boolValue);

    /**
     * Update single camera setting.
     *
     * @param lanDeviceId path.
     * @param name query parameter name.
     * @param value query parameter value.
     */
    @GET("hm/ld/{id}/updateSingleSetting")
    Call<BaseResponse> updateCameraSetting(@Path("id") String lanDeviceId, @Query("paramName") String name, @Query("paramValue") String value);

    /**
     * Remove push for camera.
     *
     * @param lanDeviceId path.
     * @param bodyJson request body.
     */
    @HTTP(method = "DELETE", path = "hm/ld/{id}/notification", hasBody = true)
    Call<BaseResponse> removePushForCamera(@Path("id") String lanDeviceId, @Body Map bodyJson);

    /**
     * Get recording status.
     */
    @GET("hm/ld/recordingStatus")
    Call<RecordingStatusResponse> getRecordingStatus();

    /**
     * Remove account.
     */
    @DELETE("hm/user")
    Call<BaseResponse> removeAccount();

    /**
     * Get event page.
     *
     * @param page page number.
     * @param limit event lists page size.
     * @param trigger event trigger.
     * @param from is date from.
     * @param to is date to.
     * @param cameraIds camera IDs.
     */
    @GET("hm/eventPage?")
    Call<EventListsPageResponse> getEventPage(@Query("page") int page, @Query("size") int limit,
            @Query("eventTrigger") String trigger, @Query("dateFrom") String from,
            @Query("dateTo") String to, @Query("lanDeviceId") List<String> cameraIds);

    /**
     * Take camera snapshot to load image from.
     *
     * @param lanDeviceId in path.
     */
    @GET("hm/ld/{id}/snapshot")
    Call<BaseResponse> cameraSnapshot(@Path("id") String lanDeviceId);

    /**
     * Get new image from camera.
     *
     * @param lanDeviceId query parameter.
     */
    @GET("snapshot/last")
    Call<ResponseBody> getCameraLastImage(@Query("lanDeviceId") String lanDeviceId);

    /**
     * Get camera local config.
     */
    @GET("config/get?service=webdis")
    Call<CameraConfigResponse> getCameraLocalConfig();

    /**
     * Get camera local events.
     */
    @GET("event?service=webdis&transport=stream")
    Call<CameraEventResponse> getCameraLocalEvent();

    /**
     * Update camera local config.
     *
     * @param bodyJson the request body.
     */
    @POST("config/set?service=webdis")
    Call<BaseResponse> updateCameraLocalConfig(@Body Map bodyJson);

    /**
     * Get camera technical details.
     */
    @GET("technical?service=webdis")
    Call<CameraTechnicalDetailsResponse> getCameraTechnicalDetails();
}
