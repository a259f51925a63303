package com.adyen.threeds2.internal.util;

import codec.state.BlockCipherState;

public final class DestroyableString {
    private DestroyableString() {
    }

    /** Moves EcdhEsKeyAgreement's decoder on by one block of two ints. */
    public static void advancePosition(BlockCipherState state, BlockCipherState next) {
        // Only position moves; left and right in next are left as they were.
        next.position = state.position + 2;
    }
}
