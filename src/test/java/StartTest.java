/*
 * Drives the midlet started once for the class: the title canvas and its menu command, the help
 * form, and holding the clock. The tests share the midlet's state, and the last one leaves the
 * clock running at the current time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start, Hilfe and Kalender, through the MIDlet as MicroEmulator runs it. */
public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void startShowsTheTitleAndMenuOpensTheOptions() throws Exception {
        assertTrue(Phone.shows(astrophoneMidlet.getCanvas()));
        assertEquals(0, Astrophone.screenMode);
        assertTrue(Astrophone.stars[2200].name.length() > 0);   // the catalogue is read
        Image screen = Phone.paint();
        int[] row = new int[176];
        // Reads one pixel row at y = 10 across the full 176-pixel width and compares the middle
        // pixel exactly.
        screen.getRGB(row, 0, 176, 0, 10, 176, 1);
        assertEquals(0xff14286e, row[88]);   // sterne.png behind the title
        Phone.command(astrophoneMidlet.getCanvas(), astrophoneMidlet.getMenuCommand());
        assertTrue(Phone.shows(astrophoneMidlet.getOptionsList()));
    }

    @Test
    public void helpShowsTheHelpText() throws Exception {
        Phone.menu(10);
        Form help = astrophoneMidlet.getHelpForm();
        assertTrue(Phone.shows(help));
        assertEquals(1, help.size());
        String text = ((StringItem) help.get(0)).getText();
        assertTrue(text.indexOf("Gezeiten") >= 0);
        assertTrue(text.indexOf("4: Name des Objekts unter dem Cursor") >= 0);
    }

    @Test
    public void calendarHoldsTheClockUntilCurrentTime() throws Exception {
        // Setting the clock holds it, so the canvas tick must not advance it.
        Phone.setClock(2001, 2, 3, 4, 5);
        assertTrue(Phone.shows(astrophoneMidlet.getOptionsList()));
        Thread.sleep(2500);   // one tick of the canvas thread
        assertEquals(2001, Astrophone.clock.get(Calendar.YEAR));
        assertEquals(5, Astrophone.clock.get(Calendar.MINUTE));
        assertTrue(Astrophone.paused);
        // The current-time button lets the clock run again, set to system time within one minute.
        Phone.press(astrophoneMidlet.currentTimeButton);
        assertFalse(Astrophone.paused);
        assertTrue(Math.abs(Astrophone.clock.getTime().getTime() - System.currentTimeMillis()) < 60000);
    }
}
