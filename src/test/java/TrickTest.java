import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** The trick: choose, lift, put back, the secret keys, back to the menu. */
public class TrickTest {
	@Test
	public void chosenItemLiftsAndDrawsItsTileThenSecretKeysEndTheIntro() throws Exception {
		Harness.startInEnglish();
		MenuModel menu = (MenuModel) Harness.controller().menu;
		Harness.press(Harness.SOFT_LEFT);
		assertNull(Harness.screen());
		// Start leaves no Screen shown; the canvas draws the trick itself.
		assertEquals(4, state());
		// A key event never waits for the game loop's frame pause
		long blocked = 0;
		// 20 releases 7 ms apart must block under 200 ms in all, 10 ms each on average.
		for (int i = 0; i < 20; i++) {
			long t = System.currentTimeMillis();
			Main.instance.gameCanvas.keyReleased('0');
			blocked += System.currentTimeMillis() - t;
			Thread.sleep(7);
		}
		assertTrue("blocked " + blocked + " ms", blocked < 200);
		Harness.press(Harness.RIGHT);
		Harness.press(Harness.UP);
		// 1000 ms lets both legs of the rise finish.
		Thread.sleep(1000);
		assertEquals(2, get(menu, "menuState"));
		assertEquals(2, get(menu, "lockedChoice"));
		Harness.press(Harness.DOWN);
		Thread.sleep(1000);
		assertEquals(0, get(menu, "menuState"));
		// During the intro the tile drawn follows the choice
		assertEquals(2, get(menu, "selectedItem"));
		// The secret sequence *#* ends the intro.
		Harness.press('*');
		Harness.press('#');
		Harness.press('*');
		assertFalse(menu.introActive);
		Thread.sleep(1000);
		assertEquals(2, get(menu, "menuState"));
		Harness.press(Harness.SOFT_RIGHT);
		// Back from the trick shows the main menu with Continue first.
		assertEquals(7, state());
		assertEquals("Continue", Harness.row(0));
	}

	private static int state() throws Exception {
		return get(Main.instance.gameCanvas, "screenState");
	}

	private static int get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		// Going through Number reads byte and int fields alike.
		return ((Number) f.get(o)).intValue();
	}
}
