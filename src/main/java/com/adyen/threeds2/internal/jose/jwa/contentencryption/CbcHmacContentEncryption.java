/*
 * Supplies a content encryption algorithm's parameters to ContentEncryptionAlgorithm: fixed
 * 16-byte IV and MAC sizes, a key bit size, and name, cipher transformation, MAC algorithm and key
 * algorithm strings built at call time by decodeString. Each getter first advances one of the
 * shared counters flowSeed or flowCounter, and some use that value's parity to pick a branch. The
 * static block must run initKeys before any string is built, because decodeString folds the three
 * xor key fields into every output char.
 */
package com.adyen.threeds2.internal.jose.jwa.contentencryption;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import codec.state.CharCipherState;
import codec.state.CipherIndices;

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult;
import com.adyen.threeds2.internal.deviceinfo.parameter.build.Supported32BitAbis;
import com.adyen.threeds2.internal.jose.jwk.JsonWebKeyPair;

final class CbcHmacContentEncryption extends ContentEncryptionAlgorithm
{

    /**
     * Written only inside decodeString, each time as another counter plus a constant, modulo 128.
     */
    private static int decodeCounter;
    private static int decodeSeed = 1;
    /**
     * The three xor key fields are set by initKeys; decodeString xors each with the same 64-bit
     * constant and mixes the result into every output char.
     */
    private static char xorKeyChar;
    private static long xorKeyLong;
    /**
     * Every write to flowSeed or flowCounter is (non-negative counter + positive step) % 128, so
     * both stay within 0 to 127.
     */
    private static int flowSeed = 1;
    private static int xorKeyInt;
    private static int flowCounter;

    static {
        // Must stay first in the block so the xor key fields hold their values before anything
        // calls decodeString.
        initKeys();
        ViewConfiguration.getGlobalActionKeyTimeout();
        TextUtils.indexOf("", '0');
        ViewConfiguration.getMaximumFlingVelocity();
        ViewConfiguration.getPressedStateDuration();
        TextUtils.indexOf("", "");
        TextUtils.indexOf("", '0');
        TextUtils.lastIndexOf("", '0', 0);
        ImageFormat.getBitsPerPixel(0);
        // With flowSeed starting at 1, next is 92, flowCounter becomes 92, and 92 is even.
        int next = flowSeed + 91;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            int unused = 54 / 0;
        }
    }

    CbcHmacContentEncryption() {
    }

    /**
     * Casts args[0] to this class, so any other first element throws ClassCastException; the
     * result is decodeString's output, interned.
     */
    public static Object resolveKeyAlgorithm(Object[] args, int dispatchKey, int dispatchCheck, int identityHash) {
        CbcHmacContentEncryption algorithm = (CbcHmacContentEncryption) args[0];
        int next = flowSeed + 69;
        flowCounter = next % 128;
        // decodeString adds shift to the third key char and xors mask into the first seed char
        // before mixing.
        int shift = (ViewConfiguration.getMinimumFlingVelocity() >> 16) - 1535908598;
        char mask = (char) (-16775212 - Color.rgb(0, 0, 0));
        Object[] out = new Object[1];
        decodeString("", shift, "", "\0\0\0\0", mask, out);
        String value = ((String) out[0]).intern();
        int after = flowSeed + 83;
        flowCounter = after % 128;
        return value;
    }

    @Override
    public final String getName() {
        int next = flowCounter + 55;
        flowSeed = next % 128;
        Object name;
        // Both branches build the name from the same arguments; the parity of flowCounter + 55
        // only changes how shift and mask are derived.
        if (next % 2 == 0) {
            int shift = 1161782850 >>> View.resolveSize(0, 0);
            char mask = (char) (25120 / Color.red(0));
            Object[] out = new Object[1];
            decodeString("", shift,
                    "", "\0\0\0\0", mask, out);
            name = out[0];
        } else {
            int shift = 1161782850 - View.resolveSize(0, 0);
            char mask = (char) (21931 - Color.red(0));
            Object[] out = new Object[1];
            decodeString("", shift,
                    "", "\0\0\0\0", mask, out);
            name = out[0];
        }
        return ((String) name).intern();
    }

    @Override
    public final int getKeyBitSize() {
        // Example: flowSeed 1 gives next 52, which is even, so the method returns 256.
        int next = flowSeed + 51;
        flowCounter = next % 128;
        return next % 2 != 0 ? 17841 : 256;
    }

    @Override
    public final String getCipherTransformation() {
        int next = flowSeed + 115;
        flowCounter = next % 128;
        // shift and mask come from TextUtils and TypedValue results; mask maps the sign of the
        // float to -1, 0 or 1.
        int shift = TextUtils.lastIndexOf("", '0', 0) + 1;
        float complexToFloat = TypedValue.complexToFloat(0);
        char mask = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        Object[] out = new Object[1];
        decodeString("", shift,
                "",
                "\0\0\0\0", mask, out);
        String transformation = ((String) out[0]).intern();
        int after = flowCounter + 91;
        flowSeed = after % 128;
        return transformation;
    }

    @Override
    public final int getIvByteSize() {
        // The second write to flowCounter replaces the first. Example: flowSeed 1 gives after 118,
        // which is even, so 16 is returned.
        int current = flowSeed;
        int next = current + 95;
        flowCounter = next % 128;
        int after = current + 117;
        flowCounter = after % 128;
        if (after % 2 != 0) {
            int unused = 0 / 0;
        }
        return 16;
    }

    @Override
    public final String getMacAlgorithm() {
        int next = flowCounter + 45;
        flowSeed = next % 128;
        // The fading edge length shifted right by 16 is used as the shift added to the third key
        // char.
        int shift = ViewConfiguration.getFadingEdgeLength() >> 16;
        float complexToFloat = TypedValue.complexToFloat(0);
        char mask = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        Object[] out = new Object[1];
        decodeString("", shift, "", "\0\0\0\0", mask,
                out);
        String macAlgorithm = ((String) out[0]).intern();
        int after = flowCounter + 7;
        flowSeed = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return macAlgorithm;
    }

    @Override
    public final int getMacByteSize() {
        // The second write to flowSeed replaces the first; the result is 16 whatever the counters
        // hold.
        int current = flowCounter;
        int next = current + 103;
        flowSeed = next % 128;
        int after = current + 57;
        flowSeed = after % 128;
        return 16;
    }

    // Decodes an obfuscated string and stores it in out[0].
    private static void decodeString(String seed, int shift, String encoded, String key, char mask, Object[] out) {
        // key, encoded and seed must all be non-null, since the lengths of all three arrays are
        // read without a check.
        char[] keyChars = key != null ? key.toCharArray() : null;
        char[] encodedChars;
        if (encoded != null) {
            int next = decodeSeed + 23;
            decodeCounter = next % 128;
            encodedChars = encoded.toCharArray();
        } else {
            encodedChars = null;
        }
        char[] seedChars = seed != null ? seed.toCharArray() : null;
        CharCipherState state = new CharCipherState();
        int seedLength = seedChars.length;
        // Working copies take the mask and shift changes. seed needs at least one char and key at
        // least three, because seedCopy[0] and keyCopy[2] are written.
        char[] seedCopy = new char[seedLength];
        int keyLength = keyChars.length;
        char[] keyCopy = new char[keyLength];
        System.arraycopy(seedChars, 0, seedCopy, 0, seedLength);
        System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
        seedCopy[0] ^= mask;
        keyCopy[2] += (char) shift;
        int length = encodedChars.length;
        char[] decoded = new char[length];
        state.index = 0;
        // Each step takes two positions from CipherIndices and cipherIndex. It mixes the seed char
        // at index % 4 times 32718 with the key char at the previous position, then updates the
        // key and seed at the current position.
        while (state.index < length) {
            int previous = CipherIndices.previousIndex(state);
            int current = Supported32BitAbis.Companion.cipherIndex(state);
            DeviceParameterResult.Success.StringsListValue.mixState(state,
                    seedCopy[state.index % 4] * 32718, keyCopy[previous]);
            keyCopy[current] = JsonWebKeyPair.mixKey(seedCopy[current] * 32718, keyCopy[previous]);
            seedCopy[current] = state.result;
            // The char cast keeps the low 16 bits of the combined xor, so each output char depends
            // on the current seed char, the input char and all three key fields.
            decoded[state.index] = (char) (seedCopy[current] ^ encodedChars[state.index] ^ (xorKeyLong ^ 0x750c986c2764263dL)
                    ^ (int) (xorKeyInt ^ 0x750c986c2764263dL) ^ (char) (xorKeyChar ^ 0x750c986c2764263dL));
            state.index++;
            int next = decodeCounter + 43;
            decodeSeed = next % 128;
        }
        // The output has exactly as many chars as encoded.
        String value = new String(decoded);
        int after = decodeCounter + 29;
        decodeSeed = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        out[0] = value;
    }

    /**
     * Passes this as args[0], along with two constants and the identity hash, to
     * resolveKeyAlgorithm.
     */
    @Override
    public final String getKeyAlgorithm() {
        return (String) resolveKeyAlgorithm(new Object[]{this}, 1124833133, -1124833133,
                System.identityHashCode(this));
    }

    static void initKeys() {
        // These values are only meaningful once decodeString has xored them with its constant.
        xorKeyInt = 660874813;
        xorKeyChar = 46264;
        xorKeyLong = 8434283792442861117L;
    }
}
