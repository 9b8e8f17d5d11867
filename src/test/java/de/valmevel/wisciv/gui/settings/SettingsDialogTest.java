/*
 * Opens the settings dialog three times with answers given through Gui.answer and reads the
 * preferences after each. OK must write the colour, report, analysis and viewer choices, and
 * Abbrechen must leave them unchanged.
 */
package de.valmevel.wisciv.gui.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.valmevel.wisciv.Gui;

import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

class SettingsDialogTest {

	@Test
	void okStoresWhatTheProtocolReadsAndCancelNothing() throws Exception {
		Preferences prefs = Gui.prefs();
		Gui.answer("schwarz-weiß", "Berichtsentwurf", "mit externem Programm öffnen", "OK");
		new SettingsDialog(Gui.program().getFrame(), prefs, 27666, false);
		assertFalse(prefs.getBoolean("color", true));
		assertFalse(prefs.getBoolean("report", true));
		assertTrue(prefs.getBoolean("analysis1", false));
		assertEquals(1, prefs.getInt("viewer", 0));
		// The storage location must stay at 0.
		assertEquals(0, prefs.getInt("location", 0));

		// Choosing farbig and then cancelling must leave colour false from the first round.
		Gui.answer("farbig", "Abbrechen");
		new SettingsDialog(Gui.program().getFrame(), prefs, 27666, false);
		assertFalse(prefs.getBoolean("color", true));

		Gui.answer("farbig", "Berichtsentwurf", "im Programm anzeigen", "OK");
		new SettingsDialog(Gui.program().getFrame(), prefs, 27666, false);
		assertTrue(prefs.getBoolean("color", false) && prefs.getBoolean("report", false));
		assertEquals(0, prefs.getInt("viewer", 1));
	}
}
