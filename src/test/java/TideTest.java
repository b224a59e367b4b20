import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.BeforeClass;
import org.junit.Test;

/** Gezeiten: country and port chosen in the tide form, the tides of the day, the stored choice. */
public class TideTest {

    private static String home;

    @BeforeClass
    public static void start() throws Exception {
        home = Phone.startWithFiles();
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    /** Chooses a country and a port in the tide form, as the user does. */
    private static void choose(int country, String port) throws Exception {
        Phone.menu(7);
        ChoiceGroup countries = astrophoneMidlet.getCountryChoice();
        countries.setSelectedIndex(country, true);
        Phone.press(countries);
        ChoiceGroup ports = astrophoneMidlet.getCityChoice();
        for (int i = 0; i < ports.size(); i++) {
            if (ports.getString(i).equals(port)) ports.setSelectedIndex(i, true);
        }
        Phone.press(ports);
    }

    @Test
    public void tidesOfAPortAreShownAndTheChoiceIsStored() throws Exception {
        // saved before any choice, the stored port (Deutschland, Hamburg) stays
        Phone.menu(7);
        Phone.press(astrophoneMidlet.saveLocationButton);
        assertEquals(8, astrophoneMidlet.getSavedCountryIndex());
        assertEquals(4, astrophoneMidlet.getSavedCityIndex());
        Phone.setup("HAM", "10.0", "53.5", "1", "0", astrophoneMidlet.getOkCommand());
        Phone.setClock(2024, 3, 15, 12, 0);
        assertEquals("Hamburg", astrophoneMidlet.getCityChoice().getString(astrophoneMidlet.getCityChoice().getSelectedIndex()));
        choose(8, "Cuxhaven");
        // @neaps/tide-predictor, same station: high water 04:16 and 16:35, low water 10:57 and 23:12
        assertEquals(4 * 60 + 16, minutes(astrophoneMidlet.highTide.getText()), 60);
        assertEquals(10 * 60 + 57, minutes(astrophoneMidlet.lowTide.getText()), 60);
        assertEquals(16 * 60 + 35, minutes(astrophoneMidlet.highTideSecond.getText()), 60);
        assertEquals(23 * 60 + 12, minutes(astrophoneMidlet.lowTideSecond.getText()), 60);
        Phone.press(astrophoneMidlet.saveLocationButton);
        assertTrue(Phone.shows(astrophoneMidlet.getOptionsList()));
        Phone.setup("HAM", "10.0", "53.5", "1", "1", null);
        String read = Phone.restart(home);
        assertTrue(read, read.indexOf("tide=8 3 ") > 0);
        // the first display after the start is in zone and summer time, as when the port is chosen
        String times = read.substring(read.indexOf("tide=8 3 ") + "tide=8 3 ".length()).trim();
        assertEquals(read, times.substring(6), times.substring(0, 5));
        // a country with fewer ports chosen after a port far down the list, and saved at once
        choose(8, "Langeoog");
        astrophoneMidlet.getCountryChoice().setSelectedIndex(4, true);
        Phone.press(astrophoneMidlet.getCountryChoice());
        Phone.press(astrophoneMidlet.saveLocationButton);
        read = Phone.restart(home);
        assertTrue(read, read.startsWith("started=true\n") && read.indexOf("tide=4 0 ") > 0);
    }

    @Test
    public void tidesComeLaterEachDayAndFollowZoneAndSummerTime() throws Exception {
        Phone.setup("HAM", "10.0", "53.5", "1", "0", astrophoneMidlet.getOkCommand());
        MoonCalc tide = new MoonCalc();
        tide.hasData(new RegionList().regionIndex("Brest"));
        tide.calculateHighLow(60384);   // 2024-03-15
        int first = minutes(tide.highText);
        tide.calculateHighLow(60385);
        int later = minutes(tide.highText) - first;
        assertTrue(later > 30 && later < 75);
        Phone.setup("HAM", "10.0", "53.5", "2", "1", astrophoneMidlet.getOkCommand());
        tide.calculateHighLow(60384);
        assertEquals(120, (minutes(tide.highText) - first + 745 * 2) % 745, 1);
    }
}
