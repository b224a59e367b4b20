/**
 * Angle functions that CLDC 1.1's Math lacks (asin, acos, atan, atan2), built on sqrt, and a few
 * helpers for angles and interpolation. All angles in radians.
 */
public final class AngleMath {

    public static double atan(double x) {
        if (x < 0.0) return -atan(-x);
        if (x > 1.0) return Math.PI / 2.0 - atan(1.0 / x);
        // Two halvings, atan(x) = 2 atan(x / (1 + sqrt(1 + x^2))), bring x below 0.2, where the
        // series x - x^3/3 + x^5/5 - ... converges fast.
        x = x / (1.0 + Math.sqrt(1.0 + x * x));
        x = x / (1.0 + Math.sqrt(1.0 + x * x));
        double x2 = x * x, term = x, sum = 0.0;
        for (int n = 1; Math.abs(term) > 1e-18; n += 2) {
            sum += term / n;
            term *= -x2;
        }
        return 4.0 * sum;
    }

    /** Angle of the point (x, y) in (-pi, pi]. */
    public static double atan2(double y, double x) {
        if (x > 0.0) return atan(y / x);
        if (x < 0.0) return (y >= 0.0) ? atan(y / x) + Math.PI : atan(y / x) - Math.PI;
        if (y > 0.0) return Math.PI / 2.0;
        if (y < 0.0) return -Math.PI / 2.0;
        return 0.0;
    }

    public static double asin(double x) {
        return atan2(x, Math.sqrt(1.0 - x * x));
    }

    public static double acos(double x) {
        return Math.PI / 2.0 - asin(x);
    }

    /** x reduced into [0, period). */
    public static double wrapAngle(double x, double period) {
        return x - period * Math.floor(x / period);
    }

    public static double hmsToHours(int h, int m, double s) {
        return h + m / 60.0 + s / 3600.0;
    }

    /** re + i im = (c1 + i s1)(c2 + i s2) */
    public static void rotateComplex(double c1, double s1, double c2, double s2,
                                     DoubleRef re, DoubleRef im) {
        re.value = c1 * c2 - s1 * s2;
        im.value = c1 * s2 + s1 * c2;
    }

    /**
     * The parabola through (-1, yMinus), (0, y0) and (1, yPlus): xe and ye are the abscissa and
     * value of its extremum, root1 < root2 its roots in [-1, 1] and n their number.
     */
    public static void solveQuadratic(double yMinus, double y0, double yPlus,
                                      DoubleRef xe, DoubleRef ye,
                                      DoubleRef root1, DoubleRef root2, IntRef n) {
        double a = 0.5 * (yPlus + yMinus) - y0;
        double b = 0.5 * (yPlus - yMinus);
        xe.value = -b / (2.0 * a);
        ye.value = (a * xe.value + b) * xe.value + y0;
        double dis = b * b - 4.0 * a * y0;
        n.value = 0;
        if (dis >= 0.0) {
            double dx = 0.5 * Math.sqrt(dis) / Math.abs(a);
            root1.value = xe.value - dx;
            root2.value = xe.value + dx;
            if (Math.abs(root1.value) <= 1.0) n.value++;
            if (Math.abs(root2.value) <= 1.0) n.value++;
            // With one root in range it is handed back as root1.
            if (root1.value < -1.0) root1.value = root2.value;
        }
    }
}
