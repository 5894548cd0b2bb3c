/*
 * Hosts the Flutter engine for the app. Once the engine is configured, it adds the five plug-ins
 * by hand and gives the engine's messenger to PushBridge. On clean-up it clears that messenger, so
 * later push messages are kept until a new engine arrives.
 */
package com.example.goodsdriver_flutter

import bridge.PushBridge
import com.example.lg_permanent_notification.LgPermanentNotificationPlugin
import com.example.transport_location_flutter.TransportLocationFlutterPlugin
import com.fentevik.baidu_navi.BaiduNaviPlugin
import com.fentevik.lg_paddleocr_plugin.LgPaddleocrPlugin
import com.jalbetro.flutter.lg_webview.LgWebviewPlugin
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterFragmentActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // What Flutter's generated registrant does for the app's plug-ins.
        flutterEngine.plugins.add(BaiduNaviPlugin())
        flutterEngine.plugins.add(LgWebviewPlugin())
        flutterEngine.plugins.add(TransportLocationFlutterPlugin())
        flutterEngine.plugins.add(LgPaddleocrPlugin())
        flutterEngine.plugins.add(LgPermanentNotificationPlugin())
        // Comes after the plug-ins are added, and sends any payload that arrived before the engine
        // existed.
        PushBridge.instance.setMessenger(flutterEngine.dartExecutor.binaryMessenger)
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        // Cleared before the base clean-up, so messages that arrive from now on are queued in
        // PushBridge and don't go to this engine's channel.
        PushBridge.instance.setMessenger(null)
        super.cleanUpFlutterEngine(flutterEngine)
    }
}
