package codec.state;

/** State of EcdhEsKeyAgreement's string decoder; the hidden strings stay undecoded. */
public final class BlockCipherState {
    public int position;
    public int left;
    public int right;

    /**
     * Leaves the array as it is; roundFunction likewise returns its input.
     */
    public static void swapKeys(int[] keys) {
    }

    public static int roundFunction(int value) {
        return value;
    }
}
