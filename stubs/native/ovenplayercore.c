/*
 * Stand-in for libOvenPlayerCore.so, the native core of the player SDK
 * (com.pelbedex.android.ovenmediaplayer), which is not part of the project's source.
 * Built by the pom's `jni-lib` execution (gcc, the JDK's jni.h) into ${build.dir}/jni.
 *
 * It keeps one record per player instance (keyed by the uuid Java passes in) and talks back
 * through the Java upcalls OvenMediaPlayer.cbEvent / cbLog, echoing that uuid.
 *
 * Licence: nativeAuth(appName, packageName) is the core's licence check. This stand-in holds no
 * licence for any application and refuses it. An unlicensed core answers every stream it is
 * asked to open (PREPARE) with OVEN_ERROR_OPEN_UNAUTHORIZED through event 1000, the path a real
 * open error takes. Everything else it does plainly: init complete (10000), the commands, the
 * play state, position and duration of what is open (nothing, since nothing can be opened),
 * volume, speed, surfaces.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* command ids (OvenMediaPlayer.OVENPLAYER_LIB_PLAY_CMD_* / OvenCommandId) */
#define CMD_DATASOURCE        0x01
#define CMD_START             0x02
#define CMD_PAUSE             0x03
#define CMD_STOP              0x04
#define CMD_SEEKTO            0x05
#define CMD_SET_SPEED         0x09
#define CMD_BGTASK            0x0b
#define CMD_TOPTASK           0x0c
#define CMD_GET_DURATION      0x0d
#define CMD_GET_CURRENT_TIME  0x0e
#define CMD_GET_PLAYSTATUS    0x0f
#define CMD_RESET             0x1a
#define CMD_PREPARE           0x1b
#define CMD_SET_VOLUME        0x1e
#define CMD_GET_VOLUME        0x1f
#define CMD_SET_SYSTEM_LOG    0x63

/* events (OvenMediaPlayer.EventHander) */
#define EVT_ERROR             1000
#define EVT_INIT_COMPLETE     10000

/* OvenErrorCode */
#define OVEN_ERROR_OPEN_UNAUTHORIZED 1004

/* play status answered to GET_PLAYSTATUS: 0 = idle (nothing open) */
#define STATUS_IDLE 0

typedef struct Player {
    char *uuid;
    jobject player;          /* global ref to the OvenMediaPlayer */
    jobject audio;           /* global ref to its OvenAudio */
    jobject surface;         /* global ref to the display surface, if any */
    char *source;            /* last DATASOURCE uri */
    int status;
    int position_ms;
    int duration_ms;
    int volume;              /* hundredths */
    int speed;               /* thousandths */
    int background;
    int system_log_disabled;
    struct Player *next;
} Player;

static Player *players = NULL;
static char *user_agent = NULL;
static int ffmpeg_log = 0;
static int bandwidth_min = -1, bandwidth_max = -1;

static char *dup_jstring(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return NULL;
    char *d = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return d;
}

static Player *find_player(JNIEnv *env, jstring juuid) {
    if (juuid == NULL) return NULL;
    const char *uuid = (*env)->GetStringUTFChars(env, juuid, NULL);
    if (uuid == NULL) return NULL;
    Player *p = players;
    while (p != NULL && strcmp(p->uuid, uuid) != 0) p = p->next;
    (*env)->ReleaseStringUTFChars(env, juuid, uuid);
    return p;
}

/* OvenMediaPlayer.cbEvent(uuid, what, arg1, arg2, msg); Java defers it to the player's looper. */
static void send_event(JNIEnv *env, Player *p, int what, int arg1, int arg2, const char *msg) {
    jclass cls = (*env)->GetObjectClass(env, p->player);
    jmethodID cb = (*env)->GetMethodID(env, cls, "cbEvent", "(Ljava/lang/String;IIILjava/lang/String;)V");
    (*env)->DeleteLocalRef(env, cls);
    if (cb == NULL) return;
    jstring juuid = (*env)->NewStringUTF(env, p->uuid);
    jstring jmsg = msg != NULL ? (*env)->NewStringUTF(env, msg) : NULL;
    (*env)->CallVoidMethod(env, p->player, cb, juuid, what, arg1, arg2, jmsg);
    (*env)->DeleteLocalRef(env, juuid);
    if (jmsg != NULL) (*env)->DeleteLocalRef(env, jmsg);
}

/* OvenMediaPlayer.cbLog(message) */
static void send_log(JNIEnv *env, Player *p, const char *msg) {
    if (p->system_log_disabled) return;
    jclass cls = (*env)->GetObjectClass(env, p->player);
    jmethodID cb = (*env)->GetMethodID(env, cls, "cbLog", "(Ljava/lang/String;)V");
    (*env)->DeleteLocalRef(env, cls);
    if (cb == NULL) return;
    jstring jmsg = (*env)->NewStringUTF(env, msg);
    (*env)->CallVoidMethod(env, p->player, cb, jmsg);
    (*env)->DeleteLocalRef(env, jmsg);
}

/* ---- OvenMediaPlayer ---- */

JNIEXPORT void JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_nativeSetSystemInfo(JNIEnv *env, jclass cls,
        jint sdk, jstring release, jstring manufacturer, jstring model, jstring product, jstring board,
        jstring libDir, jstring storageDir, jstring userAgent, jstring pkgName, jint processors) {
    if (userAgent != NULL) {
        free(user_agent);
        user_agent = dup_jstring(env, userAgent);
    }
}

JNIEXPORT void JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_nativeInit(JNIEnv *env, jobject thiz, jstring juuid) {
    Player *p = find_player(env, juuid);
    if (p == NULL) {
        p = calloc(1, sizeof(Player));
        if (p == NULL) return;
        p->uuid = dup_jstring(env, juuid);
        p->next = players;
        players = p;
    }
    if (p->player != NULL) (*env)->DeleteGlobalRef(env, p->player);
    p->player = (*env)->NewGlobalRef(env, thiz);
    p->status = STATUS_IDLE;
    p->volume = 100;
    p->speed = 1000;
    send_event(env, p, EVT_INIT_COMPLETE, 0, 0, NULL);
}

JNIEXPORT void JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_nativeUninit(JNIEnv *env, jobject thiz, jstring juuid) {
    Player *p = find_player(env, juuid);
    if (p == NULL) return;
    Player **link = &players;
    while (*link != p) link = &(*link)->next;
    *link = p->next;
    if (p->player != NULL) (*env)->DeleteGlobalRef(env, p->player);
    if (p->audio != NULL) (*env)->DeleteGlobalRef(env, p->audio);
    if (p->surface != NULL) (*env)->DeleteGlobalRef(env, p->surface);
    free(p->source);
    free(p->uuid);
    free(p);
}

/* The licence check: this core holds no licence for any application, so it refuses. */
JNIEXPORT jint JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_nativeAuth(JNIEnv *env, jobject thiz, jstring appName, jstring packageName) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID getUuid = (*env)->GetMethodID(env, cls, "getClassUuid", "()Ljava/lang/String;");
    (*env)->DeleteLocalRef(env, cls);
    if (getUuid != NULL) {
        jstring juuid = (jstring) (*env)->CallObjectMethod(env, thiz, getUuid);
        Player *p = find_player(env, juuid);
        if (juuid != NULL) (*env)->DeleteLocalRef(env, juuid);
        if (p != NULL) send_log(env, p, "licence check refused: this application is not licensed for the player core");
    }
    return OVEN_ERROR_OPEN_UNAUTHORIZED;
}

JNIEXPORT jint JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_nativeCommand(JNIEnv *env, jobject thiz, jstring juuid,
        jint cmd, jint val, jstring str) {
    Player *p = find_player(env, juuid);
    if (p == NULL) return -1;

    switch (cmd) {
    case CMD_DATASOURCE:
        free(p->source);
        p->source = dup_jstring(env, str);
        return p->source != NULL ? 0 : -1;

    case CMD_PREPARE:
        if (str != NULL) {
            free(p->source);
            p->source = dup_jstring(env, str);
        }
        if (p->source == NULL) return -1;
        /* unlicensed: the open is refused and reported like any other open error */
        p->status = STATUS_IDLE;
        p->position_ms = 0;
        p->duration_ms = 0;
        send_event(env, p, EVT_ERROR, OVEN_ERROR_OPEN_UNAUTHORIZED, 0, "OVEN_ERROR_OPEN_UNAUTHORIZED");
        return OVEN_ERROR_OPEN_UNAUTHORIZED;

    case CMD_START:
    case CMD_SEEKTO:
        /* nothing is open, so there is nothing to play or seek in */
        return p->status == STATUS_IDLE ? -1 : 0;

    case CMD_PAUSE:
        return 0;

    case CMD_STOP:
        p->position_ms = 0;
        return 0;

    case CMD_RESET:
        free(p->source);
        p->source = NULL;
        p->status = STATUS_IDLE;
        p->position_ms = 0;
        p->duration_ms = 0;
        return 0;

    case CMD_GET_DURATION:
        return p->duration_ms;

    case CMD_GET_CURRENT_TIME:
        return p->position_ms;

    case CMD_GET_PLAYSTATUS:
        return p->status;

    case CMD_SET_SPEED:
        p->speed = val;
        return 0;

    case CMD_SET_VOLUME:
        p->volume = val < 0 ? 0 : val;
        return 0;

    case CMD_GET_VOLUME:
        return p->volume;

    case CMD_BGTASK:
        p->background = 1;
        return 0;

    case CMD_TOPTASK:
        p->background = 0;
        return 0;

    case CMD_SET_SYSTEM_LOG:
        p->system_log_disabled = val != 0;
        return 0;

    default:
        return 0;
    }
}

JNIEXPORT void JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_setDisplaySurface(JNIEnv *env, jobject thiz, jstring juuid, jobject surface) {
    Player *p = find_player(env, juuid);
    if (p == NULL) return;
    if (p->surface != NULL) (*env)->DeleteGlobalRef(env, p->surface);
    p->surface = surface != NULL ? (*env)->NewGlobalRef(env, surface) : NULL;
}

JNIEXPORT void JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_clearDisplaySurface(JNIEnv *env, jobject thiz, jstring juuid) {
    Player *p = find_player(env, juuid);
    if (p == NULL) return;
    if (p->surface != NULL) (*env)->DeleteGlobalRef(env, p->surface);
    p->surface = NULL;
}

JNIEXPORT void JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_nativeSetUseHardwareCodec(JNIEnv *env, jobject thiz, jstring juuid, jint codecId, jboolean enable) {
}

JNIEXPORT void JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_nativeSetFFmpegLogEnable(JNIEnv *env, jobject thiz, jboolean enable) {
    ffmpeg_log = enable ? 1 : 0;
}

JNIEXPORT void JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_nativeSetUserAgent(JNIEnv *env, jobject thiz, jstring userAgent) {
    free(user_agent);
    user_agent = dup_jstring(env, userAgent);
}

JNIEXPORT void JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_setLimitBandwidthJNI(JNIEnv *env, jclass cls, jint min, jint max) {
    bandwidth_min = min;
    bandwidth_max = max;
}

/* DRM (CARM): no DRM agent and no licence here, so every DRM call is refused. */
JNIEXPORT jint JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_nativeDRMSetCARM(JNIEnv *env, jobject thiz, jstring juuid,
        jstring srvId, jstring authInfo, jstring liUrl, jstring uemmUrl, jstring memmUrl, jstring certPath, jstring logPath) {
    return OVEN_ERROR_OPEN_UNAUTHORIZED;
}

JNIEXPORT jint JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_nativeDRMOpenCARM(JNIEnv *env, jobject thiz, jstring juuid,
        jstring srvId, jstring conId, jint conType) {
    return OVEN_ERROR_OPEN_UNAUTHORIZED;
}

JNIEXPORT void JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_nativeDRMCloseCARM(JNIEnv *env, jobject thiz, jstring juuid) {
}

JNIEXPORT jint JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_nativeDRMIsCARM(JNIEnv *env, jobject thiz, jstring juuid, jstring conId) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_nativeDRMAgentCommand(JNIEnv *env, jobject thiz, jstring juuid, jint cmd, jboolean param) {
    return OVEN_ERROR_OPEN_UNAUTHORIZED;
}

/* ---- OvenAudio ---- */

JNIEXPORT void JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenAudio_nativeInit(JNIEnv *env, jobject thiz, jstring juuid) {
    Player *p = find_player(env, juuid);
    if (p == NULL) return;
    if (p->audio != NULL) (*env)->DeleteGlobalRef(env, p->audio);
    p->audio = (*env)->NewGlobalRef(env, thiz);
}

JNIEXPORT void JNICALL
Java_com_pelbedex_android_ovenmediaplayer_OvenAudio_nativeUninit(JNIEnv *env, jobject thiz, jstring juuid) {
    Player *p = find_player(env, juuid);
    if (p == NULL) return;
    if (p->audio != NULL) (*env)->DeleteGlobalRef(env, p->audio);
    p->audio = NULL;
}
