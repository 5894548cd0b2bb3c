// Stand-in for the navigation SDK's traffic-restriction manager (com.baidu.navisdk.adapter.impl.locallimit):
// cities and their restrictions are read from the JSON file named by the system property
// navisdk.limit.data:
//   {"cities":[{"cityId":"131","name":"...","title":"...","routes":[0],
//               "limits":[{"id":"a","title":"...","time":"...","rules":"...","area":"...",
//                          "policy":{"area":"...","date":"...","rule":"..."}}]}]}
// ("routes": the indexes of the routes through the city; "policy" may be left out). A city request
// answers with a LimitEvent through the message centre. The map side keeps, by type, the
// restrictions shown on the map and the one brought to front.
package com.baidu.navisdk.adapter.impl.locallimit;

import com.baidu.navisdk.adapter.impl.locallimit.bean.LimitData;
import com.baidu.navisdk.adapter.impl.locallimit.bean.LimitItem;
import com.baidu.navisdk.adapter.impl.locallimit.limitpage.event.LimitEvent;
import com.baidu.navisdk.framework.message.MessageCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LimitManager {
    public static class City {
        public String cityId;
        public String name;
    }

    private static final LimitManager instance = new LimitManager();
    private final Map<Integer, List<LimitItem>> shown = new HashMap<>();
    private final Map<Integer, LimitItem> focused = new HashMap<>();

    public static LimitManager getInstance() {
        return instance;
    }

    private JSONArray cities() {
        String path = System.getProperty("navisdk.limit.data");
        if (path == null) return new JSONArray();
        try {
            String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            JSONArray cities = new JSONObject(json).optJSONArray("cities");
            return cities == null ? new JSONArray() : cities;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static LimitData data(JSONObject city, List<String> onlyIds) {
        LimitData data = new LimitData();
        data.cityId = city.optString("cityId");
        data.title = city.optString("title", null);
        data.mLimitation = new ArrayList<>();
        JSONArray limits = city.optJSONArray("limits");
        for (int i = 0; limits != null && i < limits.length(); i++) {
            JSONObject l = limits.optJSONObject(i);
            if (onlyIds != null && !onlyIds.contains(l.optString("id"))) continue;
            LimitItem item = new LimitItem();
            item.detail.title = l.optString("title", null);
            item.detail.time = l.optString("time", null);
            item.detail.rules = l.optString("rules", null);
            item.detail.area = l.optString("area", null);
            JSONObject p = l.optJSONObject("policy");
            if (p != null) {
                item.policy = new LimitItem.Policy();
                item.policy.id = l.optString("id");
                item.policy.area = p.optString("area", null);
                item.policy.date = p.optString("date", null);
                item.policy.rule = p.optString("rule", null);
            }
            data.mLimitation.add(item);
        }
        return data;
    }

    public List<City> getCityList() {
        JSONArray cities = cities();
        List<City> list = new ArrayList<>();
        for (int i = 0; i < cities.length(); i++) {
            City city = new City();
            city.cityId = cities.optJSONObject(i).optString("cityId");
            city.name = cities.optJSONObject(i).optString("name");
            list.add(city);
        }
        return list;
    }

    /** The data of the first city the route goes through, or null. */
    public LimitData getLimitDataByRoute(int routeIdx) {
        JSONArray cities = cities();
        for (int i = 0; i < cities.length(); i++) {
            JSONArray routes = cities.optJSONObject(i).optJSONArray("routes");
            for (int r = 0; routes != null && r < routes.length(); r++) {
                if (routes.optInt(r, -1) == routeIdx) return data(cities.optJSONObject(i), null);
            }
        }
        return null;
    }

    /** The restrictions with the given comma-separated ids, under their first city's title; null when none is found. */
    public LimitData getLimitDataByIds(String ids) {
        List<String> wanted = Arrays.asList(ids.split("\\s*,\\s*"));
        LimitData found = null;
        JSONArray cities = cities();
        for (int i = 0; i < cities.length(); i++) {
            LimitData d = data(cities.optJSONObject(i), wanted);
            if (d.mLimitation.isEmpty()) continue;
            if (found == null) found = d;
            else found.mLimitation.addAll(d.mLimitation);
        }
        return found;
    }

    /** Answers later with a LimitEvent carrying the city's data, or null for an unknown city. */
    public void requestCityLimit(String cityId) {
        LimitData answer = null;
        JSONArray cities = cities();
        for (int i = 0; i < cities.length(); i++) {
            if (cities.optJSONObject(i).optString("cityId").equals(cityId)) answer = data(cities.optJSONObject(i), null);
        }
        MessageCenter.getInstance().post(new LimitEvent(answer));
    }

    public synchronized void showLimitOnMap(int type, LimitItem item) {
        shown.put(type, Collections.singletonList(item));
    }

    public synchronized void showLimitOnMap(int type, List<LimitItem> items) {
        shown.put(type, items == null ? Collections.emptyList() : new ArrayList<>(items));
    }

    public synchronized void update(int type, LimitItem item) {
        focused.put(type, item);
    }

    public synchronized List<LimitItem> getShownOnMap(int type) {
        List<LimitItem> items = shown.get(type);
        return items == null ? Collections.emptyList() : items;
    }

    public synchronized LimitItem getFocused(int type) {
        return focused.get(type);
    }
}
