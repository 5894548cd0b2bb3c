// Stand-in for the navigation SDK's location fix during guidance: degrees, m/s, ms since the
// epoch, bearing in degrees, metres.
package com.baidu.navisdk.adapter.struct;

public class BNaviLocation {
    public final double latitude;
    public final double longitude;
    public final float speed;
    public final long time;
    public final float direction;
    public final double altitude;
    public final float accuracy;

    public BNaviLocation(double latitude, double longitude, float speed, long time, float direction, double altitude,
            float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.time = time;
        this.direction = direction;
        this.altitude = altitude;
        this.accuracy = accuracy;
    }
}
