/*
This class translates between ecliptical, equatorial and horizontal
coordinates by rotating vectors.
*/

public final class CoordinateTransform {
/**
 * Creates a matrix rotating about the x axis by the obliquity of the
 * ecliptic for the given epoch.
 */
private static Matrix3 obliquityMatrix(double epoch) {
    // Obliquity in degrees as a cubic in epoch (Julian centuries). Epoch 0 gives 23.43929111,
    // which is converted to radians below.
    double angle = 23.43929111
  -(46.815+(0.00059-0.001813*epoch)*epoch)*epoch/3600.0D;
  return new Matrix3().rotateX(angle*0.017453292519943295);
}

public static Matrix3 rotationFor(double epoch) {

  Matrix3 t = obliquityMatrix(epoch);
  // The inverse of the obliquity rotation. planetPosition applies it to its vector.
  t = Matrix3.inverse(t);
 
  return t;
}

/** Arguments
declination, hourAngle (GST + longitude - RA) and latitude phi in radians
give altitude and azimuth in radians
*/
public static void toHorizontal(double declination,
    double hourAngle,
    double latitude,
    DoubleRef altitude,
    DoubleRef azimuth
    ) {
  Matrix3 ae = new Matrix3();
  PolarVector r_0 = new PolarVector(hourAngle, declination, 1);
  Planet r = new Planet(r_0);
  // Rotates by 90 degrees minus the latitude. latitude is in radians.
  ae = ae.rotateY(Math.PI/2.0-latitude);

  Planet tt = Matrix3.apply(ae, r);             // r_x = matrix * r_0

  azimuth.value = tt.component(0);
  altitude.value = tt.component(1);
}

}
