package com.adyen.threeds2.internal.deviceinfo.parameter.settings.global

/**
 * decodeKeyWord returns the word unchanged.
 */
class AlwaysFinishActivities {
    companion object {
        /** Key schedule word of EcdhEsKeyAgreement's string decoder; the hidden strings stay undecoded. */
        fun decodeKeyWord(word: Int): Int = word
    }
}
