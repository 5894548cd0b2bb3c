package media.container

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

internal class MuxerContainer(val path: String, private val outputFormat: Int) : MediaContainer {
    override fun isReady(): Boolean {
        return super.isReady()
    }

    private var muxer: MediaMuxer? = null

    private val started = AtomicBoolean(false)
    private val stopped = AtomicBoolean(false)

    @Throws(IOException::class)
    override fun createOutputFile(path: String): RandomAccessFile {
        return super.createOutputFile(path)
    }

    override fun writeSampleData(track: Int, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        // Samples that arrive before start or after stop are dropped silently rather than
        // throwing.
        if (!started.get() || stopped.get()) return
        muxer?.writeSampleData(track, byteBuffer, bufferInfo)
    }

    override fun addTrack(mediaFormat: MediaFormat): Int {
        // Returns -1 once started or stopped. The first accepted call builds the MediaMuxer for
        // path; later ones add their track to it.
        if (started.get() || stopped.get()) return -1
        val newMuxer = muxer ?: MediaMuxer(path, outputFormat)
        muxer = newMuxer
        return newMuxer.addTrack(mediaFormat)
    }

    override fun wrapSample(track: Int, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo): ByteArray {
        return super.wrapSample(track, byteBuffer, bufferInfo)
    }

    override fun release() {
        // stop() returns early when not started, so release can be called in any state. The
        // muxer is released even when its stop throws.
        try {
            stop()
        } finally {
            muxer?.let {
                it.release()
                muxer = null
            }
        }
    }

    override fun start() {
        // stopped is never cleared, so a stopped container cannot be started again.
        if (started.get() || stopped.get()) return
        started.set(true)
        muxer?.start()

    }

    override fun stop() {
        // Only the first stop after start reaches the muxer; repeat calls are no-ops.
        if (!started.get() || stopped.get()) return
        started.set(false)
        stopped.set(true)
        muxer?.stop()
    }
}
