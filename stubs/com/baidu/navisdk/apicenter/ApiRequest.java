// Stand-in for the navigation SDK's ApiRequest (com.baidu.navisdk.apicenter): a request built with
// a type (its api id) and parameters (paramA..paramD are the parameters of those names), then
// call()ed; the handler reads them back.
package com.baidu.navisdk.apicenter;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
    private final ApiCenter center;
    private final String apiName;
    private final Map<String, Object> params = new HashMap<>();
    private int type;

    ApiRequest(ApiCenter center, String apiName) {
        this.center = center;
        this.apiName = apiName;
    }

    public ApiRequest type(int type) {
        this.type = type;
        return this;
    }

    public ApiRequest param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public ApiRequest paramA(Object value) {
        return param("paramA", value);
    }

    public ApiRequest paramB(Object value) {
        return param("paramB", value);
    }

    public ApiRequest paramC(Object value) {
        return param("paramC", value);
    }

    public ApiRequest paramD(Object value) {
        return param("paramD", value);
    }

    public ApiResult call() {
        return center.dispatch(apiName, this);
    }

    public int getType() {
        return type;
    }

    public int getApiId() {
        return type;
    }

    public Object get(String key) {
        return params.get(key);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public int getInt(String key, int def) {
        Object value = params.get(key);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        return params.containsKey(key) ? (T) params.get(key) : def;
    }
}
