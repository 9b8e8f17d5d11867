package de.valmevel.wisciv.computation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.valmevel.test.data.PersonLabel;
import de.valmevel.wisciv.Gui;

import java.io.File;

import org.junit.jupiter.api.Test;

class BackupTest {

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
		Gui.waitFor(() -> Gui.saw("Die lokale Datenbank wurde gesichert.") && Gui.saw("Das Backup wurde lokal eingespielt."));
	}
}
