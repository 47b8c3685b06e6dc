/*
 * Drives the running MIDlet to the fourth main-menu row and opens About, a MessageScreen whose
 * first item is a scrolling roll. It checks that the roll lists the version line, that the left
 * soft key toggles between Pause and Continue, and that the roll's offset holds while paused and
 * moves again once continued. Finally it checks that Back returns to the main menu with the About
 * row selected. Private fields are read by reflection.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/** The About roll with the JAD's name and version, Pause and Continue, Back. */
public class AboutTest {
	@Test
	public void rollPausesResumesAndBackSelectsAbout() throws Exception {
		Harness.startInEnglish();
		// Three DOWN presses move the selection from row 0 to row 3, which holds About.
		for (int i = 0; i < 3; i++) {
			Harness.press(Harness.DOWN);
		}
		Harness.press(Harness.SOFT_LEFT);
		Screen about = Harness.screen();
		assertTrue(about instanceof MessageScreen);
		ScrollingItemScreen roll = (ScrollingItemScreen) about.mainPanel.getItem(0);
		assertTrue(Arrays.asList((Object[]) get(roll, "items")).contains("Magic Trick V. 1.0.0"));
		assertEquals("Pause", ((Command) get(about, "leftCommand")).getLabel());
		Harness.press(Harness.SOFT_LEFT);
		assertEquals("Continue", ((Command) get(about, "leftCommand")).getLabel());
		Object offset = get(roll, "scrollOffset");
		// 300 ms spans several frames, so an unchanged offset shows the roll has stopped rather
		// than moving slowly.
		Thread.sleep(300);
		assertEquals(offset, get(roll, "scrollOffset"));
		Harness.press(Harness.SOFT_LEFT);
		assertEquals("Pause", ((Command) get(about, "leftCommand")).getLabel());
		Thread.sleep(300);
		assertNotEquals(offset, get(roll, "scrollOffset"));
		Harness.press(Harness.SOFT_RIGHT);
		assertEquals("About", Harness.row(3));
		assertEquals(3, ((ListScreen) Harness.screen()).getSelectedIndex());
	}

	/**
	 * Starts at the runtime class and walks up through its superclasses until one declares the
	 * field. A name that no class declares reaches Object's null superclass and fails there with a
	 * NullPointerException.
	 */
	private static Object get(Object o, String name) throws Exception {
		Class c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}
}
