/*
 * Extends the business context so that releasing it also releases the data center passed at
 * construction, after the parent's own release.
 */
package com.baidu.navisdk.logicframe

import android.app.Activity
import com.baidu.navisdk.context.business.BusinessContext
import com.baidu.navisdk.framework.data.DataCenter

open class LogicContext(activity: Activity, bizName: String, private val dataCenter: DataCenter) : BusinessContext(activity, bizName) {
    override fun release() {
        super.release()
        dataCenter.release()
    }
}
