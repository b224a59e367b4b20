/**
 * The Sun, geocentric: ecliptic longitude (mean equinox of date), latitude 0 and distance in AU.
 * The equation of the centre, the radius and the perturbation by the Moon are summed through
 * SeriesAccumulator over multiples of the Sun's mean anomaly (j) and the Moon's elongation (k).
 */
public final class MoonOrbit {

    public static Planet vectorAt(double T) {
        double rad = Math.PI / 180.0;
        double l0 = 280.46646 + 36000.76983 * T + 0.0003032 * T * T;
        double m = (357.52911 + 35999.05029 * T - 0.0001537 * T * T) * rad;
        double d = (297.8501921 + 445267.1114034 * T) * rad;
        SeriesAccumulator s = new SeriesAccumulator();
        s.initialize(T, m, 0, 3, d, 0, 1, 0.0);
        // j, k, flags (0: new term, else the last one times T), then the cosine and sine
        // coefficients of longitude (degrees, sumX) and radius (AU, sumY); latitude stays 0.
        s.accumulate(0, 0, 0, 0.0, 0.0, 1.000140, 0.0, 0.0, 0.0, 0.0);
        s.accumulate(1, 0, 0, 0.0, 1.914602, -0.016708, 0.0, 0.0, 0.0, 0.0);
        s.accumulate(1, 0, 1, 0.0, -0.004817, 0.000042, 0.0, 0.0, 0.0, 0.0);
        s.accumulate(1, 0, 1, 0.0, -0.000014, 0.0, 0.0, 0.0, 0.0, 0.0);
        s.accumulate(2, 0, 0, 0.0, 0.019993, -0.000139, 0.0, 0.0, 0.0, 0.0);
        s.accumulate(2, 0, 1, 0.0, -0.000101, 0.0, 0.0, 0.0, 0.0, 0.0);
        s.accumulate(3, 0, 0, 0.0, 0.000289, 0.0, 0.0, 0.0, 0.0, 0.0);
        s.accumulate(0, 1, 0, 0.0, 0.001792, 0.0000312, 0.0, 0.0, 0.0, 0.0);
        return new Planet(new PolarVector((l0 + s.sumX) * rad, 0.0, s.sumY));
    }

    /** Right ascension, declination and distance (AU) for the equator of date. */
    public static Planet sphericalAt(double T) {
        return Matrix3.apply(CoordinateTransform.rotationFor(T), vectorAt(T));
    }

    public static void lonLatAt(double T, DoubleRef ra, DoubleRef dec) {
        Planet p = sphericalAt(T);
        ra.value = p.component(0);
        dec.value = p.component(1);
    }
}
