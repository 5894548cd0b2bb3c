/*
 * Connects Dart to the waybill notification. On attach it stores the application context in
 * AppManager and listens on its channel. A showNotificationInfo call passes its string argument to
 * WaybillNotificationUtils and replies with no value, and any other method replies notImplemented.
 * Detaching removes the handler.
 */
package com.example.lg_permanent_notification;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Flutter plug-in of the waybill notification: Dart hands the payload JSON string to
 * showNotificationInfo on channel lg_permanent_notification.
 */
public class LgPermanentNotificationPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Set before the handler is installed, so it is in place before any call is handled.
        AppManager.setContext(binding.getApplicationContext());
        channel = new MethodChannel(binding.getBinaryMessenger(), "lg_permanent_notification");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("showNotificationInfo".equals(call.method)) {
            // The argument is taken as a String, and a null argument is passed on as null.
            String info = call.arguments();
            WaybillNotificationUtils.getInstance().showNotificationInfo(info);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }
}
