/*
 * Decides whether a WebView currently shows a mostly white page. On the main looper, detect draws
 * the view into a reusable RGB_565 bitmap and hands a copy to a per-detector HandlerThread. That
 * thread samples every pixelStep-th pixel and posts the verdict back to the main looper. Detectors
 * are cached by WebView hash code, and each is destroyed when its view detaches.
 */
package com.jalbetro.flutter.lg_webview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import android.webkit.WebView
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * 白屏检测器实现类
 *
 * 核心功能:
 * 1. 自动生命周期管理
 * 2. 基于Bitmap的像素分析
 * 3. 异步分析: 拍摄快照后在独立工作线程异步分析
 */
class WhitePageDetector private constructor(
    private val webView: WebView,
    private val config: Config
) {
    /**
     * blankThreshold is the share of sampled pixels that must be white, and pixelStep is the
     * spacing between samples on both axes. whiteColorThreshold is the minimum sum of the red,
     * green and blue channels (at most 765) for a pixel to count as white.
     */
    data class Config(
        val blankThreshold: Float = 0.98f,
        val pixelStep: Int = 6,
        val whiteColorThreshold: Int = 720
    )

    companion object {
        // WebView实例管理
        private val instances = ConcurrentHashMap<Int, WeakReference<WhitePageDetector>>()

        // 根据屏幕密度调整配置
        fun Config.withDensityScaling(view: WebView): Config {
            // Any pixelStep passed in is replaced: a density of 3.0 or more gives 4, while 2.75
            // gives 6.
            val density = view.resources.displayMetrics.density
            return copy(
                // 调整像素采样步长(密度越高采样步长越小)
                pixelStep = if (density >= 3f) 4 else 6
            )
        }

        /**
         * 1. 实例获取
         *
         * @param webView WebView实例
         * @param config 检测配置
         * @return 检测器实例
         */
        fun getOrCreate(
            webView: WebView,
            config: Config = Config()
        ): WhitePageDetector {
            // Double-checked lookup. The first read takes no lock, and the second read inside
            // synchronized stops two callers both creating a detector for the same key. config
            // only applies on creation; a live detector keeps its first config.
            // A detector destroyed by a detach is replaced by a new one.
            return instances[webView.hashCode()]?.get()?.takeUnless { it.destroyed } ?: synchronized(this) {
                instances[webView.hashCode()]?.get()?.takeUnless { it.destroyed } ?:
                WhitePageDetector(webView, config.withDensityScaling(webView))
                    .also { instances[webView.hashCode()] = WeakReference(it) }
            }
        }

        /** 释放实例 */
        fun release(webView: WebView) {
            // Destroys the live detector, if the weak reference still holds one, before dropping
            // the map entry, so the worker is quit even while the WebView stays attached.
            instances[webView.hashCode()]?.get()?.destroy()
            instances.remove(webView.hashCode())
        }

    }

    // ========== 内部基础设施 ==========
    /** 主线程Handler */
    private val mainHandler = Handler(Looper.getMainLooper())
    /** 工作线程 */
    private var workerThread: HandlerThread? = null
    private var workerHandler: Handler? = null


    // ========== 内部状态 ==========
    /** 当前Bitmap */
    private var bitmap: Bitmap? = null
    /** 当前屏幕密度 */
    private val density: Float = webView.resources.displayMetrics.density
    /** 销毁标志 */
    private var destroyed = false



    /**
     * 异步执行白屏检测
     *
     * @param callback 检测结果回调（在主线程执行）
     */
    fun detect(callback: (WhitePageResult) -> Unit) {
        // When the detector is already destroyed, the callback runs at once on the calling thread;
        // every other result goes through the main looper.
        if (destroyed) {
            callback(WhitePageResult.Failed(
                WhitePageResult.CODE_DESTROYED, "WebView instance has been destroyed"
            ))
            return
        }
        // 确保在 UI 线程执行
        mainHandler.post {
            // 1. 验证WebView尺寸
            if (webView.width == 0 || webView.height == 0) {
                // A view that has not been laid out yet reports 0 in a dimension and cannot be
                // drawn into a bitmap.
                callback(WhitePageResult.Failed(
                    WhitePageResult.CODE_INVALID_SIZE, "WebView has invalid size [${webView.width}x${webView.height}]"
                ))
                return@post
            }

            // 2. 准备Bitmap
            ensureBitmap(webView.width, webView.height)
            // bitmap is null only when both the full-size and the half-size allocation hit
            // OutOfMemoryError.
            if (bitmap == null) {
                callback(WhitePageResult.Failed(
                    WhitePageResult.CODE_NO_BITMAP, "Failed to create bitmap (OOM)"
                ))
                return@post
            }

            // 3. 截取WebView内容
            try {
                // For a full-size bitmap the scale is 1; a 1080x1920 view with a 540x960 fallback
                // bitmap is drawn at 0.5 on both axes.
                Canvas(bitmap!!).also { canvas ->
                    // The half-size fallback bitmap takes the whole view, scaled down.
                    canvas.scale(bitmap!!.width.toFloat() / webView.width, bitmap!!.height.toFloat() / webView.height)
                    webView.draw(canvas) // 可能耗时，放在主线程
                }
                // 4. 拷贝Bitmap到Worker线程
                val analyzeBitmap = bitmap!!.copy(Bitmap.Config.RGB_565, false)
                // The copy gives the worker its own snapshot, so a later detect may redraw into
                // bitmap while this one is still being analysed; copy returns null on failure.
                if (analyzeBitmap == null) {
                    callback(WhitePageResult.Failed(
                        WhitePageResult.CODE_NO_BITMAP, "Bitmap copy failed"
                    ))
                    return@post
                }
                // 5. 在Worker线程分析
                workerHandler?.post {
                    try {
                        val isBlank = isWhitePage(analyzeBitmap)
                        // A blank result is reported as Pending and any other result as Success.
                        mainHandler.post {
                            val msg = if (isBlank) {
                                WhitePageResult.Pending
                            } else {
                                WhitePageResult.Success
                            }
                            callback(msg)
                        }
                    } catch (e: Exception) {
                        mainHandler.post {
                            val msg = WhitePageResult.Failed(
                                WhitePageResult.CODE_ERROR, "Analyze error: ${e.message}"
                            )
                            callback(msg)
                        }
                    } finally {
                        analyzeBitmap.recycle()
                    }
                }?.takeIf { it } ?: run {
                    // Reached when workerHandler is null or its looper has quit (post returns false).
                    analyzeBitmap.recycle()
                    callback(WhitePageResult.Failed(
                        WhitePageResult.CODE_NO_WORKER, "Worker thread not available"
                    ))
                }
            } catch (e: Exception) {
                callback(WhitePageResult.Failed(
                    WhitePageResult.CODE_ERROR, "Unexpected error: ${e.message}"
                ))
            }
        }
    }

    /**
     * 按步长采样像素，判断白色像素比例是否达到白屏阈值
     */
    fun isWhitePage(bitmap: Bitmap): Boolean {
        // A recycled bitmap cannot be read and is counted as blank.
        if (bitmap.isRecycled) return true
        // 快速跳过逻辑(根据密度调整)
        val step = config.pixelStep

        // Samples lie on every step-th column and row from 0. With step 6, a 1080x1920 bitmap
        // gives 180 by 320, which is 57600 samples, and at 0.98 it needs 56448 white ones to count
        // as blank. A zero-sized bitmap takes no samples and counts as blank.
        var totalPixelCount = 0
        var whitePixelCount = 0

        // 按步长采样
        for (x in 0 until bitmap.width step step) {
            for (y in 0 until bitmap.height step step) {
                totalPixelCount += 1
                // 1. 如果被中断则立即停止
                if (Thread.interrupted()) {
                    // Thread.interrupted also clears the interrupt flag; an interrupted scan
                    // reports not blank, which detect turns into Success.
                    return false
                }

                // 2. 读取采样像素
                val pixel = bitmap.getPixel(x, y)

                // 3. 像素检测逻辑
                if (isWhitePixel(pixel)) whitePixelCount++
            }
        }

        // 4. 返回是否为白屏
        return if (totalPixelCount == 0) true
        else (whitePixelCount.toFloat() / totalPixelCount) >= config.blankThreshold

    }

    fun isWhitePixel(pixel: Int): Boolean {
        // With the default 720, a grey of 240,240,240 sums to exactly 720 and counts as white,
        // while 239 in each channel sums to 717 and does not.
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) >= config.whiteColorThreshold
    }

    /**
     * 确保Bitmap可用且尺寸匹配
     * @param width 需要的宽度
     * @param height 需要的高度
     */
    fun ensureBitmap(width: Int, height: Int) {
        // 1. 检查当前Bitmap是否可用
        if (bitmap == null || bitmap!!.isRecycled || bitmap!!.width != width || bitmap!!.height != height) {
            // 2. 释放旧Bitmap
            bitmap?.recycle()
            // 3. 创建新Bitmap
            bitmap = createBitmap(width, height)
        }
    }

    /** 创建Bitmap */
    fun createBitmap(width: Int, height: Int): android.graphics.Bitmap? {
        var bitmap: android.graphics.Bitmap? = null

        // On a first OutOfMemoryError the method requests a collection and retries at half width
        // and height using integer division, so 1081x1921 becomes 540x960; a second failure leaves
        // null.
        try {
            // 1. 尝试创建全尺寸Bitmap
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (_: OutOfMemoryError) {
            // 2. 内存不足时尝试降级处理
            System.gc()

            // 3. 尝试缩放Bitmap
            try {
                bitmap = Bitmap.createBitmap(
                    width / 2,
                    height / 2,
                    Bitmap.Config.RGB_565
                )
            } catch (_: OutOfMemoryError) {
                // 4. 双重OOM时返回null
            }
        }

        // 5. 返回结果
        return bitmap
    }

    /**
     * 启动后台工作线程并初始化Handler
     */
    fun startWorkerThread() {
        // 1. 创建HandlerThread
        val thread = HandlerThread(
            "WhitePageDetector-${webView.hashCode()}"
        ).apply {
            start()
        }
        // 2. 创建Handler
        workerHandler = Handler(thread.looper)
        // 3. 保存线程引用
        workerThread = thread
    }

    fun destroy() {
        // detect checks this flag before posting, and getOrCreate treats a destroyed detector as
        // absent and makes a new one.
        destroyed = true
        // After the looper quits, posts to workerHandler return false, which detect reports as
        // CODE_NO_WORKER.
        workerThread?.quitSafely()
        bitmap?.recycle() // 释放资源
        bitmap = null
    }

    /** 安装组件卸载监听器 */
    private fun installDetachListener() {
        webView.addOnAttachStateChangeListener(object :
            View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                // Detaching destroys this detector; the next getOrCreate after a reattach makes a
                // new one.
                destroy() // 自动释放资源
            }
        })

    }

    // ========== 构造函数 ==========
    init {
        startWorkerThread()
        installDetachListener()
    }
}
