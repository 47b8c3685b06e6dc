import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The PIN prompt: checking a PIN (mode 1) and setting one (mode 0). */
public class PromptTest {
	/** Keeps the command the prompt sends instead of acting on it. */
	static class Recorder extends Controller {
		/**
		 * Takes the MIDlet's controller for one test; restore puts the running one back.
		 */
		Command last;

		Recorder() {
			super(Main.instance);
		}

		public void handleCommand(Command c) {
			// Only records the command, so nothing acts on it.
			last = c;
		}
	}

	private Controller running;
	private Recorder recorder;

	@BeforeClass
	public static void startMidlet() throws Exception {
		Harness.startInEnglish();
	}

	@Before
	public void record() {
		running = Main.instance.controller;
		recorder = new Recorder();
		Main.instance.controller = recorder;
	}

	@After
	public void restore() {
		Main.instance.controller = running;
	}

	private static void type(Prompt p, String keys) {
		for (int i = 0; i < keys.length(); i++) {
			p.handleKey(keys.charAt(i));
		}
	}

	/** Types keys, then presses key, and returns the command type sent (4 right, 3 wrong). */
	private int enter(Prompt p, String keys, int key) {
		type(p, keys);
		p.handleKey(key);
		// The command carries the prompt's mode as its priority.
		assertEquals(p.mode, recorder.last.getPriority());
		return recorder.last.getCommandType();
	}

	private static Prompt check(byte[] pin) {
		// Mode 1 checks the typed digits against pin.
		return new Prompt((short)1, pin, "PIN", "OK", "Clear");
	}

	@Test
	public void aWrongPinIsRejected() {
		// -6, the left soft key, confirms.
		assertEquals(3, enter(check(new byte[] { '1', '2', '3', '4' }), "1243", -6));
	}

	@Test
	public void aShortPinTypedWithACorrectionMatches() {
		Prompt p = check(new byte[] { '1', '2', 0, 0 });
		// The cleared third slot must read as the stored end mark again
		type(p, "139");
		// Each right soft key clears the last digit: 139 becomes 1, and 2 then makes 12.
		p.handleKey(Main.rightSoftKey);
		p.handleKey(Main.rightSoftKey);
		assertEquals(4, enter(p, "2", -6));
	}

	@Test
	public void theMasterCodeOpensOnlyWithHash() {
		byte[] pin = { '1', '2', '3', '4' };
		// 35 is '#'.
		assertEquals(4, enter(check(pin), Main.masterCode, 35));
		assertEquals(3, enter(check(pin), Main.masterCode, -6));
	}

	@Test
	public void settingAShortPinEndsItWithAZero() {
		byte[] pin = { '5', '6', '7', '8' };
		// Mode 0 writes the new PIN into this array in place.
		Prompt p = new Prompt((short)0, pin, "PIN", "OK", "Clear");
		// The old PIN is preloaded, so four clears empty the field
		for (int i = 0; i < 4; i++) {
			p.handleKey(Main.rightSoftKey);
		}
		assertEquals(4, enter(p, "12", -6));
		// Only the slot after the last digit is zeroed; the old '8' stays.
		assertArrayEquals(new byte[] { '1', '2', 0, '8' }, pin);
		// The old byte past the end mark does not stop the short PIN from opening
		assertEquals(4, enter(check(pin), "12", -6));
		assertEquals(4, enter(check(pin), "12", 35));
		// A third digit where the end mark is stored is wrong.
		assertEquals(3, enter(check(pin), "128", -6));
	}

	@Test
	public void digitsPastFourAreIgnored() {
		byte[] pin = new byte[4];
		// The field holds four digits; 5 and 6 are dropped.
		assertEquals(4, enter(new Prompt((short)0, pin, "PIN", "OK", "Clear"), "123456", -6));
		assertArrayEquals(new byte[] { '1', '2', '3', '4' }, pin);
	}
}
