/*
 * Builds the main window's menu bar and toolbar and routes every menu item and button to a
 * MainCallback method. changePanel swaps the visible content and records whether the new panel is
 * the data entry view. acceptDataEntryChange reads that flag to ask for confirmation before
 * navigation actions that would leave unsaved input. Window closing is turned into callback.end,
 * which decides whether the program exits.
 */
package de.valmevel.wisciv.gui;

import de.valmevel.test.data.Icons;
import de.valmevel.test.interfaces.MainCallback;
import de.valmevel.wisciv.data.TestLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * This is the general frame of the program. All user interfaces which get
 * displayed are placed inside the visible area of the frame, with the menu
 * and the toolbar above. On a Mac, the Mac specific menu handler is used and
 * some items are left out of the custom menu.
 */
public class ApplicationFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * The menu bar and toolbar are static, so every instance shares them and each init call adds
	 * its menus and buttons to the same objects.
	 */
	private static JMenuBar jMenuBar = new JMenuBar();
	MainCallback callback;

	private static final JToolBar toolBar = new JToolBar();
	private final JButton[] tools = new JButton[5];

	/**
	 * Labels for the Daten, Ergebnisse and Hilfe menus. Position i of each array pairs with
	 * listener i built in init, so reordering a label means reordering its listener.
	 */
	private final String[] LABEL_A = { "Datenverwaltung", "Lokale Datenbank sichern",
			"Lokale Datenbank einspielen", "Datentransfer",
			"Einstellungen","Beenden" };

	private final String[] LABEL_B = { "Protokoll direkt anw\u00E4hlen","Profildiagramme" };

	private final String[] LABEL_C = { "Manual", "Normwertrechner",
			"Suche nach Updates ...", "\u00DCber das Programm ..." };

	private final JMenuItem[] menuItemA = new JMenuItem[LABEL_A.length];
	private final JMenuItem[] menuItemB = new JMenuItem[LABEL_B.length];
	private final JMenuItem[] menuItemC = new JMenuItem[LABEL_C.length];
	/**
	 * True while the panel shown is named dataentry; only changePanel sets it.
	 */
	private boolean dataEntryDisplayed = false;

	public ApplicationFrame(MainCallback callback) {
		this.callback = callback;
		try {
			// Creating the Mac handler may fail with an Error as well as an Exception; both are
			// swallowed so the frame is still built.
			if (TestLabel.MAC)
				new MacMenuHandler(callback);

		} catch (Error | Exception e) {
		}
		try {
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void init() {
		setTitle(TestLabel.TITLE);
		setIconImage(Toolkit.getDefaultToolkit().createImage(Icons.LOGO));
		// The close button does not close the window itself; it only reaches processWindowEvent,
		// which hands it to callback.end.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				processWindowEvent(e);
			}
		});

		ActionListener actionListenerA[] = new ActionListener[menuItemA.length];
		ActionListener actionListenerB[] = new ActionListener[menuItemB.length];
		ActionListener actionListenerC[] = new ActionListener[menuItemC.length];
		ActionListener actionListenerTool[] = new ActionListener[tools.length];
		// Actions that replace the current panel (person administration, protocol, charts, new
		// person) first pass acceptDataEntryChange. Backup, restore, transfer, settings, exit,
		// help, calculator, updates and about run without it.
		actionListenerA[0] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if(acceptDataEntryChange())
					callback.personAdministration();
			}
		};
		actionListenerA[1] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				callback.backup();
			}
		};
		actionListenerA[2] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				callback.restore();
			}
		};
		actionListenerA[3] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				callback.transfer();
			}
		};
		actionListenerA[4] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				callback.settings();
			}
		};
		actionListenerA[5] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				callback.end();
			}
		};

		actionListenerB[0] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if(acceptDataEntryChange())
					callback.displayProtocol(-1L);
			}
		};

		actionListenerB[1] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if(acceptDataEntryChange())
					callback.chart();
			}
		};

		actionListenerC[0] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				callback.help();
			}
		};
		actionListenerC[1] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				callback.calculator();
			}
		};
		actionListenerC[2] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				callback.checkForUpdates();
			}
		};
		actionListenerC[3] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				callback.about();
			}
		};

		// Toolbar listeners line up with tools[0] to tools[4]: new person, protocol, calculator,
		// charts, manual.
		actionListenerTool[0] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if(acceptDataEntryChange())
					callback.newPerson();
			}
		};
		actionListenerTool[1] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if(acceptDataEntryChange())
					callback.displayProtocol(-1L);
			}
		};
		actionListenerTool[2] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				callback.calculator();
			}
		};
		actionListenerTool[3] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if(acceptDataEntryChange())
					callback.chart();
			}
		};
		actionListenerTool[4] = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				callback.help();
			}
		};

		tools[0] = new JButton(new ImageIcon(Icons.NEW_BIG));
		tools[0].setToolTipText("Neue Person anlegen");
		tools[1] = new JButton(new ImageIcon(Icons.DISPLAY_BIG));
		tools[1].setToolTipText("Protokoll direkt anw\u00E4hlen");
		tools[2] = new JButton(new ImageIcon(Icons.CALCULATOR_BIG));
		tools[2].setToolTipText("Normwertrechner");
		tools[3] = new JButton(new ImageIcon(Icons.PROFILE_BIG));
		tools[3].setToolTipText("Diagramme");
		tools[4] = new JButton(new ImageIcon(Icons.HELP_BIG));
		tools[4].setToolTipText("Manual");

		for (int i = 0; i < menuItemA.length; i++) {
			menuItemA[i] = new JMenuItem(LABEL_A[i]);
			menuItemA[i].addActionListener(actionListenerA[i]);
		}
		menuItemA[0].setIcon(new ImageIcon(Icons.NEW_SMALL));
		menuItemA[1].setIcon(new ImageIcon(Icons.BACKUP_SMALL));
		menuItemA[2].setIcon(new ImageIcon(Icons.RESTORE_SMALL));
		menuItemA[3].setIcon(new ImageIcon(Icons.RESTORE_SMALL));
		menuItemA[4].setIcon(new ImageIcon(Icons.SETTINGS_SMALL));
		menuItemA[5].setIcon(new ImageIcon(Icons.LEAVE_SMALL));

		for (int i = 0; i < menuItemB.length; i++) {
			menuItemB[i] = new JMenuItem(LABEL_B[i]);
			menuItemB[i].addActionListener(actionListenerB[i]);
		}
		menuItemB[0].setIcon(new ImageIcon(Icons.DISPLAY_SMALL));
		menuItemB[1].setIcon(new ImageIcon(Icons.PROFILE_SMALL));

		for (int i = 0; i < menuItemC.length; i++) {
			menuItemC[i] = new JMenuItem(LABEL_C[i]);
			menuItemC[i].addActionListener(actionListenerC[i]);
		}
		menuItemC[0].setIcon(new ImageIcon(Icons.HELP_SMALL));
		menuItemC[1].setIcon(new ImageIcon(Icons.CALCULATOR_SMALL));
		menuItemC[2].setIcon(new ImageIcon(Icons.UPDATE_SMALL));

		// Both branches attach the same listeners; the Mac branch also sets the JButton.buttonType
		// client property, which the Mac look and feel reads.
		if (TestLabel.MAC) {
			for (int i = 0; i < tools.length; i++) {
				tools[i].addActionListener(actionListenerTool[i]);
				tools[i].putClientProperty("JButton.buttonType", "");
			}
		} else {
			for (int i = 0; i < tools.length; i++) {
				tools[i].addActionListener(actionListenerTool[i]);
			}
		}

		toolBar.add(tools[0]);
		toolBar.add(new JToolBar.Separator());
		toolBar.add(tools[1]);
		toolBar.add(tools[2]);
		toolBar.add(tools[3]);
		toolBar.add(new JToolBar.Separator());
		toolBar.add(tools[4]);
		toolBar.add(new JToolBar.Separator());

		toolBar.setOrientation(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(true);
		toolBar.setBorder(BorderFactory.createEtchedBorder());

		JMenu menuA = new JMenu("Daten");
		menuA.add(menuItemA[0]);
		menuA.add(new JSeparator());
		menuA.add(menuItemA[1]);
		menuA.add(menuItemA[2]);
		menuA.add(menuItemA[3]);
		// On a Mac, settings and exit (and the about item below) are not added, though their items
		// and listeners are still built.
		if (!TestLabel.MAC) {
			menuA.add(menuItemA[4]);
			menuA.add(new JSeparator());
			menuA.add(menuItemA[5]);
		}

		JMenu menuB = new JMenu("Ergebnisse");
		menuB.add(menuItemB[0]);
		menuB.add(menuItemB[1]);

		JMenu menuC = new JMenu("Hilfe");
		menuC.add(menuItemC[0]);
		menuC.add(new JSeparator());
		menuC.add(menuItemC[1]);
		menuC.add(menuItemC[2]);
		if (!TestLabel.MAC) {
			menuC.add(new JSeparator());
			menuC.add(menuItemC[3]);
		}

		jMenuBar.add(menuA);
		jMenuBar.add(menuB);
		jMenuBar.add(menuC);

		setJMenuBar(jMenuBar);
		pack();
	}

	/**
	 * A null name makes equals throw, and the catch then treats the panel like any other. Only the
	 * name dataentry sets the flag to true.
	 */
	public void changePanel(JPanel p) {
		try{
			if(p.getName().equals("dataentry"))
				dataEntryDisplayed = true;
			else
				dataEntryDisplayed = false;				
		}catch(Exception e){
			dataEntryDisplayed = false;
		}
		// Each call builds a fresh content pane, so the previous panel and scroll pane are
		// dropped. The shared toolbar is re-added to the new pane, which removes it from the old
		// one since a component has one parent, and validate lays out the new tree.
		JPanel mainContentPanel = new JPanel();
		mainContentPanel.setLayout(new BorderLayout());
		mainContentPanel.add(toolBar, BorderLayout.NORTH);
		
		p.setMinimumSize(new Dimension(1024, 968));
		JScrollPane scroll = new JScrollPane(p);
		scroll.getVerticalScrollBar().setUnitIncrement(60);
		mainContentPanel.add(scroll, BorderLayout.CENTER);
		setContentPane(mainContentPanel);		
		validate();
	}

	/**
	 * Same as changePanel(JPanel), but places the caller's toolbar in the north slot instead of
	 * the shared one.
	 */
	public void changePanel(JPanel p, JToolBar newtoolbar) {
		try{
			if(p.getName().equals("dataentry"))
				dataEntryDisplayed = true;
			else
				dataEntryDisplayed = false;				
		}catch(Exception e){
			dataEntryDisplayed = false;
		}
		JPanel mainContentPanel = new JPanel();
		
		mainContentPanel.setLayout(new BorderLayout());
		mainContentPanel.add(newtoolbar, BorderLayout.NORTH);
		
		p.setMinimumSize(new Dimension(1024, 968));
		JScrollPane scroll = new JScrollPane(p);
		scroll.getVerticalScrollBar().setUnitIncrement(60);
		mainContentPanel.add(scroll, BorderLayout.CENTER);
		setContentPane(mainContentPanel);
		validate();
	}

	/**
	 * The cast relies on the content pane being a JPanel, which every changePanel call sets.
	 */
	public JPanel getPane() {
		return (JPanel) getContentPane();
	}

	/**
	 * super runs first so registered window listeners still get the event; only WINDOW_CLOSING
	 * calls callback.end, and other events pass through.
	 */
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			callback.end();
	}
	
	
	/**
	 * Returns true when no data entry is shown. Otherwise it asks, and only a Yes answer returns
	 * true, so No or closing the dialog cancels the action.
	 */
	private boolean acceptDataEntryChange() {
		
		if(dataEntryDisplayed){
			int r = JOptionPane.showConfirmDialog(getContentPane(), "Sie befinden sich im Moment in der Dateneingabe." +
					"\nNicht gespeicherte Eingaben gehen verloren.\n" +
					"M\u00F6chten Sie dennoch weitermachen?", "Weiter?",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(r == JOptionPane.YES_OPTION){
				
				return true;
			}
			else
				return false;
		}
		else
			return true;
	}
	
	/**
	 * Item 3 of the Daten menu is Datentransfer; init must have built menuItemA first, which the
	 * constructor does.
	 */
	public void setDataTransferEnabled(boolean active){
		menuItemA[3].setEnabled(active);
	}
}
