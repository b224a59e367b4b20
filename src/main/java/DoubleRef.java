/**
 * Mutable double holder that methods use to hand back extra results.
 */
public final class DoubleRef {
    public double value;

    public DoubleRef(double v) {
        value = v;
    }
}
