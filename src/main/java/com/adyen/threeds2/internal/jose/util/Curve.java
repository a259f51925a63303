/*
 * Names the elliptic curves that the JOSE code works with by their standard name. That name is
 * turned into domain parameters, used for rebuilding a key from raw coordinates, or into a freshly
 * generated key pair.
 */
package com.adyen.threeds2.internal.jose.util;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;

public enum Curve {
    P256("secp256r1");

    private final String standardName;

    Curve(String standardName) {
        this.standardName = standardName;
    }

    /**
     * The EC provider resolves the named curve into domain parameters, which ECJsonWebKey needs to
     * build keys from coordinates.
     */
    public ECParameterSpec getParameterSpec() throws GeneralSecurityException {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec(standardName));
        return parameters.getParameterSpec(ECParameterSpec.class);
    }

    public KeyPair generateKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // Each call generates a new random pair on this curve.
        generator.initialize(new ECGenParameterSpec(standardName));
        return generator.generateKeyPair();
    }
}
