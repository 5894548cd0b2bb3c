// Stand-in for the map's level scale (com.baidu.nplatform.comapi.map.MapLevelScale): the distance
// in metres the scale bar stands for at each zoom level (3..21; others are clamped).
package com.baidu.nplatform.comapi.map;

public class MapLevelScale {
    private static final int[] DISTANCE = {
            2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, // levels 3..11
            5000, 2000, 1000, 500, 200, 100, 50, 20, 10, 5                       // levels 12..21
    };

    public static int getScaleDistance(int level) {
        return DISTANCE[Math.max(3, Math.min(21, level)) - 3];
    }
}
