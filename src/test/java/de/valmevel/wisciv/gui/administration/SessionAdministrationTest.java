/*
 * Walks the session administration panel for one person with one session through each of its
 * buttons in turn: new, edit, clipboard, display with paging and zoom, and delete. After each step
 * the test checks the main frame's content, the clipboard or the store.
 */
package de.valmevel.wisciv.gui.administration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.valmevel.wisciv.Gui;
import de.valmevel.wisciv.WISC4;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.gui.dataentry.DataEntryPanel;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SessionAdministrationTest {

	@Test
	void sessionsAreOpenedShownCopiedAndDeleted() throws Exception {
		WISC4 program = Gui.program();
		Person person = Gui.person("Sina", "Sitzung", 2015, 1, 1);
		// Eight lines of comment make the comment area taller than 70 pixels, so the area has to
		// grow rather than cut the text off.
		person.setComment("Anmerkung\n".repeat(8));
		long pid = DatabaseConnector.getInstance().insertPerson(person);
		DatabaseConnector.getInstance().insertTestSession(Gui.session(pid, new int[] {2025, 2, 2}, new int[] {10, 1, 1}));
		JPanel panel = new SessionAdministration(program, pid).getPanel();
		@SuppressWarnings("unchecked")
		JList<String> list = Gui.find(panel, JList.class, l -> true);
		assertEquals("2.2.2025", list.getModel().getElementAt(0));
		assertTrue(Gui.find(panel, JTextArea.class, t -> true).getPreferredSize().height > 70, "the whole comment can be scrolled to");

		Gui.click(panel, "Neu");
		// Neu must place a data entry panel into the main frame.
		assertTrue(Gui.find(program.getFrame().getContentPane(), DataEntryPanel.class, p -> true) != null);

		// The session is selected on the event thread before Bearbeiten is clicked. The editor
		// then shows the session's raw score of 40 in its first 3-column field.
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		Gui.click(panel, "Bearbeiten");
		DataEntryPanel entry = Gui.find(program.getFrame().getContentPane(), DataEntryPanel.class, p -> true);
		assertEquals("40", Gui.find(entry, JTextField.class, f -> f.getColumns() == 3).getText());

		Gui.click(panel, "Zwischenablage");
		// Polls, because the clipboard need not hold the report text right after the click.
		Gui.waitFor(() -> clipboard().contains("Sina Sitzung, geboren am 1.1.2015"));
		assertTrue(clipboard().contains("Index-Werte und Gesamt-IQ"));

		Gui.click(panel, "Anzeigen");
		// The page field reads "current / total", and this pattern only matches a single-digit
		// total.
		JTextField page = Gui.find(program.getFrame().getContentPane(), JTextField.class, f -> f.getText().matches("1 / \\d"));
		Gui.click(program.getFrame().getContentPane(), "Nächste Seite");
		assertEquals("2 /", page.getText().substring(0, 3));
		Gui.click(program.getFrame().getContentPane(), "Letzte Seite");
		Gui.click(program.getFrame().getContentPane(), "Anfang");
		assertEquals("1 /", page.getText().substring(0, 3));
		// The page image is taken to be the label whose icon is wider than 100 pixels. Vergrößern
		// must make that icon wider.
		JLabel image = Gui.find(program.getFrame().getContentPane(), JLabel.class, l -> l.getIcon() != null && l.getIcon().getIconWidth() > 100);
		int width = image.getIcon().getIconWidth();
		Gui.click(program.getFrame().getContentPane(), "Vergrößern");
		assertTrue(image.getIcon().getIconWidth() > width);

		Gui.answer("Ja");
		Gui.click(panel, "Löschen");
		assertEquals(0, list.getModel().getSize());
		assertEquals(0, DatabaseConnector.getInstance().getTestSessionIndexes(pid).length);
	}

	/**
	 * Any failure to read the clipboard, such as content that is not text, gives an empty string,
	 * so the caller keeps polling.
	 */
	private static String clipboard() {
		try {
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			return "";
		}
	}
}
