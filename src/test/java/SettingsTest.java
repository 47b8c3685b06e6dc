/*
 * Checks that Main.syncSettings returns false when no stored settings exist, and otherwise saves
 * (true) or loads (false) the language index. It also checks the five-byte cfg record written
 * beside it. The second test checks that Localizer.load maps line n of a UTF-8 stream to string n.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stored language and the string table. */
public class SettingsTest {
	@BeforeClass
	public static void startMidlet() throws Exception {
		Harness.startInEnglish();
	}

	@Test
	public void theLanguageSurvivesASaveAndTheMenuRecordIsWritten() throws Exception {
		// Starting in English stored both records; without them it is a first start
		RecordStore.deleteRecordStore("settings");
		RecordStore.deleteRecordStore("cfg");
		// With both stores deleted, a load finds nothing and reports a first start.
		assertFalse(Main.syncSettings(false));

		Main.instance.languageIndex = 1;
		assertTrue(Main.syncSettings(true));
		// A second save overwrites record 1
		Main.instance.languageIndex = 0;
		assertTrue(Main.syncSettings(true));
		Main.instance.languageIndex = 1;
		assertTrue(Main.syncSettings(false));
		// The load returns the 0 from the second save and overwrites the 1 set just before it.
		assertEquals(0, Main.instance.languageIndex);

		RecordStore cfg = RecordStore.openRecordStore("cfg", false);
		// cfg was deleted above and is opened here without create, so this passes only if the
		// saves wrote it again, five bytes long.
		assertEquals(5, cfg.getRecord(1).length);
		cfg.closeRecordStore();
	}

	@Test
	public void lineNOfTheStreamIsStringN() throws Exception {
		try {
			// Mixes CRLF and LF endings with multi-byte characters. Both endings close a line, and
			// no CR is kept in the strings.
			byte[] text = "zero\r\nGr\u00fc\u00dfe \u20ac\none\r\n".getBytes("UTF-8");
			Localizer.load(new DataInputStream(new ByteArrayInputStream(text)));
			assertEquals("zero", Localizer.get(0));
			assertEquals("Gr\u00fc\u00dfe \u20ac", Localizer.get(1));
			assertEquals("one", Localizer.get(2));
		} finally {
			// Reloads the shipped English table so that later tests see the real strings.
			Localizer.load(new DataInputStream(SettingsTest.class.getResourceAsStream("/en.loc")));
		}
	}
}
