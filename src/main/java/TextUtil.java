import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Text helpers: preparing strings for drawing and word wrapping.
 */
public class TextUtil {

	/**
	 * Returns the text as drawString takes it; null gives "".
	 */
	public static String prepare(String s) {
		if (s == null) {
			return "";
		}
		return s;
	}

	/**
	 * Breaks text into lines at spaces and '\n' so each fits its width: the first line
	 * firstLineWidth, the others lineWidth. A word too long for a line is broken by characters.
	 * An empty text gives one empty line.
	 */
	public static String[] wrap(String text, Font font, int firstLineWidth, int lineWidth) {
		Vector lines = new Vector();
		if (text == null) {
			text = "";
		}
		int length = text.length();
		StringBuffer line = new StringBuffer();
		int start = 0;
		// <= makes a trailing '\n' give a final empty line and an empty text give one line.
		while (start <= length) {
			// One paragraph ends at '\n' or at the end of the text
			int end = text.indexOf('\n', start);
			if (end == -1) {
				end = length;
			}
			int pos = start;
			while (pos < end) {
				// Skip spaces, then take one word
				while (pos < end && text.charAt(pos) == ' ') {
					pos++;
				}
				int wordEnd = pos;
				while (wordEnd < end && text.charAt(wordEnd) != ' ') {
					wordEnd++;
				}
				// Only spaces were left in the paragraph.
				if (wordEnd == pos) {
					break;
				}
				String word = text.substring(pos, wordEnd);
				pos = wordEnd;
				// Only the very first line of the text uses firstLineWidth.
				int width = lines.size() == 0 ? firstLineWidth : lineWidth;
				if (line.length() > 0) {
					if (font.stringWidth(line.toString() + " " + word) <= width) {
						line.append(' ').append(word);
						continue;
					}
					lines.addElement(line.toString());
					line.setLength(0);
					// The word starts a new line, which has lineWidth.
					width = lineWidth;
				}
				// The word starts a line; break it by characters while it is too wide
				while (font.stringWidth(word) > width && word.length() > 1) {
					int n = 1;
					// Takes the longest prefix that fits, but at least one character, so the loop
					// always advances.
					while (n < word.length() && font.substringWidth(word, 0, n + 1) <= width) {
						n++;
					}
					lines.addElement(word.substring(0, n));
					word = word.substring(n);
					// The rest goes on the following lines.
					width = lineWidth;
				}
				// The last piece stays open so later words can join it.
				line.append(word);
			}
			// End of paragraph: emit its last line, empty when it had no words
			lines.addElement(line.toString());
			line.setLength(0);
			start = end + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
