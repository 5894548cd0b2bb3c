/*
 * Headless fragment that launches one intent for a result, then passes the result code and data to
 * a callback and removes itself. Call configure before adding it to an activity, because the
 * intent is started when the fragment attaches.
 */
package com.jalbetro.flutter.lg_webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

class ResultCallbackFragment : Fragment() {

    var intent: Intent? = null
    var callback: ((result: Int, data: Intent?) -> Unit)? = null
    var retain = true

    fun configure(callback: (result: Int, data: Intent?) -> Unit, intent: Intent): ResultCallbackFragment {
        this.callback = callback
        this.intent = intent
        return this
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        intent?.let {
            startActivityForResult(it, REQUEST_CODE)
            // Cleared so that a later attach does not launch the same intent a second time.
            intent = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Removal runs before the request code check, so the fragment is removed whatever result
        // arrives.
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        if (requestCode == REQUEST_CODE) {
            callback?.invoke(resultCode, data)
        }
        callback = null
    }

    companion object {
        const val REQUEST_CODE = 0x3c5
    }

}
