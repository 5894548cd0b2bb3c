// Stand-in for the navigation SDK's restriction event type (…locallimit.limitpage.event): an event
// class listeners can register for; the stand-in limit manager posts none of it.
package com.baidu.navisdk.adapter.impl.locallimit.limitpage.event;

public class LimitEventType {
}
