/*
 * Exposes the native offline-data engine to Kotlin. Each public method checks the engine address
 * held by the JniInterface base class. When that address is nonzero, the method forwards its
 * arguments unchanged to a private external function of the same name whose first parameter is
 * that address. The class keeps no state beyond the inherited address, so the only ordering rule
 * is that a nonzero address must be supplied at construction before any call reaches native code.
 * With an address of zero, every call does nothing and returns -1 for Int results or false for
 * Boolean results.
 */
package com.baidu.navisdk.jni.nativeif

import android.os.Bundle

/**
 * The constructor argument goes straight to JniInterface. Every wrapper below reads jniEngineAddr
 * back from there on each call, because this class declares no field of its own.
 */
class JNIOfflineDataInterface(jniEngineAddr: Long) : JniInterface(jniEngineAddr) {

    /**
     * 检查离线地图更新状态
     */
    private external fun checkVer(controlAddr: Long, nDistrictID: IntArray, nCount: IntArray): Int

    /**
     * 检查是否需要细分等级离线地图升级
     *
     * @return true : 需要升级
     * false: 不需要升级
     */
    private external fun checkNewVer(controlAddr: Long, upStatusBundle: Bundle, districtID: IntArray): Boolean

    /**
     * 更新指定省的离线数据
     */
    private external fun updateData(controlAddr: Long, provinceId: Int): Int

    /**
     * 获取离线地图已更新数据信息
     */
    private external fun getUpdatedInfo(controlAddr: Long, provinceId: Int, bundle: Bundle): Boolean
    /**
     * 获取离线地图已下载数据信息
     */
    private external fun getItemTable(controlAddr: Long, status: Int, list: Array<Bundle>): Int

    /**
     * Native counterpart of getItemTable with the same parameter shape. It is reached only through
     * the getI18nItemTable wrapper, which passes status and list exactly as given.
     */
    private external fun getI18nItemTable(controlAddr: Long, status: Int, list: Array<Bundle>): Int

    /**
     * 获取离线地图文件的districtid
     */
    private external fun getProvinceMapFileId(controlAddr: Long, provinceId: Int, districtID: IntArray, count: IntArray): Int

    /**
     * 下载指定省的离线数据
     */
    private external fun downloadData(controlAddr: Long, provinceId: Int): Int

    /**
     * 下载app引擎数据
     */
    private external fun downLoadAppData(controlAddr: Long): Int

    /**
     * 暂停下载app引擎数据
     */
    private external fun pauseAppDataDownLoad(controlAddr: Long): Int

    /**
     * 删除app引擎数据文件
     */
    private external fun removeAppData(controlAddr: Long): Int

    /**
     * 发起指定省的数据下载请求
     */
    private external fun downloadDataRequest(controlAddr: Long, provinceId: Int): Int
    /**
     * 取消指定省的数据更新
     */
    private external fun cancelUpdateData(controlAddr: Long, provinceId: Int): Int

    /**
     * 复制该省对应的离线地图数据
     */
    private external fun copyProvinceMapData (controlAddr: Long, provinceId: Int): Boolean

    /**
     * 下载城市离线地图
     */
    private external fun downLoadCityMapData (controlAddr: Long, provinceId: Int): Int

    /**
     * 重命名该省的离线地图文件
     */
    private external fun renameProvinceData (controlAddr: Long, provinceId: Int): Boolean

    /**
     * 暂停下载指定省的数据
     */
    private external fun suspendDownloadData(controlAddr: Long, provinceId: Int): Int

    /**
     * 删除离线地图数据
     */
    private external fun removeDownloadData(controlAddr: Long, provinceId: Int): Int

    /**
     * 判断城市级别的语音包是否需要更新
     *
     * @return 是否需要更新 true:更新 false:不更新
     */
    private external fun checkCitySpeakDataDownload(controlAddr: Long, provinceId: Int, cityId: Int): Boolean

    /**
     * 清理升级过程中的数据
     */
    private external fun releaseGlobal(controlAddr: Long): Boolean

    /**
     * Public wrappers and private externals share names, and Kotlin picks the external because the
     * call passes an extra Long first. For example, cancelUpdateData(5) returns -1 at once when
     * the address is 0, and otherwise becomes cancelUpdateData(address, 5).
     */
    fun cancelUpdateData(provinceId: Int):Int {
        if (jniEngineAddr == 0L) {
            return -1
        }
        return cancelUpdateData(jniEngineAddr, provinceId)
    }

    /**
     * Boolean wrappers such as this one report a zero address as false, which reaches the caller
     * the same way as a false returned by native code.
     */
    fun copyProvinceMapData(provinceId: Int) :Boolean {
        if (jniEngineAddr == 0L) {
            return false
        }
        return copyProvinceMapData(jniEngineAddr, provinceId)
    }

    fun downLoadCityMapData(provinceId: Int) :Int {
        if (jniEngineAddr == 0L) {
            return -1
        }
        return downLoadCityMapData(jniEngineAddr, provinceId)
    }

    fun checkCitySpeakDataDownload(provinceId: Int, cityId: Int) :Boolean {
        if (jniEngineAddr == 0L) {
            return false
        }
        return checkCitySpeakDataDownload(jniEngineAddr, provinceId, cityId)
    }

    /**
     * nDistrictID and nCount are passed on as the same array objects, so anything native code
     * writes into them is visible to the caller afterwards. When the address is zero, they are
     * left untouched.
     */
    fun checkVer(nDistrictID: IntArray, nCount: IntArray): Int {
        if (jniEngineAddr == 0L) {
            return -1
        }
        return checkVer(jniEngineAddr, nDistrictID, nCount)
    }

    /**
     * upStatusBundle and districtID are passed by reference in the same way. The Boolean result is
     * the native answer, or false without touching either argument when the address is zero.
     */
    fun checkNewVer(upStatusBundle: Bundle, districtID: IntArray): Boolean {
        if (jniEngineAddr == 0L) {
            return false
        }
        return checkNewVer(jniEngineAddr, upStatusBundle, districtID)
    }

    fun updateData(provinceId: Int): Int {
        if (jniEngineAddr == 0L) {
            return -1
        }
        return updateData(jniEngineAddr, provinceId)
    }

    fun getUpdatedInfo(provinceId: Int, bundle: Bundle): Boolean {
        if (jniEngineAddr == 0L) {
            return false
        }
        return getUpdatedInfo(jniEngineAddr, provinceId, bundle)
    }

    /**
     * list is an Array<Bundle> sized by the caller, so native code cannot change its length.
     * status is forwarded without any range check.
     */
    fun getItemTable(status: Int, list: Array<Bundle>): Int {
        if (jniEngineAddr == 0L) {
            return -1
        }
        return getItemTable(jniEngineAddr, status, list)
    }

    fun getI18nItemTable(status: Int, list: Array<Bundle>): Int {
        if (jniEngineAddr == 0L) {
            return -1
        }
        return getI18nItemTable(jniEngineAddr, status, list)
    }

    /**
     * districtID and count are passed through by reference as in checkVer, and are not read or
     * reset here.
     */
    fun getProvinceMapFileId(provinceId: Int, districtID: IntArray, count: IntArray): Int {
        if (jniEngineAddr == 0L) {
            return -1
        }
        return getProvinceMapFileId(jniEngineAddr, provinceId, districtID, count)
    }

    fun downloadData(provinceId: Int): Int {
        if (jniEngineAddr == 0L) {
            return -1
        }
        return downloadData(jniEngineAddr, provinceId)
    }

    /**
     * The app-data methods take no province and act on the engine as a whole. With address 0 they
     * return -1 without calling native code.
     */
    fun downLoadAppData(): Int {
        if (jniEngineAddr == 0L) {
            return -1
        }
        return downLoadAppData(jniEngineAddr)
    }

    fun pauseAppDataDownLoad(): Int {
        if (jniEngineAddr == 0L) {
            return -1
        }
        return pauseAppDataDownLoad(jniEngineAddr)
    }

    fun removeAppData(): Int {
        if (jniEngineAddr == 0L) {
            return -1
        }
        return removeAppData(jniEngineAddr)
    }

    fun downloadDataRequest(provinceId: Int): Int {
        if (jniEngineAddr == 0L) {
            return -1
        }
        return downloadDataRequest(jniEngineAddr, provinceId)
    }

    fun renameProvinceData(provinceId: Int): Boolean {
        if (jniEngineAddr == 0L) {
            return false
        }
        return renameProvinceData(jniEngineAddr, provinceId)
    }

    fun suspendDownloadData(provinceId: Int): Int {
        if (jniEngineAddr == 0L) {
            return -1
        }
        return suspendDownloadData(jniEngineAddr, provinceId)
    }

    fun removeDownloadData(provinceId: Int): Int {
        if (jniEngineAddr == 0L) {
            return -1
        }
        return removeDownloadData(jniEngineAddr, provinceId)
    }

    /**
     * Like the other wrappers, calling this when the address is zero has no effect and returns
     * false.
     */
    fun releaseGlobal(): Boolean {
        if (jniEngineAddr == 0L) {
            return false
        }
        return releaseGlobal(jniEngineAddr)
    }
}
