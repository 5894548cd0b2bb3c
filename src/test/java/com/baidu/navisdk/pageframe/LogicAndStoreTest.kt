/*
 * Exercises the page framework's logic layer and its model stores. A Svc subclass records each
 * lifecycle hook it receives, so the first test can compare the exact order against the calls
 * made, including calls that must be ignored. The other tests check that a logic frame prepares
 * its data before its view and finds models through its context, and that contexts share models
 * only through a common ModelStore. They also check that a PageModelStore makes one attached model
 * per class, and cover the defaults and observers of plain models.
 */
package com.baidu.navisdk.pageframe

import android.app.Activity
import com.baidu.navisdk.framework.data.DataCenter
import com.baidu.navisdk.logicframe.LogicFuncs
import com.baidu.navisdk.pageframe.logic.BNLogicFrame
import com.baidu.navisdk.pageframe.logic.BNLogicFunc
import com.baidu.navisdk.pageframe.logic.BNLogicService
import com.baidu.navisdk.pageframe.logic.PageLogicContext
import com.baidu.navisdk.pageframe.store.ModelStore
import com.baidu.navisdk.pageframe.store.PageModelStore
import com.baidu.navisdk.pageframe.store.data.PageModel
import com.baidu.navisdk.pageframe.store.data.StoreData
import com.baidu.navisdk.pageframe.ui.PageUi
import com.baidu.navisdk.pronavi.data.model.NaviAvailabilityModel
import com.baidu.navisdk.pronavi.data.model.NaviStateModel
import com.baidu.navisdk.pronavi.style.NewStyleItem
import com.baidu.navisdk.util.common.LogModule
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LogicAndStoreTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The early-stop and really-start hooks record without calling super, so their entries show
     * only that the base class chose to call them.
     */
    class Svc(ctx: PageLogicContext) : BNLogicService<PageLogicContext>(ctx) {
        val calls = mutableListOf<String>()
        override fun onCreate() { super.onCreate(); calls += "create" }
        override fun onStart() { super.onStart(); calls += "start" }
        override fun onResume() { super.onResume(); calls += "resume" }
        override fun onPause() { super.onPause(); calls += "pause" }
        override fun onStop() { super.onStop(); calls += "stop" }
        override fun onDestroy() { super.onDestroy(); calls += "destroy" }
        override fun onEarlyStop(force: Boolean) { calls += "early $force" }
        override fun onPreReallyStart() { calls += "pre" }
        override fun onReallyStart() { calls += "really" }
        override fun onPostReallyStart() { calls += "post" }
    }

    /**
     * Has no behaviour of its own; it is only an instance to register and then look up by key.
     */
    class Func(ctx: PageLogicContext) : BNLogicFunc<PageLogicContext>(ctx)

    /**
     * Records attach, onCreate and the host seen during onCreate, so the order in which the store
     * sets up a model can be checked.
     */
    class Model : PageModel<PageUi>() {
        val events = mutableListOf<String>()
        var hostAtCreate: PageUi? = null
        override fun attach(host: PageUi?) { events += "attach"; super.attach(host) }
        override fun onCreate() { events += "create"; hostAtCreate = host }
    }

    @Test fun logicServiceLifecycleRunsEachHookInOrderAndEarlyStopOncePerCycle() {
        val svc = Svc(PageLogicContext(activity, "biz", DataCenter()))
        // F_BASE logging is global, so it is turned on only for this test and turned off again in
        // finally.
        LogModule.F_BASE.setEnabled(true)
        try {
            // reallyStart before create is ignored and leaves no entry.
            svc.reallyStart()
            svc.create(); svc.start()
            assertTrue(svc.isStart)
            svc.preReallyStart(); svc.reallyStart(); svc.postReallyStart()
            svc.resume(); svc.pause()
            // earlyStop runs once per cycle, so the second call adds nothing.
            svc.earlyStop(true); svc.earlyStop(true)
            // stop follows the earlier earlyStop and does not repeat it.
            svc.stop()
            assertFalse(svc.isStart)
            // After stop, reallyStart and postReallyStart are ignored and record nothing.
            svc.reallyStart(); svc.postReallyStart()
            // A stop with no earlyStop before it calls onEarlyStop(false) itself, which puts
            // "early false" ahead of "stop".
            svc.start(); svc.stop(); svc.destroy()
        } finally {
            LogModule.F_BASE.setEnabled(false)
        }
        assertEquals(listOf("create", "start", "pre", "really", "post", "resume", "pause", "early true", "stop",
            "start", "early false", "stop", "destroy"), svc.calls)
        // Lifecycle logs carry the class's simple name, as in "Svc: onCreate".
        val logged = ShadowLog.getLogsForTag("F_BASE").map { it.msg }
        assertTrue(logged.containsAll(listOf("Svc: onCreate", "Svc: onResume", "Svc: onPause", "Svc: onStop", "Svc: onDestroy")))

        val func = Func(PageLogicContext(activity, "biz", DataCenter()))
        // Funcs are found by the key they were put under, and an unknown key gives null.
        svc.setFuncs(LogicFuncs<PageLogicContext>().put("route", func))
        assertSame(func, svc.getFunc<Func>("route"))
        assertNull(svc.getFunc<Func>("none"))
    }

    @Test fun logicFrameInitsDataThenViewAndSharesModelsThroughItsContextStore() {
        val order = mutableListOf<String>()
        val ctx = PageLogicContext(activity, "biz", DataCenter())
        // The frame's constructor calls initData and then initView, so the order is already
        // recorded before any other call.
        val frame = object : BNLogicFrame<PageLogicContext>(ctx) {
            override fun initView() { order += "view" }
            override fun initData() { order += "data" }
        }
        assertEquals(listOf("data", "view"), order)
        val model = frame.getModel(NaviStateModel::class.java)
        assertSame(model, ctx.getModel(NaviStateModel::class.java))
        // Each context owns its models unless it is given a ModelStore to share.
        assertNotSame(model, PageLogicContext(activity, "biz", DataCenter()).getModel(NaviStateModel::class.java))
        val shared = ModelStore()
        assertSame(PageLogicContext(activity, "a", DataCenter(), shared).getModel(NaviStateModel::class.java),
            PageLogicContext(activity, "b", DataCenter(), shared).getModel(NaviStateModel::class.java))

        lateinit var released: PageLogicContext
        var baseReleasedFirst: Boolean? = null
        val data = object : DataCenter() {
            // Records whether the context already counted as released at the moment its DataCenter
            // was released.
            override fun release() { baseReleasedFirst = released.isReleased; super.release() }
        }
        released = PageLogicContext(activity, "biz", data)
        released.release()
        // The context is marked released first and only then releases its DataCenter.
        assertEquals(true, baseReleasedFirst)
        assertTrue(data.isReleased)
    }

    @Test fun pageModelStoreCreatesOneAttachedModelPerClassAndRefusesOthers() {
        val page = PageUi(activity, "page", DataCenter())
        val store = PageModelStore()
        store.setHost(page)
        // The first request attaches the model to its host and then creates it, so host is already
        // set inside onCreate.
        val model = store.getModel(Model::class.java)
        assertSame(model, store.getModel(Model::class.java))
        assertEquals(listOf("attach", "create"), model.events)
        assertSame(page, model.hostAtCreate)
        // The cast only satisfies the compiler; at run time the store rejects a class that is not
        // a PageModel.
        @Suppress("UNCHECKED_CAST")
        val notAModel = StoreData::class.java as Class<PageModel<PageUi>>
        assertThrows(IllegalArgumentException::class.java) { store.getModel(notAModel) }
    }

    @Test fun modelsHoldObservableLiveValuesAndStyleItemScenes() {
        val state = NaviStateModel()
        assertEquals(false, state.active.get())
        assertEquals(0, state.pageIndex.get())
        // An availability model starts with no value at all.
        assertNull(NaviAvailabilityModel().available.get())
        val seen = mutableListOf<Int>()
        // observe does not replay the current value: only the set of 3 reaches the observer.
        state.count.observe { seen += it }
        state.count.set(3)
        assertEquals(listOf(3), seen)
        assertEquals(3, state.count.get())

        val item = NewStyleItem()
        // An empty scene list is supported, but a list naming scenes 1 and 2 is not.
        assertTrue(item.isSupportScenes(emptyList()))
        assertFalse(item.isSupportScenes(listOf(1, 2)))
    }
}
