// Stand-in for the navigation SDK's pronavi.talos.TalosCallback: the same type as
// pronavi.logic.interceptor.TalosCallback under its other name.
package com.baidu.navisdk.pronavi.talos

typealias TalosCallback = com.baidu.navisdk.pronavi.logic.interceptor.TalosCallback
