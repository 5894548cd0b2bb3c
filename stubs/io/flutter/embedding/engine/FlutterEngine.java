// Stand-in for the Flutter engine: not the real engine (no Dart VM, no renderer). It holds the
// messenger, the plug-ins and the platform views of one app screen.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import java.util.HashMap;
import java.util.Map;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private final PluginRegistry plugins;
    private Activity activity;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor,
                (type, factory) -> factories.put(type, factory) == null));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        plugins.attachToActivity(activity);
    }

    public void detachFromActivity() {
        plugins.detachFromActivity();
        activity = null;
    }

    /** Dart creates a platform view: the factory builds it and it is shown in the activity. */
    public PlatformView createPlatformView(String viewType, int viewId, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        PlatformView view = factory.create(activity, viewId, StandardMessageCodec.check(creationParams));
        views.put(viewId, view);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view.getView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Dart disposes a platform view. */
    public void disposePlatformView(int viewId) {
        PlatformView view = views.remove(viewId);
        if (view == null) return;
        if (view.getView() != null && view.getView().getParent() != null) {
            ((ViewGroup) view.getView().getParent()).removeView(view.getView());
        }
        view.dispose();
    }

    public void destroy() {
        for (Integer id : views.keySet().toArray(new Integer[0])) disposePlatformView(id);
        plugins.removeAll();
    }
}
