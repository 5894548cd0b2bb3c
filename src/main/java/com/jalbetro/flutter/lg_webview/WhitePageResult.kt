package com.jalbetro.flutter.lg_webview

/**
 * Pending and Success carry no data. Only Failed holds a code and reason.
 */
sealed class WhitePageResult {

    object Pending : WhitePageResult()

    object Success : WhitePageResult()

    data class Failed(val code: Int, val reason: String) : WhitePageResult()

    companion object {

        const val CODE_1001 = 1001

        const val CODE_1002 = 1002

        const val CODE_1003 = 1003

        const val CODE_1004 = 1004

        const val CODE_1005 = 1005

    }

}
