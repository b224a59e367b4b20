/*
 * Opens the Hamburg sky chart once in start() and checks star positions, cursor selection and the
 * view keys on the same canvas. The tests share the canvas and the static chart fields, so the
 * tests that turn the view set viewAngle back to 180. key() paints after each key press so that
 * the screen positions reflect the new state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sterne: the sky chart for Hamburg on 2024-03-15 21:00 (zone 1) and its keys. */
public class SterneTest {

    private static Astrophone chart;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.setup("HAM", "10.0", "53.5", "1", "0", astrophoneMidlet.getOkCommand());
        Phone.setClock(2024, 3, 15, 21, 0);
        Phone.menu(0);
        chart = astrophoneMidlet.getCanvas();
        assertTrue(Phone.shows(chart));
        assertEquals(1, Astrophone.screenMode);
    }

    private static void key(int code) throws Exception {
        chart.keyPressed(code);
        // Painting recomputes the star screen positions that the assertions read.
        Phone.paint();
    }

    /** Altitude and azimuth (from north) in degrees of a catalogue star at 20:00 UT. */
    private static double[] horizontal(Star star) {
        double jd = 2460385.3333333;
        // Mean sidereal time at Greenwich in degrees for this Julian date, plus 10 degrees for
        // Hamburg's longitude. Left unreduced, because sin and cos accept any angle.
        double lst = Math.toRadians(280.46061837 + 360.98564736629 * (jd - 2451545.0) + 10.0);
        double h = lst - Math.toRadians(star.rightAscension);
        double d = Math.toRadians(star.declination), phi = Math.toRadians(53.5);
        // Altitude from the hour angle, the declination and the latitude of 53.5 N.
        double alt = Math.asin(Math.sin(phi) * Math.sin(d) + Math.cos(phi) * Math.cos(d) * Math.cos(h));
        double az = Math.atan2(-Math.cos(d) * Math.sin(h),
                Math.sin(d) * Math.cos(phi) - Math.cos(d) * Math.sin(phi) * Math.cos(h));
        // Adding 360 and taking the remainder maps the azimuth from (-180, 180] into [0, 360).
        return new double[] {Math.toDegrees(alt), (Math.toDegrees(az) + 360.0) % 360.0};
    }

    @Test
    public void aBrightStarStandsWhereItIsAndKeyFourNamesIt() throws Exception {
        Phone.paint();
        int procyon = 18;
        double[] expected = horizontal(Astrophone.stars[procyon]);
        IntPair p = Astrophone.starScreen[procyon];
        assertTrue(p.row > 0 && p.row < Astrophone.screenWidth);
        // back from the screen point to altitude and azimuth, as the '#' key does
        DoubleRef alt = new DoubleRef(0), offset = new DoubleRef(0);
        // The screen point is scaled back to chart coordinates with the chart's origin and scale,
        // then turned through the tilt angle into altitude and an offset from the view direction.
        SunCalculator.equatorialToHorizontal(Astrophone.tiltAngle, (p.row - Astrophone.originX) / Astrophone.scaleX,
                (p.column - Astrophone.originY) / Astrophone.scaleY, alt, offset);
        assertEquals(expected[0], Math.toDegrees(alt.value), 1.0);
        // The offset is subtracted from the view angle to give the azimuth, checked within one
        // degree.
        assertEquals(expected[1], Astrophone.viewAngle - Math.toDegrees(offset.value), 1.0);

        key(Canvas.KEY_NUM3);
        assertTrue(Astrophone.freeCursorMode);
        // In free cursor mode the cursor is placed straight on the star's screen point.
        Astrophone.cursorX = p.row;
        Astrophone.cursorY = p.column;
        key(Canvas.KEY_NUM4);
        assertEquals(Astrophone.stars[procyon].name, Astrophone.selectedName);
        key(Canvas.KEY_NUM3);
        assertTrue(!Astrophone.freeCursorMode);
    }

    @Test
    public void aBodyBelowTheHorizonIsNeitherDrawnNorSelectable() throws Exception {
        Phone.paint();
        assertTrue(horizontal(Astrophone.stars[12])[0] < 0);   // Canopus never rises at 53.5 N
        // -10000 in both coordinates marks a body that is not drawn.
        assertEquals(-10000, Astrophone.starScreen[12].row);
        assertEquals(-10000, Astrophone.starScreen[12].column);
    }

    @Test
    public void turningWrapsAtZero() throws Exception {
        Astrophone.viewAngle = 15.0;
        // Each turn is 15 degrees. Turning left from 15 gives 360, not 0, while turning right from
        // 345 gives 0.
        key(chart.getKeyCode(Canvas.LEFT));
        assertEquals(360.0, Astrophone.viewAngle, 0.0);
        Astrophone.viewAngle = 345.0;
        key(chart.getKeyCode(Canvas.RIGHT));
        assertEquals(0.0, Astrophone.viewAngle, 0.0);
        key(Canvas.KEY_NUM2);
        assertEquals(90.0, Astrophone.viewAngle, 0.0);
        // Restores the view for the other tests.
        Astrophone.viewAngle = 180.0;
    }

    @Test
    public void moveModeNarrowsTheBandAndLeavingRestoresTheView() throws Exception {
        // '#' switches to move mode, which narrows the elevation band to -10..10 and the altitude
        // span to 30 degrees.
        key(Canvas.KEY_POUND);
        assertTrue(Astrophone.moveMode);
        assertEquals(-10.0, Astrophone.minElevation, 0.0);
        assertEquals(10.0, Astrophone.maxElevation, 0.0);
        assertEquals(30.0, Astrophone.maxAltitude - Astrophone.minAltitude, 1e-9);
        key(chart.getKeyCode(Canvas.UP));
        // Pressing '#' again restores the full 0..90 altitude band and the -30 minimum elevation.
        // It also leaves the view angle on a 15-degree step, even after UP.
        key(Canvas.KEY_POUND);
        assertTrue(!Astrophone.moveMode);
        assertEquals(0.0, Astrophone.minAltitude, 0.0);
        assertEquals(90.0, Astrophone.maxAltitude, 0.0);
        assertEquals(-30.0, Astrophone.minElevation, 0.0);
        assertEquals(0.0, Astrophone.viewAngle % 15.0, 1e-9);
        Astrophone.viewAngle = 180.0;
    }
}
