import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/** The PIN lock: set, asked, wrong PIN, right PIN, master code, removed. */
public class LockTest {
	@Test
	public void lockAsksThePinUntilItIsRemoved() throws Exception {
		Harness.startInEnglish();
		Screens menu = Harness.controller().menu;
		// Options is row 2; its row 1 sets or removes the lock.
		Harness.press(Harness.DOWN);
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SOFT_LEFT);
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SOFT_LEFT);
		assertNotNull(Harness.controller().dialog);
		// While the PIN dialog is up the canvas has no current Screen.
		assertNull(Harness.screen());
		Harness.press("1234");
		Harness.press(Harness.SOFT_LEFT);
		dismissAlert("PIN lock is on.");
		assertEquals(1, menu.lockState);
		assertEquals("Remove PIN lock", Harness.row(1));
		Harness.press(Harness.SOFT_RIGHT);
		// How to asks the PIN; a wrong one stays on the main menu
		Harness.press(Harness.UP);
		Harness.press(Harness.SOFT_LEFT);
		assertNull(Harness.screen());
		Harness.press("9999");
		Harness.press(Harness.SOFT_LEFT);
		dismissAlert("Wrong PIN.");
		assertEquals("Start", Harness.row(0));
		Harness.press(Harness.SOFT_LEFT);
		Harness.press("1234");
		Harness.press(Harness.SOFT_LEFT);
		assertEquals("How to", Harness.screen().getTitle());
		Harness.press(Harness.SOFT_RIGHT);
		// Options with the master code and '#', then the lock row removes the lock
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SOFT_LEFT);
		// Options opens only when the master code is ended with '#'.
		Harness.press(Main.masterCode);
		Harness.press('#');
		assertEquals("Options", Harness.screen().getTitle());
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SOFT_LEFT);
		dismissAlert("PIN lock is off.");
		assertEquals(0, menu.lockState);
	}

	/** Checks the alert shown and presses its one command (OK), as the emulator's soft key does. */
	private static void dismissAlert(String text) throws Exception {
		Displayable shown = null;
		// The alert is shown by another thread, so this polls for up to 2 s.
		for (int i = 0; i < 20 && !(shown instanceof Alert); i++) {
			Thread.sleep(100);
			shown = Display.getDisplay(Main.instance).getCurrent();
		}
		assertEquals(text, ((Alert) shown).getString());
		// These methods are looked up on Displayable itself, where they are declared;
		// getDeclaredMethod on the Alert's own class would not find them.
		Command ok = (Command) ((Vector) call(shown, "getCommands")).elementAt(0);
		((CommandListener) call(shown, "getCommandListener")).commandAction(ok, shown);
		// Lets the listener's action take effect before the next check.
		Thread.sleep(300);
	}

	private static Object call(Object o, String name) throws Exception {
		Method m = Displayable.class.getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(o);
	}
}
