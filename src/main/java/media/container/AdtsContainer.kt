/*
 * Prefixes each encoded AAC frame with a seven-byte ADTS header built from the configured sample
 * rate, channel configuration and profile, and enforces call order. One track may be added, only
 * before start(), and it is always index 0; writeSampleData requires start() and that index. start
 * and stop each throw when repeated, while release stops only if started.
 */
package media.container

import android.media.MediaCodec
import android.media.MediaFormat
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer

internal class AdtsContainer(
    private val sampleRate: Int,
    private val channelConfig: Int,
    private val profile: Int,
) : MediaContainer {
    override fun isReady(): Boolean { return true }

    private var started = false
    private var trackIndex = -1

    /**
     * A rate's position in this table is the header's frequency index, e.g. 44100 gives 4.
     */
    private val samplingFrequencies = intArrayOf(
        96000, 88200, 64000, 48000, 44100,
        32000, 24000, 22050, 16000, 12000,
        11025,  8000
    )

    @Throws(IOException::class)
    override fun createOutputFile(path: String): RandomAccessFile {
        return super.createOutputFile(path)
    }

    override fun addTrack(mediaFormat: MediaFormat): Int {
        if (started) { throw IllegalStateException("Container already started") }
        if (trackIndex >= 0) { throw IllegalStateException("Track already added") }

        trackIndex = 0
        return trackIndex
    }

    override fun writeSampleData(track: Int, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        if (!started) { throw IllegalStateException("Container not started") }
        if (trackIndex < 0) { throw IllegalStateException("No track has been added") }
        if (trackIndex != track) { throw IllegalStateException("Invalid track: $track") }
    }

    override fun wrapSample(track: Int, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo): ByteArray {
        // Prefix the AAC frame with an ADTS header.
        val adtsHeader = buildAdtsHeader(bufferInfo.size)
        var output = ByteArray(bufferInfo.size)
        // Copies bufferInfo.size bytes starting at bufferInfo.offset, which advances the caller's
        // buffer position.
        byteBuffer.position(bufferInfo.offset)
        byteBuffer.get(output, 0, output.size)

        output = adtsHeader + output
        return output
    }

    private fun buildAdtsHeader(payloadSize: Int): ByteArray {
        val header = ByteArray(7)
        // The length counts header plus payload, so a 100-byte frame gives 107.
        val packetLen = payloadSize + header.size
        val frequencyIndex = sampleRateIndex(sampleRate)
        header[0] = 0xFF.toByte()
        header[1] = 0xF9.toByte() //1111 1 00 1
        // Packs profile minus one, then the frequency index, then the channel configuration's high
        // bit; profile 2, 44100 Hz and two channels give 64+16+0=80.
        header[2] = (((profile - 1) shl 6) + (frequencyIndex shl 2) + (channelConfig shr 2)).toByte()
        header[3] = (((channelConfig and 0x3) shl 6) + (packetLen shr 11)).toByte()
        // The length spans 13 bits over bytes 3 to 5: for 107, byte 4 gets 13 and byte 5 gets 3
        // shl 5 plus 0x1F, which is 127.
        header[4] = ((packetLen and 0x7FF) shr 3).toByte()
        header[5] = (((packetLen and 0x7) shl 5) + 0x1F).toByte()
        header[6] = 0xFC.toByte() //1111 1100
        return header
    }

    private fun sampleRateIndex(sampleRate: Int): Int {
        return samplingFrequencies.indexOf(sampleRate)
    }

    override fun release() {
        if (!started) { return }
        stop()
    }

    override fun start() {
        if (started) { throw IllegalStateException("Container already started") }
        started = true
    }

    override fun stop() {
        if (!started) { throw IllegalStateException("Container not started") }
        started = false
    }
}
