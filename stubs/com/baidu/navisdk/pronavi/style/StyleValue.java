// Stand-in for the navigation SDK's StyleValue (com.baidu.navisdk.pronavi.style): a value of a
// style item's map.
package com.baidu.navisdk.pronavi.style;

public interface StyleValue {
}
