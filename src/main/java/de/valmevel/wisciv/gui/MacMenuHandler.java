package de.valmevel.wisciv.gui;

import de.valmevel.test.interfaces.MainCallback;

import java.awt.Desktop;

/**
 * Connects the macOS application menu (about, settings, quit) with the program.
 */
public class MacMenuHandler {

	public MacMenuHandler(final MainCallback callback) {
		Desktop desktop = Desktop.getDesktop();
		desktop.setAboutHandler(e -> callback.about());
		desktop.setPreferencesHandler(e -> callback.settings());
		desktop.setQuitHandler((e, response) -> callback.end());
	}
}
