package com.example.goodsdriver_flutter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Dart

@RunWith(RobolectricTestRunner::class)
class FlutterStandInTest {
    @Test fun unknownChannelIsNotImplemented() {
        val dart = Dart.launch()
        assertEquals("notImplemented", dart.call("no_such_channel", "nothing")?.kind)
    }
}
