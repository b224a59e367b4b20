/**
 * A 3x3 matrix for the rotations of CoordinateTransform. rotateX and rotateY give the matrices
 * that turn the coordinate frame by the angle a (in radians).
 */
public final class Matrix3 {
    public double[][] m = new double[3][3];

    public Matrix3() {
    }

    /** R_x(a) = [[1,0,0],[0,cos a,sin a],[0,-sin a,cos a]] */
    public Matrix3 rotateX(double a) {
        Matrix3 r = new Matrix3();
        double c = Math.cos(a), s = Math.sin(a);
        r.m[0][0] = 1.0;
        r.m[1][1] = c;  r.m[1][2] = s;
        r.m[2][1] = -s; r.m[2][2] = c;
        return r;
    }

    /** R_y(a) = [[cos a,0,-sin a],[0,1,0],[sin a,0,cos a]] */
    public Matrix3 rotateY(double a) {
        Matrix3 r = new Matrix3();
        double c = Math.cos(a), s = Math.sin(a);
        r.m[0][0] = c; r.m[0][2] = -s;
        r.m[1][1] = 1.0;
        r.m[2][0] = s; r.m[2][2] = c;
        return r;
    }

    /** The inverse of a rotation is its transpose. */
    public static Matrix3 inverse(Matrix3 a) {
        Matrix3 r = new Matrix3();
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                r.m[i][j] = a.m[j][i];
        return r;
    }

    /** m * v */
    public static Planet apply(Matrix3 a, Planet v) {
        Planet r = new Planet();
        r.x = a.m[0][0] * v.x + a.m[0][1] * v.y + a.m[0][2] * v.z;
        r.y = a.m[1][0] * v.x + a.m[1][1] * v.y + a.m[1][2] * v.z;
        r.z = a.m[2][0] * v.x + a.m[2][1] * v.y + a.m[2][2] * v.z;
        return r;
    }
}
