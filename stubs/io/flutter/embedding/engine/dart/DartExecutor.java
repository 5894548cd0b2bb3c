// Stand-in for the Flutter engine's DartExecutor: not the real engine. It is the messenger that
// routes channel calls between the plug-ins and the Dart side (a DartSide given by the start or a
// test), and, like the real engine, only on the main thread.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** What plays Dart's part: it answers the plug-ins' calls and receives their events. */
    public interface DartSide {
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result reply);

        /** An event; or, with a non-null errorCode, an error event (value is its message). */
        void onEvent(String channel, Object value, String errorCode);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streams = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final java.util.List<Runnable> buffered = new java.util.ArrayList<>();
    private DartSide dart;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** Dart is running; calls that plug-ins made before are handed over now, as the engine's channel buffers do. */
    public void setDartSide(DartSide dart) {
        this.dart = dart;
        for (Runnable call : buffered) call.run();
        buffered.clear();
    }

    static void ensureMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Methods marked with @UiThread must be executed on the main thread. Current thread: "
                    + Thread.currentThread().getName());
        }
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) streams.remove(channel); else streams.put(channel, handler);
    }

    @Override
    public void invokeDart(String channel, String method, Object arguments, MethodChannel.Result callback) {
        ensureMainThread();
        StandardMessageCodec.check(arguments);
        MethodChannel.Result back = new MethodChannel.Result() {
            @Override public void success(Object result) {
                if (callback != null) main.post(() -> callback.success(result));
            }

            @Override public void error(String code, String message, Object details) {
                if (callback != null) main.post(() -> callback.error(code, message, details));
            }

            @Override public void notImplemented() {
                if (callback != null) main.post(callback::notImplemented);
            }
        };
        MethodCall call = new MethodCall(method, arguments);
        if (dart == null) buffered.add(() -> dart.onMethodCall(channel, call, back));
        else dart.onMethodCall(channel, call, back);
    }

    @Override
    public void sendEvent(String channel, Object event, boolean end) {
        ensureMainThread();
        StandardMessageCodec.check(event);
        if (dart != null && !end) dart.onEvent(channel, event, null);
    }

    void sendError(String channel, String code, String message) {
        ensureMainThread();
        if (dart != null) dart.onEvent(channel, message, code);
    }

    /** Dart calls a plug-in's method; the reply is checked and taken once, on the main thread. */
    public void callPlatform(String channel, String method, Object arguments, MethodChannel.Result reply) {
        ensureMainThread();
        StandardMessageCodec.check(arguments);
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        MethodChannel.Result once = new MethodChannel.Result() {
            private boolean done;

            private void take() {
                ensureMainThread();
                if (done) throw new IllegalStateException("Reply already submitted");
                done = true;
            }

            @Override public void success(Object result) {
                take();
                reply.success(StandardMessageCodec.check(result));
            }

            @Override public void error(String code, String message, Object details) {
                take();
                reply.error(code, message, StandardMessageCodec.check(details));
            }

            @Override public void notImplemented() {
                take();
                reply.notImplemented();
            }
        };
        try {
            handler.onMethodCall(new MethodCall(method, arguments), once);
        } catch (RuntimeException e) {
            // as the real engine does: an exception thrown by a handler becomes an error reply
            once.error("error", e.getMessage(), null);
        }
    }

    /** Dart starts listening on an event channel. */
    public void listen(String channel, Object arguments) {
        ensureMainThread();
        EventChannel.StreamHandler handler = streams.get(channel);
        if (handler == null) return;
        handler.onListen(arguments, new EventChannel.EventSink() {
            @Override public void success(Object event) {
                sendEvent(channel, event, false);
            }

            @Override public void error(String code, String message, Object details) {
                sendError(channel, code, message);
            }

            @Override public void endOfStream() {
                sendEvent(channel, null, true);
            }
        });
    }

    /** Dart stops listening on an event channel. */
    public void cancel(String channel, Object arguments) {
        ensureMainThread();
        EventChannel.StreamHandler handler = streams.get(channel);
        if (handler != null) handler.onCancel(arguments);
    }
}
