/*
 * The SDK's native library (System.loadLibrary("duojiao_sdk") in YTSDKManager).
 * DesDeclaration.getK() returns the 8-character DES key of the request encryption (Encrypt).
 */
#include <jni.h>

static const jchar DES_KEY[8] = {'q', '7', 'V', 'm', '2', 'x', 'K', 'e'};

JNIEXPORT jcharArray JNICALL Java_com_game_sdk_domain_DesDeclaration_getK(JNIEnv *env, jobject self)
{
    jcharArray key = (*env)->NewCharArray(env, 8);
    if (key != NULL) {
        (*env)->SetCharArrayRegion(env, key, 0, 8, DES_KEY);
    }
    return key;
}
