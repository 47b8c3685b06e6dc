/*
 * Starts with three extra JAD properties, so the main menu gains Video, More magic and Invite a
 * friend rows ahead of About. It then opens Video and checks that the page shows the configured
 * URL. Back must return to the list with the Video row still selected.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The optional link entries from the JAD. */
public class LinksTest {
	@Test
	public void videoShowsItsLinkAndBackReturnsToTheMenu() throws Exception {
		Harness.start("txl-video-url: http://localhost/video\ntxl-magics-url: http://localhost/magic\n"
				+ "txl-invite-url: http://localhost/invite\n");
		Harness.press(Harness.SOFT_LEFT);
		assertEquals("Video", Harness.row(3));
		assertEquals("More magic", Harness.row(4));
		assertEquals("Invite a friend", Harness.row(5));
		assertEquals("About", Harness.row(6));
		for (int i = 0; i < 3; i++) {
			Harness.press(Harness.DOWN);
		}
		Harness.press(Harness.SOFT_LEFT);
		assertEquals("Video", Harness.screen().getTitle());
		assertEquals("http://localhost/video", Harness.row(0));
		Harness.press(Harness.SOFT_RIGHT);
		assertTrue("Back leaves the Video screen", Harness.screen() instanceof ListScreen);
		assertEquals("Video", Harness.row(3));
		assertEquals(3, ((ListScreen) Harness.screen()).getSelectedIndex());
	}
}
