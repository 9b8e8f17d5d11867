package de.valmevel.tools.downloadmanager;

/**
 * Takes over a downloaded installer.
 */
public interface DownloadInterface {

	void startDownload(String filename);
}
