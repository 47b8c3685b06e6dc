import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The trick's timing curve, its item choice and the cursor legs. */
public class MenuModelTest {
	private MenuModel m;

	@BeforeClass
	public static void startMidlet() throws Exception {
		Harness.startInEnglish();
	}

	@Before
	public void makeModel() {
		m = new MenuModel();
		m.init();
		// The config test stores other settings; every test starts from the defaults
		m.sixItems = 0;
		m.introRemaining = -1;
	}

	/** A private field of MenuModel, made accessible. */
	private static Field f(String name) throws Exception {
		Field field = MenuModel.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	@Test
	public void interpolateFollowsTheCurveAndEndsOnTheExactTotal() {
		short[] c = MenuModel.scrollCurve;
		// Time at or below 0 gives 0; at 80 the curve gives 30 of 90 and at 150 gives -60 of -90;
		// at or past its end the full total comes back exactly.
		assertEquals(0, m.interpolate(90, 0, c));
		assertEquals(0, m.interpolate(90, -50, c));
		assertEquals(30, m.interpolate(90, 80, c));
		assertEquals(-60, m.interpolate(-90, 150, c));
		// Between the points: the worked example of the source comment
		assertEquals(38, m.interpolate(90, 100, c));
		assertEquals(7, m.interpolate(7, 260, c));
		assertEquals(-113, m.interpolate(-113, 5000, MenuModel.moveCurve));
	}

	@Test
	public void aSkippingPickAvoidsTheExcludedItem() throws Exception {
		m.introActive = false;
		m.sixItems = 1;
		// Screens.random is shared, so a fixed seed keeps the 600 picks repeatable.
		Screens.random.setSeed(7);
		int[] seen = new int[6];
		for (int i = 0; i < 600; i++) {
			// 600 picks give about 100 per item if they were even.
			seen[m.chooseItem((byte)2)]++;
		}
		// Unskipped picks (one in three) may repeat item 2; skipping ones never do, so it comes
		// up far less often than each of the other five
		for (int i = 0; i < 6; i++) {
			if (i != 2) {
				assertTrue("item " + i + " seen " + seen[i] + ", item 2 " + seen[2], seen[i] > seen[2]);
			}
		}
	}

	@Test
	public void theIntroPickFollowsTheChoiceOnceThenLocks() throws Exception {
		// An intro pick returns currentChoice whatever item is passed, and sets actionLocked.
		f("currentChoice").setByte(m, (byte)2);
		assertEquals(2, m.chooseItem((byte)0));
		assertTrue(m.actionLocked);
		// With six items the pick takes the same slot in the other group of three
		m.sixItems = 1;
		// Cleared again because the pick above set it.
		m.actionLocked = false;
		f("selectedItem").setByte(m, (byte)4);
		assertEquals(2, m.chooseItem((byte)4));
		// Item 1 is in the first group, so choice slot 2 maps to item 5 in the second.
		m.actionLocked = false;
		f("selectedItem").setByte(m, (byte)1);
		m.introRemaining = 1;
		assertEquals(5, m.chooseItem((byte)1));
		// The last counted intro pick ends the intro
		assertFalse(m.introActive);
	}

	@Test
	public void upRisesInTwoLegsAndDownReturnsWithTheNewItem() throws Exception {
		short top = m.frameData[4], line = m.frameData[5];
		// Action 1 is UP: state 1, with the first leg rising line + 1.
		m.applyAction(1);
		assertEquals(1, f("menuState").getByte(m));
		assertEquals(line + 1, m.pendingScroll);
		f("cursorY").setInt(m, line);
		// With the cursor at line, finishMove returns the second leg, top - line, and sets state
		// 2.
		assertEquals(top - line, m.finishMove());
		assertEquals(2, f("menuState").getByte(m));

		f("cursorY").setInt(m, top);
		f("selectedItem").setByte(m, (byte)0);
		// Action 6 is DOWN from the top: state 3, scrolling line - top back to line.
		m.applyAction(6);
		assertEquals(3, f("menuState").getByte(m));
		assertEquals(line - top, m.pendingScroll);
		// The new item shows only once the cursor has left the item
		assertEquals(0, f("selectedItem").getByte(m));
		f("cursorY").setInt(m, line);
		// The last leg, -1 - line, takes the cursor from line to -1 and ends in state 0.
		assertEquals(-1 - line, m.finishMove());
		assertEquals(0, f("menuState").getByte(m));
		assertEquals(f("pendingItem").getByte(m), f("selectedItem").getByte(m));
		assertEquals(1, f("selectedItem").getByte(m));
	}

	@Test
	public void upOnAnotherChoiceIsQueuedAndRaisedAfterARest() throws Exception {
		// A locked choice other than the current one makes UP wait in pendingRise instead of
		// rising.
		f("lockedChoice").setByte(m, (byte)0);
		m.applyAction(1);
		assertEquals(1, f("pendingRise").getByte(m));
		assertEquals(0, f("menuState").getByte(m));

		// Read before finishMove, so a start at least 250 ms later shows the pause.
		long before = System.currentTimeMillis();
		assertEquals(m.frameData[5] + 1, m.finishMove());
		assertEquals(1, f("lockedChoice").getByte(m));
		assertEquals(1, f("menuState").getByte(m));
		assertEquals(0, f("pendingRise").getByte(m));
		// The rise waits for the repeat pause
		assertTrue(m.scrollStartTime - before >= 250);
	}

	@Test
	public void downBeforeTheCursorLeavesRestDropsTheLock() throws Exception {
		// UP then DOWN at once returns to state 0 with nothing left to scroll.
		m.applyAction(1);
		m.applyAction(6);
		assertEquals(0, f("menuState").getByte(m));
		assertEquals(0, m.pendingScroll);
		// UP on another choice rises at once instead of waiting for a leg that never comes
		f("currentChoice").setByte(m, (byte)2);
		m.applyAction(1);
		assertEquals(1, f("menuState").getByte(m));
	}

	@Test
	public void theConfigRecordKeepsLockItemsIntroAndPin() {
		m.lockState = 1;
		m.sixItems = 1;
		m.introLength = 5;
		// A two-digit PIN, its 0 end mark and a leftover byte; all four bytes must survive the
		// record.
		m.code = new byte[] { '4', '2', 0, 7 };
		m.saveConfig();

		MenuModel loaded = new MenuModel();
		// loadConfig gives false here even though it reads the stored record.
		assertFalse(loaded.loadConfig());
		assertEquals(1, loaded.lockState);
		assertEquals(1, loaded.sixItems);
		assertEquals(5, loaded.introLength);
		assertArrayEquals(new byte[] { '4', '2', 0, 7 }, loaded.code);
	}
}
