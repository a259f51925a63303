package com.adyen.threeds2.internal.result

/** The fields of an EMV 3DS message extension, by their name in the message. */
enum class MessageField(val identifier: String) {
    NONE(""),
    /**
     * identifier is the exact JSON key that JsonObjectExtensions looks up.
     */
    MESSAGE_EXTENSION_NAME("name"),
    MESSAGE_EXTENSION_ID("id"),
    MESSAGE_EXTENSION_CRITICALITY_INDICATOR("criticalityIndicator"),
    MESSAGE_EXTENSION_DATA("data"),
    MESSAGE_EXTENSION_VERSION("version"),
}
