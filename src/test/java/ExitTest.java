/*
 * Starts in English, moves four rows down to Exit and selects it. After a 300 ms wait it checks
 * that the GameView's gameThread field is cleared and its finished flag is set.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Exit ends the MIDlet. */
public class ExitTest {
	@Test
	public void exitStopsTheGameLoop() throws Exception {
		Harness.startInEnglish();
		GameView view = Main.instance.gameCanvas;
		assertNotNull(view.gameThread);
		for (int i = 0; i < 4; i++) {
			Harness.press(Harness.DOWN);
		}
		assertEquals("Exit", Harness.row(4));
		Harness.press(Harness.SOFT_LEFT);
		Thread.sleep(300);
		assertNull(view.gameThread);
		assertTrue(view.finished);
	}
}
