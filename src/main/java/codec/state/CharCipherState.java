package codec.state;

/** State of CbcHmacContentEncryption's string decoder. */
public final class CharCipherState {
    /**
     * CipherIndices.previousIndex and Supported32BitAbis.cipherIndex return 0 whatever this holds.
     */
    public int index;
    public char result;
}
