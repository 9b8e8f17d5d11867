/*
 * Screens take an implementation of this and call it to export, import, aggregate, show a protocol
 * or go back. They also use getFrame to own and centre their dialogs, and the macOS menu handler
 * routes about, settings and quit through it.
 */
package de.valmevel.test.interfaces;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The actions of the main program that its screens and menus call.
 */
public interface MainCallback {

	boolean importDataBase(File file);
	void about();
	void checkForUpdates();
	void aggregate(long[] index);
	void administratePerson(long personid);
	void administrateSession(long sessionid);
	void personAdministration();
	void backup();
	void restore();
	void displayProtocol(long sessionid);
	void help();
	void newPerson();
	void calculator();
	boolean save(File file, long[] personIDs);
	void end();
	void back();
	void updateLayout(JPanel panel, boolean savePanel);
	JPanel getContentPane();
	JFrame getFrame();
	void chart();
	void copyDraft(long sessionID);
	void settings();
	void transfer();
}
