import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Ende: the last menu entry ends the MIDlet. */
public class EndeTest {

    @Test
    public void endEndsTheMidlet() throws Exception {
        Phone.start();
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Phone.menu(11);
        assertTrue(Phone.ended(midlet));
    }
}
