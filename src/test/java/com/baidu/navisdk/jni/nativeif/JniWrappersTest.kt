/*
 * Calls every offline-data and search wrapper method for two addresses. With 0, each call must
 * answer without native code; with a non-zero address, each call reaches an engine whose state is
 * kept per address, across wrapper instances. calls builds both wrappers on one address and
 * gathers the 39 answers in a fixed order, which the expected lists mirror.
 */
package com.baidu.navisdk.jni.nativeif

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JniWrappersTest {
    /** Every wrapper call, with what it answered. */
    private fun calls(addr: Long): List<Any> {
        val o = JNIOfflineDataInterface(addr)
        val s = JNISearchInterface(addr)
        val b = Bundle()
        val l = arrayListOf<Bundle>()
        return listOf(
            o.checkVer(IntArray(1), IntArray(1)), o.checkNewVer(b, IntArray(1)), o.updateData(1), o.getUpdatedInfo(1, b),
            o.getItemTable(0, arrayOf(b)), o.getI18nItemTable(0, arrayOf(b)), o.getProvinceMapFileId(1, IntArray(1), IntArray(1)),
            o.downloadData(1), o.downLoadAppData(), o.pauseAppDataDownLoad(), o.removeAppData(), o.downloadDataRequest(1),
            o.cancelUpdateData(1), o.copyProvinceMapData(1), o.downLoadCityMapData(1), o.renameProvinceData(1),
            o.suspendDownloadData(1), o.removeDownloadData(1), o.checkCitySpeakDataDownload(1, 2), o.releaseGlobal(),
            s.clearPoiCache(), s.clearBkgCache(), s.clearFavPoiCache(), s.setNetMode(1), s.getNetMode(), s.getNetModeOfLastResult(),
            s.getChildDistrict(1, l), s.getParentDistrict(1, b), s.getTopDistrict(b), s.getDistrictInfoById(1, b),
            s.getDistrictInfoByPoint(null, b), s.getNearestPoiByPoint(null, b), s.searchByKeyInRouteWithPager(b, b, l),
            s.searchByNameWithPager(b, l), s.searchByCircle(b, l), s.searchByCircleWithPager(b, l), s.updatePoiCache(b),
            s.updatePoiCacheWithList(l), s.updateBkgCache(l, 0, 0, 0))
    }

    /**
     * Address 0 gives false for each Boolean method and -1 for every other one.
     */
    @Test fun withoutAnEngineEveryCallAnswersWithoutNativeCode() {
        val answers = calls(0L)
        assertEquals(39, answers.size)
        answers.forEach { assertEquals(if (it is Boolean) false else -1, it) }
    }

    @Test fun withAnEngineEachCallReachesTheEmptyNativeEngine() {
        val answers = calls(0x1000L)
        // the empty engine: nothing found or pending (0, false), releasing done (true), net mode 1 as set
        val expected = listOf<Any>(0, false, 0, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, 0, false, 0, 0, false, true,
            0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        assertEquals(expected, answers)

        // the address goes first: each engine keeps its own net mode; a search runs in it
        val count = intArrayOf(7)
        // checkVer writes its count through the array, so the 7 placed there is overwritten with
        // 0.
        assertEquals(0, JNIOfflineDataInterface(0x2000L).checkVer(IntArray(1), count))
        assertEquals(0, count[0])
        val a = JNISearchInterface(0x2000L)
        a.setNetMode(2)
        assertEquals(2, a.getNetMode())
        // Before any search, the last-result net mode is 0; the circle search then records the
        // engine's current mode, 2.
        assertEquals(0, a.getNetModeOfLastResult())
        a.searchByCircle(Bundle(), arrayListOf())
        assertEquals(2, a.getNetModeOfLastResult())
        // The 0x1000 engine still holds the mode 1 that calls set earlier in this test, untouched
        // by the change made on the other address.
        assertEquals(1, JNISearchInterface(0x1000L).getNetMode())
    }
}
