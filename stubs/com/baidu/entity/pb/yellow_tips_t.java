// Stand-in for the navigation engine's yellow tips message (com.baidu.entity.pb.yellow_tips_t, a
// protobuf-micro class): the tips type, a GBK name, the route-preview switch and the groups, each
// with a tag, tag info, sort weight and GBK tips. Setters return the message, as protobuf-micro's do.
package com.baidu.entity.pb;

import com.google.protobuf.micro.ByteStringMicro;

import java.util.ArrayList;
import java.util.List;

public class yellow_tips_t {
    public static class group_tips_t {
        private ByteStringMicro tag;
        private ByteStringMicro tagInfo;
        private int sortWeight;
        private final List<ByteStringMicro> tips = new ArrayList<>();

        public ByteStringMicro getTag() { return tag; }
        public group_tips_t setTag(ByteStringMicro v) { tag = v; return this; }
        public ByteStringMicro getTagInfo() { return tagInfo; }
        public group_tips_t setTagInfo(ByteStringMicro v) { tagInfo = v; return this; }
        public int getSortWeight() { return sortWeight; }
        public group_tips_t setSortWeight(int v) { sortWeight = v; return this; }
        public List<ByteStringMicro> getTipsList() { return tips; }
        public group_tips_t addTips(ByteStringMicro v) { tips.add(v); return this; }
    }

    private int tipsType;
    private ByteStringMicro name = ByteStringMicro.copyFrom(new byte[0]);
    private boolean routePreviewOff;
    private final List<group_tips_t> groupTips = new ArrayList<>();

    public int getTipsType() { return tipsType; }
    public yellow_tips_t setTipsType(int v) { tipsType = v; return this; }
    public ByteStringMicro getName() { return name; }
    public yellow_tips_t setName(ByteStringMicro v) { name = v; return this; }
    public boolean getRoutePreviewOff() { return routePreviewOff; }
    public yellow_tips_t setRoutePreviewOff(boolean v) { routePreviewOff = v; return this; }
    public int getGroupTipsCount() { return groupTips.size(); }
    public group_tips_t getGroupTips(int i) { return groupTips.get(i); }
    public yellow_tips_t addGroupTips(group_tips_t v) { groupTips.add(v); return this; }
}
