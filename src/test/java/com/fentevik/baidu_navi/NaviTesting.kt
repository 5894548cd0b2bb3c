package com.fentevik.baidu_navi

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.impl.BNRouteGuideManagerImpl
import com.baidu.navisdk.adapter.struct.BNaviLocation
import org.junit.Assert.assertEquals
import testsupport.Dart

const val CH = "baidu_navi"
const val EVENTS = "baidu_truck_navigation_event"

/** Calls a plug-in method and expects a reply. */
fun Dart.ok(method: String, args: Any? = null): Any? {
    val r = call(CH, method, args)!!
    assertEquals("reply", r.kind)
    return r.value
}

/** The names of the plug-in's calls to Dart of one method, in order. */
fun Dart.names(method: String) = calls.filter { it.first == CH && it.second.method == method }
    .map { (it.second.arguments as Map<*, *>)["name"] }

@Suppress("UNCHECKED_CAST")
fun Dart.fixes() = events.filter { it.first == EVENTS }.map { it.second as Map<String, String> }

fun route(vararg p: Pair<Double, Double>) = mapOf("list" to p.map { mapOf("latitude" to it.first, "longitude" to it.second) },
    "routePlanConfig" to mapOf("restoreType" to "5", "restoreId" to "r-1"))

/** Plays the navigation SDK reporting a fix to the listener the plug-in set with startNavi. */
fun sdkFix(lat: Double, lng: Double) = (BaiduNaviManagerFactory.getRouteGuideManager() as BNRouteGuideManagerImpl)
    .listener!!.onLocationChange(BNaviLocation(lat, lng, 1f, 1000L, 90f, 2.0, 3f))
