// Stand-in for the navigation SDK's VmStore (com.baidu.navisdk.pageframe.store.vm): the view-model
// store a car frame is given; nothing here reads it.
package com.baidu.navisdk.pageframe.store.vm;

public class VmStore<T> {
}
