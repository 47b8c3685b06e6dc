/*
 * Starts without choosing a language and checks that the first-start list offers English, then
 * Deutsch. It picks the second entry and checks that languageIndex becomes 1 and the main menu
 * appears.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Splash, first-start language list, main menu. */
public class StartTest {
	@Test
	public void firstStartAsksTheLanguageThenShowsTheMainMenu() throws Exception {
		Harness.start(null);
		assertTrue(Harness.screen() instanceof ListScreen);
		assertEquals("English", Harness.row(0));
		assertEquals("Deutsch", Harness.row(1));
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SOFT_LEFT);
		assertEquals(1, Main.instance.languageIndex);
		assertEquals("Start", Harness.row(0));
	}
}
