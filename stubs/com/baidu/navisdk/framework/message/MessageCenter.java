// Stand-in for the navigation SDK's message centre (com.baidu.navisdk.framework.message): listeners
// register for event classes; a posted event reaches, later on the main thread, every listener
// registered for its class.
package com.baidu.navisdk.framework.message;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageCenter {
    public interface MessageListener {
        void onEvent(Object event);
    }

    private static final MessageCenter instance = new MessageCenter();
    private final Map<MessageListener, List<Class<?>>> listeners = new LinkedHashMap<>();

    public static MessageCenter getInstance() {
        return instance;
    }

    public synchronized void registerListener(MessageListener listener, Class<?>... types) {
        listeners.put(listener, Arrays.asList(types));
    }

    public synchronized void unregisterListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public void post(Object event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<MessageListener> targets = new ArrayList<>();
            synchronized (this) {
                for (Map.Entry<MessageListener, List<Class<?>>> e : listeners.entrySet()) {
                    if (e.getValue().contains(event.getClass())) targets.add(e.getKey());
                }
            }
            for (MessageListener l : targets) l.onEvent(event);
        });
    }
}
