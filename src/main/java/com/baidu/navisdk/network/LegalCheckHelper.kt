/*
 * Posts a LegalCheckTask carrying the name and listener to TaskManager. LegalCheckListener names
 * the three outcomes: success, rejection and network error.
 */
package com.baidu.navisdk.network

import com.baidu.navisdk.util.worker.TaskManager
import com.baidu.navisdk.util.worker.TaskParams

object LegalCheckHelper {
    /**
     * 名称合法性校验
     *
     * @param name 待校验的名称
     */
    fun checkLegality(name: String, listener: LegalCheckListener) {
        TaskManager.get().post(
            LegalCheckTask(name, listener), TaskParams(
                203,
                0
            )
        )
    }

    interface LegalCheckListener {
        fun onSuccess()
        fun onRejected()
        fun onNetworkError()
    }
}
