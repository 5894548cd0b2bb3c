/*
 * Robolectric tests for the transport_location_flutter method channel, run through the Dart test
 * harness against the location SDK behind the plug-in. Calls must follow init, auth, then start.
 * Later send, pause, restart and stop take the same shipping-note JSON and answer a map of code,
 * data and message, with data listing each named note and its alreadySendCount. The tests follow
 * one note's life through these calls, the failure codes and messages each wrong order gives, and
 * the channel errors for arguments that do not parse.
 */
package com.example.transport_location_flutter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Dart
import testsupport.Reply

@RunWith(RobolectricTestRunner::class)
class TransportLocationFlutterPluginTest {
    /**
     * Credentials JSON for auth; one test blanks its appId to force a failure.
     */
    private val auth = """{"appId":"app","appSecurity":"secret","enterpriseSenderCode":"E1","environment":"debug"}"""

    /**
     * One shipping note with fixed route and timing values; only the note number varies.
     */
    private fun note(number: String) = """{"shippingNoteNumber":"$number","serialNumber":"0000",
        "startCountrySubdivisionCode":"110101","endCountrySubdivisionCode":"310101",
        "startLongitude":116.4,"startLatitude":39.9,"endLongitude":121.5,"endLatitude":31.2,
        "startLocationText":"A","endLocationText":"B","interval":60000,"sendCount":10}"""

    /**
     * Note request whose vehicle and driver apply to every listed note.
     */
    private fun notes(vararg numbers: String) = """{"vehicleNumber":"V1","driverName":"Li","remark":"",
        "shippingNoteInfos":[${numbers.joinToString(",") { note(it) }}]}"""

    /**
     * Every call here expects a reply, so a null result fails at once with a NullPointerException.
     */
    private fun Dart.location(method: String, args: Any? = null): Reply = call("transport_location_flutter", method, args)!!

    @Suppress("UNCHECKED_CAST")
    private val Reply.map get() = value as Map<String, Any?>
    private val Reply.sdkCode get() = map["code"]

    @Suppress("UNCHECKED_CAST")
    private val Reply.notes get() = map["data"] as List<Map<String, String>>

    /** Counts by note number, as Dart reads them. */
    private val Reply.counts get() = notes.associate { it["shippingNoteNumber"] to it["alreadySendCount"] }

    /**
     * Launches Dart, inits the SDK and requires a successful auth; started then also requires a
     * successful start of the given notes.
     */
    private fun signedIn(): Dart = Dart.launch().apply {
        location("init")
        assertEquals("0", location("auth", auth).sdkCode)
    }

    private fun started(vararg numbers: String): Dart = signedIn().apply {
        assertEquals("0", location("start", notes(*numbers)).sdkCode)
    }

    @Test fun initRepliesNullAndOpensTheSdk() {
        val dart = Dart.launch()
        assertEquals(Reply("reply", null), dart.location("init"))
        assertEquals("0", dart.location("auth", auth).sdkCode)
    }

    @Test fun authSignsInAndAnswersTheKeptNotes() {
        val reply = Dart.launch().apply { location("init") }.location("auth", auth)
        // A fresh auth answers code "0", an empty note list and a null message.
        assertEquals(mapOf("code" to "0", "data" to emptyList<Any>(), "message" to null), reply.map)
    }

    @Test fun startRegistersTheNotes() {
        val reply = signedIn().location("start", notes("N1", "N2"))
        assertEquals("0", reply.sdkCode)
        // Newly started notes report an alreadySendCount of "0".
        assertEquals(mapOf("N1" to "0", "N2" to "0"), reply.counts)
    }

    @Test fun sendCountsOneUploadPerRunningNote() {
        val dart = started("N1", "N2")
        dart.location("send", notes("N1", "N2"))
        val reply = dart.location("send", notes("N1"))
        assertEquals("0", reply.sdkCode)
        // The first send counts once for N1 and N2 and the second only for N1, so N1 reads "2";
        // the reply lists just the notes that were sent.
        assertEquals(mapOf("N1" to "2"), reply.counts)
    }

    @Test fun pauseHoldsTheUploadsUntilRestart() {
        val dart = started("N1")
        assertEquals("0", dart.location("pause", notes("N1")).sdkCode)
        // While paused, a send is refused with 100005 and not counted, so after restart one send
        // leaves N1 at "1".
        assertEquals("100005", dart.location("send", notes("N1")).sdkCode)
        assertEquals("0", dart.location("restart", notes("N1")).sdkCode)
        assertEquals(mapOf("N1" to "1"), dart.location("send", notes("N1")).counts)
    }

    @Test fun stopEndsTheNotesWithTheirCounts() {
        val dart = started("N1", "N2")
        dart.location("send", notes("N1"))
        val reply = dart.location("stop", notes("N1", "N2"))
        assertEquals("0", reply.sdkCode)
        // Stop answers each note's final count and ends it, so a later send is refused with
        // 100005.
        assertEquals(mapOf("N1" to "1", "N2" to "0"), reply.counts)
        assertEquals("100005", dart.location("send", notes("N1")).sdkCode)
    }

    @Test fun unknownMethodIsNotImplemented() {
        assertEquals("notImplemented", Dart.launch().location("locate").kind)
    }

    @Test fun aNoteGoesToDartAsAMapOfStrings() {
        val note = signedIn().location("start", notes("N1")).notes.single()
        // Each note reaches Dart with every value, numbers included, as a string, with the
        // request's vehicleNumber and driverName copied in and alreadySendCount added.
        assertEquals(
            mapOf(
                "shippingNoteNumber" to "N1", "serialNumber" to "0000",
                "startCountrySubdivisionCode" to "110101", "endCountrySubdivisionCode" to "310101",
                "startLongitude" to "116.4", "startLatitude" to "39.9", "endLongitude" to "121.5", "endLatitude" to "31.2",
                "startLocationText" to "A", "endLocationText" to "B", "vehicleNumber" to "V1", "driverName" to "Li",
                "interval" to "60000", "sendCount" to "10", "alreadySendCount" to "0",
            ),
            note,
        )
    }

    @Test fun sdkFailuresReplyWithTheirCodeAndMessage() {
        val dart = Dart.launch().apply { location("init") }
        // A blank appId fails auth with 100002, and start before any successful auth fails with
        // 100003.
        val emptyAppId = dart.location("auth", auth.replace("\"app\"", "\"\""))
        assertEquals(mapOf("code" to "100002", "data" to emptyList<Any>(), "message" to "appId is empty"), emptyAppId.map)
        assertEquals("100003", dart.location("start", notes("N1")).sdkCode)
        assertEquals("0", dart.location("auth", auth).sdkCode)
        // A note with a null number is rejected with 100004.
        val noNumber = dart.location("start", notes("N1").replace("\"N1\"", "null"))
        assertEquals(listOf("100004", "a shipping note has no shippingNoteNumber"), listOf(noNumber.sdkCode, noNumber.map["message"]))
        assertEquals("0", dart.location("start", notes("N1")).sdkCode)
        // start and restart of the running N1 both report it running; pause and stop of the
        // never-started N2 both report it not started.
        val states = listOf("start", "restart").map { dart.location(it, notes("N1")).map["message"] } +
            listOf("pause", "stop").map { dart.location(it, notes("N2")).map["message"] }
        assertEquals(
            listOf("shipping note N1 is running", "shipping note N1 is running") +
                List(2) { "shipping note N2 is not started" },
            states,
        )
        // A send naming a note that is not running fails with 100005 and names that note.
        val send = dart.location("send", notes("N1", "N2"))
        assertEquals(listOf("100005", "shipping notes not running: N2"), listOf(send.sdkCode, send.map["message"]))
        // The running note of the refused send was counted all the same.
        assertEquals(mapOf("N1" to "2"), dart.location("send", notes("N1")).counts)
    }

    @Test fun unparsableArgumentsAreChannelErrors() {
        val dart = signedIn()
        for (method in listOf("auth", "start", "send", "pause", "restart", "stop")) {
            // Malformed JSON becomes a channel error with an empty code and the parser's position
            // text. A string where a list is expected names the BEGIN_ARRAY token, and null
            // arguments to start also give an error with no value.
            val reply = dart.location(method, "{")
            assertEquals(listOf("error", ""), listOf(reply.kind, reply.code))
            assertTrue(reply.message!!, reply.message!!.contains("line 1 column 2"))
        }
        val wrongType = dart.location("send", """{"shippingNoteInfos":"N1"}""")
        assertTrue(wrongType.message!!, wrongType.message!!.contains("BEGIN_ARRAY"))
        assertEquals("error", dart.location("start", null).kind)
        assertNull(dart.location("start", null).value)
    }
}
