// Stand-in for the navigation SDK's resource resolver (com.baidu.navisdk.ui.util.ColorResolver):
// inflates the SDK's layouts, resolves its drawables, colours, dimensions and strings from the
// app's resources, and holds the current style level, which it publishes to the registered
// level listeners on the main thread.
package com.baidu.navisdk.ui.util;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ColorResolver {
    private static final List<Function1<? super Integer, Unit>> levelListeners = new CopyOnWriteArrayList<>();
    private static volatile int currentLevel = 0;

    private static Context app() {
        return ActivityThread.currentApplication();
    }

    public static View inflate(Context context, int layoutId, ViewGroup root, boolean attach) {
        return LayoutInflater.from(context).inflate(layoutId, root, attach);
    }

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static Drawable getDrawable(int id) {
        return app().getDrawable(id);
    }

    public static int getColor(int id) {
        return app().getColor(id);
    }

    public static int getDimension(int id) {
        return app().getResources().getDimensionPixelSize(id);
    }

    public static String getString(int id) {
        return app().getString(id);
    }

    public static int getCurrentLevel() {
        return currentLevel;
    }

    /** Publishes a new level: every listener hears it on the main thread. */
    public static void setCurrentLevel(int level) {
        currentLevel = level;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Function1<? super Integer, Unit> l : levelListeners) l.invoke(level);
        });
    }

    public static void addLevelListener(Function1<? super Integer, Unit> listener) {
        levelListeners.add(listener);
    }
}
