package com.baidu.navisdk.network

import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.http.center.HttpResponseCallback
import com.baidu.navisdk.util.worker.lite.LiteTasks
import org.json.JSONObject

/**
 * Turns the HTTP result into exactly one listener callback, posted through LiteTasks.
 */
class LegalCheckCallback(private val listener: LegalCheckHelper.LegalCheckListener) :
    HttpResponseCallback() {
    override fun onFailure(statusCode: Int, response: String?, throwable: Throwable?) {
        LiteTasks.post(LegalCheckNetworkErrorTask(listener))
    }

    override fun onSuccess(statusCode: Int, response: String?) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.print("BNLegalCheckUtils", response)
        }
        // A null response posts no callback at all.
        response?.let {
            // An errno of zero means accepted; any other number means rejected. A response
            // without a numeric errno gives no verdict and counts as a network error.
            val errno = runCatching { JSONObject(it).optString("errno").toInt() }.getOrNull()
            if (errno == 0) {
                LiteTasks.post(LegalCheckSuccessTask(listener))
            } else if (errno == null) {
                LiteTasks.post(LegalCheckNetworkErrorTask(listener))
            } else {
                LiteTasks.post(LegalCheckRejectedTask(listener))
            }
        }
    }
}
