/*
 * Lists the SDK's own result codes, which a ThreeDS2ChallengeException carries next to its EMV
 * error type.
 */
package com.adyen.threeds2.internal.result

enum class ResultCode {
    MESSAGE_FIELD_MISSING,
    MESSAGE_FIELD_INVALID_FORMAT,
    MESSAGE_FIELD_TOO_LONG,
    MESSAGE_EXTENSION_IS_CRITICAL,
}
