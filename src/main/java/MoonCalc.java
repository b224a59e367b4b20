import java.util.Calendar;

/**
 * High and low water of a port for a day. High water follows the Moon's upper transit at
 * Greenwich by the port's mean high-water interval (its M2 Greenwich phase lag / 28.984104
 * degrees per hour); low water comes 6h12.6m later, the second high water 12h25.2m after the
 * first. Times are given in the program's zone.
 */
public final class MoonCalc {

    public String highText = "";
    public String lowText = "";
    public String highSecondText = "";
    public String lowSecondText = "";

    private int port = -1;

    // Mean high-water interval of each port of RegionList in minutes.
    private static final int[] INTERVAL = {
        135, 119, 158, 130, 146, 143, 156, 119, 179, 196, 160, 191, 119, 86, 132,
        164, 189, 184, 161, 188, 178, 225, 246, 200, 681, 708, 473, 205, 644, 729,
        204, 229, 214, 591, 201, 226, 204, 294, 192, 368, 219, 351, 243, 401, 265,
        287, 208, 214, 224, 582, 203, 297, 238, 223, 204, 343, 209, 294, 231, 369,
        378, 318, 276, 351, 252, 20, 1, 9, 29, 124, 80, 135, 111, 137, 386,
        42, 588, 197, 521, 141, 532, 300, 173, 126, 84, 462, 51, 270, 119, 61,
        428, 51, 318, 687, 673, 674, 378, 604, 335, 115, 646, 664, 642, 537, 357,
        709, 664, 277, 403, 184, 666, 688, 409, 676, 377, 409, 216, 667, 687, 390,
        429, 335, 430, 349, 416, 396, 415, 566, 356, 698, 682, 494, 659, 657, 272,
        268, 368, 670, 289, 290, 328, 332, 331, 323, 671, 683, 667, 260, 301, 325,
        681, 304, 379, 554, 645, 683, 711, 166, 643, 716, 84, 590, 619, 624, 635,
        660, 18, 731, 689, 742, 4, 48, 728, 32, 724, 40, 85, 30, 126, 725,
        699, 35, 68, 87, 78, 81, 50, 68, 707, 641, 213, 582, 601, 587, 685,
        711, 624, 41, 111, 694
    };

    /** Selects the port for calculateHighLow and tells whether it has tide data. */
    public boolean hasData(int code) {
        port = code;
        return code >= 0 && code < INTERVAL.length;
    }

    /** The Modified Julian Day of the calendar's date. */
    public int dayIndex(Calendar cal) {
        return (int) Astronomy.julianDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DATE), 0, 0, 0);
    }

    public void calculateHighLow(int day) {
        IntRef year = new IntRef(0);
        IntRef month = new IntRef(0);
        IntRef date = new IntRef(0);
        DoubleRef hour = new DoubleRef(0.0);
        DoubleRef transit = new DoubleRef(0.0);
        IntRef code = new IntRef(0);
        Astronomy.julianToCalendar(day, year, month, date, hour);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year.value);
        cal.set(Calendar.MONTH, month.value - 1);
        cal.set(Calendar.DATE, date.value);
        // Upper transit of the Moon at Greenwich in UT
        SunCalculator.riseSetTimes(0, 3, cal, 0.0, 0.0, 0.0, transit, code);
        double high = transit.value + INTERVAL[port] / 60.0 + Astrophone.tzOffset + Astrophone.dstOffset;
        // The first high water of the day: tides follow both transits, 12h25.2m apart.
        high = AngleMath.wrapAngle(high, 12.42);
        highText = formatHours(high);
        lowText = formatHours(high + 6.21);
        highSecondText = formatHours(high + 12.42);
        lowSecondText = formatHours(high + 18.63);
    }

    private static String formatHours(double h) {
        h = AngleMath.wrapAngle(h, 24.0);
        int minutes = (int) (h * 60.0);
        return SunCalculator.formatTime(minutes / 60, minutes % 60);
    }
}
