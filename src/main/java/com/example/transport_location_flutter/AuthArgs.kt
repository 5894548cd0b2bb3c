/*
 * Holds the four credential fields that Gson fills from the "auth" call's arguments.
 */
package com.example.transport_location_flutter

class AuthArgs(
    var appId: String?,
    var appSecurity: String?,
    var enterpriseSenderCode: String?,
    var environment: String?,
)
