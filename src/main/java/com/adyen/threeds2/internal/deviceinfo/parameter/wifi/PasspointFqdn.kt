package com.adyen.threeds2.internal.deviceinfo.parameter.wifi

import atd.cipher.PairState

/**
 * shiftedRowIndex always returns 0 and reads none of its eleven arguments.
 */
class PasspointFqdn {
    companion object {
        /** Grid lookup of AppId's string decoder; the hidden strings stay undecoded. */
        @Suppress("UNUSED_PARAMETER")
        fun shiftedRowIndex(
            s1: PairState, s2: PairState, gridSize1: Char, gridSize2: Char, s3: PairState, s4: PairState,
            gridSize3: Char, gridSize4: Char, s5: PairState, gridSize5: Char, s6: PairState,
        ): Int = 0
    }
}
