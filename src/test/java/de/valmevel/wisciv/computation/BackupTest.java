/*
 * Tests backup and restore of the local database on the shared connector, with dialogs answered
 * and recorded by the Gui helper. One test restores a real backup after removing a person. The
 * other restores an archive whose database entry holds only zero bytes, and after answering Ja it
 * expects an empty but usable database.
 */
package de.valmevel.wisciv.computation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.valmevel.test.data.PersonLabel;
import de.valmevel.wisciv.Gui;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class BackupTest {

	/**
	 * Counts persons with exactly this last name, so persons with other names left by other tests
	 * do not affect the result.
	 */
	private long count(String lastName) {
		return DatabaseConnector.getInstance().getPersonLabels().stream().map(PersonLabel::getLastname).filter(lastName::equals).count();
	}

	@Test
	void restoreGivesBackTheDataOfTheBackup() throws Exception {
		long id = DatabaseConnector.getInstance().insertPerson(Gui.person("Bea", "Gesichert", 2015, 4, 4));
		File backup = new File("target/backup-test.db");
		DatabaseConnector.getConnector().backup(backup.getPath());
		assertEquals("", DatabaseConnector.getInstance().removePerson(id));
		assertEquals(0, count("Gesichert"));

		DatabaseConnector.getConnector().restore(backup.getPath());
		assertEquals(1, count("Gesichert"));
		// Both messages come from dialogs, so the test waits until the helper thread has recorded
		// them.
		Gui.waitFor(() -> Gui.saw("Die lokale Datenbank wurde gesichert.") && Gui.saw("Das Backup wurde lokal eingespielt."));
	}

	@Test
	void damagedDatabaseIsReplacedByAnEmptyOneOnYes() throws Exception {
		DatabaseConnector.getInstance().insertPerson(Gui.person("Dora", "Defekt", 2015, 4, 4));
		File backup = new File("target/damaged-test.db");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(backup))) {
			zip.putNextEntry(new ZipEntry("wisc4_database.mv.db"));
			zip.write(new byte[20000]);
		}
		// Queued before restore because the question comes up during that call.
		Gui.answer("Ja");
		DatabaseConnector.getConnector().restore(backup.getPath());
		assertTrue(Gui.saw("Die Datenbank ist möglicherweise beschädigt."));
		assertTrue(DatabaseConnector.getInstance().isConnected());
		assertEquals(0, count("Defekt"));
		assertTrue(DatabaseConnector.getInstance().insertPerson(Gui.person("Neu", "Defekt", 2015, 4, 4)) > 0);
	}
}
