/**
 * Heliocentric ecliptic positions of the planets (AU, equinox of date) from mean orbital
 * elements of J2000 with their rates per Julian century, solved with Kepler's equation.
 * Bodies: 1 Mercury, 2 Venus, 3 Earth (Earth-Moon barycentre), 4 Mars, 5 Jupiter, 6 Saturn,
 * 7 Uranus, 8 Neptune, 9 Pluto.
 */
public final class PlanetTable {

    // a (AU), e, I, L, longitude of perihelion, longitude of node (degrees), each followed by
    // its rate per century.
    private static final double[][] ELEMENTS = {
        {0.38709927, 0.00000037, 0.20563593, 0.00001906, 7.00497902, -0.00594749,
         252.25032350, 149472.67411175, 77.45779628, 0.16047689, 48.33076593, -0.12534081},
        {0.72333566, 0.00000390, 0.00677672, -0.00004107, 3.39467605, -0.00078890,
         181.97909950, 58517.81538729, 131.60246718, 0.00268329, 76.67984255, -0.27769418},
        {1.00000261, 0.00000562, 0.01671123, -0.00004392, -0.00001531, -0.01294668,
         100.46457166, 35999.37244981, 102.93768193, 0.32327364, 0.0, 0.0},
        {1.52371034, 0.00001847, 0.09339410, 0.00007882, 1.84969142, -0.00813131,
         -4.55343205, 19140.30268499, -23.94362959, 0.44441088, 49.55953891, -0.29257343},
        {5.20288700, -0.00011607, 0.04838624, -0.00013253, 1.30439695, -0.00183714,
         34.39644051, 3034.74612775, 14.72847983, 0.21252668, 100.47390909, 0.20469106},
        {9.53667594, -0.00125060, 0.05386179, -0.00050991, 2.48599187, 0.00193609,
         49.95424423, 1222.49362201, 92.59887831, -0.41897216, 113.66242448, -0.28867794},
        {19.18916464, -0.00196176, 0.04725744, -0.00004397, 0.77263783, -0.00242939,
         313.23810451, 428.48202785, 170.95427630, 0.40805281, 74.01692503, 0.04240589},
        {30.06992276, 0.00026291, 0.00859048, 0.00005105, 1.77004347, 0.00035372,
         -55.12002969, 218.45945325, 44.96476227, -0.32241464, 131.78422574, -0.00508664},
        {39.48211675, -0.00031596, 0.24882730, 0.00005170, 17.14001206, 0.00004818,
         238.92903833, 145.20780515, 224.06891629, -0.04062942, 110.30393684, -0.01183482}
    };

    public static Planet position(int body, double T) {
        double rad = Math.PI / 180.0;
        double[] el = ELEMENTS[body - 1];
        double a = el[0] + el[1] * T;
        double e = el[2] + el[3] * T;
        double inc = (el[4] + el[5] * T) * rad;
        double perihelion = el[8] + el[9] * T;
        double node = el[10] + el[11] * T;
        double omega = (perihelion - node) * rad;
        double m = AngleMath.wrapAngle((el[6] + el[7] * T - perihelion) * rad, 2 * Math.PI);
        // Precession from the equinox of J2000 to that of date turns the node along the ecliptic.
        node = (node + 1.396971 * T) * rad;
        // Kepler's equation E - e sin E = M by Newton's method.
        double ea = m + e * Math.sin(m);
        for (int i = 0; i < 10; i++) {
            ea -= (ea - e * Math.sin(ea) - m) / (1.0 - e * Math.cos(ea));
        }
        double r = a * (1.0 - e * Math.cos(ea));
        double u = omega + AngleMath.atan2(Math.sqrt(1.0 - e * e) * Math.sin(ea), Math.cos(ea) - e);
        double lon = node + AngleMath.atan2(Math.cos(inc) * Math.sin(u), Math.cos(u));
        double lat = AngleMath.asin(Math.sin(inc) * Math.sin(u));
        return new Planet(new PolarVector(lon, lat, r));
    }
}
