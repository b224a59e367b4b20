/*
 * Runs the phone application. On the first start it builds a star-map canvas and forms for sun,
 * moon, planets, time, tides, calendar, setup and help, and links them through one implicit
 * options list. It also loads saved settings from RecordStorage into the shared static fields of
 * Astrophone. The canvas and the forms return to the options list through their commands. Choosing
 * a list entry first recomputes that form's texts with a Do*Form method and then shows it. Every
 * computation reads Astrophone.clock, the active longitude and latitude, and the zone plus
 * summer-time offsets, so changes made in setup or the calendar appear the next time a form is
 * opened.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet's state is almost entirely static. Items, forms and commands are created when the
 * class loads, and startApp wires them together once. The items are public static, so code
 * elsewhere can set their text. The Do*Form methods here fill the sun, moon, planet and time items
 * from Astrophone.clock each time their form is opened.
 */
public class astrophoneMidlet extends MIDlet {
	
	/**
	 * String item zum Setzen von Text für die Anzeige von Merkur, Venus, Mars, Jupiter,
	 * Saturn, Uranus, Neptun und Pluto
	 */	
	public static StringItem mercury = new StringItem("Merkur",null);
	public static StringItem venus = new StringItem("Venus",null);
	public static StringItem mars = new StringItem("Mars",null);
	public static StringItem jupiter = new StringItem("Jupiter",null);
	public static StringItem saturn = new StringItem("Saturn",null);
	public static StringItem uranus = new StringItem("Uranus",null);
	public static StringItem neptune = new StringItem("Neptun",null);
	public static StringItem pluto = new StringItem("Pluto",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der horizontalen Koordinaten der Sonne
	 */
	public static StringItem horizCoords = new StringItem("Horz. Koordinaten:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der Sonnenaufgangsinformationen
	 */
	public static StringItem sunrise = new StringItem("Aufgang:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der Sonnenuntergangsinformationen
	 */
	public static StringItem sunset = new StringItem("Untergang:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der Tageslänge
	 */
	public static StringItem dayLength = new StringItem("Dauer:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der Tageslängenänderung
	 */
	public static StringItem dayLengthDiff = new StringItem("Differenz:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der Morgendämmerung
	 */
	public static StringItem dawn = new StringItem("Morgendämmerung:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der Abenddämmerung
	 */
	public static StringItem dusk = new StringItem("Abenddämmerung:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der äquatorialen Koordinaten der Sonne
	 */
	public static StringItem equatorialCoords = new StringItem("Äqu. Koordinaten:",null);
	
	/**
	 * String item zum Setzen von Text für die Anzeige der Zeitgleichung
	 */
	public static StringItem equationOfTime = new StringItem("Zeitgleichung:",null);
	/**
     * String item zum Setzen von Text für die Anzeige des
     * julianischen Datums
     */
	public static StringItem julianDate = new StringItem("Jul. Datum:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige von Ostern
	 */
	public static StringItem easterSunday = new StringItem("Ostersonntag:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der
	 * koordinierten Weltzeit (UTC)
	 */
	public static StringItem utcTime = new StringItem("UTC:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der
	 * örtlichen Sternzeit (LST)
	 */
	public static StringItem siderealTime = new StringItem("Örtl. Sternzeit:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der Mondphase
	 */
	public static StringItem moonPhase = new StringItem("Phase:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der horizontalen Koordinaten des Mondes
	 */
	public static StringItem moonHorizCoords = new StringItem("Horz. Koordinaten:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der Mondaufgangsinformationen
	 */
	public static StringItem moonRise = new StringItem("Aufgang:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der Monduntergangsinformationen
	 */
	public static StringItem moonSet = new StringItem("Untergang:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der Kulmination des Mondes
	 */
	public static StringItem culmination = new StringItem("Kulmination:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige des Mondalters (Tage)
	 */
	public static StringItem moonAge = new StringItem("Mondalter:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige der äquatorialen Koordinaten des Mondes
	 */
	public static StringItem moonEquatorialCoords = new StringItem("Äqu. Koordinaten:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige des ersten Mondviertels im aktuellen Monat
	 */
	public static StringItem firstQuarterCurrent = new StringItem("Erstes Viertel:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige des letzten Mondviertels im aktuellen Monat
	 */
	public static StringItem lastQuarterCurrent = new StringItem("Letztes Viertel:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige des ersten Mondviertels im Folgemonat
	 */
	public static StringItem firstQuarterNext = new StringItem("Erstes Viertel:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige des letzten Mondviertels im Folgemonat
	 */
	public static StringItem lastQuarterNext = new StringItem("Letztes Viertel:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige des Vollmondes im aktuellen Monat
	 */
	public static StringItem fullMoonCurrent = new StringItem("Vollmond:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige des Vollmondes im Folgemonat
	 */
	public static StringItem fullMoonNext = new StringItem("Vollmond:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige des Neumondes im aktuellen Monat
	 */
	public static StringItem newMoonCurrent = new StringItem("Neumond:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige des Neumondes im Folgemonat
	 */
	public static StringItem newMoonNext = new StringItem("Neumond:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige des ersten Hochwassers
	 */
	public static StringItem highTide = new StringItem("Hochwasser:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige des ersten Niedrigwassers
	 */
	public static StringItem lowTide = new StringItem("Niedrigwasser:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige des zweiten Hochwassers
	 */
	public static StringItem highTideSecond = new StringItem("Hochwasser:",null);
	/**
	 * String item zum Setzen von Text für die Anzeige des zweiten Niedrigwassers
	 */
	public static StringItem lowTideSecond = new StringItem("Niedrigwasser:",null);
	/**
	 * String Item zum Speichern der Setup-Einstellungen 
	 */
	public static StringItem saveButton = new StringItem(null,"Speichern",Item.BUTTON);
	/**
	 * String Item zum Setzen der aktuellen Zeit 
	 */
	public static StringItem currentTimeButton = new StringItem(null,"Aktuelle Zeit",Item.BUTTON);
	/**
	 * String item zum festlegen des Zeit/Datums 
	 */	
	public static StringItem applyButton = new StringItem(null,"Uebernehmen",Item.BUTTON);
	/**
	 * String Item zum Speichern der Gezeitenwahl 
	 */
	public static StringItem saveLocationButton = new StringItem(null,"Land/Ort speichern",Item.BUTTON);
	/**
	 * Textfeld zur Eingabe der Prioritätsort-Daten 
	 */	
	public static TextField placeName1 = new TextField("Name Ort(1)",null,3,TextField.ANY);
	/**
	 * Textfeld zur Eingabe der Prioritätsort-Daten 
	 */	
	public static TextField longitude1 = new TextField("Geograph. Länge(1):",null,20,TextField.DECIMAL);
	/**
	 * Textfeld zur Eingabe der Prioritätsort-Daten 
	 */	
	public static TextField latitude1 = new TextField("Geograph. Breite(1):",null,20,TextField.DECIMAL);
	/**
	 * Textfeld zur Eingabe der Prioritätsort-Daten 
	 */	
	public static TextField timezone1 = new TextField("Zeitzone(1):",null,20,TextField.NUMERIC);
	/**
	 * Textfeld zur Eingabe der Sekundärort-Daten 
	 */	
	public static TextField placeName2 = new TextField("Name Ort(2)",null,3,TextField.ANY);
	/**
	 * Textfeld zur Eingabe der Sekundärort-Daten 
	 */	
	public static TextField longitude2 = new TextField("Geograph. Länge(2):",null,20,TextField.DECIMAL);
	/**
	 * Textfeld zur Eingabe der Sekundärort-Daten 
	 */	
	public static TextField latitude2 = new TextField("Geograph. Breite(2):",null,20,TextField.DECIMAL);
	/**
	 * Textfeld zur Eingabe der Sekundärort-Daten 
	 */	
	public static TextField timezone2 = new TextField("Zeitzone(2):",null,20,TextField.NUMERIC);
	/**
	 * Textfeld zur Eingabe der Sommerzeit-Daten 
	 */	
	public static TextField summerTimeField = new TextField("Sommerzeit ja=1, nein=0:",null,20,TextField.NUMERIC);
	/**
	 * Textfeld zur Eingabe des Anzeigefaktors für die Breite 
	 */	
	public static TextField displayFactorLatitude = new TextField("Displ. Factor Breite:",null,20,TextField.DECIMAL);
	/**
	 * Textfeld zur Eingabe des Anzeigefaktors für die Höhe 
	 */	
	public static TextField displayFactorHeight = new TextField("Displ. Factor Höhe:",null,20,TextField.DECIMAL);
	/**
	 * Textfeld zur Eingabe der Fullscreen-Daten 
	 */	
	public static TextField fullScreenField = new TextField("FullScreen ja=1, nein=0:",null,20,TextField.NUMERIC);
	
	/**
	 * Set by the first startApp call. It also serves as the guard that keeps the one-time build
	 * from running twice, so getDisplay returns null until then.
	 */
	private static Display display = null;
	
	/**
	 * <code>Form</code> zum Anzeigen von Setup Informationen
	 */
	private static Form setupForm = new Form("Setup");
	/**
	 * <code>Form</code> zum Anzeigen von Mondinformationen
	 */
	private static Form moonForm = new Form("Der Mond");
	/**
	 * <code>Form</code> zum Anzeigen von Sonneninformationen
	 */
	private static Form sunForm = new Form("Die Sonne");
	/**
	 * <code>Form</code> zum Anzeigen von Planeteninformationen
	 */
	private static Form planetForm = new Form("Die Planeten");
	/**
	 * <code>Form</code> zum Anzeigen von Hilfeinformationen
	 */
	private static Form helpForm = new Form("Hilfe");
	/**
	 * <code>Form</code> zum Anzeigen von Kalenderinformationen
	 */
	private static Form calendarForm = new Form("Kalender");
	/**
	 * <code>Form</code> zum Anzeigen von Zeitinformationen
	 */
	private static Form timeForm = new Form("Zeit");
	/**
	 * <code>Form</code> zum Anzeigen von Gezeiteninformationen
	 */
	private static Form tideForm = new Form("Gezeiten");
	/**
	 * <code>DateField</code> zum Anzeigen der akt. Zeit
	 */
	private static DateField dateField = new DateField("Zeit/Datum",DateField.DATE_TIME);
	
    
    /**
     * Hauptcanvas der Applikation. Zeigt eine
     * Sternenkarte an.
     */
    private static Astrophone canvas = new Astrophone();
	
	/**
	 * <code>Command</code> objekte für Canvas, Formulare und Menü.
	 */
	private static final Command cancelCommand = new Command("Abbruch", Command.CANCEL, 0);
	/**
	 * The listeners compare the command they receive with these constants by identity. A new
	 * Command with the same label and type would therefore not match.
	 */
	private static final Command menuCommand = new Command("Menü", Command.SCREEN, 0);
	private static final Command okCommand = new Command("OK", Command.OK, 0);
	private static final Command exitCommand = new Command("Ende", Command.EXIT, 0);
	/**
	 * Item command added to both choice groups. Their item listeners react to any command and
	 * never check its label.
	 */
	private static final Command selectCommand = new Command("OK", Command.ITEM, 0);
	
	/**
	 * Popup of the country names from RegionList. Choosing a country rebuilds cityChoice.
	 */
	private static ChoiceGroup countryChoice;
	/**
	 * Holds only the places whose region code matches the selected country, or every place for
	 * country 0. Its indices are positions in that filtered list, not RegionList indices.
	 */
	private static ChoiceGroup cityChoice;
	
	/**
	 * Created in startApp from menuItems and null until then.
	 */
	private static List optionsList;
	/**
	 * The order is tied to the index tests in the options listener: entry 0 opens the star map and
	 * entry 11 ends the app. Inserting or moving an entry means renumbering those tests.
	 */
	public String[] menuItems = {"Sterne","Mond","Mondphase","Sonne","Planeten","Sonnensystem","Zeit","Gezeiten","Kalender","Setup","Hilfe","Ende"};
	/**
	 * Only feeds the ChoiceGroup constructor. The list is emptied with deleteAll before any real
	 * place is added.
	 */
	public String[] cityItems = {""};
	
	/**
	 * Position in cityChoice of the place currently picked. The city and country listeners keep it
	 * in step.
	 */
	private static int cityIndex=0;
	/**
	 * Position in countryChoice of the country currently picked. It is also the region code the
	 * place filter compares against.
	 */
	private static int countryIndex=0;
	/**
	 * Saved place position, used when no m_iOrt record exists. startApp replaces it from storage
	 * and the save button replaces it from the current selection.
	 */
	private static int savedCityIndex=4;
	/**
	 * Saved country position, used when no m_iLand record exists. It is replaced the same way as
	 * savedCityIndex.
	 */
	private static int savedCountryIndex=8;
	/**
	 * RegionList index of the picked place, found by looking up its displayed name. MoonCalc uses
	 * it to decide whether tide data exists.
	 */
	private static int selectedCityCode=0;	

	/**
	 * Single source of country names, place names and place region codes for both choice groups.
	 */
	private static RegionList countries = new RegionList();
	/**
	 * Shared tide calculator. calculateHighLow fills its four text fields, and the code copies
	 * them into the tide items right after.
	 */
	private static MoonCalc moonCalc = new MoonCalc();

    /**
     * Builds the UI on the first call only, then always shows the canvas and runs TestVersion.
     * MIDP may call startApp again after pauseApp. Without the display guard every form would get
     * its items appended a second time, and an item already placed in a form cannot be appended
     * again.
     */
    public void startApp() {
    	if (display == null) {
    		// In an IMPLICIT list, selecting an entry sends the list's select command. The
    		// listener below treats it like any command other than exit and reads the selected
    		// index.
    		optionsList = new List("Optionen",List.IMPLICIT,menuItems,null);
    		display = Display.getDisplay(this);
    		// Items appear on screen in the order they are appended. DoSonneForm only sets their
    		// text and never re-appends them.
    		sunForm.append(horizCoords);
    		sunForm.append(equatorialCoords);
    		sunForm.append(sunrise);
    		sunForm.append(sunset);
    		sunForm.append(dayLength);
    		sunForm.append(dayLengthDiff);
    		sunForm.append(dawn);
    		sunForm.append(dusk);
    		sunForm.addCommand(menuCommand);
            // The sun, planet, moon, calendar, help, time and tide forms and the canvas all get
            // this same listener. It handles only menuCommand, which returns to the options list.
            sunForm.setCommandListener(new CommandListener() {
            	public final void commandAction(Command c, Displayable displayable) {
                    if (c == menuCommand) {
                        getDisplay().setCurrent(getOptionsList());
                    }
                }
            });
    		planetForm.append(mercury);
    		planetForm.append(venus);
    		planetForm.append(mars);
    		planetForm.append(jupiter);
    		planetForm.append(saturn);
    		planetForm.append(uranus);
    		planetForm.append(neptune);
    		planetForm.append(pluto);
    		planetForm.addCommand(menuCommand);
            planetForm.setCommandListener(new CommandListener() {
            	public final void commandAction(Command c, Displayable displayable) {
                    if (c == menuCommand) {
                        getDisplay().setCurrent(getOptionsList());
                    }
                }
            });
    		// The current month's four phases come first and the next month's follow, each group
    		// ordered new moon, first quarter, full moon, last quarter.
    		moonForm.append(moonPhase);
    		moonForm.append(moonHorizCoords);
    		moonForm.append(moonEquatorialCoords);
    		moonForm.append(moonRise);
    		moonForm.append(moonSet);
    		moonForm.append(culmination);
    		moonForm.append(moonAge);
    		moonForm.append(newMoonCurrent);
    		moonForm.append(firstQuarterCurrent);
    		moonForm.append(fullMoonCurrent);
    		moonForm.append(lastQuarterCurrent);
    		moonForm.append(newMoonNext);
    		moonForm.append(firstQuarterNext);
    		moonForm.append(fullMoonNext);
    		moonForm.append(lastQuarterNext);
    		moonForm.addCommand(menuCommand);
            moonForm.setCommandListener(new CommandListener() {
            	public final void commandAction(Command c, Displayable displayable) {
                    if (c == menuCommand) {
                        getDisplay().setCurrent(getOptionsList());
                    }
                }
            });
    		// Each TextField edits one Astrophone setting. The save and OK handlers parse them in
    		// this same order.
    		setupForm.append(placeName1);
    		setupForm.append(longitude1);
    		setupForm.append(latitude1);
    		setupForm.append(timezone1);
    		setupForm.append(placeName2);
    		setupForm.append(longitude2);
    		setupForm.append(latitude2);
    		setupForm.append(timezone2);
    		setupForm.append(summerTimeField);
    		setupForm.append(displayFactorLatitude);
    		setupForm.append(displayFactorHeight);
    		setupForm.append(fullScreenField);
    		setupForm.append(saveButton);
    		// Default command of the button. Its label is what the item listener tests, so this
    		// label and the string passed to equals must stay identical or the button does
    		// nothing.
    		saveButton.setDefaultCommand(new Command("Speichern", Command.ITEM, 1));
    		saveButton.setItemCommandListener(new ItemCommandListener () {
            	public final void commandAction(Command c, Item item) {
                    if (c.getLabel().equals("Speichern")) {
                		// Integer.valueOf and Double.valueOf throw NumberFormatException for empty
                		// or non-numeric text. The fields after the failing one are then not
                		// applied, the active location and the screen stay as they were, and
                		// nothing is written to storage.
                		Astrophone.defaultLocation = placeName1.getString();
                		Astrophone.defaultLongitude = Double.valueOf(longitude1.getString()).doubleValue();
                		Astrophone.defaultLatitude = Double.valueOf(latitude1.getString()).doubleValue();
                		// Zone offsets are whole hours. The first becomes standardOffset and the
                		// second daylightOffset, and whichever location is active supplies
                		// tzOffset.
                		Astrophone.standardOffset = Integer.valueOf(timezone1.getString()).intValue();
                		Astrophone.altLocation = placeName2.getString();
                		Astrophone.altLongitude = Double.valueOf(longitude2.getString()).doubleValue();
                		Astrophone.altLatitude = Double.valueOf(latitude2.getString()).doubleValue();
                		Astrophone.daylightOffset = Integer.valueOf(timezone2.getString()).intValue();
                		// The summer-time value is added to the zone offset in every calculation,
                		// so 1 means one extra hour.
                		Astrophone.dstOffset = Integer.valueOf(summerTimeField.getString()).intValue();
                		Astrophone.widthScale = Double.valueOf(displayFactorLatitude.getString()).doubleValue();
                		Astrophone.heightScale = Double.valueOf(displayFactorHeight.getString()).doubleValue();
                		Astrophone.fullScreenMode = Integer.valueOf(fullScreenField.getString()).intValue();
                    	// Every field is stored as its raw text, once all of them have parsed.
                    	RecordStorage.writeString("strNameOrt(1)",placeName1.getString());
                		RecordStorage.writeString("dGeoLaenge(1)",longitude1.getString());
                		RecordStorage.writeString("dGeoBreite(1)",latitude1.getString());
                		RecordStorage.writeString("iZeitzone(1)",timezone1.getString());
                		RecordStorage.writeString("strNameOrt(2)",placeName2.getString());
                		RecordStorage.writeString("dGeoLaenge(2)",longitude2.getString());
                		RecordStorage.writeString("dGeoBreite(2)",latitude2.getString());
                		RecordStorage.writeString("iZeitzone(2)",timezone2.getString());
                		RecordStorage.writeString("iSommerzeit",summerTimeField.getString());
                		RecordStorage.writeString("dFactorBreite",displayFactorLatitude.getString());
                		RecordStorage.writeString("dFactorHoehe",displayFactorHeight.getString());
                		RecordStorage.writeString("iFullscreen",fullScreenField.getString());
                		// useAltLocation decides which of the two locations becomes the active one
                		// read by every calculation. Name, longitude, latitude and zone offset are
                		// copied together so they always describe the same place.
                		if (Astrophone.useAltLocation) {
                    		Astrophone.locationName = Astrophone.altLocation;
                    		Astrophone.longitude = Astrophone.altLongitude;
                    		Astrophone.latitude = Astrophone.altLatitude;
                    		Astrophone.tzOffset = Astrophone.daylightOffset;                    			
                		} else {
                    		Astrophone.locationName = Astrophone.defaultLocation;
                    		Astrophone.longitude = Astrophone.defaultLongitude;
                    		Astrophone.latitude = Astrophone.defaultLatitude;
                    		Astrophone.tzOffset = Astrophone.standardOffset;                    			
                		}
                        getDisplay().setCurrent(getOptionsList());
                    }
                }
            });
    		// OK parses the fields and chooses the location exactly as the save button does, but
    		// writes no records, so the values last only for this session. Cancel just returns to
    		// the menu and leaves the edited text in the fields, where a later OK or save picks it
    		// up.
    		setupForm.addCommand(okCommand);
    		setupForm.addCommand(cancelCommand);
            setupForm.setCommandListener(new CommandListener() {
            	public final void commandAction(Command c, Displayable displayable) {
                    if (c == okCommand) {
                		// A field that fails to parse throws here just as in the save handler: the
                		// fields before it are already applied and the menu is not shown.
                		Astrophone.defaultLocation = placeName1.getString();
                		Astrophone.defaultLongitude = Double.valueOf(longitude1.getString()).doubleValue();
                		Astrophone.defaultLatitude = Double.valueOf(latitude1.getString()).doubleValue();
                		Astrophone.standardOffset = Integer.valueOf(timezone1.getString()).intValue();
                		Astrophone.altLocation = placeName2.getString();
                		Astrophone.altLongitude = Double.valueOf(longitude2.getString()).doubleValue();
                		Astrophone.altLatitude = Double.valueOf(latitude2.getString()).doubleValue();
                		Astrophone.daylightOffset = Integer.valueOf(timezone2.getString()).intValue();
                		Astrophone.dstOffset = Integer.valueOf(summerTimeField.getString()).intValue();
                		Astrophone.widthScale = Double.valueOf(displayFactorLatitude.getString()).doubleValue();
                		Astrophone.heightScale = Double.valueOf(displayFactorHeight.getString()).doubleValue();
                		Astrophone.fullScreenMode = Integer.valueOf(fullScreenField.getString()).intValue();
                		if (Astrophone.useAltLocation) {
                    		Astrophone.locationName = Astrophone.altLocation;
                    		Astrophone.longitude = Astrophone.altLongitude;
                    		Astrophone.latitude = Astrophone.altLatitude;
                    		Astrophone.tzOffset = Astrophone.daylightOffset;                    			
                		} else {
                    		Astrophone.locationName = Astrophone.defaultLocation;
                    		Astrophone.longitude = Astrophone.defaultLongitude;
                    		Astrophone.latitude = Astrophone.defaultLatitude;
                    		Astrophone.tzOffset = Astrophone.standardOffset;                    			
                		}
                        getDisplay().setCurrent(getOptionsList());
                    } 
                    if (c == cancelCommand) {
                        getDisplay().setCurrent(getOptionsList());
                    }
                }

            });
    		// The picker starts at the launch time. Only the current-time button resets it.
    		dateField.setDate(new Date());
    		calendarForm.append(dateField);
    		calendarForm.append(applyButton);
    		// The same label coupling as the save button applies: the listener checks for this
    		// exact text.
    		applyButton.setDefaultCommand(new Command("Uebernehmen", Command.ITEM, 1));
    		applyButton.setItemCommandListener(new ItemCommandListener () {
            	public final void commandAction(Command c, Item item) {
                    if (c.getLabel().equals("Uebernehmen")) {
                		// Copies the picked date and time into the shared clock that every
                		// calculation reads, sets the paused flag and requests a star
                		// recalculation.
                		Astrophone.clock.setTime(getDateField().getDate());
                		Astrophone.paused = true;
                		Astrophone.recalcStars = true;
                    	getDisplay().setCurrent(getOptionsList());
                    }
                }
            });
    		calendarForm.append(currentTimeButton);
    		currentTimeButton.setDefaultCommand(new Command("Aktuelle Zeit", Command.ITEM, 1));
    		currentTimeButton.setItemCommandListener(new ItemCommandListener () {
            	public final void commandAction(Command c, Item item) {
                    if (c.getLabel().equals("Aktuelle Zeit")) {
                		// Reverses the apply button. It clears paused, resets the picker to now,
                		// and replaces the shared clock with a fresh Calendar for the current
                		// time.
                		Astrophone.paused = false;
            			getDateField().setDate(new Date());
                		Astrophone.clock = Calendar.getInstance();
                    	getDisplay().setCurrent(getOptionsList());
                    }
                }
            });
    		calendarForm.addCommand(menuCommand);
            calendarForm.setCommandListener(new CommandListener() {
            	public final void commandAction(Command c, Displayable displayable) {
                    if (c == menuCommand) {
                        getDisplay().setCurrent(getOptionsList());
                    }
                }
            });
    		helpForm.addCommand(menuCommand);
            helpForm.setCommandListener(new CommandListener() {
            	public final void commandAction(Command c, Displayable displayable) {
                    if (c == menuCommand) {
                        getDisplay().setCurrent(getOptionsList());
                    }
                }
            });
    		timeForm.append(equationOfTime);
    		timeForm.append(siderealTime);
    		timeForm.append(julianDate);
    		timeForm.append(utcTime);
    		timeForm.append(easterSunday);
    		timeForm.addCommand(menuCommand);
            timeForm.setCommandListener(new CommandListener() {
            	public final void commandAction(Command c, Displayable displayable) {
                    if (c == menuCommand) {
                        getDisplay().setCurrent(getOptionsList());
                    }
                }
            });
            // Restores the saved tide country and place positions before the choice groups are
            // built, so the selection below uses them. Without records the field defaults remain.
            if (RecordStorage.hasRecord("m_iOrt")) {
        		savedCityIndex = RecordStorage.readInt("m_iOrt");
            }
            if (RecordStorage.hasRecord("m_iLand")) {
        		savedCountryIndex = RecordStorage.readInt("m_iLand");    		
            }
            cityChoice = new ChoiceGroup("Ort",ChoiceGroup.POPUP,cityItems,null);
            // The country names come straight from RegionList, so a countryChoice index is the
            // value compared with regionCode in the place filter.
            countryChoice = new ChoiceGroup("Land",ChoiceGroup.POPUP,countries.regionNames,null);
            countryChoice.addCommand(selectCommand);
    		countryChoice.setSelectedIndex(savedCountryIndex,true);
    		cityChoice.deleteAll();
    		// Land 0 zeigt alle Orte
    		for (int i=0;i<200;i++) {
    			// Scans RegionList entries 0 to 199 and keeps those whose region code equals the
    			// country index. For example, with country 8 only entries with regionCode 8 are
    			// appended, in RegionList order. With country 0 all 200 names are appended.
    			if ((countries.regionCode(i)==savedCountryIndex)||(savedCountryIndex==0)) {
            		cityChoice.append(countries.regionName(i),null);        				      				
    			}
    		}
    		// savedCityIndex is a position in the filtered list just built. It only means the same
    		// place when used together with the same saved country.
    		cityChoice.setSelectedIndex(savedCityIndex,true);
    		// The shown pair is the current selection until a listener changes it.
    		cityIndex = savedCityIndex;
    		countryIndex = savedCountryIndex;
    		// Turns the shown name back into its RegionList index by looking up the name. Tide
    		// data uses that index, not the list position.
    		selectedCityCode = countries.regionIndex(cityChoice.getString(cityChoice.getSelectedIndex()));
            countryChoice.setItemCommandListener(new ItemCommandListener () {
            	public final void commandAction(Command c, Item item) {
            		// Rebuilds the place list for the newly picked country with the same filter
            		// used at startup. The old entries are removed first so places from the
            		// previous country do not remain. selectedCityCode and the tide texts are not
            		// touched here; they change only when a place is picked in cityChoice.
            		getCityChoice().deleteAll();
    				// The new country index is stored before the loop because the filter reads it
    				// back through getCountryIndex.
    				setCountryIndex(getCountryChoice().getSelectedIndex());
    	    		for (int i=0;i<200;i++) {
            			if ((getCountries().regionCode(i)==getCountryIndex())||(getCountryIndex()==0)) {
            				getCityChoice().append(getCountries().regionName(i),null);        				      				
            			}
    				}
    				// The rebuilt list shows its first port, so the stored city matches the new country.
    				setCityIndex(getCityChoice().getSelectedIndex());
            	}
            });
            cityChoice.addCommand(selectCommand);
            cityChoice.setItemCommandListener(new ItemCommandListener () {
            	public final void commandAction(Command c, Item item) {
              		// The order matters. The list position is stored first, then used to read the
              		// displayed name, and regionIndex maps that name to the RegionList index
              		// checked for tide data.
              		setCityIndex(getCityChoice().getSelectedIndex());
              		setSelectedCityCode(getCountries().regionIndex(getCityChoice().getString(getCityIndex())));
              		// If this place has no data, the four tide items keep the text they showed
              		// before. Tides are computed for the day of the shared clock, as given by
              		// MoonCalc.dayIndex.
              		if (getMoonCalc().hasData(getSelectedCityCode())) {
              			getMoonCalc().calculateHighLow(getMoonCalc().dayIndex(Astrophone.clock));
              			highTide.setText(getMoonCalc().highText);
              			lowTide.setText(getMoonCalc().lowText);                	
              			highTideSecond.setText(getMoonCalc().highSecondText);
              			lowTideSecond.setText(getMoonCalc().lowSecondText);                	
              		} 
            	}
            });
    		// On screen the selectors come first, then the two high/low water pairs, then the save
    		// button.
    		tideForm.append(countryChoice);
    		tideForm.append(cityChoice);
    		tideForm.append(highTide);
    		tideForm.append(lowTide);
    		tideForm.append(highTideSecond);
    		tideForm.append(lowTideSecond);
            tideForm.append(saveLocationButton);
    		saveLocationButton.setDefaultCommand(new Command("Land/Ort speichern", Command.ITEM, 1));
    		saveLocationButton.setItemCommandListener(new ItemCommandListener () {
            	public final void commandAction(Command c, Item item) {
                    if (c.getLabel().equals("Land/Ort speichern")) {
                        // Stores the current selection pair in memory and in the m_iOrt and
                        // m_iLand records, so the next start restores both together.
                        setSavedCityIndex(getCityIndex());
                        setSavedCountryIndex(getCountryIndex());
                    	RecordStorage.writeInt("m_iOrt",getSavedCityIndex());
                    	RecordStorage.writeInt("m_iLand",getSavedCountryIndex());
                        getDisplay().setCurrent(getOptionsList());
                    }
                }
            });
            tideForm.addCommand(menuCommand);
            tideForm.setCommandListener(new CommandListener() {
            	public final void commandAction(Command c, Displayable displayable) {
                    if (c == menuCommand) {
                        getDisplay().setCurrent(getOptionsList());
                    }
                }
            });

    		
    		// The canvas is the first screen shown and the target of menu entries 0, 2 and 5.
    		canvas.setTitle("astrophone");
            canvas.addCommand(menuCommand);
            canvas.setCommandListener(new CommandListener() {
            	public final void commandAction(Command c, Displayable displayable) {
                    if (c == menuCommand) {
                        getDisplay().setCurrent(getOptionsList());
                    }
                }
            });
    		// Runs once, inside the first-start block, after the canvas has its command listener.
    		canvas.startThread();
            
    		// Each setting follows the same pattern. A stored record overrides the Astrophone
    		// default and fills the field. Without a record the field shows the default as text,
    		// which parses back to the same number in the save handler. A stored value that no
    		// longer parses throws NumberFormatException here, during startApp.
    		if(RecordStorage.hasRecord("strNameOrt(1)")) {
    			placeName1.setString(RecordStorage.readString("strNameOrt(1)"));
        		Astrophone.defaultLocation = placeName1.getString();
    		} else
    			placeName1.setString(""+Astrophone.defaultLocation);
    			
    		if(RecordStorage.hasRecord("dGeoLaenge(1)")) {
    			longitude1.setString(RecordStorage.readString("dGeoLaenge(1)"));
        		Astrophone.defaultLongitude = Double.valueOf(longitude1.getString()).doubleValue();
    		} else
    			longitude1.setString(""+Astrophone.defaultLongitude);
    		
    		if(RecordStorage.hasRecord("dGeoBreite(1)")) {
    			latitude1.setString(RecordStorage.readString("dGeoBreite(1)"));
        		Astrophone.defaultLatitude = Double.valueOf(latitude1.getString()).doubleValue();
    		} else
    			latitude1.setString(""+Astrophone.defaultLatitude);

    		// Zone offsets are held as int. The NUMERIC field accepts only integer text.
    		if(RecordStorage.hasRecord("iZeitzone(1)")) {
    			timezone1.setString(RecordStorage.readString("iZeitzone(1)"));
        		Astrophone.standardOffset = Integer.valueOf(timezone1.getString()).intValue();
    		} else 
    			timezone1.setString(""+Astrophone.standardOffset);

    		if(RecordStorage.hasRecord("strNameOrt(2)")) {
    			placeName2.setString(RecordStorage.readString("strNameOrt(2)"));
        		Astrophone.altLocation = placeName2.getString();
    		} else
    			placeName2.setString(""+Astrophone.altLocation);
    		
    		if(RecordStorage.hasRecord("dGeoLaenge(2)")) {
    			longitude2.setString(RecordStorage.readString("dGeoLaenge(2)"));
        		Astrophone.altLongitude = Double.valueOf(longitude2.getString()).doubleValue();
    		} else
    			longitude2.setString(""+Astrophone.altLongitude);
    		
    		if(RecordStorage.hasRecord("dGeoBreite(2)")) {
    			latitude2.setString(RecordStorage.readString("dGeoBreite(2)"));
        		Astrophone.altLatitude = Double.valueOf(latitude2.getString()).doubleValue();
    		} else
    			latitude2.setString(""+Astrophone.altLatitude);

    		if(RecordStorage.hasRecord("iZeitzone(2)")) {
    			timezone2.setString(RecordStorage.readString("iZeitzone(2)"));
        		Astrophone.daylightOffset = Integer.valueOf(timezone2.getString()).intValue();
    		} else
    			timezone2.setString(""+Astrophone.daylightOffset); 

    		if(RecordStorage.hasRecord("iSommerzeit")) {
    			summerTimeField.setString(RecordStorage.readString("iSommerzeit"));
        		Astrophone.dstOffset = Integer.valueOf(summerTimeField.getString()).intValue();
    		} else
    			summerTimeField.setString(""+Astrophone.dstOffset);    		
            
    		if(RecordStorage.hasRecord("dFactorBreite")) {
    			displayFactorLatitude.setString(RecordStorage.readString("dFactorBreite"));
        		Astrophone.widthScale = Double.valueOf(displayFactorLatitude.getString()).doubleValue();
    		} else
    			displayFactorLatitude.setString(""+Astrophone.widthScale);

    		if(RecordStorage.hasRecord("dFactorHoehe")) {
    			displayFactorHeight.setString(RecordStorage.readString("dFactorHoehe"));
        		Astrophone.heightScale = Double.valueOf(displayFactorHeight.getString()).doubleValue();
    		} else
    			displayFactorHeight.setString(""+Astrophone.heightScale);

    		if(RecordStorage.hasRecord("iFullscreen")) {
    			fullScreenField.setString(RecordStorage.readString("iFullscreen"));
        		Astrophone.fullScreenMode = Integer.valueOf(fullScreenField.getString()).intValue();
    		} else
    			fullScreenField.setString(""+Astrophone.fullScreenMode);
    		
    		// At start the first location is always the active one, whatever useAltLocation holds.
    		// These four copies mirror the else branch of the setup handlers.
    		Astrophone.locationName = Astrophone.defaultLocation;
    		Astrophone.longitude = Astrophone.defaultLongitude;
    		Astrophone.latitude = Astrophone.defaultLatitude;
    		Astrophone.tzOffset = Astrophone.standardOffset;                    			
    		// Startup tide calculation for the restored place, with the same steps as the city
    		// listener. This path also appends a line break to the last tide text.
    		if(moonCalc.hasData(selectedCityCode)) {
    			moonCalc.calculateHighLow(moonCalc.dayIndex(Astrophone.clock));
                highTide.setText(moonCalc.highText);
                lowTide.setText(moonCalc.lowText);                	
                highTideSecond.setText(moonCalc.highSecondText);
                lowTideSecond.setText(moonCalc.lowSecondText+"\n");                	
        	}
    		// Exit ends the app from the options list, and entry 11 does the same through
    		// selection.
    		optionsList.addCommand(exitCommand);
    		optionsList.setCommandListener(new CommandListener() {
    			
                // Reference to the midlet, so that the
                // app can be terminated.
                private final astrophoneMidlet owner;
                { owner = astrophoneMidlet.this; }
                
                // Every command other than exit, including the implicit select, is treated as a
                // selection. The index tests are separate ifs, but only one can match because the
                // selected index has a single value.
                public final void commandAction(Command c, Displayable displayable) {
                    List list = (List)displayable;
                    if (c == exitCommand) {
                        owner.notifyDestroyed();
                    } else {
                    	// Entries 0, 2 and 5 all show the same canvas and then switch its view.
                    	// The forms for entries 1, 3, 4 and 6 are refilled from the current clock
                    	// and location just before they are shown. Tides, calendar and setup show
                    	// their last state.
                    	if(list.getSelectedIndex() == 0) {
                    		getDisplay().setCurrent(getCanvas());
                    		// The view switch runs after setCurrent, so the canvas is already the
                    		// current screen when its mode changes.
                    		Astrophone.showPlanisphere();
                    	}
                    	if(list.getSelectedIndex() == 1) {
                    		// owner is the enclosing midlet, captured when the listener was
                    		// created. The Do*Form methods are instance methods and are called
                    		// through it.
                    		owner.DoMondForm();
                    		getDisplay().setCurrent(getMoonForm());
                    	}
                    	if(list.getSelectedIndex() == 2) {
                    		getDisplay().setCurrent(getCanvas());
                    		Astrophone.showMoonPhase();
                    	}
                    	if(list.getSelectedIndex() == 3) {
                    		owner.DoSonneForm();
                    		getDisplay().setCurrent(getSunForm());
                    	}
                    	if(list.getSelectedIndex() == 4) {
                    		owner.DoPlanetenForm();
                    		getDisplay().setCurrent(getPlanetForm());
                    	}
                    	if(list.getSelectedIndex() == 5) {
                    		getDisplay().setCurrent(getCanvas());
                    		Astrophone.showSkyView();
                    	}
                    	if(list.getSelectedIndex() == 6) {
                    		owner.DoZeitForm();
                    		getDisplay().setCurrent(getTimeForm());
                    	}
                    	if(list.getSelectedIndex() == 7) {
                    		getDisplay().setCurrent(getTideForm());
                    	}
                    	if(list.getSelectedIndex() == 8) {
                    		getDisplay().setCurrent(getCalendarForm());
                    	}
                    	if(list.getSelectedIndex() == 9) {
                    		getDisplay().setCurrent(getSetupForm());
                    	}
                    	if(list.getSelectedIndex() == 10) {
                    		// The help text is reloaded from the resource file on every visit. The
                    		// form is emptied first so repeated visits do not stack copies.
                    		TextResource textres = new TextResource();
                    		StringItem hilfetext = new StringItem(null,textres.loadText("hilfe.txt"));
                    		getHelpForm().deleteAll();
                    		hilfetext.setFont(Astrophone.smallFont);
                    		getHelpForm().append(hilfetext);
                    		getDisplay().setCurrent(getHelpForm());
                    	}
                    	// Same effect as the exit command.
                    	if(list.getSelectedIndex() == 11)
                    		owner.notifyDestroyed();
                    }
                }
            });
    	}
    	// Runs on every start, including a resume, so the canvas is always the screen after
    	// startApp.
    	display.setCurrent(canvas);
    	// The check runs on every start, after the canvas is set.
    	TestVersion();
    }
    /**
     * Beendet die Anwendung, wenn seit dem ersten gespeicherten
     * Aufruf mehr als 30 Tage vergangen sind.
     */
    public void TestVersion(){
    	// Uses the phone clock, not Astrophone.clock, so a date chosen in the calendar form has no
    	// effect on this check.
    	Calendar cal = Calendar.getInstance();
    	Date alpha = cal.getTime();
    	// The first call stores the current time in milliseconds. Later calls compare against that
    	// stored moment and never rewrite it.
    	if (RecordStorage.hasRecord("lZeit")) {
    		long start = RecordStorage.readLong("lZeit");
    		// 86400 s × 1000 ms × 30 days = 2,592,000,000 ms, which exceeds the int maximum of
    		// 2,147,483,647. The long casts keep the product in long arithmetic. Without them it
    		// would wrap to a negative limit, and the app would end on every start after the
    		// first.
    		if (alpha.getTime()-start > (long)86400*(long)1000*(long)30) {
    			notifyDestroyed();    			
    		} 
    	} else {
    		RecordStorage.writeLong("lZeit",alpha.getTime());
    	}
    }
    /**
     * Nothing is released. The next startApp skips the build step because display is already set.
     */
    public void pauseApp() {
    }

    /**
     * Nothing is saved here. Settings reach storage only through the save buttons.
     */
    public void destroyApp(boolean cond) {
        // noop
    }
    /**
     * Fills the time form from Astrophone.clock, read as local time. Each value is first moved to
     * UT by subtracting the zone and summer-time offsets.
     */
    public void DoZeitForm(){
    	// The offsets in hours become a fraction of a day. Zone 1 plus summer time 1 gives 2/24 =
    	// 0.0833 days, which is subtracted from the local Julian date to reach UT.
    	double UTbias = (Astrophone.tzOffset+Astrophone.dstOffset)/24.0;
    	// Zeitgleichung =================================================================
    	double julianD;
    	double zg;
    	julianD = SunCalculator.julianDate(Astrophone.clock);
    	julianD -= UTbias;
    	// equationOfTime receives the UT Julian date, and formatMinutesSeconds renders its result.
    	zg=SunCalculator.equationOfTime(julianD);
    	equationOfTime.setText(SunCalculator.formatMinutesSeconds(zg));
    	// Sternzeit =====================================================================
    	double startT;
    	double st;
    	// Greenwich sidereal time for the UT moment, converted from radians to degrees by 180/π so
    	// the longitude in degrees can be added. Calendar.MONTH is zero-based, hence the +1.
    	startT=Astronomy.gmstRadians(Astronomy.julianDate(Astrophone.clock.get(Calendar.YEAR),Astrophone.clock.get(Calendar.MONTH)+1,Astrophone.clock.get(Calendar.DAY_OF_MONTH),Astrophone.clock.get(Calendar.HOUR_OF_DAY),Astrophone.clock.get(Calendar.MINUTE),Astrophone.clock.get(Calendar.SECOND))-UTbias)*(180.0/Math.PI);	
    	// Longitude is added in degrees to the Greenwich value and the sum reduced into [0, 360).
    	// For example, 100° + 13.4° = 113.4°.
    	st = AngleMath.wrapAngle(startT+Astrophone.longitude, 360.0);
    	// formatHours takes degrees here, as it does for right ascension in the other forms.
    	siderealTime.setText(SunCalculator.formatHours(st));

    	// Julianisches Datum auf vier Nachkommastellen abgeschnitten
    	julianD = SunCalculator.julianDate(Astrophone.clock) - UTbias;
    	// Truncates rather than rounds to four decimals. 2460000.123456 × 10000 = 24600001234.56;
    	// the long cast drops .56, and dividing gives 2460000.1234.
    	julianD*=10000L;
    	julianD = (long)julianD;
    	julianD /= 10000.0;
    	julianDate.setText(""+julianD);
    	
    	// Ostersonntag nach der Gaußschen Osterformel
    	int day = 0;
    	int month = 0;
		// Gauss's Easter rule with the fixed constants 24 and 5 in d and e. For 2025: a = 11, b =
		// 1, c = 2, d = (209 + 24) % 30 = 23, e = (2 + 8 + 138 + 5) % 7 = 6, so day = 22 + 23 + 6
		// = 51, which gives April 20.
		int k = Astrophone.clock.get(Calendar.YEAR);
		int a = k%19;
		int b = k%4;
		int c = k%7;
		int d = (19 * a + 24) % 30;
		int e = (2 * b + 4 * c + 6 * d + 5) % 7;
		// The day counts from 22 March. Results from 22 to 31 stay in March, and anything above 31
		// moves into April by subtracting 31. For 2024: d = 4, e = 5, day = 31, so March 31.
		day = 22 + d + e;
		if (day > 31) {
			day -= 31;
			month = 4;
		} else month = 3;
    	easterSunday.setText(SunCalculator.formatDate(day, month, k));

    	// UTC: die Stunde einer Kopie der Anwendungsuhr wird um Zeitzone und Sommerzeit zurückgesetzt
    	Calendar utc = Calendar.getInstance();
    	// Works on a copy so the shared clock is not changed. For example, 14:30 local with zone 1
    	// and summer time 1 sets the hour to 12 and shows 12:30.
    	utc.setTime(Astrophone.clock.getTime());
    	utc.set(Calendar.HOUR_OF_DAY,Astrophone.clock.get(Calendar.HOUR_OF_DAY)-Astrophone.tzOffset-Astrophone.dstOffset);
    	utcTime.setText(SunCalculator.formatTime(utc.get(Calendar.HOUR_OF_DAY),utc.get(Calendar.MINUTE)));
    }
	/**
	 * Fills the planet items with one block per planet, each taking the same steps: the position,
	 * then culmination, rise and set through riseSetTimes with the event code as the second
	 * argument. The first argument is the body code of that block.
	 */
	public void DoPlanetenForm(){
		DoubleRef raval = new DoubleRef(0.0);
		DoubleRef decval = new DoubleRef(0.0);
		// This local DoubleRef hides the static culmination StringItem inside this method, so the
		// moon form's item is not touched here.
		DoubleRef culmination = new DoubleRef(0.0);
		DoubleRef rise = new DoubleRef(0.0);
		DoubleRef set = new DoubleRef(0.0);
		// All three riseSetTimes calls get the same status holder. The value tested afterwards is
		// whatever the last call, event 4, left in it.
		IntRef pTransit = new IntRef(0);
		// Ereignis 3 = Kulmination, 2 = Aufgang, 4 = Untergang;
		// Status 5 = zirkumpolar, 6 = kein Aufgang
		SunCalculator.planetPositionAt(1,Astrophone.clock,Astrophone.tzOffset+Astrophone.dstOffset,raval,decval);
		// riseSetTimes takes longitude and latitude in degrees, unlike findRiseSet in DoSonneForm,
		// which gets radians.
		SunCalculator.riseSetTimes(1,3,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,culmination,pTransit);
		SunCalculator.riseSetTimes(1,2,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,rise,pTransit);
		SunCalculator.riseSetTimes(1,4,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,set,pTransit);
		// Right ascension and declination come back in radians and are converted to degrees by
		// 180/π before formatting.
		String s = "RA: "+SunCalculator.formatHours(raval.value*(180.0/Math.PI))+"\n";
		s += "Dec: "+SunCalculator.formatFixed(3,2,decval.value*(180.0/Math.PI))+"°";
		// Status 5 or 6 replaces all three times with a single line, since a circumpolar body or
		// one that never rises has no rise and set to list.
		if (pTransit.value==5) s += "\n"+"Kulmination: Circum.";
		else if(pTransit.value==6) s += "\n"+"Kulmination: -------";
		else {
			s += "\n"+"Kulmination: "+SunCalculator.formatDegrees(culmination.value);
			s += "\n"+"Aufgang: "+SunCalculator.formatDegrees(rise.value);
			s += "\n"+"Untergang: "+SunCalculator.formatDegrees(set.value);
		}
		mercury.setText(s);

		// Same pattern as above. Each block overwrites the shared holders, so a block's text must
		// be built before the next block's calls.
		SunCalculator.planetPositionAt(2,Astrophone.clock,Astrophone.tzOffset+Astrophone.dstOffset,raval,decval);
		SunCalculator.riseSetTimes(2,3,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,culmination,pTransit);
		SunCalculator.riseSetTimes(2,2,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,rise,pTransit);
		SunCalculator.riseSetTimes(2,4,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,set,pTransit);
		s = "RA: "+SunCalculator.formatHours(raval.value*(180.0/Math.PI))+"\n";
		s += "Dec: "+SunCalculator.formatFixed(3,2,decval.value*(180.0/Math.PI))+"°";
		if (pTransit.value==5) s += "\n"+"Kulmination: Circum.";
		else if(pTransit.value==6) s += "\n"+"Kulmination: -------";
		else {
			s += "\n"+"Kulmination: "+SunCalculator.formatDegrees(culmination.value);
			s += "\n"+"Aufgang: "+SunCalculator.formatDegrees(rise.value);
			s += "\n"+"Untergang: "+SunCalculator.formatDegrees(set.value);
		}
		venus.setText(s);

		SunCalculator.planetPositionAt(4,Astrophone.clock,Astrophone.tzOffset+Astrophone.dstOffset,raval,decval);
		SunCalculator.riseSetTimes(4,3,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,culmination,pTransit);
		SunCalculator.riseSetTimes(4,2,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,rise,pTransit);
		SunCalculator.riseSetTimes(4,4,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,set,pTransit);
		s = "RA: "+SunCalculator.formatHours(raval.value*(180.0/Math.PI))+"\n";
		s += "Dec: "+SunCalculator.formatFixed(3,2,decval.value*(180.0/Math.PI))+"°";
		if (pTransit.value==5) s += "\n"+"Kulmination: Circum.";
		else if(pTransit.value==6) s += "\n"+"Kulmination: -------";
		else {
			s += "\n"+"Kulmination: "+SunCalculator.formatDegrees(culmination.value);
			s += "\n"+"Aufgang: "+SunCalculator.formatDegrees(rise.value);
			s += "\n"+"Untergang: "+SunCalculator.formatDegrees(set.value);
		}
		mars.setText(s);

		SunCalculator.planetPositionAt(5,Astrophone.clock,Astrophone.tzOffset+Astrophone.dstOffset,raval,decval);
		SunCalculator.riseSetTimes(5,3,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,culmination,pTransit);
		SunCalculator.riseSetTimes(5,2,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,rise,pTransit);
		SunCalculator.riseSetTimes(5,4,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,set,pTransit);
		s = "RA: "+SunCalculator.formatHours(raval.value*(180.0/Math.PI))+"\n";
		s += "Dec: "+SunCalculator.formatFixed(3,2,decval.value*(180.0/Math.PI))+"°";
		if (pTransit.value==5) s += "\n"+"Kulmination: Circum.";
		else if(pTransit.value==6) s += "\n"+"Kulmination: -------";
		else {
			s += "\n"+"Kulmination: "+SunCalculator.formatDegrees(culmination.value);
			s += "\n"+"Aufgang: "+SunCalculator.formatDegrees(rise.value);
			s += "\n"+"Untergang: "+SunCalculator.formatDegrees(set.value);
		}
		jupiter.setText(s);

		SunCalculator.planetPositionAt(6,Astrophone.clock,Astrophone.tzOffset+Astrophone.dstOffset,raval,decval);
		SunCalculator.riseSetTimes(6,3,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,culmination,pTransit);
		SunCalculator.riseSetTimes(6,2,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,rise,pTransit);
		SunCalculator.riseSetTimes(6,4,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,set,pTransit);
		s = "RA: "+SunCalculator.formatHours(raval.value*(180.0/Math.PI))+"\n";
		s += "Dec: "+SunCalculator.formatFixed(3,2,decval.value*(180.0/Math.PI))+"°";
		if (pTransit.value==5) s += "\n"+"Kulmination: Circum.";
		else if(pTransit.value==6) s += "\n"+"Kulmination: -------";
		else {
			s += "\n"+"Kulmination: "+SunCalculator.formatDegrees(culmination.value);
			s += "\n"+"Aufgang: "+SunCalculator.formatDegrees(rise.value);
			s += "\n"+"Untergang: "+SunCalculator.formatDegrees(set.value);
		}
		saturn.setText(s);

		// The block writing the neptune item uses body code 8.
		SunCalculator.planetPositionAt(8,Astrophone.clock,Astrophone.tzOffset+Astrophone.dstOffset,raval,decval);
		SunCalculator.riseSetTimes(8,3,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,culmination,pTransit);
		SunCalculator.riseSetTimes(8,2,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,rise,pTransit);
		SunCalculator.riseSetTimes(8,4,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,set,pTransit);
		s = "RA: "+SunCalculator.formatHours(raval.value*(180.0/Math.PI))+"\n";
		s += "Dec: "+SunCalculator.formatFixed(3,2,decval.value*(180.0/Math.PI))+"°";
		if (pTransit.value==5) s += "\n"+"Kulmination: Circum.";
		else if(pTransit.value==6) s += "\n"+"Kulmination: -------";
		else {
			s += "\n"+"Kulmination: "+SunCalculator.formatDegrees(culmination.value);
			s += "\n"+"Aufgang: "+SunCalculator.formatDegrees(rise.value);
			s += "\n"+"Untergang: "+SunCalculator.formatDegrees(set.value);
		}
		neptune.setText(s);

		// The block writing the uranus item uses body code 7.
		SunCalculator.planetPositionAt(7,Astrophone.clock,Astrophone.tzOffset+Astrophone.dstOffset,raval,decval);
		SunCalculator.riseSetTimes(7,3,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,culmination,pTransit);
		SunCalculator.riseSetTimes(7,2,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,rise,pTransit);
		SunCalculator.riseSetTimes(7,4,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,set,pTransit);
		s = "RA: "+SunCalculator.formatHours(raval.value*(180.0/Math.PI))+"\n";
		s += "Dec: "+SunCalculator.formatFixed(3,2,decval.value*(180.0/Math.PI))+"°";
		if (pTransit.value==5) s += "\n"+"Kulmination: Circum.";
		else if(pTransit.value==6) s += "\n"+"Kulmination: -------";
		else {
			s += "\n"+"Kulmination: "+SunCalculator.formatDegrees(culmination.value);
			s += "\n"+"Aufgang: "+SunCalculator.formatDegrees(rise.value);
			s += "\n"+"Untergang: "+SunCalculator.formatDegrees(set.value);
		}
		uranus.setText(s);

		SunCalculator.planetPositionAt(9,Astrophone.clock,Astrophone.tzOffset+Astrophone.dstOffset,raval,decval);
		SunCalculator.riseSetTimes(9,3,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,culmination,pTransit);
		SunCalculator.riseSetTimes(9,2,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,rise,pTransit);
		SunCalculator.riseSetTimes(9,4,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,set,pTransit);
		s = "RA: "+SunCalculator.formatHours(raval.value*(180.0/Math.PI))+"\n";
		s += "Dec: "+SunCalculator.formatFixed(3,2,decval.value*(180.0/Math.PI))+"°";
		if (pTransit.value==5) s += "\n"+"Kulmination: Circum.";
		else if(pTransit.value==6) s += "\n"+"Kulmination: -------";
		else {
			s += "\n"+"Kulmination: "+SunCalculator.formatDegrees(culmination.value);
			s += "\n"+"Aufgang: "+SunCalculator.formatDegrees(rise.value);
			s += "\n"+"Untergang: "+SunCalculator.formatDegrees(set.value);
		}
		pluto.setText(s);

	}
    /**
     * Fills the sun form for the day of Astrophone.clock at the active location: horizontal
     * position, rise and set, day length and its change, equatorial coordinates, and twilight.
     */
    public void DoSonneForm() {

    	DoubleRef range = new DoubleRef(0.0);
    	DoubleRef altitude = new DoubleRef(0.0);
    	DoubleRef azimuth = new DoubleRef(0.0);
    	DoubleRef rise = new DoubleRef(0.0);
    	DoubleRef set = new DoubleRef(0.0);
    	DoubleRef raval = new DoubleRef(0.0);
    	DoubleRef decval = new DoubleRef(0.0);
    	// Auf-/Untergang zur Sommer- und Wintersonnenwende sowie am Vortag
    	DoubleRef sumrise = new DoubleRef(0.0);
    	DoubleRef sumset = new DoubleRef(0.0);
    	DoubleRef winterrise = new DoubleRef(0.0);
    	DoubleRef wintersset = new DoubleRef(0.0);
    	DoubleRef yesterdayrise = new DoubleRef(0.0);
    	DoubleRef yesterdayset = new DoubleRef(0.0);
    	// findRiseSet reports through these three flags whether it found a rise, a set, or neither
    	// because the body stays up. Every call below overwrites them.
    	BooleanFlag isRise = new BooleanFlag(false);
    	BooleanFlag isSet = new BooleanFlag(false);
    	BooleanFlag isCicrum = new BooleanFlag(false);
    	String s;
    	String datestring;
    	double heute = 0.0;
    	
    	// Azimuth and altitude come back in radians. The azimuth in degrees goes through
    	// oppositeAngle before both the number and the compassSector direction text, so the two
    	// always agree.
    	SunCalculator.sunAltitudeAzimuth(Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,altitude,azimuth,range);
    	s = "Azimut: "+SunCalculator.formatFixed(4,1,SunCalculator.oppositeAngle(azimuth.value*(180.0/Math.PI)))+"°"+" "+
    		SunCalculator.compassSector(SunCalculator.oppositeAngle(azimuth.value*(180.0/Math.PI)))+"\n"+
    		"Höhe: "+SunCalculator.formatFixed(4,1,altitude.value*(180.0/Math.PI))+"°";
    	horizCoords.setText(s);
    	
    	// Mitternacht des aktuellen Tages
    	double midnight = Astronomy.julianDate(
    			Astrophone.clock.get(Calendar.YEAR),
    			Astrophone.clock.get(Calendar.MONTH)+1,
    			Astrophone.clock.get(Calendar.DATE),
    			0,
    			0,
    			0);
    	// Moves local midnight to UT. With zone 1 and summer time 1, 2/24 day is subtracted, so
    	// local 00:00 becomes 22:00 UT of the previous day.
    	midnight = midnight - (Astrophone.tzOffset + Astrophone.dstOffset)/24.0;
    	// Sommersonnenwende
    	double summerSolstice = Astronomy.julianDate(
    			Astrophone.clock.get(Calendar.YEAR),
    			6,
    			21,
    			0,
    			0,
    			0
    			) - (Astrophone.tzOffset + Astrophone.dstOffset)/24.0;
        // Wintersonnenwende
    	double winterSolstice = Astronomy.julianDate(
    			Astrophone.clock.get(Calendar.YEAR),
    			12,
    			21,
    			0,
    			0,
    			0
    			) - (Astrophone.tzOffset + Astrophone.dstOffset)/24.0;
    	
    	// findRiseSet takes angles in radians, hence the π/180 factor. The solstice days are fixed
    	// to 21 June and 21 December of the clock's year, and their offset uses today's
    	// summer-time setting.
    	SunCalculator.findRiseSet(1,summerSolstice,Astrophone.longitude*(Math.PI/180.0),Astrophone.latitude*(Math.PI/180.0),sumrise,sumset,isRise,isSet,isCicrum);
    	SunCalculator.findRiseSet(1,winterSolstice,Astrophone.longitude*(Math.PI/180.0),Astrophone.latitude*(Math.PI/180.0),winterrise,wintersset,isRise,isSet,isCicrum);
    	// Yesterday starts one whole day before today's UT midnight.
    	SunCalculator.findRiseSet(1,midnight-1.0,Astrophone.longitude*(Math.PI/180.0),Astrophone.latitude*(Math.PI/180.0),yesterdayrise,yesterdayset,isRise,isSet,isCicrum);
    	// The call for today must stay last of the four. The flags tested next come from this
    	// call, and rise and set then hold today's times.
    	SunCalculator.findRiseSet(1,midnight,Astrophone.longitude*(Math.PI/180.0),Astrophone.latitude*(Math.PI/180.0),rise,set,isRise,isSet,isCicrum);
    	// Day length is computed only when today has both a rise and a set. The solstice and
    	// yesterday calls do not keep their flags, so their times are used as returned.
    	if (isRise.value && isSet.value) { 
    		double gestern = yesterdayset.value - yesterdayrise.value;
    		heute = set.value - rise.value;
    		double sommer = sumset.value - sumrise.value;
    		double winter = wintersset.value - winterrise.value;
        	// A set that falls earlier in the clock day than the rise wraps past midnight. Rise
        	// 20.0 and set 4.0 give −16.0, and adding 24 gives 8.0 hours.
        	if (heute < 0.0) {
        		heute += 24.0;
        	}
        	if (gestern < 0.0) {
        		gestern += 24.0;
        	}
        	// Zunehmende Tage: Differenz zur Wintersonnenwende, sonst zur Sommersonnenwende
        	double ausgleich;
    		// If today is longer than yesterday, the gain over the winter solstice is shown;
    		// otherwise the difference from the summer solstice, including when the two are equal.
    		// For example, today 10.5 with winter 8.0 gives 2.5, and today 14.0 with summer 16.0
    		// gives −2.0.
    		if (gestern < heute) {
    			ausgleich = heute - winter;
    		} else {
    			ausgleich = heute - sommer;
    		}
            datestring = ""+SunCalculator.formatDegrees(ausgleich); 
    	} else {
    		datestring = "-----";
    	}
    	// Copies today's sun times now, because the twilight call below writes new values into
    	// rise and set.
    	double suntime = rise.value;
    	double dusktime = set.value;
    	if (isRise.value) s = ""+SunCalculator.formatDegrees(rise.value);
    	else s = "-----";
    	sunrise.setText(s);
    	
    	if (isSet.value) s = ""+SunCalculator.formatDegrees(set.value);
    	else s = "-----";
    	sunset.setText(s);

    	// heute stays 0.0 when the sun has no rise or no set today, so the day length is
    	// then shown as zero.
    	s = ""+SunCalculator.formatDegrees(heute);
    	dayLength.setText(s);
    	dayLengthDiff.setText(datestring);
    	
    	// Uses the clock moment itself, not the day start, and converts from radians as the planet
    	// values are.
    	SunCalculator.sunEquatorialCoords(Astrophone.clock,Astrophone.tzOffset + Astrophone.dstOffset,raval,decval);
    	s = "RA: "+SunCalculator.formatHours(raval.value*(180.0/Math.PI))+"\n";
    	s += "Dec: "+SunCalculator.formatFixed(3,2,decval.value*(180.0/Math.PI))+"°";
    	equatorialCoords.setText(s);

    	// Dämmerung: Beginn am Morgen bis Sonnenaufgang, Sonnenuntergang bis Ende am Abend
    	double twilightStart = Astronomy.julianDate(Astrophone.clock.get(Calendar.YEAR),Astrophone.clock.get(Calendar.MONTH)+1,Astrophone.clock.get(Calendar.DATE),0,0,0);
    	// The same local-midnight-to-UT step as for midnight above. The call with code 4 then
    	// gives the twilight bounds for that day.
    	twilightStart = twilightStart - (Astrophone.tzOffset + Astrophone.dstOffset)/24.0;
    	SunCalculator.findRiseSet(4,twilightStart, Astrophone.longitude*(Math.PI/180.0),Astrophone.latitude*(Math.PI/180.0),rise,set,isRise,isSet,isCicrum);
    	// When neither bound is found, the circumpolar flag separates all-day light from all-day
    	// darkness, and both labels get the same text.
    	if (!isRise.value && !isSet.value) {
    	    if (isCicrum.value){ 
    	    	datestring = "immer hell";
    	    	s = "immer hell";
    	    } else {
    	    	datestring = "immer dunkel";
    	    	s = "immer dunkel";
    	    }
    	} else {
    		// Morning twilight runs from the twilight rise to the saved sunrise, and evening
    		// twilight from the saved sunset to the twilight set. Each half shows dashes when its
    		// bound is missing.
    		if (isRise.value) datestring = ""+SunCalculator.formatDegrees(rise.value)+
    		"-"+
    		SunCalculator.formatDegrees(suntime);
    		else datestring = "-----";
    		if (isSet.value) s = ""+SunCalculator.formatDegrees(dusktime)+
    		"-"+
    		SunCalculator.formatDegrees(set.value);
    		else s = "-----";
    	}
    	dawn.setText(datestring);
    	dusk.setText(s);
   }
    /**
     * Fills the moon form: phase, position, rise and set, age, the four phase dates of this month
     * and next, and culmination.
     */
    public void DoMondForm() {
    	DoubleRef right = new DoubleRef(0.0);
    	DoubleRef declination = new DoubleRef(0.0);
    	DoubleRef phase = new DoubleRef(0.0);
    	DoubleRef altitude = new DoubleRef(0.0);
    	DoubleRef azimuth = new DoubleRef(0.0);
    	DoubleRef rise = new DoubleRef(0.0);
    	DoubleRef set = new DoubleRef(0.0);
    	DoubleRef v = new DoubleRef(0.0);
    	DoubleRef hour = new DoubleRef(0.0);
    	DoubleRef newMoon = new DoubleRef(0.0);
    	DoubleRef fullMoon = new DoubleRef(0.0);
    	DoubleRef firstQuarter = new DoubleRef(0.0);
    	DoubleRef lastQuarter = new DoubleRef(0.0);
    	DoubleRef transit = new DoubleRef(0.0);
    	IntRef transitCode = new IntRef(0);
    	IntRef year = new IntRef(0);
    	IntRef mon = new IntRef(0);
    	IntRef abb = new IntRef(0);
    	// Found flags for the rise and set search below. isCicrum is filled but not read in this
    	// method.
    	BooleanFlag rise_found = new BooleanFlag(false);
    	BooleanFlag set_found = new BooleanFlag(false);
    	BooleanFlag isCicrum = new BooleanFlag(false);
    	String s; 
    	
    	// Phase in Prozent, zu- (+) oder abnehmend (-)
    	SunCalculator.moonPhaseAt(Astrophone.clock,Astrophone.tzOffset+Astrophone.dstOffset,phase);
    	// The waxing sign comes from Astrophone.isMoonWaxing, not from the computed phase value.
    	s = (Astrophone.isMoonWaxing() ? "(+)" : "(-)");
    	s = SunCalculator.formatFixed(4,2,phase.value) + "% "+s;
    	moonPhase.setText(s);

    	// phase is passed again as the last output holder. Its percentage has already been turned
    	// into text above, so reusing it here does not change the shown phase.
    	SunCalculator.moonAltitudeAzimuth(Astrophone.clock, Astrophone.longitude, Astrophone.latitude, Astrophone.tzOffset+Astrophone.dstOffset, altitude, azimuth, phase);
    	s = "Azimut: "+SunCalculator.formatFixed(4,1,SunCalculator.oppositeAngle(azimuth.value*(180.0/Math.PI)))+"°"+" "+
    		SunCalculator.compassSector(SunCalculator.oppositeAngle(azimuth.value*(180.0/Math.PI)))+"\n"+
    		"Höhe: "+SunCalculator.formatFixed(4,1,altitude.value*(180.0/Math.PI))+"°";
    	moonHorizCoords.setText(s);
    	

    	SunCalculator.moonEquatorialCoords(Astrophone.clock,Astrophone.tzOffset+Astrophone.dstOffset,right,declination);
    	s = "RA: "+SunCalculator.formatHours(right.value*(180.0/Math.PI))+"\n";
    	s += "Dec: "+SunCalculator.formatFixed(3,2,declination.value*(180.0/Math.PI))+"°";
    	moonEquatorialCoords.setText(s);

    	// Local midnight in UT, as in DoSonneForm. Code 0 is passed to findRiseSet for the moon,
    	// with the angles in radians.
    	double startT = Astronomy.julianDate(Astrophone.clock.get(Calendar.YEAR),Astrophone.clock.get(Calendar.MONTH)+1,Astrophone.clock.get(Calendar.DATE),0,0,0)-(Astrophone.tzOffset + Astrophone.dstOffset)/24.0;
    	SunCalculator.findRiseSet(0,startT, Astrophone.longitude*(Math.PI/180.0),Astrophone.latitude*(Math.PI/180.0),rise,set,rise_found,set_found,isCicrum);
    	
    	if (rise_found.value) s = ""+SunCalculator.formatDegrees(rise.value);
    	else s = "-----";
    	moonRise.setText(s);

    	if (set_found.value) s = ""+SunCalculator.formatDegrees(set.value);
    	else s = "-----";
    	moonSet.setText(s);

    	// Mondphasen des Vormonats (Jahrhunderte seit J2000), daraus der vorige Neumond
    	v.value = (Astronomy.julianDate(Astrophone.clock.get(Calendar.YEAR), Astrophone.clock.get(Calendar.MONTH), 0, 0, 0, 0) - 51544.5) / 36525.0;
    	// moonPhaseTimes takes the time in Julian centuries: the date minus the J2000 epoch value,
    	// divided by 36525 days. Only the new moon from this first call is kept.
    	SunCalculator.moonPhaseTimes(v,newMoon,fullMoon,firstQuarter,lastQuarter);
    	// Saved before the next call overwrites newMoon. The moon age needs it when now lies
    	// before this month's new moon.
    	double previousNewMoon = newMoon.value;

    	// Mondphasen des aktuellen Monats in Zonenzeit
    	v.value = (Astronomy.julianDate(Astrophone.clock.get(Calendar.YEAR), Astrophone.clock.get(Calendar.MONTH)+1, 0, 0, 0, 0) - 51544.5) / 36525.0;
    	SunCalculator.moonPhaseTimes(v,newMoon,fullMoon,firstQuarter,lastQuarter);
    	// The four phase times are shifted by the zone offset alone; dstOffset is not added to
    	// them.
    	newMoon.value += Astrophone.tzOffset/24.0;
    	fullMoon.value += Astrophone.tzOffset/24.0;
    	firstQuarter.value += Astrophone.tzOffset/24.0;
    	lastQuarter.value += Astrophone.tzOffset/24.0;

    	// The current moment to the minute, moved to UT with both offsets.
    	double now = Astronomy.julianDate(Astrophone.clock.get(Calendar.YEAR),Astrophone.clock.get(Calendar.MONTH)+1,Astrophone.clock.get(Calendar.DATE),Astrophone.clock.get(Calendar.HOUR_OF_DAY),Astrophone.clock.get(Calendar.MINUTE),0)-(Astrophone.tzOffset + Astrophone.dstOffset)/24.0;
    	// Before this month's new moon, the age counts from the previous month's new moon. From
    	// that moment on, it counts from this month's new moon. now is UT, so the zone offset
    	// added to newMoon above is taken off again.
    	if (now < newMoon.value - Astrophone.tzOffset/24.0) {
    		// For example, now = previousNewMoon + 27.25 shows 27.25 Tage.
    		moonAge.setText(SunCalculator.formatFixed(2,2,now - previousNewMoon)+" Tage");
    	} else {
    		moonAge.setText(SunCalculator.formatFixed(2,2,now - newMoon.value + Astrophone.tzOffset/24.0)+" Tage");
    	}

    	// julianToCalendar fills the year, month, day and hour holders, which formatDate and
    	// formatDegrees then render. The same holders are reused for every phase date.
    	Astronomy.julianToCalendar(firstQuarter.value,year,mon,abb,hour);
    	s = SunCalculator.formatDate(abb.value,mon.value,year.value)+"  "+SunCalculator.formatDegrees(hour.value);
    	firstQuarterCurrent.setText(s);

    	Astronomy.julianToCalendar(newMoon.value,year,mon,abb,hour);
    	s = SunCalculator.formatDate(abb.value,mon.value,year.value)+"  "+SunCalculator.formatDegrees(hour.value);
    	newMoonCurrent.setText(s);

    	Astronomy.julianToCalendar(lastQuarter.value,year,mon,abb,hour);
    	s = SunCalculator.formatDate(abb.value,mon.value,year.value)+"  "+SunCalculator.formatDegrees(hour.value);
    	lastQuarterCurrent.setText(s);

    	Astronomy.julianToCalendar(fullMoon.value,year,mon,abb,hour);
    	s = SunCalculator.formatDate(abb.value,mon.value,year.value)+"  "+SunCalculator.formatDegrees(hour.value);
    	fullMoonCurrent.setText(s);

    	// Mondphasen des Folgemonats in Zonenzeit
    	v.value = (Astronomy.julianDate(Astrophone.clock.get(Calendar.YEAR), Astrophone.clock.get(Calendar.MONTH)+2, 0, 0, 0, 0) - 51544.5) / 36525.0;
    	// Next month: the month argument is one higher than for the current month. Only these
    	// dates are shown, and the age is not recomputed.
    	SunCalculator.moonPhaseTimes(v,newMoon,fullMoon,firstQuarter,lastQuarter);
    	newMoon.value += Astrophone.tzOffset/24.0;
    	fullMoon.value += Astrophone.tzOffset/24.0;
    	firstQuarter.value += Astrophone.tzOffset/24.0;
    	lastQuarter.value += Astrophone.tzOffset/24.0;

    	Astronomy.julianToCalendar(firstQuarter.value,year,mon,abb,hour);
    	s = SunCalculator.formatDate(abb.value,mon.value,year.value)+"  "+SunCalculator.formatDegrees(hour.value);
    	firstQuarterNext.setText(s);

    	Astronomy.julianToCalendar(newMoon.value,year,mon,abb,hour);
    	s = SunCalculator.formatDate(abb.value,mon.value,year.value)+"  "+SunCalculator.formatDegrees(hour.value);
    	newMoonNext.setText(s);

    	Astronomy.julianToCalendar(lastQuarter.value,year,mon,abb,hour);
    	s = SunCalculator.formatDate(abb.value,mon.value,year.value)+"  "+SunCalculator.formatDegrees(hour.value);
    	lastQuarterNext.setText(s);

    	Astronomy.julianToCalendar(fullMoon.value,year,mon,abb,hour);
    	s = SunCalculator.formatDate(abb.value,mon.value,year.value)+"  "+SunCalculator.formatDegrees(hour.value);
    	fullMoonNext.setText(s);
    	
    	// Kulmination des Mondes (Ereignis 3)
    	SunCalculator.riseSetTimes(0,3,Astrophone.clock,Astrophone.longitude,Astrophone.latitude,Astrophone.tzOffset+Astrophone.dstOffset,transit,transitCode);
    	// Here culmination is the static moon item, since no local variable hides it in this
    	// method.
    	s = ""+SunCalculator.formatDegrees(transit.value);
    	culmination.setText(s);
 }
	/**
	 * Static accessors used by the anonymous listeners. Each returns the shared static object, so
	 * values set through them are seen by every screen.
	 */
	public static Command getMenuCommand() {
		return menuCommand;
	}
	/**
	 * Null until the first startApp has built the list.
	 */
	public static List getOptionsList() {
		return optionsList;
	}
	public static Display getDisplay() {
		return display;
	}
	public static Command getOkCommand() {
		return okCommand;
	}
	public static Command getCancelCommand() {
		return cancelCommand;
	}
	public static DateField getDateField() {
		return dateField;
	}
	public static ChoiceGroup getCityChoice() {
		return cityChoice;
	}
	/**
	 * Stores and returns the same value: setCountryIndex(3) returns 3, and getCountryIndex then
	 * gives 3.
	 */
	public static int setCountryIndex(int arg) {
		countryIndex = arg;
		return arg;
	}
	public static ChoiceGroup getCountryChoice() {
		return countryChoice;
	}
	public static RegionList getCountries() {
		return countries;
	}
	public static int getCountryIndex() {
		return countryIndex;
	}
	/**
	 * The argument is a position in the current filtered place list, not a RegionList index.
	 */
	public static int setCityIndex(int arg) {
		cityIndex = arg;
		return arg;
	}
	/**
	 * RegionList index of the picked place, as passed to MoonCalc.hasData.
	 */
	public static int setSelectedCityCode(int arg) {
		selectedCityCode = arg;
		return arg;
	}
	public static int getCityIndex() {
		return cityIndex;
	}
	public static int getSelectedCityCode() {
		return selectedCityCode;
	}
	public static MoonCalc getMoonCalc() {
		return moonCalc;
	}
	/**
	 * Only changes memory. The tide save button writes the value to the m_iOrt record right
	 * afterwards.
	 */
	public static int setSavedCityIndex(int arg) {
		savedCityIndex = arg;
		return arg;
	}
	public static int setSavedCountryIndex(int arg) {
		savedCountryIndex = arg;
		return arg;
	}
	public static int getSavedCityIndex() {
		return savedCityIndex;
	}
	public static int getSavedCountryIndex() {
		return savedCountryIndex;
	}
	public static Command getExitCommand() {
		return exitCommand;
	}
	/**
	 * The one canvas instance behind the star map, moon phase and sky view entries.
	 */
	public static Astrophone getCanvas() {
		return canvas;
	}
	public static Form getMoonForm() {
		return moonForm;
	}
	public static Form getSunForm() {
		return sunForm;
	}
	public static Form getPlanetForm() {
		return planetForm;
	}
	public static Form getTimeForm() {
		return timeForm;
	}
	public static Form getTideForm() {
		return tideForm;
	}
	public static Form getCalendarForm() {
		return calendarForm;
	}
	public static Form getSetupForm() {
		return setupForm;
	}
	public static Form getHelpForm() {
		return helpForm;
	}
}
