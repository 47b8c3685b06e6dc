import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The string table of the current language: line n of a .loc file is string n.
 */
public class Localizer {
	private static String[] strings = new String[0];

	public static String get(int id) {
		// An id past the last line throws ArrayIndexOutOfBoundsException.
		return strings[id];
	}

	/**
	 * Reads the whole stream as UTF-8 text and keeps one string a line.
	 */
	public static void load(DataInputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		int read;
		// Stops at the end of the stream (-1) and also on a read of 0 bytes.
		while ((read = in.read(chunk)) > 0) {
			bytes.write(chunk, 0, read);
		}
		in.close();
		String text = new String(bytes.toByteArray(), "UTF-8");
		Vector lines = new Vector();
		int start = 0;
		// <= makes text ending in '\n' give a final empty string, so every line keeps its id.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end == -1) {
				end = text.length();
			}
			String line = text.substring(start, end);
			// CRLF files give the same strings as LF ones.
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			lines.addElement(line);
			start = end + 1;
		}
		String[] loaded = new String[lines.size()];
		lines.copyInto(loaded);
		// The table is replaced only after a full read, so a load that throws keeps the old one.
		strings = loaded;
	}
}
