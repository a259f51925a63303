/*
 * Builds an EC key on the given curve from a JWK's base64url members, or makes a fresh key pair
 * when no JWK is given, and exposes the Java public and private keys. Key failures from the
 * security provider surface as IllegalArgumentException. A missing or non-string member surfaces
 * as the JSONException from getString.
 */
package com.adyen.threeds2.internal.jose.jwk;

import com.adyen.threeds2.internal.jose.util.Curve;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/** An elliptic curve JWK: the key that "x", "y" and, for a private key, "d" give, or a fresh key pair. */
public final class ECJsonWebKey extends JsonWebKey {
    private final ECPublicKey publicKey;
    private final ECPrivateKey privateKey;

    public ECJsonWebKey(JSONObject jwk, Curve curve) throws JSONException {
        try {
            // A null JWK yields a new random pair with both keys set.
            if (jwk == null) {
                KeyPair keyPair = curve.generateKeyPair();
                publicKey = (ECPublicKey) keyPair.getPublic();
                privateKey = (ECPrivateKey) keyPair.getPrivate();
                return;
            }
            ECParameterSpec spec = curve.getParameterSpec();
            KeyFactory factory = KeyFactory.getInstance("EC");
            ECPoint point = new ECPoint(coordinate(jwk, "x"), coordinate(jwk, "y"));
            publicKey = (ECPublicKey) factory.generatePublic(new ECPublicKeySpec(point, spec));
            // Without "d", the private key is null, so a public-only JWK gives null from
            // getEcPrivateKey.
            privateKey = jwk.has("d") ? (ECPrivateKey) factory.generatePrivate(new ECPrivateKeySpec(coordinate(jwk, "d"), spec)) : null;
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Invalid EC key", e);
        }
    }

    private static BigInteger coordinate(JSONObject jwk, String name) throws JSONException {
        // Signum 1 reads the decoded bytes as an unsigned big-endian number, so a leading byte of
        // 0x80 or more doesn't make the value negative.
        return new BigInteger(1, Base64.getUrlDecoder().decode(jwk.getString(name)));
    }

    public ECPublicKey getEcPublicKey() {
        return publicKey;
    }

    public ECPrivateKey getEcPrivateKey() {
        return privateKey;
    }
}
