import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;

/**
 * Starts astrophoneMidlet in MicroEmulator's headless host (once per test JVM) and uses it as a
 * user does: menu entries, commands, item buttons.
 */
public final class Phone {

    /** Starts the MIDlet; with a home folder the record stores are files there, else in memory. */
    private static boolean started;

    public static synchronized void start(String home) throws Exception {
        if (!started) {
            started = true;
            if (home != null) System.setProperty("user.home", home);
            org.microemu.app.Headless.main(home == null
                    ? new String[] {"--appclassloader", "system", "astrophoneMidlet"}
                    : new String[] {"--appclassloader", "system", "--rms", "file", "astrophoneMidlet"});
        }
        for (int i = 0; i < 100 && current() == null; i++) Thread.sleep(50);
    }

    public static void start() throws Exception {
        start(null);
    }

    /** Starts the MIDlet with its record stores as files in a new folder, and returns the folder. */
    public static String startWithFiles() throws Exception {
        java.io.File home = java.io.File.createTempFile("astrophone", "");
        home.delete();
        start(home.getPath());
        return home.getPath();
    }

    public static Displayable current() {
        return astrophoneMidlet.getDisplay() == null ? null : astrophoneMidlet.getDisplay().getCurrent();
    }

    /** Waits until the screen is shown (Display.setCurrent takes effect on the event thread). */
    public static boolean shows(Displayable screen) throws Exception {
        for (int i = 0; i < 100 && current() != screen; i++) Thread.sleep(20);
        return current() == screen;
    }

    /** Waits until MicroEmulator has ended the MIDlet and started its launcher instead. */
    public static boolean ended(javax.microedition.midlet.MIDlet midlet) throws Exception {
        for (int i = 0; i < 100 && org.microemu.MIDletBridge.getCurrentMIDlet() == midlet; i++) Thread.sleep(20);
        return org.microemu.MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /** Paints the canvas into an image of the screen's size, once its own paint is done. */
    public static Image paint() throws Exception {
        Astrophone canvas = astrophoneMidlet.getCanvas();
        shows(canvas);
        canvas.serviceRepaints();
        Thread.sleep(200);
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        synchronized (canvas) {
            canvas.paint(screen.getGraphics());
        }
        return screen;
    }

    /** Chooses an entry of the options list. */
    public static void menu(int entry) throws Exception {
        List list = astrophoneMidlet.getOptionsList();
        list.setSelectedIndex(entry, true);
        command(list, List.SELECT_COMMAND);
    }

    /** Gives a command to a screen, as its soft key does. */
    public static void command(Displayable screen, Command c) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        ((CommandListener) m.invoke(screen)).commandAction(c, screen);
    }

    /** Presses an item's button, or its first command. */
    public static void press(Item item) throws Exception {
        Field f = Item.class.getDeclaredField("defaultCommand");
        Field all = Item.class.getDeclaredField("commands");
        f.setAccessible(true);
        all.setAccessible(true);
        Method m = Item.class.getDeclaredMethod("getItemCommandListener");
        m.setAccessible(true);
        Command c = f.get(item) != null ? (Command) f.get(item) : (Command) ((java.util.Vector) all.get(item)).elementAt(0);
        ((ItemCommandListener) m.invoke(item)).commandAction(c, item);
    }

    /** Kalender: sets the date field to this time (in the machine's zone) and presses "Uebernehmen". */
    public static void setClock(int year, int month, int day, int hour, int minute) throws Exception {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, 0);
        menu(8);
        astrophoneMidlet.getDateField().setDate(c.getTime());
        press(astrophoneMidlet.applyButton);
    }

    /** Setup: one place (name, longitude, latitude, zone), summer time, then the given command. */
    public static void setup(String name, String lon, String lat, String zone, String dst, Command c) throws Exception {
        menu(9);
        astrophoneMidlet.placeName1.setString(name);
        astrophoneMidlet.longitude1.setString(lon);
        astrophoneMidlet.latitude1.setString(lat);
        astrophoneMidlet.timezone1.setString(zone);
        astrophoneMidlet.summerTimeField.setString(dst);
        if (c == null) press(astrophoneMidlet.saveButton);
        else command(astrophoneMidlet.getSetupForm(), c);
    }

    /** Starts the MIDlet again in a new process on the same record stores; returns what it read. */
    public static String restart(String home) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                "Phone", home).redirectErrorStream(true).start();
        java.io.BufferedReader in = new java.io.BufferedReader(
                new java.io.InputStreamReader(p.getInputStream(), "UTF-8"));
        StringBuffer read = new StringBuffer();
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("started=") || line.startsWith("place=") || line.startsWith("tide=")
                    || line.indexOf("Error starting MIDlet") >= 0) {
                read.append(line).append('\n');
            }
        }
        p.waitFor();
        return read.toString();
    }

    /** The second start of restart(): prints what it read back, and the high water when the port is chosen again. */
    public static void main(String[] args) throws Exception {
        try {
            start(args[0]);
            System.out.println("started=" + (org.microemu.MIDletBridge.getCurrentMIDlet() instanceof astrophoneMidlet));
            System.out.println("place=" + Astrophone.defaultLocation + " " + Astrophone.longitude + " "
                    + Astrophone.latitude + " " + Astrophone.tzOffset);
            String first = astrophoneMidlet.highTide.getText();
            press(astrophoneMidlet.getCityChoice());
            System.out.println("tide=" + astrophoneMidlet.getSavedCountryIndex() + " "
                    + astrophoneMidlet.getSavedCityIndex() + " " + first + " " + astrophoneMidlet.highTide.getText());
        } finally {
            System.exit(0);
        }
    }

    static {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }
}
