/*
 * Models the outcome of reading one device parameter. Its Success subtypes wrap a single int, a
 * single string or a list of strings, matching the kinds of value a device read gives back.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter

import codec.state.CharCipherState

sealed class DeviceParameterResult {
    /**
     * Success is sealed too, so code that uses a value branches on these subtypes.
     */
    sealed class Success : DeviceParameterResult() {
        data class IntValue(val value: Int) : Success()

        data class StringValue(val value: String) : Success()

        data class StringsListValue(val value: List<String>) : Success() {
            companion object {
                /** State step of CbcHmacContentEncryption's string decoder; the hidden strings stay undecoded. */
                @JvmStatic
                @Suppress("UNUSED_PARAMETER")
                fun mixState(state: CharCipherState, seed: Int, key: Char) {
                }
            }
        }
    }
}
