/*
 * Uses key presses in Options to switch the item count from 3 to 6 and the language to Deutsch. It
 * checks that Back writes both values: the first byte of the settings record holds the language
 * index, and the 2 bit of the cfg record's first byte holds the six-item choice. It then resets
 * both values in memory and reads them back through syncSettings(false) and loadConfig, as a
 * restart would.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Options: item count, language, saved on Back, read back on a restart. */
public class OptionsTest {
	@Test
	public void backSavesItemsAndLanguageAndRebuildsTheMenuInThatLanguage() throws Exception {
		Harness.startInEnglish();
		Harness.press(Harness.DOWN);
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SOFT_LEFT);
		assertEquals("Options", Harness.screen().getTitle());
		assertEquals("Items: 3", Harness.row(0));
		assertEquals("Language: English", Harness.row(2));
		Harness.press(Harness.SOFT_LEFT);
		assertEquals("Items: 6", Harness.row(0));
		Harness.press(Harness.DOWN);
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SOFT_LEFT);
		assertEquals("Language: Deutsch", Harness.row(2));
		Harness.press(Harness.SOFT_RIGHT);
		assertEquals("Optionen", Harness.row(2));
		assertEquals(2, ((ListScreen) Harness.screen()).getSelectedIndex());
		assertEquals(1, record("settings")[0]);
		assertEquals(2, record("cfg")[0] & 2);
		// What a restart reads back
		MenuModel menu = (MenuModel) Harness.controller().menu;
		Main.instance.languageIndex = 0;
		menu.sixItems = 0;
		assertTrue(Main.syncSettings(false));
		menu.loadConfig();
		assertEquals(1, Main.instance.languageIndex);
		assertEquals(1, menu.sixItems);
	}

	/**
	 * Reads record 1 of an existing store. The finally block closes the store even when getRecord
	 * throws.
	 */
	private static byte[] record(String name) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, false);
		try {
			return store.getRecord(1);
		} finally {
			store.closeRecordStore();
		}
	}
}
