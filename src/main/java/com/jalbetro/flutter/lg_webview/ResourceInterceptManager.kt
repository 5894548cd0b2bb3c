package com.jalbetro.flutter.lg_webview

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/**
 * Serves web view requests by the applied InterceptConfig. Called on the web view's request
 * threads, so the config is swapped whole and cache fills are locked per url.
 */
class ResourceInterceptManager private constructor() {

    @Volatile
    private var config: InterceptConfig? = null

    @Volatile
    private var cacheDir: File? = null

    private val cacheLocks = ConcurrentHashMap<String, Any>()

    /**
     * A GET whose host is a key of the domain map is fetched from the mapped host; a GET whose url
     * is in the direct-cache list is served from the cached copy (fetched once). Anything else, or
     * a failed fetch, gives null and the web view loads the request itself.
     */
    fun interceptRequest(request: WebResourceRequest): WebResourceResponse? {
        val config = config ?: return null
        if (!request.method.equals("GET", ignoreCase = true)) return null
        val url = request.url.toString()
        val mappedHost = request.url.host?.let { config.dialInterceptDomainMaps?.get(it) }
        val target = if (mappedHost == null) url else mapHost(request.url, mappedHost)
        return try {
            when {
                config.directCacheResources?.contains(url) == true -> fromCache(url, target, request.requestHeaders)
                mappedHost != null -> fetch(target, request.requestHeaders)
                else -> null
            }
        } catch (e: Exception) {
            "intercept $url failed, e = ${e.message}".logE()
            null
        }
    }

    /** The mapped value may carry its own port; otherwise the request's port is kept. */
    private fun mapHost(uri: Uri, mappedHost: String): String {
        val authority = if (':' in mappedHost || uri.port == -1) mappedHost else "$mappedHost:${uri.port}"
        return uri.buildUpon().encodedAuthority(authority).build().toString()
    }

    private fun fetch(url: String, headers: Map<String, String>?): WebResourceResponse {
        val connection = URL(url).openConnection() as HttpURLConnection
        headers?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
        val code = connection.responseCode
        val body = if (code >= 400) connection.errorStream else connection.inputStream
        val responseHeaders = connection.headerFields
            .filterKeys { it != null }
            .mapValues { it.value.joinToString(",") }
        val (mimeType, encoding) = splitContentType(connection.contentType, url)
        val reason = connection.responseMessage?.takeIf { it.isNotBlank() } ?: "OK"
        return WebResourceResponse(mimeType, encoding, code, reason, responseHeaders, body)
    }

    private fun fromCache(url: String, target: String, headers: Map<String, String>?): WebResourceResponse? {
        val dir = cacheDir ?: return null
        val name = MessageDigest.getInstance("MD5").digest(url.toByteArray())
            .joinToString("") { "%02x".format(it) }
        val file = File(dir, name)
        val typeFile = File(dir, "$name.type")
        synchronized(cacheLocks.getOrPut(name) { Any() }) {
            if (!file.exists() || !typeFile.exists()) {
                val response = fetch(target, headers)
                if (response.statusCode != 200) return response
                dir.mkdirs()
                val part = File(dir, "$name.part")
                response.data.use { input -> part.outputStream().use { input.copyTo(it) } }
                typeFile.writeText("${response.mimeType}\n${response.encoding ?: ""}")
                part.renameTo(file)
            }
        }
        val type = typeFile.readLines()
        return WebResourceResponse(type[0], type.getOrNull(1)?.ifEmpty { null }, FileInputStream(file) as InputStream)
    }

    /** "text/html; charset=utf-8" gives ("text/html", "utf-8"); no type is guessed from the url. */
    private fun splitContentType(contentType: String?, url: String): Pair<String, String?> {
        val parts = contentType?.split(";")?.map { it.trim() }
        val mimeType = parts?.firstOrNull()?.takeIf { it.isNotEmpty() }
            ?: URLConnection.guessContentTypeFromName(Uri.parse(url).path ?: "")
            ?: "application/octet-stream"
        val charset = parts?.drop(1)?.firstOrNull { it.startsWith("charset=", ignoreCase = true) }
            ?.substringAfter('=')?.trim('"')
        return mimeType to charset
    }

    companion object {
        val instance = ResourceInterceptManager()

        fun applyConfig(context: Context, config: InterceptConfig) {
            instance.cacheDir = File(context.cacheDir, "lg_webview_direct_cache")
            instance.config = config
        }
    }
}
