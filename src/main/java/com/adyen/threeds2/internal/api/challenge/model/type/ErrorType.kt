/*
 * Each constant carries its EMV 3DS error code as a string.
 */
package com.adyen.threeds2.internal.api.challenge.model.type

/** EMV 3DS error codes. */
enum class ErrorType(val code: String) {
    DATA_ELEMENT_MISSING("201"),
    MESSAGE_EXTENSION_MISSING("202"),
    DATA_ELEMENT_INVALID_FORMAT("203"),
}
