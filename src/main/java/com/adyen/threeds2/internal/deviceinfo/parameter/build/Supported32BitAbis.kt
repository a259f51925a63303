package com.adyen.threeds2.internal.deviceinfo.parameter.build

import codec.state.CharCipherState

/**
 * cipherIndex always returns 0, whatever the state holds.
 */
class Supported32BitAbis {
    companion object {
        /** Index lookup of CbcHmacContentEncryption's string decoder; the hidden strings stay undecoded. */
        fun cipherIndex(state: CharCipherState): Int = 0
    }
}
