// Stand-in for the navigation SDK's yellow tip group (com.baidu.navisdk.yellowtipdata.model.data):
// a group of tips parsed from the engine's message: its index, tag,
// tag info, sort weight and tips (GBK; a tip that does not decode is dropped).
package com.baidu.navisdk.yellowtipdata.model.data;

import com.baidu.entity.pb.yellow_tips_t;
import com.google.protobuf.micro.ByteStringMicro;

import java.util.ArrayList;
import java.util.List;

public class YellowTipGroup {
    private int index;
    private String tag;
    private String tagInfo;
    private int sortWeight;
    private final List<String> tips = new ArrayList<>();

    public static YellowTipGroup parseGroup(String routeMd5, boolean onRoute, int index, int dataType,
                                            yellow_tips_t.group_tips_t groupTips) {
        if (groupTips == null) return null;
        YellowTipGroup group = new YellowTipGroup();
        group.index = index;
        group.tag = gbk(groupTips.getTag());
        group.tagInfo = gbk(groupTips.getTagInfo());
        group.sortWeight = groupTips.getSortWeight();
        for (ByteStringMicro tip : groupTips.getTipsList()) {
            String text = gbk(tip);
            if (text != null) group.tips.add(text);
        }
        return group;
    }

    private static String gbk(ByteStringMicro bytes) {
        try {
            return bytes == null ? null : bytes.toString("GBK");
        } catch (Exception e) {
            return null;
        }
    }

    public List<String> getTips() { return tips; }
    public int getSortWeight() { return sortWeight; }
    public void setIndex(int index) { this.index = index; }
    public int getIndex() { return index; }
    public String getTag() { return tag; }
    public String getTagInfo() { return tagInfo; }
}
