/*
 * Checks that the manual opens on its introduction page and that the about box shows the product
 * version, both using the one shared program instance.
 */
package de.valmevel.wisciv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.Arrays;

import javax.help.JHelp;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class HelpAndAboutTest {

	@Test
	void manualOpensOnTheIntroduction() throws Exception {
		WISC4 program = Gui.program();
		SwingUtilities.invokeAndWait(program::help);
		// The help window is found by its title among the showing frames; get fails the test if no
		// such window is open.
		JFrame help = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> "WISC4-Auswertungsprogramm".equals(f.getTitle()) && f.isShowing()).findFirst().get();
		JHelp viewer = Gui.find(help, JHelp.class, h -> true);
		assertEquals("einleitung", viewer.getModel().getCurrentID().id);
		assertTrue(viewer.getModel().getHelpSet().getCombinedMap().isValidID("einleitung", viewer.getModel().getHelpSet()));
		SwingUtilities.invokeAndWait(help::dispose);
	}

	@Test
	void aboutBoxShowsTheVersion() throws Exception {
		// Queued first so that the helper thread presses OK in the about dialog and records its
		// title and labels for saw.
		Gui.answer("OK");
		Gui.program().about();
		assertTrue(Gui.saw("Über das Programm ..."));
		assertTrue(Gui.saw("Produkt-Version: 2.0.3"));
	}
}
