/*
 * Base class for page logic frames that runs initData and then initView during construction, and
 * fetches models through the page context.
 */
package com.baidu.navisdk.pageframe.logic

import com.baidu.navisdk.logicframe.LogicFrame
import com.baidu.navisdk.pageframe.store.data.BaseModel

/**
 * 页面逻辑框架基类，构造时依次执行数据初始化与视图创建
 */
abstract class BNLogicFrame<C : PageLogicContext>(context: C) : LogicFrame<C>(context) {

    /**
     * This runs in the base constructor, before any subclass property initializers, so subclass
     * fields are still unset inside initData and initView.
     */
    init {
        initData()
        initView()
    }

    /**
     * 视图创建
     */
    abstract fun initView()

    /**
     * 数据初始化
     */
    abstract fun initData()

    /**
     * 通过context获取对应的Model
     */
    fun <T : BaseModel> getModel(tClass: Class<T>): T? {
        val context = getContext()
        return context.getModel(tClass)
    }
}
