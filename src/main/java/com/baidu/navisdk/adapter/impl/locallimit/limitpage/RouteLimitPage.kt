/*
 * Builds a route-restriction detail page and feeds it with limit data. onCreate wraps an inflated
 * layout in a FrameLayout, reserves the screen band above the list for the map, then
 * parseArguments either looks up limits by the ids it is given or asks LimitManager for the city
 * limit of the selected route. Results reach showLimitData either directly or through
 * MessageCenter LimitEvent, and that method fills the title, the adapter, limitList and the
 * external listener. onResume and onPause attach and detach the map observer that redraws the
 * scale logo, and selectLimit and showAllLimit act on the limitList stored by showLimitData.
 */
package com.baidu.navisdk.adapter.impl.locallimit.limitpage

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.baidunavis.baseline.BNOuterMapViewManager
import com.baidu.navisdk.LogManager
import com.baidu.navisdk.adapter.IBNRouteLimitManager
import com.baidu.navisdk.adapter.impl.locallimit.LimitManager
import com.baidu.navisdk.adapter.impl.locallimit.bean.LimitData
import com.baidu.navisdk.adapter.impl.locallimit.bean.LimitItem
import com.baidu.navisdk.adapter.impl.locallimit.limitpage.adapter.LimitListAdapter
import com.baidu.navisdk.adapter.impl.locallimit.limitpage.event.LimitEvent
import com.baidu.navisdk.adapter.impl.locallimit.limitpage.event.LimitEventType
import com.baidu.navisdk.adapter.struct.BNLimitInfo
import com.baidu.navisdk.adapter.struct.BNLimitInfoItem
import com.baidu.navisdk.comapi.base.BaseSubject
import com.baidu.navisdk.comapi.mapcontrol.BNMapController
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.message.MessageCenter
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl
import com.baidu.navisdk.logo.BNScaleLevelLogoView
import com.baidu.navisdk.logo.ScaleLogoInfo
import com.baidu.navisdk.ui.util.ColorResolver
import com.baidu.navisdk.util.common.LogModule
import com.baidu.nplatform.comapi.map.MapLevelScale
import kotlin.math.ceil

class RouteLimitPage : IBNRouteLimitManager {

    companion object {
        /**
         * Log calls append text directly to this tag with no separator.
         */
        private const val TAG = "IBNRouteLimitManager"
    }

    /**
     * Created and owned by onCreate; onDestroy detaches it from its parent and sets it to null.
     */
    private var rootView: ViewGroup? = null
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var closeButton: View? = null
    private var logoView: BNScaleLevelLogoView? = null
    private var locationView: ImageView? = null

    private var adapter: LimitListAdapter? = null
    /**
     * Rows from the most recent non-null showLimitData call; selectLimit indexes into it.
     */
    private var limitList: List<LimitItem>? = null
    private var limitInfoListener: IBNRouteLimitManager.LimitInfoListener? = null
    /**
     * Page title from the arguments, used instead of the data title whenever it is non-empty.
     */
    private var titleOverride: String? = null

    /**
     * Returns null without a context. Views are built before parseArguments because loading writes
     * into the adapter and title view.
     */
    override fun onCreate(context: Context?, arguments: Bundle?): View? {
        LogManager.getInstance().log(TAG + "onCreate")

        context ?: return null

        rootView =
            FrameLayout(context).apply {
                // The comparison with false means null arguments or a missing key still add the
                // view. Only an explicit false skips it, which leaves every view field null so
                // later safe calls do nothing.
                if (arguments?.getBoolean("route_limit_page_need_view", true) != false) {
                    addView(createView(context))
                }
            }
        // The list has not been laid out yet, so its height is 0 here and the 250dp dimension is
        // used as the bottom margin.
        updateMapRect()

        parseArguments(arguments)
        return rootView
    }

    override fun onDestroy() {
        LogManager.getInstance().log(TAG + "onDestroy")

        // Unregistering first keeps a late LimitEvent from writing into views that are being torn
        // down. The map observer is removed only in onPause.
        MessageCenter.getInstance().unregisterListener(messageListener)
        rootView?.removeAllViews()
        rootView?.parent?.let {
            (it as ViewGroup).removeView(rootView)
        }
        rootView = null
        limitList = null
    }

    override fun onPause() {
        LogManager.getInstance().log(TAG + "onPause")
        BNMapController.getInstance().deleteObserver(mapObserver)
    }

    override fun onResume() {
        LogManager.getInstance().log(TAG + "onResume")
        BNMapController.getInstance().addObserver(mapObserver)
    }

    /**
     * An index outside limitList, or no data yet, logs an error when OPEN_SDK logging is on and
     * draws nothing.
     */
    override fun selectLimit(index: Int) {
        LogManager.getInstance().log(TAG + "selectLimitRect")
        val limit = limitList?.getOrNull(index)
        if (limit != null) {
            LimitManager.getInstance().showLimitOnMap(1, limit)
        } else {
            if (LogModule.OPEN_SDK.isEnabled()) {
                LogModule.OPEN_SDK.e(TAG + "selectLimit: error")
            }
        }
    }

    /**
     * The listener is notified only by later showLimitData calls; data already shown is not
     * replayed.
     */
    override fun setLimitDataListener(listener: IBNRouteLimitManager.LimitInfoListener) {
        LogManager.getInstance().log(TAG + "setLimitDataListener")
        this.limitInfoListener = listener
    }

    /**
     * Passes the whole stored list, which is still null before any data has been shown.
     */
    override fun showAllLimit() {
        LimitManager.getInstance().showLimitOnMap(1, limitList)
    }

    /**
     * Registered in parseArguments for LimitEvent, so results of requestCityLimit arrive here and
     * are passed to showLimitData.
     */
    private val messageListener =
        object : MessageCenter.MessageListener {
            override fun onEvent(event: Any?) {
                if (event is LimitEvent) {
                    this@RouteLimitPage.showLimitData(event.limitData)
                }
            }
        }

    /**
     * The numeric type and event ids are matched as they stand. Events of type 2 also force the
     * logo to level 2, while selecting a list row sets level 1.
     */
    private val mapObserver: BNMapObserver =
        object : BNMapObserver() {
            override fun update(observable: BaseSubject?, type: Int, eventID: Int, arg: Any?) {
                when (type) {
                    1 -> {
                        if (eventID == 257 || eventID == 274) {
                            this@RouteLimitPage.updateScaleLogo()
                        }
                    }
                    2 -> {
                        when (eventID) {
                            513, 514, 516, 518, 520, 521 -> {
                                this@RouteLimitPage.updateScaleLogo()
                                this@RouteLimitPage.logoView?.setLevel(2)
                            }
                        }
                    }
                }
            }
        }

    /**
     * The visible map area is the full screen minus a bottom band as tall as the list. For
     * example, on a 1080x1920 screen with a 600px list, the rect is (0, 0, 1080, 1320).
     */
    private fun updateMapRect() {
        val margin = Rect()
        margin.left = 0
        margin.top = 0
        margin.right = 0
        recyclerView?.apply {
            if (this.height == 0) {
                margin.bottom = ColorResolver.getDimension(R.dimen.navi_dimens_250dp)
            } else {
                margin.bottom = this.height
            }
        }
        BNMapController.getInstance().setMapShowScreenRect(
            margin.left,
            margin.top,
            BNOuterMapViewManager.getInstance().getGLSurfaceView().controller.getScreenWidth() - margin.right,
            BNOuterMapViewManager.getInstance().getGLSurfaceView().controller.getScreenHeight() - margin.bottom
        )
        // Called after the new rect is set, on every update.
        BNMapController.getInstance().resetRouteDetailIndex()
    }

    /**
     * Bar length is the scale distance for the zoom level divided by getZoomUnitsInMeter, rounded
     * up. For example, a distance of 500 with 0.5 units gives a bar of 1000.
     */
    private fun updateScaleLogo() {
        val screenWidth = BNMapController.getInstance().getScreenWidth()
        var currentLevel = BNMapController.getInstance().getZoomLevel()
        val zoomUnitsInMeter = BNMapController.getInstance().getZoomUnitsInMeter()
        var mapScaleInMeter = MapLevelScale.getScaleDistance(currentLevel)
        var barLength = ceil(mapScaleInMeter / zoomUnitsInMeter).toInt()
        // Zoom in until the scale bar fits in half the screen width
        while (barLength > screenWidth / 2 && currentLevel in 4..21) {
            currentLevel++
            mapScaleInMeter = MapLevelScale.getScaleDistance(currentLevel)
            barLength = ceil(mapScaleInMeter / zoomUnitsInMeter).toInt()
        }
        // Distances of 1000 or more are divided by 1000 and given the kilometre suffix. For
        // example, 2000 shows 2000/1000 followed by the kilometre string.
        val distanceText: String = if (mapScaleInMeter >= 1000) {
            (mapScaleInMeter / 1000).toString() + ColorResolver.getString(R.string.nsdk_string_rg_kilometer)
        } else {
            mapScaleInMeter.toString() + ColorResolver.getString(R.string.nsdk_string_rg_meter)
        }
        val scaleLogoInfo = ScaleLogoInfo()
        scaleLogoInfo.setText(distanceText)
        scaleLogoInfo.setWidth(barLength)
        logoView?.setScaleInfo(scaleLogoInfo)
    }

    /**
     * Wires the adapter, scroll and location-button listeners to the views found in the inflated
     * layout.
     */
    private fun createView(context: Context): View {
        val view =
            ColorResolver.inflate(
                context,
                R.layout.nsdk_route_limit_detail_page
            )
        titleView = view.findViewById(R.id.limit_detail_title)
        recyclerView = view.findViewById(R.id.limit_detail_rv)

        adapter =
            LimitListAdapter(context).apply {
                setListener(
                    object : LimitListAdapter.SelectListener {
                        override fun select(position: Int) {
                            // A negative position leaves the logo level unchanged.
                            if (position >= 0) {
                                this@RouteLimitPage.logoView?.setLevel(1)
                            }
                        }
                    }
                )
            }
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@RouteLimitPage.adapter
        }
        closeButton = view.findViewById(R.id.limit_detail_close)
        logoView = view.findViewById(R.id.limit_detail_logo)
        logoView?.ensureInflated()
        locationView = view.findViewById(R.id.limit_detail_location)
        recyclerView?.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Only when scrolling settles does the first visible row become the selected
                    // item. For example, stopping with row 3 at the top selects 3.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val lm =
                            this@RouteLimitPage.recyclerView?.layoutManager as LinearLayoutManager
                        val firstVisibleItemPosition = lm.findFirstVisibleItemPosition()
                        this@RouteLimitPage.adapter
                            ?.selectItem(firstVisibleItemPosition)
                    }
                }
            }
        )
        locationView?.setOnClickListener(View.OnClickListener {
            this@RouteLimitPage.adapter?.selectItem()
        })
        return view
    }

    /**
     * Shows the loading state, then picks a city: the one for the currently selected route if
     * LimitManager has data for it, otherwise the first city in the city list. With neither, the
     * empty state is shown at once. A request's result comes back through messageListener.
     */
    private fun loadLimitData() {
        val cityList = LimitManager.getInstance().getCityList()
        adapter?.setState(LimitListAdapter.LoadState.LOADING)
        val routeIdx = JNIGuidanceControl.getInstance().getSelectRouteIdx()
        val limitData = LimitManager.getInstance().getLimitDataByRoute(routeIdx)
        if (limitData != null) {
            LimitManager.getInstance().requestCityLimit("" + limitData.cityId)
        } else {
            val city = cityList?.getOrNull(0)
            if (city != null) {
                LimitManager.getInstance().requestCityLimit("" + city.cityId)
            } else {
                showLimitData(null)
            }
        }
    }

    private fun parseArguments(arguments: Bundle?) {
        // Registration comes before any request below, so a LimitEvent produced by that request
        // can reach showLimitData.
        MessageCenter.getInstance().registerListener(messageListener, LimitEventType::class.java, LimitEvent::class.java)
        arguments?.getString("route_limit_page_title")?.let {
            titleOverride = it
        }

        // With explicit ids, data is looked up and shown right away and no city request is made.
        val showIds = arguments?.getString("route_limit_page_show_ids")
        if (showIds != null) {
            adapter?.setState(LimitListAdapter.LoadState.LOADING)
            val limitData = LimitManager.getInstance().getLimitDataByIds(showIds)
            showLimitData(limitData)
        } else {
            loadLimitData()
        }
    }

    /**
     * A null result switches the adapter to EMPTY and sends null to the listener, while limitList
     * keeps its previous rows. Otherwise the title, adapter rows, limitList and the listener are
     * updated together.
     */
    private fun showLimitData(limitData: LimitData?) {
        if (limitData != null) {
            if (LogModule.OPEN_SDK.isEnabled()) {
                LogModule.OPEN_SDK.e(TAG + "limitDataEvent limitation is:" + limitData.mLimitation)
            }
            // An empty override counts as absent, so the data title is used.
            if (!titleOverride.isNullOrEmpty()) {
                titleView?.text = titleOverride
            } else {
                titleView?.text = limitData.title
            }
            adapter?.setItems(limitData.mLimitation)
            limitList = limitData.mLimitation
            limitInfoListener?.let {
                val items = ArrayList<BNLimitInfoItem>()
                // Rows without a policy are skipped. For example, three rows where the second has
                // no policy give two listener items, so listener positions can differ from the
                // list indexes that selectLimit uses.
                limitData.mLimitation?.forEach {
                    val item =
                        it.policy?.run {
                            BNLimitInfoItem().apply {
                                mArea = this@run.area
                                mDate = this@run.date
                                mRule = this@run.rule
                                mId = this@run.id
                            }
                        }
                    if (item != null) {
                        items.add(item)
                    }
                }
                val limitInfo =
                    BNLimitInfo().apply {
                        title = limitData.title
                        limits = items
                    }
                it.onLimitInfoChange(limitInfo)
            }
        } else {
            adapter?.setState(LimitListAdapter.LoadState.EMPTY)
            limitInfoListener?.onLimitInfoChange(null)
        }
    }
}
