/*
 * Stand-in for the navigation engine's native library behind JNIOfflineDataInterface and
 * JNISearchInterface (com.baidu.navisdk.jni.nativeif): an engine with no offline data and no
 * search index. Counts and results are empty (0 found, out-arrays' first count set to 0, nothing
 * added to lists or bundles), nothing needs updating or can be copied or renamed (false), and
 * releasing is always done (true). Each engine address keeps its own search net mode; a search
 * records the mode it ran in, which getNetModeOfLastResult answers.
 * Built by the build (pom.xml, exec step) with gcc and the JDK's JNI headers.
 */
#include <jni.h>
#include <stddef.h>

struct engine { jlong addr; jint netMode; jint lastResultMode; };
static struct engine engines[32];

/* the engine state at this address, created on first use; NULL when the table is full */
static struct engine *engine(jlong addr) {
    for (int i = 0; i < 32; i++) {
        if (engines[i].addr == addr) return &engines[i];
        if (engines[i].addr == 0) { engines[i].addr = addr; return &engines[i]; }
    }
    return NULL;
}

/* a search that finds nothing: it records the net mode it ran in */
static jint nothing_found(jlong addr) {
    struct engine *e = engine(addr);
    if (e != NULL) e->lastResultMode = e->netMode;
    return 0;
}

static void zero_first(JNIEnv *env, jintArray count) {
    if (count != NULL && (*env)->GetArrayLength(env, count) > 0) {
        jint zero = 0;
        (*env)->SetIntArrayRegion(env, count, 0, 1, &zero);
    }
}


JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_checkVer(JNIEnv *env, jobject self, jlong addr, jintArray nDistrictID, jintArray nCount) {
    zero_first(env, nCount);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_checkNewVer(JNIEnv *env, jobject self, jlong addr, jobject upStatusBundle, jintArray districtID) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_updateData(JNIEnv *env, jobject self, jlong addr, jint provinceId) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_getUpdatedInfo(JNIEnv *env, jobject self, jlong addr, jint provinceId, jobject bundle) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_getItemTable(JNIEnv *env, jobject self, jlong addr, jint status, jobjectArray list) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_getI18nItemTable(JNIEnv *env, jobject self, jlong addr, jint status, jobjectArray list) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_getProvinceMapFileId(JNIEnv *env, jobject self, jlong addr, jint provinceId, jintArray districtID, jintArray count) {
    zero_first(env, count);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_downloadData(JNIEnv *env, jobject self, jlong addr, jint provinceId) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_downLoadAppData(JNIEnv *env, jobject self, jlong addr) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_pauseAppDataDownLoad(JNIEnv *env, jobject self, jlong addr) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_removeAppData(JNIEnv *env, jobject self, jlong addr) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_downloadDataRequest(JNIEnv *env, jobject self, jlong addr, jint provinceId) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_cancelUpdateData(JNIEnv *env, jobject self, jlong addr, jint provinceId) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_copyProvinceMapData(JNIEnv *env, jobject self, jlong addr, jint provinceId) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_downLoadCityMapData(JNIEnv *env, jobject self, jlong addr, jint provinceId) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_renameProvinceData(JNIEnv *env, jobject self, jlong addr, jint provinceId) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_suspendDownloadData(JNIEnv *env, jobject self, jlong addr, jint provinceId) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_removeDownloadData(JNIEnv *env, jobject self, jlong addr, jint provinceId) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_checkCitySpeakDataDownload(JNIEnv *env, jobject self, jlong addr, jint provinceId, jint cityId) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_baidu_navisdk_jni_nativeif_JNIOfflineDataInterface_releaseGlobal(JNIEnv *env, jobject self, jlong addr) {
    return JNI_TRUE; /* nothing to clean up */
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_clearPoiCache(JNIEnv *env, jobject self, jlong addr) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_clearBkgCache(JNIEnv *env, jobject self, jlong addr) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_clearFavPoiCache(JNIEnv *env, jobject self, jlong addr) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_setNetMode(JNIEnv *env, jobject self, jlong addr, jint netMode) {
    struct engine *e = engine(addr);
    if (e == NULL) return -1;
    e->netMode = netMode;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_getNetMode(JNIEnv *env, jobject self, jlong addr) {
    struct engine *e = engine(addr);
    return e == NULL ? -1 : e->netMode;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_getNetModeOfLastResult(JNIEnv *env, jobject self, jlong addr) {
    struct engine *e = engine(addr);
    return e == NULL ? -1 : e->lastResultMode;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_getChildDistrict(JNIEnv *env, jobject self, jlong addr, jint parentDistrictId, jobject childDistrictList) {
    return nothing_found(addr);
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_getParentDistrict(JNIEnv *env, jobject self, jlong addr, jint childDistrictId, jobject parentDistrict) {
    return nothing_found(addr);
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_getTopDistrict(JNIEnv *env, jobject self, jlong addr, jobject topDistrict) {
    return nothing_found(addr);
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_getDistrictInfoById(JNIEnv *env, jobject self, jlong addr, jint districtId, jobject district) {
    return nothing_found(addr);
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_getDistrictInfoByPoint(JNIEnv *env, jobject self, jlong addr, jobject input, jobject district) {
    return nothing_found(addr);
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_getNearestPoiByPoint(JNIEnv *env, jobject self, jlong addr, jobject input, jobject poi) {
    return nothing_found(addr);
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_searchByKeyInRouteWithPager(JNIEnv *env, jobject self, jlong addr, jobject input, jobject searchResult, jobject poiList) {
    return nothing_found(addr);
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_searchByNameWithPager(JNIEnv *env, jobject self, jlong addr, jobject input, jobject poiList) {
    return nothing_found(addr);
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_searchByCircle(JNIEnv *env, jobject self, jlong addr, jobject input, jobject poiList) {
    return nothing_found(addr);
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_searchByCircleWithPager(JNIEnv *env, jobject self, jlong addr, jobject input, jobject poiList) {
    return nothing_found(addr);
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_updatePoiCache(JNIEnv *env, jobject self, jlong addr, jobject input) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_updatePoiCacheWithList(JNIEnv *env, jobject self, jlong addr, jobject poiList) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_navisdk_jni_nativeif_JNISearchInterface_updateBkgCache(JNIEnv *env, jobject self, jlong addr, jobject inputList, jint type, jint enSource, jint focus) {
    return 0;
}
