/*
 * Defines the call contract shared by container writers: add tracks, start, write or wrap encoded
 * samples, then stop and release. The defaults report not ready, open the output path read-write
 * truncated to zero bytes, and leave wrapSample unsupported.
 */
package media.container

import android.media.MediaCodec
import android.media.MediaFormat
import android.system.ErrnoException
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer

internal interface MediaContainer {
    fun isReady(): Boolean { return false }

    @Throws(IOException::class)
    fun createOutputFile(path: String): RandomAccessFile {
        return RandomAccessFile(path, "rw").apply { setLength(0) }
    }

    fun addTrack(mediaFormat: MediaFormat): Int

    @Throws(ErrnoException::class, IOException::class)
    fun writeSampleData(track: Int, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)

    fun wrapSample(track: Int, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo): ByteArray {
        throw NotImplementedError()
    }

    fun release()
    fun start()
    fun stop()
}
