/*
 * Stand-in for the push SDK's native link library libyypushsvc (the natives of
 * com.yy.pushsvc.jni.nativeHelper). It keeps one TCP link to the push server that setup() / setAPIP()
 * name. Requests go out as frames [u32 length][u32 type][body] (little-endian, length counts type and
 * body); every frame the server sends is handed to nativeHelper.onEvent(type, body). The login request
 * (type 23, PushSvcInfo) is kept and sent again on each new connection. A failed or lost connection is
 * reported as event 99 (PushChannelState) with state 2.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

#define EVENT_PUSH_SVC_INFO 23
#define EVENT_CHANNEL_STATE 99

static JavaVM *g_vm;
static jobject g_helper;          /* the nativeHelper instance events go to */
static jmethodID g_onEvent;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static char g_ip[64];
static int g_port;
static int g_sock = -1;
static int g_running;
static unsigned long g_gen;        /* the current link thread; an older one only cleans up after itself */
static unsigned char *g_login;
static uint32_t g_login_len;

static void put_u32(unsigned char *p, uint32_t v) {
    p[0] = v & 0xff; p[1] = (v >> 8) & 0xff; p[2] = (v >> 16) & 0xff; p[3] = (v >> 24) & 0xff;
}

static uint32_t get_u32(const unsigned char *p) {
    return p[0] | (p[1] << 8) | (p[2] << 16) | ((uint32_t) p[3] << 24);
}

static int write_all(int fd, const unsigned char *p, size_t n) {
    while (n > 0) {
        ssize_t w = send(fd, p, n, MSG_NOSIGNAL);
        if (w <= 0) return -1;
        p += w; n -= (size_t) w;
    }
    return 0;
}

static int read_all(int fd, unsigned char *p, size_t n) {
    while (n > 0) {
        ssize_t r = recv(fd, p, n, 0);
        if (r <= 0) return -1;
        p += r; n -= (size_t) r;
    }
    return 0;
}

/* Sends one frame on the link; the caller holds g_lock. */
static int send_frame(int fd, uint32_t type, const unsigned char *body, uint32_t len) {
    unsigned char head[8];
    put_u32(head, len + 4);
    put_u32(head + 4, type);
    if (write_all(fd, head, 8) != 0) return -1;
    return len ? write_all(fd, body, len) : 0;
}

static void post_event(JNIEnv *env, uint32_t type, const unsigned char *body, uint32_t len) {
    jobject helper = g_helper;
    if (helper == NULL) return;
    jbyteArray arr = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, arr, 0, (jsize) len, (const jbyte *) body);
    (*env)->CallVoidMethod(env, helper, g_onEvent, (jint) type, arr);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, arr);
}

static void post_channel_state(JNIEnv *env, uint32_t state) {
    unsigned char body[4];
    put_u32(body, state);
    post_event(env, EVENT_CHANNEL_STATE, body, 4);
}

static void *link_thread(void *arg) {
    JNIEnv *env;
    unsigned long gen = (unsigned long) arg;
    if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) != 0) return NULL;
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof(addr));
    addr.sin_family = AF_INET;
    pthread_mutex_lock(&g_lock);
    addr.sin_port = htons((uint16_t) g_port);
    int ok = g_port > 0 && inet_pton(AF_INET, g_ip, &addr.sin_addr) == 1;
    int fd = ok ? socket(AF_INET, SOCK_STREAM, 0) : -1;
    pthread_mutex_unlock(&g_lock);
    if (fd < 0 || connect(fd, (struct sockaddr *) &addr, sizeof(addr)) != 0) {
        if (fd >= 0) close(fd);
        pthread_mutex_lock(&g_lock);
        int current = g_gen == gen;
        if (current) g_running = 0;
        pthread_mutex_unlock(&g_lock);
        if (current) post_channel_state(env, 2);
        (*g_vm)->DetachCurrentThread(g_vm);
        return NULL;
    }
    pthread_mutex_lock(&g_lock);
    if (g_gen != gen || !g_running) {
        pthread_mutex_unlock(&g_lock);
        close(fd);
        (*g_vm)->DetachCurrentThread(g_vm);
        return NULL;
    }
    g_sock = fd;
    if (g_login != NULL) send_frame(fd, EVENT_PUSH_SVC_INFO, g_login, g_login_len);
    pthread_mutex_unlock(&g_lock);
    for (;;) {
        unsigned char head[8];
        if (read_all(fd, head, 8) != 0) break;
        uint32_t len = get_u32(head);
        if (len < 4 || len > (16u << 20)) break;
        uint32_t type = get_u32(head + 4);
        unsigned char *body = malloc(len - 4 + 1);
        if (body == NULL || read_all(fd, body, len - 4) != 0) { free(body); break; }
        post_event(env, type, body, len - 4);
        free(body);
    }
    pthread_mutex_lock(&g_lock);
    int lost = g_gen == gen && g_running;
    if (g_gen == gen) {
        g_running = 0;
        g_sock = -1;
    }
    pthread_mutex_unlock(&g_lock);
    close(fd);
    if (lost) post_channel_state(env, 2);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

static void copy_bytes(JNIEnv *env, jbyteArray arr, char *dst, size_t cap) {
    dst[0] = 0;
    if (arr == NULL) return;
    jsize n = (*env)->GetArrayLength(env, arr);
    if ((size_t) n >= cap) n = (jsize) cap - 1;
    (*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *) dst);
    dst[n] = 0;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) reserved;
    g_vm = vm;
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_yy_pushsvc_jni_nativeHelper_nativeInit(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&g_lock);
    if (g_helper != NULL) (*env)->DeleteGlobalRef(env, g_helper);
    g_helper = (*env)->NewGlobalRef(env, self);
    g_onEvent = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "onEvent", "(I[B)V");
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_yy_pushsvc_jni_nativeHelper_setup(JNIEnv *env, jclass cls, jchar appName,
        jbyteArray appVersion, jbyteArray extraInfo, jbyteArray serverAddr, jint serverPort, jbyteArray userData,
        jlong userDataLen) {
    (void) cls; (void) appName; (void) appVersion; (void) extraInfo; (void) userData; (void) userDataLen;
    pthread_mutex_lock(&g_lock);
    copy_bytes(env, serverAddr, g_ip, sizeof(g_ip));
    g_port = serverPort;
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_yy_pushsvc_jni_nativeHelper_setAPIP(JNIEnv *env, jclass cls, jbyteArray ip) {
    (void) cls;
    pthread_mutex_lock(&g_lock);
    copy_bytes(env, ip, g_ip, sizeof(g_ip));
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_yy_pushsvc_jni_nativeHelper_startService(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    pthread_mutex_lock(&g_lock);
    if (g_running) {
        pthread_mutex_unlock(&g_lock);
        return;
    }
    g_running = 1;
    unsigned long gen = ++g_gen;
    pthread_mutex_unlock(&g_lock);
    pthread_t t;
    pthread_attr_t attr;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    pthread_create(&t, &attr, link_thread, (void *) gen);
    pthread_attr_destroy(&attr);
}

JNIEXPORT void JNICALL Java_com_yy_pushsvc_jni_nativeHelper_stopService(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    pthread_mutex_lock(&g_lock);
    g_running = 0;
    if (g_sock >= 0) shutdown(g_sock, SHUT_RDWR);
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_yy_pushsvc_jni_nativeHelper_sendRequest(JNIEnv *env, jclass cls, jint type,
        jbyteArray body) {
    (void) cls;
    jsize n = body == NULL ? 0 : (*env)->GetArrayLength(env, body);
    unsigned char *buf = malloc((size_t) n + 1);
    if (buf == NULL) return;
    if (n > 0) (*env)->GetByteArrayRegion(env, body, 0, n, (jbyte *) buf);
    pthread_mutex_lock(&g_lock);
    if (type == EVENT_PUSH_SVC_INFO) {
        free(g_login);
        g_login = malloc((size_t) n + 1);
        if (g_login != NULL) memcpy(g_login, buf, (size_t) n);
        g_login_len = (uint32_t) n;
    }
    if (g_sock >= 0) send_frame(g_sock, (uint32_t) type, buf, (uint32_t) n);
    pthread_mutex_unlock(&g_lock);
    free(buf);
}

JNIEXPORT void JNICALL Java_com_yy_pushsvc_jni_nativeHelper_test(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
}

JNIEXPORT void JNICALL Java_com_yy_pushsvc_jni_nativeHelper_setTestFlag(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
}

JNIEXPORT void JNICALL Java_com_yy_pushsvc_jni_nativeHelper_setJNILogInfo(JNIEnv *env, jclass cls,
        jbyteArray logPath, jbyteArray logName) {
    (void) env; (void) cls; (void) logPath; (void) logName;
}

JNIEXPORT jint JNICALL Java_com_yy_pushsvc_jni_nativeHelper_startJNIWatcher(JNIEnv *env, jclass cls,
        jbyteArray watchDir, jbyteArray tmpFile, jbyteArray outFile, jbyteArray appVersion, jint intervalMs) {
    (void) env; (void) cls; (void) watchDir; (void) tmpFile; (void) outFile; (void) appVersion; (void) intervalMs;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_yy_pushsvc_jni_nativeHelper_stopJNIWatcher(JNIEnv *env, jclass cls, jint id) {
    (void) env; (void) cls; (void) id;
    return 0;
}

JNIEXPORT void JNICALL Java_com_yy_pushsvc_jni_nativeHelper_setCrashInfo(JNIEnv *env, jclass cls,
        jint serverVersion, jint clientVersion, jbyteArray deviceID) {
    (void) env; (void) cls; (void) serverVersion; (void) clientVersion; (void) deviceID;
}

JNIEXPORT void JNICALL Java_com_yy_pushsvc_jni_nativeHelper_nativeStart(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
}

JNIEXPORT jbyteArray JNICALL Java_com_yy_pushsvc_jni_nativeHelper_getPushNativeErrorMsg(JNIEnv *env, jclass cls) {
    (void) cls;
    return (*env)->NewByteArray(env, 0);
}
