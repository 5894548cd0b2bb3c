/*
 * Bridges POI search, district lookup and search-cache maintenance to a native engine. Each public
 * method guards on the engine address inherited from JniInterface and returns -1 when it is zero.
 * Otherwise it calls the private external overload of the same name with that address prepended.
 * Results come back two ways: the Int code returned by native code, and the caller-owned Bundle or
 * ArrayList objects, which are forwarded as the same references. No state lives here beyond the
 * inherited address.
 */
package com.baidu.navisdk.jni.nativeif

import android.os.Bundle

import java.util.ArrayList

/**
 * Every public wrapper in this class returns Int, so the zero-address case is -1 throughout.
 */
class JNISearchInterface(jniEngineAddr: Long) : JniInterface(jniEngineAddr) {

    /**
     * 功能描述: 清除引擎内部Poi缓存
     */
    private external fun clearPoiCache(controlAddr: Long): Int
    /**
     * 功能描述: 清除引擎内部背景检索Poi缓存
     */
    private external fun clearBkgCache(controlAddr: Long): Int

    /**
     * 功能描述:清除引擎内部多点检索缓存
     */
    private external fun clearFavPoiCache(controlAddr: Long): Int

    /**
     * 设置检索服务器网络模式
     */
    private external fun setNetMode(controlAddr: Long, netMode: Int): Int

    /**
     * 获取检索服务器的网络模式
     */
    private external fun getNetMode(controlAddr: Long): Int

    /**
     * 获取最近一次检索数据来源
     */
    private external fun getNetModeOfLastResult(controlAddr: Long): Int

    /**
     * 获取当前节点的全部子区域
     */
    private external fun getChildDistrict(controlAddr: Long, parentDistrictId: Int, childDistrictList: ArrayList<Bundle>): Int

    /**
     * 获取当前节点的父区域
     */
    private external fun getParentDistrict(controlAddr: Long, childDistrictId: Int, parentDistrict: Bundle): Int

    /**
     * 获取顶级区域
     */
    private external fun getTopDistrict(controlAddr: Long, topDistrict: Bundle): Int

    /**
     * 根据区域id获取行政区信息
     */
    private external fun getDistrictInfoById(controlAddr: Long, districtId: Int, district: Bundle): Int

    /**
     * 获取坐标对应的行政区信息
     */
    private external fun getDistrictInfoByPoint(controlAddr: Long, input: Bundle?, district: Bundle): Int

    /**
     * 功能描述: 根据输入的点获取最近的Poi
     */
    private external fun getNearestPoiByPoint(controlAddr: Long, input: Bundle?, poi: Bundle): Int

    /**
     * 功能描述: 沿途关键词分页检索
     */
    private external fun searchByKeyInRouteWithPager(controlAddr: Long, input: Bundle
    , searchResult: Bundle, poiList: ArrayList<Bundle>): Int

    /**
     * 根据名字本地检索
     */
    private external fun searchByNameWithPager(controlAddr: Long, input: Bundle, poiList: ArrayList<Bundle>): Int

    /**
     * 圆形区域本地检索
     */
    private external fun searchByCircle(controlAddr: Long, input: Bundle, poiList: ArrayList<Bundle>): Int

    /**
     * 圆形区域分页本地检索
     */
    private external fun searchByCircleWithPager(controlAddr: Long, input: Bundle, poiList: ArrayList<Bundle>): Int

    /**
     * 多点检索缓存
     */
    private external fun updatePoiCache(controlAddr: Long, input: Bundle): Int

    /**
     * 批量更新多点检索缓存
     */
    private external fun updatePoiCacheWithList(controlAddr: Long, poiList: ArrayList<Bundle>): Int

    /**
     * 功能描述：更新底图背景化搜索Poi缓存
     */
    private external fun updateBkgCache(
        controlAddr: Long,
        inputList: ArrayList<Bundle>,
        type: Int,
        enSource: Int,
        focus: Int
    ): Int

    /**
     * The if has no braces, so only return -1 is guarded, and the native call runs whenever the
     * address is nonzero. The cache-clearing calls take nothing but the address.
     */
    fun clearPoiCache(): Int {
        if (jniEngineAddr == 0L)
            return -1
        return clearPoiCache(jniEngineAddr)
    }

    fun clearBkgCache(): Int {
        if (jniEngineAddr == 0L)
            return -1
        return clearBkgCache(jniEngineAddr)
    }

    fun clearFavPoiCache(): Int {
        if (jniEngineAddr == 0L)
            return -1
        return clearFavPoiCache(jniEngineAddr)
    }

    /**
     * netMode is forwarded as a raw Int with no validation. getNetMode and getNetModeOfLastResult
     * return the native side's value, or -1 instead when the address is zero.
     */
    fun setNetMode(netMode: Int): Int {
        if (jniEngineAddr == 0L)
            return -1
        return setNetMode(jniEngineAddr, netMode)
    }

    fun getNetMode(): Int {
        if (jniEngineAddr == 0L)
            return -1
        return getNetMode(jniEngineAddr)
    }

    fun getNetModeOfLastResult(): Int {
        if (jniEngineAddr == 0L)
            return -1
        return getNetModeOfLastResult(jniEngineAddr)
    }

    /**
     * childDistrictList is the caller's ArrayList passed by reference. The wrapper neither clears
     * it first nor inspects it afterwards, so entries already present stay in the list.
     */
    fun getChildDistrict(parentDistrictId: Int, childDistrictList: ArrayList<Bundle>): Int {
        if (jniEngineAddr == 0L)
            return -1
        return getChildDistrict(jniEngineAddr, parentDistrictId, childDistrictList)
    }

    /**
     * parentDistrict, and topDistrict and district below, are single Bundles the caller creates to
     * receive the result. The wrappers pass each one on without reading it.
     */
    fun getParentDistrict(childDistrictId: Int, parentDistrict: Bundle): Int {
        if (jniEngineAddr == 0L)
            return -1
        return getParentDistrict(jniEngineAddr, childDistrictId, parentDistrict)
    }

    fun getTopDistrict(topDistrict: Bundle): Int {
        if (jniEngineAddr == 0L)
            return -1
        return getTopDistrict(jniEngineAddr, topDistrict)
    }


    fun getDistrictInfoById(districtId: Int, district: Bundle): Int {
        if (jniEngineAddr == 0L)
            return -1
        return getDistrictInfoById(jniEngineAddr, districtId, district)
    }

    /**
     * input is nullable and no null check happens here, so a null input reaches native code as is,
     * and only the address is checked. getNearestPoiByPoint below treats its input the same way.
     */
    fun getDistrictInfoByPoint(input: Bundle?, district: Bundle): Int {
        if (jniEngineAddr == 0L)
            return -1
        return getDistrictInfoByPoint(jniEngineAddr, input, district)
    }

    fun getNearestPoiByPoint(input: Bundle?, poi: Bundle): Int {
        if (jniEngineAddr == 0L)
            return -1
        return getNearestPoiByPoint(jniEngineAddr, input, poi)
    }

    /**
     * This paged route search takes two result holders, searchResult and poiList. Both are
     * forwarded untouched alongside input.
     */
    fun searchByKeyInRouteWithPager(input: Bundle, searchResult: Bundle, poiList: ArrayList<Bundle>): Int {
        if (jniEngineAddr == 0L)
            return -1
        return searchByKeyInRouteWithPager(jniEngineAddr, input, searchResult, poiList)
    }

    fun searchByNameWithPager(input: Bundle, poiList: ArrayList<Bundle>): Int {
        if (jniEngineAddr == 0L)
            return -1
        return searchByNameWithPager(jniEngineAddr, input, poiList)
    }

    /**
     * searchByCircle and searchByCircleWithPager have identical signatures and guards. They differ
     * only in which native function receives the arguments.
     */
    fun searchByCircle(input: Bundle, poiList: ArrayList<Bundle>): Int {
        if (jniEngineAddr == 0L)
            return -1
        return searchByCircle(jniEngineAddr, input, poiList)
    }

    fun searchByCircleWithPager(input: Bundle, poiList: ArrayList<Bundle>): Int {
        if (jniEngineAddr == 0L)
            return -1
        return searchByCircleWithPager(jniEngineAddr, input, poiList)
    }

    fun updatePoiCache(input: Bundle): Int {
        if (jniEngineAddr == 0L)
            return -1
        return updatePoiCache(jniEngineAddr, input)
    }

    /**
     * Batch form of updatePoiCache: the whole list goes to native code in one call rather than one
     * call per Bundle.
     */
    fun updatePoiCacheWithList(poiList: ArrayList<Bundle>): Int {
        if (jniEngineAddr == 0L)
            return -1
        return updatePoiCacheWithList(jniEngineAddr, poiList)
    }

    /**
     * type, enSource and focus are passed as plain Ints with no checking or mapping, and the
     * wrapper gives them no meaning of its own.
     */
    fun updateBkgCache(inputList: ArrayList<Bundle>, type: Int, enSource: Int, focus: Int): Int {
        if (jniEngineAddr == 0L)
            return -1
        return updateBkgCache(jniEngineAddr, inputList, type, enSource, focus)
    }

}
