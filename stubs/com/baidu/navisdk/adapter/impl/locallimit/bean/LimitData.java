// Stand-in for the navigation SDK's restriction data (com.baidu.navisdk.adapter.impl.locallimit.bean):
// a city's id, its title and its restrictions.
package com.baidu.navisdk.adapter.impl.locallimit.bean;

import java.util.List;

public class LimitData {
    public String cityId;
    public String title;
    public List<LimitItem> mLimitation;
}
