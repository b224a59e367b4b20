/*
 * Draws a star chart, a moon-phase picture and a top-down solar-system view on an MIDP canvas,
 * using a worker thread that advances or resets one shared Calendar and asks for repaints. Nearly
 * all state is kept in public static fields shared by paint(), run() and the key handlers. paint()
 * and the worker's loop body both lock this canvas, so a frame is never drawn halfway through a
 * clock update. The constructor loads the images, the star catalogue and the constellation index
 * table, and startThread() must be called before any updates happen. In planisphere mode the key
 * handlers mostly record the key, and handleInputAndDraw applies it on the next paint, then
 * projects every body to screen coordinates that cursor selection reads back later.
 */
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

///
//  Astrophone.java -- the main program
//	Version 1.96
///

public final class Astrophone extends Canvas implements Runnable
{
	/**
	 * Recomputed at the start of each paint as the canvas size times widthScale or heightScale; in
	 * planisphere mode screenHeight is one font row shorter while the chart is drawn.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Left and top bounds of the chart area. computeProjection maps the sky onto
	 * viewLeft..screenWidth and viewTop..screenHeight, and every visibility test excludes these
	 * edges.
	 */
	public static int viewLeft;
	public static int viewTop;
	/**
	 * Milliseconds between worker ticks; run() halves it while the live clock runs.
	 */
	public static int refreshDelay;
	/**
	 * 0 title, 1 planisphere, 2 moon phase, 3 solar system, as chosen by the switch in paint().
	 */
	public static int screenMode;
	public static boolean running;
	public static boolean moonWaxing;
	/**
	 * Display toggles flipped by the number keys in handleInputAndDraw and read by the drawing
	 * methods.
	 */
	public static boolean showLines;
	/**
	 * While true, arrows move the cursor instead of the view, and the chart is frozen in
	 * offscreenImage; chartDrawn records that the frozen chart has been rendered.
	 */
	public static boolean freeCursorMode;
	public static boolean chartDrawn;
	/**
	 * hasSelection shows selectedName in the status row; clearSelection asks the next paint to
	 * restore the normal status bar and empty the name.
	 */
	public static boolean hasSelection;
	public static boolean clearSelection;
	public static boolean showStarNames;
	public static boolean showLabels;
	public static boolean paused;
	/**
	 * Set on each worker tick and cleared once drawSkyChart has recomputed entries 0 to 9 of
	 * stars.
	 */
	public static boolean recalcStars;
	public static boolean redNightMode;
	/**
	 * When true, each tick moves the clock forward 15 minutes instead of resetting it to the
	 * current time.
	 */
	public static boolean liveClock;
	public static boolean useAltLocation;
	public static boolean showGrid;
	public static boolean roundTime;
	/**
	 * moveMode is the narrowed 30-degree view entered with '#'; canRecenter is cleared on entry
	 * and set again on exit.
	 */
	public static boolean moveMode;
	public static boolean canRecenter;

	private static Thread thread = null;
	/**
	 * The single Calendar that every position, phase and status-bar computation reads; run()
	 * replaces or advances it.
	 */
	public static Calendar clock;
	public static Date currentDate;

	public static Image moonImage;
	public static Image starsImage;
	public static Image pointerImage;
	public static Image moonBuffer;
	public static Image offscreenImage;
	public static Font mediumFont;
	public static Font titleFont;
	public static Font boldSmallFont;
	public static Font smallFont;
	/**
	 * Height of mediumFont; used as the height of the status row and of the label offsets.
	 */
	public static int fontHeight;

	/**
	 * Offsets in hours. tzOffset + dstOffset goes to every SunCalculator call, and drawSolarSystem
	 * divides tzOffset by 24 to get days.
	 */
	public static int dstOffset;
	public static int fullScreenMode;
	public static int tzOffset;
	public static int standardOffset;
	public static int daylightOffset;
	public static int moonSize;

	/**
	 * Degrees per LEFT/RIGHT step: 15 in the full view and 5 in moveMode.
	 */
	public static double rotateStep;
	public static double longitude;
	public static double latitude;
	public static double defaultLongitude;
	public static double defaultLatitude;
	public static double altLongitude;
	public static double altLatitude;
	/**
	 * Fractions of the canvas size to use; paint() resets any value outside (0, 1] to 1.
	 */
	public static double widthScale;
	public static double heightScale;
	/**
	 * First argument of every horizontalToEquatorial and equatorialToHorizontal call, so every
	 * projected point shares this setting.
	 */
	public static double tiltAngle;
	/**
	 * minElevation/maxElevation bound the third argument of horizontalToEquatorial (the sideways
	 * span), and minAltitude/maxAltitude bound the second; computeProjection turns these four
	 * limits into the visible coordinate range.
	 */
	public static double minElevation;
	public static double maxElevation;
	public static double minAltitude;
	public static double maxAltitude;
	/**
	 * Projected coordinate range from computeProjection; scaleX/scaleY and originX/originY turn a
	 * projected value v into pixels as (int)(v * scale) + origin.
	 */
	public static double xMin;
	public static double xMax;
	public static double yMin;
	public static double yMax;
	public static double scaleX;
	public static double scaleY;
	/**
	 * Direction in degrees at the centre of the chart, kept in 0..360 by the key handling.
	 */
	public static double viewAngle;
	public static double offsetAngle;
	public static double centreAltitude;

	public static int originX;
	public static int originY;
	/**
	 * Written by keyPressed/keyRepeated and zeroed by handleInputAndDraw once acted on, so each
	 * press takes effect in one frame only.
	 */
	public static int lastAction;
	public static int lastKey;
	public static int cursorX;
	public static int cursorY;
	/**
	 * Pixels per cursor step: 1 for a single press, 10 while a direction key repeats.
	 */
	public static int moveStep;

	public static long timeMillis;
	public static String selectedName;
	public static String labelText;
	public static String locationName;
	public static String defaultLocation;
	public static String altLocation;

	/**
	 * Scratch ARGB buffer of moonSize * moonSize pixels, which drawMoonView fills from moonBuffer.
	 */
	public static int[] moonPixels;
	//-----------------------------------------------------------
	public static int[] constellationLines;
	/**
	 * Entry 0 is the Moon, entry 1 the Sun, and entries 2 to 9 come from planetPositionAt; these
	 * ten are overwritten each recalculation. Entries 10 on are catalogue stars whose coordinates
	 * are stored in degrees.
	 */
	public static Star[] stars;
	/**
	 * Screen position for the stars entry at the same index, set by drawSkyChart and read by
	 * drawConstellation, label drawing and cursor selection.
	 */
	public static IntPair[] starScreen;
	/**
	 * Outputs of equatorialToHorizontal when '#' converts the cursor position back to sky angles.
	 */
	public DoubleRef cursorAltitude = new DoubleRef(0.0);
	public DoubleRef cursorAzimuth = new DoubleRef(0.0);

	public Astrophone()
	{
		// Sets static defaults on every construction, so a second instance would reset the state
		// the first one shares.
		viewLeft = 0;
		viewTop = 0;
		running = true;
		moonWaxing = false;
		showLines = true;
		freeCursorMode = false;
		chartDrawn = false;
		hasSelection = false;
		clearSelection = false;
		showStarNames = false;
		showLabels = false;
		paused = false;
		recalcStars = true;
		redNightMode = false;
		liveClock = false;
		useAltLocation = false;
		showGrid = true;
		roundTime = false;
		moveMode = false;
		canRecenter = true;
		fullScreenMode = 0;
		// 2000 ms gives one tick every 2 s, or every 1 s in live-clock mode.
		refreshDelay = 2000;
		clock = Calendar.getInstance();
		screenMode = 0;
		mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		boldSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		fontHeight = mediumFont.getHeight();
		dstOffset = 0;
		// With these defaults, run() moves the alternate-location clock by -1 - 0 + 2 = +1 hour,
		// and key 9 copies one of the two values into tzOffset.
		standardOffset = 1;
		defaultLongitude = 10.0;
		defaultLatitude = 53.5;
		daylightOffset = 2;
		altLongitude = 28.03;
		altLatitude = -26.16;
		tzOffset = 0;
		longitude = 0.0;
		latitude = 0.0;
		widthScale = 1.0;
		heightScale = 1.0;
		moonSize = 100;
		tiltAngle = 45.0;
		maxElevation = 30.0;
		minElevation = -30.0;
		maxAltitude = 90.0;
		minAltitude = 0.0;
		viewAngle = 180.0;
		offsetAngle = 0.0;
		centreAltitude = 0.0;
		rotateStep = 15.0;
		lastAction = 0;
		lastKey = 0;
		cursorX = 100;
		cursorY = 100;
		moveStep = 1;
		timeMillis = 0;
		selectedName = "";
		labelText = "";
		defaultLocation = "HAM";
		altLocation = "JOH";
		locationName = "";
		// A mutable image, so drawMoonDisc can draw into it through getGraphics().
		moonBuffer = Image.createImage(moonSize, moonSize);
		offscreenImage = null;
		try
		{
			// Read through this class, as the canvas may be built before the MIDlet is known.
			moonImage = Image.createImage(getClass().getResourceAsStream("/mond1.png"));
			starsImage = Image.createImage(getClass().getResourceAsStream("/sterne.png"));
			pointerImage = Image.createImage(getClass().getResourceAsStream("/zeiger.png"));
		}
		catch (Exception e)
		{
			// On failure the images stay null; paint() checks starsImage, drawMoonView checks
			// moonImage, and free cursor drawing uses pointerImage.
			System.out.println("***png nicht geladen"+e);
		}
		// One int per pixel of the square moon buffer.
		moonPixels = new int[moonSize * moonSize];
		// Sterndaten einlesen
		stars = new Star[2201];
		//-----------------------------------------------------------
		constellationLines = new int[337];
		// Every slot gets an object first, because loadStarData fills fields of existing Star
		// objects and drawSkyChart writes into existing IntPair objects.
		starScreen = new IntPair[2201];
		for(int i=0; i<2201; i++)
		{
			stars[i] = new Star();
			starScreen[i] = new IntPair();
		}
		//-----------------------------------------------------------
		loadStarData();
		// Fills the fixed index table; its values point into stars, which was sized to 2201 above.
		initConstellationLines();
	}

	// paint(): Haupt-Graphik-Routine; shares the lock with the worker in run(), so a frame sees one tick
	public final synchronized void paint(Graphics screen)
	{
		// Applied on every frame, so a change to fullScreenMode takes effect on the next repaint.
		if (fullScreenMode == 1)
			setFullScreenMode(true);
		else
			setFullScreenMode(false);
		// Example: widthScale 0.8 on a 240-pixel canvas gives screenWidth 192, and the translate
		// below shifts drawing right by (240 - 192) / 2 = 24 pixels to centre it.
		if ((widthScale <= 0.0) || (widthScale > 1.0))
			widthScale = 1.0;
		if ((heightScale <= 0.0) || (heightScale > 1.0))
			heightScale = 1.0;
		screenWidth = (int) (getWidth() * widthScale);
		screenHeight = (int) (getHeight() * heightScale);
		// Clears the whole canvas before the translate, so the margins left by the scaling stay
		// black.
		screen.setColor(0, 0, 0);
		screen.fillRect(0, 0, getWidth(), getHeight());
		screen.translate((getWidth() - screenWidth) / 2, 0);
		switch (screenMode)
		{
			case 0 /*main screen*/:
				if(starsImage != null) screen.drawImage(starsImage, screenWidth/2, 0, Graphics.TOP | Graphics.HCENTER);
				screen.setFont(titleFont);
				screen.setColor(255, 255, 255);
				screen.drawString("Astrophone 1.96", screenWidth / 2, screenHeight / 6, Graphics.TOP | Graphics.HCENTER);
				break;
			case 1 /*planisphere*/:
				// The chart then ends one font row higher, drawStatusBar fills the row from y =
				// screenHeight downwards, and the height is restored afterwards so the next frame
				// starts from the full value.
				screenHeight -= fontHeight;
				drawStatusBar(screen);
				handleInputAndDraw(screen);
				screenHeight += fontHeight;
				break;
			case 2 /*Moon phase*/:
				drawMoonView(screen);
				break;
			case 3 /*Solar System*/:
				drawSolarSystem(screen);
		} // switch
	} // paint()

	/**
	 * Worker loop that runs until running becomes false or the thread is interrupted. Each tick,
	 * while holding the canvas lock, it updates the clock, marks the positions for recalculation
	 * and requests a repaint. It then sleeps outside the lock so paint() can run.
	 */
	public final void run()
	{
		try
		{
			while (running)
			{
				synchronized (this)
				{
					// Paused stops updates only when the live clock is off; the live clock keeps
					// ticking even while paused.
					if ((!paused) || liveClock)
					{
						if (liveClock)
						{
							// In free cursor mode the clock is held, so the frozen chart and the
							// cursor matching stay in step.
							if (!freeCursorMode)
							{
								currentDate = clock.getTime();
								timeMillis = currentDate.getTime();
								if (roundTime)
								{
									// Integer division truncates to a whole quarter hour, e.g.
									// 10:07:30 becomes 10:00:00. This happens only once after key
									// 8, because roundTime is cleared here.
									timeMillis = (timeMillis / (60 * 15 * 1000)) * (60 * 15 * 1000);
									roundTime = false;
								}
								// Each live tick adds 15 minutes, so with refreshDelay 2000 the
								// sky moves 15 minutes per second of real time.
								timeMillis += (60 * 15 * 1000);
								currentDate.setTime(timeMillis);
								clock.setTime(currentDate);
							}
						}
						else
							if (useAltLocation)
							{
								// A fresh Calendar each tick follows real time. The hour is moved
								// by daylightOffset - standardOffset - dstOffset, and Calendar's
								// default lenient mode carries an hour outside 0..23 into the next
								// or previous day.
								clock = Calendar.getInstance();
								clock.set(Calendar.HOUR_OF_DAY, (clock.get(Calendar.HOUR_OF_DAY) -
										standardOffset - dstOffset + daylightOffset));
							}
							else clock = Calendar.getInstance();
						// Forces drawSkyChart to recompute the Moon, Sun and entries 2 to 9 for
						// the new time.
						recalcStars = true;
						repaint();
						Thread.yield();
					} // if !paused
				} // synchronized
				// Sleeping happens outside the synchronized block, so paint() is never blocked for
				// a whole delay.
				if(liveClock) Thread.sleep(refreshDelay/2);
				else Thread.sleep(refreshDelay);
			} // while
		}
		catch (InterruptedException ex)
		{
		} // try
	} // run

	/**
	 * Handles keys only in planisphere mode. It stores the game action and the raw key for
	 * handleInputAndDraw, and does cursor selection itself.
	 */
	public final void keyPressed(int key)
	{
		if (screenMode == 1 /*planisphere*/)
		{
			lastAction = getGameAction(key);
			lastKey = key;
			// A fresh press always resets the step to one pixel; keyRepeated raises it.
			moveStep = 1;
			// Any key hides an existing selection; the next paint redraws the status bar because
			// clearSelection is set.
			if (hasSelection)
			{
				clearSelection = true;
				hasSelection = false;
			}
			// Key 4 in free cursor mode selects the first body, in index order, whose screen position
			// is within 1 pixel of the cursor in both axes. The Moon, Sun and planets are checked
			// before the catalogue stars. row holds x and column holds y.
			if ((lastKey == Canvas.KEY_NUM4) && freeCursorMode)
			{
				// Set before the search, so the status row is taken over even when no body lies
				// under the cursor, in which case selectedName is left as it is.
				hasSelection = true;
				for (int i = 0; i < 2201; i++)
				{
					if ((cursorX >= starScreen[i].row - 1) &&
							(cursorX <= starScreen[i].row + 1) &&
							(cursorY >= starScreen[i].column - 1) && (cursorY <= starScreen[i].column + 1))
					{
						selectedName = stars[i].name;
						break;
					}
				}
			}
			repaint();
		} // if planisphere
	} // keyPressed()

	/**
	 * Only direction actions change anything here: they set a 10-pixel step and repaint, so
	 * holding a key moves the cursor ten times faster.
	 */
	public final void keyRepeated(int key)
	{
		if (screenMode == 1 /*planisphere*/)
		{
			lastAction = getGameAction(key);
			lastKey = key;
			if (lastAction == Canvas.UP || lastAction == Canvas.DOWN ||
					lastAction == Canvas.LEFT || lastAction == Canvas.RIGHT)
			{
				moveStep = 10;
				repaint();
			}
		} // if planisphere
	} // keyRepeated

	/**
	 * These only change the mode; the new screen appears on the next paint.
	 */
	public static void showPlanisphere() { screenMode = 1; }
	public static void showMoonPhase() { screenMode = 2; }
	public static void showSkyView() { screenMode = 3; }

	/**
	 * Synchronized and guarded by the null check, so repeated calls start at most one worker; the
	 * title screen is selected first.
	 */
	public final synchronized void startThread()
	{
		if (thread == null)
		{
			screenMode = 0;
			thread = new Thread(this);
			thread.start();
		}
	} // startThread()

  //---------------------------------------------------
	// Sonnen- und Mondposition
	//---------------------------------------------------
	public static boolean isMoonWaxing()
	{
		// Computes the phase twice, once with the time offset raised by one hour and once with the
		// normal offset. It reports waxing when the current value is larger than the shifted one.
		DoubleRef nextPhase = new DoubleRef(0.0);
		DoubleRef currentPhase = new DoubleRef(0.0);
		SunCalculator.moonPhaseAt(clock, tzOffset + dstOffset + 1, nextPhase);
		SunCalculator.moonPhaseAt(clock, tzOffset + dstOffset, currentPhase);
		if(currentPhase.value > nextPhase.value) return true;
		else return false;
	}

	// zum richtigen Drehen der Mondphase
	private static Image rotateImage(Image image, float angle)
	{
		// Rotates an image about its centre by angle degrees. It uses inverse mapping: each
		// destination pixel picks the source pixel found by rotating its offset from the centre,
		// so no holes appear.
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		int[] sourcePixels = new int[imageWidth * imageHeight];
		image.getRGB(sourcePixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
		int[] destinationPixels = new int[imageWidth * imageHeight];
		double radians = angle * Math.PI / 180.0;
		float dsin = (float) Math.sin(radians);
		float dcos = (float) Math.cos(radians);
		// Fixed point with 8 fractional bits: for 30 degrees, sin 0.5 gives 128 and cos 0.866
		// gives 221, and each product is shifted right by 8 below.
		int isin = (int) (256.0f * dsin);
		int icos = (int) (256.0f * dcos);
		int x, y, x0b, y0b, a, b, src, dst = 0;
		// a and b are pixel offsets from the centre; for a 100-pixel image they run from -50 to
		// 49.
		b = -(imageHeight >> 1);
		for (y = 0; y < imageHeight; y++)
		{
			a = -(imageWidth >> 1);
			for (x = 0; x < imageWidth; x++)
			{
				// Example at 90 degrees (isin 256, icos 0): destination offset (10, 0) reads
				// source offset (0, -10).
				x0b = (a * icos + b * isin) >> 8;
				y0b = (-a * isin + b * icos) >> 8;
				x0b += imageWidth >> 1;
				y0b += imageHeight >> 1;
				// Coordinates outside the image are clamped to the nearest edge, so corners that
				// rotate in from outside repeat border pixels.
				if (x0b < 0) x0b = 0;
				if (y0b < 0) y0b = 0;
				if (x0b > imageWidth - 1) x0b = imageWidth - 1;
				if (y0b > imageHeight - 1) y0b = imageHeight - 1;
				src = x0b + (y0b * imageWidth);
				destinationPixels[dst++] = sourcePixels[src];
				a++;
			}
			b++;
		}
		// The alpha flag keeps transparency. The new image is immutable, which is why drawMoonView
		// makes a fresh mutable buffer after using it.
		image = Image.createRGBImage(destinationPixels, imageWidth, imageHeight, true);
		return image;
	} // rotateImage()

	// parallaktischer Winkel (Phasenrichtung von Norden)
	private static double parallacticAngle()
	{
		// Angle used for the second rotation of the moon picture. It is built from the Moon's
		// right ascension and declination, local hour angle and latitude, and returned in degrees.
		DoubleRef moonRightAscension = new DoubleRef(0.0);
		DoubleRef moonDeclination = new DoubleRef(0.0);
		SunCalculator.moonEquatorialCoords(clock, tzOffset + dstOffset, moonRightAscension, moonDeclination);
		// The Julian date is reduced by the hour offset divided by 24 to get days, and the GMST
		// result is converted from radians to degrees.
		double hourGMST = Astronomy.gmstRadians(Astronomy.julianDate(clock.get(Calendar.YEAR),
				clock.get(Calendar.MONTH) + 1,
				clock.get(Calendar.DAY_OF_MONTH),
				clock.get(Calendar.HOUR_OF_DAY),
				clock.get(Calendar.MINUTE),
				clock.get(Calendar.SECOND)) - (tzOffset + dstOffset) / 24.0) * (180.0 / Math.PI);
		// Hour angle in degrees = GMST + east longitude - right ascension; e.g. 100 + 10 - 60 =
		// 50.
		double hourAngle = hourGMST + longitude - moonRightAscension.value * (180.0 / Math.PI);
		double y = Math.sin(hourAngle * (Math.PI / 180.0));
		// Declinations from SunCalculator are used directly as radians, while latitude and the
		// hour angle are converted from degrees.
		double x = Math.tan(latitude * (Math.PI / 180.0)) * Math.cos(moonDeclination.value) -
				Math.sin(moonDeclination.value) * Math.cos(hourAngle * (Math.PI / 180.0));
		// y/x goes through AngleMath.atan, so the result folds into a half circle rather than the
		// full range atan2 would give.
		return AngleMath.atan(y/x) * (180.0/Math.PI);
	}

	// ekliptischer Positionswinkel
	private static double moonPositionAngle()
	{
		// Angle between the directions to the Sun and the Moon in equatorial coordinates. It is
		// built from the difference of their right ascensions and returned in degrees within
		// 0..360.
		DoubleRef sunRightAscension = new DoubleRef(0.0);
		DoubleRef sunDeclination = new DoubleRef(0.0);
		DoubleRef moonRightAscension = new DoubleRef(0.0);
		DoubleRef moonDeclination = new DoubleRef(0.0);
		SunCalculator.sunEquatorialCoords(clock, tzOffset + dstOffset, sunRightAscension, sunDeclination);
		SunCalculator.moonEquatorialCoords(clock, tzOffset + dstOffset, moonRightAscension, moonDeclination);
		// Right ascensions and declinations are used here as radians without conversion.
		double x = Math.sin(sunRightAscension.value - moonRightAscension.value);
		double y = Math.tan(sunDeclination.value) * Math.cos(moonDeclination.value) -
				Math.sin(moonDeclination.value) * Math.cos(sunRightAscension.value - moonRightAscension.value);
		double x1;
		x1 = (AngleMath.atan2(x, y) * (180.0/Math.PI));
		// atan2 gives -180..180; a result of -30 becomes 330.
		if (x1 < 0.0) x1 = 360.0 + x1;
		return x1;
	}

	// Sichtbare Mondflaeche ermitteln
	private static void drawMoonDisc(int x, int y, Graphics screen)
	{
		// moonPhase is treated as a percentage: it is compared with 50 and divided by 100. The
		// value is cut to an int first, so with moonSize 100, 73.6 gives 73. At 50 or more, half
		// the disc is lit plus an ellipse 2*73-100 = 46 px wide. Below 50, a dark ellipse of width
		// 2*sm - moonSize is cut from a white disc; a value of 30 gives sm 70 and width 40.
		int litMoonDistance = 0; // Pos. der beleuchteten Flaeche
		DoubleRef moonPhase = new DoubleRef(0.0);
		SunCalculator.moonPhaseAt(clock, tzOffset + dstOffset, moonPhase);
		litMoonDistance = (moonSize * (int) moonPhase.value) / 100;
		// Clears the square first, so pixels the arcs miss keep a defined colour.
		screen.setColor(0, 0, 0); // schwarz um Fehler zu loeschen
		screen.fillRect(x, y, moonSize, moonSize);
		if (moonWaxing)
		{
			if (moonPhase.value >= 50.0)
			{
				// In MIDP, fillArc from 90 with +180 covers the left half of the ellipse and with
				// -180 the right half. Here the right half of the disc is lit and the lit ellipse
				// extends into the left half.
				screen.fillArc(x, y, moonSize, moonSize, 90, 360);
				screen.setColor(255, 255, 255);
				screen.fillArc(x + moonSize - litMoonDistance, y, (2 * litMoonDistance) - moonSize,
						moonSize, 90, 180);
				screen.fillArc(x, y, moonSize, moonSize, 90, -180);
			}
			else
			{
				// Below half phase the disc starts white and a dark ellipse plus the opposite half
				// disc are painted over it, leaving only a crescent lit.
				int sm = moonSize - litMoonDistance;
				screen.setColor(255, 255, 255);
				screen.fillArc(x, y, moonSize, moonSize, 90, 360);
				screen.setColor(0, 0, 0);
				screen.fillArc(x + moonSize - sm, y, (2 * sm) - moonSize, moonSize, 90, -180);
				screen.fillArc(x, y, moonSize, moonSize, 90, 180);
			}
		}
		else
		{
			// Not waxing mirrors the waxing case: the arc directions swap, so the lit side is on
			// the left.
			if(moonPhase.value >= 50.0)
			{
				screen.fillArc(x, y, moonSize, moonSize, 90, 360);
				screen.setColor(255, 255, 255);
				screen.fillArc(x + moonSize - litMoonDistance, y, (2 * litMoonDistance) - moonSize,
						moonSize, 90, -180);
				screen.fillArc(x, y, moonSize, moonSize, 90, 180);
			}
			else
			{	int sm = moonSize - litMoonDistance;
				screen.setColor(255, 255, 255);
				screen.fillArc(x, y, moonSize, moonSize, 90, 360);
				screen.setColor(0, 0, 0);
				screen.fillArc(x + moonSize - sm, y, (2 * sm) - moonSize, moonSize, 90, 180);
				screen.fillArc(x, y, moonSize, moonSize, 90, -180);
			}
		}
	}

	// Mondphase darstellen
	private void drawMoonView(Graphics screen)
	{
		// Draws the phase shape into moonBuffer, rotates it twice, turns lit pixels transparent
		// and dark ones into a translucent shade, then lays it over moonImage. The isMoonWaxing
		// result is stored in moonWaxing before drawMoonDisc reads it.
		double posDirection = 1.0;
		moonWaxing = isMoonWaxing();
		double ecliptic = moonPositionAngle();
		// The sign alternates by quadrant: 0..90 gives +1, 90..180 gives -1, 180..270 gives +1 and
		// 270..360 gives -1.
		if (ecliptic < 90.0) posDirection = 1.0;
		if ((ecliptic >= 90.0) && (ecliptic < 180.0)) posDirection = -1.0;
		if ((ecliptic >= 180.0) && (ecliptic < 270.0)) posDirection = 1.0;
		if ((ecliptic >= 270.0) && (ecliptic < 360.0)) posDirection = -1.0;
		// Folds into 0..180 so |ecliptic - 90| stays within 90; e.g. 250 becomes 70 and the first
		// rotation is +1 * 20 = 20 degrees, while 120 gives -1 * 30 = -30.
		if(ecliptic > 180) ecliptic = ecliptic - 180.0;
		// moonBuffer must be mutable here; the reset at the end of the previous call makes sure of
		// this.
		drawMoonDisc(0,0,moonBuffer.getGraphics());
		double rm1 = posDirection * Math.abs(ecliptic - 90.0);
		moonBuffer = rotateImage(moonBuffer, (float) rm1); // erste Drehung
		moonBuffer = rotateImage(moonBuffer, (float)parallacticAngle()); // zweite Drehung
			if (moonImage != null)
			{
				// Reads the rotated picture into moonPixels, one int per pixel in ARGB order.
				moonBuffer.getRGB(moonPixels, 0, moonSize, 0, 0, moonSize, moonSize);
				for (int i = 0; i < moonSize * moonSize; i++)
				{
					// Opaque black 0xff000000 minus 0x38000000 is 0xc7000000, a partly transparent
					// black that darkens the shadowed part. Every other pixel gets alpha 0, so the
					// lit part lets moonImage show through.
					if(moonPixels[i] == 0xff000000) moonPixels[i] -= 0x38000000;
					else
						moonPixels[i] = ((moonPixels[i]) & 0xffffff);
				}
				screen.setColor(0, 0, 0);
				screen.fillRect(0, 0, screenWidth, screenHeight);
				// Alpha is processed, so the transparency set above takes effect when drawn.
				moonBuffer = Image.createRGBImage(moonPixels, moonSize, moonSize, true);
				// Adding half the height to the centre line centres each image vertically on the
				// screen.
				screen.drawImage(moonImage, screenWidth / 2, screenHeight /2 + moonImage.getHeight()/2, Graphics.BOTTOM | Graphics.HCENTER);
				screen.drawImage(moonBuffer, screenWidth / 2, screenHeight / 2 + moonBuffer.getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
				// Images from createRGBImage are immutable and getGraphics on them throws, so a
				// new mutable buffer is made for the next drawMoonDisc call.
				moonBuffer = Image.createImage(moonSize, moonSize);
			}
	} // drawMoonView()
	//-----------------------------------------------------------------

	private static void computeProjection()
	{
		// Projects the four view limits through horizontalToEquatorial: the two sideways limits
		// give the x range and the two altitude limits the y range. It then derives linear scale
		// and origin values so that xMin maps to viewLeft and xMax to screenWidth.
		DoubleRef rightAscension = new DoubleRef(0.0);
		DoubleRef declination = new DoubleRef(0.0);
		// maxElevation yields xMin and minElevation yields xMax, so a larger sideways angle lands
		// further left.
		SunCalculator.horizontalToEquatorial(tiltAngle, 0.0, maxElevation, rightAscension, declination);
		xMin = rightAscension.value;
		SunCalculator.horizontalToEquatorial(tiltAngle, 0.0, minElevation, rightAscension, declination);
		xMax = rightAscension.value;
		SunCalculator.horizontalToEquatorial(tiltAngle, minAltitude, 0.0, rightAscension, declination);
		yMin = declination.value;
		SunCalculator.horizontalToEquatorial(tiltAngle, maxAltitude, 0.0, rightAscension, declination);
		yMax = declination.value;
		// Swapping screenHeight and viewTop for the formulas makes scaleY negative, so yMin maps
		// to the bottom (screenHeight) and yMax to the top (viewTop). For example, with yMin 0,
		// yMax 90, height 300 and top 0, scaleY = -300/90 and originY = 300.
		int i = screenHeight;
		screenHeight = viewTop;
		viewTop = i;
		// Divides by xMax - xMin and yMax - yMin, so the limits must project to different values.
		scaleX = (screenWidth - viewLeft) / (xMax - xMin);
		scaleY = (screenHeight - viewTop) / (yMax - yMin);
		originX = (int)((viewLeft * xMax - screenWidth * xMin) / (xMax - xMin));
		originY = (int)((viewTop * yMax - screenHeight * yMin) / (yMax - yMin));
		// Swaps back, so the fields hold their usual meaning once the scales are set.
		i = screenHeight;
		screenHeight = viewTop;
		viewTop = i;
	} // computeProjection()

	private static void mirrorAngle(DoubleRef angle)
	{
		// Reflects an angle around the view direction: with viewAngle 180, 40 becomes 140 and -80
		// becomes 260.
		angle.value = -angle.value + viewAngle;
	}

	private void drawGrid(Graphics screen)
	{
		// Draws constant-altitude curves for 20, 40, 60 and 80 and sideways lines every 20
		// degrees, tracing each in one-degree steps until it leaves the chart. It then writes
		// altitude values at the centre line and direction values at four points.
		int elevation;
		int x1;int y1;
		int x2;int y2;
		DoubleRef rightAscension = new DoubleRef(0.0);
		DoubleRef declination = new DoubleRef(0.0);
		DoubleRef azimuth = new DoubleRef(0.0);
		// horizontale Linien (Elevation)
		for (int a = 20; a < 90; a = a + 20)
		{
			// Each altitude curve is traced twice from the centre value 0 of the third argument,
			// once counting up and once down. The segment that crosses the border is still drawn,
			// and the Graphics clip trims it.
			elevation = 0;
			SunCalculator.horizontalToEquatorial(tiltAngle, a, 0.0, rightAscension, declination);
			x1 = (int) (rightAscension.value * scaleX) + originX;
			y1 = (int) (declination.value * scaleY) + originY;
			x2 = x1;
			y2 = y1;
			// The loop stops at the first projected point outside the open chart rectangle.
			while((x2 < screenWidth) && (x2 > viewLeft) && (y2 < screenHeight) &&
					(y2 > viewTop))
			{
				elevation++;
				SunCalculator.horizontalToEquatorial(tiltAngle, a, elevation, rightAscension, declination);
				x2 = (int) (rightAscension.value * scaleX) + originX;
				y2 = (int) (declination.value * scaleY) + originY;
				screen.drawLine(x1, y1, x2, y2);
				x1 = x2;
				y1 = y2;
			} // while
			elevation = 0;
			SunCalculator.horizontalToEquatorial(tiltAngle, a, 0.0, rightAscension, declination);
			x1 = (int) (rightAscension.value * scaleX) + originX;
			y1 = (int) (declination.value * scaleY) + originY;
			x2 = x1;
			y2 = y1;
			while ((x2 < screenWidth) && (x2 > viewLeft) && (y2 < screenHeight) && (y2 > viewTop))
			{
				elevation--;
				SunCalculator.horizontalToEquatorial(tiltAngle, a, elevation, rightAscension, declination);
				x2 = (int) (rightAscension.value * scaleX) + originX;
				y2 = (int) (declination.value * scaleY) + originY;
				screen.drawLine(x1, y1, x2, y2);
				x1 = x2;
				y1 = y2;
			} // while
		} // for

		// Vertical lines (Altitude)
		for (int b = -180; b <= 180; b = b + 20)
		{
			// Each sideways line starts at altitude 80 and is traced downwards. It is drawn only
			// when that starting point is inside the chart, and its bottom limit is one pixel
			// above screenHeight.
			elevation = 80;
			SunCalculator.horizontalToEquatorial(tiltAngle, elevation, b, rightAscension, declination);
			x1 = (int) (rightAscension.value * scaleX) + originX;
			y1 = (int) (declination.value * scaleY) + originY;
			x2 = x1;
			y2 = y1;
			if ((x2 < screenWidth) && (x2 > viewLeft) && (y2 < (screenHeight - 1)) &&
					(y2 > viewTop))
			{
				while((x2 < screenWidth) && (x2 > viewLeft) && (y2 < (screenHeight - 1)) &&
						(y2 > viewTop))
				{
					elevation--;
					SunCalculator.horizontalToEquatorial(tiltAngle, elevation, b, rightAscension, declination);
					x2 = (int) (rightAscension.value * scaleX) + originX;
					y2 = (int) (declination.value * scaleY) + originY;
					screen.drawLine(x1, y1, x2, y2);
					x1 = x2; y1 = y2;
				} // while
				// The last segment ends at altitude 0 if the trace went down to the horizon or
				// below, or otherwise at the last step still inside the chart.
				if(elevation <= 0) elevation = 0; else elevation++;
				SunCalculator.horizontalToEquatorial(tiltAngle, elevation, b, rightAscension, declination);
				x2 = (int) (rightAscension.value * scaleX) + originX;
				y2 = (int) (declination.value * scaleY) + originY;
				screen.drawLine(x1, y1, x2, y2);
			} // if
		} // for
		// Gitterwerte fuer ihre eigene Richtung
		for (int a = 20; a <= 80; a = a + 20)
		{
			// Labels such as "20°" sit just right of and below where each altitude curve crosses
			// the centre line.
			SunCalculator.horizontalToEquatorial(tiltAngle, a, 0.0, rightAscension, declination);
			x1 = (int) (rightAscension.value * scaleX) + originX;
			y1 = (int) (declination.value * scaleY) + originY;
			screen.drawString("" + a + '\u00B0', x1 + 2, y1 + 1, Graphics.TOP | Graphics.LEFT);
		} // for
		/////////////////////////////////////////////////////////
		// Gitterwerte fuer Kompasspunkte ermitteln und darstellen
		/////////////////////////////////////////////////////////
		int a = 70;
		// a alternates 50, 70, 50, 70 across both loops, so the labels for sideways offsets 40 and
		// -40 sit at altitude 50 and those for 80 and -80 at 70, and neighbouring labels do not
		// overlap.
		for (int b = 40; b <= 80; b = b + 40)
		{
			if (a == 70) a = 50;
			else a = 70; // Arbeitswerte aktualisieren
			// The label shows the direction viewAngle - offset, wrapped into range; with viewAngle
			// 10 and offset 40 this gives -30, shown as 330.
			azimuth.value = b;
			mirrorAngle(azimuth);
			if (azimuth.value < 0.0) azimuth.value += 360.0;
			if (azimuth.value > 360.0) azimuth.value -= 360.0;
			SunCalculator.horizontalToEquatorial(tiltAngle, a, b, rightAscension, declination);
			x1 = (int) (rightAscension.value * scaleX) + originX;
			y1 = (int) (declination.value * scaleY) + originY;
			screen.drawString("" + (int) azimuth.value + '\u00B0', x1,
					y1 - (fontHeight / 2), Graphics.TOP | Graphics.HCENTER);
		} // for
		for (int b = -40; b >= -80; b = b - 40)
		{
			if (a == 70) a = 50;
			else a = 70; // Arbeitswerte aktualisieren
			azimuth.value = b;
			mirrorAngle(azimuth);
			if (azimuth.value < 0.0) azimuth.value += 360.0;
			if (azimuth.value > 360.0) azimuth.value -= 360.0;
			SunCalculator.horizontalToEquatorial(tiltAngle, a, b, rightAscension, declination);
			x1 = (int) (rightAscension.value * scaleX) + originX;
			y1 = (int) (declination.value * scaleY) + originY;
			screen.drawString("" + (int) azimuth.value + '\u00B0', x1,
					y1 - (fontHeight / 2), Graphics.TOP | Graphics.HCENTER);
		} // for
	} // drawGrid()

	private void projectPoint(double azimuth, double altitude, IntRef xpos, IntRef ypos)
	{
		// Turns an altitude and azimuth in radians into pixels through oppositeAngle, mirrorAngle
		// and horizontalToEquatorial.
		DoubleRef rightAscension = new DoubleRef(0.0);
		DoubleRef declination = new DoubleRef(0.0);
		DoubleRef viewAzimuth = new DoubleRef(azimuth);
		// Bodies below the horizon get -10000, which fails every visible-area test and is never
		// within one pixel of the cursor, so they are neither drawn nor selectable.
		if(altitude < 0.0)
		{
			ypos.value = -10000;
			xpos.value = -10000;
			return;
		}
		// Both angles are converted from radians to degrees before the degree-based helpers are
		// called.
		viewAzimuth.value = 180.0 / Math.PI * viewAzimuth.value;
		viewAzimuth.value = SunCalculator.oppositeAngle(viewAzimuth.value);
		altitude = 180.0 / Math.PI * altitude;
		mirrorAngle(viewAzimuth);
		SunCalculator.horizontalToEquatorial(tiltAngle, altitude, viewAzimuth.value, rightAscension, declination);
		xpos.value = (int) (rightAscension.value * scaleX) + originX;
		ypos.value = (int) (declination.value * scaleY) + originY;
	} // projectPoint()

	private static void drawMarker(Graphics screen, int x, int y, int size)
	{
			// Draws only strictly inside the chart rectangle; sizes 1, 2, 3 and 8 are handled, and
			// any other size draws nothing.
			if ((x < screenWidth) && (x > viewLeft) && (y < screenHeight) &&
					(y > viewTop))
			{
				// 1 is a single pixel, 2 a plus sign, and 3 a plus sign with its four corners,
				// which fills a 3x3 square.
				if (size == 1) screen.drawLine(x, y, x, y);
				if (size == 2)
				{
					screen.drawLine(x - 1, y, x + 1, y);
					screen.drawLine(x, y - 1, x, y + 1);
				}
				if (size == 3)
				{
					screen.drawLine(x - 1, y, x + 1, y);
					screen.drawLine(x, y - 1, x, y + 1);
					screen.drawLine(x + 1, y - 1, x + 1, y - 1);
					screen.drawLine(x + 1, y + 1, x + 1, y + 1);
					screen.drawLine(x - 1, y + 1, x - 1, y + 1);
					screen.drawLine(x - 1, y - 1, x - 1, y - 1);
				}
				// 8 is a filled disc 8 pixels across centred on the point, used for the Moon and
				// the Sun.
				if (size == 8) screen.fillArc(x - size / 2, y - size / 2, size, size, 0, 360);
			}
	} // drawMarker()

	//--------------------------------------------------------
	// Sternbilder zeichnen
	//--------------------------------------------------------
	private static void drawConstellation(Graphics screen, int startIndex, boolean drawName)
	{
		// Walks one run of constellationLines from startIndex until a 0 entry. It draws a line
		// between consecutive projected stars whenever both ends are visible, then can label the
		// run.
		int nameAnchor = 0;
		int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
		// Only the first entry of a run can name star index 0, because a 0 in any later position
		// ends the run.
		x1 = starScreen[constellationLines[startIndex + 0]].row;
		y1 = starScreen[constellationLines[startIndex + 0]].column;
		if (!redNightMode) screen.setColor(120, 120, 0);
		else screen.setColor(120, 0, 0);
		for (int k = 1; constellationLines[startIndex + k] != 0; k++)
		{
			x2 = starScreen[constellationLines[startIndex + k]].row;
			y2 = starScreen[constellationLines[startIndex + k]].column;
			// Segments with an end off screen or below the horizon (-10000) are skipped whole, not
			// clipped.
			if ((x1 < screenWidth) && (x1 > viewLeft) && (y1 < screenHeight) && (y1 > viewTop) &&
					(x2 < screenWidth) && (x2 > viewLeft) && (y2 < screenHeight) && (y2 > viewTop))
			{
				screen.drawLine(x1, y1, x2, y2);
			}
			// The end point moves on even when a segment is skipped, so the next segment starts
			// from the right star.
			x1 = x2;
			y1 = y2;
		} // for
		if (showStarNames)
			if (drawName)
			{
				// The label is placed at the last star of the run, but only when that star is
				// visible.
				if ((x1 < screenWidth) && (x1 > viewLeft) && (y1 < screenHeight) && (y1 > viewTop))
				{
					if (!redNightMode) screen.setColor(255, 255, 0);
					else screen.setColor(255, 0, 0);
					screen.setFont(smallFont);
					// The name comes from the run's first star. The cut keeps the text after the
					// first ')' and drops the final character; with no ')', indexOf gives -1 and
					// the cut starts at 0.
					labelText = stars[constellationLines[startIndex]].name;
					labelText = labelText.substring(labelText.indexOf(")") + 1, labelText.length() - 1);
					// Names in the top quarter hang below the point so they stay on screen.
					if (y1 < (screenHeight / 4)) nameAnchor = Graphics.TOP | Graphics.LEFT; else nameAnchor = Graphics.BOTTOM | Graphics.LEFT;
					screen.drawString(labelText, x1, y1, nameAnchor);
				}
			}
	} // drawConstellation()

	private static void drawCompassLabels(Graphics screen)
	{
		// The centre, left and right labels hang from the top of the bottom text row.
		String labelNorth = SunCalculator.compassPoint((int) viewAngle);
		// The centre label is the direction for viewAngle itself.
		screen.drawString(labelNorth, screenWidth / 2, screenHeight - fontHeight, Graphics.TOP | Graphics.HCENTER);
		String labelWest;
		// The left label direction is viewAngle + minElevation, wrapped upward when negative;
		// viewAngle 10 with -30 gives -20, shown as 340.
		if((int)(viewAngle+minElevation) < 0)
			labelWest = SunCalculator.compassPoint((int)(360.0 + viewAngle + minElevation));
		else
			labelWest = SunCalculator.compassPoint((int)(viewAngle+minElevation));
		screen.drawString(labelWest, viewLeft + 2, screenHeight - fontHeight, Graphics.TOP | Graphics.LEFT);
		String labelEast;
		// The right label direction is viewAngle + maxElevation, wrapped down when above 360;
		// viewAngle 350 with 30 gives 380, shown as 20.
		if((int)(viewAngle+maxElevation) > 360)
			labelEast = SunCalculator.compassPoint((int)(viewAngle+maxElevation)-360);
		else	labelEast = SunCalculator.compassPoint((int)(viewAngle+maxElevation));
		screen.drawString(labelEast, screenWidth - 2, screenHeight - fontHeight, Graphics.TOP | Graphics.RIGHT);
	} // drawCompassLabels()

	//-----------------------------------------------------------
	// Sternkarte darstellen
	//-----------------------------------------------------------
	private void drawSkyChart(Graphics screen)
	{
		// Sternenhimmel loeschen
		int size = 0;
		// Builds the full chart in a set order: background, projection, grid, direction labels,
		// and positions of the Moon, Sun and entries 2 to 9. It then projects every catalogue
		// star, draws constellation lines, then star markers, then labels. Projection must come
		// before the lines, because drawConstellation reads starScreen.
		int count;
		DoubleRef rightAscension = new DoubleRef(0.0);
		DoubleRef declination = new DoubleRef(0.0);
		DoubleRef altitude = new DoubleRef(0.0);
		DoubleRef azimuth = new DoubleRef(0.0);
		IntRef xpos = new IntRef(0);
		IntRef ypos = new IntRef(0);
		// The red night mode swaps each colour for a red or black variant in this and the
		// following drawing calls.
		if (!redNightMode) screen.setColor(0, 0, 50);
		else screen.setColor(0, 0, 0);
		screen.fillRect(0, 0, screenWidth, screenHeight);
		if (!redNightMode)
			screen.setColor(100, 100, 100);
		else
			screen.setColor(100, 0, 0);
		// Recomputed each frame, because the view angles and limits may have changed since the
		// last frame.
		computeProjection();
		// Gitter mit Koordinatenlinien zeichnen
		screen.setFont(smallFont);
		if (showGrid) drawGrid(screen);
		screen.setFont(mediumFont);
		if (!redNightMode)
			screen.setColor(150, 150, 150);
		else
			screen.setColor(150, 0, 0);
		drawCompassLabels(screen); // Himmelsrichtungen bestimmen und anzeigen

		  // Positionen von Mond, Sonne und Planeten ermitteln, wenn noetig
		if (recalcStars)
		{
			  // Runs only after a worker tick has set recalcStars, so repeated key-driven repaints
			  // reuse the last computed positions.
			  SunCalculator.moonEquatorialCoords(clock, tzOffset + dstOffset, rightAscension, declination);
			  // Entries 0 to 9 are already in the unit altitudeAzimuthAt takes and are passed as they are.
			  // The catalogue entries from 10 on hold degrees and are converted below.
			  stars[0].rightAscension = rightAscension.value;
			  stars[0].declination = declination.value;
			  SunCalculator.sunEquatorialCoords(clock, tzOffset + dstOffset, rightAscension, declination);
			  stars[1].rightAscension = rightAscension.value;
			  stars[1].declination = declination.value;
			  // planetPositionAt is called with numbers 1, 2 and 4 to 9, stored in stars entries 2
			  // to 9 in that order.
			  SunCalculator.planetPositionAt(1, clock, tzOffset + dstOffset, rightAscension, declination);
			  stars[2].rightAscension = rightAscension.value;
			  stars[2].declination = declination.value;
			  SunCalculator.planetPositionAt(2, clock, tzOffset + dstOffset, rightAscension, declination);
			  stars[3].rightAscension = rightAscension.value;
			  stars[3].declination = declination.value;
			  SunCalculator.planetPositionAt(4, clock, tzOffset + dstOffset, rightAscension, declination);
			  stars[4].rightAscension = rightAscension.value;
			  stars[4].declination = declination.value;
			  SunCalculator.planetPositionAt(5, clock, tzOffset + dstOffset, rightAscension, declination);
			  stars[5].rightAscension = rightAscension.value;
			  stars[5].declination = declination.value;
			  SunCalculator.planetPositionAt(6, clock, tzOffset + dstOffset, rightAscension, declination);
			  stars[6].rightAscension = rightAscension.value;
			  stars[6].declination = declination.value;
			  SunCalculator.planetPositionAt(7, clock, tzOffset + dstOffset, rightAscension, declination);
			  stars[7].rightAscension = rightAscension.value;
			  stars[7].declination = declination.value;
			  SunCalculator.planetPositionAt(8, clock, tzOffset + dstOffset, rightAscension, declination);
			  stars[8].rightAscension = rightAscension.value;
			  stars[8].declination = declination.value;
			  SunCalculator.planetPositionAt(9, clock, tzOffset + dstOffset, rightAscension, declination);
			  stars[9].rightAscension = rightAscension.value;
			  stars[9].declination = declination.value;
			  recalcStars = false;
		  }
		if (!redNightMode)
			screen.setColor(255, 255, 255);
		else
			screen.setColor(255, 0, 0);
		// Local altitude and azimuth come from the stored coordinates, the location and the
		// offset; each result's screen position is stored at the same index for selection.
		SunCalculator.altitudeAzimuthAt(clock, longitude, latitude, tzOffset + dstOffset,
				stars[0].rightAscension, stars[0].declination, altitude, azimuth);
		projectPoint(azimuth.value, altitude.value, xpos, ypos);
		starScreen[0].setRowColumn(xpos.value, ypos.value);

		drawMarker(screen, xpos.value, ypos.value, 8); // Mond
		screen.setColor(255, 255, 0);

		SunCalculator.altitudeAzimuthAt(clock, longitude, latitude, tzOffset + dstOffset,
				stars[1].rightAscension, stars[1].declination, altitude, azimuth);
		projectPoint(azimuth.value, altitude.value, xpos, ypos);
		starScreen[1].setRowColumn(xpos.value, ypos.value);
		drawMarker(screen, xpos.value, ypos.value, 8); // Sonne

		  // Hauptplaneten
		size = 2;
		// Entries 2 to 9 get marker sizes from their catalogue magnitude: 1.0 or less gives 3, up
		// to 3.0 gives 2, and above that 1; e.g. 2.1 gives 2.
		count = 2;
		if (!redNightMode) screen.setColor(255, 0, 0);
		else screen.setColor(235, 130, 0);
		while (count <= 9)
		{
			SunCalculator.altitudeAzimuthAt(clock, longitude, latitude, tzOffset + dstOffset,
					stars[count].rightAscension, stars[count].declination, altitude, azimuth);
			projectPoint(azimuth.value, altitude.value, xpos, ypos);
			starScreen[count].setRowColumn(xpos.value, ypos.value);
			if (stars[count].magnitude <= 1.0) size = 3;
			if ((stars[count].magnitude > 1.0) && (stars[count].magnitude <= 3.0)) size = 2;
			if (stars[count].magnitude > 3.0) size = 1;
			drawMarker(screen, xpos.value, ypos.value, size);
			count++;
		} // while

		  // alle anderen Sterne
		for (int k = 10; k < 2201; k++)
		{
			// Catalogue coordinates are converted from degrees to radians here; their markers are
			// drawn in a later loop, after the lines.
			SunCalculator.altitudeAzimuthAt(clock, longitude, latitude, tzOffset + dstOffset,
					stars[k].rightAscension * (Math.PI / 180.0),
					stars[k].declination * (Math.PI / 180.0),
					altitude, azimuth);
			projectPoint(azimuth.value, altitude.value, xpos, ypos);
			starScreen[k].setRowColumn(xpos.value, ypos.value);
		}

		// Lines are drawn before the star markers, so the markers sit on top of the lines.
		if(showLines)
		{ // Sternbildlinien zeichnen
			drawConstellation(screen, 303,true);
			drawConstellation(screen, 308,false);
			drawConstellation(screen, 85,true);
			drawConstellation(screen, 134,true);
			drawConstellation(screen, 141,false);
			drawConstellation(screen, 144,false);
			drawConstellation(screen, 177,true);
			drawConstellation(screen, 117,true);
			drawConstellation(screen, 128,false);
			drawConstellation(screen, 131,false);
			drawConstellation(screen, 148,true);
			drawConstellation(screen, 159,false);
			drawConstellation(screen, 162,false);
			drawConstellation(screen, 173,false);
			drawConstellation(screen, 95,true);
			drawConstellation(screen, 287,true);
			drawConstellation(screen, 182,true);
			drawConstellation(screen, 311,true);
			drawConstellation(screen, 299,true);
			drawConstellation(screen, 193,true);
			drawConstellation(screen, 0,true);
			drawConstellation(screen, 9,true);
			drawConstellation(screen, 15,true);
			drawConstellation(screen, 26,true);
			drawConstellation(screen, 34,true);
			drawConstellation(screen, 41,true);
			drawConstellation(screen, 44,false);
			drawConstellation(screen, 47,true);
			drawConstellation(screen, 51,false);
			drawConstellation(screen, 56,true);
			drawConstellation(screen, 60,false);
			drawConstellation(screen, 197,true);
			drawConstellation(screen, 73,true);
			drawConstellation(screen, 82,true);
			drawConstellation(screen, 103,true);
			drawConstellation(screen, 108,true);
			drawConstellation(screen, 114,false);
			drawConstellation(screen, 206,true);
			drawConstellation(screen, 216,false);
			drawConstellation(screen, 65,true);
			drawConstellation(screen, 219,false);
			drawConstellation(screen, 222,true);
			drawConstellation(screen, 229,true);
			drawConstellation(screen, 236,false);
			drawConstellation(screen, 245,false);
			drawConstellation(screen, 248,false);
			drawConstellation(screen, 251,true);
			drawConstellation(screen, 260,true);
			drawConstellation(screen, 266,true);
			drawConstellation(screen, 271,true);
			drawConstellation(screen, 324,true);
			drawConstellation(screen, 333,true);
		}

		if (!redNightMode)
			screen.setColor(255, 255, 255);
		else
			screen.setColor(255, 0, 0);
		// alle anderen Sterne darstellen
		for (int k = 10; k < 2201; k++)
		{
			// Same magnitude-to-size rule as for entries 2 to 9.
			if (stars[k].magnitude <= 1.0) size = 3;
			if (stars[k].magnitude > 1.0 && stars[k].magnitude <= 3.0) size = 2;
			if (stars[k].magnitude > 3.0) size = 1;
			drawMarker(screen, starScreen[k].row, starScreen[k].column, size);
		} // for

		// Planeten-Namen darstellen
		if (showLabels)
		{
			if (!redNightMode)
				screen.setColor(255, 0, 0);
			else
				screen.setColor(235, 130, 0);
			screen.setFont(smallFont);
			// Labels use the first three characters of each name and are anchored with their
			// bottom-left corner at the body's point.
			for (int k = 2; k <= 9; k++)
				if (starScreen[k].row < screenWidth && starScreen[k].row > viewLeft &&
						starScreen[k].column < screenHeight && starScreen[k].column > viewTop)
					screen.drawString(stars[k].name.substring(0, 3), starScreen[k].row, starScreen[k].column, Graphics.BOTTOM | Graphics.LEFT);
		}
	} // drawSkyChart()

	//------------------------------------------------------------
	// Zeitzeile anzeigen
	//------------------------------------------------------------
	private static void drawStatusBar(Graphics screen)
	{
		// Fills the row from y = screenHeight, one font high. paint() has already shortened
		// screenHeight, so this row sits under the chart.
		if (!redNightMode)
			screen.setColor(150, 150, 150);
		else
			screen.setColor(150, 0, 0);
		screen.fillRect(0, screenHeight, screenWidth, fontHeight);
		screen.setFont(smallFont);
		if (!redNightMode)
			screen.setColor(255, 255, 255);
		else
			screen.setColor(255, 0, 0);
		// The live clock shows the date and time of the simulated clock; otherwise the row shows
		// the location's coordinates and name.
		if (liveClock)
			screen.drawString(SunCalculator.formatDate(clock.get(Calendar.DAY_OF_MONTH),
					clock.get(Calendar.MONTH) + 1, clock.get(Calendar.YEAR)) + " " +
					SunCalculator.formatTime(clock.get(Calendar.HOUR_OF_DAY),
					clock.get(Calendar.MINUTE)), 0, screenHeight, Graphics.TOP | Graphics.LEFT);
		else
			screen.drawString("Long.:" + longitude + '\u00B0' + " Lat.:" + latitude + '\u00B0' +
					" " + locationName, 0, screenHeight, Graphics.TOP | Graphics.LEFT);
	}

	//--------------------------------------------
	// Eingabe bearbeiten und Himmelsbild zeichnen
	//--------------------------------------------
	private void handleInputAndDraw(Graphics outerGraphics)
	{
		// Paints the selection row, applies the pending key to the view state, and draws the chart
		// either directly or through the frozen off-screen image. Each handled key clears lastKey
		// and lastAction, so it acts only once.
		Graphics graphics = null;
		// Overwrites the status row that paint() just drew with the selected body's name.
		if (hasSelection)
		{
			if (!redNightMode) outerGraphics.setColor(150, 150, 150);
			else outerGraphics.setColor(150, 0, 0);
			outerGraphics.fillRect(0, screenHeight, screenWidth, fontHeight);
			outerGraphics.setFont(boldSmallFont);
			if (!redNightMode)
				outerGraphics.setColor(255, 255, 255);
			else
				outerGraphics.setColor(255, 0, 0);
			outerGraphics.drawString(selectedName, 0, screenHeight, Graphics.TOP | Graphics.LEFT);
		} // if
		// Restores the normal status row and empties the name; this is triggered by the next key
		// press after a selection.
		if (clearSelection)
		{
			drawStatusBar(outerGraphics);
			selectedName = "";
			clearSelection = false;
		}                      // Eingabe bearbeiten

		// The number check stops a key that is both a number and a game action on the device from
		// acting twice; 4 is reserved for selection, and 6, 2 and 8 have their own toggles.
		if ((lastAction == Canvas.LEFT) && (lastKey != Canvas.KEY_NUM4))
		{
			if (freeCursorMode)
			{
				if (cursorX > 0) cursorX -= moveStep;
			}
			else
			{
				// Rotation wraps within 0..360; 0 - 15 gives -15, shown as 345.
				viewAngle -= rotateStep;
				if (viewAngle <= 0.0) viewAngle += 360.0;
			}
			lastAction = 0;
			lastKey = 0;
		} // if LEFT

		if ((lastAction == Canvas.RIGHT) && (lastKey != Canvas.KEY_NUM6))
		{
			if (freeCursorMode)
			{
				if (cursorX < screenWidth) cursorX += moveStep;
			}
			else
			{
				viewAngle += rotateStep;
				if (viewAngle >= 360.0) viewAngle -= 360.0;
			}
			lastAction = 0;
			lastKey = 0;
		} // if RIGHT

		if ((lastAction == Canvas.UP) && (lastKey != Canvas.KEY_NUM2))
		{
			if (freeCursorMode)
			{
				if (cursorY > 0) cursorY -= moveStep;
			}
			else
				if (moveMode) if (maxAltitude < 85.0)
					{
						maxAltitude += 5.0;
						minAltitude += 5.0;
					}
			lastAction = 0;
			lastKey = 0;
		} // if UP

		if ((lastAction == Canvas.DOWN) && (lastKey != Canvas.KEY_NUM8))
		{
			if (freeCursorMode)
			{
				if (cursorY < screenHeight) cursorY += moveStep;
			}
			else
				if (moveMode)
				{
					if (minAltitude > 5.0)
					{
						minAltitude -= 5.0;
						maxAltitude -= 5.0;
					}
				}
			lastAction = 0;
			lastKey = 0;
		} // if DOWN

		// '#' toggles the narrowed view centred on the cursor and restores the full view on the
		// second press.
		if(lastKey == Canvas.KEY_POUND)
		{
			moveMode = !moveMode;
			if(moveMode)
			{
				// Entering from free cursor mode leaves it and clears chartDrawn, so the chart is
				// drawn live again in the narrowed view.
				if (canRecenter)
				{
					if (freeCursorMode)
					{
						freeCursorMode = false;
						chartDrawn = false;
					}
					canRecenter = false;
				}
				// Converts the cursor's screen position back to horizontal angles using the
				// current scale and origin. centreAltitude receives the altitude in degrees and
				// becomes the centre of a 30-degree band. For example, 50 gives 35 to 65. The band
				// is clamped to 0 to 30 or 60 to 90. The sideways span narrows to plus or minus 10
				// degrees with 5-degree steps.
				SunCalculator.equatorialToHorizontal(tiltAngle, (cursorX - originX)/ scaleX,
						((cursorY - originY) / scaleY), cursorAltitude, cursorAzimuth);
				centreAltitude = cursorAltitude.value * (180.0 / Math.PI);
				offsetAngle = viewAngle - cursorAzimuth.value * (180.0 / Math.PI);
				minAltitude = centreAltitude - 15.0;
				maxAltitude = centreAltitude + 15.0;
				if(minAltitude < 0.0)
				{
					minAltitude = 0.0;
					maxAltitude = 30.0;
				}
				if(maxAltitude > 90.0)
				{
					minAltitude = 60.0;
					maxAltitude = 90.0;
				}
				// The sideways span shrinks to 20 degrees, with 5-degree steps, to match the
				// narrower altitude band.
				minElevation = -10.0;
				maxElevation = 10.0;
				rotateStep = 5.0;
				viewAngle = offsetAngle;
			}
			else
			{
				// Returns to the full 0..90 by -30..30 view.
				minAltitude = 0.0;
				maxAltitude = 90.0;
				minElevation = -30.0;
				maxElevation = 30.0;
				rotateStep = 15;
				// Rounds the view up to a multiple of 15 so later 15-degree steps land on the
				// usual directions; 37 becomes 45.
				viewAngle = Math.ceil(viewAngle / 15.0) * 15.0;
				canRecenter = true;
			}
			lastKey = 0;
			lastAction = 0;
		} // if #


		// The toggles below each flip one flag read by the drawing code; keys 7, 8, 9 and 0 are
		// ignored in free cursor mode.
		if(lastKey == Canvas.KEY_NUM1)
		{
			showLines = !showLines;
			lastKey = 0;
			lastAction = 0;
		}

		// Punkt-, Namen- und Zeichenmodus
		if (lastKey == Canvas.KEY_NUM5)
		{
			showStarNames = !showStarNames;
			lastKey = 0;
			lastAction = 0;
		}
		if (lastKey == Canvas.KEY_NUM6)
		{
			showLabels = !showLabels;
			lastKey = 0;
			lastAction = 0;
		}
		if ((lastKey == Canvas.KEY_NUM7) && !freeCursorMode)
		{
			redNightMode = !redNightMode;
			// Redraws the status row at once in the new colours.
			drawStatusBar(outerGraphics);
			lastKey = 0;
			lastAction = 0;
		}
		if ((lastKey == Canvas.KEY_NUM8) && !freeCursorMode)
		{
			liveClock = !liveClock;
			// Turning the live clock on or off sets roundTime, so the next live tick starts from a
			// whole quarter hour.
			roundTime = true;
			lastKey = 0;
			lastAction = 0;
		}
		// Switches between the two stored locations, copying their coordinates, name and hour
		// offset into the fields every calculation reads.
		if ((lastKey == Canvas.KEY_NUM9) && !freeCursorMode)
		{
			useAltLocation = !useAltLocation;
			if (useAltLocation)
			{
				locationName = altLocation;
				longitude = altLongitude;
				latitude = altLatitude;
				tzOffset = daylightOffset;
			}
			else
			{
				locationName = defaultLocation;
				longitude = defaultLongitude;
				latitude = defaultLatitude;
				tzOffset = standardOffset;
			}
			lastKey = 0;
			lastAction = 0;
		}
		if (lastKey == Canvas.KEY_NUM0 && !freeCursorMode)
		{
			showGrid = !showGrid;
			lastKey = 0;
			lastAction = 0;
		}
		if (lastKey == Canvas.KEY_NUM2)
		{
			// Steps the view by 90 degrees. If it is not on a multiple of 90 it first snaps to 90,
			// so 45 becomes 180, while 270 becomes 360 and wraps to 0.
			if((int)viewAngle%90 != 0) viewAngle = 90.0;
			viewAngle += 90.0;
			if (viewAngle >= 360.0)viewAngle -= 360.0;
			lastKey = 0;
			lastAction = 0;
		}
		if (lastKey == Canvas.KEY_NUM3)
		{
			// Entering free cursor mode creates the off-screen image once, at the chart size of
			// that moment, and centres the cursor; leaving clears chartDrawn.
			freeCursorMode = !freeCursorMode;
			if (freeCursorMode)
			{
				if (offscreenImage == null)
					offscreenImage = Image.createImage(screenWidth, screenHeight);
				graphics = offscreenImage.getGraphics();
				cursorX = screenWidth / 2;
				cursorY = screenHeight / 2;
			}
			else
				chartDrawn = false;
			lastKey = 0;
			lastAction = 0;
		} // if 3

		if (freeCursorMode)
		{
			// The chart is rendered into the off-screen image only while chartDrawn is false and
			// later frames reuse it, so starScreen keeps the positions of the picture the cursor
			// is matched against.
			if (!chartDrawn)
			{
				drawSkyChart(graphics);
				chartDrawn = true;
			}
		}
		else drawSkyChart(outerGraphics);

		// The frozen chart is copied to the screen first, then the pointer image is centred on the
		// cursor over it.
		if (freeCursorMode)
		{
			outerGraphics.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			outerGraphics.drawImage(pointerImage, cursorX -pointerImage.getWidth()/2,
					cursorY - pointerImage.getHeight()/2, Graphics.TOP | Graphics.LEFT);
		}
	} // handleInputAndDraw()

		// Initialisierung der Sterbilder mit ihren Verkjnuefungslinien
	private static void initConstellationLines()
	{
		// Each run lists star indices in drawing order and ends with 0. A repeated index closes a
		// loop or returns to a branch point; e.g. the run from 0 visits 37, 36, 35, 34, 33, 32, 31
		// and back to 34.
		constellationLines[0] = 37;
		constellationLines[1] = 36;
		constellationLines[2] = 35;
		constellationLines[3] = 34;
		constellationLines[4] = 33;
		constellationLines[5] = 32;
		constellationLines[6] = 31;
		constellationLines[7] = 34;
		constellationLines[8] = 0;
		constellationLines[9] = 44;
		constellationLines[10] = 45;
		constellationLines[11] = 46;
		constellationLines[12] = 47;
		constellationLines[13] = 48;
		constellationLines[14] = 0;
		constellationLines[15] = 41;
		constellationLines[16] = 19;
		constellationLines[17] = 38;
		constellationLines[18] = 39;
		constellationLines[19] = 40;
		constellationLines[20] = 17;
		constellationLines[21] = 43;
		constellationLines[22] = 41;
		constellationLines[23] = 42;
		constellationLines[24] = 40;
		constellationLines[25] = 0;
		constellationLines[26] = 14;
		constellationLines[27] = 56;
		constellationLines[28] = 59;
		constellationLines[29] = 55;
		constellationLines[30] = 58;
		constellationLines[31] = 14;
		constellationLines[32] = 57;
		constellationLines[33] = 0;
		constellationLines[34] = 50;
		constellationLines[35] = 51;
		constellationLines[36] = 52;
		constellationLines[37] = 49;
		constellationLines[38] = 50;
		constellationLines[39] = 10;
		constellationLines[40] = 0;
		constellationLines[41] = 53;
		constellationLines[42] = 23;
		constellationLines[43] = 0;
		constellationLines[44] = 29;
		constellationLines[45] = 54;
		constellationLines[46] = 0;
		constellationLines[47] = 30;
		constellationLines[48] = 71;
		constellationLines[49] = 70;
		constellationLines[50] = 0;
		constellationLines[51] = 74;
		constellationLines[52] = 73;
		constellationLines[53] = 71;
		constellationLines[54] = 72;
		constellationLines[55] = 0;
		constellationLines[56] = 68;
		constellationLines[57] = 66;
		constellationLines[58] = 67;
		constellationLines[59] = 0;
		constellationLines[60] = 22;
		constellationLines[61] = 65;
		constellationLines[62] = 66;
		constellationLines[63] = 69;
		constellationLines[64] = 0;
		constellationLines[65] = 172;
		constellationLines[66] = 173;
		constellationLines[67] = 174;
		constellationLines[68] = 175;
		constellationLines[69] = 176;
		constellationLines[70] = 0;
		constellationLines[71] = 0;
		constellationLines[72] = 0;
		constellationLines[73] = 80;
		constellationLines[74] = 76;
		constellationLines[75] = 81;
		constellationLines[76] = 27;
		constellationLines[77] = 75;
		constellationLines[78] = 78;
		constellationLines[79] = 77;
		constellationLines[80] = 79;
		constellationLines[81] = 0;
		constellationLines[82] = 18;
		constellationLines[83] = 85;
		constellationLines[84] = 0;
		constellationLines[85] = 93;
		constellationLines[86] = 89;
		constellationLines[87] = 92;
		constellationLines[88] = 90;
		constellationLines[89] = 91;
		constellationLines[90] = 93;
		constellationLines[91] = 94;
		constellationLines[92] = 95;
		constellationLines[93] = 96;
		constellationLines[94] = 0;
		constellationLines[95] = 98;
		constellationLines[96] = 97;
		constellationLines[97] = 99;
		constellationLines[98] = 101;
		constellationLines[99] = 98;
		constellationLines[100] = 100;
		constellationLines[101] = 101;
		constellationLines[102] = 0;
		constellationLines[103] = 84;
		constellationLines[104] = 83;
		constellationLines[105] = 102;
		constellationLines[106] = 82;
		constellationLines[107] = 0;
		constellationLines[108] = 103;
		constellationLines[109] = 11;
		constellationLines[110] = 104;
		constellationLines[111] = 87;
		constellationLines[112] = 106;
		constellationLines[113] = 0;
		constellationLines[114] = 104;
		constellationLines[115] = 105;
		constellationLines[116] = 0;
		constellationLines[117] = 107;
		constellationLines[118] = 108;
		constellationLines[119] = 109;
		constellationLines[120] = 110;
		constellationLines[121] = 111;
		constellationLines[122] = 112;
		constellationLines[123] = 113;
		constellationLines[124] = 26;
		constellationLines[125] = 114;
		constellationLines[126] = 115;
		constellationLines[127] = 0;
		constellationLines[128] = 114;
		constellationLines[129] = 116;
		constellationLines[130] = 0;
		constellationLines[131] = 114;
		constellationLines[132] = 117;
		constellationLines[133] = 0;
		constellationLines[134] = 25;
		constellationLines[135] = 118;
		constellationLines[136] = 119;
		constellationLines[137] = 120;
		constellationLines[138] = 121;
		constellationLines[139] = 122;
		constellationLines[140] = 0;
		constellationLines[141] = 118;
		constellationLines[142] = 123;
		constellationLines[143] = 0;
		constellationLines[144] = 119;
		constellationLines[145] = 124;
		constellationLines[146] = 125;
		constellationLines[147] = 0;
		constellationLines[148] = 126;
		constellationLines[149] = 127;
		constellationLines[150] = 128;
		constellationLines[151] = 129;
		constellationLines[152] = 130;
		constellationLines[153] = 131;
		constellationLines[154] = 132;
		constellationLines[155] = 133;
		constellationLines[156] = 134;
		constellationLines[157] = 135;
		constellationLines[158] = 0;
		constellationLines[159] = 134;
		constellationLines[160] = 136;
		constellationLines[161] = 0;
		constellationLines[162] = 127;
		constellationLines[163] = 137;
		constellationLines[164] = 138;
		constellationLines[165] = 139;
		constellationLines[166] = 140;
		constellationLines[167] = 141;
		constellationLines[168] = 142;
		constellationLines[169] = 143;
		constellationLines[170] = 144;
		constellationLines[171] = 130;
		constellationLines[172] = 0;
		constellationLines[173] = 138;
		constellationLines[174] = 145;
		constellationLines[174] = 146;
		constellationLines[175] = 147;
		constellationLines[176] = 0;
		constellationLines[177] = 148;
		constellationLines[178] = 149;
		constellationLines[179] = 150;
		constellationLines[180] = 151;
		constellationLines[181] = 0;
		constellationLines[182] = 152;
		constellationLines[183] = 153;
		constellationLines[184] = 154;
		constellationLines[185] = 155;
		constellationLines[186] = 156;
		constellationLines[187] = 157;
		constellationLines[188] = 158;
		constellationLines[189] = 159;
		constellationLines[190] = 160;
		constellationLines[191] = 161;
		constellationLines[192] = 0;
		constellationLines[193] = 162;
		constellationLines[194] = 24;
		constellationLines[195] = 163;
		constellationLines[196] = 0;
		constellationLines[197] = 16;
		constellationLines[198] = 60;
		constellationLines[199] = 63;
		constellationLines[200] = 162;
		constellationLines[201] = 64;
		constellationLines[202] = 62;
		constellationLines[203] = 61;
		constellationLines[204] = 16;
		constellationLines[205] = 0;
		constellationLines[206] = 164;
		constellationLines[207] = 165;
		constellationLines[208] = 82;
		constellationLines[209] = 166;
		constellationLines[210] = 164;
		constellationLines[211] = 167;
		constellationLines[212] = 168;
		constellationLines[213] = 169;
		constellationLines[214] = 170;
		constellationLines[215] = 0;
		constellationLines[216] = 165;
		constellationLines[217] = 171;
		constellationLines[218] = 0;
		constellationLines[219] = 175;
		constellationLines[220] = 177;
		constellationLines[221] = 0;
		constellationLines[222] = 178;
		constellationLines[223] = 179;
		constellationLines[224] = 180;
		constellationLines[225] = 181;
		constellationLines[226] = 182;
		constellationLines[227] = 183;
		constellationLines[228] = 0;
		constellationLines[229] = 184;
		constellationLines[230] = 185;
		constellationLines[231] = 186;
		constellationLines[232] = 187;
		constellationLines[233] = 188;
		constellationLines[234] = 189;
		constellationLines[235] = 0;
		constellationLines[236] = 190;
		constellationLines[237] = 191;
		constellationLines[238] = 192;
		constellationLines[239] = 193;
		constellationLines[240] = 194;
		constellationLines[241] = 195;
		constellationLines[242] = 196;
		constellationLines[243] = 197;
		constellationLines[244] = 0;
		constellationLines[245] = 186;
		constellationLines[246] = 194;
		constellationLines[247] = 0;
		constellationLines[248] = 187;
		constellationLines[249] = 195;
		constellationLines[250] = 0;
		constellationLines[251] = 206;
		constellationLines[252] = 207;
		constellationLines[253] = 208;
		constellationLines[254] = 209;
		constellationLines[255] = 210;
		constellationLines[256] = 211;
		constellationLines[257] = 206;
		constellationLines[258] = 212;
		constellationLines[259] = 0;
		constellationLines[260] = 213;
		constellationLines[261] = 214;
		constellationLines[262] = 215;
		constellationLines[263] = 216;
		constellationLines[264] = 213;
		constellationLines[265] = 0;
		constellationLines[266] = 218;
		constellationLines[267] = 220;
		constellationLines[268] = 221;
		constellationLines[269] = 219;
		constellationLines[270] = 0;
		constellationLines[271] = 233;
		constellationLines[272] = 230;
		constellationLines[273] = 231;
		constellationLines[274] = 232;
		constellationLines[275] = 233;
		constellationLines[276] = 234;
		constellationLines[277] = 235;
		constellationLines[278] = 236;
		constellationLines[279] = 237;
		constellationLines[280] = 238;
		constellationLines[281] = 239;
		constellationLines[282] = 240;
		constellationLines[283] = 241;
		constellationLines[284] = 242;
		constellationLines[285] = 243;
		constellationLines[286] = 0;
		constellationLines[287] = 244;
		constellationLines[288] = 245;
		constellationLines[289] = 246;
		constellationLines[290] = 247;
		constellationLines[291] = 248;
		constellationLines[292] = 249;
		constellationLines[293] = 250;
		constellationLines[294] = 251;
		constellationLines[295] = 252;
		constellationLines[296] = 253;
		constellationLines[297] = 245;
		constellationLines[298] = 0;
		constellationLines[299] = 254;
		constellationLines[300] = 255;
		constellationLines[301] = 256;
		constellationLines[302] = 0;
		constellationLines[303] = 257;
		constellationLines[304] = 258;
		constellationLines[305] = 259;
		constellationLines[306] = 260;
		constellationLines[307] = 0;
		constellationLines[308] = 258;
		constellationLines[309] = 261;
		constellationLines[310] = 0;
		constellationLines[311] = 262;
		constellationLines[312] = 263;
		constellationLines[313] = 264;
		constellationLines[314] = 265;
		constellationLines[315] = 266;
		constellationLines[316] = 267;
		constellationLines[317] = 268;
		constellationLines[318] = 269;
		constellationLines[319] = 270;
		constellationLines[320] = 271;
		constellationLines[321] = 272;
		constellationLines[322] = 273;
		constellationLines[323] = 0;
		// These runs use indices past the first few hundred entries, so they depend on the
		// catalogue order in the data file.
		constellationLines[324] = 13;
		constellationLines[325] = 1736;
		constellationLines[326] = 1662;
		constellationLines[327] = 1580;
		constellationLines[328] = 1625;
		constellationLines[329] = 1542;
		constellationLines[330] = 1499;
		constellationLines[331] = 1580;
		constellationLines[332] = 0;
		constellationLines[333] = 1447;
		constellationLines[334] = 2099;
		constellationLines[335] = 2016;
		constellationLines[336] = 0;
	} // initConstellatioLines()

	// hier werden die Sterndaten eingelesen
	private void loadStarData()
	{
		// Reads 2201 records of four lines each (name, magnitude, right ascension, declination)
		// from the data resource, in stars index order.
		StringBuffer inp = new StringBuffer();
		int i1 = 0;
		try
		{
			InputStream inputStream = getClass().getResourceAsStream("/astrodaten.txt");
			for (int i = 0; i < 2201; i++)
			{
				// A line ends at byte 10 (line feed); each byte becomes one char with no character
				// decoding.
				while ((i1 = inputStream.read()) != 10)
					inp.append((char) i1);
				stars[i].name = inp.toString();
				inp.delete(0, inp.length());
				while ((i1 = inputStream.read()) != 10)
					inp.append((char) i1);
				// A line that Double.valueOf cannot parse throws; the catch below then ends
				// loading, and the remaining entries keep their defaults.
				stars[i].magnitude = Double.valueOf(inp.toString());
				inp.delete(0, inp.length());
				while ((i1 = inputStream.read()) != 10)
					inp.append((char) i1);
				stars[i].rightAscension = Double.valueOf(inp.toString());
				inp.delete(0, inp.length());
				while ((i1 = inputStream.read()) != 10)
					inp.append((char) i1);
				stars[i].declination = Double.valueOf(inp.toString());
				inp.delete(0, inp.length());
			} // for
			inputStream.close();
		}
		catch (Exception e)
		{
			// Errors are only printed, so the chart still works with whatever records were read.
			System.out.println("***astrodaten= "+e);
		}
	} // loadStarData()
	//-----------------------------------------------------------

	// Sonnensystem
	private static void drawSolarSystem(Graphics screen)
	{
		// Draws nine equally spaced circular orbits around a central disc and places planet 1 to 9
		// on orbit 1 to 9 at the angle taken from the first component of PlanetTable.position.
		// Only the direction is used, not the distance.
		Planet p;
		int sun_and_orbit_radius = 0;
		// The orbit spacing is one twentieth of the shorter side; a 240x320 chart gives 12 pixels,
		// orbits of radius 12 to 108 and planet discs 6 pixels across.
		if (screenWidth > screenHeight) sun_and_orbit_radius = screenHeight/20;
		else sun_and_orbit_radius = screenWidth/20;
		int planet_radius = sun_and_orbit_radius/2;
		// The offset in hours is divided by 24 and taken off the Julian date before it is turned
		// into the time value for PlanetTable.
		double t = SunCalculator.julianCenturies(SunCalculator.julianDate(clock) - tzOffset/24.0);
		screen.setColor(0,0,0);
		screen.fillRect(0,0,screenWidth, screenHeight);
		screen.setColor(100, 100, 100);
		for(int i = 1; i<= 9; i++)
		{	screen.drawArc(screenWidth / 2 - i * sun_and_orbit_radius, screenHeight / 2 - i * sun_and_orbit_radius, i * 2 * sun_and_orbit_radius,
			i * 2 * sun_and_orbit_radius, 0, 360);
		}
		screen.setColor(255,255,0);
		screen.fillArc(screenWidth / 2 - sun_and_orbit_radius / 2, screenHeight / 2 - sun_and_orbit_radius / 2, sun_and_orbit_radius,
				sun_and_orbit_radius, 0, 360);
		// Moves the origin to the centre minus half a planet disc, so each fillArc's top-left
		// corner puts the disc's centre on the orbit point.
		screen.translate(screenWidth / 2 - planet_radius / 2, screenHeight / 2 - planet_radius / 2);
		p = PlanetTable.position(1, t);
		// The angle is negated because screen y grows downwards, so increasing angles run
		// counterclockwise on screen.
		double a = -p.component(0);
		screen.setColor(255,150,0);
		screen.fillArc((int) (sun_and_orbit_radius * Math.cos(a)), (int) (sun_and_orbit_radius * Math.sin(a)),
				planet_radius, planet_radius, 0, 360);
		p = PlanetTable.position(2, t);
		a = -p.component(0);
		screen.setColor(255,0,255);
		screen.fillArc((int) (2 * sun_and_orbit_radius * Math.cos(a)), (int) (2 * sun_and_orbit_radius * Math.sin(a)),
				planet_radius, planet_radius, 0, 360);
		p = PlanetTable.position(3, t);
		a = -p.component(0);
		screen.setColor(76,181,232);
		screen.fillArc((int) (3 * sun_and_orbit_radius * Math.cos(a)), (int) (3 * sun_and_orbit_radius * Math.sin(a)),
				planet_radius, planet_radius, 0, 360);
		p = PlanetTable.position(4, t);
		a = -p.component(0);
		screen.setColor(255,0,0);
		screen.fillArc((int) (4 * sun_and_orbit_radius * Math.cos(a)), (int) (4 * sun_and_orbit_radius * Math.sin(a)),
				planet_radius, planet_radius, 0, 360);
		p = PlanetTable.position(5, t);
		a = -p.component(0);
		screen.setColor(0,255,0);
		screen.fillArc((int) (5 * sun_and_orbit_radius * Math.cos(a)), (int) (5 * sun_and_orbit_radius * Math.sin(a)),
				planet_radius, planet_radius, 0, 360);
		p = PlanetTable.position(6, t);
		a = -p.component(0);
		screen.setColor(180,80,0);
		screen.fillArc((int) (6 * sun_and_orbit_radius * Math.cos(a)), (int) (6 * sun_and_orbit_radius * Math.sin(a)),
				planet_radius, planet_radius, 0, 360);
		p = PlanetTable.position(7, t);
		a = -p.component(0);
		screen.setColor(178,0,75);
		screen.fillArc((int) (7 * sun_and_orbit_radius * Math.cos(a)), (int) (7 * sun_and_orbit_radius * Math.sin(a)),
				planet_radius, planet_radius, 0, 360);
		p = PlanetTable.position(8, t);
		a = -p.component(0);
		screen.setColor(0,135,64);
		screen.fillArc((int) (8 * sun_and_orbit_radius * Math.cos(a)), (int) (8 * sun_and_orbit_radius * Math.sin(a)),
				planet_radius, planet_radius, 0, 360);
		p = PlanetTable.position(9, t);
		a = -p.component(0);
		screen.setColor(120,120,120);
		screen.fillArc((int) (9 * sun_and_orbit_radius * Math.cos(a)), (int) (9 * sun_and_orbit_radius * Math.sin(a)),
				planet_radius, planet_radius, 0, 360);
	}

	//-----------------------------------------------------------
} // class Astrophone
