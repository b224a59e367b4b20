/**
 * One entry of the catalogue from astrodaten.txt: name, magnitude, right ascension and
 * declination (degrees for the stars; radians for the Moon, Sun and planets, computed at run
 * time).
 */
public final class Star {
    public String name = "";
    public double magnitude;
    public double rightAscension;
    public double declination;
}
