import java.util.Calendar;

/**
 * This is a collection of functions which calculates positions and
 * moments of rising, southing, setting for the sun.
 */
public final class SunCalculator {
    /**
     * Shared between moonPhaseTimes and eclipticDiff. moonPhaseTimes sets it to the quarter 0..3
     * before each search. Every eclipticDiff call in that search then subtracts phaseIndex quarter
     * turns, so two searches running at once would read each other's value.
     */
    public static int phaseIndex; // The searched difference is phaseIndex * 90 degrees


    /**
     * Returns the Astronomical Julian date from a java.util.Calendar instance.
     *
     * @param cal java.util.Calendar instance
     * @return    Astronomical Julian date as double
     */
    public static double julianDate(Calendar cal) {
        // Calendar.MONTH counts from zero, hence the +1. The added 2400000.5 is the standard
        // offset from a modified to an astronomical Julian date, e.g. 51544.5 + 2400000.5 =
        // 2451545.0.
        return Astronomy.julianDate(cal.get(Calendar.YEAR),
         cal.get(Calendar.MONTH) + 1,
         cal.get(Calendar.DATE),
         cal.get(Calendar.HOUR_OF_DAY),
         cal.get(Calendar.MINUTE),
         cal.get(Calendar.SECOND)) + 2400000.5;
    }

    /**
     * Return JD as Julian centuries since J2000.0 (JD 2451545.0)
     *
     * @param juliandate
     * @return the number of Julian centuries since J2000.0
     */
    public static double julianCenturies(double juliandate) {
        // Example: JD 2455197.5 gives 3652.5 / 36525 = 0.1 centuries. Dates before J2000.0 give
        // negative values.
        return (juliandate - 2451545.0D) / 36525.0D;
    }

    /**
     * Calculate the lit fraction of the moon's disc from a calendar and the timezone.
     *
     * @param calendar The local time as a calendar object.
     * @param zone The timezone offset from time at Greenwich in hours.
     * @param percent Ref to a double field which is set equal to the lit fraction in percent.
     */
    public static void moonPhaseAt(Calendar calendar, double zone,
                               DoubleRef percent) {

        DoubleRef Eps = new DoubleRef(0.0);
        DoubleRef Mu = new DoubleRef(0.0);
        DoubleRef Nu = new DoubleRef(0.0);

        double jd = julianDate(calendar);
        // Subtracting the offset turns local time into Greenwich time, e.g. zone +2 moves the date
        // back 2 / 24 = 0.0833 days.
        double lok = zone / 24.0D; // Zone as a fraction of a day  UT-Lok
        jd -= lok;
        double t = julianCenturies(jd);
        Planet rm = MoonOrbit.vectorAt(t);
        Planet rmeq = Planet.toEquatorial(rm);

        Planet re = EarthOrbit.vectorAt(t);
        // Only the third component is rescaled, from km to AU.
        re = new Planet(new PolarVector(re.component(0), re.component(1),
                                        re.component(2) / 1.4959787E08));  // Convert to AU
        re = Planet.toEquatorial(re);  // Moon in the same frame as the Sun (rmeq)

        // Earth-Moon-Sun triangle: Nu is (1 + cos) / 2 of the angle at the Moon, the lit fraction
        TriangleSolver.solveTriangleAngles(re, rmeq, Eps, Mu, Nu);
        percent.value = Nu.value * 100.0D;  // Lit fraction in percent
    }

    /**
     * Calculates the moon's altitude, azimuth and distance (km) for an
     * observer at the given latitude and the location has the longitude
     * 'longitude' and timezone equal to 'zone'. The calendar
     * specifies the time of day.
     *
     * @param calendar Pointer to a calendar set to the correct time of day
     * @param longitude Longitude of the observer in degrees and fraction of degrees
     * @param latitude Latitude of the observer in degrees and fraction of
     * degrees.
     * @param zone Timezone of the time in the calendar as an offset to UTC.
     * @param alt The calculated altitude.
     * @param azi The calculated azimuth.
     * @param r The radius vector is returned here.
     */
    public static void moonAltitudeAzimuth(Calendar calendar, double longitude,
                                   double latitude, double zone,
                                   DoubleRef alt, DoubleRef azi, DoubleRef r) {

        double jd;
        double longRad, latRad, zdgr, epoch;
        double x, y, ha;

        // The factor is pi / 180, degrees to radians.
        longRad = longitude * 0.017453292519943295;
        latRad = latitude * 0.017453292519943295;
        // zone is a day fraction from here on, and both epoch and jd subtract it.
        zone /= 24.0D;
        epoch = julianCenturies(julianDate(calendar) - zone);

        // Cal Julian date from local time (then subtract zone)
        jd = Astronomy.julianDate(calendar.get(Calendar.YEAR),
         calendar.get(Calendar.MONTH) + 1,
         calendar.get(Calendar.DATE),
         calendar.get(Calendar.HOUR_OF_DAY),
         calendar.get(Calendar.MINUTE),
         calendar.get(Calendar.SECOND));

        // jd keeps the scale Astronomy.julianDate returns, without the 2400000.5 that julianDate
        // adds. That value goes to gmstRadians, as in riseSetTimes and altitudeAzimuthAt, while epoch is
        // built from the full Julian date.
        jd = jd - zone;

        // Obtain solar RA (X) and Dec (Y) and Ephem (R)
        Planet sphere = EarthOrbit.sphericalAt(epoch);
        x = sphere.component(0);
        y = sphere.component(1);
        r.value = sphere.component(2);

        // Subtract Greenwich siderial time from RA to obtain local HA.
        zdgr = Astronomy.gmstRadians(jd) + longRad;
        // Hour angle is the local sidereal angle minus the right ascension, both in radians.
        ha = zdgr - x;

        // Convert the RA and Dec to Horizontal coordinates (Az & Alt) dec
        CoordinateTransform.toHorizontal(y, ha,
                                          latRad, alt, azi);

    }

    /**
     * Calculates the equatorial coordinates of the moon. The argument is
     * a calendar holding the local time, and the timeZone is the local
     * time zone in hours.
     *
     * @param cal A calendar object with the local date and time.
     * @param zd  The time zone in hours.
     * @param x   The right ascension of the moon in rads
     * @param y   The declination of the moon in rads
     */
    public static void moonEquatorialCoords(Calendar cal, double zd,
                                    DoubleRef x, DoubleRef y) {

        double epoch;

        epoch = julianDate(cal);
        // zd is in hours. Dividing by 24 makes it a day fraction before the conversion to
        // centuries.
        epoch = julianCenturies(epoch - zd / 24.0);

        Planet sphere = EarthOrbit.sphericalAt(epoch);
        x.value = sphere.component(0);
        y.value = sphere.component(1);
    }

    /**
     * Returns angle + 180 deg.
     *
     * @param angle Angle in degrees
     * @return The opposite angle, minus 360 if it reaches 360 or more.
     */
    public static double oppositeAngle(double angle) {
        // Only one wrap is applied. Inputs in 0..360 come back in 0..360, e.g. 270 gives 90. An
        // input below -180 stays negative, e.g. -200 gives -20.
        angle += 180.0;
        if (angle >= 360.0) {
            angle -= 360.0;
        }

        return angle;
    }

    /**
     * Finds the rise/set/south time.
     *
     * @param body      0=Moon, otherwise the body index for PlanetTable (int)
     * @param which     2=rise, 3=meridian passage, 4=set (int)
     * @param calendar  Contains date 00:00h (LT) of day in question (input)
     * @param longitude Longitude in degrees of observer
     * @param phiDeg    Latitude in degrees of observer
     * @param zone      Time Zone of locality (west defines negative)
     * @param time      Returns the result time as a fraction of the local time.
     * @param code      Returns result code (1=ok, 5,6 otherise)
     */
    public static void riseSetTimes(int body, int which,
                            Calendar calendar, double longitude,
                            double phiDeg, double zone,
                            DoubleRef time, IntRef code) {

        // As used below, ee is hours per radian of hour angle: lst adds time / ee, and the
        // hour-angle error is multiplied by ee to give hours.
        double zd = 0, h0, ee = 3.809289274446653;
        double correction;
        int phase = 1;
        DoubleRef x0 = new DoubleRef(0.0);
        DoubleRef y0 = new DoubleRef(0.0);
        DoubleRef x1 = new DoubleRef(0.0);
        DoubleRef y1 = new DoubleRef(0.0);
        DoubleRef y = new DoubleRef(0.0);
        DoubleRef x = new DoubleRef(0.0);
        double longRad = longitude * 0.017453292519943295;
        double latRad = phiDeg * 0.017453292519943295;
        double jd0 = Astronomy.julianDate(calendar.get(Calendar.YEAR),
                                   calendar.get(Calendar.MONTH) + 1,
                                   calendar.get(Calendar.DATE), 0, 0, 0);
        // Local midnight moved to Greenwich time, on the same day-number scale as
        // Astronomy.julianDate.
        jd0 = jd0 - (zone) / 24.0D;
        double cosPhi = Math.cos(latRad);
        double sinPhi = Math.sin(latRad);
        double gst0 = Astronomy.gmstRadians(jd0);
        gst0 += longRad;
        // 51544.5 is J2000.0 on this scale (2451545.0 - 2400000.5), so epoch is in Julian
        // centuries.
        double juliandate = (jd0 - 51544.5D);
        double epoch = juliandate / 36525.0D;

        if (body == 0) {
            EarthOrbit.lonLatAt(epoch, x0, y0);
            // The second sample is exactly one day later, 1 / 36525 century, and the loop
            // interpolates between the two.
            EarthOrbit.lonLatAt(epoch + 1.0D / 36525.0D, x1, y1);
        } else {
            planetPosition(body, epoch, x0, y0);
            planetPosition(body, epoch + 1.0D / 36525.0D, x1, y1);
        }
        // Both samples are kept on the same turn so the interpolation takes the short way, e.g. x0
        // = 6.2 and x1 = 0.1 become 6.2 and 6.383.
        if ((x0.value - x1.value) > Math.PI) {
            x1.value += 2 * Math.PI;
        }
        if ((x0.value - x1.value) < -Math.PI) {
            x0.value += 2 * Math.PI;
        }

        // This block runs once. The labeled break leaves it early when no hour angle exists.
        arctic_check:
        do {
            code.value = 1;
            // The first guess is local noon, and each pass refines it in hours.
            time.value = 12.0D;

            do {
                // Interpolate the co-ordinates linearly over the day
                double dayFraction = time.value / 24.0D;
                x.value = x0.value + dayFraction * (x1.value - x0.value);
                y.value = y0.value + dayFraction * (y1.value - y0.value);

                // Determine hour angle
                double cosH;
                if (body == 0) // Moon
                {
                    // There is one fixed offset for the moon and another for any other body. After
                    // the next two lines cosH is the cosine of the hour angle at which the body
                    // reaches that offset.
                    cosH = -0.0145439D;
                } else
                {
                    cosH = -0.009890038D;
                }

                cosH -= (Math.sin(y.value) * sinPhi);
                cosH /= (Math.cos(y.value) * cosPhi);

                // When |cosH| >= 1 there is no hour angle at this declination. Latitude and
                // declination on the same side of the equator, or either one zero, give 5;
                // opposite sides give 6. time.value keeps its last value.
                if (!(Math.abs(cosH) < 1.0D)) {
                    if ((latRad * y.value) >= 0.0D) {
                        code.value = 5;  // Arctic Code, no sunrise etc
                    } else {
                        code.value = 6;  // Antarctic code
                    }
                    break arctic_check;
                }  // Polar circle check. Return here if true

                h0 = AngleMath.acos(cosH);
                code.value = 1;
                double lst = gst0 + time.value / ee; // Local sidereal time

                // Hour angle difference to the searched event
                switch (which) {
                case 2: // Rise
                    zd = lst - x.value + h0;
                    break;

                case 3: // Meridian Passage
                    zd = lst - x.value;
                    break;

                case 4: // Set
                    zd = lst - x.value - h0;
                    break;
                default:
                    break;
                }
                // The hour-angle error is wrapped to -pi..pi and then converted to hours, so one
                // step moves time.value by at most pi * ee, about 11.97 hours.
                correction = ee * (AngleMath.wrapAngle(zd + Math.PI, 2 * Math.PI) - Math.PI);
                time.value -= correction;
            } while (Math.abs(correction) > 0.008 && phase++ <= 10);
            break;
        } while (false);
    } // End of Function

    /**
     * This is a helper function for findRiseSet.
     * @param body     0 for EarthOrbit, otherwise MoonOrbit
     * @param x        Julian date (day)
     * @param y        Hours after x
     * @param longRad  Longitude of the observer in rads
     * @param cosPhi
     * @param sinPhi
     * @return Sine of the altitude.
     */
    private static double sinAltitude(int body, double x, double y,
                                            double longRad,
                                            double cosPhi, double sinPhi) {
        DoubleRef beta = new DoubleRef(0.0);
        DoubleRef theta = new DoubleRef(0.0);

        // y hours are added as a day fraction, e.g. 6 hours adds 0.25 day.
        x += (y / 24.0);
        // Same day scale and J2000.0 reference as riseSetTimes.
        double juliandate = (x - 51544.5D);
        double epoch = juliandate / 36525.0D;
        if (body == 0) {
            EarthOrbit.lonLatAt(epoch, beta, theta);
        } else {
            MoonOrbit.lonLatAt(epoch, beta, theta);
        }

        double gmst0 = Astronomy.gmstRadians(x);
        gmst0 = gmst0 + longRad; // Local sidereal time

        double hz = gmst0 - beta.value;
        double sinAltitude;
        // Sine of the altitude from the latitude, the body's second coordinate and the hour angle
        // hz.
        sinAltitude = sinPhi * Math.sin(theta.value)
                + cosPhi * Math.cos(theta.value) * Math.cos(hz);
        return sinAltitude;
    }

    /**
     * Finds the transit and rise/set times for the sun or moon.
     *
     * @param body      : 0=moon (EarthOrbit), 1=sun, 2..4=sun at -6, -12, -18 degrees (input)
     * @param julianDate : Astronomical Julian Date, the day of the day to consider.
     *                     Notice that the time of day is not used.
     * @param longitude : Longitude (Planetographic) in rads (input)
     * @param latitude  : Latitude in rads (input)
     * @param a         : Rise Time (output)
     * @param b         : Set Time (output)
     * @param rise      : true if sun (moon) rises on this day. (output)
     * @param set       : true if sun (moon) sets on this day.  (output)
     * @param cond      : true if sun (moon) starts (00:00) above the horizon (else cond = false).
     */
    public static void findRiseSet(int body, double julianDate,
                           double longitude, double latitude,
                           DoubleRef a, DoubleRef b,
                           BooleanFlag rise, BooleanFlag set,
                           BooleanFlag cond) {

        // Indexed by body, so body must be 0..4. Each entry is subtracted from
        // sin(altitude), so a zero crossing means the body reaches that altitude rather than the
        // geometric horizon.
        final double[] sinHorizon = new double[]{
            Math.sin(0.0023271056693257726), // +8 arcmin
            Math.sin(-0.01454441043328608),  // -50 arcmin
            Math.sin(-0.10471975511965978),  // -6 degrees
            Math.sin(-0.20943951023931956),  // -12 degrees
            Math.sin(-0.3141592653589793)    // -18 degrees
        };

        double x0;       // Function value at x-1
        double x1;       // Function value at x
        double x2;       // Function value at x+1

        double cosPhi = Math.cos(latitude);
        double sinPhi = Math.sin(latitude);

        DoubleRef xe = new DoubleRef(0);       // Value from which Extremum is
        // calculated
        DoubleRef ye = new DoubleRef(0);       // Value at the extremum
        DoubleRef root1 = new DoubleRef(0);    // First solution
        DoubleRef root2 = new DoubleRef(0);    // 2nd
        IntRef nroot = new IntRef(0);     // Number os roots in Q. situation

        double juliandate = julianDate;
        double t = 1.0D;
        // This is the hour-0 sample. Its sign sets cond and decides whether a single crossing is a
        // rise or a set.
        x0 = sinAltitude(body, juliandate, 0.0, longitude, cosPhi,
                               sinPhi) - sinHorizon[ body];
        cond.value = x0 > 0;
        rise.value = false;
        set.value = false;

        // Windows are centered at t = 1, 3, ..., 23 and cover hours 0..24. t stays an exact whole
        // number, so the != test ends the loop after t = 23. The loop also ends once both events
        // are found. Outputs that are not found keep the caller's values.
        do {
            x1 = sinAltitude(body, juliandate, t, longitude, cosPhi,
                                   sinPhi)
                       - sinHorizon[ body];

            x2 = sinAltitude(body, juliandate, t + 1, longitude,
                                   cosPhi, sinPhi)
                       - sinHorizon[ body];

            // Fits a parabola through hours t-1, t and t+1. The roots are offsets from t.
            AngleMath.solveQuadratic(x0, x1, x2, xe, ye,
                         root1, root2, nroot);

            if (nroot.value == 1) { // Only one root in time interval
                // With one crossing, starting below the threshold means the body rises.
                if (x0 < 0) {
                    a.value = t + root1.value; // Rise
                    rise.value = true;
                } else {
                    b.value = t + root1.value; // Set
                    set.value = true;
                }
            }

            if (nroot.value == 2) {
                // Two roots
                if (ye.value < 0) {
                    a.value = t + root2.value;
                    b.value = t + root1.value;
                } else {
                    a.value = t + root1.value;
                    b.value = t + root2.value;
                }
                rise.value = true;
                set.value = true;
            }

            // The value at t+1 becomes the next window's t-1, saving one evaluation per window.
            x0 = x2;
        } while ((t = t + 2) != (1.0D + 24.0D) && (!rise.value || !set.value));
    }

    /**
     * Calculates the altitude, azimuth and the
     * radius vector to the sun.
     * This is a slightly modified clone of function moonAltitudeAzimuth.
     *
     * @param cal Pointer to java.util.Calendar
     * @param loDeg Longitude in degrees and fraction of degrees
     * @param laDeg Latitude in degrees and fraction of degrees
     * @param zone Time zone of local time (positive if east of GW, otherwise negative)
     * @param alt Pointer to a double variable. The altitude of the sun is returned here.
     * @param azi Pointer to a double variable. The azimuth of the sun is returned here.
     * @param r Pointer to a double variable. The radius vector (distance to earth center) of the sun is returned here.
     */
    public static void sunAltitudeAzimuth(Calendar cal, double loDeg,
                                    double laDeg, double zone,
                                    DoubleRef alt, DoubleRef azi, DoubleRef r) {

        double jd;
        double loRad, laRad, zdgr, epoch;
        double x, y, ha;
        // Convert the latitude and longitude to radians
        loRad = loDeg * 0.017453292519943295;  // Convert to rads
        laRad = laDeg * 0.017453292519943295;

        zone /= 24.0D;
        epoch = julianCenturies(julianDate(cal) - zone);

        // Cal Julian date from local time (then subtract zone)
        jd = Astronomy.julianDate(cal.get(Calendar.YEAR),
         cal.get(Calendar.MONTH) + 1,
         cal.get(Calendar.DATE),
         cal.get(Calendar.HOUR_OF_DAY),
         cal.get(Calendar.MINUTE),
         cal.get(Calendar.SECOND));

        // Same scale split as moonAltitudeAzimuth: epoch uses the full Julian date, and jd is the
        // day-number scale passed to gmstRadians.
        jd = jd - zone;

        // Obtain solar RA (X) and Dec (Y) and Ephem (R)
        Planet sphere = MoonOrbit.sphericalAt(epoch);
        x = sphere.component(0);
        y = sphere.component(1);
        r.value = sphere.component(2);
        // Scaled by the same factor that moonPhaseAt divides by.
        r.value *= 1.4959787E08;

        // Subtract Greenwich siderial time from RA to obtain local HA.
        zdgr = Astronomy.gmstRadians(jd) + loRad;
        ha = zdgr - x;

        // Convert the RA and Dec to Horizontal coordinates (Az & Alt) dec
        CoordinateTransform.toHorizontal(y, ha,
                                          laRad, alt, azi);
    }

    /**
     * Calculates the equatorial coordinates of the sun. The argument is
     * a calendar holding the local time, and the timeZone is the local
     * time zone in hours.
     *
     * @param cal A calendar object with the local date and time.
     * @param zd  The time zone in hours.
     * @param x   The right ascension of the sun in rads
     * @param y   The declination of the sun in rads
     */
    public static void sunEquatorialCoords(Calendar cal, double zd,
                                    DoubleRef x, DoubleRef y) {

        double epoch;

        epoch = julianDate(cal);
        epoch = julianCenturies(epoch - zd / 24.0);

        Planet sphere = MoonOrbit.sphericalAt(epoch);
        x.value = sphere.component(0);
        y.value = sphere.component(1);
    }

    /**
     * This function finds the given body's right ascension and declination for
     * the given Julian century. This function is used from riseSetTimes
     * and planetPositionAt.
     *
     * @param body :     The body index passed to PlanetTable (3 = Earth)
     * @param epoch :    The Julian century. The century is 36525 days.
     * @param x     :    The right ascension in rads of the body
     * @param y     :    The declination in rads of the body
     */
    private static void planetPosition(int body, double epoch,
                                    DoubleRef x, DoubleRef y) {
        Planet s = PlanetTable.position(body, epoch);
        Planet s0 = PlanetTable.position(3, epoch);
        // Position of body minus that of index 3.
        s = Planet.difference(s, s0); // Geocentric position

        // Inverse of the obliquity rotation for this epoch.
        Matrix3 gg = CoordinateTransform.rotationFor(epoch);
        Planet ly = Matrix3.apply(gg, s);

        x.value = ly.component(0);
        y.value = ly.component(1);
    }

    /**
     * Copy of previous function but this one takes a calendar containing
     * the time... The timezone tz must be given.
     *
     * @param body
     * @param calendar
     * @param tz
     * @param x
     * @param y
     */
    public static void planetPositionAt(int body, Calendar calendar,
                             double tz, DoubleRef x, DoubleRef y) {
        // tz is in hours and becomes a day fraction. The result is in Julian centuries.
        double juliandate = julianCenturies(
                   julianDate(calendar) - (tz / 24.0D));
        planetPosition(body, juliandate, x, y);
    }

    /**
     * This function computes the altitude of the sun from latitude (phiDeg),
     * sidereal time (offsetRad), declination (delta) and hour angle (zeta).
     *
     * @param phiDeg The latitude of the observer in degrees
     * @param offsetRad The Hour Angle in radians
     * @param delta The Declination in radians
     * @param alt The altitude of the sun in radians
     * @param azi The azimuth of the sun
     */
    public static void equatorialToHorizontal(double phiDeg, double offsetRad, double delta,
                                  DoubleRef alt, DoubleRef azi) {

        // Only the latitude is converted. offsetRad and delta are used as passed.
        phiDeg *= 0.017453292519943295;

        azi.value = AngleMath.atan(-offsetRad / (Math.cos(phiDeg) - delta * Math.sin(phiDeg)));

        alt.value = AngleMath.asin((Math.sin(phiDeg) + delta * Math.cos(phiDeg)) / Math.sqrt(1 + offsetRad * offsetRad + delta * delta));
    }

    /**
     * This function computes the equatorial coordinates from the
     * horizontal coordinates.
     *
     * @param lat : The latitude of the observer in degrees.
     * @param altDeg : The altitude of the sun in degrees.
     * @param azDeg : The azimut of the sun in degrees.
     * @param zeta : The (local) hour angle of the sun in fraction of a degree.
     * @param delta : The delta (counted from celestial quator) of the sun in degrees.
     */
    public static void horizontalToEquatorial(double lat, double altDeg, double azDeg,
                                      DoubleRef zeta, DoubleRef delta) {
        // All three inputs arrive in degrees and are converted here.
        lat *= 0.017453292519943295;
        altDeg *= 0.017453292519943295;
        azDeg *= 0.017453292519943295;

        double a = (Math.sin(altDeg) * Math.cos(lat)
          - Math.cos(altDeg) * Math.cos(azDeg) * Math.sin(lat))
                   / (Math.sin(altDeg) * Math.sin(lat)
         + Math.cos(altDeg) * Math.cos(azDeg) * Math.cos(lat));
        zeta.value = Math.tan(azDeg) * (a * Math.sin(lat) - Math.cos(lat));
        delta.value = a;
    }

    /**
     * This is a general subroutine which converts a right ascension and
     * declination (rads) to altitude and azimuth.
     * The rightAscension is subtracted from the
     * local sidereal time.
     */
    public static void altitudeAzimuthAt(Calendar calendar, double lonDeg,
                         double latDeg, double tz,
                         double rightAscension,
                         double declination, DoubleRef altitude, DoubleRef azimuth) {

        // Both are converted in place. tz stays in hours.
        latDeg *= 0.017453292519943295;
        lonDeg *= 0.017453292519943295;

        // Cal Julian date from local time (then subtract zone)
        double jd = Astronomy.julianDate(calendar.get(Calendar.YEAR),
             calendar.get(Calendar.MONTH) + 1,
             calendar.get(Calendar.DATE),
             calendar.get(Calendar.HOUR_OF_DAY),
             calendar.get(Calendar.MINUTE),
             calendar.get(Calendar.SECOND));

        // Same day-number scale as riseSetTimes, so gmstRadians gets the same kind of value.
        jd = jd - (tz / 24.0D);

        double lon = Astronomy.gmstRadians(jd);
        lon += lonDeg;
        lon -= rightAscension;

        CoordinateTransform.toHorizontal(declination, lon, latDeg, altitude, azimuth);
    }

    /**
     * This function computes a compass point depending on the azimuth (azi).
     *
     * @param azimuth The angle in degrees for the high light compass point.
     * @return A compass point: (N), (NO) etc. "--" means outof range.
     */
    public static String compassSector(double azimuth) {
        // The tests run in order, so exactly 10 and 350 give "(N)". Values below 0 or above 360
        // also land on "(N)", and only NaN reaches "--".
        if (azimuth<=10.0 || azimuth>=350.0)
           return("(N)");
        else if (azimuth>=10.0 && azimuth<80.0)
            return("(NO)");
        else if (azimuth>=80.0 && azimuth<100.0)
            return("(O)");
        else if (azimuth>=100.0 && azimuth<170.0)
            return("(SO)");
        else if (azimuth>=170.0 && azimuth<190.0)
            return("(S)");
        else if (azimuth>=190.0 && azimuth<260.0)
            return("(SW)");
        else if (azimuth>=260.0 && azimuth<280.0)
            return("(W)");
        else if (azimuth>=280.0 && azimuth<350.0)
            return("(NW)");
        else
            return("--");
    } // compassSector

    /**
     * This function converts a azimuth in degrees to a compass point.
     *
     * @param azimuth The azimuth in integer degrees in the range 0..360
     * @return A string with the name of the compas point: "N","NO",..
     */
    public static String compassPoint(int azimuth) {
        // Only exact 0, 90, 180, 270 and 360 give single letters. Values outside 0..360 give "--",
        // unlike compassSector.
        if (azimuth==0 || azimuth==360) return("N");
        else if (azimuth>0 && azimuth<90) return("NO");
        else if (azimuth==90) return("O");
        else if (azimuth>90 && azimuth<180) return("SO");
        else if (azimuth==180) return("S");
        else if (azimuth>180 && azimuth<270) return("SW");
        else if (azimuth==270) return("W");
        else if (azimuth>270 && azimuth<360) return("NW");
        else return("--");
    }

    /**
     * This function is called from bisectRoot. The result is the difference
     * of the first components of the EarthOrbit and MoonOrbit vectors
     * minus phaseIndex quarter turns, wrapped to -pi..pi.
     *
     * @param y  This the epoch in Julian centuries
     * @return   The difference.
     */
    private static double eclipticDiff(double y) {
    	double diff;

        // The MoonOrbit vector is taken about 499 seconds earlier
        diff = EarthOrbit.vectorAt(y).component(0)
             - MoonOrbit.vectorAt(y - 1.5818693436763253e-07).component(0);

        // Example: with phaseIndex 2, pi is subtracted, so the root is where the first components
        // are pi apart.
        diff = diff - phaseIndex * Math.PI / 2.0D;
        // Wrapped to -pi..pi. The jump from +pi to -pi is a downward step, which moonPhaseTimes
        // skips.
        diff = AngleMath.wrapAngle(diff + Math.PI, 2 * Math.PI) - Math.PI;

        return diff;
    }  // ecliptic diff


    /**
     * This function is called from moonPhaseTimes. It finds a zero
     * crossing of eclipticDiff between g and t with a modified regula
     * falsi method.
     *
     * @param g  Lower range
     * @param t  Upper range, search is between g and t.
     * @param u  The accuracy of the result. (input)
     * @param y  The best approximation of the root. (output)
     * @param converged true if the interval shrank to u or less. (output)
     */
    private static void bisectRoot(double g, double t, double u,
                                   DoubleRef y, BooleanFlag converged) {
        double r, f, r0;

        double r1 = g, f1, fg;
        f1 = eclipticDiff(g);

        r = t;
        fg = eclipticDiff(t);
        r0 = 0;
        f = 0;
        int maxCount = 0;

        converged.value = false;
        y.value = r1;
        double eps = u;
        // g and t need opposite signs. Otherwise y stays g and converged stays false.
        if (f1 * fg < 0.0D) {
            do {
                // r1/f1 and r/fg are the two bracket ends, and the new point r0 always replaces r.
                r0 = r - fg / ((fg - f1) / (r - r1)); // Secant step
                f = eclipticDiff(r0);

                // With a sign change between r and r0, the old r becomes the retained end.
                if (f * fg <= 0.0D) {
                    r1 = r;
                    f1 = fg;
                    r = r0;
                    fg = f;
                } else {
                    // Scale the retained end value down
                    f1 = f1 * fg / (fg + f);
                    r = r0;
                    fg = f;
                }

                // Chose the best results
                if (Math.abs(f1) < Math.abs(fg)) {
                    y.value = r1;
                } else {
                    y.value = r;
                }

                converged.value = Math.abs(r - r1) <= eps;

                // At most 30 steps.
                maxCount++;
            }
            while (!converged.value && (maxCount < 30));
        }
    } // bisect Root


    /**
     * Finds the four events in a relativly secure way by solving
     * eclipticDiff = 0 for each quarter.
     *
     * @param juliancenturies : The start of the search in Julian centuries.
     *                          It is moved forward during the first search.
     * @param newMoon      : Result for quarter 0 as Modified Julian Date.
     * @param fullMoon     : Result for quarter 2 as Modified Julian Date.
     * @param firstQuarter : Result for quarter 1 as Modified Julian Date.
     * @param lastQuarter  : Result for quarter 3 as Modified Julian Date.
     */
    public static void moonPhaseTimes(DoubleRef juliancenturies, DoubleRef newMoon,
                               DoubleRef fullMoon, DoubleRef firstQuarter,
                               DoubleRef lastQuarter) {

        // 7 / 36525 centuries. Each crossing is bracketed within one week.
        final double TOLERANCE = 0.0001916495550992471; // One week in Julian centuries
        DoubleRef xerror = new DoubleRef(0.0);


        BooleanFlag valid = new BooleanFlag(false);
        // 30 / 86400 / 36525 = 9.5064e-9 centuries.
        double eps = 9.506426344208685e-09; // 30 seconds in Julian centuries
        BooleanFlag converged = new BooleanFlag(false);
        DoubleRef r1 = new DoubleRef(0);
        double r2;
        double x2 = juliancenturies.value + TOLERANCE;
        r1.value = juliancenturies.value;


        // Quarters are searched in order 0..3, each one after the previous result. Quarters 0, 1,
        // 2, 3 go to newMoon, firstQuarter, fullMoon and lastQuarter.
        for (int phaseCode = 0; phaseCode <= 3; phaseCode++) {
            phaseIndex = phaseCode;


            double f1 = eclipticDiff(juliancenturies.value);
            double f2 = eclipticDiff(x2);

            for (; true; ) {
                // Keeps stepping while there is no sign change or the value falls. This skips
                // downward steps, including the wrap from +pi to -pi, and stops only at an upward
                // crossing.
                if ((f1 * f2) > 0.0D) {
                } else if (f2 < f1) {
                } else {
                    break;  // Stop at an upward zero crossing
                }
                juliancenturies.value = x2;
                f1 = f2;
                f2 = eclipticDiff(x2 += TOLERANCE);
            }

            // The bracket is one week wide, from juliancenturies.value to x2.
            bisectRoot(juliancenturies.value, x2, eps, r1, converged);  // .OUT: r1

            // xerror is treated as seconds below (divided by 86400).
            Astronomy.interpolatePiecewise(r1.value, xerror, valid);

            // Centuries back to a day number, e.g. 0 centuries gives 51544.5.
            r2 = r1.value * 36525.0D;
            r2 += 51544.5D;
            r2 -= xerror.value / 86400.0D;


            if (phaseCode == 0) {
                newMoon.value = r2;
            }
            if (phaseCode == 2) {
                fullMoon.value = r2;
            }
            if (phaseCode == 1) {
                firstQuarter.value = r2;
            }
            if (phaseCode == 3) {
                lastQuarter.value = r2;
            }

            // From here on juliancenturies refers to r1, so only the first quarter's stepping
            // writes to the caller's object. Each next search starts one week after the previous
            // result.
            juliancenturies = r1;   // Start the next search from this result.
            x2 = r1.value + TOLERANCE;
        }
   }

    /**
     * Formats hours and minutes as an ascii string like hh:mm
     *
     * @param hp The hours
     * @param mp The minutes
     * @return The time as a string on the format hh:mm, example 19:03
     */
    public static String formatTime(int hp, int mp) {
        String buf = "";

        // Values under 10 get a leading zero, and larger values keep all their digits, e.g. (7, 5)
        // gives "07:05" and (123, 45) gives "123:45".
        if (hp < 10) {
            buf = "0" + hp;
        } else {
            buf = buf + hp;
        }

        if (mp < 10) {
            buf = buf + ":" + "0" + mp;
        } else {
            buf = buf + ":" + mp;
        }

        return buf;
    }

    /**
     * Formats a double value before decima point degree and after minuts.
     *
     * @param value : The degres as a double
     * @return : A string on the form deg:min.
     */
    public static String formatDegrees(double value) {
        String buf = "";
        int d;
        int s;
        boolean negative = false;

        // The sign is stripped here and put back as text, so -12.5 gives "-12:30".
        if (value < 0.0D) {
            negative = true;
            value = -value; // Now it's positive
        }
        d = (int) Math.floor(value);           // 1.7  -> 1
        // Minutes are truncated, not rounded.
        s = (int) ((value - (Math.floor(value))) * 60.0D); // 0.7*60  -> 42

        if (d < 10) {
            if (negative) {
                buf = "-0" + d;
            } else {
                buf = "0" + d;
            }
        } else {
            if (negative) {
                buf = "-" + d;
            } else {
                buf = buf + d;
            }
        }

        if (s < 10) {
            buf = buf + ":" + "0" + s;
        } else {
            buf = buf + ":" + s;
        }
        return buf;
    } // End of method

    /**
     * Formats a double value. The input value value is converted
     * to a string and then only a given number of digits are returned.
     *
     * @param before : Number of digits left of decimal point
     * @param after : Number of digits right of decimal point
     * @param value : The degres as a double
     * @return : A fixed float string of maximum before + after digits.
     */
    public static String formatFixed(int before, int after, double value) {
        String buf = "";
        String buf2;

        buf = String.valueOf(value);
        // The split depends on the '.' that Double.toString writes for finite values.
        int index = buf.indexOf(".");
        // Pad with zeros so the requested number of decimals exists
        while (buf.length() < index + after + 1) {
            buf = buf + "0";
        }
        String fraction = buf.substring(index, index + after + 1);

        buf2 = buf.substring(0, index);
        // The integer part is only padded, never shortened.
        while (buf2.length() < before) {
            buf2 = " " + buf2;
        }

        buf = buf2 + fraction;
        return buf;
    } // End of method

    public static String formatHours(double value) {
        int h;

        // Degrees to hours at 15 degrees per hour, e.g. 37.5 gives 2.5 h and "2h30.00m". Hours are
        // truncated toward zero.
        value /= 15.0D;
        h = (int) value;
        // Below one hour the hour is 0, so the minus sign goes in front of it.
        String sign = (value < 0 && h == 0) ? "-" : "";
        value = Math.abs(value - h) * 60.0D;

        return (sign + h + "h" + (formatFixed(2, 2, value)) + "m");
    } // End of method

    public static String formatMinutesSeconds(double value) {
        int mm, ss;
        double s;
        boolean negative = false;

        if (value < 0) {
            negative = true;
        } // Sign is now saved

        mm = (int) Math.abs(value);
        s = (Math.abs(value) - mm) * 60;
        // Seconds are rounded, e.g. 1.51 gives s = 30.6 and "+1m31s"; 60 carries into the minutes.
        // Zero gives "+0m0s", and seconds are not zero-padded.
        ss = (int) (s + 0.5);
        if (ss == 60) {
            mm++;
            ss = 0;
        }

        if (negative) {
            return ("-" + mm + "m" + ss + "s");
        } else {
            return ("+" + mm + "m" + ss + "s");
        }
    }

    /**
     * Formats a descrete date (Years,months,days) stored in 3 integers
     * into a string.
     *
     * @param day The day
     * @param month The number of months
     * @param year The year
     * @return Returns a string on the form dd.mm.yy
     */
    public static String formatDate(int day, int month, int year) {
        String buf = "";
        // Each part under 10 gets a leading zero. A year of 10 or more is printed with all its
        // digits.
        if (day < 10) {
            buf = buf + ("0" + day + ".");
        } else {
            buf = buf + (day + ".");
        }
        if (month < 10) {
            buf = buf + ("0" + month + ".");
        } else {
            buf = buf + (month + ".");
        }
        if (year < 10) {
            buf = buf + ("0" + year);
        } else {
            buf = buf + year;
        }
        return buf;
    }

    /**
     * This function returns the corresponding E. of T. for a given Julian Date (jd).
     *
     * @param jd The julian date as a number.
     * @return The equation of time in minutes
     */
    public static double equationOfTime(double jd) {
        double t, l0, e, m, epsilon, y, eoT;

        // jd is an astronomical Julian date here, not the day-number scale used in riseSetTimes.
        t = (jd - 2451545.0D) / 36525.0D;

        l0 = (280.46646D + (36000.76983D * t) + (0.0003032D * t * t)) * 0.017453292519943295; // in rads

        e = 0.016708634D - (0.000042037D * t) - (0.0000001267D * t * t);

        m = (357.52911D + (35999.05029D * t) - (0.0001537D * t * t)) * 0.017453292519943295; // in rads

        epsilon = 23.439291111D
                   + (-46.815D * t - 0.00059D * t * t + 0.001813D * t * t * t) / 3600.0D; // in degrees

        // y becomes tan^2(epsilon/2), the coefficient used in the series below.
        y = Math.tan(epsilon * 0.017453292519943295 / 2.0D); // tan(epsilon/2)
        y = y * y;

        // The series is in radians. Dividing by pi/720, the radians in one minute of time, turns
        // e.g. 0.01 rad into about 2.29 minutes.
        eoT = y * Math.sin(2.0D * l0)
               - 2.0D * e * Math.sin(m)
               + 4.0D * e * y * Math.sin(m) *
              Math.cos(2.0D * l0)
               - 0.5D * y * y * Math.sin(4.0D * l0)
               - 1.25D * e * e * Math.sin(2.0D * m);

        // e.of.t is in rad; one minute of time is 0.25 degrees
        eoT = eoT / 0.004363323129985824;
        return eoT;
    }


} // End of Class
