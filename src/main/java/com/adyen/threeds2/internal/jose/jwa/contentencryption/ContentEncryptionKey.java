package com.adyen.threeds2.internal.jose.jwa.contentencryption;

/** The key that a JWE's content is encrypted with, and the algorithm it is for. */
public final class ContentEncryptionKey {
    private final byte[] key;
    private final ContentEncryptionAlgorithm algorithm;

    public ContentEncryptionKey(byte[] key, ContentEncryptionAlgorithm algorithm) {
        // Keeps the caller's array, not a copy, so later changes to that array show here.
        this.key = key;
        this.algorithm = algorithm;
    }
}
