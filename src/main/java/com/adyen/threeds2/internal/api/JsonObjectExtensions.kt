/*
 * Reads typed fields out of a kotlinx JSON object for 3DS2 message extensions and wraps each
 * outcome in a Result instead of throwing. An absent key or a JSON null becomes a missing-field
 * failure. A value of the wrong kind becomes an invalid-format failure. Each failure carries the
 * field, so the caller can tell which element failed.
 */
package com.adyen.threeds2.internal.api

import com.adyen.threeds2.internal.api.challenge.model.type.ErrorType
import com.adyen.threeds2.internal.exception.ThreeDS2ChallengeException
import com.adyen.threeds2.internal.result.MessageField
import com.adyen.threeds2.internal.result.Result
import com.adyen.threeds2.internal.result.ResultCode
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

/**
 * Only a quoted JSON string counts. A bare number such as 5 fails as invalid format rather than
 * being read as "5".
 */
fun JsonObject.getString(field: MessageField): Result<String> =
    readPrimitive(field) { if (it.isString) it.content else null }

/**
 * Only an unquoted true or false counts. The string "true" fails as invalid format, because string
 * primitives are rejected before booleanOrNull runs.
 */
fun JsonObject.getBoolean(field: MessageField): Result<Boolean> =
    readPrimitive(field) { if (it.isString) null else it.booleanOrNull }

fun JsonObject.getJsonObject(field: MessageField): Result<JsonObject> = this[field.identifier].asJsonObject(field)

fun JsonElement?.asJsonObject(field: MessageField): Result<JsonObject> = when (this) {
    null, JsonNull -> missing(field)
    is JsonObject -> Result.Success(this)
    else -> invalidFormat(field)
}

private inline fun <T> JsonObject.readPrimitive(field: MessageField, read: (JsonPrimitive) -> T?): Result<T> {
    val element = this[field.identifier]
    if (element == null || element == JsonNull) {
        return missing(field)
    }
    // An object or array, and a primitive that the reader turns into null, both end in
    // invalidFormat.
    val value = (element as? JsonPrimitive)?.let(read) ?: return invalidFormat(field)
    return Result.Success(value)
}

private fun missing(field: MessageField) = Result.Failure(ThreeDS2ChallengeException(
    "${field.identifier} is missing", ErrorType.DATA_ELEMENT_MISSING, ResultCode.MESSAGE_FIELD_MISSING, field))

private fun invalidFormat(field: MessageField) = Result.Failure(ThreeDS2ChallengeException(
    "${field.identifier} has an invalid format", ErrorType.DATA_ELEMENT_INVALID_FORMAT,
    ResultCode.MESSAGE_FIELD_INVALID_FORMAT, field))
