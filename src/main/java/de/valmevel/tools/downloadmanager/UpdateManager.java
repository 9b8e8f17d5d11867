/*
 * Reads the two-line update file and compares its version with the running one part by part. Only
 * when the file's version is newer does it ask the user, download the installer into a temporary
 * file and pass that file's path to the DownloadInterface. A failure to read or download ends in
 * an error dialog naming the homepage instead of an exception; an up-to-date version ends in an
 * info dialog.
 */
package de.valmevel.tools.downloadmanager;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;

/**
 * Checks for a newer program version. The update file at infoUrl holds the newest version
 * ("x.y.z") in its first line and the address of its installer in the second.
 */
public class UpdateManager {

	/**
	 * Running version as {major, minor, patch}, in the same layout as newest so compare can walk
	 * both together.
	 */
	private final int[] version;
	private final String infoUrl;

	public UpdateManager(int major, int minor, int patch, String infoUrl) {
		this.version = new int[] {major, minor, patch};
		this.infoUrl = infoUrl;
	}

	public void message(Component parent, String homepage, DownloadInterface download) {
		String[] info = new String[2];
		int[] newest = new int[3];
		// A missing line makes readLine return null so trim throws. A version with fewer than
		// three parts, or a part that is not a number, throws as well. All of these land in the
		// catch below.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(infoUrl).openStream()))) {
			info[0] = in.readLine().trim();
			info[1] = in.readLine().trim();
			String[] parts = info[0].split("\\.");
			for (int i = 0; i < 3; i++)
				newest[i] = Integer.parseInt(parts[i]);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(parent, "Die Informationen über Updates konnten nicht gelesen werden.\n"
					+ "Bitte prüfen Sie die Internetverbindung oder besuchen Sie die Seite\n" + homepage, "Suche nach Updates", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Equal or older counts as current. For example, file 2.1.0 against running 2.1.3 gives
		// compare -3.
		if (compare(newest, version) <= 0) {
			JOptionPane.showMessageDialog(parent, "Sie verwenden bereits die aktuelle Version " + version[0] + "." + version[1] + "." + version[2] + ".",
					"Suche nach Updates", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		int r = JOptionPane.showConfirmDialog(parent, "Die neue Version " + info[0] + " ist verfügbar.\nSoll sie jetzt heruntergeladen werden?",
				"Update verfügbar", JOptionPane.YES_NO_OPTION);
		if (r != JOptionPane.YES_OPTION)
			return;
		try (InputStream in = new URL(info[1]).openStream()) {
			// createTempFile already makes an empty file, so the copy needs REPLACE_EXISTING. It
			// sits inside the try so that a failed download also shows the error dialog.
			File file = File.createTempFile("update", ".download");
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			download.startDownload(file.getPath());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(parent, "Das Update konnte nicht heruntergeladen werden.\nBitte besuchen Sie die Seite\n" + homepage,
					"Suche nach Updates", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Returns the difference at the first part that differs, so only the sign matters: {3,0,0}
	 * against {2,9,9} gives 1.
	 */
	private static int compare(int[] a, int[] b) {
		for (int i = 0; i < 3; i++)
			if (a[i] != b[i])
				return a[i] - b[i];
		return 0;
	}
}
