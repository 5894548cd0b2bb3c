// Stand-in for the navigation SDK's HostedModelStore (com.baidu.navisdk.pageframe.store.i): a
// store of page models with a host.
package com.baidu.navisdk.pageframe.store.i;

import com.baidu.navisdk.pageframe.store.data.PageModel;

public interface HostedModelStore<C> {
    void setHost(C host);

    <T extends PageModel<C>> T getModel(Class<T> modelClass);
}
