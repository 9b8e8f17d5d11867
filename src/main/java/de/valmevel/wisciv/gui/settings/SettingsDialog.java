/*
 * A modal dialog with two tabs whose controls are loaded from the given Preferences and written
 * back when OK is pressed. The constructor builds both tabs and shows the dialog. Because the
 * dialog is modal, the constructor returns only after the dialog is closed, and Abbrechen just
 * disposes it. store always saves the protocol options. It writes the connection settings and
 * passes the location to the DatabaseConnector only when one of them differs from what is stored.
 */
package de.valmevel.wisciv.gui.settings;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.tools.gui.documents.IntegerDocument;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.data.TestLabel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The program settings: where the data are kept, and how the protocol is shown and what it holds.
 */
public class SettingsDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * PART_KEYS and PART_LABELS are parallel: the check box at index i shows label i, is stored
	 * under key i and defaults to true.
	 */
	private static final String[] PART_KEYS = {"analysis1", "analysis2", "remarks", "comments", "report"};
	private static final String[] PART_LABELS = {"Auswertungsseiten (Abschnitte A bis E)", "Analyseseite (Diskrepanzen, Stärken und Schwächen, Prozesswerte)",
			"Anmerkungen zur Auswertung", "Verhaltensbeobachtungen", "Berichtsentwurf"};

	private final Preferences prefs;
	/**
	 * The port used when none is stored or when the field is left empty.
	 */
	private final int defaultPort;
	private final JRadioButton local = new JRadioButton("Lokale Datenbank");
	private final JRadioButton server = new JRadioButton("Datenserver");
	private final JTextField ip = new JTextField(15);
	private final JTextField port = new JTextField(6);
	private final JPasswordField password = new JPasswordField(15);
	private final JRadioButton internalViewer = new JRadioButton("im Programm anzeigen");
	private final JRadioButton externalViewer = new JRadioButton("mit externem Programm öffnen");
	private final JRadioButton color = new JRadioButton("farbig");
	private final JRadioButton gray = new JRadioButton("schwarz-weiß");
	private final JCheckBox[] parts = new JCheckBox[PART_KEYS.length];
	private final ConnectionStatus dataStore = new ConnectionStatus();

	public SettingsDialog(JFrame frame, Preferences prefs, int port, boolean database) {
		super(frame, "Einstellungen", true);
		setName("Einstellungen");
		this.prefs = prefs;
		this.defaultPort = port;
		// Clears the static TestLabel.blockDialog flag once the dialog is disposed, which OK,
		// Abbrechen and the close button all do.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				TestLabel.blockDialog = false;
			}
		});
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Protokoll", getProtocolPanel());
		tabs.addTab("Datenbank", getDatabasePanel());
		// Index 1 is Datenbank because Protokoll was added first.
		if (database)
			tabs.setSelectedIndex(1);

		JButton ok = new JButton("OK");
		// store runs before dispose, so the preferences are written before the constructor
		// returns.
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				store();
				dispose();
			}
		});
		JButton cancel = new JButton("Abbrechen");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		CellConstraints cc = new CellConstraints();
		PanelBuilder pb = new PanelBuilder(new FormLayout("fill:pref:grow", "fill:pref:grow, 7dlu, pref"));
		pb.setDefaultDialogBorder();
		pb.add(tabs, cc.xy(1, 1));
		pb.add(ButtonBarFactory.buildOKCancelBar(ok, cancel), cc.xy(1, 3));
		setContentPane(pb.getPanel());
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	private JPanel getDatabasePanel() {
		ButtonGroup group = new ButtonGroup();
		group.add(local);
		group.add(server);
		// A stored location of 1 selects the server; any other value, or none, selects the local
		// database.
		boolean onServer = prefs.getInt("location", 0) == 1;
		local.setSelected(!onServer);
		server.setSelected(onServer);
		ip.setText(prefs.get("ip", "localhost"));
		// The document is set before the text because setDocument replaces the content, so text
		// set earlier would be lost.
		port.setDocument(new IntegerDocument(port, 5, 65535));
		port.setText("" + prefs.getInt("port", defaultPort));
		password.setText(prefs.get("password", ""));
		// This panel sets the status label only when the server is selected and a server store
		// exists; otherwise the label stays empty.
		if (onServer && DatabaseConnector.getConnector().getServerStore() != null) {
			if (DatabaseConnector.getConnector().getServerStore().isConnected())
				dataStore.setConnected();
			else
				dataStore.setNotConnected();
		}

		CellConstraints cc = new CellConstraints();
		PanelBuilder pb = new PanelBuilder(new FormLayout("right:pref, 5dlu, pref", "pref, 3dlu, pref, 10dlu, pref, 3dlu, pref, 3dlu, pref, 10dlu, pref"));
		pb.setDefaultDialogBorder();
		pb.add(local, cc.xyw(1, 1, 3));
		pb.add(server, cc.xyw(1, 3, 3));
		pb.addLabel("Server-Adresse", cc.xy(1, 5));
		pb.add(ip, cc.xy(3, 5));
		pb.addLabel("Port", cc.xy(1, 7));
		pb.add(port, cc.xy(3, 7, "left, center"));
		pb.addLabel("Passwort", cc.xy(1, 9));
		pb.add(password, cc.xy(3, 9));
		pb.add(dataStore, cc.xyw(1, 11, 3));
		return pb.getPanel();
	}

	private JPanel getProtocolPanel() {
		ButtonGroup viewer = new ButtonGroup();
		viewer.add(internalViewer);
		viewer.add(externalViewer);
		// Viewer 0 selects the internal viewer and 1 the external one; any other stored value
		// leaves both unselected.
		internalViewer.setSelected(prefs.getInt("viewer", 0) == 0);
		externalViewer.setSelected(prefs.getInt("viewer", 0) == 1);
		ButtonGroup colors = new ButtonGroup();
		colors.add(color);
		colors.add(gray);
		color.setSelected(prefs.getBoolean("color", true));
		gray.setSelected(!prefs.getBoolean("color", true));

		CellConstraints cc = new CellConstraints();
		// Rows 1, 7 and 13 hold the separators, and rows 15 to 23 hold the five part boxes at 15 +
		// 2 * i.
		PanelBuilder pb = new PanelBuilder(new FormLayout("pref", "pref, 3dlu, pref, 3dlu, pref, 10dlu, pref, 3dlu, pref, 3dlu, pref, 10dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref"));
		pb.setDefaultDialogBorder();
		pb.addSeparator("Protokoll", cc.xy(1, 1));
		pb.add(internalViewer, cc.xy(1, 3));
		pb.add(externalViewer, cc.xy(1, 5));
		pb.addSeparator("Darstellung", cc.xy(1, 7));
		pb.add(color, cc.xy(1, 9));
		pb.add(gray, cc.xy(1, 11));
		pb.addSeparator("Bestandteile des Protokolls", cc.xy(1, 13));
		for (int i = 0; i < parts.length; i++) {
			parts[i] = new JCheckBox(PART_LABELS[i], prefs.getBoolean(PART_KEYS[i], true));
			pb.add(parts[i], cc.xy(1, 15 + 2 * i));
		}
		return pb.getPanel();
	}

	private void store() {
		// The protocol options are written on every OK, whether or not they changed.
		prefs.putInt("viewer", externalViewer.isSelected() ? 1 : 0);
		prefs.putBoolean("color", color.isSelected());
		for (int i = 0; i < parts.length; i++)
			prefs.putBoolean(PART_KEYS[i], parts[i].isSelected());

		int location = server.isSelected() ? 1 : 0;
		// An empty port field falls back to defaultPort, so clearing the field while the stored
		// port equals the default counts as no change.
		int portNumber = port.getText().length() > 0 ? Integer.parseInt(port.getText()) : defaultPort;
		String pass = new String(password.getPassword());
		// Each field is compared with its stored value using the same defaults as
		// getDatabasePanel, so confirming without edits writes nothing.
		boolean changed = location != prefs.getInt("location", 0) || !ip.getText().equals(prefs.get("ip", "localhost"))
				|| portNumber != prefs.getInt("port", defaultPort) || !pass.equals(prefs.get("password", ""));
		if (!changed)
			return;
		prefs.putInt("location", location);
		prefs.put("ip", ip.getText());
		prefs.putInt("port", portNumber);
		prefs.put("password", pass);
		// The new values are already in the preferences when the connector is given the location.
		DatabaseConnector.getConnector().setLocation(location);
		// The current time gives serverChange a new value with each saved change.
		prefs.put("serverChange", "" + System.currentTimeMillis());
	}

	/**
	 * Gives access to the status label so its state can be set from outside the dialog.
	 */
	public ConnectionStatus getDataStore() {
		return dataStore;
	}

	/**
	 * Shows the state of the server connection.
	 */
	public static class ConnectionStatus extends JLabel {

		private static final long serialVersionUID = 1L;

		/**
		 * Dark green text for a connection, red for none.
		 */
		public void setConnected() {
			setForeground(new Color(0, 128, 0));
			setText("Verbindung zum Datenserver besteht.");
		}

		public void setNotConnected() {
			setForeground(Color.RED);
			setText("Keine Verbindung zum Datenserver.");
		}
	}
}
