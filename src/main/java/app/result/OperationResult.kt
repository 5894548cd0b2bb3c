/*
 * Holds a mutable success flag and an optional error message, which can be exported as a map.
 */
package app.result

/**
 * Represents the result of an operation.
 */
class OperationResult(
    var isSuccess: Boolean,
    var errorMessage: String? = null
){
    /**
     * Each call builds a new map of the fields' current values, and errorMessage may map to null.
     */
    fun toMap(): java.util.HashMap<String, Any?> {
        val map = java.util.HashMap<String,Any?>()
        map["isSuccess"] = isSuccess
        map["errorMessage"] = errorMessage
        return map
    }
}
