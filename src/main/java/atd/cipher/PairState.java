package atd.cipher;

/** State of AppId's pairwise string decoder. */
public final class PairState {
    /**
     * first and second each keep their own row and column.
     */
    public int position;
    public char first;
    public char second;
    public int firstRow;
    public int firstColumn;
    public int secondRow;
    public int secondColumn;
}
