/*
 * Both methods show a modal chooser with one extension filter. They turn anything but approval,
 * including closing the window, into the empty string, so callers test for "" rather than null.
 */
package de.valmevel.tools.file;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File choosers for saving and opening; each returns the chosen path, or "" when cancelled.
 */
public class FileDialog {

	/**
	 * The suggested path preselects both folder and file name. No extension is added to the user's
	 * choice here.
	 */
	public static String showFileSaveDialog(Component parent, String suggestedPath, FileNameExtensionFilter filter) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(filter);
		chooser.setSelectedFile(new File(suggestedPath));
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return "";
		return chooser.getSelectedFile().getPath();
	}

	public static String showFileOpenDialog(Component parent, String directory, FileNameExtensionFilter filter) {
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setFileFilter(filter);
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
			return "";
		return chooser.getSelectedFile().getPath();
	}
}
