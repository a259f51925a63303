package com.adyen.threeds2.internal.jose.jwa.contentencryption;

/** A JWE content encryption algorithm ("enc"). */
public abstract class ContentEncryptionAlgorithm {
    /** AES-CBC with HMAC SHA-256 over one 256-bit key. */
    public static final ContentEncryptionAlgorithm A128CBC_HS256 = new CbcHmacContentEncryption();

    /**
     * The algorithm objects are shared static instances, so subclasses must keep no per-use state.
     */
    public abstract String getName();

    public abstract int getKeyBitSize();

    public abstract String getKeyAlgorithm();

    public abstract String getCipherTransformation();

    public abstract int getIvByteSize();

    public abstract String getMacAlgorithm();

    public abstract int getMacByteSize();
}
