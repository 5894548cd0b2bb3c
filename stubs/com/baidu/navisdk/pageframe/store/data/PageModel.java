// Stand-in for the navigation SDK's PageModel (com.baidu.navisdk.pageframe.store.data): a model of
// a page, attached to its host before onCreate.
package com.baidu.navisdk.pageframe.store.data;

public abstract class PageModel<C> implements BaseModel {
    protected C host;

    public void attach(C host) {
        this.host = host;
    }

    public void onCreate() {
    }
}
