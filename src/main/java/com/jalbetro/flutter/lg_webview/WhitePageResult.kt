/*
 * Three-state result: pending, success, or a failure that carries an integer code, such as the
 * CODE_ constants below, and a text reason.
 */
package com.jalbetro.flutter.lg_webview

sealed class WhitePageResult {

    object Pending : WhitePageResult()

    object Success : WhitePageResult()

    data class Failed(val code: Int, val reason: String) : WhitePageResult()

    companion object {

        const val CODE_DESTROYED = 1001

        const val CODE_NO_BITMAP = 1002

        const val CODE_INVALID_SIZE = 1003

        const val CODE_NO_WORKER = 1004

        const val CODE_ERROR = 1005

    }

}
