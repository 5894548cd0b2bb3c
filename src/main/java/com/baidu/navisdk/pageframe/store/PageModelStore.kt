/*
 * Model store for PageUi hosts that accepts only PageModel subclasses.
 */
package com.baidu.navisdk.pageframe.store

import com.baidu.navisdk.pageframe.store.data.PageModel
import com.baidu.navisdk.pageframe.ui.PageUi

/**
 * 管理当前PageUi下的所有ViewModel
 */
class PageModelStore : BaseModelStore<PageUi>(){
    /**
     * This runs before any cache lookup, so a disallowed class always fails with
     * IllegalArgumentException.
     */
    override fun validateModelClass(modelClass: Class<*>) {
        if (!PageModel::class.java.isAssignableFrom(modelClass)) {
            throw java.lang.IllegalArgumentException("${modelClass.canonicalName} must RGViewBaseVM subclass")
        }
    }

}
