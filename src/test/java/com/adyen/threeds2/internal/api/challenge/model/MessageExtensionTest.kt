/*
 * Tests MessageExtension.parseList on JSON arrays. Well-formed extension objects are read into
 * MessageExtension values that can be turned back into JSON, cleared, and queried for their data's
 * version. A missing or wrongly typed field throws a ThreeDS2ChallengeException, which names the
 * MessageField that failed and whether it was missing or badly formatted.
 */
package com.adyen.threeds2.internal.api.challenge.model

import com.adyen.threeds2.internal.api.challenge.model.type.ErrorType
import com.adyen.threeds2.internal.exception.ThreeDS2ChallengeException
import com.adyen.threeds2.internal.result.MessageField
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageExtensionTest {
    private fun parse(json: String) = MessageExtension.parseList(Json.parseToJsonElement(json).jsonArray)

    @Test
    fun parseListReadsEachExtensionObject() {
        val extensions = parse("""[
            {"name":"A","id":"ID-A","criticalityIndicator":false,"data":{"version":"1.0","x":1}},
            "not an extension",
            {"name":"B","id":"ID-B","criticalityIndicator":false,"data":{}}]""")

        // Three entries give two extensions, because the string entry is skipped rather than
        // refused.
        assertEquals(2, extensions.size)
        val a = extensions[0].toJson()
        assertEquals(listOf("A", "ID-A", false), listOf(a.get("name"), a.get("id"), a.get("criticalityIndicator")))
        assertEquals(1, a.getJSONObject("data").getInt("x"))
        // The version comes from the "version" key inside data.
        assertEquals("1.0", extensions[0].getVersion())
        assertEquals("ID-B", extensions[1].getId())
        // Data without a "version" key gives null, not an error.
        assertNull(extensions[1].getVersion())

        extensions[0].clear()
        // clear sets name, id and data to null.
        assertEquals(listOf(null, null, null), listOf(extensions[0].getName(), extensions[0].getId(), extensions[0].getData()))
    }

    private fun refusal(extension: String) =
        assertThrows(ThreeDS2ChallengeException::class.java) { parse("[$extension]") }

    @Test
    fun aMissingOrMistypedFieldIsRefused() {
        // With no "id" the whole list is refused, and the error names MESSAGE_EXTENSION_ID as
        // missing.
        val missing = refusal("""{"name":"A","criticalityIndicator":false,"data":{}}""")
        assertEquals(MessageField.MESSAGE_EXTENSION_ID, missing.messageField)
        assertEquals(ErrorType.DATA_ELEMENT_MISSING, missing.errorType)

        val mistyped = listOf(
            """{"name":1,"id":"I","criticalityIndicator":false,"data":{}}""",
            """{"name":"A","id":"I","criticalityIndicator":"false","data":{}}""",
            """{"name":"A","id":"I","criticalityIndicator":false,"data":[]}""",
        ).map { refusal(it) }
        assertEquals(listOf(MessageField.MESSAGE_EXTENSION_NAME, MessageField.MESSAGE_EXTENSION_CRITICALITY_INDICATOR,
            MessageField.MESSAGE_EXTENSION_DATA), mistyped.map { it.messageField })
        // A wrong type for name, criticalityIndicator or data is a format error, not a missing
        // element: a number for a string, a string for a boolean, an array for an object.
        assertEquals(setOf(ErrorType.DATA_ELEMENT_INVALID_FORMAT), mistyped.map { it.errorType }.toSet())
    }
}
