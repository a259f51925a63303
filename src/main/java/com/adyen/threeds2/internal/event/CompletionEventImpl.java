package com.adyen.threeds2.internal.event;

import atd.cipher.CursorState;

public final class CompletionEventImpl {
    private CompletionEventImpl() {
    }

    /** Moves SdkInt's decoder cursor on by one char. */
    public static void advance(CursorState state, CursorState next) {
        // Only index moves; passing the same object twice advances it in place.
        next.index = state.index + 1;
    }
}
