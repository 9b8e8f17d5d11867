/*
 * Stores a person with every field set, plus two sessions, and reads them back through the same
 * DataStore. It then renames and removes the person. The checks cover the round trip of each
 * field, the order of the sessions, and that removing a person leaves no session indexes.
 */
package de.valmevel.wisciv.computation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.valmevel.wisciv.Gui;
import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.data.TestSession;

import org.junit.jupiter.api.Test;

class LocalStoreTest {

	@Test
	void personWithTwoSessionsRoundTrip() {
		DataStore store = DatabaseConnector.getInstance();
		// A birthday of 29 February 2016 checks that a leap day survives storage.
		Person p = Gui.person("Erika", "Rundlauf", 2016, 2, 29);
		p.setComment("Anmerkung");
		p.setSex(2);
		p.setStreet("Lindenweg");
		p.setStreetNumber("12a");
		p.setPlz(1067);
		p.setDomicile("Dresden");
		long id = store.insertPerson(p);
		assertTrue(id > 0);
		// The first session is the earlier one and the only one with comments and significance
		// values, and it is expected back at index 0.
		TestSession first = Gui.session(id, new int[] {2025, 5, 1}, new int[] {9, 2, 2});
		first.setComments(new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i"});
		first.setSignificance1(1);
		first.setConfidence(1);
		store.insertTestSession(id, first);
		store.insertTestSession(id, Gui.session(id, new int[] {2026, 5, 1}, new int[] {10, 2, 2}));

		Person back = store.getPerson(id);
		assertEquals("Erika Rundlauf", back.getName());
		// The day string is expected without leading zeros, and the postal code 1067 prints as a
		// plain int.
		assertEquals("29.2.2016", back.getBirthDayString());
		assertEquals("Anmerkung", back.getComment());
		assertEquals(2, back.getSex());
		assertEquals("Lindenweg 12a 1067 Dresden", back.getStreet() + " " + back.getStreetNumber() + " " + back.getPlz() + " " + back.getDomicile());
		TestSession[] sessions = store.getTestSessions(id);
		assertEquals(2, sessions.length);
		assertArrayEquals(first.getRawData(), sessions[0].getRawData());
		assertArrayEquals(first.getComments(), sessions[0].getComments());
		assertArrayEquals(new int[] {9, 2, 2}, sessions[0].getAge());
		assertEquals("1.5.2025 1 1", sessions[0].getTestDayLabel() + " " + sessions[0].getSignificance1() + " " + sessions[0].getConfidence());

		back.setLastName("Neuname");
		assertEquals("", store.updatePerson(back));
		assertEquals("Neuname", store.getPerson(id).getLastName());

		assertEquals("", store.removePerson(id));
		assertNull(store.getPerson(id));
		// Removing the person also removes that person's sessions.
		assertEquals(0, store.getTestSessionIndexes(id).length);
	}
}
