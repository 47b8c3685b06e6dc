/*
 * Opens How to from the second main-menu row and checks that it lists eight pages. It opens the
 * third page, whose title reads 3/8, and turns one page with the left key to 4/8. It then checks
 * that Back lands on the list with row 3, the page last shown, selected.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The How-to list, its pages with Next and Back. */
public class HowToTest {
	@Test
	public void pageShowsItsNumberNextTurnsBackSelectsTheLastPageSeen() throws Exception {
		Harness.startInEnglish();
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SOFT_LEFT);
		assertEquals("How to", Harness.screen().getTitle());
		assertEquals(8, Harness.screen().mainPanel.count());
		Harness.press(Harness.DOWN);
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SOFT_LEFT);
		assertEquals("How to 3/8", Harness.screen().getTitle());
		Harness.press(Harness.SOFT_LEFT);
		assertEquals("How to 4/8", Harness.screen().getTitle());
		Harness.press(Harness.SOFT_RIGHT);
		assertEquals("How to", Harness.screen().getTitle());
		assertEquals(3, ((ListScreen) Harness.screen()).getSelectedIndex());
	}
}
