/*
 * Holds one style entry: the scenes it applies to and its raw style values, which isSupportScenes
 * and getStyleMap read.
 */
package com.baidu.navisdk.pronavi.style

import com.baidu.navisdk.util.common.LogModule

class NewStyleItem {
    /**
     * 支持的场景列表
     * 空列表表示支持所有场景
     */
    private var supportedScenes: MutableList<Int>? = null

    /**
     * 样式原数据
     */
    private var styleMap: HashMap<String, in StyleValue>? = null

    /**
     * An empty mode list matches first, then an empty supportedScenes. Otherwise any shared mode
     * matches: scenes [1, 3] with modes [2, 3] gives true, and with [2] gives false. A null
     * supportedScenes matches nothing, and a null naviModeList throws unless supportedScenes is
     * empty.
     */
    fun isSupportScenes(naviModeList: List<Int>?): Boolean {
        val logModule = LogModule.PRO_NAV
        if (logModule.isLoggable()) {
            logModule.e(TAG, "isSupportScenes: ")
        }
        // 传入空列表时视为支持
        if (null != naviModeList && naviModeList.isEmpty()) {
            return true
        }
        // 支持所有场景
        if (null != supportedScenes && supportedScenes!!.isEmpty()) {
            return true
        }
        for (naviMode in naviModeList!!) {
            if (null != supportedScenes && supportedScenes!!.contains(naviMode)) {
                return true
            }
        }
        return false
    }

    fun getStyleMap(): HashMap<String, in StyleValue>? {
        return styleMap
    }

    companion object {
        private const val TAG = "RGChangNewStyleItem"
    }
}
