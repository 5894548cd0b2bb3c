/*
 * Returns the tracker's window layout flow when the context is an Activity, and throws
 * NotImplementedError for any other context.
 */
package androidx.window.layout

import android.app.Activity
import android.content.Context
import kotlinx.coroutines.flow.Flow

public fun WindowInfoTracker.flowWindowLayoutInfo(context: Context): Flow<WindowLayoutInfo> {
    return (context as? Activity)?.let { windowLayoutInfo(it) }
        ?: throw NotImplementedError("Must override windowLayoutInfo(context) and provide an implementation.")
}
