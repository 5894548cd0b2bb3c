// Stand-in for the navigation SDK's StoreData (com.baidu.navisdk.pageframe.store.data): a plain
// data model of a model store.
package com.baidu.navisdk.pageframe.store.data;

public class StoreData implements BaseModel {
}
