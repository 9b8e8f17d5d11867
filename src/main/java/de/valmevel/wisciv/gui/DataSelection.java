/*
 * Builds a modal dialog from the data store. For each stored session id it looks up the session
 * and its person and lists last name, first name and test date. A double click or the show button
 * closes the dialog and passes the chosen id to displayProtocol; cancel only closes it.
 * getInstance must run before display, which works on the latest instance.
 */
package de.valmevel.wisciv.gui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.test.interfaces.MainCallback;
import de.valmevel.wisciv.computation.DataStore;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.data.TestSession;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A dialog listing every stored session; the chosen one's protocol is shown.
 */
public class DataSelection {

	/**
	 * Replaced on each getInstance call. display uses whichever instance was made last and throws
	 * a NullPointerException if none was.
	 */
	private static DataSelection instance;
	private final MainCallback callback;
	private JDialog dialog;
	/**
	 * Session ids in list order, so the selected row index maps straight to its id in choose.
	 */
	private long[] ids;
	private final JList<String> list = new JList<String>();

	private DataSelection(MainCallback callback) {
		this.callback = callback;
	}

	public static DataSelection getInstance(MainCallback callback) {
		instance = new DataSelection(callback);
		return instance;
	}

	public static void display() {
		instance.show();
	}

	private void show() {
		DataStore store = DatabaseConnector.getInstance();
		ids = store.getTestSessionIndexes();
		String[] data = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			TestSession session = store.getTestSession(ids[i]);
			Person person = store.getPerson(session.getPersonID());
			data[i] = person.getLastName() + ", " + person.getFirstName() + " - Test vom " + session.getTestDayLabel();
		}
		list.setListData(data);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The first click has already selected the row, so choose finds a selection.
				if (e.getClickCount() == 2)
					choose();
			}
		});
		JButton ok = new JButton("Anzeigen");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choose();
			}
		});
		JButton cancel = new JButton("Abbrechen");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(400, 300));
		CellConstraints cc = new CellConstraints();
		PanelBuilder pb = new PanelBuilder(new FormLayout("fill:pref:grow", "pref, 3dlu, fill:pref:grow, 7dlu, pref"));
		pb.setDefaultDialogBorder();
		pb.addLabel("Bitte wählen Sie die Testung, deren Protokoll angezeigt werden soll.", cc.xy(1, 1));
		pb.add(scroll, cc.xy(1, 3));
		pb.add(ButtonBarFactory.buildOKCancelBar(ok, cancel), cc.xy(1, 5));
		// Modal and owned by the main frame, so setVisible blocks until the dialog is closed and
		// show returns only then.
		dialog = new JDialog(callback.getFrame(), "Protokoll direkt anwählen", true);
		dialog.setContentPane(pb.getPanel());
		dialog.pack();
		dialog.setLocationRelativeTo(callback.getFrame());
		dialog.setVisible(true);
	}

	private void choose() {
		// With no row selected the dialog simply stays open.
		int index = list.getSelectedIndex();
		if (index < 0)
			return;
		// Disposed first, so the modal dialog no longer blocks the frame when the protocol is
		// shown.
		dialog.dispose();
		callback.displayProtocol(ids[index]);
	}
}
