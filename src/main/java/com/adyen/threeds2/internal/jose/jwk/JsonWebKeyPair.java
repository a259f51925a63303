package com.adyen.threeds2.internal.jose.jwk;

public final class JsonWebKeyPair {
    private JsonWebKeyPair() {
    }

    /** Key step of CbcHmacContentEncryption's string decoder; the hidden strings stay undecoded. */
    public static char mixKey(int seed, char key) {
        // Returns key as given; seed is not read.
        return key;
    }
}
