import java.io.File;
import java.io.FileWriter;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in this JVM under MicroEmulator's Headless runner and presses keys on
 * the GameView as the emulator delivers them.
 */
public class Harness {
	/**
	 * Key codes as the game canvas gets them; the left soft key is -6 and the right one -7.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	/** Starts the MIDlet with the built JAD plus extra JAD lines, and waits for its first screen. */
	public static void start(String extraJadLines) throws Exception {
		File jad = new File("target/magic-trick.jad");
		if (extraJadLines != null) {
			// The extra lines go into a temp copy so the built JAD is left as it is; they begin a
			// line only if that JAD ends with a newline.
			File own = File.createTempFile("magic-trick", ".jad");
			own.deleteOnExit();
			FileWriter out = new FileWriter(own);
			out.write(new String(java.nio.file.Files.readAllBytes(jad.toPath()), "UTF-8") + extraJadLines);
			out.close();
			jad = own;
		}
		// The system class loader makes Main here the class the emulator runs, so Main.instance is
		// its MIDlet.
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320",
				"--propertiesjad", jad.getAbsolutePath(), "Main" });
		// At most 200 tries of 100 to 200 ms each before giving up.
		for (int i = 0; i < 200 && (Main.instance == null || Main.instance.gameCanvas == null
				|| Main.instance.gameCanvas.currentScreen == null); i++) {
			// Any key skips a splash wait
			if (Main.instance != null && Main.instance.gameCanvas != null) {
				press('0');
			} else {
				Thread.sleep(100);
			}
		}
		if (Main.instance.gameCanvas.currentScreen == null) {
			throw new IllegalStateException("no screen after the splash");
		}
	}

	/** Starts the MIDlet and picks English on the first-start language list. */
	public static void startInEnglish() throws Exception {
		start(null);
		press(SOFT_LEFT);
	}

	public static void press(int key) throws Exception {
		Main.instance.gameCanvas.keyPressed(key);
		// Each pause gives the game thread time to handle the event.
		Thread.sleep(100);
		Main.instance.gameCanvas.keyReleased(key);
		Thread.sleep(100);
	}

	public static void press(String keys) throws Exception {
		for (int i = 0; i < keys.length(); i++) {
			// Each char widens to its character code as the key code.
			press(keys.charAt(i));
		}
	}

	public static Screen screen() {
		return Main.instance.gameCanvas.currentScreen;
	}

	/** The text of row i of the shown list or page. */
	public static String row(int i) {
		return ((TextItem) screen().mainPanel.getItem(i)).getText();
	}

	public static Controller controller() {
		return Main.instance.controller;
	}
}
