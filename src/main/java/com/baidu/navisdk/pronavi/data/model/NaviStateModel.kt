/*
 * Store data grouping observable flags and counters; each LiveValue is created only when first
 * accessed, with Booleans starting false and Ints at 0.
 */
package com.baidu.navisdk.pronavi.data.model

import com.baidu.navisdk.framework.lifecycle.LiveValue
import com.baidu.navisdk.pageframe.store.data.StoreData

class NaviStateModel : StoreData() {
    val active: LiveValue<Boolean> by lazy { LiveValue(false) }

    val visible: LiveValue<Boolean> by lazy { LiveValue(false) }

    val ready: LiveValue<Boolean> by lazy { LiveValue(false) }

    val busy: LiveValue<Boolean> by lazy { LiveValue(false) }

    val count: LiveValue<Int> by lazy { LiveValue(0) }

    val loading: LiveValue<Boolean> by lazy { LiveValue(false) }

    val pageIndex: LiveValue<Int> by lazy { LiveValue(0) }

    val state: LiveValue<Int> by lazy { LiveValue(0) }

    /**
     * Plain field rather than a LiveValue, so writes to it reach no observers.
     */
    var enabled = false
}
