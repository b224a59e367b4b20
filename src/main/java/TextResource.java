/*
 * Reads a jar resource byte by byte, decodes it as UTF-8 and returns it whole; any failure, a
 * missing resource included, prints the name and error and yields an empty string.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a text resource of the MIDlet's jar (UTF-8) as one string.
 */
public final class TextResource {
    public String loadText(String name) {
        try {
            InputStream in = getClass().getResourceAsStream("/" + name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                bytes.write(b);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (Exception e) {
            System.out.println("***" + name + " nicht geladen " + e);
            return "";
        }
    }
}
