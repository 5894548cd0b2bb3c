// Stand-in for the navigation SDK's NaviUiContext (com.baidu.navisdk.pronavi.ui.base): the UI
// context of navigation, with its helpers: the interceptor holder, the map controller, the dimen
// helper, the view-angle controller and the style adapter, each keeping what it is given.
package com.baidu.navisdk.pronavi.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.framework.data.DataCenter;
import com.baidu.navisdk.pronavi.base.BaseUiContext;
import com.baidu.navisdk.pronavi.logic.interceptor.TalosCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class NaviUiContext extends BaseUiContext {
    private final InterceptorHolder interceptorHolder = new InterceptorHolder();
    private final MapController mapController = new MapController();
    private final ViewAngleController viewAngleController = new ViewAngleController();
    private final DimenHelper dimenHelper;
    private final StyleAdapter styleAdapter;
    private final List<Integer> mapInteractionEvents = new ArrayList<>();
    private boolean iCarMode;

    public NaviUiContext(Activity activity, String name, DataCenter dataCenter) {
        super(activity, name, dataCenter);
        dimenHelper = new DimenHelper(activity);
        styleAdapter = new StyleAdapter(activity);
    }

    public boolean isICarMode() {
        return iCarMode;
    }

    public void setICarMode(boolean iCarMode) {
        this.iCarMode = iCarMode;
    }

    public int getOrientation() {
        return getContext().getResources().getConfiguration().orientation;
    }

    public abstract boolean onTopFrameStateChange(String topFrameState);

    public void addMapInteractionEvent(int flag) {
        mapInteractionEvents.add(flag);
    }

    public List<Integer> getMapInteractionEvents() {
        return mapInteractionEvents;
    }

    public InterceptorHolder getInterceptorHolder() {
        return interceptorHolder;
    }

    public MapController getMapController() {
        return mapController;
    }

    public DimenHelper getDimenHelper() {
        return dimenHelper;
    }

    public ViewAngleController getViewAngleController() {
        return viewAngleController;
    }

    public int getCurrentViewAngle() {
        return viewAngleController.getViewAngle();
    }

    public StyleAdapter styleAdapter() {
        return styleAdapter;
    }

    /** Holds the one Talos interceptor; removing another one leaves it. */
    public static class InterceptorHolder {
        private TalosCallback interceptor;

        public void setInterceptor(TalosCallback interceptor) {
            this.interceptor = interceptor;
        }

        public void removeInterceptor(TalosCallback interceptor) {
            if (this.interceptor == interceptor) this.interceptor = null;
        }

        public TalosCallback getInterceptor() {
            return interceptor;
        }
    }

    public static class MapController {
        private boolean portrait;

        public void setPortrait(boolean portrait) {
            this.portrait = portrait;
        }

        public boolean isPortrait() {
            return portrait;
        }
    }

    public static class DimenHelper {
        private final Context context;

        DimenHelper(Context context) {
            this.context = context;
        }

        public int getDimensionPixelSize(int dimenId) {
            return context.getResources().getDimensionPixelSize(dimenId);
        }
    }

    /** Keeps the view angle and the type of its last change; runs the callback once applied. */
    public static class ViewAngleController {
        private int viewAngle;
        private int type;

        public void changeViewAngle(int angle, int type, NaviUiContext uiContext, Runnable done) {
            this.viewAngle = angle;
            this.type = type;
            if (done != null) done.run();
        }

        public int getViewAngle() {
            return viewAngle;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Inflates views under a style key and styles them: a text style is a text colour, a view style
     * a background resource; applyStyle gives every text in a view the default text colour.
     */
    public static class StyleAdapter {
        private final Map<View, String> keys = new WeakHashMap<>();
        private final Context context;

        StyleAdapter(Context context) {
            this.context = context;
        }

        public View inflate(Context context, int layoutId, ViewGroup root, boolean attach, String key) {
            View view = LayoutInflater.from(context).inflate(layoutId, root, attach);
            keys.put(view, key);
            return view;
        }

        public String getKey(View view) {
            return keys.get(view);
        }

        /** There is one style here, so every key gets the resource's size in pixels. */
        public int getDimension(String key, int defaultResId) {
            return context.getResources().getDimensionPixelSize(defaultResId);
        }

        public void applyTextStyle(TextView textView, int color) {
            textView.setTextColor(color);
        }

        public void applyViewStyle(View view, int backgroundRes) {
            view.setBackgroundResource(backgroundRes);
        }

        public void applyStyle(View view) {
            if (view instanceof TextView) ((TextView) view).setTextColor(0xFFFFFFFF);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) applyStyle(group.getChildAt(i));
            }
        }
    }
}
