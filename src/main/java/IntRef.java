/**
 * Mutable int holder that methods use to hand back extra results.
 */
public final class IntRef {
    public int value;

    public IntRef(int v) {
        value = v;
    }
}
