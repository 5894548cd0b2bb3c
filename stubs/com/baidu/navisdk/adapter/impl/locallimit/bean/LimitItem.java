// Stand-in for the navigation SDK's restriction item (com.baidu.navisdk.adapter.impl.locallimit.bean):
// the texts shown in the list (detail) and, when the restriction has one, its policy.
package com.baidu.navisdk.adapter.impl.locallimit.bean;

public class LimitItem {
    public static class Detail {
        public String title;
        public String time;
        public String rules;
        public String area;
    }

    public static class Policy {
        public String id;
        public String area;
        public String date;
        public String rule;
    }

    public final Detail detail = new Detail();
    public Policy policy;
}
