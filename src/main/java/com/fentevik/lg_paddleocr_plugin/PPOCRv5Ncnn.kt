package com.fentevik.lg_paddleocr_plugin

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Color

import net.sourceforge.tess4j.ITessAPI
import net.sourceforge.tess4j.TessAPI1

import java.nio.ByteBuffer
import java.nio.IntBuffer

/** One line of text: [boundingBox] is left, top, right, bottom in image pixels; [confidence] is 0–1. */
data class TextBlock(val text: String, val confidence: Float, val boundingBox: List<Int>)

/** What [PPOCRv5Ncnn.recognizeImage] read: the lines in reading order and the time it took, in ms. */
data class OcrResult(val items: List<TextBlock>, val processingTime: Long)

/**
 * The recogniser. Its ncnn engine can't be had here, so the work goes to Tesseract (through Tess4J
 * and the system's libtesseract) with Simplified Chinese and English language data.
 */
class PPOCRv5Ncnn {
    private var api: ITessAPI.TessBaseAPI? = null

    /**
     * Makes the recogniser ready. [modelType] chooses Tesseract's engine: 0 (mobile) its LSTM
     * recogniser alone, any other its default. [sizeType] (the ncnn input size) and [deviceType]
     * (CPU or GPU) have no Tesseract counterpart: it reads the image at its own size, on the CPU.
     * The language data lies in the folder the system property `tessdata.dir` names, else Debian's.
     */
    @Synchronized
    fun loadModel(mgr: AssetManager, modelType: Int, sizeType: Int, deviceType: Int): Boolean {
        api?.let { TessAPI1.TessBaseAPIDelete(it) }
        val dataPath = System.getProperty("tessdata.dir", "/usr/share/tesseract-ocr/5/tessdata")
        val engineMode = if (modelType == 0) ITessAPI.TessOcrEngineMode.OEM_LSTM_ONLY
        else ITessAPI.TessOcrEngineMode.OEM_DEFAULT
        val created = TessAPI1.TessBaseAPICreate()
        if (TessAPI1.TessBaseAPIInit2(created, dataPath, "chi_sim+eng", engineMode) != 0) {
            TessAPI1.TessBaseAPIDelete(created)
            api = null
            return false
        }
        api = created
        return true
    }

    /** Reads the text lines of [bitmap]; null when there is no bitmap or no model is loaded. */
    @Synchronized
    fun recognizeImage(bitmap: Bitmap?): OcrResult? {
        val handle = api ?: return null
        if (bitmap == null) return null
        val start = System.nanoTime()
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // One grey byte a pixel, as Tesseract takes it.
        val grey = ByteBuffer.allocateDirect(pixels.size)
        for (p in pixels) {
            grey.put(((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000).toByte())
        }
        grey.flip()
        TessAPI1.TessBaseAPISetImage(handle, grey, width, height, 1, width)
        val items = mutableListOf<TextBlock>()
        if (TessAPI1.TessBaseAPIRecognize(handle, null) == 0) {
            val iterator = TessAPI1.TessBaseAPIGetIterator(handle)
            if (iterator != null) {
                val level = ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE
                val page = TessAPI1.TessResultIteratorGetPageIterator(iterator)
                val box = List(4) { IntBuffer.allocate(1) }
                do {
                    val textPointer = TessAPI1.TessResultIteratorGetUTF8Text(iterator, level) ?: continue
                    val text = textPointer.getString(0, "UTF-8").trim()
                    TessAPI1.TessDeleteText(textPointer)
                    if (text.isEmpty()) continue
                    TessAPI1.TessPageIteratorBoundingBox(page, level, box[0], box[1], box[2], box[3])
                    val confidence = TessAPI1.TessResultIteratorConfidence(iterator, level) / 100f
                    items += TextBlock(text, confidence, box.map { it.get(0) })
                } while (TessAPI1.TessResultIteratorNext(iterator, level) != 0)
                TessAPI1.TessResultIteratorDelete(iterator)
            }
        }
        TessAPI1.TessBaseAPIClear(handle)
        return OcrResult(items, (System.nanoTime() - start) / 1_000_000)
    }
}
