/*
 * Stores trajectory points for each navigation session. Each storage key has an in-memory
 * JSONArray that serves as the working copy, and every change is queued to a single worker thread
 * that writes it to SharedPreferences with commit. Public methods hold lock while they touch
 * sessionId, memoryCache and sessionMeta. Disk writes run outside the lock, one at a time in the
 * order they were queued, so a later snapshot for a key replaces an earlier one. Points saved
 * before setSession, or with an empty id, go to DEFAULT_KEY. Each session's metadata is kept under
 * its own key.
 */
package navi

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * 内存 + 异步持久化的离线轨迹存储：
 * - 内存层用 LinkedHashMap 缓存 JSONArray；
 * - 持久层在单线程 executor 中以 commit() 写入 SharedPreferences，写入失败时记录日志。
 */
class TrajectoryStorage(context: Context) {
    /**
     * META_KEY_PREFIX and DEFAULT_KEY both begin with KEY_PREFIX, so filters on KEY_PREFIX also
     * match metadata keys, and the default key is grouped like a session whose id is "default".
     */
    companion object {
        const val TAG = "TrajectoryStorage"
        const val PREFS_NAME = "trajectory_storage"
        const val KEY_PREFIX = "trajectory_"
        const val DEFAULT_KEY = "trajectory_default"
        const val META_KEY_PREFIX = "trajectory_meta_"
        const val DEFAULT_CAPACITY = 5000
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val lock = Any()
    /**
     * A single thread means SharedPreferences writes never overlap and run in submission order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** 内存缓存：key -> JSONArray，首次访问从 SP 加载，后续操作直接内存操作 */
    private val memoryCache = mutableMapOf<String, JSONArray>()

    /** 会话元数据：sessionId（去掉前缀的 key）-> JSONObject { navRouteId, navType, waybillId } */
    private val sessionMeta = mutableMapOf<String, JSONObject>()

    /** 离线轨迹最大缓存条数，默认 [DEFAULT_CAPACITY] 条，超过时丢弃最早数据 */
    var capacity: Int = DEFAULT_CAPACITY

    /**
     * Null or empty selects DEFAULT_KEY in currentStorageKey.
     */
    private var sessionId: String? = null

    /**
     * 设置当前会话标识，离线轨迹按会话分别存储。
     *
     * 调用时同时保存会话对应的元数据（navRouteId、navType、waybillId）。
     *
     * 具体功能：记录当前会话标识，并按会话保存导航配置元数据到内存并异步持久化。
     *
     * @param id 会话标识
     * @param navRouteId 导航线路 ID
     * @param navType 导航类型
     * @param waybillId 运单 ID
     */
    fun setSession(id: String, navRouteId: String?, navType: String?, waybillId: String?) {
        // Null arguments are stored as empty strings, and a repeated id replaces its earlier
        // metadata. Switching sessions leaves the previous key's cached points where they are.
        synchronized(lock) {
            sessionId = id
            val meta = JSONObject().apply {
                put("navRouteId", navRouteId ?: "")
                put("navType", navType ?: "")
                put("waybillId", waybillId ?: "")
            }
            sessionMeta[id] = meta
            executor.execute { saveMeta(id, meta) }
            NaviLogger.debug(TAG, "setSession: sessionId=$id, navRouteId=$navRouteId")
        }
    }

    /**
     * 返回当前会话实际使用的键名。
     */
    private fun currentStorageKey(): String = if (sessionId.isNullOrEmpty()) DEFAULT_KEY else "$KEY_PREFIX$sessionId"

    /**
     * 缓存一条位置数据到内存，并异步持久化到 SP。
     *
     * 内存层直接操作 JSONArray，避免每次从 SP 读取和序列化/反序列化；
     * 持久层通过单线程 executor 异步写入，不阻塞调用方。
     *
     * 当条目数超过 [capacity] 时自动丢弃最早的条目，保留最近数据。
     *
     * 具体功能：获取（或初始化）缓存列表，追加新点并按容量裁剪，随后提交到 SP 持久化。
     *
     * @param locationMap 位置 key-value
     */
    fun saveLocation(locationMap: Map<String, String>) {
        synchronized(lock) {
            val key = currentStorageKey()
            // The first save for a key loads the persisted array. Data that cannot be parsed
            // becomes an empty array, and the snapshot written below then replaces it on disk.
            val locations = memoryCache[key] ?: run {
                val loaded = try {
                    val raw = prefs.getString(key, "[]")
                    JSONArray(raw)
                } catch (e: Exception) {
                    NaviLogger.error(TAG, "Failed to parse existing data: ${e.message}")
                    JSONArray()
                }
                memoryCache[key] = loaded
                loaded
            }
            val item = JSONObject().apply {
                locationMap.forEach { (k, v) -> put(k, v) }
            }
            locations.put(item)

            // For example, with capacity 5000 and 5001 entries after the put, dropCount is 1 and
            // one removal at index 0 drops the oldest point. If capacity was lowered to 4000 with
            // 5000 stored, the put makes 5001 and 1001 entries are dropped.
            if (locations.length() > capacity) {
                val dropCount = locations.length() - capacity
                NaviLogger.warn(TAG, "Offline trajectory capacity exceeded: dropping $dropCount oldest entries (current: ${locations.length()}, max: $capacity)")
            }
            while (locations.length() > capacity) {
                locations.remove(0)
            }

            // The array is serialized while the lock is held, so the worker writes a fixed string
            // and not the live array that later calls keep changing.
            val snapshot = locations.toString()
            executor.execute { saveSnapshot(key, snapshot) }
            NaviLogger.debug(TAG, "saveLocation: saved to memory cache, entries=${locations.length()}, key=$key")
        }
    }

    /**
     * 读取当前缓存的离线轨迹数组 JSON 字符串。
     *
     * 优先返回内存缓存数据，若内存中无数据则降级读取 SP。
     *
     * 具体功能：按当前会话键读取缓存列表，无数据时返回空数组字符串。
     *
     * @return JSON 数组字符串
     */
    fun getOfflineLocations(): String {
        // Only the current key is read. A value read from SharedPreferences is not put into
        // memoryCache, so the next saveLocation does its own load.
        return synchronized(lock) {
            val key = currentStorageKey()
            val cached = memoryCache[key]
            if (cached != null) {
                NaviLogger.debug(TAG, "getOfflineLocations: return ${cached.length()} entries from memory cache")
                cached.toString()
            } else {
                try {
                    // The elvis operator covers getString's nullable return type.
                    val raw = prefs.getString(key, "[]") ?: "[]"
                    NaviLogger.debug(TAG, "getOfflineLocations: return data from SharedPreferences")
                    raw
                } catch (e: Exception) {
                    NaviLogger.error(TAG, "getOfflineLocations error: ${e.message}")
                    "[]"
                }
            }
        }
    }

    /**
     * 获取全部会话的离线轨迹数据，按会话分组返回。
     *
     * 合并内存缓存和 SP 持久层中的所有离线轨迹，每组数据携带对应会话的元数据。
     * 返回格式：[{"navRouteId":"","navType":"","waybillId":"","locations":[...]}, ...]
     *
     * 具体功能：合并内存与持久层的 key 集合，逐个组装会话元数据与轨迹点数组。
     *
     * @return JSON 数组字符串，每项包含 navRouteId/navType/waybillId/locations
     */
    fun getAllOfflineLocations(): String {
        return synchronized(lock) {
            val result = JSONArray()
            val allKeys = mutableSetOf<String>()
            // The set merges keys found in memory and on disk without duplicates. Metadata keys
            // are filtered out of the disk keys because they share the prefix.
            allKeys.addAll(memoryCache.keys.filter { it.startsWith(KEY_PREFIX) })
            allKeys.addAll(prefs.all.keys.filter { it.startsWith(KEY_PREFIX) && !it.startsWith(META_KEY_PREFIX) })

            for (key in allKeys) {
                // For example, "trajectory_abc" gives sid "abc", whose metadata is read from
                // "trajectory_meta_abc".
                val sid = key.substringAfter(KEY_PREFIX)
                // The memory copy is used before disk because it includes points whose snapshot
                // may still be queued.
                val locations = memoryCache[key] ?: run {
                    try {
                        val raw = prefs.getString(key, "[]")
                        JSONArray(raw)
                    } catch (e: Exception) {
                        JSONArray()
                    }
                }
                // Sessions with no points are left out of the result.
                if (locations.length() == 0) continue

                // When metadata is missing or cannot be parsed, the entry gets empty strings for
                // all three fields.
                val meta = sessionMeta[sid] ?: run {
                    try {
                        val metaStr = prefs.getString("$META_KEY_PREFIX$sid", null)
                        if (metaStr != null) JSONObject(metaStr) else null
                    } catch (e: Exception) {
                        null
                    }
                }

                val entry = JSONObject().apply {
                    put("navRouteId", meta?.optString("navRouteId", "") ?: "")
                    put("navType", meta?.optString("navType", "") ?: "")
                    put("waybillId", meta?.optString("waybillId", "") ?: "")
                    // A copy is added, so the cached array itself is never placed in the result.
                    put("locations", JSONArray(locations.toString()))
                }
                result.put(entry)
            }

            NaviLogger.debug(TAG, "getAllOfflineLocations: ${result.length()} groups")
            result.toString()
        }
    }

    /**
     * 清空当前会话的离线轨迹缓存（清除内存缓存，持久层在后台线程移除）。
     *
     * 具体功能：清理当前会话内存缓存，并异步移除持久化数据。
     */
    fun clearOfflineLocations() {
        // Only the current key's points are cleared; its metadata stays in memory and on disk.
        synchronized(lock) {
            val key = currentStorageKey()
            memoryCache.remove(key)
            executor.execute { removeKey(key) }
            NaviLogger.debug(TAG, "clearOfflineLocations: cleared key=$key from memory cache, async SP removal scheduled")
        }
    }

    /**
     * 清空所有离线轨迹数据（包含 SP 中所有会话 key 和元数据，持久层在后台线程移除）。
     *
     * 具体功能：清理 SP 与内存中全部 key 对应的内存缓存与全部元数据，并异步移除持久化存储。
     */
    fun clearAll() {
        synchronized(lock) {
            // The key list is taken from SharedPreferences and from memory at call time, so keys
            // whose snapshot or metadata the worker has not written yet are removed too.
            val keysToRemove = (prefs.all.keys + memoryCache.keys + sessionMeta.keys.map { "$META_KEY_PREFIX$it" })
                .filter { it.startsWith(KEY_PREFIX) || it.startsWith(META_KEY_PREFIX) }
            // Only memory entries that were actually removed are counted; metadata keys never
            // match memoryCache.
            val removedFromMemory = keysToRemove.count { memoryCache.remove(it) != null }
            sessionMeta.clear()
            // The worker runs this after every write queued before it, so snapshots and metadata
            // that were still pending are written first and then removed.
            executor.execute { removeKeys(keysToRemove) }
            NaviLogger.debug(TAG, "clearAllOfflineData: cleared $removedFromMemory from memory cache, ${keysToRemove.size} keys scheduled for SP removal, sessionMeta cleared")
        }
    }

    /**
     * 同步写入快照到 SP（在单线程 executor 中调用）。
     *
     * 具体功能：将缓存快照提交到 SP；提交失败时记录错误。
     */
    private fun saveSnapshot(key: String, snapshot: String) {
        try {
            // A false result from commit is logged and not retried.
            prefs.edit().putString(key, snapshot).commit().also {
                if (!it) NaviLogger.error(TAG, "saveLocation commit failed for key: $key")
            }
        } catch (e: Exception) {
            NaviLogger.error(TAG, "saveLocation commit error: ${e.message}")
        }
    }

    /**
     * 从 SP 删除指定 key（在单线程 executor 中调用）。
     *
     * 具体功能：移除指定 key 并提交，失败时记录错误。
     */
    private fun removeKey(key: String) {
        try {
            prefs.edit().remove(key).commit().also {
                if (!it) NaviLogger.error(TAG, "clearOfflineLocations: failed to commit removal to SharedPreferences")
            }
        } catch (e: Exception) {
            NaviLogger.error(TAG, "clearOfflineLocations error: ${e.message}")
        }
    }

    /**
     * 批量从 SP 删除 key（在单线程 executor 中调用）。
     *
     * 具体功能：批量移除传入的 key 列表，失败时记录错误。
     */
    private fun removeKeys(keys: List<String>) {
        try {
            // All removals go through one editor and one commit, so they are applied together.
            prefs.edit().apply {
                keys.forEach { remove(it) }
            }.commit().also {
                if (!it) NaviLogger.error(TAG, "clearAllOfflineData: failed to commit removal to SharedPreferences")
            }
        } catch (e: Exception) {
            NaviLogger.error(TAG, "clearAllOfflineData error: ${e.message}")
        }
    }

    /**
     * 保存会话元数据到 SP（在单线程 executor 中调用）。
     *
     * 具体功能：将元数据写入 SP，写入异常时记录错误。
     */
    private fun saveMeta(sessionId: String, meta: JSONObject) {
        try {
            // Runs on the worker queued by setSession. getAllOfflineLocations reads this value
            // back when sessionMeta has no entry for the session.
            prefs.edit().putString("$META_KEY_PREFIX$sessionId", meta.toString()).commit()
        } catch (e: Exception) {
            NaviLogger.error(TAG, "setSession: failed to save meta: ${e.message}")
        }
    }
}
