/*
 * Tests the device-id library end to end against a local DeviceIdServer and, for broken replies,
 * small fake HTTP servers. Each init or initLite reports through DeviceIdCallback. Events turns
 * these reports into strings that the tests compare with lists or sets. appKey builds the Base64
 * JSON key that carries the server URL, ids and keys. await first advances the main looper 100 ms
 * so the delayed ZX request runs, then waits for the expected number of reports. Before each test
 * the Android id is set, and after it every server is stopped.
 */
package deviceid

import android.os.Looper
import android.provider.Settings
import android.util.Base64
import com.sun.net.httpserver.HttpServer
import deviceidserver.DeviceIdServer
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import testsupport.Dart
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class DeviceIdManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Port 0 picks a free port. The ids and keys must equal appKey's defaults for a fetch to pass.
     * requestCount counts the requests that reach this server.
     */
    private val server = DeviceIdServer(0, "aid-1", "sid-1", "sign-key", "verify-key", 3_600_000L)
    private val fakes = mutableListOf<HttpServer>()

    @Before fun device() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
    }

    @After fun stop() {
        server.stop()
        fakes.forEach { it.stop(0) }
    }

    /** Records what the library reports: "success <id>", "fallback <code>", "failed <code>". */
    class Events : DeviceIdCallback {
        val all: MutableList<String> = Collections.synchronizedList(mutableListOf())
        var id = ""
        override fun onSuccess(deviceId: String, zxId: String, venderId: String) {
            id = deviceId
            // The report counts as without ZX when either the ZX id or the vender id is empty.
            all += if (zxId.isEmpty() || venderId.isEmpty()) "success-without-zx" else "success"
        }
        override fun onFallback(code: Int, msg: String) { all += "fallback $code" }
        override fun onFailed(code: Int, msg: String) { all += "failed $code" }
    }

    /**
     * NO_WRAP keeps the Base64 key on a single line. Each default argument can be swapped to
     * provoke one failure.
     */
    private fun appKey(url: String? = server.url, signKey: String = "sign-key", verifyKey: String = "verify-key") =
        Base64.encodeToString(JSONObject().put("url", url).put("aid", "aid-1").put("sid", "sid-1")
            .put("signKey", signKey).put("verifyKey", verifyKey).toString().toByteArray(), Base64.NO_WRAP)

    /** init as a caller would, then lets the ZX request (100 ms later) and the fetch run until [count] reports. */
    private fun init(key: String = appKey(), count: Int = 1): List<String> {
        val events = Events()
        DeviceIdManager.getInstance().init(context, key, "driver", "oaid-1", "umid-1", "utdid-1", events)
        return await(events, count)
    }

    private fun await(events: Events, count: Int): List<String> {
        // Advances the main looper's clock by 100 ms, running work posted with that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Dart.runUntil(5000) { events.all.size >= count }
        // Waits a little longer so that an extra late report would show up in the returned list.
        Thread.sleep(100) // nothing more arrives
        return events.all.toList()
    }

    /** A server that answers every request with [body]. */
    private fun fake(body: String): String {
        val fake = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Every path gets status 200 and the same body. body.length is used as the byte count,
        // which holds for these ASCII bodies.
        fake.createContext("/") { it.sendResponseHeaders(200, body.length.toLong()); it.responseBody.use { o -> o.write(body.toByteArray()) } }
        fake.start()
        fakes += fake
        return "http://127.0.0.1:${fake.address.port}/"
    }

    @Test fun initGetsASignedIdFromTheServer() {
        assertEquals(listOf("success"), init())
        assertEquals(1, server.requestCount)
    }

    /**
     * The second init with the same inputs is answered from the cache: same id, and still one
     * server request.
     */
    @Test fun againAnswersFromTheCacheUntilVenderAidChanges() {
        val first = Events()
        DeviceIdManager.getInstance().init(context, appKey(), "driver", "oaid-1", "umid-1", "utdid-1", first)
        await(first, 1)
        val again = Events()
        DeviceIdManager.getInstance().init(context, appKey(), "driver", "oaid-1", "umid-1", "utdid-1", again)
        assertEquals(listOf("success"), await(again, 1))
        assertEquals(first.id, again.id)
        assertEquals(1, server.requestCount)
        // A new manufacturer changes the venderAid, so the third init asks the server and the
        // count becomes 2.
        ShadowBuild.setManufacturer("other maker") // a new venderAid asks the server again
        assertEquals(listOf("success"), init())
        assertEquals(2, server.requestCount)
    }

    @Test fun zxProblemsFallBackToTheCacheOrARequest() {
        // no Android id: ZX fails; nothing cached yet, so the server is asked
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, null)
        assertEquals(setOf("success-without-zx", "fallback 1010"), init(count = 2).toSet())
        assertEquals(1, server.requestCount)
        device()
        ShadowBuild.setManufacturer("unknown") // no venderAid: the cached id
        assertEquals(listOf("success-without-zx", "fallback 1012"), init(count = 2))
        // ZX init off the main thread throws: the cached id
        val events = Events()
        // initLite runs on a thread other than main and empty ids are passed. join makes sure the
        // call has returned before await pumps the looper.
        Thread { DeviceIdManager.getInstance().initLite(context, appKey(), "driver", "", "", events) }.apply { start(); join() }
        assertEquals(listOf("success-without-zx", "fallback 1011"), await(events, 2))
        // Across all three cases the server was asked only once; the other two were answered from
        // the cache.
        assertEquals(1, server.requestCount)
    }

    @Test fun failuresAreReportedWithTheirCodes() {
        val noSession = Events()
        // With no session set, a fetch posted directly fails with 1006 without reaching the
        // server.
        DeviceIdFetcher.getInstance().setSession(null)
        DeviceIdFetcher.getInstance().setListener(noSession)
        DeviceIdFetcher.getInstance().postFetch()
        assertEquals(listOf("failed 1006"), await(noSession, 1))
        assertEquals(listOf("failed 1005"), init(appKey(url = null)))
        // A sign key the server does not share is reported as failed twice.
        assertEquals(listOf("failed 1001", "failed 1001"), init(appKey(signKey = "not the app's"), count = 2))
        assertEquals(listOf("failed 1007"), init(appKey(verifyKey = "not the server's")))
        // Binds a free port and closes it at once, so a connection there is refused.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        assertEquals(listOf("failed 1004"), init(appKey(url = "http://127.0.0.1:$closedPort/")))
        // The fake servers return, in turn: an empty body, JSON without reCode, a result missing
        // required fields, and a result that is not JSON.
        assertEquals(listOf("failed 1003"), init(appKey(url = fake(""))))
        assertEquals(listOf("failed 1002"), init(appKey(url = fake("""{"reInfo":"?"}"""))))
        assertEquals(listOf("failed 1008"), init(appKey(url = fake("""{"reCode":"0","result":{"lgDeviceId":"x"}}"""))))
        assertEquals(listOf("failed 1009"), init(appKey(url = fake("""{"reCode":"0","result":"not json"}"""))))
        // None of these failures stored an id.
        assertEquals("", DeviceIdManager.getDeviceId(context))
    }

    @Test fun getDeviceIdGivesTheLastSavedId() {
        // Before any successful fetch the stored id is empty.
        assertEquals("", DeviceIdManager.getDeviceId(context))
        val events = Events()
        DeviceIdManager.getInstance().initLite(context, appKey(), "driver", "oaid-1", "umid-1", events)
        await(events, 1)
        assertNotEquals("", events.id)
        assertEquals(events.id, DeviceIdManager.getDeviceId(context))
    }
}
