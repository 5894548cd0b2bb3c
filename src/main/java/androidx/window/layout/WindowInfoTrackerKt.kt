package androidx.window.layout

import android.app.Activity
import android.content.Context
import androidx.annotation.RestrictTo
import kotlinx.coroutines.flow.Flow

/**
 * Forwards to the companion's own getOrCreate, so both call styles give the same tracker.
 */
public fun WindowInfoTracker.Companion.getOrCreate(context: Context): WindowInfoTracker {
    return WindowInfoTracker.getOrCreate(context)
}

public fun WindowInfoTracker.flowWindowLayoutInfo(context: Context): Flow<WindowLayoutInfo> {
    // Only an Activity context works here. Any other context, including an application context,
    // throws NotImplementedError instead of returning a flow.
    val windowLayoutInfoFlow = (context as? Activity)?.let { windowLayoutInfo(it) }
        ?: throw NotImplementedError("Must override windowLayoutInfo(context) and provide an implementation.")
    return windowLayoutInfoFlow
}

/**
 * Overrides the decorator applied to the [WindowInfoTracker].
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public fun WindowInfoTracker.Companion.overrideDecorator(
    overridingDecorator: WindowInfoTrackerDecorator
) {
    // Stays in effect until reset() is called.
    WindowInfoTracker.overrideDecorator(overridingDecorator)
}

/**
 * Resets the override of the [WindowInfoTracker].
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public fun WindowInfoTracker.Companion.reset() {
    WindowInfoTracker.reset()
}
