/*
 * Provides context-taking current and maximum window metrics extensions that always throw
 * NotImplementedError, with a message saying an override must supply the implementation.
 */
package androidx.window.layout

import android.content.Context

public fun WindowMetricsCalculator.computeCurrentWindowMetrics(context: Context): WindowMetrics {
    throw NotImplementedError("Must override computeCurrentWindowMetrics(context) and provide an implementation.")
}

public fun WindowMetricsCalculator.computeMaximumWindowMetrics(context: Context): WindowMetrics {
    throw NotImplementedError("Must override computeMaximumWindowMetrics(context) and provide an implementation.")
}
