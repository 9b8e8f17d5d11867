/*
 * Lets the user copy, move or delete person records between a local DataStore and a server
 * DataStore through two side-by-side tables and two stacks of three buttons. updateListBox loads
 * each store's person labels into the shared data array. The two MyTableModel instances read that
 * array by index, 0 for local and 1 for server. Selecting rows in one table clears the other
 * table's selection, enables only that side's buttons and stores the chosen person IDs in ids.
 * Each button runs one transfer over ids and then calls updateListBox to reload both tables.
 */
package de.valmevel.wisciv.gui.administration;

import com.jgoodies.forms.builder.ButtonStackBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.test.data.PersonLabel;
import de.valmevel.wisciv.computation.DataStore;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.data.TestSession;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class DataTransfer {
	/**
	 * Rows per table, indexed [table][row][column], with table 0 local and 1 server and columns
	 * ID, last name, first name, birthday; updateListBox replaces it as a whole and both table
	 * models read it live.
	 */
	private Object[][][] data;
	/**
	 * Person IDs chosen in the active table, rebuilt by SelectionListener; every transfer method
	 * loops over it, and the buttons are enabled only in the same listener call that fills it.
	 */
	private long[] ids;
	private final DataStore server;
	private final DataStore local;
	/**
	 * Index 0 copies, 1 moves, 2 deletes on the source side; SelectionListener switches all three
	 * of a side together.
	 */
	private final JButton[] clientToServer = { new JButton("Kopieren >>"), new JButton("Verschieben >>"),
			new JButton("Löschen (lokal)") };
	private final JButton[] serverToClient = { new JButton("<< Kopieren"), new JButton("<< Verschieben"),
			new JButton("Löschen (Server)") };
	private final JTable clientTable = new JTable(new MyTableModel(0));
	private final JTable serverTable = new JTable(new MyTableModel(1));
	private TableRowSorter<TableModel> clientSorter, serverSorter;
	private final boolean connectionPossible = false;
	/**
	 * Background of the table without the selection; the table holding the selection turns white.
	 */
	private final Color GREY = new Color(240, 240, 240);

	/**
	 * initComponents runs before the stores are assigned; it only wires tables and buttons, and
	 * the button listeners reach server and local only when pressed.
	 */
	public DataTransfer() {
		initComponents();
		server = DatabaseConnector.getConnector().getServerStore();
		local = DatabaseConnector.getConnector().getLocalStore();
		// All six buttons start disabled until a row is selected.
		clientToServer[0].setEnabled(false);
		clientToServer[1].setEnabled(false);
		clientToServer[2].setEnabled(false);
		serverToClient[0].setEnabled(false);
		serverToClient[1].setEnabled(false);
		serverToClient[2].setEnabled(false);
		// Without a server connection both tables are disabled and an error dialog is shown;
		// updateListBox then leaves data empty.
		if (!server.isConnected()) {
			clientTable.setEnabled(false);
			serverTable.setEnabled(false);
			JOptionPane.showMessageDialog(serverTable, "Es konnte keine Verbindung zum Server hergestellt werden.",
					"Verbindungsproblem", JOptionPane.ERROR_MESSAGE);
		}
		updateListBox();
	}

	/**
	 * Builds the view: local table on the left, server table on the right, each growing with the
	 * window, and the button stack centred between them under a full-width title. Both tables
	 * start grey because nothing is selected yet.
	 */
	public JPanel getPanel() {
		clientTable.setBackground(GREY);
		serverTable.setBackground(GREY);
		JLabel title = new JLabel("Datentransfer-Verwaltung");
		title.setFont(new Font("Dialog", Font.BOLD, 28));
		CellConstraints cc = new CellConstraints();
		ButtonStackBuilder stackBuilder = new ButtonStackBuilder();
		JLabel title1 = new JLabel("lokal -> Server");
		JLabel title2 = new JLabel("Server -> lokal");
		title1.setHorizontalAlignment(SwingConstants.CENTER);
		title1.setFont(new Font("Dialog", Font.BOLD, 14));
		title2.setHorizontalAlignment(SwingConstants.CENTER);
		title2.setFont(new Font("Dialog", Font.BOLD, 14));
		stackBuilder.addGridded(title1);
		stackBuilder.addRelatedGap();
		stackBuilder.addGridded(clientToServer[0]);
		stackBuilder.addRelatedGap();
		stackBuilder.addGridded(clientToServer[1]);
		stackBuilder.addRelatedGap();
		stackBuilder.addGridded(clientToServer[2]);
		stackBuilder.addUnrelatedGap();
		stackBuilder.addGridded(new JSeparator());
		stackBuilder.addUnrelatedGap();
		stackBuilder.addGridded(title2);
		stackBuilder.addRelatedGap();
		stackBuilder.addGridded(serverToClient[0]);
		stackBuilder.addRelatedGap();
		stackBuilder.addGridded(serverToClient[1]);
		stackBuilder.addRelatedGap();
		stackBuilder.addGridded(serverToClient[2]);
		PanelBuilder builder = new PanelBuilder(new FormLayout("fill:pref:grow, 8dlu, pref, 8dlu, fill:pref:grow",
				"pref, 8dlu, fill:pref:grow"));
		builder.add(title, cc.xyw(1, 1, 5, "center, center"));
		PanelBuilder builder1 = new PanelBuilder(new FormLayout("fill:pref:grow", "fill:pref:grow"));
		builder1.add(new JScrollPane(clientTable), cc.xy(1, 1));
		Border border = new TitledBorder("");
		builder1.setBorder(BorderFactory.createTitledBorder(border, "Lokaler Datenbestand", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 14)));
		PanelBuilder builder2 = new PanelBuilder(new FormLayout("fill:pref:grow", "fill:pref:grow"));
		builder2.add(new JScrollPane(serverTable), cc.xy(1, 1));
		border = new TitledBorder("");
		builder2.setBorder(BorderFactory.createTitledBorder(border, "Datenbestand am Server", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 14)));
		builder.add(builder1.getPanel(), cc.xy(1, 3));
		builder.add(builder2.getPanel(), cc.xy(5, 3));
		builder.add(stackBuilder.getPanel(), cc.xy(3, 3, "center, center"));
		builder.setDefaultDialogBorder();
		return builder.getPanel();
	}

	public void updateListBox() {
		// Raw lists of PersonLabel; the server slot is filled only after the connection check
		// below.
		ArrayList[] personList = new ArrayList[2];
		personList[0] = local.getPersonLabels();
		// With no server, data becomes two empty tables and the models and sorters are not
		// rebuilt.
		if (!server.isConnected()) {
			data = new Object[2][0][0];
			return;
		}
		personList[1] = server.getPersonLabels();
		// For example, a local store with 2 labels and a server with 5 give data[0] 2 rows and
		// data[1] 5 rows, each row holding 4 values.
		data = new Object[2][][];
		for (int j = 0; j < 2; j++) {
			data[j] = new Object[personList[j].size()][];
			for (int i = 0; i < data[j].length; i++) {
				data[j][i] = new Object[4];
				data[j][i][0] = ((PersonLabel) personList[j].get(i)).getId();
				data[j][i][1] = ((PersonLabel) personList[j].get(i)).getLastname();
				data[j][i][2] = ((PersonLabel) personList[j].get(i)).getFirstname();
				data[j][i][3] = ((PersonLabel) personList[j].get(i)).getBirthday();
			}
		}
		// A fresh model makes the JTable rebuild its columns and clear its selection; any
		// exception here is ignored so the column and sorter steps still run.
		try {
			clientTable.setModel(new MyTableModel(0));
		} catch (Exception e) {
		}
		;
		// The rebuilt view shows all four model columns; removing view column 0 hides ID, while
		// the model keeps it for SelectionListener to read from data.
		TableColumnModel column1 = clientTable.getColumnModel();
		if (column1.getColumnCount() > 3)
			column1.removeColumn(column1.getColumn(0));
		// A new sorter on each refresh starts with no sort keys, so a previous sort order is
		// dropped; it maps the sorted view rows back to model rows.
		clientSorter = new TableRowSorter<TableModel>();
		clientTable.setRowSorter(clientSorter);
		try {
			clientSorter.setModel(clientTable.getModel());
		} catch (Exception e) {
		}
		;
		// Same steps for the server table.
		try {
			serverTable.setModel(new MyTableModel(1));
		} catch (Exception e) {
		}
		;
		TableColumnModel column2 = serverTable.getColumnModel();
		if (column2.getColumnCount() > 3)
			column2.removeColumn(column2.getColumn(0));
		serverSorter = new TableRowSorter<TableModel>();
		serverTable.setRowSorter(serverSorter);
		try {
			serverSorter.setModel(serverTable.getModel());
		} catch (Exception e) {
		}
		;
	}

	/**
	 * Both tables allow selecting several whole rows; each gets a SelectionListener told which
	 * slot of data it shows.
	 */
	private void initComponents() {
		clientTable.setFillsViewportHeight(true);
		clientTable.setRowSelectionAllowed(true);
		clientTable.setColumnSelectionAllowed(false);
		clientTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Narrows the ID column of the initial model; updateListBox later removes it from the
		// view.
		TableColumn column1 = clientTable.getColumnModel().getColumn(0);
		column1.setPreferredWidth(0);
		SelectionListener listener = new SelectionListener(clientTable, 0);
		clientTable.getSelectionModel().addListSelectionListener(listener);
		serverTable.setFillsViewportHeight(true);
		serverTable.setRowSelectionAllowed(true);
		serverTable.setColumnSelectionAllowed(false);
		serverTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		TableColumn column2 = serverTable.getColumnModel().getColumn(0);
		column2.setPreferredWidth(0);
		listener = new SelectionListener(serverTable, 1);
		serverTable.getSelectionModel().addListSelectionListener(listener);
		// Each button runs its transfer and then reloads both tables so they show the stores' new
		// contents.
		clientToServer[0].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copyToServer();
				updateListBox();
			}
		});
		clientToServer[1].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveToServer();
				updateListBox();
			}
		});
		clientToServer[2].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteFromClient();
				updateListBox();
			}
		});
		serverToClient[0].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copyToClient();
				updateListBox();
			}
		});
		serverToClient[1].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveToClient();
				updateListBox();
			}
		});
		serverToClient[2].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteFromServer();
				updateListBox();
			}
		});
	}

	/**
	 * removePerson returns a log text, and a non-empty one is reported as a failed deletion for
	 * that person; the loop carries on with the remaining IDs.
	 */
	private void deleteFromServer() {
		for (int i = 0; i < ids.length; i++) {
			Person person = server.getPerson(ids[i]);
			String log = server.removePerson(person.getId());
			if (log.length() > 0)
				JOptionPane.showMessageDialog(serverTable, "Die Person " + person.getFirstName() + " " + person.getLastName()
						+ " konnte nicht gelöscht werden.", "Fehler beim Löschen", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Same as deleteFromServer, against the local store.
	 */
	private void deleteFromClient() {
		for (int i = 0; i < ids.length; i++) {
			Person person = local.getPerson(ids[i]);
			String log = local.removePerson(person.getId());
			if (log.length() > 0)
				JOptionPane.showMessageDialog(serverTable, "Die Person " + person.getFirstName() + " " + person.getLastName()
						+ " konnte nicht gelöscht werden.", "Fehler beim Löschen", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * insertPerson returns the new local ID or -1. On success every test session is re-pointed to
	 * that new ID before insertion, so it stays tied to the local copy, and only then is the
	 * server person removed. On -1 nothing is removed and an error names the person.
	 */
	private void moveToClient() {
		for (int i = 0; i < ids.length; i++) {
			Person person = server.getPerson(ids[i]);
			long personID = local.insertPerson(person);
			if (personID != -1) {
				TestSession[] session = server.getTestSessions(person.getId());
				for (int j = 0; j < session.length; j++) {
					session[j].setPersonID(personID);
					local.insertTestSession(session[j]);
				}
				server.removePerson(person.getId());
			} else
				JOptionPane.showMessageDialog(serverTable, "Die Person " + person.getFirstName() + " " + person.getLastName()
						+ " konnte nicht verschoben werden.", "Fehler beim Einfügen", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Like moveToClient but keeps the server record, so the person then exists in both stores,
	 * under whatever ID each store assigned.
	 */
	private void copyToClient() {
		for (int i = 0; i < ids.length; i++) {
			Person person = server.getPerson(ids[i]);
			long personID = local.insertPerson(person);
			if (personID != -1) {
				TestSession[] session = server.getTestSessions(person.getId());
				for (int j = 0; j < session.length; j++) {
					session[j].setPersonID(personID);
					local.insertTestSession(session[j]);
				}
			} else
				JOptionPane.showMessageDialog(serverTable, "Die Person " + person.getFirstName() + " " + person.getLastName()
						+ " konnte dem lokalen Datenbestand nicht hinzugefügt werden.", "Fehler beim Einfügen",
						JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Mirror of moveToClient from local to server: sessions are re-pointed to the server's new ID,
	 * and the local record is removed only after a successful insert.
	 */
	private void moveToServer() {
		for (int i = 0; i < ids.length; i++) {
			Person person = local.getPerson(ids[i]);
			long personID = server.insertPerson(person);
			if (personID != -1) {
				TestSession[] session = local.getTestSessions(person.getId());
				for (int j = 0; j < session.length; j++) {
					session[j].setPersonID(personID);
					server.insertTestSession(session[j]);
				}
				local.removePerson(person.getId());
			} else
				JOptionPane.showMessageDialog(clientTable, "Die Person " + person.getFirstName() + " " + person.getLastName()
						+ " konnte nicht verschoben werden.", "Fehler beim Einfügen", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Mirror of copyToClient from local to server; the local record stays.
	 */
	private void copyToServer() {
		for (int i = 0; i < ids.length; i++) {
			Person person = local.getPerson(ids[i]);
			long personID = server.insertPerson(person);
			if (personID != -1) {
				TestSession[] session = local.getTestSessions(person.getId());
				for (int j = 0; j < session.length; j++) {
					session[j].setPersonID(personID);
					server.insertTestSession(session[j]);
				}
			} else
				JOptionPane.showMessageDialog(clientTable, "Die Person " + person.getFirstName() + " " + person.getLastName()
						+ " konnte am Server nicht eingefügt werden.", "Fehler beim Einfügen", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Returns the final connectionPossible field, fixed at false; the live state comes from
	 * server.isConnected().
	 */
	public boolean isConnected() {
		return connectionPossible;
	}

	@SuppressWarnings("unchecked")
	class MyTableModel extends AbstractTableModel {
		private final int tableIndex;
		private static final long serialVersionUID = 7871346128719985611L;

		public MyTableModel(int index) {
			this.tableIndex = index;
		}

		private final String[] columnNames = { "ID", "Nachname", "Vorname", "Geburtsdatum" };

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return data[tableIndex].length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		/**
		 * Returns null instead of throwing when row or column lies outside the slice.
		 */
		public Object getValueAt(int row, int col) {
			try {
				return data[tableIndex][row][col];
			} catch (Exception e) {
				return null;
			}
		}

		public Class getColumnClass(int c) {
			// The column type comes from row 0, which the sorter uses to pick how it compares
			// values.
			Object value = getValueAt(0, c);
			// an empty table has no first row to take the class from
			return value == null ? Object.class : value.getClass();
		}

		/**
		 * Only the ID column reports itself editable.
		 */
		public boolean isCellEditable(int row, int col) {
			boolean edit = (col == 0);
			return edit;
		}

		/**
		 * The value is not stored; listeners are told the cell changed, and it keeps showing the
		 * entry in data.
		 */
		public void setValueAt(Object value, int row, int col) {
			fireTableCellUpdated(row, col);
		}
	}

	/**
	 * Keeps button states, table highlighting and ids in step with whichever table was selected
	 * last.
	 */
	class SelectionListener implements ListSelectionListener {
		JTable table;
		private final int tableIndex;

		// It is necessary to keep the table since it is not possible
		// to determine the table from the event's source
		SelectionListener(JTable table, int index) {
			this.table = table;
			this.tableIndex = index;
		}

		public void valueChanged(ListSelectionEvent e) {
			// A table left without a selection, by the other table's listener or by a new model
			// after a transfer, only disables its own buttons.
			if (table.getSelectedRowCount() == 0) {
				for (int i = 0; i < 3; i++)
					(tableIndex == 0 ? clientToServer : serverToClient)[i].setEnabled(false);
				return;
			}
			// The other table's selection is cleared, so only one side ever has rows chosen; that
			// side's buttons are disabled, this side's enabled, and the active table is shown
			// white.
			if (tableIndex == 0) {
				serverTable.getSelectionModel().removeSelectionInterval(0, serverTable.getRowCount() - 1);
				for (int i = 0; i < 3; i++) {
					serverToClient[i].setEnabled(false);
					clientToServer[i].setEnabled(true);
					clientTable.setBackground(Color.white);
					serverTable.setBackground(GREY);
				}
			} else {
				clientTable.setBackground(GREY);
				serverTable.setBackground(Color.WHITE);
				clientTable.getSelectionModel().removeSelectionInterval(0, clientTable.getRowCount() - 1);
				for (int i = 0; i < 3; i++) {
					serverToClient[i].setEnabled(true);
					clientToServer[i].setEnabled(false);
				}
			}
			// Rows are mapped through the sorter before reading data: after sorting by last name,
			// view row 0 may be model row 3, so ids[0] becomes data[tableIndex][3][0].
			if (e.getSource() == table.getSelectionModel()) {
				int[] selection = table.getSelectedRows();
				if (selection.length == 0) {
					return;
				}
				ids = new long[selection.length];
				for (int i = 0; i < selection.length; i++) {
					selection[i] = table.convertRowIndexToModel(selection[i]);
					ids[i] = (Long) data[tableIndex][selection[i]][0];
				}
				return;
			}
		}
	}

}
