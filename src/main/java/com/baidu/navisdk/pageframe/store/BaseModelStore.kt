/*
 * Caches page models in a concurrent map by string key. On first request it creates a model by
 * reflection, attaches the current host and calls onCreate. The store never attaches a model
 * again, so setHost must come before the first getModel. Subclasses decide which classes are
 * allowed.
 */
package com.baidu.navisdk.pageframe.store

import androidx.annotation.NonNull
import com.baidu.navisdk.pageframe.store.data.PageModel
import com.baidu.navisdk.pageframe.store.i.HostedModelStore
import com.baidu.navisdk.uiframe.framework.UiFrameBase
import com.baidu.navisdk.util.common.LogModule
import java.util.concurrent.ConcurrentHashMap

/**
 * Model存储基类，按key缓存Model，不存在时创建并绑定host
 */
abstract class BaseModelStore<C: UiFrameBase> : HostedModelStore<C> {

    private var host: C? = null
    private val models = ConcurrentHashMap<String,PageModel<C>>()

    override fun setHost(host: C?) {
        this.host = host
    }

    override fun <T : PageModel<C>> getModel(modelClass: Class<T>): T {
        // The key is a prefix plus the class's canonical name. Local and anonymous classes have a
        // null canonical name, so they would all share one key.
        return getModel("RGBaseVMStore.DefaultKeyPre:" + modelClass.canonicalName, modelClass)
    }

    open fun <T: PageModel<C>> getModel(@NonNull key: String, modelClass: Class<T>): T {
        // The !! throws when creation failed and getOrCreateModel returned null.
        return getOrCreateModel(key, modelClass, true)!!
    }

    open fun <T: PageModel<C>> getOrCreateModel(@NonNull key: String, modelClass: Class<T>, create: Boolean): T? {
        validateModelClass(modelClass)
        // This lock-free fast path returns only a model of the requested class.
        var model: PageModel<C>? = models[key]
        if (model != null && modelClass.isInstance(model)) {
            return model as T
        }
        // The map is re-read under the lock so two threads cannot both create a model for the same
        // key.
        synchronized(models) {
            model = models[key]
            if (model == null && create) {
                try {
                    model = modelClass.newInstance()
                    model?.attach(host)
                    // The model is stored before onCreate, so if onCreate throws, the model stays
                    // cached and is still returned.
                    models[key] = model!!
                    model.onCreate()
                } catch (e: java.lang.Exception) {
                    if (LogModule.PRO_NAV.isEnabled()) {
                        e.printStackTrace()
                        LogModule.PRO_NAV.printError("get: " + key, e)
                    }
                }
            }
            return model as T?
        }
    }

    /**
     * 子类实现对应的业务数据约束规则
     */
    abstract fun validateModelClass(modelClass: Class<*>)

}
