/*
 * Checks AngleMath against java.lang.Math at the edges and across the range, atan2 in each
 * quadrant and on the axes, wrapAngle at its bounds, and solveQuadratic with two, one and no roots
 * in [-1, 1].
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The angle functions and the parabola fit that rise, set and the chart rest on. */
public class AngleMathTest {

    @Test
    public void inverseFunctionsAtTheirEdges() {
        // At ±1 the sqrt in asin is 0, so atan2 takes its x == 0 branch and gives exactly ±pi/2.
        assertEquals(Math.PI / 2, AngleMath.asin(1.0), 1e-9);
        assertEquals(-Math.PI / 2, AngleMath.asin(-1.0), 1e-9);
        assertEquals(0.0, AngleMath.acos(1.0), 1e-9);
        assertEquals(Math.PI, AngleMath.acos(-1.0), 1e-9);
        for (double x = -0.95; x < 1.0; x += 0.1) {
            assertEquals(Math.asin(x), AngleMath.asin(x), 1e-9);
            assertEquals(Math.acos(x), AngleMath.acos(x), 1e-9);
        }
        assertEquals(Math.atan(1e6), AngleMath.atan(1e6), 1e-9);
        assertEquals(Math.atan(-0.3), AngleMath.atan(-0.3), 1e-9);
    }

    @Test
    public void atan2InEveryQuadrantAndOnTheAxes() {
        // Each pair is {y, x}; the last four put x or y on zero to reach atan2's axis branches.
        double[][] points = {{1, 2}, {1, -2}, {-1, -2}, {-1, 2}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int i = 0; i < points.length; i++) {
            assertEquals(Math.atan2(points[i][0], points[i][1]),
                    AngleMath.atan2(points[i][0], points[i][1]), 1e-9);
        }
        // -10 - 360 floor(-10/360) = -10 + 360 = 350; 360 gives 0 since the range is [0, period).
        assertEquals(350.0, AngleMath.wrapAngle(-10.0, 360.0), 1e-12);
        assertEquals(0.0, AngleMath.wrapAngle(360.0, 360.0), 1e-12);
    }

    @Test
    public void parabolaHasTwoOneOrNoRootsInRange() {
        DoubleRef xe = new DoubleRef(0), ye = new DoubleRef(0);
        DoubleRef r1 = new DoubleRef(0), r2 = new DoubleRef(0);
        IntRef n = new IntRef(0);
        // y = x^2 - 0.25: a minimum below zero, roots at -0.5 and 0.5
        AngleMath.solveQuadratic(0.75, -0.25, 0.75, xe, ye, r1, r2, n);
        assertEquals(2, n.value);
        assertEquals(-0.5, r1.value, 1e-12);
        assertEquals(0.5, r2.value, 1e-12);
        assertEquals(-0.25, ye.value, 1e-12);
        // y = x + 0.5 - x^2 / 4: one root in range (2 - sqrt 6), handed back as root1
        AngleMath.solveQuadratic(-0.75, 0.5, 1.25, xe, ye, r1, r2, n);
        // Here a = -0.25 and b = 1, so xe = 2 and dis = 1.5; dx = sqrt 6 puts the other root at 2
        // + sqrt 6, outside [-1, 1].
        assertEquals(1, n.value);
        assertEquals(2.0 - Math.sqrt(6.0), r1.value, 1e-12);
        // y = x^2 + 1: no root
        AngleMath.solveQuadratic(2.0, 1.0, 2.0, xe, ye, r1, r2, n);
        assertEquals(0, n.value);
        assertEquals(0.0, xe.value, 1e-12);
        assertEquals(1.0, ye.value, 1e-12);
    }
}
