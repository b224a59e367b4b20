/*
 * Checks each sky screen against reference values within tolerances. Most tests first set a place
 * and clock through the phone harness with hamburg() or their own setup, since the midlet is
 * started once for the class and keeps its place and clock between tests. Each then opens a menu
 * entry and either parses the shown texts with minutes(), ra() and number() or paints the canvas
 * and counts pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mond, Mondphase, Sonne, Planeten, Sonnensystem and Zeit for Hamburg (10.0 E, 53.5 N, zone 1)
 * on 2024-03-15 21:00. References from astronomy-engine (geocentric Moon).
 */
public class SkyJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        // One start for the whole class, so every test sets the place and clock it needs.
        Phone.start();
    }

    private static void hamburg() throws Exception {
        Phone.setup("HAM", "10.0", "53.5", "1", "0", astrophoneMidlet.getOkCommand());
        Phone.setClock(2024, 3, 15, 21, 0);
    }

    /** Minutes of the day of the first "hh:mm" after the label in the text. */
    private static int minutes(String text, String label) {
        // Searches for the first ':' after the label, so an empty label takes the first time in
        // the text and "-" takes the time after the first dash. Stepping back two characters
        // expects a two-character hour, which may be space-padded: " 8:14" gives i = 0, " 8" trims
        // to 8, and 8 * 60 + 14 = 494.
        int i = text.indexOf(':', text.indexOf(label) + label.length()) - 2;
        return Integer.parseInt(text.substring(i, i + 2).trim()) * 60 + Integer.parseInt(text.substring(i + 3, i + 5));
    }

    /** Right ascension "RA: 4h28.22m" in degrees. */
    private static double ra(String text) {
        // Hours run from four characters after "RA:" to the 'h', and minutes from the 'h' to the
        // next 'm'. For "RA: 4h28.22m" this gives 15 * (4 + 28.22 / 60) = 67.055 degrees.
        int h = text.indexOf('h', text.indexOf("RA:"));
        return 15.0 * (Integer.parseInt(text.substring(text.indexOf("RA:") + 4, h).trim())
                + Double.parseDouble(text.substring(h + 1, text.indexOf('m', h))) / 60.0);
    }

    private static double number(String text, String label) {
        // Reads from just after the label over digits, signs, dots and spaces, and stops at the
        // first other character. An empty label starts at the beginning of the text.
        int i = text.indexOf(label) + label.length();
        int j = i;
        while (j < text.length() && "-.0123456789 ".indexOf(text.charAt(j)) >= 0) j++;
        return Double.parseDouble(text.substring(i, j).trim());
    }

    @Test
    public void moon() throws Exception {
        hamburg();
        Phone.menu(1);
        assertTrue(Phone.shows(astrophoneMidlet.getMoonForm()));
        // The lit share in percent, allowed to be one point off the reference.
        assertEquals(36.14, number(astrophoneMidlet.moonPhase.getText(), ""), 1.0);
        assertTrue(astrophoneMidlet.moonPhase.getText().endsWith("(+)"));
        String eq = astrophoneMidlet.moonEquatorialCoords.getText();
        assertEquals(67.07, ra(eq), 0.1);
        assertEquals(26.06, number(eq, "Dec:"), 0.1);
        assertEquals(8 * 60 + 14, minutes(astrophoneMidlet.moonRise.getText(), ""), 5);
        // 47 minutes means a moonset at 00:47, after midnight.
        assertEquals(47, minutes(astrophoneMidlet.moonSet.getText(), ""), 5);
        assertEquals(17 * 60 + 3, minutes(astrophoneMidlet.culmination.getText(), ""), 5);
        assertTrue(astrophoneMidlet.newMoonCurrent.getText().startsWith("10.03.2024"));
        // The label "2024" skips the date, so the time after the year is read.
        assertEquals(10 * 60, minutes(astrophoneMidlet.newMoonCurrent.getText(), "2024"), 15);
        assertTrue(astrophoneMidlet.fullMoonCurrent.getText().startsWith("25.03.2024"));
        assertEquals(8 * 60, minutes(astrophoneMidlet.fullMoonCurrent.getText(), "2024"), 15);
        assertTrue(astrophoneMidlet.firstQuarterNext.getText().startsWith("15.04.2024"));
        assertEquals(20 * 60 + 13, minutes(astrophoneMidlet.firstQuarterNext.getText(), "2024"), 15);
    }

    /** The lit fraction of the Moon: about 100 at full moon, 0 at new moon, 50 at a quarter. */
    @Test
    public void litFractionFollowsTheEarthMoonSunTriangle() throws Exception {
        DoubleRef lit = new DoubleRef(0);
        int[][] times = {{25, 7, 100}, {10, 9, 0}, {17, 4, 50}};   // UT of full moon, new moon, first quarter
        for (int i = 0; i < times.length; i++) {
            Calendar c = Calendar.getInstance();
            // clear() drops the current seconds and milliseconds, so only the fields set next make
            // up the instant.
            c.clear();
            c.set(2024, Calendar.MARCH, times[i][0], times[i][1], 0);
            SunCalculator.moonPhaseAt(c, 0, lit);
            // One percentage point of tolerance around 100, 0 and 50.
            assertEquals(times[i][2], lit.value, 1.0);
        }
    }

    @Test
    public void moonPhaseScreenShadesTheUnlitPart() throws Exception {
        hamburg();
        Phone.menu(2);
        assertTrue(Phone.shows(astrophoneMidlet.getCanvas()));
        assertEquals(2, Astrophone.screenMode);
        Image screen = Phone.paint();
        int[] pixels = new int[100 * 100];
        // Reads the 100 x 100 square with its top-left corner at (38, 38) and checks only the low
        // byte, the blue channel.
        screen.getRGB(pixels, 0, 100, 38, 38, 100, 100);
        int lit = 0, shaded = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xff) == 200) lit++;
            else if ((pixels[i] & 0xff) < 100) shaded++;
        }
        // 36 % of the disc (pi/4 of the square) shows the picture; the rest is shaded
        assertEquals(0.36, lit / (Math.PI / 4 * 10000.0), 0.1);
        // Every pixel of the square must fall into one of the two classes. The lit share is taken
        // against the disc area of pi/4 * 10000, about 7854 pixels, so 36 % is about 2827 lit
        // pixels.
        assertEquals(10000, lit + shaded);
    }

    @Test
    public void sun() throws Exception {
        hamburg();
        Phone.menu(3);
        assertTrue(Phone.shows(astrophoneMidlet.getSunForm()));
        String hor = astrophoneMidlet.horizCoords.getText();
        assertEquals(301.0, number(hor, "Azimut:"), 0.2);
        // A negative altitude at 21:00: the sun is below the horizon.
        assertEquals(-22.9, number(hor, "Höhe:"), 0.2);
        assertEquals(356.08, ra(astrophoneMidlet.equatorialCoords.getText()), 0.02);
        assertEquals(6 * 60 + 33, minutes(astrophoneMidlet.sunrise.getText(), ""), 2);
        assertEquals(18 * 60 + 24, minutes(astrophoneMidlet.sunset.getText(), ""), 2);
        assertEquals(11 * 60 + 51, minutes(astrophoneMidlet.dayLength.getText(), ""), 3);
        assertEquals(4 * 60 + 35, minutes(astrophoneMidlet.dawn.getText(), ""), 3);
        // With the label "-", the time read is the one after the first dash in the dusk text.
        assertEquals(20 * 60 + 23, minutes(astrophoneMidlet.dusk.getText(), "-"), 3);
    }

    @Test
    public void polarDayAndNight() throws Exception {
        Phone.setup("LYR", "15.6", "78.2", "1", "0", astrophoneMidlet.getOkCommand());
        Phone.setClock(2024, 6, 21, 12, 0);
        Phone.menu(3);
        // At 78.2 N in June the sun never sets, so the dawn field gives a text and sunrise shows
        // dashes.
        assertEquals("immer hell", astrophoneMidlet.dawn.getText());
        assertEquals("-----", astrophoneMidlet.sunrise.getText());
        Phone.setup("NP", "0.0", "88.0", "1", "0", astrophoneMidlet.getOkCommand());
        Phone.setClock(2024, 12, 21, 12, 0);
        Phone.menu(3);
        assertEquals("immer dunkel", astrophoneMidlet.dusk.getText());
    }

    @Test
    public void planets() throws Exception {
        hamburg();
        Phone.menu(4);
        assertTrue(Phone.shows(astrophoneMidlet.getPlanetForm()));
        String jupiter = astrophoneMidlet.jupiter.getText();
        assertEquals(41.85, ra(jupiter), 0.25);
        assertEquals(15.22, number(jupiter, "Dec:"), 0.25);
        assertEquals(15 * 60 + 32, minutes(jupiter, "Kulmination:"), 5);
        assertEquals(8 * 60 + 3, minutes(jupiter, "Aufgang:"), 5);
        assertEquals(23 * 60 + 2, minutes(jupiter, "Untergang:"), 5);
        assertEquals(304.5, ra(astrophoneMidlet.pluto.getText()), 0.25);
    }

    @Test
    public void circumpolarAndNeverRisingPlanets() throws Exception {
        Phone.setup("LYR", "15.6", "78.2", "1", "0", astrophoneMidlet.getOkCommand());
        Phone.setClock(2024, 3, 15, 21, 0);
        Phone.menu(4);
        // Jupiter's declination of about 15.22 degrees is more than 90 - 78.2 = 11.8, so at this
        // latitude it never sets and shows as circumpolar.
        assertTrue(astrophoneMidlet.jupiter.getText().endsWith("Kulmination: Circum."));
        assertTrue(astrophoneMidlet.mars.getText().endsWith("Kulmination: -------"));
    }

    @Test
    public void solarSystemShowsEarthAtItsHeliocentricLongitude() throws Exception {
        hamburg();
        Phone.menu(5);
        assertEquals(3, Astrophone.screenMode);
        Image screen = Phone.paint();
        int[] pixels = new int[176 * 176];
        screen.getRGB(pixels, 0, 176, 0, 0, 176, 176);
        double x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Sums the x and y of every pixel in that colour to find the centroid of the Earth's
            // disc.
            if ((pixels[i] & 0xffffff) == 0x4cb5e8) {   // the Earth's colour
                x += i % 176;
                y += i / 176;
                n++;
            }
        }
        // With no match the centroid would divide by zero.
        assertTrue(n > 0);
        // The y offset is negated because screen y grows downward. The angle is measured from the
        // centre (88, 88), counter-clockwise from the right.
        double angle = Math.toDegrees(Math.atan2(-(y / n - 88), x / n - 88));
        assertEquals(175.5, angle, 10.0);
    }

    @Test
    public void time() throws Exception {
        hamburg();
        Phone.menu(6);
        assertTrue(Phone.shows(astrophoneMidlet.getTimeForm()));
        assertEquals("-8m39s", astrophoneMidlet.equationOfTime.getText());
        assertEquals("8h15.64m", astrophoneMidlet.siderealTime.getText());
        // The Julian date of 20:00 UT on 2024-03-15, which is 21:00 in zone 1.
        assertEquals("2460385.3333", astrophoneMidlet.julianDate.getText());
        assertEquals("20:00", astrophoneMidlet.utcTime.getText());
        assertEquals("31.03.2024", astrophoneMidlet.easterSunday.getText());
    }

    @Test
    public void timeLeavesTheHeldClockAndWrapsSiderealTime() throws Exception {
        Phone.setup("LAX", "-120.0", "34.0", "1", "0", astrophoneMidlet.getOkCommand());
        Phone.setClock(2024, 3, 15, 21, 0);
        Phone.menu(6);
        // The screen is opened twice, and the held clock must stay at 21:00.
        Phone.menu(6);
        assertEquals(21, Astrophone.clock.get(Calendar.HOUR_OF_DAY));
        assertEquals("20:00", astrophoneMidlet.utcTime.getText());
        // At 130 degrees west of Hamburg, local sidereal time is 8h40m less: 8h15.64m - 8h40m =
        // -0h24.36m, which wraps to 23h35.64m.
        assertTrue(astrophoneMidlet.siderealTime.getText().startsWith("23h35."));
    }
}
