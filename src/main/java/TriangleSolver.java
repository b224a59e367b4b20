/** This class gives the angles for a triangle with known sides.
 */
public final class TriangleSolver {

/**
 * With a=|A|, b=|B| and c=|A-B|, the law of cosines gives AB as the angle opposite a and AC as the
 * angle opposite b; ABC is (1 + cos AC) / 2, so it is 1 when AC is zero.
 */
public static void solveTriangleAngles(Planet A, Planet B, 
                           DoubleRef AB, DoubleRef AC,
                           DoubleRef ABC) {

   Planet C = Planet.difference(A, B);

   double lena = Planet.length(A);
   double lenb = Planet.length(B);
   double lenc = Planet.length(C);

    AB.value = AngleMath.acos((  lenc * lenc + lenb * lenb - lena * lena)/(2*lenc*lenb));
    double cosAC = (  lenc * lenc + lena * lena - lenb * lenb)/(2*lenc*lena);
    AC.value = AngleMath.acos(cosAC);

	ABC.value = 0.5*(1.0+ cosAC);
}

}
