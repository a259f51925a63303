/*
 * Reports the device's Android API level as a device parameter. The deviceParameterResult getter
 * delegates to readDeviceParameterResult, which wraps Build.VERSION.SDK_INT in an IntValue result.
 * Both methods update the shared companion counters flowSeed and flowCounter before returning. At
 * class initialisation the companion builds IDENTIFIER with a string decoder that reads a
 * character table set up by initCharTable. The decoder applies table mapping, optional per-char
 * chaining, rotation, reversal and a downward shift, in that order.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.build.version

import android.os.Build
import atd.cipher.CursorState
import com.adyen.threeds2.internal.api.Response
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.TextAutoCaps
import com.adyen.threeds2.internal.event.CompletionEventImpl
import com.adyen.threeds2.internal.parameters.AuthenticationRequestParametersImpl

/**
 * A DeviceParameter with no instance state, so every instance reports the same value for the
 * running OS.
 */
class SdkInt : DeviceParameter() {

    override val deviceParameterResult: DeviceParameterResult get() {
        // Reducing modulo 128 keeps flowCounter in 0..127; with flowSeed 1 the step is 52, so
        // flowCounter becomes 52 and the even branch returns the read value.
        val step = flowSeed + 51
        flowCounter = step % 128
        if (step % 2 != 0) {
            readDeviceParameterResult()
            throw NullPointerException()
        }
        return readDeviceParameterResult()
    }

    /**
     * Reads Build.VERSION.SDK_INT on every call, so nothing is cached between reads.
     */
    protected fun readDeviceParameterResult(): DeviceParameterResult.Success.IntValue {
        // With flowSeed 1 the step is 72, which is even, so flowCounter becomes 72 and the final
        // return is taken.
        val step = flowSeed + 71
        flowCounter = step % 128
        if (step % 2 != 0) {
            DeviceParameterResult.Success.IntValue(Build.VERSION.SDK_INT)
            throw NullPointerException()
        }
        return DeviceParameterResult.Success.IntValue(Build.VERSION.SDK_INT)
    }

    companion object {
        // Control-flow counters used by the string decoder.
        private var decodeCounter: Int = 0

        private var decodeSeed: Int = 1

        private var flowCounter: Int = 0

        /**
         * Source characters for decode, which copies a slice of them by offset and length; it
         * stays null until initCharTable runs.
         */
        private var cipherTable: CharArray? = null

        private var flowSeed: Int = 1

        /**
         * Assigned once in the companion init from decode's output and interned, so equal strings
         * share one instance.
         */
        @JvmField
        val IDENTIFIER: String

        init {
            flowSeed = 1
            // initCharTable must run before decode, because decode reads cipherTable; the one-slot
            // out array receives the decoded string.
            initCharTable()
            val params = intArrayOf()
            val out = arrayOfNulls<Any>(1)
            decode("", false, params, out)
            IDENTIFIER = (out[0] as String).intern()
            // flowCounter is still 0 here, since decode never touches it, so the step is 11 and
            // flowSeed ends as 11.
            val step = flowCounter + 11
            flowSeed = step % 128
            if (step % 2 == 0) {
                73 / 0
            }
        }

        /**
         * Rebuilds a string from a slice of the cipher table and stores it in out[0].
         * params holds offset, length, shift and rotation; [reverse] flips the result.
         */
        @JvmStatic
        private fun decode(text: String?, reverse: Boolean, params: IntArray, out: Array<Any?>) {
            // When text is given, its ISO-8859-1 bytes mark each position: a byte equal to 1
            // selects the marked chaining function, any other value the unmarked one.
            var bytes: ByteArray? = null
            if (text != null) {
                val step = decodeCounter + 13
                decodeSeed = step % 128
                if (step % 2 == 0) {
                    bytes = text.toByteArray(Charsets.ISO_8859_1)
                    32 / 0
                } else {
                    bytes = text.toByteArray(Charsets.ISO_8859_1)
                }
            }
            val state = CursorState()
            // params must hold at least four ints, and offset + length must fit inside the table,
            // or the arraycopy below throws.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = cipherTable
            // Each table char is passed through Response.Builder.decodeChar into a new array,
            // leaving cipherTable itself unchanged.
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (index in 0 until size) {
                    val step = decodeCounter + 11
                    decodeSeed = step % 128
                    mapped[index] = Response.Builder.decodeChar(table[index])
                }
                table = mapped
            }
            var chars = CharArray(length)
            System.arraycopy(table, offset, chars, 0, length)
            if (bytes != null) {
                val chained = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    if (bytes[state.index] == 1.toByte()) {
                        chained[state.index] = TextAutoCaps.Companion.chainMarked(chars[state.index], previous)
                    } else {
                        chained[state.index] = AuthenticationRequestParametersImpl.chainUnmarked(chars[state.index], previous)
                    }
                    previous = chained[state.index]
                    CompletionEventImpl.advance(state, state)
                }
                chars = chained
            }
            // Rotates left by rotation; with length 5 and rotation 2, split is 3 and "abcde"
            // becomes "cdeab". rotation above length makes split negative and the copy throws.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reverses the order of the chars, so "abc" becomes "cba".
            if (reverse) {
                val step = decodeSeed + 99
                decodeCounter = step % 128
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            // Lowers each char code by shift; 'd' with shift 3 becomes 'a'.
            if (shift > 0) {
                state.index = 0
                var step = decodeSeed + 15
                while (true) {
                    decodeCounter = step % 128
                    if (state.index >= length) {
                        break
                    }
                    chars[state.index] = chars[state.index] - shift
                    state.index++
                    step = decodeSeed + 87
                }
            }
            out[0] = String(chars)
        }

        /**
         * Assigns cipherTable; decode depends on it, and a second call replaces the table.
         */
        @JvmStatic
        internal fun initCharTable() {
            cipherTable = charArrayOf()
        }
    }
}
