/*
 * Derives keyBitSize bits from a shared secret Z. It does this by hashing a counter, Z and a fixed
 * OtherInfo block with SHA-256, one round after another, and concatenating the digests until the
 * key is filled.
 */
package com.adyen.threeds2.internal.jose.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/** The Concat KDF of NIST SP 800-56A with SHA-256, as JWA (RFC 7518, 4.6.2) uses it for ECDH-ES. */
public final class ConcatKdf {
    private ConcatKdf() {
    }

    /** partyUInfo and partyVInfo are the header's base64url "apu" and "apv", or null. */
    public static byte[] deriveKeyForSharedSecret(byte[] z, int keyBitSize, String algorithmId, String partyUInfo,
            String partyVInfo) {
        byte[] algorithm = algorithmId.getBytes(StandardCharsets.UTF_8);
        byte[] partyU = partyInfo(partyUInfo);
        byte[] partyV = partyInfo(partyVInfo);
        // OtherInfo holds the algorithm id, party U and party V, each preceded by its 4-byte
        // big-endian length, then the key size in bits; the 16 covers those four ints. For
        // example, a 7-byte id with both parties null gives 16 + 7 = 23 bytes.
        byte[] otherInfo = ByteBuffer.allocate(16 + algorithm.length + partyU.length + partyV.length)
                .putInt(algorithm.length).put(algorithm)
                .putInt(partyU.length).put(partyU)
                .putInt(partyV.length).put(partyV)
                .putInt(keyBitSize)
                .array();
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // The key size is divided down to whole bytes, so any bits past a multiple of 8 are
        // dropped.
        byte[] key = new byte[keyBitSize / 8];
        // Each round hashes the counter (from 1, as 4 big-endian bytes), Z and OtherInfo, and
        // digest() resets for the next round. For example, 256 bits takes one 32-byte round, while
        // 384 bits takes two, using 16 bytes of the second.
        for (int counter = 1, offset = 0; offset < key.length; counter++) {
            digest.update(ByteBuffer.allocate(4).putInt(counter).array());
            digest.update(z);
            digest.update(otherInfo);
            byte[] round = digest.digest();
            System.arraycopy(round, 0, key, offset, Math.min(round.length, key.length - offset));
            offset += round.length;
        }
        return key;
    }

    private static byte[] partyInfo(String value) {
        // A null party info becomes a zero-length field that still gets its 4-byte length.
        return value == null ? new byte[0] : Base64.getUrlDecoder().decode(value);
    }
}
