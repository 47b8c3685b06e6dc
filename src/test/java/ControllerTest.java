/*
 * Unit-tests a fresh Controller built on the running MIDlet. Popping the screen stack rebuilds the
 * main menu, and its first row depends on the toggled flag. Slot 0 of the private timers array
 * idles at a 3600000 sentinel until primed. blendColors mixes the RGB channels by a weight from 0
 * to 256. The MIDlet starts once for the class, and each test gets its own Controller.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Controller's screen stack, its frame timer and its colour fade. */
public class ControllerTest {
	private Controller c;

	@BeforeClass
	public static void startMidlet() throws Exception {
		Harness.startInEnglish();
	}

	@Before
	public void makeController() {
		c = new Controller(Main.instance);
	}

	/** The Controller's private timer array. */
	private long[] timers() throws Exception {
		Field field = Controller.class.getDeclaredField("timers");
		field.setAccessible(true);
		return (long[]) field.get(c);
	}

	private String firstRow() {
		return ((TextItem) ((ListScreen) c.screenStack[0]).mainPanel.getItem(0)).getText();
	}

	@Test
	public void poppingBackToTheMainMenuOfferedContinueOnceToggled() {
		// An empty stack rebuilds the main menu
		c.popScreens(1);
		assertEquals(0, c.stackTop);
		assertEquals(Localizer.get(92), firstRow());

		c.toggled = true;
		// The pushed page sits at index 1, so one pop returns to index 0, where the menu is
		// rebuilt with toggled now set.
		c.pushScreen(new MessageScreen("page", Style.page), -3);
		assertEquals(1, c.stackTop);
		c.popScreens(1);
		assertEquals(0, c.stackTop);
		assertEquals(Localizer.get(122), firstRow());
		assertSame(c.screenStack[0], Harness.screen());
	}

	@Test
	public void anIdleTimerStaysIdleUntilPrimed() throws Exception {
		long[] t = timers();
		t[0] = 3600000;
		// At the sentinel with no priming, tick(false) reports no wait and leaves the slot
		// unchanged.
		assertEquals(0, c.tick(false));
		assertEquals(3600000, t[0]);

		c.primeTimers();
		// Priming turns the idle slot into a 20 ms period, which tick(true) then returns as the
		// wait.
		assertEquals(20, t[0]);
		assertEquals(20, c.tick(true));
		// Priming again does not shorten a running period
		t[0] = 7;
		c.primeTimers();
		assertEquals(7, t[0]);
		// Above the sentinel the sentinel is taken off
		t[0] = 3600000 + 50;
		assertEquals(50, c.tick(true));
	}

	@Test
	public void aDueTimerStepsTheMenuAndReArmsAtLeastFiveMs() throws Exception {
		long[] t = timers();
		c.phase = 1;
		t[0] = 20;
		// Setting now a second in the past makes the 20 ms slot overdue. The tick steps the menu,
		// so currentTime becomes positive, and the slot re-arms at the 5 ms floor instead of a
		// negative remainder.
		c.now = System.currentTimeMillis() - 1000;
		assertEquals(5, c.tick(false));
		assertEquals(5, t[0]);
		assertTrue(((MenuModel) c.menu).currentTime > 0);
	}

	@Test
	public void blendColorsMixesEachChannelAndDropsAlpha() {
		assertEquals(0x123456, c.blendColors(0x123456, 0xabcdef, 0));
		assertEquals(0xabcdef, c.blendColors(0x123456, 0xabcdef, 256));
		// Half weight (128 of 256) gives 0x7f in each channel whichever colour comes first.
		assertEquals(0x7f7f7f, c.blendColors(0xffffff, 0, 128));
		assertEquals(0x7f7f7f, c.blendColors(0, 0xffffff, 128));
		// The alpha bytes 0xff and 0x80 do not appear in the result.
		assertEquals(0xabcdef, c.blendColors(0xff123456, 0x80abcdef, 256));
	}
}
