package com.jalbetro.flutter.lg_webview

/**
 * dialInterceptDomainMaps maps a request host to the host it is fetched from instead;
 * directCacheResources lists urls served from a copy kept in the app's cache folder.
 */
data class InterceptConfig(
    val dialInterceptDomainMaps: Map<String, String>?,
    val directCacheResources: List<String>?
)
