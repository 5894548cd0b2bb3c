// Stand-in for the navigation SDK's api centre (com.baidu.navisdk.apicenter): handlers by name;
// request(name).call() reaches the handler registered under that name, or gives null.
package com.baidu.navisdk.apicenter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiCenter {
    private final Map<String, ApiHandler> handlers = new ConcurrentHashMap<>();

    public void register(String name, ApiHandler handler) {
        handlers.put(name, handler);
    }

    public void unregister(String name) {
        handlers.remove(name);
    }

    public ApiRequest request(String apiName) {
        return new ApiRequest(this, apiName);
    }

    ApiResult dispatch(String apiName, ApiRequest request) {
        ApiHandler handler = handlers.get(apiName);
        return handler == null ? null : handler.handle(request);
    }
}
