/*
 * Stand-in for the app's native library "native-recognition-lib", which is not part of this
 * source. Each native getter of the recognition tasks returns the value of a setting: the
 * environment variables RECOGNITION_API_KEY, RECOGNITION_PKG_HEADER and RECOGNITION_CERT_HEADER
 * (null where unset).
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return value == NULL ? NULL : (*env)->NewStringUTF(env, value);
}

#define GETTERS(CLASS) \
    JNIEXPORT jstring JNICALL Java_kr_cylevia_recognitionlib_google_##CLASS##_getCloudApiKey(JNIEnv *env, jclass cls) { \
        return setting(env, "RECOGNITION_API_KEY"); \
    } \
    JNIEXPORT jstring JNICALL Java_kr_cylevia_recognitionlib_google_##CLASS##_getPkgHeader(JNIEnv *env, jclass cls) { \
        return setting(env, "RECOGNITION_PKG_HEADER"); \
    } \
    JNIEXPORT jstring JNICALL Java_kr_cylevia_recognitionlib_google_##CLASS##_getCertHeader(JNIEnv *env, jclass cls) { \
        return setting(env, "RECOGNITION_CERT_HEADER"); \
    }

GETTERS(TBLOCRTask)
GETTERS(OCRTask)
GETTERS(TranslationTask)
