package de.valmevel.wisciv.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The program's message dialogs.
 */
public class Message {

	public static void displayError(Component parent, String title, String text, Exception e) {
		JOptionPane.showMessageDialog(parent, text + "\n\nFehlermeldung:\n" + e.getLocalizedMessage(), title, JOptionPane.ERROR_MESSAGE);
	}

	public static void displayInfo(Component parent, String title, String html) {
		JOptionPane.showMessageDialog(parent, html, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void displayAlert(Component parent, String title, String html) {
		JOptionPane.showMessageDialog(parent, html, title, JOptionPane.WARNING_MESSAGE);
	}

	public static void displayAboutBox(Component parent, String title, JPanel content, int messageType, int width, int height) {
		content.setPreferredSize(new Dimension(width, height));
		JOptionPane.showMessageDialog(parent, content, title, messageType);
	}
}
