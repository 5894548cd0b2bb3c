/*
 * Extends LogicContext with a ModelStore and hands out models from it. When no store is passed,
 * each context creates its own new ModelStore, so models are not shared between contexts.
 */
package com.baidu.navisdk.pageframe.logic

import android.app.Activity
import com.baidu.navisdk.framework.data.DataCenter
import com.baidu.navisdk.logicframe.LogicContext
import com.baidu.navisdk.pageframe.store.ModelStore
import com.baidu.navisdk.pageframe.store.data.BaseModel

/**
 * 页面逻辑上下文，持有页面的modelStore
 */
open class PageLogicContext @JvmOverloads constructor(
    activity: Activity,
    bizName: String,
    dataCenter: DataCenter,
    modelStore: ModelStore = ModelStore()
) : LogicContext(activity,bizName,dataCenter) {

    /**
     * 子类可以通过getModel方式获取具体的Model
     */
    private val modelStore: ModelStore = modelStore
    
    /**
     * Delegates to the store, so repeated calls with one class return whatever model the store
     * keeps for it.
     */
    fun <T : BaseModel> getModel(tClass: Class<T>): T {
        return modelStore.getModel(tClass)
    }
}
