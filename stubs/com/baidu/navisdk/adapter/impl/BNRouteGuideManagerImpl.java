// Stand-in for the navigation SDK's route guidance: no map and no routing engine. Its page is a
// plain text view of the guidance. Simulated guidance (is_realnavi false) replays the planned
// route's points as fixes, one a second on the main looper, then ends. Real guidance forwards the
// device's GPS fixes, reports onStartYawing (flag: the yaw mode set by setYawingUseUserData) when
// a fix lies more than 50 m from the planned route, and ends on back. Prompts go to the TTS.
package com.baidu.navisdk.adapter.impl;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNaviLocation;
import java.util.List;

public class BNRouteGuideManagerImpl implements IBNRouteGuideManager {
    public static final double YAW_DISTANCE_M = 50;
    private static final double EARTH_RADIUS_M = 6371000;

    private final BNRoutePlanManagerImpl routePlan;
    private final BNSettingManagerImpl settings;
    private final BNTTSManagerImpl tts;
    public volatile IBNaviListener listener;
    private Handler main;
    private FragmentActivity activity;
    private TextView view;
    private List<BNRoutePlanNode> route;
    private boolean real, guiding, yawing;
    private int next;
    private long startTime;
    private LocationListener gps;

    public BNRouteGuideManagerImpl(BNRoutePlanManagerImpl routePlan, BNSettingManagerImpl settings, BNTTSManagerImpl tts) {
        this.routePlan = routePlan;
        this.settings = settings;
        this.tts = tts;
    }

    @Override
    public void setNaviListener(IBNaviListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreate(FragmentActivity activity, BNGuideConfig config) {
        stop();
        this.activity = activity;
        main = new Handler(Looper.getMainLooper());
        real = config.params == null || config.params.getBoolean("is_realnavi", true);
        route = routePlan.route;
        view = new TextView(activity);
        view.setText((real ? "Real" : "Simulated") + " guidance, route of " + route.size() + " points");
        guiding = true;
        yawing = false;
        tts.speak("Guidance starts");
        if (real) {
            startGps();
        } else {
            next = 0;
            startTime = System.currentTimeMillis();
            main.post(simulate);
        }
        return view;
    }

    private final Runnable simulate = new Runnable() {
        @Override
        public void run() {
            if (next >= route.size()) {
                end();
                return;
            }
            BNRoutePlanNode cur = route.get(next);
            float[] r = new float[2];
            float speed = 0;
            if (next > 0) {
                BNRoutePlanNode prev = route.get(next - 1);
                Location.distanceBetween(prev.latitude, prev.longitude, cur.latitude, cur.longitude, r);
                speed = r[0]; // covered in the last second
            } else if (route.size() > 1) {
                BNRoutePlanNode to = route.get(1);
                Location.distanceBetween(cur.latitude, cur.longitude, to.latitude, to.longitude, r);
            }
            deliver(new BNaviLocation(cur.latitude, cur.longitude, speed, startTime + next * 1000L, (r[1] + 360) % 360, 0, 0));
            next++;
            main.postDelayed(this, 1000);
        }
    };

    private void startGps() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        LocationListener l = this::onGpsFix;
        try {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, l, Looper.getMainLooper());
            gps = l;
        } catch (SecurityException | IllegalArgumentException e) {
            view.setText("Real guidance waits for the location permission");
        }
    }

    private void onGpsFix(Location l) {
        deliver(new BNaviLocation(l.getLatitude(), l.getLongitude(), l.getSpeed(), l.getTime(), l.getBearing(),
                l.getAltitude(), l.getAccuracy()));
        boolean off = distanceToRoute(l.getLatitude(), l.getLongitude()) > YAW_DISTANCE_M;
        if (off && !yawing) {
            tts.speak("You have left the route");
            IBNaviListener lis = listener;
            if (lis != null) lis.onStartYawing(String.valueOf(settings.yawingUseUserData));
        }
        yawing = off;
    }

    /** Metres from the point to the nearest segment of the route (flat projection around the point). */
    double distanceToRoute(double lat, double lng) {
        double ky = Math.toRadians(1) * EARTH_RADIUS_M, kx = ky * Math.cos(Math.toRadians(lat));
        double best = route.size() == 1 ? Math.hypot((route.get(0).latitude - lat) * ky, (route.get(0).longitude - lng) * kx) : 0;
        for (int i = 0; i + 1 < route.size(); i++) {
            double ax = (route.get(i).longitude - lng) * kx, ay = (route.get(i).latitude - lat) * ky;
            double dx = (route.get(i + 1).longitude - lng) * kx - ax, dy = (route.get(i + 1).latitude - lat) * ky - ay;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
            double d = Math.hypot(ax + t * dx, ay + t * dy);
            best = i == 0 ? d : Math.min(best, d);
        }
        return best;
    }

    private void deliver(BNaviLocation loc) {
        view.setText(String.format(java.util.Locale.ROOT, "%s guidance: %.6f, %.6f, %.1f m/s", real ? "Real" : "Simulated",
                loc.latitude, loc.longitude, loc.speed));
        IBNaviListener l = listener;
        if (l != null) l.onLocationChange(loc);
    }

    private void end() {
        if (!guiding) return;
        stop();
        tts.speak("Guidance ends");
        IBNaviListener l = listener;
        if (l != null) l.onNaviGuideEnd();
    }

    private void stop() {
        guiding = false;
        if (main != null) main.removeCallbacks(simulate);
        if (gps != null) {
            ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gps);
            gps = null;
        }
    }

    @Override
    public void onBackPressed(boolean isLandscape, boolean isFromKey) {
        end();
    }

    @Override
    public void onDestroy(boolean isNeedDestroyMap) {
        stop();
        activity = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false; // the plain page consumes no key
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (guiding && real && gps == null) startGps();
    }

    // The plain page has no map to pause, resume, re-lay out or hand results to.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
