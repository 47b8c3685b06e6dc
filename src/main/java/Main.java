import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet: makes the one full-screen GameView, the screen manager and the Controller, and
 * starts the view's loop.
 */
public class Main extends MIDlet {
	public static Main instance;
	public static int screenWidth, screenHeight;
	public static int softKeyBarHeight;
	// Margin of the About roll
	public static int padding = 10;
	public static int leftSoftKey = -6, rightSoftKey = -7;
	// The right soft key leaves the trick; -8 is the clear key
	public static int backKey = -7, altBackKey = -8;
	// Recovery code that opens the PIN lock with '#'
	public static String masterCode = "7135";

	public int languageIndex;
	public ScreenManager screenManager;
	public GameView gameCanvas;
	public Controller controller;

	public Main() {
		instance = this;
	}

	protected void startApp() {
		// startApp runs again after a pause; the view and managers are made only once.
		if (gameCanvas != null) {
			return;
		}
		gameCanvas = new GameView();
		screenWidth = gameCanvas.getWidth();
		screenHeight = gameCanvas.getHeight();
		// The bar is one line of the bar's font plus 2 pixels.
		softKeyBarHeight = Style.baseContainer.font.getHeight() + 2;
		screenManager = new ScreenManager();
		controller = new Controller(this);
		gameCanvas.setState((byte)4);
		screenManager.show(gameCanvas);
		new Thread(gameCanvas).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		cleanup();
	}

	/**
	 * Loads (save false) or stores (save true) the language in record 1 of store "settings".
	 * Loading returns false when nothing was stored yet; saving also stores the menu's record.
	 */
	public static boolean syncSettings(boolean save) {
		try {
			// Loading opens without creating, so a store that does not exist yet throws and load
			// returns false.
			RecordStore store = RecordStore.openRecordStore("settings", save);
			try {
				if (save) {
					byte[] data = { (byte)instance.languageIndex };
					// The first save adds record 1; later saves overwrite it.
					if (store.getNumRecords() == 0) {
						store.addRecord(data, 0, 1);
					} else {
						store.setRecord(1, data, 0, 1);
					}
				} else {
					// The language is the one byte of record 1.
					instance.languageIndex = store.getRecord(1)[0];
				}
			} finally {
				// Closed even when reading or writing fails.
				store.closeRecordStore();
			}
		} catch (Exception e) {
			// Any record-store failure returns false, and a failed save also skips the menu's
			// save.
			return false;
		}
		if (save) {
			instance.controller.menu.saveConfig();
		}
		return true;
	}

	/**
	 * Draws the two soft-key labels at the bottom corners in the style's font and colour.
	 */
	public static void paintSoftKeys(Graphics g, String left, String right, Container style) {
		g.setFont(style.font);
		g.setColor(style.color);
		if (left != null) {
			g.drawString(TextUtil.prepare(left), 2, screenHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
		}
		if (right != null) {
			g.drawString(TextUtil.prepare(right), screenWidth - 2, screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	/**
	 * Stops the game loop.
	 */
	public void cleanup() {
		gameCanvas.gameThread = null;
	}
}
