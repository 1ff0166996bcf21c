/*
 * Picks a language in the settings dialog, then starts a new Program to read it back and checks
 * the locale and the German title of the first menu. The finally block writes English settings
 * again so that later tests start in English.
 */
package view.tests;

import static org.junit.Assert.assertEquals;
import static view.tests.Program.awaitDialog;
import static view.tests.Program.find;
import static view.tests.Program.later;
import static view.tests.Program.onEdt;
import static view.tests.Program.press;

import java.io.IOException;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.Test;

/**
 * The language chosen in the settings dialog is saved to Settings.xml and read on the next start.
 */
public class LanguageTest {

	@Test
	public void testLanguageKeptForNextStart() throws IOException {
		try {
			choose(Program.english(), "Deutsch");
			Program german = new Program();
			assertEquals(Locale.GERMAN, german.gui.getLanguage().getLocale());
			assertEquals("Datei", german.menu(0).getText());

			choose(german, "English");
			assertEquals(Locale.ENGLISH, new Program().gui.getLanguage().getLocale());
		} finally {
			Program.saveEnglish();
		}
	}

	private static void choose(Program p, String language) {
		// The first item of the fourth menu opens the settings dialog.
		later(() -> p.menuItem(3, 0).doClick());
		JDialog d = awaitDialog(null);
		onEdt(() -> find(d, JComboBox.class).get(0).setSelectedItem(language));
		press(d, "OK");
	}
}
