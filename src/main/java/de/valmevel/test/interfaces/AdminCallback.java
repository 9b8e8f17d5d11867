package de.valmevel.test.interfaces;

import javax.swing.JPanel;

/**
 * What a person form calls on the screen that hosts it.
 */
public interface AdminCallback {

	void administration(long personid);
	void back();
	JPanel getEditorPanel();
}
