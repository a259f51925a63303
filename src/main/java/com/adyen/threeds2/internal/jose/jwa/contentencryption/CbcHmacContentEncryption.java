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

    private static int decodeCounter;
    private static int decodeCounterNext = 1;
    private static char xorKeyChar;
    private static long xorKeyLong;
    private static int counterC = 1;
    private static int xorKeyInt;
    private static int counterD;

    static {
        initKeys();
        ViewConfiguration.getGlobalActionKeyTimeout();
        TextUtils.indexOf("", '0');
        ViewConfiguration.getMaximumFlingVelocity();
        ViewConfiguration.getPressedStateDuration();
        TextUtils.indexOf("", "");
        TextUtils.indexOf("", '0');
        TextUtils.lastIndexOf("", '0', 0);
        ImageFormat.getBitsPerPixel(0);
        int next = counterC + 91;
        counterD = next % 128;
        if (next % 2 != 0) {
            int unused = 54 / 0;
        }
    }

    CbcHmacContentEncryption() {
    }

    public static Object resolveKeyAlgorithm(Object[] args, int dispatchKey, int dispatchCheck, int identityHash) {
        CbcHmacContentEncryption algorithm = (CbcHmacContentEncryption) args[0];
        int next = counterC + 69;
        counterD = next % 128;
        int parity = next % 2;
        int shift = (ViewConfiguration.getMinimumFlingVelocity() >> 16) - 1535908598;
        char mask = (char) (-16775212 - Color.rgb(0, 0, 0));
        Object[] out;
        Object[] result = out = new Object[1];
        decodeString("", shift, "", "\0\0\0\0", mask, out);
        String value = ((String) result[0]).intern();
        int after = counterC + 83;
        counterD = after % 128;
        int afterParity = after % 2;
        return value;
    }

    @Override
    public final String getName() {
        int next = counterD + 55;
        counterC = next % 128;
        Object name;
        if (next % 2 == 0) {
            int shift = 1161782850 >>> View.resolveSize(0, 0);
            char mask = (char) (25120 / Color.red(0));
            Object[] out;
            Object[] result = out = new Object[1];
            decodeString("", shift,
                    "", "\0\0\0\0", mask, out);
            name = result[0];
        } else {
            int shift = 1161782850 - View.resolveSize(0, 0);
            char mask = (char) (21931 - Color.red(0));
            Object[] out;
            Object[] result = out = new Object[1];
            decodeString("", shift,
                    "", "\0\0\0\0", mask, out);
            name = result[0];
        }
        return ((String) name).intern();
    }

    @Override
    public final int getKeyBitSize() {
        int next = counterC + 51;
        counterD = next % 128;
        return next % 2 != 0 ? 17841 : 256;
    }

    @Override
    public final String getCipherTransformation() {
        int next = counterC + 115;
        counterD = next % 128;
        int parity = next % 2;
        int shift = TextUtils.lastIndexOf("", '0', 0) + 1;
        float complexToFloat = TypedValue.complexToFloat(0);
        char mask = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        Object[] out = new Object[1];
        decodeString("", shift,
                "",
                "\0\0\0\0", mask, out);
        String transformation = ((String) out[0]).intern();
        int after = counterD + 91;
        counterC = after % 128;
        int afterParity = after % 2;
        return transformation;
    }

    @Override
    public final int getIvByteSize() {
        int current = counterC;
        int next = current + 95;
        counterD = next % 128;
        int parity = next % 2;
        int after = current + 117;
        counterD = after % 128;
        if (after % 2 != 0) {
            int unused = 0 / 0;
        }
        return 16;
    }

    @Override
    public final String getMacAlgorithm() {
        int next = counterD + 45;
        counterC = next % 128;
        int parity = next % 2;
        int shift = ViewConfiguration.getFadingEdgeLength() >> 16;
        float complexToFloat = TypedValue.complexToFloat(0);
        char mask = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        Object[] out;
        Object[] result = out = new Object[1];
        decodeString("", shift, "", "\0\0\0\0", mask,
                out);
        String macAlgorithm = ((String) result[0]).intern();
        int after = counterD + 7;
        counterC = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return macAlgorithm;
    }

    @Override
    public final int getMacByteSize() {
        int current = counterD;
        int next = current + 103;
        counterC = next % 128;
        int parity = next % 2;
        int after = current + 57;
        counterC = after % 128;
        int afterParity = after % 2;
        return 16;
    }

    // Decodes an obfuscated string and stores it in out[0].
    private static void decodeString(String seed, int shift, String encoded, String key, char mask, Object[] out) {
        char[] keyChars = (char[]) (key != null ? key.toCharArray() : key);
        Object encodedObject;
        if (encoded != null) {
            int next = decodeCounterNext + 23;
            decodeCounter = next % 128;
            int parity = next % 2;
            encodedObject = encoded.toCharArray();
        } else {
            encodedObject = encoded;
        }
        char[] encodedChars = (char[]) encodedObject;
        char[] seedChars = (char[]) (seed != null ? seed.toCharArray() : seed);
        CharCipherState state = new CharCipherState();
        int seedLength = seedChars.length;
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
        while (state.index < length) {
            int previous = CipherIndices.previousIndex(state);
            int current = Supported32BitAbis.Companion.cipherIndex(state);
            DeviceParameterResult.Success.StringsListValue.mixState(state,
                    seedCopy[state.index % 4] * 32718, keyCopy[previous]);
            keyCopy[current] = JsonWebKeyPair.mixKey(seedCopy[current] * 32718, keyCopy[previous]);
            seedCopy[current] = state.result;
            int index = state.index;
            char encodedChar = encodedChars[state.index];
            decoded[index] = (char) (int) (seedCopy[current] ^ encodedChar ^ (xorKeyLong ^ 0x750c986c2764263dL)
                    ^ (int) (xorKeyInt ^ 0x750c986c2764263dL) ^ (char) (int) (xorKeyChar ^ 0x750c986c2764263dL));
            state.index++;
            int next = decodeCounter + 43;
            decodeCounterNext = next % 128;
            int parity = next % 2;
        }
        String value = new String(decoded);
        int after = decodeCounter + 29;
        decodeCounterNext = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        out[0] = value;
    }

    @Override
    public final String getKeyAlgorithm() {
        return (String) resolveKeyAlgorithm(new Object[]{this}, 1124833133, -1124833133,
                System.identityHashCode(this));
    }

    static void initKeys() {
        xorKeyInt = 660874813;
        xorKeyChar = 46264;
        xorKeyLong = 8434283792442861117L;
    }
}
