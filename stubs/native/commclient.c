/*
 * Stand-in for the native camera client library (libCommClientJNI.so), for running the app here.
 * It has no relay, reaches no camera device and decodes no video: it keeps the state the app hands
 * to CommClient, HomeMonitor and RemoteNAS, and learns the cameras of the logged-in user from the
 * server stand-in on this machine (GET /stub/devices?session=<id> on the URL given to
 * setServerUrl, loopback only; one "<id>\t<name>\t<port>\t<class>" line per camera).
 * Only the natives the app calls are implemented. No video frames are delivered.
 * libc++_shared.so and libffmpeg-hm.so are empty placeholders (see build.sh): they only exist so
 * that CommClient's System.loadLibrary calls find them.
 */
#include <jni.h>

#include <arpa/inet.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define MAX_PROPERTIES 32
#define MAX_CAMERAS 64
#define MAX_RENDERERS 64
#define MAX_RESPONSE 65536

typedef struct {
    char *key;
    char *value;
} Property;

typedef struct {
    int id;
    char name[128];
    int port;
    char deviceClass[32];
    int active;
    int video;
    int muted;
    int twoWayAudio;
    float microphoneGain;
} CameraState;

/* Process-wide state shared by the three classes. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Property properties[MAX_PROPERTIES];
static int propertyCount;
static char *userAgent;
static char *caCertificatePath;
static int clientStarted;
static char *homeMonitorUrl;
static char *remoteNasUrl;
static char *session;
static int viewerInitialized;
static CameraState cameras[MAX_CAMERAS];
static int cameraCount;
static int renderers[MAX_RENDERERS]; /* 1 while renderer id (index + 1) is handed out */
static int nextRenderer;

/* ---- helpers ---- */

static char *copyJString(JNIEnv *env, jstring value) {
    if (value == NULL) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char *copy = chars != NULL ? strdup(chars) : NULL;
    if (chars != NULL) {
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    return copy;
}

static void replaceString(char **target, char *value) {
    free(*target);
    *target = value;
}

static CameraState *findCamera(int id) {
    for (int i = 0; i < cameraCount; i++) {
        if (cameras[i].id == id) {
            return &cameras[i];
        }
    }
    return NULL;
}

/* A camera counts when the viewer runs and the last device list reported it active. */
static CameraState *activeCamera(int channel) {
    CameraState *camera = session != NULL ? findCamera(channel) : NULL;
    return camera != NULL && camera->active ? camera : NULL;
}

/* Splits http://host:port/... into host and port; only loopback hosts are accepted. */
static int parseLoopbackUrl(const char *url, int *port) {
    const char *p = url;
    if (strncmp(p, "http://", 7) != 0) {
        return -1;
    }
    p += 7;
    size_t hostLength = strcspn(p, ":/");
    if (!((hostLength == 9 && strncmp(p, "127.0.0.1", 9) == 0)
            || (hostLength == 9 && strncmp(p, "localhost", 9) == 0))) {
        return -1;
    }
    p += hostLength;
    *port = 80;
    if (*p == ':') {
        *port = atoi(p + 1);
    }
    return *port > 0 && *port < 65536 ? 0 : -1;
}

static void appendEncoded(char *out, size_t size, const char *value) {
    size_t length = strlen(out);
    for (const unsigned char *c = (const unsigned char *) value; *c != 0 && length + 4 < size; c++) {
        if ((*c >= 'A' && *c <= 'Z') || (*c >= 'a' && *c <= 'z') || (*c >= '0' && *c <= '9')
                || strchr("-._~", *c) != NULL) {
            out[length++] = (char) *c;
        } else {
            length += (size_t) snprintf(out + length, size - length, "%%%02X", *c);
        }
    }
    out[length] = 0;
}

/* Plain HTTP/1.0 GET over loopback; returns the body of a 200 answer (to be freed) or NULL. */
static char *httpGet(int port, const char *path, const char *agent) {
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) {
        return NULL;
    }
    struct timeval timeout = {5, 0};
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &timeout, sizeof timeout);
    struct sockaddr_in address;
    memset(&address, 0, sizeof address);
    address.sin_family = AF_INET;
    address.sin_port = htons((unsigned short) port);
    address.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    char *response = NULL;
    if (connect(fd, (struct sockaddr *) &address, sizeof address) == 0) {
        char request[2048];
        int length = snprintf(request, sizeof request,
                "GET %s HTTP/1.0\r\nHost: 127.0.0.1:%d\r\nUser-Agent: %s\r\nConnection: close\r\n\r\n",
                path, port, agent != NULL ? agent : "CommClient");
        if (length > 0 && length < (int) sizeof request && send(fd, request, (size_t) length, 0) == length) {
            response = malloc(MAX_RESPONSE + 1);
            size_t total = 0;
            ssize_t received;
            while (total < MAX_RESPONSE
                    && (received = recv(fd, response + total, MAX_RESPONSE - total, 0)) > 0) {
                total += (size_t) received;
            }
            response[total] = 0;
        }
    }
    close(fd);
    if (response == NULL) {
        return NULL;
    }
    char *body = strstr(response, "\r\n\r\n");
    int status = 0;
    if (body == NULL || sscanf(response, "HTTP/%*s %d", &status) != 1 || status != 200) {
        free(response);
        return NULL;
    }
    memmove(response, body + 4, strlen(body + 4) + 1);
    return response;
}

/*
 * Asks the server stand-in for the cameras of the current session and replaces the camera table,
 * keeping the stream/audio state of cameras that stay. The entries to report are the cameras of
 * the list (active) followed by those that were active before and left it (inactive).
 * Returns their number, or -1 when nothing could be fetched.
 */
static int refreshCameras(const char *preferredUrl, CameraState *report) {
    int port;
    char path[1024] = "/stub/devices?session=";
    pthread_mutex_lock(&lock);
    const char *url = preferredUrl != NULL ? preferredUrl : (remoteNasUrl != NULL ? remoteNasUrl : homeMonitorUrl);
    int usable = session != NULL && url != NULL && parseLoopbackUrl(url, &port) == 0;
    char *agent = userAgent != NULL ? strdup(userAgent) : NULL;
    if (usable) {
        appendEncoded(path, sizeof path, session);
    }
    pthread_mutex_unlock(&lock);
    char *body = usable ? httpGet(port, path, agent) : NULL;
    free(agent);
    if (body == NULL) {
        return -1;
    }

    CameraState fresh[MAX_CAMERAS];
    int freshCount = 0;
    char *next = NULL;
    for (char *line = strtok_r(body, "\n", &next); line != NULL && freshCount < MAX_CAMERAS;
            line = strtok_r(NULL, "\n", &next)) {
        CameraState camera;
        memset(&camera, 0, sizeof camera);
        line[strcspn(line, "\r")] = 0;
        if (sscanf(line, "%d\t%127[^\t]\t%d\t%31s", &camera.id, camera.name, &camera.port, camera.deviceClass) == 4) {
            camera.active = 1;
            camera.microphoneGain = 1.0f;
            fresh[freshCount++] = camera;
        }
    }
    free(body);

    pthread_mutex_lock(&lock);
    int count = 0;
    for (int i = 0; i < freshCount; i++) {
        CameraState *old = findCamera(fresh[i].id);
        if (old != NULL) {
            fresh[i].video = old->video;
            fresh[i].muted = old->muted;
            fresh[i].twoWayAudio = old->twoWayAudio;
            fresh[i].microphoneGain = old->microphoneGain;
        }
        report[count++] = fresh[i];
    }
    for (int i = 0; i < cameraCount && count < MAX_CAMERAS; i++) {
        int stays = 0;
        for (int j = 0; j < freshCount; j++) {
            stays |= fresh[j].id == cameras[i].id;
        }
        if (!stays && cameras[i].active) {
            report[count] = cameras[i];
            report[count++].active = 0;
        }
    }
    memcpy(cameras, fresh, sizeof(CameraState) * (size_t) freshCount);
    cameraCount = freshCount;
    pthread_mutex_unlock(&lock);
    return count;
}

/* Looks a class up through the class loader of the given object's class. */
static jclass loadClass(JNIEnv *env, jobject anchor, const char *name) {
    jclass anchorClass = (*env)->GetObjectClass(env, anchor);
    jclass classClass = (*env)->GetObjectClass(env, anchorClass);
    jmethodID getClassLoader = (*env)->GetMethodID(env, classClass, "getClassLoader", "()Ljava/lang/ClassLoader;");
    jobject loader = (*env)->CallObjectMethod(env, anchorClass, getClassLoader);
    if ((*env)->ExceptionCheck(env) || loader == NULL) {
        return NULL;
    }
    jclass loaderClass = (*env)->GetObjectClass(env, loader);
    jmethodID loadClassMethod = (*env)->GetMethodID(env, loaderClass, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
    jstring className = (*env)->NewStringUTF(env, name);
    jclass result = (jclass) (*env)->CallObjectMethod(env, loader, loadClassMethod, className);
    return (*env)->ExceptionCheck(env) ? NULL : result;
}

/* Calls RemoteNAS.activeCallback(tunnelState, Device) for each reported camera. */
static void reportActive(JNIEnv *env, jobject remoteNas, const CameraState *report, int count) {
    jclass deviceClass = loadClass(env, remoteNas, "com.weldenor.commonclient.model.Device");
    if (deviceClass == NULL) {
        return;
    }
    jmethodID create = (*env)->GetStaticMethodID(env, deviceClass, "create",
            "(ILjava/lang/String;IZLjava/lang/String;ZLjava/lang/String;)Lcom/weldenor/commonclient/model/Device;");
    jmethodID activeCallback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, remoteNas), "activeCallback",
            "(ILcom/weldenor/commonclient/model/Device;)V");
    if (create == NULL || activeCallback == NULL) {
        return;
    }
    for (int i = 0; i < count && !(*env)->ExceptionCheck(env); i++) {
        jstring name = (*env)->NewStringUTF(env, report[i].name);
        jstring type = (*env)->NewStringUTF(env, report[i].deviceClass);
        jobject device = (*env)->CallStaticObjectMethod(env, deviceClass, create, report[i].id, name,
                report[i].port, JNI_FALSE, NULL, JNI_FALSE, type);
        if (!(*env)->ExceptionCheck(env)) {
            (*env)->CallVoidMethod(env, remoteNas, activeCallback, report[i].active ? 1 : 0, device);
        }
        (*env)->DeleteLocalRef(env, device);
        (*env)->DeleteLocalRef(env, type);
        (*env)->DeleteLocalRef(env, name);
    }
}

/* Calls HomeMonitor.connectionStatusCallback(channel, isOnline) for each reported camera. */
static void reportConnectionStatus(JNIEnv *env, jobject homeMonitor, const CameraState *report, int count) {
    jmethodID callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, homeMonitor),
            "connectionStatusCallback", "(IZ)V");
    for (int i = 0; callback != NULL && i < count && !(*env)->ExceptionCheck(env); i++) {
        (*env)->CallVoidMethod(env, homeMonitor, callback, report[i].id, report[i].active ? JNI_TRUE : JNI_FALSE);
    }
}

/* Refreshes the camera list for HomeMonitor and reports it through both HomeMonitor and RemoteNAS. */
static void refreshForViewer(JNIEnv *env, jobject homeMonitor) {
    CameraState report[MAX_CAMERAS];
    pthread_mutex_lock(&lock);
    char *url = homeMonitorUrl != NULL ? strdup(homeMonitorUrl) : NULL;
    pthread_mutex_unlock(&lock);
    int count = refreshCameras(url, report);
    free(url);
    if (count <= 0) {
        return;
    }
    reportConnectionStatus(env, homeMonitor, report, count);
    jclass remoteNasClass = loadClass(env, homeMonitor, "com.weldenor.commonclient.RemoteNAS");
    if (remoteNasClass == NULL) {
        return;
    }
    jmethodID getInstance = (*env)->GetStaticMethodID(env, remoteNasClass, "getInstance",
            "()Lcom/weldenor/commonclient/RemoteNAS;");
    jobject remoteNas = getInstance != NULL ? (*env)->CallStaticObjectMethod(env, remoteNasClass, getInstance) : NULL;
    if (remoteNas != NULL && !(*env)->ExceptionCheck(env)) {
        reportActive(env, remoteNas, report, count);
    }
}

/* ---- CommClient ---- */

/* A start is a new client, as in a new process: it knows no session and no cameras yet. */
JNIEXPORT void JNICALL Java_com_weldenor_commonclient_CommClient_start(JNIEnv *env, jclass clazz) {
    pthread_mutex_lock(&lock);
    replaceString(&session, NULL);
    cameraCount = 0;
    clientStarted = 1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_weldenor_commonclient_CommClient_setProperty(JNIEnv *env, jclass clazz,
        jstring property, jstring value) {
    char *key = copyJString(env, property);
    if (key == NULL) {
        return;
    }
    char *copy = copyJString(env, value);
    pthread_mutex_lock(&lock);
    int i = 0;
    while (i < propertyCount && strcmp(properties[i].key, key) != 0) {
        i++;
    }
    if (i < propertyCount) {
        free(key);
        replaceString(&properties[i].value, copy);
    } else if (propertyCount < MAX_PROPERTIES) {
        properties[propertyCount].key = key;
        properties[propertyCount++].value = copy;
    } else {
        free(key);
        free(copy);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_weldenor_commonclient_CommClient_setUserAgent(JNIEnv *env, jclass clazz,
        jstring value) {
    char *copy = copyJString(env, value);
    pthread_mutex_lock(&lock);
    replaceString(&userAgent, copy);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_weldenor_commonclient_CommClient_setCACertificatePath(JNIEnv *env, jclass clazz,
        jstring path) {
    char *copy = copyJString(env, path);
    pthread_mutex_lock(&lock);
    replaceString(&caCertificatePath, copy);
    pthread_mutex_unlock(&lock);
}

/* The app's LogAppenderInterface; told once that it is registered (append(int, String, String)). */
static jobject logAppender;

JNIEXPORT void JNICALL Java_com_weldenor_commonclient_CommClient_setLoggingCallback(JNIEnv *env, jclass clazz,
        jobject appender) {
    if (logAppender != NULL) {
        (*env)->DeleteGlobalRef(env, logAppender);
    }
    logAppender = appender != NULL ? (*env)->NewGlobalRef(env, appender) : NULL;
    if (logAppender != NULL) {
        jclass type = (*env)->GetObjectClass(env, logAppender);
        jmethodID append = (*env)->GetMethodID(env, type, "append", "(ILjava/lang/String;Ljava/lang/String;)V");
        if (append != NULL) {
            (*env)->CallVoidMethod(env, logAppender, append, 2, (*env)->NewStringUTF(env, "CommClient"),
                    (*env)->NewStringUTF(env, "logging callback set"));
        }
    }
}

/* ---- HomeMonitor ---- */

JNIEXPORT void JNICALL Java_com_weldenor_commonclient_HomeMonitor_setServerUrl(JNIEnv *env, jclass clazz,
        jstring url) {
    char *copy = copyJString(env, url);
    pthread_mutex_lock(&lock);
    replaceString(&homeMonitorUrl, copy);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_weldenor_commonclient_HomeMonitor_initViewer(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    viewerInitialized = 1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_weldenor_commonclient_HomeMonitor_startViewer(JNIEnv *env, jobject thiz,
        jstring uuid) {
    char *copy = copyJString(env, uuid);
    pthread_mutex_lock(&lock);
    replaceString(&session, copy);
    pthread_mutex_unlock(&lock);
    refreshForViewer(env, thiz);
}

/* Forgets the session and the cameras, reporting each camera that was online as offline. */
JNIEXPORT void JNICALL Java_com_weldenor_commonclient_HomeMonitor_stopViewer(JNIEnv *env, jobject thiz) {
    CameraState report[MAX_CAMERAS];
    int count = 0;
    pthread_mutex_lock(&lock);
    replaceString(&session, NULL);
    for (int i = 0; i < cameraCount; i++) {
        if (cameras[i].active) {
            report[count] = cameras[i];
            report[count++].active = 0;
        }
    }
    cameraCount = 0;
    memset(renderers, 0, sizeof renderers);
    pthread_mutex_unlock(&lock);
    reportConnectionStatus(env, thiz, report, count);
}

JNIEXPORT void JNICALL Java_com_weldenor_commonclient_HomeMonitor_refreshDeviceList(JNIEnv *env, jobject thiz) {
    refreshForViewer(env, thiz);
}

/* The stream is only marked as running: no frames are delivered. */
JNIEXPORT jboolean JNICALL Java_com_weldenor_commonclient_HomeMonitor_startVideo(JNIEnv *env, jobject thiz,
        jint channel, jboolean withAudio) {
    pthread_mutex_lock(&lock);
    CameraState *camera = activeCamera(channel);
    if (camera != NULL) {
        camera->video = 1;
    }
    pthread_mutex_unlock(&lock);
    return camera != NULL ? JNI_TRUE : JNI_FALSE;
}

/* No camera is reachable on the local network here, so no local stream id is given (-1). */
JNIEXPORT jint JNICALL Java_com_weldenor_commonclient_HomeMonitor_startVideoLocal(JNIEnv *env, jobject thiz,
        jstring path) {
    return -1;
}

JNIEXPORT void JNICALL Java_com_weldenor_commonclient_HomeMonitor_stopVideo(JNIEnv *env, jobject thiz,
        jint channel) {
    pthread_mutex_lock(&lock);
    CameraState *camera = findCamera(channel);
    if (camera != NULL) {
        camera->video = 0;
    }
    pthread_mutex_unlock(&lock);
}

/* Hands out a renderer id (never 0, which the app reads as "none") for a known, active camera. */
JNIEXPORT jint JNICALL Java_com_weldenor_commonclient_HomeMonitor_requestHwH264Renderer(JNIEnv *env, jobject thiz,
        jint channel) {
    int id = 0;
    pthread_mutex_lock(&lock);
    if (activeCamera(channel) != NULL) {
        for (int i = 0; i < MAX_RENDERERS && id == 0; i++) {
            int slot = (nextRenderer + i) % MAX_RENDERERS;
            if (renderers[slot] == 0) {
                renderers[slot] = 1;
                nextRenderer = slot + 1;
                id = slot + 1;
            }
        }
    }
    pthread_mutex_unlock(&lock);
    return id;
}

JNIEXPORT jboolean JNICALL Java_com_weldenor_commonclient_HomeMonitor_initHwH264Renderer(JNIEnv *env, jobject thiz,
        jint renderer, jint bufferHeight, jint bufferWidth, jboolean videoStream) {
    pthread_mutex_lock(&lock);
    int known = renderer > 0 && renderer <= MAX_RENDERERS && renderers[renderer - 1] != 0;
    pthread_mutex_unlock(&lock);
    return known ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_weldenor_commonclient_HomeMonitor_stopHwH264Renderer(JNIEnv *env, jobject thiz,
        jint renderer) {
    pthread_mutex_lock(&lock);
    if (renderer > 0 && renderer <= MAX_RENDERERS) {
        renderers[renderer - 1] = 0;
    }
    pthread_mutex_unlock(&lock);
}

static void setMuted(int channel, int all, int muted) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < cameraCount; i++) {
        if (all || cameras[i].id == channel) {
            cameras[i].muted = muted;
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_weldenor_commonclient_HomeMonitor_mute(JNIEnv *env, jobject thiz, jint channel) {
    setMuted(channel, 0, 1);
}

JNIEXPORT void JNICALL Java_com_weldenor_commonclient_HomeMonitor_unmute(JNIEnv *env, jobject thiz, jint channel) {
    setMuted(channel, 0, 0);
}

JNIEXPORT void JNICALL Java_com_weldenor_commonclient_HomeMonitor_muteAll(JNIEnv *env, jobject thiz) {
    setMuted(0, 1, 1);
}

static jboolean setTwoWayAudio(int channel, int on) {
    pthread_mutex_lock(&lock);
    CameraState *camera = activeCamera(channel);
    if (camera != NULL) {
        camera->twoWayAudio = on;
    }
    pthread_mutex_unlock(&lock);
    return camera != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_weldenor_commonclient_HomeMonitor_startTwoWayAudio(JNIEnv *env, jobject thiz,
        jint channel) {
    return setTwoWayAudio(channel, 1);
}

JNIEXPORT jboolean JNICALL Java_com_weldenor_commonclient_HomeMonitor_stopTwoWayAudio(JNIEnv *env, jobject thiz,
        jint channel) {
    return setTwoWayAudio(channel, 0);
}

JNIEXPORT jboolean JNICALL Java_com_weldenor_commonclient_HomeMonitor_setMicrophoneGain(JNIEnv *env, jobject thiz,
        jint channel, jfloat gain) {
    pthread_mutex_lock(&lock);
    CameraState *camera = activeCamera(channel);
    if (camera != NULL) {
        camera->microphoneGain = gain;
    }
    pthread_mutex_unlock(&lock);
    return camera != NULL ? JNI_TRUE : JNI_FALSE;
}

/* ---- RemoteNAS ---- */

JNIEXPORT void JNICALL Java_com_weldenor_commonclient_RemoteNAS_setServerUrl(JNIEnv *env, jclass clazz,
        jstring url) {
    char *copy = copyJString(env, url);
    pthread_mutex_lock(&lock);
    replaceString(&remoteNasUrl, copy);
    pthread_mutex_unlock(&lock);
}

/*
 * The tunnel needs the viewer's session: before a login there is none and nothing is reported.
 * With one, each camera of the user is reported active through activeCallback.
 */
JNIEXPORT void JNICALL Java_com_weldenor_commonclient_RemoteNAS_setupRnas(JNIEnv *env, jobject thiz,
        jstring email, jstring sessionToken, jlong remoteNasId) {
    CameraState report[MAX_CAMERAS];
    pthread_mutex_lock(&lock);
    char *url = remoteNasUrl != NULL ? strdup(remoteNasUrl) : NULL;
    pthread_mutex_unlock(&lock);
    int count = refreshCameras(url, report);
    free(url);
    if (count > 0) {
        reportActive(env, thiz, report, count);
    }
}
