package androidx.window.layout

import android.content.Context
import androidx.annotation.RestrictTo

public fun WindowMetricsCalculator.Companion.getOrCreate(): WindowMetricsCalculator {
    // Forwards to the companion's own getOrCreate, so both call styles give the same calculator.
    return WindowMetricsCalculator.getOrCreate()
}

public fun WindowMetricsCalculator.computeCurrentWindowMetrics(context: Context): WindowMetrics {
    // Always throws; a calculator must supply its own Context overload to compute metrics.
    throw NotImplementedError("Must override computeCurrentWindowMetrics(context) and provide an implementation.")
}

public fun WindowMetricsCalculator.computeMaximumWindowMetrics(context: Context): WindowMetrics {
    // Always throws, like computeCurrentWindowMetrics above; callers need an implementation that
    // overrides it.
    throw NotImplementedError("Must override computeMaximumWindowMetrics(context) and provide an implementation.")
}

/**
 * Overrides the decorator applied to the [WindowMetricsCalculator].
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public fun WindowMetricsCalculator.Companion.overrideDecorator(
    overridingDecorator: WindowMetricsCalculatorDecorator
) {
    WindowMetricsCalculator.overrideDecorator(overridingDecorator)
}

/**
 * Resets the override of the [WindowMetricsCalculator].
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public fun WindowMetricsCalculator.Companion.reset() {
    WindowMetricsCalculator.reset()
}
