// Stand-in for the navigation SDK's RouteGuideSubview (com.baidu.navisdk.ui.routeguide.subview):
// the guidance view a car frame is given; nothing here reads it.
package com.baidu.navisdk.ui.routeguide.subview;

public class RouteGuideSubview {
}
