package atd.cipher;

/** Cursor of SdkInt's string decoder. */
public final class CursorState {
    /**
     * CompletionEventImpl.advance sets the following cursor's index one past this one.
     */
    public int index;
}
