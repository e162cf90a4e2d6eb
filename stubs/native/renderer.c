/*
 * Stand-in for the app's native renderer (libprocessFrame for mainactivity, libxprocessFrame for
 * bsubactivity; the build makes both from this file). The renderer itself is not rebuilt: each
 * JNI entry point returns at once and leaves the shared state as the Java side set it, so the
 * canvases' Java code runs on. A run plays the renderer's part by setting the state slots itself.
 */
#include <jni.h>

#define RENDERER(canvas) \
JNIEXPORT void JNICALL Java_mmmd_cmc_smplmker_##canvas##_mhsk(JNIEnv *env, jobject self, \
        jstring appDir, jstring userDir, jintArray state, jstring project) {} \
JNIEXPORT void JNICALL Java_mmmd_cmc_smplmker_##canvas##_mhsh(JNIEnv *env, jobject self, \
        jintArray state, jint width, jint height) {} \
JNIEXPORT void JNICALL Java_mmmd_cmc_smplmker_##canvas##_mdpf(JNIEnv *env, jobject self, \
        jintArray state, jobject bitmap, jstring path, jstring name) {} \
JNIEXPORT void JNICALL Java_mmmd_cmc_smplmker_##canvas##_mdhk(JNIEnv *env, jobject self, \
        jintArray state) {}

RENDERER(mainactivity)
RENDERER(bsubactivity)
