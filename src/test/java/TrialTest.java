import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Trial: every start begins behind the 30-day check of the first stored start. */
public class TrialTest {

    private static final long DAY = 86400000L;

    @Test
    public void aFirstStartOlderThanThirtyDaysEndsTheMidlet() throws Exception {
        Phone.start();
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        RecordStorage.writeLong("lZeit", System.currentTimeMillis() - 29 * DAY);
        ((astrophoneMidlet) midlet).startApp();
        assertFalse(Phone.ended(midlet));

        RecordStorage.writeLong("lZeit", System.currentTimeMillis() - 31 * DAY);
        astrophoneMidlet.getDisplay().setCurrent(astrophoneMidlet.getOptionsList());
        ((astrophoneMidlet) midlet).startApp();
        assertTrue(Phone.ended(midlet));
        assertNotSame(astrophoneMidlet.getMainMenu(), Phone.current());
    }
}
