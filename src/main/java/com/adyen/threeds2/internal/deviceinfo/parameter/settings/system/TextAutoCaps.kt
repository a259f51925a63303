package com.adyen.threeds2.internal.deviceinfo.parameter.settings.system

/**
 * chainMarked returns value as given and does not read previous.
 */
class TextAutoCaps {
    companion object {
        /** Chaining step of SdkInt's string decoder; the hidden strings stay undecoded. */
        fun chainMarked(value: Char, previous: Char): Char = value
    }
}
