// Stand-in for the navigation SDK's restriction info (com.baidu.navisdk.adapter.struct): a title
// and its restrictions.
package com.baidu.navisdk.adapter.struct;

import java.util.ArrayList;

public class BNLimitInfo {
    public String title;
    public ArrayList<BNLimitInfoItem> limits;
}
