import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Trial: every start begins behind the 30-day check of the first stored start (record lZeit). */
public class TrialTest {

    private static final long DAY = 86400000L;

    @Test
    public void aFirstStartOlderThanThirtyDaysEndsTheMidlet() throws Exception {
        String home = Phone.startWithFiles();
        RecordStorage.writeLong("lZeit", System.currentTimeMillis() - 29 * DAY);
        assertTrue(Phone.restart(home).startsWith("started=true\nplace=HAM 10.0 53.5 1\n"));
        RecordStorage.writeLong("lZeit", System.currentTimeMillis() - 31 * DAY);
        String read = Phone.restart(home);
        // ended by the check, with no host error
        assertTrue(read, read.startsWith("started=false\n"));
    }
}
