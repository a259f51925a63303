package com.adyen.threeds2.internal.deviceinfo.parameter.common

import codec.state.BlockCipherState

/**
 * feistelRound returns value unchanged and does not read the three states.
 */
class OsName {
    companion object {
        /** Round of EcdhEsKeyAgreement's string decoder; the hidden strings stay undecoded. */
        fun feistelRound(state: BlockCipherState, value: Int, left: BlockCipherState, right: BlockCipherState): Int = value
    }
}
