/*
 * Store data exposing one observable Boolean, created lazily on first access with no initial
 * argument.
 */
package com.baidu.navisdk.pronavi.data.model

import com.baidu.navisdk.framework.lifecycle.LiveValue
import com.baidu.navisdk.pageframe.store.data.StoreData

class NaviAvailabilityModel : StoreData() {
    val available: LiveValue<Boolean> by lazy { LiveValue<Boolean>() }
}
