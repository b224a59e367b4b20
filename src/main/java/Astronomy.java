// =====================================================================
// Calendar and sidereal-time helpers working on Modified Julian Dates.
// =====================================================================
public final class Astronomy {

  // -------------------------------------------------------------
  // Time helpers.
  // -------------------------------------------------------------
  // Modified Julian Date for a calendar date and time of day. Dates up
  // to 1582-10-04 are taken as Julian calendar dates, later ones as
  // Gregorian.
  public static double julianDate(int year, int month, int day,
                                  int hour, int minute, double second) {
    int y = year;
    int m = month;
    // January and February count as months 13 and 14 of the previous year, so a leap day falls at
    // the end of the shifted year.
    if (m <= 2) {
      y = y - 1;
      m = m + 12;
    }
    long dy = y;
    long dm = m;
    // Packs the shifted date into one comparable number, e.g. 1583-01-01 becomes 15821301.
    long packedDate = 10000L * dy + 100L * dm + day;
    int neg_b;
    if (packedDate <= 15821004L) {
      long t = dy + 4716L;
      neg_b = -2 + (int) (t / 4L) - 1179;
    } else {
      // Gregorian leap-day count, e.g. year 2000 gives 5 - 20 + 500 = 485.
      neg_b = (int) (dy / 400L) - (int) (dy / 100L) + (int) (dy / 4L);
    }
    // Using 30.6001 rather than 30.6 keeps the truncation from losing a day, e.g. month 4 gives
    // (int)(30.6001 * 5) = 153.
    double jd_integer = 365.0 * dy - 679004.0 + neg_b + (int) (30.6001 * (m + 1)) + day;
    double day_fraction = AngleMath.hmsToHours(hour, minute, second) / 24.0;
    return jd_integer + day_fraction;
  }

  // Inverse of julianDate: convert a Modified Julian Date back to
  // (year, month, day, hour).
  public static void julianToCalendar(double jd,
                                      IntRef year_out, IntRef month_out, IntRef day_out,
                                      DoubleRef hour_out) {
    // Adding 2400001 turns an MJD into JD + 0.5, so truncating gives the day number counted from
    // midnight; 2299161 is the first Gregorian day.
    long i = (long) (jd + 2400001.0);
    long a;
    if (i >= 2299161L) {
      a = (long) ((i - 1867216.25) / 36524.25);
      // Gregorian correction
      i = i + a - a / 4L + 1L;
    }
    long b = i + 1524L;
    long c = (long) ((b - 122.1) / 365.25);
    long d = 365L * c + c / 4L;
    long e = (long) ((b - d) / 30.6001);
    day_out.value = (int) (b - d - (int) (30.6001 * e));
    month_out.value = (int) (e - 1L - 12L * (e / 14L));
    // (7 + month) / 10 is 0 for January and February and 1 otherwise, which moves those two months
    // into the following year.
    year_out.value = (int) (c - 4715L - (7 + month_out.value) / 10);

    double fraction = jd - Math.floor(jd);
    hour_out.value = 24.0 * fraction;
  }

  // -------------------------------------------------------------
  // Greenwich Mean Sidereal Time in radians for a Modified Julian Date.
  // -------------------------------------------------------------
  public static double gmstRadians(double jd) {
    double midnight = Math.floor(jd);
    double sec_after_midnight = 86400.0 * (jd - midnight);
    // u counts Julian centuries from J2000.0 (MJD 51544.5) to the preceding midnight, and T counts
    // them to the instant itself.
    double u = (midnight - 51544.5) / 36525.0;
    double T = (jd - 51544.5) / 36525.0;
    double gmst_sec = 24110.54841
        + 8640184.812866 * u
        + 1.0027379093 * sec_after_midnight
        + (0.093104 - 6.2e-6 * T) * T * T;
    // 2 * pi / 86400: seconds of sidereal time to radians
    return 7.27220521664304e-05 * AngleMath.wrapAngle(gmst_sec, 86400.0);
  }

  // Piecewise cubic polynomial over quarter-unit intervals of m1;
  // only defined for m1 in [-1.75, 0.05], otherwise validity is false
  // and the result is 0.
  public static void interpolatePiecewise(double m1, DoubleRef delta_p1, BooleanFlag validity) {
    // Across the accepted range the index runs from -7 to 0, and f90day is the offset into that
    // quarter, e.g. m1 = -0.3 gives index -2 and 0.2.
    int index_frac = (int) Math.floor(m1 / 0.25);
    double f90day = m1 - index_frac * 0.25;
    if (m1 < (-1.75) || m1 > 0.05) {
      validity.value = false;
      delta_p1.value = 0;
      return;
    }

    validity.value = true;
    switch (index_frac) {
      case -7:
        delta_p1.value = 10.4 + f90day * (-80.8 + f90day * (413.9 + f90day * ( -572.3)));
        return;
      case -6:
        delta_p1.value = 6.6 + f90day * (46.3 + f90day * ((-358.4) + f90day * 18.8));
        return;
      case -5:
        delta_p1.value = (-3.9) + f90day * ((-10.8) + f90day * ((-166.2) + f90day * 867.4));
        return;
      case -4:
        delta_p1.value = (-2.6) + f90day * (114.1 + f90day * ((327.5) + f90day * ( -1467.4)));
        return;
      case -3:
        delta_p1.value = 24.2 + f90day * ((-6.3) + f90day * ((-8.2) + f90day * 483.4));
        return;
      case -2:
        delta_p1.value = 29.3 + f90day * ((32.5) + f90day * ((-3.8) + f90day * 550.7));
        return;
      case -1:
        delta_p1.value = 45.3 + f90day * (130.5 + f90day * ((-570.5) + f90day * 1516.7));
        return;
      case 0:
        // The last piece continues the -1 cubic past 0, hence the shift by a quarter.
        double f90day_next = f90day + 0.25;
        delta_p1.value = 45.3 + f90day_next * (130.5 + f90day_next * (((-570.5)) + f90day_next * 1516.7));
        return;
      default:
        break;
    }
  }
}
