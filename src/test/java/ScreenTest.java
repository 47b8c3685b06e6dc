/*
 * Tests the screen widgets directly, without routing keys through the game view. A MessageScreen
 * with a listener that records each dispatched Command shows how commands are placed on the soft
 * keys. ItemPanel tests check focus and scrolling within a 100-pixel extent. TextUtil.wrap tests
 * check line breaking against the default font's widths. Each test gets a fresh screen.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Screen soft keys, ItemPanel focus and scrolling, and TextUtil.wrap. */
public class ScreenTest {
	/**
	 * Collects commands in dispatch order; press clears it first, so each check sees only its own
	 * key.
	 */
	private final Vector fired = new Vector();
	private MessageScreen s;

	@BeforeClass
	public static void startMidlet() throws Exception {
		Harness.startInEnglish();
	}

	@Before
	public void makeScreen() {
		s = new MessageScreen("t", Style.page);
		s.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				fired.addElement(c);
			}
		});
	}

	/** Presses a soft key and returns the command it dispatched. */
	private Command press(int key) {
		// A press and release must dispatch exactly one command, so a key that only opens the
		// command menu fails the size check here.
		fired.removeAllElements();
		s.keyPressed(key);
		s.keyReleased(key);
		assertEquals(1, fired.size());
		return (Command) fired.elementAt(0);
	}

	@Test
	public void backGoesRightAndASingleOtherCommandLeft() {
		Command next = new Command("Next", Command.SCREEN, 0);
		Command back = new Command("Back", Command.BACK, 0);
		s.addCommand(next);
		s.addCommand(back);
		// -7 is the right soft key and -6 the left, the same codes Harness uses.
		assertSame(back, press(-7));
		assertSame(next, press(-6));
	}

	@Test
	public void ofTwoBackCommandsTheLowestPriorityNumberKeepsTheRightKey() {
		Command back = new Command("Back", Command.BACK, 5);
		Command cancel = new Command("Cancel", Command.CANCEL, 1);
		Command exit = new Command("Exit", Command.BACK, 9);
		s.addCommand(back);
		s.addCommand(cancel);
		s.addCommand(exit);
		// Cancel has the lowest priority number (1) of the three back-type commands, so it takes
		// the right key ahead of Back (5) and Exit (9).
		assertSame(cancel, press(-7));
		// Back and Exit are in the menu: the left key opens it, FIRE runs the first row
		s.keyPressed(-6);
		assertSame(back, press(-6));
	}

	@Test
	public void removingTheRightCommandMovesABackCommandFromTheMenu() {
		Command cancel = new Command("Cancel", Command.CANCEL, 1);
		Command back = new Command("Back", Command.BACK, 5);
		s.addCommand(new Command("Next", Command.SCREEN, 0));
		s.addCommand(cancel);
		s.addCommand(back);
		// Removing Cancel frees the right key, so Back moves from the menu onto it.
		s.removeCommand(cancel);
		assertSame(back, press(-7));
	}

	@Test
	public void focusMovesRowByRowAndStopsAtTheEnds() {
		ListScreen list = new ListScreen("t", 3, Style.list);
		for (int i = 0; i < 20; i++) {
			list.appendItem("row " + i, null);
		}
		ItemPanel p = list.mainPanel;
		// A 100-pixel extent is much shorter than twenty rows, so moving focus down to the end
		// must also scroll.
		p.setExtent(0, 100);
		p.measure(240, 240);
		assertEquals(0, p.selectedIndex());
		// UP on row 0 is not consumed, which leaves the key free for other handling.
		assertFalse(p.handleKey(0, Canvas.UP));
		for (int i = 1; i < 20; i++) {
			assertTrue(p.handleKey(0, Canvas.DOWN));
			assertEquals(i, p.selectedIndex());
		}
		// The last row is scrolled into view, the end of the list at the bottom
		assertEquals(100 - p.height, p.scrollOffset);
		assertFalse(p.handleKey(0, Canvas.DOWN));
		assertEquals(19, p.selectedIndex());
	}

	@Test
	public void withoutFocusableItemsTheKeysScrollWithinTheContent() {
		for (int i = 0; i < 30; i++) {
			s.appendText("line " + i);
		}
		ItemPanel p = s.mainPanel;
		p.setExtent(0, 100);
		p.measure(240, 240);
		// Text-only rows are not focusable, so no row is selected and DOWN and UP scroll the
		// content instead.
		assertEquals(-1, p.selectedIndex());
		assertTrue(p.handleKey(0, Canvas.DOWN));
		assertTrue(p.scrollOffset < 0);
		// Repeats DOWN until it returns false at the bottom, capped at 100 presses so a panel that
		// never stops cannot hang the test.
		for (int i = 0; i < 100 && p.handleKey(0, Canvas.DOWN); i++) {
		}
		assertEquals(100 - p.height, p.scrollOffset);
		for (int i = 0; i < 100 && p.handleKey(0, Canvas.UP); i++) {
		}
		// UP scrolls back to exactly 0, never past the top.
		assertEquals(0, p.scrollOffset);
		assertEquals(-1, p.selectedIndex());
	}

	@Test
	public void wrapBreaksAtSpacesAndNewlines() {
		Font f = Font.getDefaultFont();
		// This width fits two three-letter words and the space between them, but not a third word.
		int w = f.stringWidth("aaa bbb");
		// The double newline yields an empty line between ccc and ddd.
		assertArrayEquals(new String[] { "aaa bbb", "ccc", "", "ddd" },
				TextUtil.wrap("aaa bbb ccc\n\nddd", f, w, w));
		// Only the first line takes the first width
		assertArrayEquals(new String[] { "aaa", "bbb ccc" },
				TextUtil.wrap("aaa bbb ccc", f, f.stringWidth("aaa"), w));
	}

	@Test
	public void wrapBreaksATooLongWordAndEveryLineFits() {
		Font f = Font.getDefaultFont();
		int w = f.stringWidth("abcd");
		// A sixteen-letter word wider than w is split into pieces that each fit. Joined together,
		// the pieces give back the word with no letters lost or added.
		String[] lines = TextUtil.wrap("x abcdefghijklmnop", f, w, w);
		assertEquals("x", lines[0]);
		StringBuffer word = new StringBuffer();
		for (int i = 1; i < lines.length; i++) {
			assertTrue(lines[i], f.stringWidth(lines[i]) <= w);
			word.append(lines[i]);
		}
		assertEquals("abcdefghijklmnop", word.toString());
	}
}
