// Stand-in for the navigation SDK's ProNaviModel (com.baidu.navisdk.module.pronavi.model): the
// navigation model a car frame is given; nothing here reads it.
package com.baidu.navisdk.module.pronavi.model;

public class ProNaviModel {
}
