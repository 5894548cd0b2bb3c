/*
 * Robolectric tests for the small-screen navigation UI frame stack, each driving real objects on
 * one Activity and one SmallScreenCarUiFrame per test instance. The first test registers a
 * two-level state tree on a plain UiStateFrame. It checks that the host answers state queries and
 * forwards commands only between onStart and onStop. The second test runs a full
 * RGSmallScreenBaseUiFrame life cycle: create, state registration, start, a browse command that
 * times out back to guidance, module loading through the API center, then stop, destroy and an
 * ICar-mode construction. The third reads the Talos dispatcher's private listener map by
 * reflection and drives its start, map init and stop calls.
 */
package com.baidu.navisdk.pronavi.smallscreen

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider
import com.baidu.navisdk.framework.data.DataCenter
import com.baidu.navisdk.framework.statemachine.State
import com.baidu.navisdk.framework.statemachine.StateEvent
import com.baidu.navisdk.framework.statemachine.TransitionCallback
import com.baidu.navisdk.module.routeresultbase.view.template.selector.RouteResultSelector
import com.baidu.navisdk.module.talos.TalosModuleController
import com.baidu.navisdk.pageframe.store.vm.VmStore
import com.baidu.navisdk.pronavi.smallscreen.state.BasicState
import com.baidu.navisdk.pronavi.smallscreen.state.BrowseState
import com.baidu.navisdk.pronavi.smallscreen.state.SimpleGuideState
import com.baidu.navisdk.pronavi.smallscreen.uiframe.RGSmallScreenBaseUiFrame
import com.baidu.navisdk.pronavi.smallscreen.uiframe.SmallScreenCarUiFrame
import com.baidu.navisdk.pronavi.statemachine.DefaultUiState
import com.baidu.navisdk.pronavi.talos.MapNaviListener
import com.baidu.navisdk.pronavi.talos.TalosCallback
import com.baidu.navisdk.pronavi.talos.TalosEventDispatcher
import com.baidu.navisdk.ui.routeguide.control.RGControlManager
import com.baidu.navisdk.ui.widget.RGRootViewFrameLayout
import com.baidu.navisdk.uiframe.UiModuleGroup
import com.baidu.navisdk.uiframe.state.UiStateFrame
import com.baidu.navisdk.uiframe.state.UiStateHost
import com.baidu.navisdk.uiframe.state.UiStateModuleGroup
import com.baidu.navisdk.util.common.LogModule
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SmallScreenFrameTest {
    /**
     * Built and set up once per test instance, since JUnit makes a new instance for each test;
     * every frame and view below is attached to it.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Host frame passed to every small-screen frame under test; only its DataCenter and VmStore
     * arguments are given, the rest are null.
     */
    private val car = SmallScreenCarUiFrame(activity, DataCenter(), null, null, VmStore<Any>(), null, null)
    /**
     * Advances the paused main looper clock by the given seconds and runs every message that falls
     * due; with the default 0 it runs only what is already due, which is how posted commands are
     * delivered before an assertion.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    /**
     * Reads a private field by reflection; getDeclaredField only looks at the object's own runtime
     * class, so the name must be declared there and not on a superclass.
     */
    private fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)

    /**
     * Test state that records every message.what it is offered and claims only the one given as
     * handles, returning false for the rest so the message can be passed on.
     */
    class Rec(private val name: String, private val handles: Int) : State(), StateEvent {
        val got = mutableListOf<Int>()
        override fun getTag() = name
        override fun handleMessage(message: Message?): Boolean { got += message!!.what; return message.what == handles }
    }

    @Test fun uiStateFrameServesItsMachineThroughTheHostApiWhileStarted() {
        val host = object : UiStateHost(activity, "host", DataCenter()) {}
        val frame = object : UiStateFrame<UiStateHost>("frame", host, null) {
            override fun createModuleGroup(containerView: View?): UiModuleGroup<UiStateHost> =
                object : UiStateModuleGroup<UiStateHost>(host) {
                    override fun collectTransitionAnimators(src: State?, dest: State?, cur: State?, duration: Long,
                        callback: TransitionCallback?): Collection<Animator> = listOf(ValueAnimator(), ValueAnimator())
                }
        }
        val root = Rec("root", 7)
        val leaf = Rec("leaf", 5)
        frame.registerState(root)
        frame.registerStateWithParent(leaf, root)
        // Before onStart the host has no current state, even though states are already registered.
        assertNull(host.queryState<State>())
        frame.onStart()
        assertSame(root, host.queryState<State>())
        frame.switchToState(leaf)
        assertSame(leaf, host.queryState<State>())
        assertSame(root, host.queryState<State>(root))
        assertSame(leaf, frame.findState<State>("leaf"))

        // Commands go to the current state first and reach its parent only when refused: 7 is
        // refused by leaf (it handles 5) and taken by root, while 5 is taken by leaf and never
        // reaches root, giving leaf [7, 5] and root [7].
        host.sendCommand(7); host.sendCommand(5); idle()
        assertEquals(listOf(7, 5), leaf.got)
        assertEquals(listOf(7), root.got)
        // A posted state switch only takes effect once the looper runs it.
        frame.postEventState(root); idle()
        assertSame(root, host.queryState<State>())

        // A direct transition pushes the destination into the module group's state; the group here
        // supplies two animators, which collect returns as they are while dispatch returns null.
        frame.transitionState(root, leaf, leaf, null)
        assertSame(leaf, (frame.getModuleGroup() as UiStateModuleGroup<*>).state)
        assertEquals(2, frame.collectTransitionAnimators(null, leaf, leaf, 300, null)!!.size)
        assertNull(frame.dispatchTransitionAnimators(null, leaf, leaf, 300, null))

        // Stopping clears both the current state and the registry, so lookups by tag fail
        // afterwards.
        frame.onStop()
        assertNull(host.queryState<State>())
        assertNull(frame.findState<State>("leaf"))
    }

    @Test fun smallScreenFrameBrowsesOnCommandAndReturnsToGuidanceAfterTenSeconds() {
        val container = FrameLayout(activity)
        val frame = object : RGSmallScreenBaseUiFrame<SmallScreenCarUiFrame>(car, container) {}
        val basic = BasicState(frame)
        val browse = BrowseState(frame)
        val guide = SimpleGuideState(frame)
        assertEquals("RGDefaultState", DefaultUiState(frame).getTag())
        // onCreate installs the frame as the host's interceptor, adds an RGRootViewFrameLayout as
        // the container's first child and loads exactly the onCreate and normal modules.
        frame.onCreate()
        assertSame(frame, car.getInterceptorHolder().interceptor)
        assertTrue(container.getChildAt(0) is RGRootViewFrameLayout)
        val group = frame.getModuleGroup() as UiStateModuleGroup<*>
        assertEquals(setOf("onCreate", "normal"), group.loadedModules)
        assertEquals(car.getOrientation(), group.orientation)
        // The map controller is portrait for every orientation value except 2.
        assertEquals(car.getOrientation() != 2, car.getMapController().isPortrait)

        frame.registerState(basic)
        frame.registerStateWithParent(browse, basic)
        frame.registerStateWithParent(guide, basic)
        frame.onStart()
        assertSame(basic, car.queryState<State>())
        // Sets view angle 2 before browsing so the values read back after returning to guidance
        // can be checked against it.
        car.getViewAngleController().changeViewAngle(2, 0, car, null)
        // Read before the command so the check below is one increment on whatever earlier tests
        // left in this singleton.
        val entries = RGControlManager.getInstance().enterBrowseCount

        // Command 4096 moves the machine from basic to its browse child, updates the module
        // group's state, turns on the guider's browse status and counts one browse entry.
        car.sendCommand(4096); idle()
        assertSame(browse, car.queryState<State>())
        assertSame(browse, group.state)
        assertTrue(BNRouteGuider.getInstance().isBrowseStatus)
        assertEquals(entries + 1, RGControlManager.getInstance().enterBrowseCount)
        // The second 4096 at 9 s restarts the ten-second timer: at 18 s the frame is still
        // browsing, and only at 19 s, ten seconds after that second command, does it switch to
        // simple guidance.
        idle(9); car.sendCommand(4096); idle(9)
        assertSame(browse, car.queryState<State>())
        idle(1)
        assertSame(guide, car.queryState<State>())
        // Returning to guidance clears browse status and leaves view angle 2 with type 1.
        assertFalse(BNRouteGuider.getInstance().isBrowseStatus)
        assertEquals(2, car.getViewAngleController().viewAngle)
        assertEquals(1, car.getViewAngleController().type)

        // A type 10002 request naming a module returns null and loads that module into the group.
        assertNull(car.getApiCenter().request("RGSmallScreenUi").type(10002).param("module", "speed").call())
        assertTrue("speed" in group.loadedModules)
        // Both top-frame state names are accepted, and afterwards the host's recorded map
        // interaction events read 4096 then 0.
        assertTrue(car.onTopFrameStateChange("拖动地图"))
        assertTrue(car.onTopFrameStateChange("导航"))
        assertEquals(listOf(4096, 0), car.getMapInteractionEvents())

        // Stop and destroy undo onCreate: the interceptor is cleared, the root view is removed and
        // no modules remain loaded.
        frame.onStop()
        frame.onDestroy()
        assertNull(car.getInterceptorHolder().interceptor)
        assertEquals(0, container.childCount)
        assertTrue(group.loadedModules.isEmpty())

        // In ICar mode merely constructing a frame must log the initOnlyICarModule line, so
        // PRO_NAV logging is on for the constructor and switched off in finally whether or not it
        // throws.
        car.setICarMode(true)
        LogModule.PRO_NAV.setEnabled(true)
        try {
            object : RGSmallScreenBaseUiFrame<SmallScreenCarUiFrame>(car, container) {}
        } finally {
            LogModule.PRO_NAV.setEnabled(false)
        }
        assertTrue(ShadowLog.getLogsForTag("PRO_NAV").any { it.msg == "RGSmallScreenUi: initOnlyICarModule: " })
    }

    /**
     * Each of the eight namespaces gets a listener, with idss and yuanfang sharing one instance;
     * the selector and controller inside those listeners keep the callback given to the builder.
     */
    @Test fun talosDispatcherKeepsOneListenerPerNamespaceAndDrivesSelectorAndController() {
        val callback = object : TalosCallback {}
        val dispatcher = TalosEventDispatcher.Builder().setName("navi").setContext(car).setCallback(callback).build()
        @Suppress("UNCHECKED_CAST")
        val listeners = field(dispatcher, "listeners") as Map<String, Any>
        assertEquals(setOf("com", "rgcs", "ugc", "idss", "yuanfang", "map", "rgsa", "rgps"), listeners.keys)
        assertSame(listeners["idss"], listeners["yuanfang"])
        assertTrue(listeners["map"] is MapNaviListener)
        val selector = field(listeners["idss"]!!, "selector") as RouteResultSelector
        val controller = field(listeners["map"]!!, "controller") as TalosModuleController
        assertSame(callback, field(selector, "callback"))
        assertSame(callback, field(controller, "callback"))

        dispatcher.startAll()
        assertTrue(selector.isStarted)
        assertEquals("started", controller.state)
        // initMap leaves an already started controller started; stopAll then stops both the
        // selector and the controller.
        dispatcher.initMap()
        assertEquals("started", controller.state)
        dispatcher.stopAll()
        assertFalse(selector.isStarted)
        assertEquals("stopped", controller.state)
    }
}
