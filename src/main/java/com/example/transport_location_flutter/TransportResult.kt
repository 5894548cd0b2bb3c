/*
 * Packs a LocationOpenApi outcome into the plain map that the plugin sends over the method
 * channel. toMap writes code, message and a data list, and shippingNoteInfoToMap turns each
 * ShippingNoteInfo in that list into a flat map.
 */
package com.example.transport_location_flutter

import com.hdgq.locationlib.entity.ShippingNoteInfo

class TransportResult(
    var code: String?,
    var data: MutableList<ShippingNoteInfo>?,
    var message: String?
) {
    /**
     * Copies fifteen ShippingNoteInfo properties into a new HashMap under keys named after those
     * properties, so the Dart side reads the same names.
     */
    fun shippingNoteInfoToMap(shippingNoteInfo: ShippingNoteInfo): Map<String, Any?> {
        val shippingNoteMap: MutableMap<String, Any?> = HashMap()
        // Every value is stored as text. Numbers pass through string templates, so a count of 3
        // arrives as "3" and must be parsed back on the Dart side.
        shippingNoteMap["alreadySendCount"] = "${shippingNoteInfo.alreadySendCount}"
        shippingNoteMap["driverName"] = shippingNoteInfo.driverName.toString()
        shippingNoteMap["endCountrySubdivisionCode"] = shippingNoteInfo.endCountrySubdivisionCode.toString()
        shippingNoteMap["endLatitude"] = "${shippingNoteInfo.endLatitude}"
        shippingNoteMap["endLocationText"] = shippingNoteInfo.endLocationText.toString()
        shippingNoteMap["endLongitude"] = "${shippingNoteInfo.endLongitude}"
        shippingNoteMap["interval"] = "${shippingNoteInfo.interval}"
        shippingNoteMap["sendCount"] = "${shippingNoteInfo.sendCount}"
        shippingNoteMap["serialNumber"] = shippingNoteInfo.serialNumber.toString()
        shippingNoteMap["shippingNoteNumber"] = shippingNoteInfo.shippingNoteNumber.toString()
        shippingNoteMap["startCountrySubdivisionCode"] = shippingNoteInfo.startCountrySubdivisionCode.toString()
        shippingNoteMap["startLatitude"] = "${shippingNoteInfo.startLatitude}"
        shippingNoteMap["startLocationText"] = shippingNoteInfo.startLocationText.toString()
        shippingNoteMap["startLongitude"] = "${shippingNoteInfo.startLongitude}"
        shippingNoteMap["vehicleNumber"] = shippingNoteInfo.vehicleNumber.toString()
        return shippingNoteMap
    }

    fun toMap(): Map<String, Any?> {
        val map: MutableMap<String, Any?> = HashMap()
        map["code"] = code
        // The data key is always written. When data is null the list stays empty, so a failure
        // reply carries an empty list, never null.
        val dataMap: MutableList<Map<String, Any?>> = ArrayList()
        data?.let {
            data!!.forEach {
                dataMap.add(shippingNoteInfoToMap(it))
            }
        }
        map["data"] = dataMap
        // code and message are stored as given and may be null, as on a success reply, which
        // passes null for message.
        map["message"] = message
        return map
    }
}
