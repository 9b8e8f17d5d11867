/*
 * Drives the person administration panel and the program's export, import and aggregation. Field
 * values are set directly and buttons are clicked by their labels, and the results are then
 * checked in the data store. Persons are found by last name, so each test uses a last name of its
 * own.
 */
package de.valmevel.wisciv.gui.administration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.toedter.calendar.JDateChooser;

import de.valmevel.test.data.PersonLabel;
import de.valmevel.wisciv.Gui;
import de.valmevel.wisciv.WISC4;
import de.valmevel.wisciv.computation.Aggregator;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.data.TestSession;

import java.awt.Color;
import java.io.File;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PersonAdministrationTest {

	/**
	 * Each call reads the current person labels again and keeps those whose last name matches
	 * exactly.
	 */
	private List<PersonLabel> persons(String lastName) {
		return DatabaseConnector.getInstance().getPersonLabels().stream().filter(p -> p.getLastname().equals(lastName)).toList();
	}

	@Test
	void newEditAndDeleteFromThePersonList() throws Exception {
		PersonAdministration admin = new PersonAdministration(Gui.program(), true);
		JPanel panel = admin.getPanel();
		// The first and last name fields are the 30-column text fields, with the first name first.
		List<JTextField> names = Gui.findAll(admin.getEditorPanel(), JTextField.class).stream().filter(f -> f.getColumns() == 30).toList();
		names.get(0).setText("Lena");
		// GregorianCalendar months start at 0, so month 8 is September. The birthday is 3
		// September 2014 and is later read back as "3.9.2014".
		Gui.find(panel, JDateChooser.class, c -> true).setDate(new GregorianCalendar(2014, 8, 3).getTime());
		// Without a last name, Übernehmen must colour the Nachname label red and store nothing.
		Gui.click(panel, "Übernehmen");
		JLabel lastNameLabel = Gui.find(panel, JLabel.class, l -> "Nachname".equals(l.getText()));
		assertEquals(Color.red, lastNameLabel.getForeground());
		assertEquals(0, persons("Liste").size());

		names.get(1).setText("Liste");
		Gui.click(panel, "Übernehmen");
		assertEquals("3.9.2014", persons("Liste").get(0).getBirthday());
		@SuppressWarnings("unchecked")
		JList<String> list = Gui.find(panel, JList.class, l -> true);
		assertTrue(list.getSelectedValue().startsWith("Liste, Lena"));

		long id = persons("Liste").get(0).getId();
		// The third array is the age at testing. Birthday 3.9.2014 and test date 10.9.2024 give 10
		// years, 0 months and 7 days.
		DatabaseConnector.getInstance().insertTestSession(Gui.session(id, new int[] {2024, 9, 10}, new int[] {10, 0, 7}));
		Gui.click(panel, "Bearbeiten");
		Gui.findAll(admin.getEditorPanel(), JTextField.class).stream().filter(f -> f.getColumns() == 30).findFirst().get().setText("Leni");
		// Moving the birthday to 1 March 2014 must recompute the stored session age as 10 years, 6
		// months and 9 days up to 10.9.2024, and show a message about it.
		Gui.find(panel, JDateChooser.class, c -> true).setDate(new GregorianCalendar(2014, 2, 1).getTime());
		Gui.click(panel, "Übernehmen");
		assertEquals("Leni", persons("Liste").get(0).getFirstname());
		assertArrayEquals(new int[] {10, 6, 9}, DatabaseConnector.getInstance().getTestSessions(id)[0].getAge());
		assertTrue(Gui.saw("Neuberechnung des Alters"));

		// The delete confirmation is answered with Ja before Löschen is clicked.
		Gui.answer("Ja");
		Gui.click(panel, "Löschen");
		assertEquals(0, persons("Liste").size());
	}

	@Test
	void exportedPersonsAreImportedAgainAfterTheDuplicateQuestion() throws Exception {
		WISC4 program = Gui.program();
		long a = DatabaseConnector.getInstance().insertPerson(Gui.person("Ina", "Export", 2012, 1, 1));
		long b = DatabaseConnector.getInstance().insertPerson(Gui.person("Uwe", "Export", 2013, 2, 2));
		DatabaseConnector.getInstance().insertTestSession(Gui.session(b, new int[] {2022, 3, 3}, new int[] {9, 1, 1}));
		File file = new File("target/export-test.xml");
		// Both persons are exported to one XML file and imported again. Answering Ja to both
		// questions leaves four persons named Export, and the duplicate question names Uwe with
		// his birthday.
		assertTrue(program.save(file, new long[] {a, b}));
		Gui.answer("Ja", "Ja");
		assertTrue(program.importDataBase(file));
		assertEquals(4, persons("Export").size());
		assertTrue(Gui.saw("bereits ein Fall Uwe Export (geboren am 2.2.2013)"));
		// The imported Uwe is the one whose id differs from the original b. His single session
		// must keep the raw score of 30 on subtest 9.
		long copy = persons("Export").stream().filter(p -> p.getFirstname().equals("Uwe") && p.getId() != b).findFirst().get().getId();
		TestSession[] sessions = DatabaseConnector.getInstance().getTestSessions(copy);
		assertEquals(1, sessions.length);
		assertEquals(30, sessions[0].getRawData(9));
	}

	@Test
	void aggregationWritesOneRowPerSession() {
		long id = DatabaseConnector.getInstance().insertPerson(Gui.person("Ole", "Tabelle", 2014, 6, 6));
		DatabaseConnector.getInstance().insertTestSession(Gui.session(id, new int[] {2022, 6, 7}, new int[] {8, 0, 1}));
		DatabaseConnector.getInstance().insertTestSession(Gui.session(id, new int[] {2024, 6, 7}, new int[] {10, 0, 1}));
		// The aggregate is tab-separated text with a header row plus one row per session, so two
		// sessions give three lines. The first data row starts with name, birthday, test date and
		// age (6.6.2014 to 7.6.2022 is 8 years, 0 months, 1 day), followed by the raw scores 40
		// and 25 of subtests 0 and 1.
		String[] rows = Aggregator.aggregate(new long[] {id}).split("\n");
		assertEquals(3, rows.length);
		assertTrue(rows[1].startsWith("Ole Tabelle\t6.6.2014\t7.6.2022\t8\t0\t1\t40\t25\t"));
		// A split limit of -1 keeps trailing empty fields, so the header and a data row must have
		// the same column count even when the last cells are empty.
		assertEquals(rows[0].split("\t", -1).length, rows[2].split("\t", -1).length);
	}
}
