/*
 * Builds a content encryption key by ECDH-ES key agreement. The header-based overload checks that
 * the recipient key is an ECJsonWebKey and creates a second ECJsonWebKey on Curve.P256. It reads
 * two header fields, whose names come from decodeString, as party U and V info. The five-argument
 * overload then computes the shared secret from the recipient's public key and the new key's
 * private key, and runs ConcatKdf with the algorithm's key bit size and name. decodeString turns
 * pairs of ints into four chars each, through a 16-round Feistel network keyed by keySchedule.
 */
package com.adyen.threeds2.internal.jose.jwa.keymanagement;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import codec.state.BlockCipherState;

import com.adyen.threeds2.internal.deviceinfo.parameter.common.OsName;
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.global.AlwaysFinishActivities;
import com.adyen.threeds2.internal.jose.jwa.contentencryption.ContentEncryptionAlgorithm;
import com.adyen.threeds2.internal.jose.jwa.contentencryption.ContentEncryptionKey;
import com.adyen.threeds2.internal.jose.jwe.JWEHeader;
import com.adyen.threeds2.internal.jose.jwk.ECJsonWebKey;
import com.adyen.threeds2.internal.jose.jwk.JsonWebKey;
import com.adyen.threeds2.internal.jose.util.ConcatKdf;
import com.adyen.threeds2.internal.jose.util.Curve;
import com.adyen.threeds2.internal.jose.util.ECUtil;
import com.adyen.threeds2.internal.util.DestroyableString;

import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

import org.json.JSONException;
import org.json.JSONObject;

final class EcdhEsKeyAgreement extends KeyAgreementAlgorithm
{

    private static int decodeCounter;
    private static int decodeSeed = 1;
    /**
     * Raw schedule words set by initKeySchedule; decodeString passes each one through
     * decodeKeyWord into a fresh array, leaving this array unchanged.
     */
    private static int[] keySchedule;
    private static int flowCounter;
    private static int flowSeed;

    static {
        // After this block flowSeed ends at 29, because flowCounter starts at 0 and the step is
        // 29.
        flowSeed = 1;
        initKeySchedule();
        TextUtils.lastIndexOf("", '0', 0, 0);
        int next = flowCounter + 29;
        flowSeed = next % 128;
    }

    @Override
    public final String getName() {
        // Parity of flowSeed + 81 picks which ViewConfiguration formula gives the decoded length;
        // both branches decode the same empty input.
        int next = flowSeed + 81;
        flowCounter = next % 128;
        Object name;
        if (next % 2 != 0) {
            int[] encoded = {};
            int length = 66 / (ViewConfiguration.getDoubleTapTimeout() * 45);
            Object[] out = new Object[1];
            decodeString(encoded, length, out);
            name = out[0];
        } else {
            int[] encoded = {};
            int length = 7 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
            Object[] out = new Object[1];
            decodeString(encoded, length, out);
            name = out[0];
        }
        return ((String) name).intern();
    }

    @Override
    public final ContentEncryptionKey createContentEncryptionKey(JWEHeader header, JsonWebKey key) throws JSONException {
        // The type check comes before the cast below, so a non-EC key fails there rather than with
        // a ClassCastException.
        JsonWebKey.assertKeyType(key, ECJsonWebKey.class);
        ContentEncryptionAlgorithm contentEncryptionAlgorithm = header.getContentEncryptionAlgorithm();
        ECJsonWebKey recipientKey = (ECJsonWebKey) key;
        // Its private key, paired with the recipient's public key, provides the shared secret.
        ECJsonWebKey ephemeralKey = new ECJsonWebKey(null, Curve.P256);
        ECPublicKey publicKey = recipientKey.getEcPublicKey();
        ECPrivateKey privateKey = ephemeralKey.getEcPrivateKey();
        JSONObject headerObject = header.toJsonObject();
        int[] firstName = {-1720416837, 2101004883};
        // Drawable.resolveOpacity(0, 0) returns 0 for equal inputs, so the first three of the four
        // decoded chars form the field name.
        int firstLength = Drawable.resolveOpacity(0, 0) + 3;
        Object[] firstOut = new Object[1];
        decodeString(firstName, firstLength, firstOut);
        // optString with a null fallback yields null when the header lacks the field, and that
        // null is passed on to the key derivation.
        String partyUInfo = headerObject.optString(((String) firstOut[0]).intern(), null);
        int[] secondName = {-2099522474, 1968848627};
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        // A positive zoom controls timeout gives 4 - 1 = 3 chars for the second field name.
        int secondLength = 4 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        Object[] secondOut = new Object[1];
        decodeString(secondName, secondLength, secondOut);
        ContentEncryptionKey contentEncryptionKey = createContentEncryptionKey(contentEncryptionAlgorithm, partyUInfo,
                headerObject.optString(((String) secondOut[0]).intern(), null), publicKey, privateKey);
        int next = flowSeed + 47;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            int unused = 66 / 0;
        }
        return contentEncryptionKey;
    }

    @Override
    public final ContentEncryptionKey createContentEncryptionKey(ContentEncryptionAlgorithm algorithm, String partyUInfo,
            String partyVInfo, ECPublicKey publicKey, ECPrivateKey privateKey) {
        // The key length and the algorithm name fed to the KDF both come from the content
        // encryption algorithm, so its getKeyBitSize and getName must match what the recipient
        // expects.
        byte[] derivedKey = ConcatKdf.deriveKeyForSharedSecret(ECUtil.generateSharedSecret(publicKey, privateKey),
                algorithm.getKeyBitSize(), algorithm.getName(), partyUInfo, partyVInfo);
        // Pairs the derived bytes with the algorithm they were sized for.
        ContentEncryptionKey contentEncryptionKey = new ContentEncryptionKey(derivedKey, algorithm);
        int next = flowSeed + 49;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return contentEncryptionKey;
    }

    // Decodes an obfuscated string from 32-bit blocks and stores it in out[0].
    private static void decodeString(int[] encoded, int length, Object[] out) {
        // decoded holds two chars per int, which is the high and low 16 bits of each word.
        BlockCipherState state = new BlockCipherState();
        char[] block = new char[4];
        char[] decoded = new char[encoded.length * 2];
        int[] schedule = keySchedule;
        if (schedule != null) {
            int scheduleLength = schedule.length;
            int[] decodedSchedule = new int[scheduleLength];
            for (int i = 0; i < scheduleLength; i++) {
                decodedSchedule[i] = AlwaysFinishActivities.Companion.decodeKeyWord(schedule[i]);
            }
            schedule = decodedSchedule;
        }
        // roundKeyCount equals the number of schedule words; the rounds read roundKeys[0] to
        // roundKeys[17], so at least 18 words are needed.
        int roundKeyCount = schedule.length;
        int[] roundKeys = new int[roundKeyCount];
        int[] sourceKeys = keySchedule;
        if (sourceKeys != null) {
            int next = decodeSeed + 125;
            decodeCounter = next % 128;
            int sourceLength;
            int[] decodedKeys;
            int start;
            if (next % 2 != 0) {
                sourceLength = sourceKeys.length;
                decodedKeys = new int[sourceLength];
                start = 1;
            } else {
                sourceLength = sourceKeys.length;
                decodedKeys = new int[sourceLength];
                start = 0;
            }
            for (; start < sourceLength; start++) {
                decodedKeys[start] = AlwaysFinishActivities.Companion.decodeKeyWord(sourceKeys[start]);
            }
            sourceKeys = decodedKeys;
        }
        // Copies the decoded words into roundKeys, so changes made by swapKeys never reach
        // keySchedule.
        System.arraycopy(sourceKeys, 0, roundKeys, 0, roundKeyCount);
        state.position = 0;
        while (state.position < encoded.length) {
            // Each block reads encoded[position] and encoded[position + 1], so encoded must hold
            // whole pairs of ints.
            block[0] = (char) (encoded[state.position] >> 16);
            block[1] = (char) encoded[state.position];
            block[2] = (char) (encoded[state.position + 1] >> 16);
            block[3] = (char) encoded[state.position + 1];
            state.left = (block[0] << 16) + block[1];
            state.right = (block[2] << 16) + block[3];
            // swapKeys is called on roundKeys before the rounds and again after them, bracketing
            // each block.
            BlockCipherState.swapKeys(roundKeys);
            int round = 0;
            // Each round xors left with that round's key, combines roundFunction(left) through
            // feistelRound, then swaps the halves.
            while (round < 16) {
                int next = decodeSeed + 59;
                decodeCounter = next % 128;
                if (next % 2 != 0) {
                    state.left ^= roundKeys[round];
                    int mixed = OsName.Companion.feistelRound(state, BlockCipherState.roundFunction(state.left), state, state);
                    state.left = state.right;
                    state.right = mixed;
                    round += 67;
                    continue;
                }
                state.left ^= roundKeys[round];
                int mixed = OsName.Companion.feistelRound(state, BlockCipherState.roundFunction(state.left), state, state);
                state.left = state.right;
                state.right = mixed;
                round++;
            }
            // Undoes the last half swap, then xors the halves with round keys 16 and 17.
            int left = state.left;
            state.left = state.right;
            state.right = left;
            state.right ^= roundKeys[16];
            state.left ^= roundKeys[17];
            block[0] = (char) (state.left >>> 16);
            block[1] = (char) state.left;
            block[2] = (char) (state.right >>> 16);
            block[3] = (char) state.right;
            BlockCipherState.swapKeys(roundKeys);
            // Each block fills four chars starting at position * 2.
            decoded[state.position * 2] = block[0];
            decoded[state.position * 2 + 1] = block[1];
            decoded[state.position * 2 + 2] = block[2];
            decoded[state.position * 2 + 3] = block[3];
            DestroyableString.advancePosition(state, state);
        }
        // Keeps only the first length chars, so length may be at most twice encoded.length.
        out[0] = new String(decoded, 0, length);
    }

    static void initKeySchedule() {
        // Runs from the static block, before any decodeString call reads keySchedule.
        keySchedule = new int[]{};
    }
}
