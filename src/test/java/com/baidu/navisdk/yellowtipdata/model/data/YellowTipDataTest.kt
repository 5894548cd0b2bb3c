/*
 * Plain JUnit tests for YellowTipData.parseYellowTabData, which merges an on-route and an
 * off-route yellow_tips_t protobuf message into one tab model. Text fields are built as GBK bytes,
 * so the tests also check what happens when the name does not decode and when either message is
 * missing.
 */
package com.baidu.navisdk.yellowtipdata.model.data

import com.baidu.entity.pb.yellow_tips_t
import com.google.protobuf.micro.ByteStringMicro
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class YellowTipDataTest {
    /**
     * Encodes text as GBK, the charset the parsed names and tags are expected in.
     */
    private fun gbk(s: String) = ByteStringMicro.copyFrom(s, "GBK")
    private val notGbk = ByteStringMicro.copyFrom(byteArrayOf(0x81.toByte()))

    /**
     * One group message with a tag, "<tag> info" as its tag info, a sort weight and any number of
     * tips.
     */
    private fun group(tag: String, weight: Int, vararg tips: String) = yellow_tips_t.group_tips_t()
        .setTag(gbk(tag)).setTagInfo(gbk("$tag info")).setSortWeight(weight)
        .apply { tips.forEach { addTips(gbk(it)) } }

    @Test fun parsesSortsAndNumbersTheGroups() {
        val on = yellow_tips_t().setTipsType(1).setName(gbk("限行提醒"))
            .addGroupTips(group("限高", 5, "前方限高3米"))
            .addGroupTips(group("空", 0))
            .addGroupTips(group("限重", 2, "限重20吨", "绕行"))
        val off = yellow_tips_t().setTipsType(3).setName(gbk("路线外")).setRoutePreviewOff(true)
            .addGroupTips(group("施工", 4, "道路施工"))
        val data = YellowTipData.parseYellowTabData("md5", on, off)
        assertEquals("md5", data.routeMd5)
        assertEquals("限行提醒", data.name)
        assertEquals(3, data.dataType)
        assertTrue(data.routePreviewOff)
        // Groups from both messages are merged, the tipless group is dropped and the rest are
        // sorted by ascending weight (2, 4, 5), then renumbered 0 to 2 in that order. The name
        // comes from the on-route message; dataType 3 and routePreviewOff come from the off-route
        // one.
        assertEquals(listOf("限重", "施工", "限高"), data.groups.map { it.tag })
        assertEquals(listOf(0, 1, 2), data.groups.map { it.index })
        assertEquals(listOf("限重20吨", "绕行"), data.groups[0].tips)
    }

    @Test fun aBadNameIsLeftNullOrFilledFromOffRoute() {
        // A name that does not decode is left null when there is no off-route message, and taken
        // from the off-route name when there is one.
        val badOn = yellow_tips_t().setTipsType(1).setName(notGbk).addGroupTips(group("限高", 1, "前方限高"))
        val onlyOn = YellowTipData.parseYellowTabData(null, badOn, null)
        assertNull(onlyOn.name)
        assertEquals(1, onlyOn.groups.size)
        assertFalse(onlyOn.routePreviewOff)

        val both = YellowTipData.parseYellowTabData(null, badOn, yellow_tips_t().setName(gbk("路线外")))
        assertEquals("路线外", both.name)

        // With neither message the result has dataType 0 and no groups.
        val none = YellowTipData.parseYellowTabData("md5", null, null)
        assertEquals(0, none.dataType)
        assertTrue(none.groups.isEmpty())
    }
}
