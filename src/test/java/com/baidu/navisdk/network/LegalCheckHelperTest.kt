/*
 * Sends names to LegalCheckHelper.checkLegality, against a local legality server and against plain
 * HTTP servers named through a system property, and checks the single answer the listener gets.
 * check records each callback and marks any that did not arrive on the main looper. It waits for
 * the first answer and then for a further short spell, so each test can require exactly one
 * answer, on the main thread.
 */
package com.baidu.navisdk.network

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.legality.LegalityServer
import testsupport.Dart

@RunWith(RobolectricTestRunner::class)
class LegalCheckHelperTest {
    /** Checks [name] and returns the answers the listener got, each noted with whether it came on the main thread. */
    private fun check(name: String): List<String> {
        val answers = mutableListOf<String>()
        fun note(what: String) { answers += what + (if (Looper.myLooper() == Looper.getMainLooper()) "" else " off main") }
        LegalCheckHelper.checkLegality(name, object : LegalCheckHelper.LegalCheckListener {
            override fun onSuccess() = note("success")
            override fun onRejected() = note("rejected")
            override fun onNetworkError() = note("network error")
        })
        assertTrue(Dart.runUntil { answers.isNotEmpty() })
        Dart.runUntil(200) { false } // a second answer would arrive here
        return answers
    }

    @Test fun answersOnceOnTheMainThreadByTheServiceRule() {
        // The refused-words file lists two words, and a name that contains one of them is
        // rejected.
        val words = File.createTempFile("refused", ".txt").apply { deleteOnExit(); writeText("违禁\nbad\n") }
        LegalityServer(0, words.path).use { server ->
            System.setProperty("navisdk.legalcheck.url", server.url())
            assertEquals(listOf("success"), check("我的货车"))
            assertEquals(listOf("rejected"), check("违禁品车"))
        }
        // Binding port 0 and closing the socket at once yields a port with nothing listening, so
        // the request cannot connect and the listener hears of a network error.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("navisdk.legalcheck.url", "http://127.0.0.1:$closedPort/check")
        assertEquals(listOf("network error"), check("我的货车"))
    }

    @Test fun anAnswerWithoutANumericErrnoIsANetworkError() {
        // Each body comes with HTTP 200 but has no numeric errno: an empty object, a string errno,
        // and HTML.
        for (body in listOf("{}", "{\"errno\":\"busy\"}", "<html>busy</html>")) {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            server.createContext("/check") { ex -> val b = body.toByteArray()
                ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
            server.start()
            System.setProperty("navisdk.legalcheck.url", "http://127.0.0.1:${server.address.port}/check")
            try { assertEquals(listOf("network error"), check("我的货车")) } finally { server.stop(0) }
        }
    }
}
