/*
 * Static wrappers around JOptionPane. They provide an error dialog that appends the exception's
 * message, info and warning dialogs for a given text, and an about box that sizes a given panel
 * before showing it.
 */
package de.valmevel.wisciv.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * The program's message dialogs.
 */
public class Message {

	public static void displayError(Component parent, String title, String text, Exception e) {
		// e must not be null, since its localized message is read.
		JOptionPane.showMessageDialog(parent, text + "\n\nFehlermeldung:\n" + e.getLocalizedMessage(), title, JOptionPane.ERROR_MESSAGE);
	}

	public static void displayInfo(Component parent, String title, String html) {
		JOptionPane.showMessageDialog(parent, html, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void displayAlert(Component parent, String title, String html) {
		JOptionPane.showMessageDialog(parent, html, title, JOptionPane.WARNING_MESSAGE);
	}

	public static void displayAboutBox(Component parent, String title, JPanel content, int messageType, int width, int height) {
		// HTML labels are measured at the width they get, so that wrapped text is not cut off
		content.setSize(width, height);
		content.doLayout();
		// Only direct children are checked. A child with an HTML view gets its laid-out width and
		// height 0, so the view recomputes its wrapped height.
		for (Component c : content.getComponents()) {
			View view = (View) ((JComponent) c).getClientProperty(BasicHTML.propertyKey);
			if (view != null)
				view.setSize(c.getWidth(), 0);
		}
		content.invalidate();
		// The preferred height becomes height, or the larger height the wrapped labels now need.
		content.setPreferredSize(new Dimension(width, Math.max(height, content.getPreferredSize().height)));
		JOptionPane.showMessageDialog(parent, content, title, messageType);
	}
}
