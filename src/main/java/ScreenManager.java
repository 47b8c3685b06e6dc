import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Shows what the program asks for. A Screen is drawn inside the GameView (state 7); anything else
 * is made current as it is.
 */
public class ScreenManager implements CommandListener {
	private Display display = Display.getDisplay(Main.instance);

	public void show(Displayable d) {
		display.setCurrent(prepare(d));
	}

	/**
	 * Puts a Screen into the view, or takes the last one out, and returns what is made current.
	 */
	private Displayable prepare(Displayable d) {
		GameView view = Main.instance.gameCanvas;
		// The outgoing Screen is told it is hidden before the next thing is shown.
		if (view.currentScreen != null) {
			view.currentScreen.hideNotify();
		}
		view.currentScreen = null;
		if (d instanceof Screen) {
			view.currentScreen = (Screen)d;
			view.currentScreen.showNotify();
			// A Screen is drawn by the view, so the view is what becomes current.
			view.setState((byte)7);
			return view;
		}
		return d;
	}

	/**
	 * Shows an alert that returns to next when dismissed; timeout -1 waits for the dismiss command.
	 */
	public void showAlert(Image image, String text, byte timeout, Displayable next, Command dismiss) {
		Alert alert = new Alert(null, text, image, null);
		// Alert timeouts are in milliseconds, so a byte allows at most 127.
		alert.setTimeout(timeout == -1 ? Alert.FOREVER : timeout);
		alert.addCommand(dismiss);
		// prepare runs now, so the next Screen is already in the view when the alert closes.
		display.setCurrent(alert, prepare(next));
	}

	/**
	 * 23: the language choice of the first start; 24, 25, 26: the invite, video and more-magic
	 * links.
	 */
	public void showScreen(byte id) {
		if (id == 23) {
			ListScreen list = new ListScreen(Localizer.get(79), 3, Style.list);
			for (int i = 0; i < LocaleNames.names.length; i++) {
				list.appendItem(LocaleNames.names[i], null);
			}
			list.setCommandListener(this);
			show(list);
			return;
		}
		// Any id other than 23, 25 or 26 shows the invite link.
		int title = 136;
		String url = Main.instance.getAppProperty("txl-invite-url");
		if (id == 25) {
			title = 119;
			url = Main.instance.getAppProperty("txl-video-url");
		} else if (id == 26) {
			title = 80;
			url = Main.instance.getAppProperty("txl-magics-url");
		}
		Controller controller = Main.instance.controller;
		MessageScreen screen = new MessageScreen(Localizer.get(title), Style.page);
		screen.appendText(url, Style.plain);
		screen.addCommand(new Command(Localizer.get(49), Command.BACK, 0));
		screen.setCommandListener(controller);
		// The Controller has made room for this screen on its stack
		controller.screenStack[controller.stackTop] = screen;
		controller.screenTypes[controller.stackTop] = id;
		show(screen);
		try {
			// If opening the link fails, the page showing the address stays current.
			Main.instance.platformRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the Select command anew in the language just loaded.
	 */
	public void reload() {
		Command select = ListScreen.selectCommand;
		// Type and priority are kept; only the label changes.
		ListScreen.selectCommand = new Command(Localizer.get(101), select.getCommandType(), select.getPriority());
	}

	/**
	 * The language list: the chosen language is stored and loaded, then the main menu shown.
	 */
	public void commandAction(Command c, Displayable d) {
		// Only Select on the language list acts.
		if (c != ListScreen.selectCommand) {
			return;
		}
		Main.instance.languageIndex = ((ListScreen)d).getSelectedIndex();
		// The choice is stored before loading, so it is kept even when the load fails.
		Main.syncSettings(true);
		try {
			Localizer.load(new DataInputStream(getClass().getResourceAsStream("/" + LocaleNames.codes[Main.instance.languageIndex] + ".loc")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the load, so the Select label is in the new language.
		reload();
		Main.instance.controller.showMenu(0);
	}
}
