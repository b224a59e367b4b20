import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Setup: "Speichern" stores and applies, "OK" applies, "Abbruch" leaves; a new start reads back. */
public class SetupTest {

    private static String home;

    @BeforeClass
    public static void start() throws Exception {
        home = Phone.startWithFiles();
    }

    @Test
    public void saveStoresAndAppliesAndANewStartReadsItBack() throws Exception {
        Phone.setup("BER", "13.4", "52.5", "1", "0", null);
        assertTrue(Phone.shows(astrophoneMidlet.getOptionsList()));
        assertEquals(13.4, Astrophone.longitude, 0.0);
        assertEquals("52.5", RecordStorage.readString("dGeoBreite(1)"));
        assertTrue(Phone.restart(home).startsWith("started=true\nplace=BER 13.4 52.5 1\n"));
        // an empty longitude is not stored, so the next start still reads the last good setup
        try {
            Phone.setup("XXX", "", "1", "0", "0", null);
        } catch (NumberFormatException e) {
            // the user's entry is refused, as on the phone
        }
        assertEquals("BER", RecordStorage.readString("strNameOrt(1)"));
        assertTrue(Phone.restart(home).startsWith("started=true\nplace=BER 13.4 52.5 1\n"));
    }

    @Test
    public void okAppliesAndCancelLeaves() throws Exception {
        Phone.setup("MUC", "11.6", "48.1", "2", "1", astrophoneMidlet.getOkCommand());
        assertEquals("MUC", Astrophone.locationName);
        assertEquals(48.1, Astrophone.latitude, 0.0);
        assertEquals(2, Astrophone.tzOffset);
        assertEquals(1, Astrophone.dstOffset);
        Phone.setup("XXX", "1", "2", "3", "0", astrophoneMidlet.getCancelCommand());
        assertEquals("MUC", Astrophone.locationName);
        assertEquals(11.6, Astrophone.longitude, 0.0);
        assertTrue(Phone.shows(astrophoneMidlet.getOptionsList()));
    }
}
