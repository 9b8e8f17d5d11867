/*
 * Tests the update check against a version file on local disk, with 2.0.3 as the running version.
 * check writes an installer file and an info file that holds the newest version and the
 * installer's URI, then runs the check. It returns the content of the file handed to the callback,
 * or null if no file was handed over.
 */
package de.valmevel.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.valmevel.tools.downloadmanager.UpdateManager;
import de.valmevel.wisciv.Gui;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class UpdateManagerTest {

	private String downloaded;

	private String check(String newest) throws Exception {
		File installer = new File("target/update/setup.exe");
		installer.getParentFile().mkdirs();
		Files.writeString(installer.toPath(), "installer " + newest);
		File info = new File("target/update/wisc4.dat");
		Files.writeString(info.toPath(), newest + "\n" + installer.toURI() + "\n");
		downloaded = null;
		new UpdateManager(2, 0, 3, info.toURI().toString()).message(null, "http://homepage", f -> downloaded = f);
		return downloaded == null ? null : Files.readString(new File(downloaded).toPath());
	}

	@Test
	void newerVersionIsDownloadedAndHandedOn() throws Exception {
		// Queued first so that the test helper presses Ja in the dialog offering the download.
		Gui.answer("Ja");
		assertEquals("installer 2.1.0", check("2.1.0"));
		Gui.waitFor(() -> Gui.saw("Die neue Version 2.1.0 ist verfügbar."));
	}

	@Test
	void currentVersionIsReported() throws Exception {
		assertNull(check("2.0.3"));
		Gui.waitFor(() -> Gui.saw("Sie verwenden bereits die aktuelle Version 2.0.3."));
	}
}
