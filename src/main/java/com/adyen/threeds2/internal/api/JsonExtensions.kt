/*
 * Converts by printing the kotlinx object as JSON text and reparsing that text with org.json.
 */
package com.adyen.threeds2.internal.api

import kotlinx.serialization.json.JsonObject
import org.json.JSONObject

fun JsonObject.toJSONObject(): JSONObject = JSONObject(toString())
