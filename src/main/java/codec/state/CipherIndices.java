package codec.state;

/** Index lookup of CbcHmacContentEncryption's string decoder; the hidden strings stay undecoded. */
public final class CipherIndices {
    private CipherIndices() {
    }

    public static int previousIndex(CharCipherState state) {
        // Always 0, whatever the state holds.
        return 0;
    }
}
