package com.adyen.threeds2.internal.api;

public final class Response {
    private Response() {
    }

    public static final class Builder {
        private Builder() {
        }

        /** Char mapping of SdkInt's string decoder; the hidden strings stay undecoded. */
        public static char decodeChar(char value) {
            // Identity: the char comes back as given.
            return value;
        }
    }
}
