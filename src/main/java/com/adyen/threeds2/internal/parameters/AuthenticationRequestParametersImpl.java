package com.adyen.threeds2.internal.parameters;

public final class AuthenticationRequestParametersImpl {
    private AuthenticationRequestParametersImpl() {
    }

    /** Chaining step of SdkInt's string decoder; the hidden strings stay undecoded. */
    public static char chainUnmarked(char value, char previous) {
        // Returns value as given; previous is not read.
        return value;
    }
}
