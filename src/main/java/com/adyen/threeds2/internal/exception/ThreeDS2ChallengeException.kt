/*
 * Carries a failed 3DS2 challenge check: a message, the EMV error type, the SDK's result code and,
 * where known, the field at fault.
 */
package com.adyen.threeds2.internal.exception

import com.adyen.threeds2.internal.api.challenge.model.type.ErrorType
import com.adyen.threeds2.internal.result.MessageField
import com.adyen.threeds2.internal.result.ResultCode

/**
 * JvmOverloads also gives Java callers a constructor without messageField, which then stays null.
 */
class ThreeDS2ChallengeException @JvmOverloads constructor(
    message: String,
    val errorType: ErrorType,
    val resultCode: ResultCode,
    val messageField: MessageField? = null,
) : Exception(message)
