package exif

import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException

/**
 * 读取图片 EXIF 旋转角度的工具。
 */
object ExifHelper {
    /**
     * 从图片字节流中读取 EXIF 旋转角度。
     *
     * 具体功能：解析图片字节数据的 EXIF 元信息，提取旋转角度（0°/90°/180°/270°）。
     *
     * @param bytes 图片字节数组
     * @return 旋转角度（度），无方向信息时返回 0
     * @throws IOException 解析失败时抛出
     */
    @Throws(IOException::class)
    fun rotationFromBytes(bytes: ByteArray): Int {
        // ExifInterface parses the whole stream here. rotationDegrees maps the orientation tag to
        // 0, 90, 180 or 270, and a missing tag yields 0.
        val exif = ExifInterface(ByteArrayInputStream(bytes))
        return exif.rotationDegrees
    }

    /**
     * 从图片文件中读取 EXIF 旋转角度。
     *
     * 具体功能：解析图片文件的 EXIF 元信息，提取旋转角度（0°/90°/180°/270°）。
     *
     * @param file 图片文件
     * @return 旋转角度（度），若无法获取则返回 0
     */
    fun rotationFromFile(file: File): Int = try {
        // Any exception, such as a missing or unreadable file, becomes 0. An unrotated image and a
        // failed read look the same to callers.
        ExifInterface(file.absolutePath).rotationDegrees
    } catch (e: Exception) {
        0
    }

    /**
     * 从图片字节流中安全读取 EXIF 旋转角度（异常时返回 0）。
     *
     * 具体功能：解析图片字节数据的 EXIF 元信息，提取旋转角度，出现异常时返回 0。
     *
     * @param bytes 图片字节数组
     * @return 旋转角度（度），若无法获取或解析失败则返回 0
     */
    fun rotationFromBytesSafe(bytes: ByteArray): Int = try {
        // Errors from rotationFromBytes are turned into 0 here, the same way rotationFromFile
        // handles them.
        rotationFromBytes(bytes)
    } catch (e: Exception) {
        0
    }
}
