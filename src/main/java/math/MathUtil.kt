package math

object MathUtil {
    /** The nearest whole number, halves rounded up: the pixel size of a dp or scale value. */
    @JvmStatic
    fun roundToInt(value: Float): Int = Math.round(value)
}
