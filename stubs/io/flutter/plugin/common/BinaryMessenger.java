// Stand-in for the Flutter engine's messenger (io.flutter.plugin.common.BinaryMessenger): not the
// real engine. Channels hand it Java values instead of encoded bytes; DartExecutor routes them.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** A plug-in's handler for calls from Dart on one channel (null removes it). */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A plug-in calls Dart on one channel; the reply comes back on the main thread. */
    void invokeDart(String channel, String method, Object arguments, MethodChannel.Result callback);

    /** A plug-in's stream handler for one event channel (null removes it). */
    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** A plug-in sends an event (or an error, or the end of the stream) to Dart. */
    void sendEvent(String channel, Object event, boolean end);
}
