package atd.cipher;

/** Char mapping of AppId's string decoder; the hidden strings stay undecoded. */
public final class CharDecoder {
    private CharDecoder() {
    }

    public static char decode(char value) {
        // Identity mapping: every char comes back as given.
        return value;
    }
}
