/*
 * Supplies the SDK app identifier as a device parameter. The getter delegates to
 * readDeviceParameterResult, which builds an SdkIdentifier from the Application and a new
 * PreferencesManager and wraps its sdkAppId in a StringValue. Both paths update the companion
 * counters flowSeed and flowCounter. At class initialisation the companion decodes IDENTIFIER in
 * stages. The cipher table is mapped char by char, and pairs of input chars become grid positions
 * that are replaced by table chars. An odd trailing char is shifted by the key, and every result
 * char is finally XORed with a fixed mask.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.common

import android.app.Application
import android.view.View
import android.view.ViewConfiguration
import atd.cipher.CharDecoder
import atd.cipher.PairState
import com.adyen.threeds2.internal.SdkIdentifier
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.packagemanager.GetInstallerPackageName
import com.adyen.threeds2.internal.deviceinfo.parameter.wifi.PasspointFqdn
import com.adyen.threeds2.internal.persistence.PreferencesManager

/**
 * Keeps the Application only to pass it to SdkIdentifier on each read.
 */
class AppId(private val application: Application) : DeviceParameter() {

    override val deviceParameterResult: DeviceParameterResult get() {
        // With flowSeed 1 the step is 48, which is even, so the value is read and then flowCounter
        // becomes 60 from the second step.
        val step = flowSeed + 47
        flowCounter = step % 128
        if (step % 2 != 0) {
            readDeviceParameterResult()
            throw NullPointerException()
        }
        val value: DeviceParameterResult = readDeviceParameterResult()
        val next = flowSeed + 59
        flowCounter = next % 128
        return value
    }

    protected fun readDeviceParameterResult(): DeviceParameterResult.Success.StringValue {
        // A new PreferencesManager and SdkIdentifier are built on each call; this class caches no
        // value itself.
        val manager: PreferencesManager = PreferencesManager.newInstance()
        val result = DeviceParameterResult.Success.StringValue(SdkIdentifier(application, manager).sdkAppId)
        val step = flowSeed + 27
        flowCounter = step % 128
        return result
    }

    companion object {
        // Control-flow counters used by the string decoder.
        private var decodeCounter: Int = 0

        private var decodeSeed: Int = 1

        private var cipherTable: CharArray? = null

        /**
         * Passed through CharDecoder.decode to give the grid side length, which turns a row and
         * column into a table index.
         */
        private var encodedGridSize: Char = '\u0000'

        private var flowSeed: Int = 1

        private var flowCounter: Int = 0

        @JvmField
        val IDENTIFIER: String

        init {
            initCharTable()
            // length is 4 minus the upper 16 bits of the maximum fling velocity. key is 39 minus
            // combineMeasuredStates(0, 0); that call ORs two zero states to 0, so key is 39.
            val length = 4 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
            val key = (39 - View.combineMeasuredStates(0, 0)).toByte()
            val out = arrayOfNulls<Any>(1)
            decode(length, key, "", out)
            IDENTIFIER = (out[0] as String).intern()
            // With flowSeed 1 the step is 10, so flowCounter becomes 10.
            val step = flowSeed + 9
            flowCounter = step % 128
        }

        /**
         * Decodes [text] pair by pair against a square grid built from the cipher table,
         * then masks every char; the result is stored in out[0].
         */
        @JvmStatic
        private fun decode(length: Int, key: Byte, text: String?, out: Array<Any?>) {
            // input is dereferenced whenever length is nonzero, so a null text only works with
            // length 0.
            val input = text?.toCharArray()
            val state = PairState()
            val table = cipherTable
            val mapped: CharArray?
            if (table != null) {
                val size = table.size
                mapped = CharArray(size)
                val step = decodeSeed + 97
                decodeCounter = step % 128
                var index = 0
                while (index < size) {
                    mapped[index] = CharDecoder.decode(table[index])
                    index++
                    val next = decodeCounter + 19
                    decodeSeed = next % 128
                }
            } else {
                mapped = table
            }
            val gridSize = CharDecoder.decode(encodedGridSize)
            val result = CharArray(length)
            val pairedLength: Int
            // An odd length decodes its last char on its own by subtracting key; with length 5,
            // result[4] is input[4] - key and the pairs are (0,1) and (2,3).
            if (length % 2 != 0) {
                pairedLength = length - 1
                result[pairedLength] = input!![pairedLength] - key.toInt()
            } else {
                pairedLength = length
            }
            if (pairedLength > 1) {
                state.position = 0
                while (state.position < pairedLength) {
                    val step = decodeCounter + 45
                    decodeSeed = step % 128
                    run pair@{
                        if (step % 2 == 0) {
                            state.first = input!![state.position]
                            state.second = input[state.position + 1]
                            // Identical chars in a pair skip the grid and are each lowered by key;
                            // with key 39, two chars of code 100 both become code 61.
                            if (state.first == state.second) {
                                result[state.position] = state.first - key.toInt()
                                result[state.position + 1] = state.second - key.toInt()
                                return@pair
                            }
                        } else {
                            state.first = input!![state.position]
                            state.second = input[state.position + 1]
                            if (state.first == state.second) {
                                result[state.position] = state.first - key.toInt()
                                result[state.position + 1] = state.second - key.toInt()
                                return@pair
                            }
                        }
                        // The case is chosen by comparing locatePair's return value with the
                        // pair's second column; the first index then comes from shiftedRowIndex.
                        if (GetInstallerPackageName.Companion.locatePair(state, state, gridSize, state, state, gridSize, state, state, gridSize, state, state, gridSize, state)
                                == state.secondColumn) {
                            val first = PasspointFqdn.Companion.shiftedRowIndex(state, state, gridSize, gridSize, state, state, gridSize, gridSize, state, gridSize, state)
                            // The row-major index is row * gridSize + column; with gridSize 5, row
                            // 2 and column 3 give index 13.
                            val second = state.secondRow * gridSize.code + state.secondColumn
                            result[state.position] = mapped!![first]
                            result[state.position + 1] = mapped[second]
                        } else if (state.firstRow == state.secondRow) {
                            val rowStep = decodeSeed + 11
                            decodeCounter = rowStep % 128
                            state.firstColumn = (state.firstColumn + gridSize.code - 1) % gridSize.code
                            state.secondColumn = (state.secondColumn + gridSize.code - 1) % gridSize.code
                            val first = state.firstRow * gridSize.code + state.firstColumn
                            val second = state.secondRow * gridSize.code + state.secondColumn
                            result[state.position] = mapped!![first]
                            result[state.position + 1] = mapped[second]
                        } else {
                            val first = state.firstRow * gridSize.code + state.secondColumn
                            val second = state.secondRow * gridSize.code + state.firstColumn
                            result[state.position] = mapped!![first]
                            result[state.position + 1] = mapped[second]
                        }
                    }
                    // Stepping by two covers each pair once, and the odd trailing char was already
                    // written above.
                    state.position += 2
                }
            }
            // The XOR mask runs over every result char, both pair results and the trailing char;
            // applying the same mask twice gives back the original code.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        /**
         * Sets both encodedGridSize and cipherTable, which decode reads, so it must run before
         * decode.
         */
        @JvmStatic
        internal fun initCharTable() {
            encodedGridSize = '\uda08'
            cipherTable = charArrayOf()
        }
    }
}
