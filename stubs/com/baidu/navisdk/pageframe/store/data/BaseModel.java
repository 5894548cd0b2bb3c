// Stand-in for the navigation SDK's BaseModel (com.baidu.navisdk.pageframe.store.data): what a
// model store holds.
package com.baidu.navisdk.pageframe.store.data;

public interface BaseModel {
}
