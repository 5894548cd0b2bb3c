// Stand-in for the navigation SDK's restriction item (com.baidu.navisdk.adapter.struct): area,
// date, rule and id of one restriction policy.
package com.baidu.navisdk.adapter.struct;

public class BNLimitInfoItem {
    public String mArea;
    public String mDate;
    public String mRule;
    public String mId;
}
