package navi

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 统一日志工具：将日志写入文件，由调用方决定是否开启文件日志。
 * 日志文件存储：app_flutter/navi_logs/navi_native_YYYY-MM-DD.log
 */
object NaviLogger {
    const val TAG = "NaviLogger"

    /**
     * Off until init or setEnabled turns it on. While off, log calls return before formatting or
     * queuing anything.
     */
    private var enabled = false
    private val lock = Any()
    private var logDir: File? = null
    /**
     * A single worker appends lines in the order log queued them.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

    /**
     * 初始化日志工具。
     *
     * @param context 用于获取 app_flutter 目录
     * @param isEnabled 是否开启文件日志
     */
    fun init(context: Context, isEnabled: Boolean) {
        enabled = isEnabled

        // This is a sibling of filesDir inside the app data directory, for example <data>/files
        // becomes <data>/app_flutter/navi_logs. A failed mkdirs is only logged, and later writes
        // then fail inside writeLogLine.
        logDir = File(context.filesDir.parentFile, "app_flutter/navi_logs").also {
            if (!it.exists()) {
                val created = it.mkdirs()
                Log.d(TAG, "Log directory created: $created, path=${it.absolutePath}")
            }
        }

        Log.d(TAG, "NaviLogger initialized, enabled=$enabled, logDir=${logDir?.absolutePath}")
    }

    /**
     * 动态设置是否开启文件日志。
     */
    fun setEnabled(isEnabled: Boolean) {
        enabled = isEnabled
        Log.d(TAG, "NaviLogger enabled changed to: $enabled")
    }

    /**
     * 调试日志（写入文件）。
     */
    fun debug(tag: String, msg: String) = log("D", tag, msg)
    /**
     * 警告日志（写入文件）。
     */
    fun warn(tag: String, msg: String) = log("W", tag, msg)
    /**
     * 错误日志（写入文件）。
     */
    fun error(tag: String, msg: String) = log("E", tag, msg)

    /**
     * 内部写入实现：
     * - 仅在 enabled 为 true 且日志目录已初始化时，在后台线程写入文件
     */
    private fun log(level: String, tag: String, msg: String) {
        if (!enabled || logDir == null) return

        // Timestamp and file name are taken on the caller's thread, so a line keeps its call time
        // even if written later. A line logged just before midnight goes into that day's file.
        // The formatters are shared by all callers and are not thread-safe, so each use locks it.
        val timestamp = synchronized(timeFormat) { timeFormat.format(Date()) }
        val fileName = "navi_native_${synchronized(dayFormat) { dayFormat.format(Date()) }}.log"

        executor.execute {
            writeLogLine(fileName, timestamp, level, tag, msg)
        }
    }

    /**
     * 同步写入单行日志到文件。
     *
     * 具体功能：按固定格式拼接日志内容并追加到对应日期的文件，写入失败时只在内部记录错误。
     */
    private fun writeLogLine(fileName: String, timestamp: String, level: String, tag: String, msg: String) {
        // Shares the lock with deleteOldLogs, so a file is never deleted in the middle of an
        // append.
        synchronized(lock) {
            try {
                val file = File(logDir, fileName)
                // Append mode. The day's file is created by its first write.
                FileWriter(file, true).use { writer ->
                    writer.appendLine("[$timestamp] [$level] [$tag] $msg")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to write log: ${e.message}")
            }
        }
    }

    /**
     * 删除日志目录下所有导航日志文件（含当天日志）。
     *
     * 具体功能：遍历日志目录，匹配 `navi_native_*.log` 前缀/后缀并删除。
     */
    fun deleteOldLogs() {
        // Today's file is removed too. The next logged line recreates it.
        synchronized(lock) {
            logDir?.let { dir ->
                val filesToDelete = dir.listFiles { file ->
                    isNaviLogFile(file)
                }
                // listFiles returns null when the directory is missing or unreadable, and then
                // nothing is deleted.
                filesToDelete?.forEach { file ->
                    val deleted = file.delete()
                    Log.d(TAG, "Log file deleted: ${file.name}, success=$deleted")
                }
            }
        }
    }

    /**
     * 判断文件是否属于导航日志文件。
     *
     * 具体功能：按命名规则过滤出导航日志文件。
     */
    private fun isNaviLogFile(file: File): Boolean {
        return file.name.startsWith("navi_native_") && file.name.endsWith(".log")
    }
}
