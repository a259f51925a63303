package com.adyen.threeds2.internal.jose.util;

import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

import javax.crypto.KeyAgreement;

public final class ECUtil {
    private ECUtil() {
    }

    /** The ECDH shared secret Z of one party's private key and the other's public key. */
    public static byte[] generateSharedSecret(ECPublicKey publicKey, ECPrivateKey privateKey) {
        try {
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(privateKey);
            // Two-party ECDH takes a single phase, so this is also the last one.
            agreement.doPhase(publicKey, true);
            // Z is the x-coordinate of the shared point, 32 bytes on P-256.
            return agreement.generateSecret();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("ECDH key agreement failed", e);
        }
    }
}
