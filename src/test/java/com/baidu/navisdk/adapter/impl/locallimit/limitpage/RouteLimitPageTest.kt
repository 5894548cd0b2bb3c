/*
 * Drives the route limit page and its list adapter under Robolectric, using a limit file for two
 * cities written to a temporary path and named through a system property. Each test opens a page
 * through open, which registers a listener that appends each reported limit info to infos, creates
 * the view, sets it as the activity content and runs the main looper. Assertions then read the
 * view tree, the infos list, and the map selection and focus kept by the LimitManager singleton.
 * The route index, screen size and zoom live in shared singletons, so reset puts them back after
 * each test.
 */
package com.baidu.navisdk.adapter.impl.locallimit.limitpage

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.navisdk.adapter.IBNRouteLimitManager
import com.baidu.navisdk.adapter.impl.locallimit.LimitManager
import com.baidu.navisdk.adapter.impl.locallimit.limitpage.adapter.LimitListAdapter
import com.baidu.navisdk.adapter.impl.locallimit.limitpage.event.LimitEvent
import com.baidu.navisdk.adapter.struct.BNLimitInfo
import com.baidu.navisdk.comapi.mapcontrol.BNMapController
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.message.MessageCenter
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouteLimitPageTest {
    /**
     * A new activity is made for each test instance and is driven through setup to the resumed
     * state, so views can be attached to it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * City 131 is tied to route 0 and has three limits, of which only bj2 carries no policy; city
     * 289 is tied to route 1 and has one limit. Tests rewrite this file to try empty data, and the
     * new content shows up on the next open.
     */
    private val data = File.createTempFile("limits", ".json").apply {
        deleteOnExit()
        writeText("""{"cities":[
          {"cityId":"131","name":"北京","title":"北京货车限行","routes":[0],"limits":[
            {"id":"bj1","title":"五环内","time":"6:00-23:00","rules":"禁行","area":"五环路以内","policy":{"area":"五环","date":"每日","rule":"禁行"}},
            {"id":"bj2","title":"长安街","time":"全天","rules":"禁行","area":"长安街"},
            {"id":"bj3","title":"六环","time":"7:00-9:00","rules":"限行","area":"六环路","policy":{"area":"六环","date":"工作日","rule":"限行"}}]},
          {"cityId":"289","name":"上海","title":"上海货车限行","routes":[1],"limits":[
            {"id":"sh1","title":"内环","time":"7:00-20:00","rules":"禁行","area":"内环以内","policy":{"area":"内环","date":"每日","rule":"禁行"}}]}]}""")
        // Inside apply, path is the temp file's own path; the page loads its limits from whatever
        // this property names.
        System.setProperty("navisdk.limit.data", path)
    }
    /**
     * Collects each listener callback in order, nulls included, across all pages opened within one
     * test.
     */
    private val infos = mutableListOf<BNLimitInfo?>()

    /**
     * The selected route, screen size and zoom are held by singletons that outlive a test, so each
     * is set back here to keep one test's values out of the next.
     */
    @After fun reset() {
        JNIGuidanceControl.getInstance().setSelectRouteIdx(-1)
        BNMapController.getInstance().setScreenSize(-1, -1)
        BNMapController.getInstance().setZoomLevel(18)
    }

    /**
     * Advances the paused main looper by 50 ms and runs each task due in that span; posted layout
     * and selection work needs this before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))

    /**
     * The listener is registered before onCreate so that the info reported during loading is
     * captured. The returned root is the page's own view, cast to ViewGroup.
     */
    private fun open(args: Bundle? = null): Pair<RouteLimitPage, ViewGroup> {
        val page = RouteLimitPage()
        page.setLimitDataListener(object : IBNRouteLimitManager.LimitInfoListener {
            override fun onLimitInfoChange(info: BNLimitInfo?) { infos += info }
        })
        val root = page.onCreate(activity, args) as ViewGroup
        activity.setContentView(root)
        idle()
        return page to root
    }

    private fun ViewGroup.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Only the rows the RecyclerView has laid out are returned, which means its attached children
     * and not every item.
     */
    private fun ViewGroup.rows() = findViewById<RecyclerView>(R.id.limit_detail_rv).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    private fun ViewGroup.mapLogoShown() = findViewById<View>(R.id.bnav_rg_baidu_map_logo).visibility == View.VISIBLE

    /**
     * The requested ids decide which rows appear, while the listener receives only limits that
     * carry a policy, with the area taken from that policy: of bj1 and bj2, only bj1 qualifies.
     */
    @Test fun showsTheRequestedIdsAtOnceAndSelectsThemOnTheMap() {
        BNMapController.getInstance().setScreenSize(720, 1280)
        val (page, root) = open(Bundle().apply {
            putString("route_limit_page_show_ids", "bj1,bj2")
            putString("route_limit_page_title", "我的限行")
        })
        // With a 720x1280 screen, the map area is expected to end 250 px above the bottom, at
        // 1030.
        assertEquals(1280 - 250, BNMapController.getInstance().getMapShowScreenRect().bottom)
        assertEquals("我的限行", root.text(R.id.limit_detail_title))
        // single() also proves that the page reported exactly once while opening.
        assertEquals("北京货车限行", infos.single()!!.title)
        assertEquals(listOf("bj1" to "五环"), infos.single()!!.limits.map { it.mId to it.mArea })
        val rows = root.rows()
        assertEquals(listOf("五环内", "长安街"), rows.map { (it as ViewGroup).text(R.id.limit_detail_item_title) })
        // The divider of the last row is hidden.
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.limit_detail_item_line).visibility)

        // selectLimit replaces what the map shows with the one chosen row.
        page.selectLimit(1)
        assertEquals("长安街", LimitManager.getInstance().getShownOnMap(1).single().detail.title)
        page.selectLimit(5) // out of range: nothing shown anew
        assertEquals("长安街", LimitManager.getInstance().getShownOnMap(1).single().detail.title)
        // showAllLimit puts every listed row back on the map, which here is two.
        page.showAllLimit()
        assertEquals(2, LimitManager.getInstance().getShownOnMap(1).size)

        // Clicking a row focuses it and shows the map logo. Its highlight colour is applied only
        // after the looper runs.
        rows[1].performClick()
        assertEquals("长安街", LimitManager.getInstance().getFocused(1).detail.title)
        assertEquals(true, root.mapLogoShown())
        idle()
        assertEquals(Color.parseColor("#F4F4F4"), (root.rows()[1].background as ColorDrawable).color)
    }

    /**
     * The page loads the city whose routes list holds the selected route index. An index that
     * matches no city, such as 7, falls back to the first city, and a file with no cities yields a
     * null info.
     */
    @Test fun loadsTheRouteCityElseTheFirstCityElseNothing() {
        JNIGuidanceControl.getInstance().setSelectRouteIdx(1)
        val (_, byRoute) = open()
        assertEquals("上海货车限行", byRoute.text(R.id.limit_detail_title))
        JNIGuidanceControl.getInstance().setSelectRouteIdx(7)
        val (_, first) = open()
        assertEquals("北京货车限行", first.text(R.id.limit_detail_title))
        // bj2 is left out because it has no policy.
        assertEquals(listOf("bj1", "bj3"), infos.last()!!.limits.map { it.mId })

        data.writeText("""{"cities":[]}""")
        val (_, empty) = open()
        assertNull(infos.last())
        // With no data, the list shows a single state row tagged empty.
        assertEquals("empty", (empty.rows().single() as ViewGroup).text(R.id.limit_state_tag))

        data.writeText("""{"cities":[{"cityId":"1","limits":[]}]}""")
        // With route_limit_page_need_view set to false, the returned root gets no children, yet
        // the listener still hears of the city, with zero limits.
        val (page, noView) = open(Bundle().apply { putBoolean("route_limit_page_need_view", false) })
        assertEquals(0, noView.childCount)
        assertEquals(0, infos.last()!!.limits.size)
        page.onDestroy()
    }

    /**
     * Scale updates follow map observer events only between onResume and onPause.
     */
    @Test fun mapEventsUpdateTheScaleWhileResumed() {
        val map = BNMapController.getInstance()
        map.setScreenSize(720, 1280)
        map.setZoomLevel(14) // 16 m a pixel
        val (page, root) = open(Bundle().apply { putString("route_limit_page_show_ids", "bj1") })
        page.onResume()
        map.notifyObservers(2, 520, null)
        assertEquals("1公里", root.text(R.id.bnav_rg_scale_title))
        // 1000 / 16 is 62.5, which gives a bar of 63 px, and the view adds 4 to any width, just as
        // a width of 50 becomes 54 in BNScaleLevelLogoViewTest.
        assertEquals(63 + 4, root.findViewById<TextView>(R.id.bnav_rg_scale_indicator).minWidth) // the bar: 1000 m / 16 m a px
        // Before any row is clicked, the scale is shown and the logo is not.
        assertEquals(false, root.mapLogoShown())

        // Selecting and clicking row 0 switches to the map logo, and the logo stays through the
        // next scale change.
        page.selectLimit(0); root.rows()[0].performClick()
        assertEquals(true, root.mapLogoShown())
        map.setScreenSize(100, 1280) // 1 km is 63 px, more than half the screen: the next level's 500 m fits
        map.notifyObservers(1, 257, null)
        assertEquals("500米", root.text(R.id.bnav_rg_scale_title))
        assertEquals(true, root.mapLogoShown())

        // After onPause the page no longer reacts: the wide screen that gave 1公里 before now leaves
        // the label at 500米.
        page.onPause()
        map.setScreenSize(720, 1280)
        map.notifyObservers(2, 520, null)
        assertEquals("500米", root.text(R.id.bnav_rg_scale_title))
    }

    /**
     * smoothScrollToPosition animates over many frames, and a hundred 50 ms steps give it five
     * seconds of looper time to settle.
     */
    @Test fun aScrollThatStopsSelectsTheFirstVisibleRow() {
        val (_, root) = open(Bundle().apply { putString("route_limit_page_show_ids", "bj1,bj2,bj3,sh1") })
        val rv = root.findViewById<RecyclerView>(R.id.limit_detail_rv)
        rv.smoothScrollToPosition(3)
        repeat(100) { idle() }
        val first = (rv.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition()
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, rv.scrollState)
        // Once the scroll stops, the first visible row becomes the focused limit; the titles
        // follow the order of the requested ids.
        assertTrue(first > 0)
        assertEquals(listOf("五环内", "长安街", "六环", "内环")[first], LimitManager.getInstance().getFocused(1).detail.title)
    }

    /**
     * After onDestroy the root is removed from the activity and emptied. A LimitEvent posted on
     * the MessageCenter then no longer reaches the listener, so infos keeps only the report from
     * opening.
     */
    @Test fun destroyLetsGoOfTheViewAndTheEvents() {
        val (page, root) = open(Bundle().apply { putString("route_limit_page_show_ids", "sh1") })
        page.onDestroy()
        assertNull(root.parent)
        assertEquals(0, root.childCount)
        MessageCenter.getInstance().post(LimitEvent(null))
        idle()
        assertEquals(1, infos.size)
    }

    /**
     * Tests the adapter on its own, outside a page: each load state shows one row tagged with its
     * name, and selections are passed to the SelectListener.
     */
    @Test fun listAdapterShowsStatesAndReportsSelections() {
        val rv = RecyclerView(activity)
        activity.setContentView(rv)
        val selected = mutableListOf<Int>()
        val adapter = LimitListAdapter(activity).apply {
            setListener(object : LimitListAdapter.SelectListener { override fun select(position: Int) { selected += position } })
        }
        rv.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
        rv.adapter = adapter
        for ((state, tag) in listOf(LimitListAdapter.LoadState.LOADING to "loading",
                LimitListAdapter.LoadState.EMPTY to "empty", LimitListAdapter.LoadState.ERROR to "error")) {
            adapter.setState(state); idle()
            assertEquals(tag, (rv.getChildAt(0) as ViewGroup).text(R.id.limit_state_tag))
        }
        // There are three items: bj1, bj3 and sh1.
        val items = LimitManager.getInstance().getLimitDataByIds("bj1,bj3,sh1")!!.mLimitation
        adapter.setItems(items) // selects row 0
        adapter.selectItem(2)
        // Index 3 is past the three items and is reported as -1, and the focus stays on sh1, which
        // index 2 selected.
        adapter.selectItem(3)
        assertEquals(listOf(0, 2, -1), selected)
        assertEquals("内环", LimitManager.getInstance().getFocused(1).detail.title)
    }
}
