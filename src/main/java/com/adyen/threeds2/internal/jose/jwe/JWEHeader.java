/*
 * Holds a JWE's protected header as JSON text, together with the content encryption algorithm that
 * goes with it.
 */
package com.adyen.threeds2.internal.jose.jwe;

import com.adyen.threeds2.internal.jose.jwa.contentencryption.ContentEncryptionAlgorithm;

import org.json.JSONException;
import org.json.JSONObject;

/** The protected header of a JWE. */
public final class JWEHeader {
    private final String json;
    private final ContentEncryptionAlgorithm contentEncryptionAlgorithm;

    public JWEHeader(JSONObject json, ContentEncryptionAlgorithm contentEncryptionAlgorithm) {
        // The JSON is kept as a string, so later changes to the caller's JSONObject don't reach
        // this header.
        this.json = json.toString();
        this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
    }

    public ContentEncryptionAlgorithm getContentEncryptionAlgorithm() {
        return contentEncryptionAlgorithm;
    }

    public JSONObject toJsonObject() throws JSONException {
        // Each call parses a new object, so a caller can change the result without changing the
        // header.
        return new JSONObject(json);
    }
}
