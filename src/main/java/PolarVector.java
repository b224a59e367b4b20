/**
 * A vector given by its polar angles and its length: phi is the longitude (or azimuth), theta
 * the latitude (or elevation), both in radians, and r the length.
 */
public final class PolarVector {
    public double phi, theta, r;

    public PolarVector(double phi, double theta, double r) {
        this.phi = phi;
        this.theta = theta;
        this.r = r;
    }
}
