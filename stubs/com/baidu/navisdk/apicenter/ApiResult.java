// Stand-in for the navigation SDK's ApiResult (com.baidu.navisdk.apicenter): a handler's answer;
// resultA(x) is the result of that name.
package com.baidu.navisdk.apicenter;

import java.util.HashMap;
import java.util.Map;

public class ApiResult {
    private final Map<String, Object> results = new HashMap<>();

    public static ApiResult create() {
        return new ApiResult();
    }

    public ApiResult resultA(Object value) {
        results.put("resultA", value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        return results.containsKey(key) ? (T) results.get(key) : def;
    }
}
