/**
 * A vector in three dimensions, held in cartesian form. component() gives it back in polar
 * form: 0 the longitude in [0, 2 pi), 1 the latitude in [-pi/2, pi/2], 2 the length.
 */
public final class Planet {
    public double x, y, z;

    public Planet() {
    }

    public Planet(PolarVector p) {
        double rcos = p.r * Math.cos(p.theta);
        x = rcos * Math.cos(p.phi);
        y = rcos * Math.sin(p.phi);
        z = p.r * Math.sin(p.theta);
    }

    public double component(int i) {
        if (i == 0) {
            return AngleMath.wrapAngle(AngleMath.atan2(y, x), 2 * Math.PI);
        }
        if (i == 1) {
            return AngleMath.atan2(z, Math.sqrt(x * x + y * y));
        }
        return length(this);
    }

    /** Adds b to this vector. */
    public void add(Planet b) {
        x += b.x;
        y += b.y;
        z += b.z;
    }

    /** a - b */
    public static Planet difference(Planet a, Planet b) {
        Planet c = new Planet();
        c.x = a.x - b.x;
        c.y = a.y - b.y;
        c.z = a.z - b.z;
        return c;
    }

    public static double length(Planet a) {
        return Math.sqrt(a.x * a.x + a.y * a.y + a.z * a.z);
    }

    /**
     * Turns an ecliptic vector into equatorial coordinates by the mean obliquity of J2000
     * (23.43929111 degrees).
     */
    public static Planet toEquatorial(Planet v) {
        return Matrix3.apply(CoordinateTransform.rotationFor(0.0), v);
    }
}
