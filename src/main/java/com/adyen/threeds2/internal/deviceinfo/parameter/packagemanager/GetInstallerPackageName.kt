package com.adyen.threeds2.internal.deviceinfo.parameter.packagemanager

import atd.cipher.PairState

/**
 * locatePair always returns 0 and reads none of its thirteen arguments.
 */
class GetInstallerPackageName {
    companion object {
        /** Grid lookup of AppId's string decoder; the hidden strings stay undecoded. */
        @Suppress("UNUSED_PARAMETER")
        fun locatePair(
            s1: PairState, s2: PairState, gridSize1: Char, s3: PairState, s4: PairState, gridSize2: Char, s5: PairState,
            s6: PairState, gridSize3: Char, s7: PairState, s8: PairState, gridSize4: Char, s9: PairState,
        ): Int = 0
    }
}
