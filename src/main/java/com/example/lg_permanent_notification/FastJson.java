/*
 * Thin wrappers over fastjson's static JSON methods for turning objects into strings and parsing
 * strings into JSONObject, JSONArray or typed results. Only the typed parse methods check their
 * input first. parseObject(json, tClass) and parseTypeObject return null for null or empty text.
 * The typed parseArray returns a new empty list for empty text or the exact string "{}". The
 * untyped overloads pass the text straight through.
 */
package com.example.lg_permanent_notification;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;

public class FastJson {

    /**
     * 序列化
     */
    public static String toJSONString(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static String toJSONSerializerString(Object obj) {
        // With DisableCircularReferenceDetect, an object reached twice is written out in full both
        // times instead of as a fastjson $ref path, so readers that do not understand $ref still
        // see the data.
        return JSON.toJSONString(obj, SerializerFeature.DisableCircularReferenceDetect);
    }


    /**
     * 将List序列化为字符串
     */
    public static String toJSONString(List<?> list) {
        return JSON.toJSONString(list);
    }

    /**
     * 解析json字符串为数组
     */
    public static JSONArray parseArray(String json) {
        return JSON.parseArray(json);
    }

    /**
     * 解析json字符串为数组
     */
    public static <T> List<T> parseArray(String json, Class<T> tClass) {
        // Empty text and the exact two-character object "{}" (any letter case is irrelevant here)
        // give a fresh mutable ArrayList rather than reaching the array parser. Text such as "{ }"
        // with a space is not caught and is passed on.
        if (TextUtils.isEmpty(json) || json.equalsIgnoreCase("{}")) {
            return new ArrayList<T>();
        }
        return JSON.parseArray(json, tClass);
    }

    /**
     * 解析json字符串为对象
     */
    public static JSONObject parseObject(String json) {
        return JSON.parseObject(json);
    }

    public static <T> T parseObject(String json, Class<T> tClass) {
        // Null or "" gives null, so callers must null-check the result. WaybillNotificationUtils
        // treats that null like a missing payload.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, tClass);
    }

    public static <T> T parseTypeObject(String json, TypeReference<T> type) {
        // Same empty-input rule as parseObject, for generic targets described by a TypeReference.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, type);
    }


}
