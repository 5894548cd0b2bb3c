/*
 * Holds the vehicle, driver, remark and shipping-note array that Gson parses for the send, stop,
 * pause, start and restart calls.
 */
package com.example.transport_location_flutter

import com.hdgq.locationlib.entity.ShippingNoteInfo

class TransPortArgs(
    var vehicleNumber: String?,
    val driverName: String?,
    val remark: String?,
    val shippingNoteInfos: Array<ShippingNoteInfo>?
)
