/*
 * Lets the user pick a stored person and then one of that person's test sessions, and shows two
 * charts for the session in tabs. Persons are read once, when the object is made. Choosing a
 * person reloads the session list, and choosing a session computes its norm values and rebuilds
 * both tabs. The position of each combo box entry is also its index into persons or sessions, so
 * each list must stay in step with its box.
 */
package de.valmevel.wisciv.gui.profile;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.test.data.PersonLabel;
import de.valmevel.test.data.SessionLabel;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.computation.NormCalculator;
import de.valmevel.wisciv.data.TestSession;
import de.valmevel.wisciv.gui.dataentry.IndexChart;
import de.valmevel.wisciv.gui.dataentry.ScaleChart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Shows the Wertpunkte and Indexwerte charts of a stored session that the user picks by person
 * and test date.
 */
public class ChartManager {

	/**
	 * Read only once, so persons stored later appear only in a newly made ChartManager.
	 */
	private final ArrayList<PersonLabel> persons = DatabaseConnector.getInstance().getPersonLabels();
	private ArrayList<SessionLabel> sessions = new ArrayList<SessionLabel>();
	private final JComboBox<Object> personBox = new JComboBox<Object>();
	private final JComboBox<Object> sessionBox = new JComboBox<Object>();
	private final JTabbedPane charts = new JTabbedPane();

	public ChartManager() {
		for (PersonLabel p : persons)
			personBox.addItem(item(p.getLastname() + ", " + p.getFirstname() + " (" + p.getBirthday() + ")"));
		personBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showSessions();
			}
		});
		sessionBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showCharts();
			}
		});
		// The listeners are added after the person items, so this explicit call fills the session
		// list for whichever person is selected, or leaves it empty if there is none.
		showSessions();
	}

	private void showSessions() {
		sessionBox.removeAllItems();
		int p = personBox.getSelectedIndex();
		// With no person selected the session list is empty, and that in turn leaves both charts
		// empty.
		sessions = p < 0 ? new ArrayList<SessionLabel>() : DatabaseConnector.getInstance().getTestSessionLabels(persons.get(p).getId());
		for (SessionLabel s : sessions)
			sessionBox.addItem(item(s.getLabel()));
		showCharts();
	}

	private void showCharts() {
		int s = sessionBox.getSelectedIndex();
		int[] values = new int[0];
		int[] scales = new int[0];
		// showCharts also runs from sessionBox events while items are removed and added, so the
		// index is checked against sessions rather than trusted.
		if (s >= 0 && s < sessions.size()) {
			TestSession session = NormCalculator.normalize(sessions.get(s).getSessionID());
			values = session.getIndexData();
			scales = new int[session.getIndexScale().length];
			for (int i = 0; i < scales.length; i++)
				scales[i] = session.getIndexScale(i).getIndex();
		}
		// The tabs are replaced, not updated, so revalidate and repaint are needed for a panel
		// that is already on screen.
		charts.removeAll();
		charts.addTab("Wertpunkte", new IndexChart(values).getPanel());
		charts.addTab("Indexwerte", new ScaleChart(scales).getPanel());
		charts.revalidate();
		charts.repaint();
	}

	/**
	 * An entry that is told apart from others of the same text, such as two sessions on one day.
	 */
	private static Object item(final String label) {
		// A plain Object keeps identity equality, so the combo box can select one of several
		// entries with equal text.
		return new Object() {
			@Override
			public String toString() {
				return label;
			}
		};
	}

	public JPanel getPanel() {
		// Builds a new panel on every call around the same components, and Swing lets a component
		// sit in only one parent at a time.
		CellConstraints cc = new CellConstraints();
		PanelBuilder pb = new PanelBuilder(new FormLayout("pref, 3dlu, pref, 10dlu, pref, 3dlu, pref, 0px:grow", "pref, 10dlu, fill:pref:grow"));
		pb.setDefaultDialogBorder();
		pb.addLabel("Person", cc.xy(1, 1));
		pb.add(personBox, cc.xy(3, 1));
		pb.addLabel("Testdatum", cc.xy(5, 1));
		pb.add(sessionBox, cc.xy(7, 1));
		pb.add(charts, cc.xyw(1, 3, 8));
		return pb.getPanel();
	}
}
