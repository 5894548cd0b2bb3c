/*
 * Builds one YellowTipData from the on-route and off-route yellow tip messages of a route. Each
 * side's groups are parsed with YellowTipGroup.parseGroup, and only groups that hold at least one
 * tip are kept. The kept groups are then sorted by sort weight and renumbered from zero. The
 * off-route message is read second, so its type wins and its name and preview flag only add to
 * what the on-route message set.
 */
package com.baidu.navisdk.yellowtipdata.model.data

import com.baidu.entity.pb.yellow_tips_t
import com.baidu.navisdk.util.common.LogModule
import java.io.UnsupportedEncodingException

class YellowTipData {
    // 路线id
    var routeMd5: String? = null

    // 黄条数据类型
    var dataType = 0

    // 缩略信息
    var name: String? = null

    // 路线预览是否关闭
    var routePreviewOff = false

    // 数据分组
    val groups = ArrayList<YellowTipGroup>()

    companion object {
        /**
         * 解析黄条数据
         * @param routeMd5 路线ID
         * @param onRouteTips 路线上黄条数据
         * @param offRouteTips 路线外黄条数据
         */
        @Throws(UnsupportedEncodingException::class)
        fun parseYellowTabData(routeMd5: String?, onRouteTips: yellow_tips_t?, offRouteTips: yellow_tips_t?): YellowTipData {
            val data = YellowTipData()
            data.routeMd5 = routeMd5
            // Used only after sorting, to give the final groups consecutive indices starting at 0.
            var index = 0
            if (onRouteTips != null) {
                data.dataType = onRouteTips.tipsType
                try {
                    // A decode failure is caught and logged, so name stays null and parsing goes
                    // on.
                    data.name = onRouteTips.name.toString("GBK")
                } catch (e: Exception) {
                    val logModule = LogModule.ROUTE_RESULT
                    if (logModule.isEnabled()) {
                        logModule.printException("parse yellow tip on route tab data name error!", e)
                    }
                }
                data.routePreviewOff = onRouteTips.routePreviewOff
                val logModule = LogModule.ROUTE_RESULT
                if (logModule.isEnabled()) {
                    logModule.log("YellowTipDataParse", "parseYellowTabData --> routeMd5 = " + data.routeMd5 + ", "
                            + "dataType = " + data.dataType + ", onRoute = true, name = " + data.name + ", "
                            + "routePreviewOff = " + onRouteTips.routePreviewOff)
                }
                // 对路线上的tab数据进行解析
                for (i in 0 until onRouteTips.groupTipsCount) {
                    // The GBK tag strings are built only when this log module is enabled.
                    val logModule2 = LogModule.ROUTE_RESULT
                    if (logModule2.isEnabled()) {
                        logModule2.log("YellowTipDataParse", "3黄条解析预览 ： --> getGroupTips tag = "
                                + onRouteTips.getGroupTips(i)?.tag?.toString("GBK")
                                + ", getGroupTips tagInfo = "
                                + onRouteTips.getGroupTips(i)?.tagInfo?.toString("GBK"))
                    }
                    // Passes true for on-route groups, with i as the position in the on-route
                    // list, so on-route and off-route groups can share an index until the
                    // renumbering below.
                    val group = YellowTipGroup.parseGroup(data.routeMd5, true, i, data.dataType,
                            onRouteTips.getGroupTips(i))
                    // A null group or one without tips is dropped.
                    if (group != null && group.getTips().size > 0) {
                        data.groups.add(group)
                    }
                }
            }
            // 对路线外的tab数据进行解析
            if (offRouteTips != null) {
                // When both messages are present, the off-route type replaces the on-route one and
                // is passed to every off-route group.
                data.dataType = offRouteTips.tipsType
                try {
                    // An on-route name is kept; the off-route name only fills a null or empty one.
                    if (data.name.isNullOrEmpty()) {
                        data.name = offRouteTips.name.toString("GBK")
                    }
                } catch (e: Exception) {
                    val logModule2 = LogModule.ROUTE_RESULT
                    if (logModule2.isEnabled()) {
                        logModule2.printException("parse yellow tip out route tab data name error!", e)
                    }
                }
                // Preview counts as off if either message says so.
                data.routePreviewOff = data.routePreviewOff || offRouteTips.routePreviewOff
                val logModule2 = LogModule.ROUTE_RESULT
                if (logModule2.isEnabled()) {
                    logModule2.log("YellowTipDataParse", "parseYellowTabData --> routeMd5 = " + data.routeMd5 + ", "
                            + "dataType = " + data.dataType + ", onRoute = false, name = " + data.name
                            + ", routePreviewOff = " + offRouteTips.routePreviewOff)
                }
                for (i in 0 until offRouteTips.groupTipsCount) {
                    val group = YellowTipGroup.parseGroup(data.routeMd5, false, i, data.dataType,
                            offRouteTips.getGroupTips(i))
                    if (group != null && group.getTips().size > 0) {
                        data.groups.add(group)
                    }
                }
            }
            // 规整数据：按分组的排序值升序排列，再重新编号
            data.groups.sortWith(Comparator { p0, p1 -> p0.getSortWeight() - p1.getSortWeight() })
            // The sort is stable, so groups with equal weights keep on-route before off-route
            // order. For weights 5, 2, 9 the groups end as 2, 5, 9 with indices 0, 1, 2.
            for (group in data.groups) {
                group.setIndex(index)
                index ++
            }
            // With both inputs null, the result has no groups, dataType 0 and a null name.
            return data
        }
    }
}
