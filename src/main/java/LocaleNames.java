/**
 * The languages the program ships strings for: codes name the .loc files.
 */
public class LocaleNames {
	/**
	 * Parallel to names: index i is the same language in both and is the stored languageIndex.
	 */
	public static String[] codes = { "en", "de" };
	public static String[] names = { "English", "Deutsch" };

	/**
	 * Returns text with each c replaced by with.
	 */
	public static String replace(String text, char c, String with) {
		// An empty with drops every c.
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == c) {
				result.append(with);
			} else {
				result.append(ch);
			}
		}
		return result.toString();
	}
}
