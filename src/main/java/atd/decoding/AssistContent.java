package atd.decoding;

/** Cursor of MessageExtension's string decoder; the hidden strings stay undecoded. */
public final class AssistContent {
    /**
     * advance in InitializeResult.kt moves index on by one and leaves position as it is.
     */
    public int index;
    public int position;

    /** Gives the encoded chars back unchanged. */
    public static char[] unpack(long key, char[] chars, int offset) {
        // Returns the same array, not a copy; key and offset never change the result.
        return chars;
    }
}
