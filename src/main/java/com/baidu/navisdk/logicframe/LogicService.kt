/*
 * Provides a lifecycle service whose standard callbacks are bound to lifecycle events and sealed
 * as final, so subclasses customise behaviour only through the empty on* hooks. Outside code also
 * triggers an early stop and three really-start phases by calling their methods directly. Each
 * really-start phase runs its hook only while the service is started. Early stop runs its hook at
 * most once per start cycle: start clears the flag, and stop triggers an early stop if none
 * happened yet. Sub-functions are looked up by tag in a registry that setFuncs can replace.
 */
package com.baidu.navisdk.logicframe

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.baidu.navisdk.framework.func.Func
import com.baidu.navisdk.util.common.LogModule

/**
 * 逻辑服务部件。
 */
abstract class LogicService<C : LogicContext>(context: C) : Func<C>(context) {
    /**
     * Starts as an empty registry and is replaced only through setFuncs.
     */
    private var funcs: LogicFuncs<C> = LogicFuncs()

    fun setFuncs(funcs: LogicFuncs<C>) {
        this.funcs = funcs
    }

    /**
     * Volatile so the unlocked first check in earlyStop sees a value written by another thread;
     * the second check under the lock keeps onEarlyStop from running twice when two threads race.
     */
    @Volatile
    private var earlyStopped = false
    fun earlyStop(force: Boolean) {
        val logModule = LogModule.COMMON
        if (logModule.isLogEnabled()) {
            logModule.log(tag, "$tag::Lifecycle: earlyStopFunc --> isEarlyStop = $earlyStopped")
        }
        if (!earlyStopped) {
            synchronized(lock) {
                if (!earlyStopped) {
                    if (logModule.isTraceEnabled()) {
                        it("onEarlyStop")
                    }
                    onEarlyStop(force)
                    // Set only after the hook returns, so if onEarlyStop throws, the flag stays
                    // false and a later call tries the hook again.
                    earlyStopped = true
                    if (logModule.isTraceEnabled()) {
                        ot("onEarlyStop")
                    }
                }
            }
        }
    }

    /**
     * Don't call by manual
     */
    open fun onEarlyStop(force: Boolean) {
    }

    /**
     * Don't call by manual
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    final override fun create() {
        super.create()
    }

    /**
     * Don't call by manual
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    final override fun destroy() {
        super.destroy()
    }

    /**
     * Don't call by manual
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    final override fun pause() {
        super.pause()
    }

    fun postReallyStart() {
        val logModule = LogModule.COMMON
        if (logModule.isLogEnabled()) {
            logModule.log(tag, "$tag::Lifecycle: postReallyStartFunc --> isStart = $isStart")
        }
        // Checked again inside the lock so the hook is skipped if isStart turns false between the
        // two checks; the same pattern guards preReallyStart and reallyStart.
        if (isStart) {
            synchronized(lock) {
                if (isStart) {
                    if (logModule.isTraceEnabled()) {
                        it("onPostReallyStart")
                    }
                    onPostReallyStart()
                    if (logModule.isTraceEnabled()) {
                        ot("onPostReallyStart")
                    }
                }
            }
        }
    }

    /**
     * Don't call by manual
     */
    open fun onPostReallyStart() {
    }

    fun preReallyStart() {
        val logModule = LogModule.COMMON
        if (logModule.isLogEnabled()) {
            logModule.log(tag, "$tag::Lifecycle: preReallyStartFunc --> isStart = $isStart")
        }
        if (isStart) {
            synchronized(lock) {
                if (isStart) {
                    if (logModule.isTraceEnabled()) {
                        it("onPreReallyStart")
                    }
                    onPreReallyStart()
                    if (logModule.isTraceEnabled()) {
                        ot("onPreReallyStart")
                    }
                }
            }
        }
    }

    /**
     * Don't call by manual
     */
    open fun onPreReallyStart() {
    }

    /**
     * Don't call by manual
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    final override fun resume() {
        super.resume()
    }

    fun reallyStart() {
        val logModule = LogModule.COMMON
        if (logModule.isLogEnabled()) {
            logModule.log(tag, "$tag::Lifecycle: reallyStartFunc --> isStart = $isStart")
        }
        if (isStart) {
            synchronized(lock) {
                if (isStart) {
                    if (logModule.isTraceEnabled()) {
                        it("onReallyStart")
                    }
                    onReallyStart()
                    if (logModule.isTraceEnabled()) {
                        ot("onReallyStart")
                    }
                }
            }
        }
    }

    /**
     * Don't call by manual
     */
    open fun onReallyStart() {
    }

    /**
     * Don't call by manual
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    final override fun start() {
        super.start()
        // Cleared after the parent start so each start cycle allows one new early stop.
        earlyStopped = false
    }

    /**
     * Don't call by manual
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    final override fun stop() {
        // Runs the early-stop hook before the parent stop when nothing stopped early in this
        // cycle, so onEarlyStop is called once per cycle, here with force false.
        if (!earlyStopped) {
            earlyStop(false)
        }
        super.stop()
    }

    /**
     * Delegates to the current registry, so the result depends on whichever LogicFuncs was last
     * passed to setFuncs.
     */
    fun <T : LogicFunc<C>> getFunc(tag: String): T? {
        return funcs.get<T>(tag)
    }

    /**
     * Empty overrides of the parent's hooks, so subclasses override only the ones they need.
     */
    override fun onCreate() {
    }

    override fun onStart() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }
}
