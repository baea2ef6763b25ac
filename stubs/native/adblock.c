/*
 * Stand-in for the ad-block engine's native library libadblock.so, which the project does not hold.
 * A thin JNI shim: each native method of com.web.browser.managers.AdblockBridge calls the Java
 * engine adblock.AdblockEngine (stubs/adblock/AdblockEngine.java), and reports through the
 * bridge's static callbacks logFromJNI (debug log) and logErrorFromJNI (errors).
 *
 * Engine failures: an IOException (a list or data file that cannot be read or written) is reported
 * through logErrorFromJNI and the call returns. Any other throwable is the engine crashing: while
 * the custom handler is installed (initCustomSignalHandler) it is reported the same way and the
 * call returns false; otherwise it propagates to the Java caller. The JVM owns the process's
 * signals, so the handler works on the engine's throwables instead of POSIX signals.
 *
 * Built for the host JVM by build/native.sh.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define ENGINE "adblock/AdblockEngine"

static volatile int handler_installed = 0;

/* Calls the bridge's static callback name(byte[]) with msg. */
static void bridge_log(JNIEnv *env, jobject thiz, const char *name, const char *msg) {
    jclass bridge = (*env)->GetObjectClass(env, thiz);
    jmethodID mid = (*env)->GetStaticMethodID(env, bridge, name, "([B)V");
    if (mid == NULL) return;
    jsize len = (jsize) strlen(msg);
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    if (bytes == NULL) return;
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) msg);
    (*env)->CallStaticVoidMethod(env, bridge, mid, bytes);
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, bridge);
}

static void log_debug(JNIEnv *env, jobject thiz, const char *msg) {
    bridge_log(env, thiz, "logFromJNI", msg);
}

/*
 * Handles a throwable left by the engine; what is the call that failed. Returns 1 when the call
 * failed (an exception was pending), 0 otherwise.
 */
static int engine_failed(JNIEnv *env, jobject thiz, const char *what) {
    jthrowable err = (*env)->ExceptionOccurred(env);
    if (err == NULL) return 0;
    (*env)->ExceptionClear(env);
    jclass io = (*env)->FindClass(env, "java/io/IOException");
    int expected = io != NULL && (*env)->IsInstanceOf(env, err, io);
    if (!expected && !handler_installed) {
        (*env)->Throw(env, err);
        return 1;
    }
    jclass cls = (*env)->GetObjectClass(env, err);
    jmethodID to_string = (*env)->GetMethodID(env, cls, "toString", "()Ljava/lang/String;");
    jstring text = (jstring) (*env)->CallObjectMethod(env, err, to_string);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        text = NULL;
    }
    const char *chars = text != NULL ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    char msg[1024];
    snprintf(msg, sizeof msg, "AdBlock engine %s%s: %s", expected ? "" : "crashed in ", what,
             chars != NULL ? chars : "unknown error");
    if (chars != NULL) (*env)->ReleaseStringUTFChars(env, text, chars);
    bridge_log(env, thiz, "logErrorFromJNI", msg);
    return 1;
}

static jclass engine(JNIEnv *env) {
    return (*env)->FindClass(env, ENGINE);
}

/* The engine's static method name of signature sig, its class in *cls; NULL when either is missing. */
static jmethodID engine_method(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = engine(env);
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

/*
 * Calls the engine's static method name(String, String) that returns a rule count, into *rules;
 * what is the call reported on failure. Returns 0 when the method is missing or the call failed.
 */
static int engine_count(JNIEnv *env, jobject thiz, const char *name, const char *what, jstring a, jstring b,
                        jint *rules) {
    jclass cls;
    jmethodID mid = engine_method(env, &cls, name, "(Ljava/lang/String;Ljava/lang/String;)I");
    if (mid == NULL) return 0;
    *rules = (*env)->CallStaticIntMethod(env, cls, mid, a, b);
    return !engine_failed(env, thiz, what);
}

JNIEXPORT void JNICALL
Java_com_web_browser_managers_AdblockBridge_init(JNIEnv *env, jobject thiz) {
    jclass cls;
    jmethodID mid = engine_method(env, &cls, "init", "()V");
    if (mid == NULL) return;
    (*env)->CallStaticVoidMethod(env, cls, mid);
    if (engine_failed(env, thiz, "init")) return;
    log_debug(env, thiz, "AdBlock engine initialised");
}

/* Logs that client id was created with rules rules read from source. */
static void log_created(JNIEnv *env, jobject thiz, jstring id, jstring source, jint rules) {
    const char *cid = (*env)->GetStringUTFChars(env, id, NULL);
    const char *csrc = (*env)->GetStringUTFChars(env, source, NULL);
    char msg[1024];
    snprintf(msg, sizeof msg, "AdBlock client id:%s created, %d rules from %s", cid, (int) rules, csrc);
    (*env)->ReleaseStringUTFChars(env, id, cid);
    (*env)->ReleaseStringUTFChars(env, source, csrc);
    log_debug(env, thiz, msg);
}

JNIEXPORT void JNICALL
Java_com_web_browser_managers_AdblockBridge_createClientInstance(JNIEnv *env, jobject thiz, jstring gaid,
                                                                  jstring configPath) {
    jint rules;
    if (!engine_count(env, thiz, "createClient", "createClientInstance", gaid, configPath, &rules)) return;
    log_created(env, thiz, gaid, configPath, rules);
}

JNIEXPORT void JNICALL
Java_com_web_browser_managers_AdblockBridge_createClientFromAssetInstance(JNIEnv *env, jobject thiz,
                                                                           jobject assetManager, jstring gaid,
                                                                           jstring assetsConfigPath) {
    jclass cls = engine(env);
    if (cls == NULL) return;
    /* AssetManager.open(path) gives the asset stream; the engine reads it and the shim closes it. */
    jclass am = (*env)->GetObjectClass(env, assetManager);
    jmethodID open = (*env)->GetMethodID(env, am, "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
    if (open == NULL) return;
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "createClientFromStream",
                                              "(Ljava/lang/String;Ljava/io/InputStream;)I");
    if (mid == NULL) return;
    jobject in = (*env)->CallObjectMethod(env, assetManager, open, assetsConfigPath);
    if (engine_failed(env, thiz, "createClientFromAssetInstance")) return;
    jint rules = (*env)->CallStaticIntMethod(env, cls, mid, gaid, in);
    jthrowable pending = (*env)->ExceptionOccurred(env);
    if (pending != NULL) (*env)->ExceptionClear(env);
    jclass stream = (*env)->GetObjectClass(env, in);
    (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, stream, "close", "()V"));
    if (pending != NULL) {
        (*env)->ExceptionClear(env);
        (*env)->Throw(env, pending);
    }
    if (engine_failed(env, thiz, "createClientFromAssetInstance")) return;
    log_created(env, thiz, gaid, assetsConfigPath, rules);
}

JNIEXPORT jboolean JNICALL
Java_com_web_browser_managers_AdblockBridge_deleteClientInstance(JNIEnv *env, jobject thiz, jstring gaid) {
    jclass cls;
    jmethodID mid = engine_method(env, &cls, "deleteClient", "(Ljava/lang/String;)Z");
    if (mid == NULL) return JNI_FALSE;
    jboolean deleted = (*env)->CallStaticBooleanMethod(env, cls, mid, gaid);
    if (engine_failed(env, thiz, "deleteClientInstance")) return JNI_FALSE;
    return deleted;
}

JNIEXPORT void JNICALL
Java_com_web_browser_managers_AdblockBridge_createClientDataFile(JNIEnv *env, jobject thiz, jstring data,
                                                                  jstring name) {
    jint rules;
    if (!engine_count(env, thiz, "writeDataFile", "createClientDataFile", data, name, &rules)) return;
    const char *cname = (*env)->GetStringUTFChars(env, name, NULL);
    char msg[1024];
    snprintf(msg, sizeof msg, "AdBlock data file %s written, %d rules", cname, (int) rules);
    (*env)->ReleaseStringUTFChars(env, name, cname);
    log_debug(env, thiz, msg);
}

JNIEXPORT void JNICALL
Java_com_web_browser_managers_AdblockBridge_initCustomSignalHandler(JNIEnv *env, jobject thiz) {
    handler_installed = 1;
    log_debug(env, thiz, "AdBlock engine crash handler installed");
}

JNIEXPORT void JNICALL
Java_com_web_browser_managers_AdblockBridge_destroyCustomSignalHandler(JNIEnv *env, jobject thiz) {
    handler_installed = 0;
    log_debug(env, thiz, "AdBlock engine crash handler removed");
}

/*
 * The app calls isMatch(listId, requestUrl, pageHost) (UpdateManager.findBlockerForUrl), so the
 * three arguments are the client id, the requested URL and the host of the page.
 */
JNIEXPORT jboolean JNICALL
Java_com_web_browser_managers_AdblockBridge_isMatchDetected(JNIEnv *env, jobject thiz, jstring url,
                                                             jstring contentType, jstring baseUrl) {
    jclass cls;
    jmethodID mid = engine_method(env, &cls, "match", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z");
    if (mid == NULL) return JNI_FALSE;
    jboolean matched = (*env)->CallStaticBooleanMethod(env, cls, mid, url, contentType, baseUrl);
    if (engine_failed(env, thiz, "isMatch")) return JNI_FALSE;
    return matched;
}
