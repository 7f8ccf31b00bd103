/*
 * Stand-in for the native library "weizhangExec" behind com.dortefen.weizhang.common.Exec (the
 * original cannot be had). Built by the Maven build (gcc, the JDK's include/ headers) into
 * target/native/libweizhangExec.so, found through -Djava.library.path.
 *
 * - getApkState(): false. This build is not the signed original, so the authenticity check stays
 *   in force and nothing passes it.
 * - init(context): true.
 * - encryptData(data, type): a plain request token, no cipher: the 32-bit FNV-1a hash of the
 *   UTF-8 bytes of data, one 0x00 byte, then the UTF-8 bytes of type, written as 8 lower-case hex
 *   digits. A null string counts as empty. The backend stand-in recomputes it to check a request.
 * - encryptData(bytes, value): the same token (as ASCII bytes) over the bytes, one 0x00 byte, then
 *   the decimal digits of value.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

static uint32_t fnv1a(uint32_t hash, const unsigned char *bytes, size_t length) {
    size_t i;
    for (i = 0; i < length; i++) {
        hash ^= bytes[i];
        hash *= 16777619u;
    }
    return hash;
}

static const uint32_t FNV_OFFSET = 2166136261u;
static const unsigned char SEPARATOR = 0;

/* Java strings of this app are BMP text, whose modified UTF-8 equals UTF-8. */
static uint32_t hash_string(JNIEnv *env, uint32_t hash, jstring text) {
    const char *chars;
    if (text == NULL) {
        return hash;
    }
    chars = (*env)->GetStringUTFChars(env, text, NULL);
    if (chars == NULL) {
        return hash;
    }
    hash = fnv1a(hash, (const unsigned char *) chars, strlen(chars));
    (*env)->ReleaseStringUTFChars(env, text, chars);
    return hash;
}

JNIEXPORT jboolean JNICALL
Java_com_dortefen_weizhang_common_Exec_init(JNIEnv *env, jclass cls, jobject context) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_dortefen_weizhang_common_Exec_getApkState(JNIEnv *env, jclass cls) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_com_dortefen_weizhang_common_Exec_encryptData__Ljava_lang_String_2Ljava_lang_String_2(
        JNIEnv *env, jclass cls, jstring data, jstring type) {
    char token[9];
    uint32_t hash = hash_string(env, FNV_OFFSET, data);
    hash = fnv1a(hash, &SEPARATOR, 1);
    hash = hash_string(env, hash, type);
    snprintf(token, sizeof token, "%08x", hash);
    return (*env)->NewStringUTF(env, token);
}

JNIEXPORT jbyteArray JNICALL
Java_com_dortefen_weizhang_common_Exec_encryptData___3BI(JNIEnv *env, jclass cls, jbyteArray bytes, jint value) {
    char token[9];
    char digits[16];
    jbyteArray result;
    uint32_t hash = FNV_OFFSET;
    if (bytes != NULL) {
        jsize length = (*env)->GetArrayLength(env, bytes);
        jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
        if (data != NULL) {
            hash = fnv1a(hash, (const unsigned char *) data, (size_t) length);
            (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
        }
    }
    hash = fnv1a(hash, &SEPARATOR, 1);
    snprintf(digits, sizeof digits, "%d", (int) value);
    hash = fnv1a(hash, (const unsigned char *) digits, strlen(digits));
    snprintf(token, sizeof token, "%08x", hash);
    result = (*env)->NewByteArray(env, 8);
    if (result != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, 8, (const jbyte *) token);
    }
    return result;
}
