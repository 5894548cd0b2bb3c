package math

object MathUtil {
    /** Rounds half away from zero, as the pixel sizes of icons and scale bars need. */
    @JvmStatic
    fun roundToInt(value: Float): Int = Math.round(value)
}
