/**
 * The Moon, geocentric: ecliptic longitude, latitude (mean equinox of date) and distance in km
 * from the main periodic terms of a lunar theory. T in Julian centuries since J2000.
 */
public final class EarthOrbit {

    // Multiples of D, M, M', F and the terms of longitude (1e-6 degrees) and distance (m).
    private static final int[][] LONGITUDE = {
        {0, 0, 1, 0, 6288774, -20905355}, {2, 0, -1, 0, 1274027, -3699111},
        {2, 0, 0, 0, 658314, -2955968}, {0, 0, 2, 0, 213618, -569925},
        {0, 1, 0, 0, -185116, 48888}, {0, 0, 0, 2, -114332, -3149},
        {2, 0, -2, 0, 58793, 246158}, {2, -1, -1, 0, 57066, -152138},
        {2, 0, 1, 0, 53322, -170733}, {2, -1, 0, 0, 45758, -204586},
        {0, 1, -1, 0, -40923, -129620}, {1, 0, 0, 0, -34720, 108743},
        {0, 1, 1, 0, -30383, 104755}, {2, 0, 0, -2, 15327, 10321},
        {0, 0, 1, 2, -12528, 0}, {0, 0, 1, -2, 10980, 79661},
        {4, 0, -1, 0, 10675, -34782}, {0, 0, 3, 0, 10034, -23210},
        {4, 0, -2, 0, 8548, -21636}, {2, 1, -1, 0, -7888, 24208},
        {2, 1, 0, 0, -6766, 30824}, {1, 0, -1, 0, -5163, -8379},
        {1, 1, 0, 0, 4987, -16675}, {2, -1, 1, 0, 4036, -12831},
        {2, 0, 2, 0, 3994, -10445}, {4, 0, 0, 0, 3861, -11650},
        {2, 0, -3, 0, 3665, 14403}, {0, 1, -2, 0, -2689, -7003},
        {2, 0, -1, 2, -2602, 0}, {2, -1, -2, 0, 2390, 10056},
        {1, 0, 1, 0, -2348, 6322}, {2, -2, 0, 0, 2236, -9884}
    };

    // Multiples of D, M, M', F and the terms of latitude (1e-6 degrees).
    private static final int[][] LATITUDE = {
        {0, 0, 0, 1, 5128122}, {0, 0, 1, 1, 280602}, {0, 0, 1, -1, 277693},
        {2, 0, 0, -1, 173237}, {2, 0, -1, 1, 55413}, {2, 0, -1, -1, 46271},
        {2, 0, 0, 1, 32573}, {0, 0, 2, 1, 17198}, {2, 0, 1, -1, 9266},
        {0, 0, 2, -1, 8822}, {2, -1, 0, -1, 8216}, {2, 0, -2, -1, 4324},
        {2, 0, 1, 1, 4200}
    };

    public static Planet vectorAt(double T) {
        double rad = Math.PI / 180.0;
        double lMean = 218.3164477 + 481267.88123421 * T;
        double d = (297.8501921 + 445267.1114034 * T) * rad;
        double m = (357.5291092 + 35999.0502909 * T) * rad;
        double mMoon = (134.9633964 + 477198.8675055 * T) * rad;
        double f = (93.2720950 + 483202.0175233 * T) * rad;
        // The terms with the Sun's anomaly shrink with the Earth's eccentricity.
        double e = 1.0 - 0.002516 * T;
        double sumL = 0.0, sumR = 0.0, sumB = 0.0;
        for (int i = 0; i < LONGITUDE.length; i++) {
            int[] t = LONGITUDE[i];
            double arg = t[0] * d + t[1] * m + t[2] * mMoon + t[3] * f;
            double factor = (t[1] == 0) ? 1.0 : (t[1] == 1 || t[1] == -1) ? e : e * e;
            sumL += factor * t[4] * Math.sin(arg);
            sumR += factor * t[5] * Math.cos(arg);
        }
        for (int i = 0; i < LATITUDE.length; i++) {
            int[] t = LATITUDE[i];
            double factor = (t[1] == 0) ? 1.0 : e;
            sumB += factor * t[4] * Math.sin(t[0] * d + t[1] * m + t[2] * mMoon + t[3] * f);
        }
        return new Planet(new PolarVector((lMean + sumL * 1e-6) * rad, sumB * 1e-6 * rad,
                                          385000.56 + sumR / 1000.0));
    }

    /** Right ascension, declination and distance (km) for the equator of date. */
    public static Planet sphericalAt(double T) {
        return Matrix3.apply(CoordinateTransform.rotationFor(T), vectorAt(T));
    }

    public static void lonLatAt(double T, DoubleRef ra, DoubleRef dec) {
        Planet p = sphericalAt(T);
        ra.value = p.component(0);
        dec.value = p.component(1);
    }
}
