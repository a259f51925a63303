package com.adyen.threeds2.internal.jose.jwk;

/** A JSON Web Key (RFC 7517). */
public abstract class JsonWebKey {
    /**
     * Throws IllegalArgumentException unless key is an instance of type or of a subclass. A null
     * key always fails, because isInstance(null) is false.
     */
    public static void assertKeyType(JsonWebKey key, Class<? extends JsonWebKey> type) {
        if (!type.isInstance(key)) {
            throw new IllegalArgumentException("Expected a " + type.getSimpleName() + ", got " + key);
        }
    }
}
