package com.adyen.threeds2;

public final class ChallengeResult {
    private ChallengeResult() {
    }

    public static final class Cancelled {
        private Cancelled() {
        }

        /** Char step of MessageExtension's string decoder; the hidden strings stay undecoded. */
        public static char decodeChar(int value, int position, long key) {
            // The narrowing cast keeps the low 16 bits, e.g. 0x10041 gives 'A'; position and key
            // are not read.
            return (char) value;
        }
    }
}
