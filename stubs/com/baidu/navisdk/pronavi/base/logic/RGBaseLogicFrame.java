// Stand-in for the navigation SDK's RGBaseLogicFrame (com.baidu.navisdk.pronavi.base.logic): the
// frame holder a car frame is given; nothing here reads it.
package com.baidu.navisdk.pronavi.base.logic;

public class RGBaseLogicFrame {
}
