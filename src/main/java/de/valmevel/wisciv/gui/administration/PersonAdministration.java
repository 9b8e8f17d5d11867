/*
 * Shows a person list loaded from the store with a replaceable editor panel to its right. One
 * selected person shows that person's sessions, several show an empty panel. Edit is enabled only
 * for exactly one person; delete, export and aggregate for one or more. As the form's
 * AdminCallback it reloads the list after changes, then selects a person or clears the editor. The
 * persons list and the rows share one order, which getSelectedIds relies on.
 */
package de.valmevel.wisciv.gui.administration;

import com.jgoodies.forms.builder.ButtonStackBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.test.data.PersonLabel;
import de.valmevel.test.interfaces.AdminCallback;
import de.valmevel.test.interfaces.MainCallback;
import de.valmevel.tools.file.FileDialog;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.data.TestLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The main screen: the list of all persons with its actions, and beside it the chosen person's
 * sessions or the person form.
 */
public class PersonAdministration implements AdminCallback {

	/**
	 * Captions whose indexes are the action indexes in initComponents and activateButtons;
	 * getPanel puts the first three above the separator.
	 */
	private static final String[] BUTTON = {"Neu", "Bearbeiten", "Löschen", "Exportieren", "Importieren", "Aggregieren"};
	private final JButton[] button = new JButton[BUTTON.length];
	private final JList<String> list = new JList<String>();
	private final JPanel editorPanel = new JPanel(new BorderLayout());
	/**
	 * Same order as the list rows, and replaced on every updateList so that row i always means
	 * persons.get(i).
	 */
	private ArrayList<PersonLabel> persons = new ArrayList<PersonLabel>();
	private final MainCallback callback;
	/**
	 * Export and import both use .xml files; the export action appends the extension when the user
	 * leaves it out.
	 */
	private final FileNameExtensionFilter filter = new FileNameExtensionFilter("WISC-IV-Exportdatei", "xml");

	/**
	 * With newPerson the person form opens at once beside an unselected list.
	 */
	public PersonAdministration(MainCallback callback, boolean newPerson) {
		this.callback = callback;
		initComponents();
		if (newPerson)
			showEditor(new EditPerson(this).getPanel());
	}

	/**
	 * Preselecting the person fires the selection listener, which also shows that person's
	 * sessions.
	 */
	public PersonAdministration(MainCallback callback, long personid) {
		this.callback = callback;
		initComponents();
		select(personid);
	}

	private void initComponents() {
		ActionListener[] action = new ActionListener[BUTTON.length];
		action[0] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing disables edit, delete, export and aggregate while a new person is
				// entered. With zero rows the listener leaves the editor alone, so the form shown
				// next stays.
				list.clearSelection();
				showEditor(new EditPerson(PersonAdministration.this).getPanel());
			}
		};
		action[1] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Edit is enabled only with exactly one selected row, so index 0 is that person.
				showEditor(new EditPerson(PersonAdministration.this, getSelectedIds()[0]).getPanel());
			}
		};
		action[2] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				delete();
			}
		};
		action[3] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Proposes the last used folder from TestLabel.path. That folder is then updated
				// to the chosen file's folder, so the next export or import starts there.
				String filename = FileDialog.showFileSaveDialog(editorPanel, TestLabel.path + File.separator + "wisc4-export.xml", filter);
				if (filename.equals(""))
					return;
				// Example: "daten" becomes "daten.xml".
				if (!filename.endsWith(".xml"))
					filename += ".xml";
				TestLabel.path = new File(filename).getParent();
				// The confirmation appears only when save returns true; a false result shows
				// nothing here.
				if (callback.save(new File(filename), getSelectedIds()))
					JOptionPane.showMessageDialog(editorPanel, "Die Daten wurden exportiert.", "Export", JOptionPane.INFORMATION_MESSAGE);
			}
		};
		action[4] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String filename = FileDialog.showFileOpenDialog(editorPanel, TestLabel.path, filter);
				if (filename.equals(""))
					return;
				TestLabel.path = new File(filename).getParent();
				// back then reloads the list and clears the editor whatever importDataBase
				// returned.
				callback.importDataBase(new File(filename));
				back();
			}
		};
		action[5] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Aggregate is enabled only with a selection, so the array holds at least one id.
				callback.aggregate(getSelectedIds());
			}
		};
		for (int i = 0; i < button.length; i++) {
			button[i] = new JButton(BUTTON[i]);
			button[i].addActionListener(action[i]);
		}
		// Several rows may be chosen for delete, export and aggregate.
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Events during a drag are skipped, so the session panel is built once per final
				// selection.
				if (e.getValueIsAdjusting())
					return;
				long[] ids = getSelectedIds();
				activateButtons(ids.length);
				// Zero selected rows leave the editor as it is.
				if (ids.length == 1)
					showEditor(new SessionAdministration(callback, ids[0]).getPanel());
				else if (ids.length > 1)
					showEditor(new JPanel());
			}
		});
		// Runs after the buttons exist, since updateList enables and disables them.
		updateList();
	}

	/**
	 * setListData drops the selection, so activateButtons(0) matches the new state and no stale
	 * row index outlives the reload.
	 */
	private void updateList() {
		persons = DatabaseConnector.getInstance().getPersonLabels();
		String[] data = new String[persons.size()];
		for (int i = 0; i < data.length; i++)
			data[i] = persons.get(i).getLastname() + ", " + persons.get(i).getFirstname() + " (" + persons.get(i).getBirthday() + ")";
		list.setListData(data);
		activateButtons(0);
	}

	/**
	 * New and import are never disabled here. Example: two selected rows disable edit but enable
	 * delete, export and aggregate.
	 */
	private void activateButtons(int selected) {
		button[1].setEnabled(selected == 1);
		button[2].setEnabled(selected > 0);
		button[3].setEnabled(selected > 0);
		button[5].setEnabled(selected > 0);
	}

	/**
	 * getSelectedIndices comes in ascending order, so the ids follow list order.
	 */
	private long[] getSelectedIds() {
		int[] rows = list.getSelectedIndices();
		long[] ids = new long[rows.length];
		for (int i = 0; i < rows.length; i++)
			ids[i] = persons.get(rows[i]).getId();
		return ids;
	}

	/**
	 * Selecting the row fires the listener, which shows that person's sessions. An id not in the
	 * list leaves the current selection unchanged.
	 */
	private void select(long personid) {
		for (int i = 0; i < persons.size(); i++) {
			if (persons.get(i).getId() == personid) {
				list.setSelectedIndex(i);
				list.ensureIndexIsVisible(i);
			}
		}
	}

	private void delete() {
		int r = JOptionPane.showConfirmDialog(editorPanel, "Sollen die ausgewählten Personen mit allen Testergebnissen wirklich gelöscht werden?",
				"Warnung!", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (r != JOptionPane.YES_OPTION)
			return;
		// Collects every text returned by removePerson, after trying all selected persons, into
		// one error dialog.
		String log = "";
		for (long id : getSelectedIds())
			log += DatabaseConnector.getInstance().removePerson(id);
		if (log.length() > 0)
			JOptionPane.showMessageDialog(editorPanel, log, "Fehler beim Löschen", JOptionPane.ERROR_MESSAGE);
		// back reloads the list, which drops the deleted rows, clears the selection and empties
		// the editor.
		back();
	}

	/**
	 * Replaces rather than hides the old panel. revalidate and repaint are needed because the
	 * container changes after it is shown.
	 */
	private void showEditor(JPanel panel) {
		editorPanel.removeAll();
		editorPanel.add(panel, BorderLayout.CENTER);
		editorPanel.revalidate();
		editorPanel.repaint();
	}

	@Override
	public void administration(long personid) {
		updateList();
		select(personid);
	}

	@Override
	public void back() {
		updateList();
		showEditor(new JPanel());
	}

	@Override
	public JPanel getEditorPanel() {
		return editorPanel;
	}

	public JPanel getPanel() {
		ButtonStackBuilder stack = new ButtonStackBuilder();
		// Order is new, edit, delete, a separator, then export, import and aggregate, with related
		// gaps between them.
		for (int i = 0; i < 3; i++) {
			stack.addGridded(button[i]);
			stack.addRelatedGap();
		}
		stack.addGridded(new JSeparator());
		for (int i = 3; i < button.length; i++) {
			stack.addRelatedGap();
			stack.addGridded(button[i]);
		}
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(250, 400));
		scroll.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

		CellConstraints cc = new CellConstraints();
		// The left part holds the list, with the button stack top-centred beside it; the editor
		// takes the growing right column of the outer form.
		PanelBuilder left = new PanelBuilder(new FormLayout("fill:pref, 5dlu, pref", "fill:pref:grow"));
		left.add(scroll, cc.xy(1, 1));
		left.add(stack.getPanel(), cc.xy(3, 1, "center, top"));
		left.setBorder(BorderFactory.createTitledBorder(new TitledBorder(""), "Personen", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 14)));

		PanelBuilder pb = new PanelBuilder(new FormLayout("pref, 10dlu, fill:pref:grow", "fill:pref:grow"));
		pb.setDefaultDialogBorder();
		pb.add(left.getPanel(), cc.xy(1, 1));
		// editorPanel is the one instance that showEditor fills. A Swing component has one parent,
		// so a second getPanel call would move it into the newer panel.
		pb.add(editorPanel, cc.xy(3, 1));
		return pb.getPanel();
	}
}
