// Stand-in for the navigation SDK's ModelStore (com.baidu.navisdk.pageframe.store): one model per
// class, made with its no-argument constructor on first request.
package com.baidu.navisdk.pageframe.store;

import com.baidu.navisdk.pageframe.store.data.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class ModelStore {
    private final Map<Class<?>, BaseModel> models = new HashMap<>();

    public synchronized <T extends BaseModel> T getModel(Class<T> tClass) {
        BaseModel model = models.get(tClass);
        if (model == null) {
            try {
                model = tClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(tClass.getName() + " needs a public no-argument constructor", e);
            }
            models.put(tClass, model);
        }
        return tClass.cast(model);
    }
}
