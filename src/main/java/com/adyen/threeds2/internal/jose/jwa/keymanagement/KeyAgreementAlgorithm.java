package com.adyen.threeds2.internal.jose.jwa.keymanagement;

import com.adyen.threeds2.internal.jose.jwa.contentencryption.ContentEncryptionAlgorithm;
import com.adyen.threeds2.internal.jose.jwa.contentencryption.ContentEncryptionKey;
import com.adyen.threeds2.internal.jose.jwe.JWEHeader;
import com.adyen.threeds2.internal.jose.jwk.JsonWebKey;

import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

import org.json.JSONException;

/** A JWE key management algorithm ("alg") that agrees on the content encryption key. */
public abstract class KeyAgreementAlgorithm {
    /** Elliptic Curve Diffie-Hellman Ephemeral Static, used directly as the content encryption key. */
    public static final KeyAgreementAlgorithm ECDH_ES = new EcdhEsKeyAgreement();

    public abstract String getName();

    /**
     * Throws JSONException when the header's JSON cannot be read.
     */
    public abstract ContentEncryptionKey createContentEncryptionKey(JWEHeader header, JsonWebKey key) throws JSONException;

    /**
     * partyUInfo and partyVInfo are in the form that ConcatKdf takes: base64url, or null for none.
     */
    public abstract ContentEncryptionKey createContentEncryptionKey(ContentEncryptionAlgorithm algorithm, String partyUInfo,
            String partyVInfo, ECPublicKey publicKey, ECPrivateKey privateKey);
}
