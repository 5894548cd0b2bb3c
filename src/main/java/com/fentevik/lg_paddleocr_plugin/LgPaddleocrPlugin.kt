/*
 * Exposes an OCR engine to Flutter through one method channel. onAttachedToEngine registers the
 * channel and stores the asset manager, and "initialize" later passes that manager to loadModel.
 * "recognizeImage" decodes the image bytes into an ARGB_8888 bitmap on a background dispatcher and
 * runs recognition. It then flattens the result into maps and lists for the channel codec and
 * replies on the main thread through the two Result extension helpers.
 */
package com.fentevik.lg_paddleocr_plugin

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build

import androidx.core.graphics.createBitmap

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LgPaddleocrPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    /**
     * One engine instance is shared by every call on this plugin, so a model loaded by
     * "initialize" is the one "recognizeImage" uses.
     */
    private val ppocrv5ncnn = PPOCRv5Ncnn()
    private lateinit var assetManager: AssetManager

    // 类似于 Rust 的 trait 扩展方法
    fun MethodChannel.Result.successMainThread(result: Any?) {
        MainScope().launch { success(result) }
    }

    fun MethodChannel.Result.errorMainThread(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        MainScope().launch { error(errorCode, errorMessage, errorDetails) }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // This channel name must match the one used on the Dart side.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "lg_paddleocr_plugin")
        channel.setMethodCallHandler(this)
        assetManager = flutterPluginBinding.applicationContext.assets
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            "initialize" -> {
                // A missing argument falls back to 0, so calling with no arguments loads the 0/0/0
                // configuration.
                val modelType = call.argument<Int>("modelType") ?: 0
                val sizeType = call.argument<Int>("sizeType") ?: 0
                val deviceType = call.argument<Int>("deviceType") ?: 0
                // Runs synchronously on the platform thread, and loadModel's return value goes
                // back to Dart unchanged.
                result.success(ppocrv5ncnn.loadModel(assetManager, modelType, sizeType, deviceType))
            }

            "recognizeImage" -> {
                val imageData = call.argument<ByteArray>("imageData")
                // Missing image bytes are rejected right away, before any background work starts.
                if (imageData == null) {
                    result.error("INVALID_ARGUMENTS", "Invalid image data", null)
                    return
                }
                // Decoding and recognition run on Dispatchers.Default so the platform thread is
                // not blocked. Every exit path below replies exactly once.
                CoroutineScope(Dispatchers.Default).launch {
                    try {
                        // The bitmap is null when decoding fails, and it is passed to
                        // recognizeImage as it is.
                        val bitmap: Bitmap? = rgbToArgb8888Fast(imageData)
                        val detectResult = ppocrv5ncnn.recognizeImage(bitmap)
                        // A null detection result reaches Dart as a successful null, not as an
                        // error.
                        if (detectResult == null) {
                            result.successMainThread(null)
                            return@launch
                        }
                        // The result map holds processingTime and an items list. Each item has
                        // text, confidence and boundingBox copied from a text block.
                        val resultMap = mutableMapOf<String, Any>()
                        resultMap["processingTime"] = detectResult.processingTime
                        val itemsList = mutableListOf<Map<String, Any>>()
                        for (textBlock in detectResult.items) {
                            val itemMap = mutableMapOf<String, Any>()
                            itemMap["text"] = textBlock.text
                            itemMap["confidence"] = textBlock.confidence
                            itemMap["boundingBox"] = textBlock.boundingBox
                            itemsList.add(itemMap)
                        }
                        resultMap["items"] = itemsList
                        result.successMainThread(resultMap)
                    } catch (e: Exception) {
                        // 出现异常时发送错误结果
                        result.errorMainThread("PROCESSING_ERROR", "Error processing image: ${e.message}", null)
                    }
                }
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Decodes encoded image bytes in any format BitmapFactory can read. It returns null if
     * decoding fails, and otherwise always returns an ARGB_8888 bitmap.
     */
    @Suppress("TooGenericExceptionCaught", "TooGenericExceptionThrown", "UnusedPrivateMember")
    fun rgbToArgb8888Fast(rgbData: ByteArray) : Bitmap? {
        // 1. 使用 BitmapFactory 解码 RGB 数据，并禁用密度缩放
        val options = BitmapFactory.Options().apply {
            inScaled = false // 禁用密度缩放，使用原始尺寸
        }

        // decodeByteArray returns null when the bytes are not a readable image, and that null ends
        // the method here.
        val originalBitmap = BitmapFactory.decodeByteArray(rgbData, 0, rgbData.size, options)
            ?: return null // 解码失败或数据无效

        // 2. 检查原始图片是否需要转换为 ARGB_8888
        return if (originalBitmap.config != Bitmap.Config.ARGB_8888) {
            // 创建一个新的位图，用于存储转换后的数据
            val argb8888Bitmap = createBitmap(originalBitmap.width, originalBitmap.height, Bitmap.Config.ARGB_8888)

            // 创建一个 Canvas，它的目标是新创建的 argb8888Bitmap
            val canvas = Canvas(argb8888Bitmap)

            // 将原始位图（其Config可能不是ARGB_8888）绘制到新的位图（argb8888Bitmap）
            canvas.drawBitmap(originalBitmap, 0F, 0F, null)

            // 回收原始位图，方便系统回收资源
            // 注意：Bitmap对象本身仍然存在于JVM堆内存，但其持有的Native内存会被回收。
            originalBitmap.recycle()
            // The converted bitmap has the same width and height as the decoded one, and the
            // caller owns it.
            argb8888Bitmap
        } else {
            // A bitmap that is already ARGB_8888 is returned without copying.
            originalBitmap
        }
    }
}
