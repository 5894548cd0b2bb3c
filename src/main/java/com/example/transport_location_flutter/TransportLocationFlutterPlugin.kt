/*
 * Connects the Flutter method channel "transport_location_flutter" to LocationOpenApi.
 * onAttachedToEngine keeps the application context and registers this object as handler, and
 * onMethodCall then dispatches by method name. Every handled method except "init" parses the call
 * arguments' string form as JSON into AuthArgs or TransPortArgs, passes the fields to the matching
 * LocationOpenApi call, and answers from that call's listener. A listener's success and failure
 * both go back as a successful reply holding TransportResult.toMap, so the Dart side tells them
 * apart by the code field, which is "0" on success. An exception thrown while parsing or calling
 * becomes a channel error with an empty code.
 */
package com.example.transport_location_flutter

import android.app.Application
import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hdgq.locationlib.LocationOpenApi
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.hdgq.locationlib.listener.OnResultListener
import com.hdgq.locationlib.listener.OnSendResultListener

import io.flutter.embedding.engine.plugins.FlutterPlugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

/**
 * Both fields are lateinit, so onMethodCall depends on onAttachedToEngine having run first for
 * this engine.
 */
class TransportLocationFlutterPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    private lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The application context is kept rather than an activity's, so the reference stays usable
        // across screens, and init can cast it to Application.
        context = flutterPluginBinding.applicationContext
        // The channel name is the contract with the Dart side, and both ends must use exactly this
        // string.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "transport_location_flutter")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared; the context field keeps its value until a later attachment
        // overwrites it.
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // All replies in every branch go through this wrapper. A branch replies either directly
        // (errors, init, notImplemented) or from a LocationOpenApi listener whenever the library
        // invokes it.
        val resultWrapper = MethodResultWrapper(result)
        // A new Gson is built on each call and is used only to parse the argument string.
        val gson = Gson()
        when (call.method) {
            "auth" -> {
                try {
                    // Gson parses the toString() form of the arguments, so the Dart side must send
                    // a JSON string whose keys match the AuthArgs property names. A missing key
                    // leaves its property null.
                    val args = gson.fromJson<AuthArgs>(
                        call.arguments.toString(),
                        TypeToken.get(
                            AuthArgs::class.java
                        )
                    )
                    // The four parsed fields are passed exactly as parsed, nulls included,
                    // together with the application context kept at attach time.
                    LocationOpenApi.auth(
                        context,
                        args.appId,
                        args.appSecurity,
                        args.enterpriseSenderCode,
                        args.environment,
                        object : OnResultListener {
                            override fun onSuccess(data: MutableList<ShippingNoteInfo>?) {
                                // "0" is the success code the Dart side checks for. The listener's
                                // list goes through TransportResult.toMap, where a null list
                                // becomes an empty one.
                                resultWrapper.success(
                                    TransportResult("0", data, null).toMap()
                                )
                            }

                            override fun onFailure(code: String?, message: String?) {
                                // A library failure is still answered with success(), not error().
                                // It carries the library's own code and message with an empty data
                                // list.
                                resultWrapper.success(
                                    TransportResult(code, null, message).toMap()
                                )
                            }
                        },
                    )
                } catch (e: Exception) {
                    // The inner try keeps a throw from the error reply itself from escaping
                    // onMethodCall, and such a throw is ignored. A throw that comes after the
                    // listener has already replied would try to answer the call a second time.
                    try {
                        resultWrapper.error("", e.message, null)
                    } catch (e: Exception) {
                    }
                }
            }

            "init" -> {
                try {
                    // The cast needs the application context to be an Application instance. If it
                    // is not, the ClassCastException is caught below like any failure of init.
                    LocationOpenApi.init(context.applicationContext as Application)
                } catch (e: Exception) {
                    // As in auth, the failure becomes a channel error with an empty code.
                    resultWrapper.error("", e.message, null)
                    // Returning here keeps the failed case from also reaching the success reply
                    // below, which would answer the call twice.
                    return
                }
                // Replies success only once init has returned without throwing.
                resultWrapper.success(null)
            }

            "send" -> {
                try {
                    // Parsing works as in auth, but into TransPortArgs. The expected keys are
                    // vehicleNumber, driverName, remark and shippingNoteInfos, the last a JSON
                    // array whose objects Gson maps onto ShippingNoteInfo.
                    val args = gson.fromJson<TransPortArgs>(
                        call.arguments.toString(),
                        TypeToken.get(
                            TransPortArgs::class.java
                        )
                    )
                    // send, stop, pause, start and restart pass the same five inputs in the same
                    // order. They differ only in the LocationOpenApi method called and, for send,
                    // the listener type.
                    LocationOpenApi.send(
                        context,
                        args.vehicleNumber,
                        args.driverName,
                        args.remark,
                        args.shippingNoteInfos,
                        object : OnSendResultListener {
                            override fun onSuccess(data: MutableList<ShippingNoteInfo>?) {
                                resultWrapper.success(
                                    TransportResult(
                                        "0",
                                        data,
                                        null
                                    ).toMap()
                                )
                            }

                            // The send listener's failure callback also receives a data list, but
                            // it is not forwarded. The reply carries only code and message, so
                            // data arrives on the Dart side as an empty list.
                            override fun onFailure(code: String?, message: String?, data: MutableList<ShippingNoteInfo>?) {
                                resultWrapper.success(
                                    TransportResult(
                                        code,
                                        null,
                                        message
                                    ).toMap()
                                )
                            }
                        },
                    )
                } catch (e: Exception) {
                    try {
                        resultWrapper.error("", e.message, null)
                    } catch (e: Exception) {
                    }
                }
            }

            "stop" -> {
                try {
                    val args = gson.fromJson<TransPortArgs>(
                        call.arguments.toString(),
                        TypeToken.get(
                            TransPortArgs::class.java
                        )
                    )
                    // From here on, each branch uses OnResultListener, whose failure callback has
                    // no data argument.
                    LocationOpenApi.stop(
                        context,
                        args.vehicleNumber,
                        args.driverName,
                        args.remark,
                        args.shippingNoteInfos,
                        object : OnResultListener {
                            override fun onSuccess(data: MutableList<ShippingNoteInfo>?) {
                                // The reply has the same shape as auth's: code "0" with the
                                // converted list, so Dart code can read every operation's reply
                                // the same way.
                                resultWrapper.success(
                                    TransportResult(
                                        "0",
                                        data,
                                        null
                                    ).toMap()
                                )
                            }

                            override fun onFailure(code: String?, message: String?) {
                                resultWrapper.success(
                                    TransportResult(
                                        code,
                                        null,
                                        message
                                    ).toMap(),
                                )
                            }
                        },
                    )
                } catch (e: Exception) {
                    try {
                        resultWrapper.error("", e.message, null)
                    } catch (e: Exception) {
                    }
                }
            }

            "pause" -> {
                try {
                    val args = gson.fromJson<TransPortArgs>(
                        call.arguments.toString(),
                        TypeToken.get(
                            TransPortArgs::class.java
                        )
                    )
                    // pause takes the same arguments as send and stop, so one TransPortArgs JSON
                    // shape serves all five transport calls.
                    LocationOpenApi.pause(
                        context,
                        args.vehicleNumber,
                        args.driverName,
                        args.remark,
                        args.shippingNoteInfos,
                        object : OnResultListener {
                            override fun onSuccess(data: MutableList<ShippingNoteInfo>?) {
                                resultWrapper.success(
                                    TransportResult(
                                        "0",
                                        data,
                                        null
                                    ).toMap()
                                )
                            }

                            override fun onFailure(code: String?, message: String?) {
                                resultWrapper.success(
                                    TransportResult(
                                        code,
                                        null,
                                        message
                                    ).toMap()
                                )
                            }
                        },
                    )
                } catch (e: Exception) {
                    try {
                        resultWrapper.error("", e.message, null)
                    } catch (e: Exception) {
                    }
                }
            }

            "start" -> {
                try {
                    val args = gson.fromJson<TransPortArgs>(
                        call.arguments.toString(),
                        TypeToken.get(
                            TransPortArgs::class.java
                        )
                    )
                    // start follows the same pattern. A parse failure, for example a non-JSON
                    // argument string, skips the LocationOpenApi call entirely and goes straight
                    // to the catch below.
                    LocationOpenApi.start(
                        context,
                        args.vehicleNumber,
                        args.driverName,
                        args.remark,
                        args.shippingNoteInfos,
                        object : OnResultListener {
                            override fun onSuccess(data: MutableList<ShippingNoteInfo>?) {
                                resultWrapper.success(
                                    TransportResult("0", data, null).toMap()
                                )
                            }

                            override fun onFailure(code: String?, message: String?) {
                                // The trailing comma is only syntax; the reply is the same
                                // code-plus-message map as in the other branches.
                                resultWrapper.success(
                                    TransportResult(code, null, message).toMap(),
                                )
                            }
                        },
                    )
                } catch (e: Exception) {
                    try {
                        resultWrapper.error("", e.message, null)
                    } catch (e: Exception) {
                    }
                }
            }

            "restart" -> {
                try {
                    val args = gson.fromJson<TransPortArgs>(
                        call.arguments.toString(),
                        TypeToken.get(
                            TransPortArgs::class.java
                        )
                    )
                    // restart takes the same fields too. Whichever listener callback the library
                    // invokes determines the single reply the Dart side receives.
                    LocationOpenApi.restart(
                        context,
                        args.vehicleNumber,
                        args.driverName,
                        args.remark,
                        args.shippingNoteInfos,
                        object : OnResultListener {
                            override fun onSuccess(data: MutableList<ShippingNoteInfo>?) {
                                resultWrapper.success(
                                    TransportResult(
                                        "0",
                                        data,
                                        null
                                    ).toMap()
                                )
                            }

                            override fun onFailure(code: String?, message: String?) {
                                resultWrapper.success(
                                    TransportResult(
                                        code,
                                        null,
                                        message
                                    ).toMap()
                                )
                            }
                        },
                    )
                } catch (e: Exception) {
                    try {
                        resultWrapper.error("", e.message, null)
                    } catch (e: Exception) {
                    }
                }
            }

            else -> {
                // Any name not matched above, including a misspelled one, gets notImplemented. On
                // the Dart side this surfaces as a MissingPluginException rather than a result
                // map.
                resultWrapper.notImplemented()
            }
        }
    }
}
