/*
 * Tests several small utilities: ADTS and MediaMuxer containers, EXIF rotation, OperationResult
 * maps, temp cache files, the WindowInfoTracker extensions and its decorator hooks, and rounding.
 * Media buffers are described by BufferInfo objects built by info. The EXIF tests build a minimal
 * JPEG in memory so that no image file is needed.
 */
package libs

import android.app.Activity
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowInfoTrackerDecorator
import androidx.window.layout.flowWindowLayoutInfo
import app.result.OperationResult
import app.tempfile.TempFileProvider
import exif.ExifHelper
import math.MathUtil
import media.container.AdtsContainer
import media.container.MuxerContainer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class SmallLibrariesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The buffer info carries only offset and size; time and flags are 0.
     */
    private fun info(offset: Int, size: Int) = MediaCodec.BufferInfo().apply { set(offset, size, 0L, 0) }

    @Test fun adtsWrapsTheFrameAtItsOffsetBehindAHeader() {
        val adts = AdtsContainer(44100, 2, 2)
        val frame = ByteArray(100) { it.toByte() }
        // Eight filler bytes precede the frame, and info(8, 100) tells the container to read from
        // offset 8.
        val buffer = ByteBuffer.wrap(ByteArray(8) + frame)
        val out = adts.wrapSample(0, buffer, info(8, 100))
        // The output is a 7-byte header followed by the 100 frame bytes, 107 bytes in all.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xF9.toByte(), 0x50, 0x80.toByte(), 0x0D, 0x7F, 0xFC.toByte()), out.copyOf(7))
        assertArrayEquals(frame, out.copyOfRange(7, 107))
    }

    @Test fun adtsKeepsItsStateRules() {
        val adts = AdtsContainer(8000, 1, 2)
        // Writing and stopping before start both throw.
        assertThrows(IllegalStateException::class.java) { adts.writeSampleData(0, ByteBuffer.allocate(1), info(0, 1)) }
        assertThrows(IllegalStateException::class.java) { adts.stop() }
        // Release on a fresh container does not throw, and a track can still be added afterwards.
        adts.release()
        assertEquals(0, adts.addTrack(MediaFormat()))
        // Only one track is accepted; a second addTrack throws.
        assertThrows(IllegalStateException::class.java) { adts.addTrack(MediaFormat()) }
        adts.start()
        assertThrows(IllegalStateException::class.java) { adts.start() }
        // Starting twice throws, and so does writing to a track index other than 0.
        assertThrows(IllegalStateException::class.java) { adts.writeSampleData(1, ByteBuffer.allocate(1), info(0, 1)) }
        adts.writeSampleData(0, ByteBuffer.allocate(1), info(0, 1))
        adts.release()
        // After release, writing throws again.
        assertThrows(IllegalStateException::class.java) { adts.writeSampleData(0, ByteBuffer.allocate(1), info(0, 1)) }
    }

    @Test fun muxerWritesThroughMediaMuxerOnceStartedAndNotAfterStop() {
        val file = File(app.cacheDir, "out.mp4")
        val muxer = MuxerContainer(file.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val track = muxer.addTrack(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2))
        assertTrue(track >= 0)
        // Track indices are consecutive: the video track gets the audio index plus one.
        assertEquals(track + 1, muxer.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240)))
        muxer.start()
        // After start, addTrack returns -1 instead of throwing.
        assertEquals(-1, muxer.addTrack(MediaFormat()))
        muxer.writeSampleData(track, ByteBuffer.wrap(ByteArray(16) { 7 }), info(0, 16))
        muxer.release()
        // Release finishes the file, so it holds data.
        assertTrue(file.length() > 0)
        // After release, start does not throw and addTrack still returns -1. wrapSample is not
        // implemented for this container.
        muxer.start()
        assertEquals(-1, muxer.addTrack(MediaFormat()))
        assertThrows(NotImplementedError::class.java) { muxer.wrapSample(0, ByteBuffer.allocate(1), info(0, 1)) }
    }

    @Test fun exifRotationFromBytesAndFileAndZeroWhenUnreadable() {
        val jpeg = jpegWithOrientation(6)
        // The EXIF orientation values 6 and 3 become rotations of 90 and 180. A missing file or
        // unreadable bytes give 0.
        assertEquals(90, ExifHelper.rotationFromBytes(jpeg))
        val file = File(app.cacheDir, "r.jpg").apply { writeBytes(jpegWithOrientation(3)) }
        assertEquals(180, ExifHelper.rotationFromFile(file))
        assertEquals(0, ExifHelper.rotationFromFile(File(app.cacheDir, "missing.jpg")))
        assertEquals(0, ExifHelper.rotationFromBytesSafe(byteArrayOf(1, 2, 3)))
    }

    /** A JPEG holding just an EXIF block whose IFD0 has one Orientation entry. */
    private fun jpegWithOrientation(orientation: Int): ByteArray {
        val tiff = byteArrayOf(0x4D, 0x4D, 0, 0x2A, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, orientation.toByte(), 0, 0, 0, 0, 0, 0, 0, 0)
        val exif = "Exif".toByteArray() + byteArrayOf(0, 0) + tiff
        // The segment length counts its own two length bytes plus the EXIF payload. It is written
        // high byte first.
        val length = exif.size + 2
        return byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE1.toByte(), (length shr 8).toByte(), length.toByte()) +
            exif + byteArrayOf(0xFF.toByte(), 0xD9.toByte())
    }

    @Test fun operationResultMapKeepsANullMessage() {
        val map = OperationResult(false).toMap()
        assertEquals(false, map["isSuccess"])
        // errorMessage is present as a key even when it is null.
        assertTrue(map.containsKey("errorMessage"))
    }

    @Test fun tempFilesAreNewNamesInTheCacheFolder() {
        val a = TempFileProvider.newCacheFile(app)
        assertEquals(app.cacheDir, a.parentFile)
        // Each call returns a new file directly inside the cache folder.
        assertNotEquals(a, TempFileProvider.newCacheFile(app))
    }

    @Test fun windowTrackerExtensionsForwardToTheCompanion() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tracker = WindowInfoTracker.getOrCreate(activity)
        assertNotNull(tracker.flowWindowLayoutInfo(activity))
        // flowWindowLayoutInfo works with an Activity but throws NotImplementedError for the
        // application context.
        assertThrows(NotImplementedError::class.java) { tracker.flowWindowLayoutInfo(app) }
        val decorated = object : WindowInfoTracker by tracker {}
        // With the decorator installed, getOrCreate returns the decorated tracker; reset removes
        // it again.
        WindowInfoTracker.overrideDecorator(object : WindowInfoTrackerDecorator {
            override fun decorate(tracker: WindowInfoTracker) = decorated
        })
        assertSame(decorated, WindowInfoTracker.getOrCreate(activity))
        WindowInfoTracker.reset()
        assertNotEquals(decorated, WindowInfoTracker.getOrCreate(activity))
    }

    @Test fun roundToIntRoundsHalvesUp() {
        // Halves round up: 2.5 gives 3, while 2.49 gives 2.
        assertEquals(3, MathUtil.roundToInt(2.5f))
        assertEquals(2, MathUtil.roundToInt(2.49f))
    }
}
