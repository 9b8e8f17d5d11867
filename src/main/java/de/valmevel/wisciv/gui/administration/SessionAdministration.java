/*
 * Shows a read-only summary of one person's record beside a list of that person's stored test
 * sessions, with buttons to create, edit, delete, display or copy a session. The constructor
 * fetches the data through DatabaseConnector and builds every component in initComponents;
 * getPanel then arranges those components in a form. The list, sessionList and index are shared
 * state: list row i names sessionList entry i, and index holds the row last reported by the
 * selection model. Selecting a row enables the session buttons, and deleting a session reloads the
 * list and disables them again. Showing other views is handed to the MainCallback.
 */
package de.valmevel.wisciv.gui.administration;

import com.jgoodies.forms.builder.ButtonStackBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.test.data.SessionLabel;
import de.valmevel.test.interfaces.MainCallback;
import de.valmevel.tools.gui.SingleSelectionModel;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.data.TestLabel;
import de.valmevel.wisciv.gui.dataentry.DataEntryPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class SessionAdministration{
	/**
	 * Seven buttons paired by position with bLabel and actionListener; button 0 creates a session
	 * and the others act on the selected one.
	 */
	private JButton button[] = new JButton[7];
	private final String bLabel[] = {"Neu","Bearbeiten","Löschen","Anzeigen","Speichern","Drucken","Zwischenablage"};
	private ActionListener actionListener[] = new ActionListener[7];
	/**
	 * Row last reported by the selection model, or -1 when there is none; the delete, display and
	 * copy actions read it.
	 */
	private int index=-1;
	private final JList list = new JList();
	private JLabel label[] = new JLabel[9];
	private JTextField textField[] = new JTextField[7];
	private JScrollPane scrollPane[] = new JScrollPane[2];
	MainCallback callback;
	private ArrayList<SessionLabel> sessionList = new ArrayList<SessionLabel>();
	private long personid=-1; 
	
	public SessionAdministration(MainCallback callback, long personid) {
		super();
		this.callback = callback;
		this.personid = personid;
		sessionList = DatabaseConnector.getInstance().getTestSessionLabels(personid);
		initComponents();
		updateListBox();	
	}
	
	private void initComponents(){
		// The person is read once here, so the summary fields show the record as it was at
		// construction and updateListBox does not refresh them.
		final Person person = DatabaseConnector.getInstance().getPerson(personid);
		//SELECTION MODEL
		ListSelectionModel selectionModel = new SingleSelectionModel(){
			private static final long serialVersionUID = 1L;
			// The override stores the new row in index and enables buttons 1 to 6 each time the
			// model reports a change.
			public void updateSingleSelection(int oldIndex, int newIndex){
				index = newIndex;
				activateButtons(true);
			}
		};
		list.setSelectionModel(selectionModel);
		scrollPane[1] = new JScrollPane(list);
		scrollPane[1].setPreferredSize(new Dimension(130,220));
		//LABELS
		label[0] = new JLabel("Name"); //Label for textField[0]
		label[1] = new JLabel("Geburtsdatum"); //Label for textField[1]
		label[2] = new JLabel("Straße"); //Label for textField[2]
		label[3] = new JLabel("Ort"); //Label for textField[3]
		label[4] = new JLabel("Abschluss");
		label[5] = new JLabel("Geschlecht");
		label[6] = new JLabel("letzte Änderung");
		label[7] = new JLabel("Anmerkung");
		label[8] = new JLabel("Testergebnisse");
		
		actionListener[0] = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Builds a DataEntryPanel for this person with no session id and passes it to the
				// callback to replace the current view.
				callback.updateLayout(new DataEntryPanel(callback,personid),false); //Creates an empty session
			}
		};
		
		actionListener[1] = new ActionListener(){
			public void actionPerformed(ActionEvent e){			
				// Edit reads the list's own selected index instead of index; both address
				// sessionList because updateListBox keeps the list and sessionList in the same
				// order.
				callback.updateLayout(new DataEntryPanel(callback,personid,sessionList.get(list.getSelectedIndex()).getSessionID()),false);
			}
		};
		
		actionListener[2] = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The session is removed only on YES; a non-empty string from removeTestSession is
				// shown as an error, and the list is refreshed either way.
				int r = JOptionPane.showConfirmDialog(callback.getContentPane(),
						"Sollen die Testergebnisse wirklich gelöscht werden?","Warnung!",JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE);
				if(r==JOptionPane.YES_OPTION){
					String log = DatabaseConnector.getInstance().removeTestSession(sessionList.get(index).getSessionID());
					if(log.length()>0) JOptionPane.showMessageDialog(scrollPane[1],log,"Fehler beim Löschen",JOptionPane.ERROR_MESSAGE);
					updateListBox();
					// After the refresh the old row may no longer exist, so the index is cleared
					// and the session buttons stay disabled until a new row is chosen.
					index=-1;
					activateButtons(false);
				}
			}
		};
		actionListener[3] = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				callback.displayProtocol(sessionList.get(index).getSessionID());
			}
		};
		
		actionListener[4] = new ActionListener(){
			public void actionPerformed(ActionEvent e){				
			}
		};
		
		actionListener[5] = new ActionListener(){
			public void actionPerformed(ActionEvent e){				
			}
		};
		
		actionListener[6] = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				callback.copyDraft(sessionList.get(index).getSessionID());				
			}
		};
		
		for(int i=0; i < button.length; i++){
			button[i] = new JButton(bLabel[i]);
			button[i].addActionListener(actionListener[i]);
		}	
		// Starts with only "Neu" enabled, since activateButtons leaves button 0 alone and no row
		// is selected yet.
		activateButtons(false);
		textField[0] = new JTextField(person.getName());
		textField[0].setEditable(false);
		textField[0].setPreferredSize(new Dimension(130,25));
		textField[1] = new JTextField(person.getBirthDayString());
		textField[1].setEditable(false);
		textField[1].setPreferredSize(new Dimension(130,25));	
		String address1="";
		// Street and number are joined with a space only when the street is non-empty; otherwise
		// the field stays blank.
		if(person.getStreet().length() > 0 && person.getStreetNumber().length() > -1) address1 = person.getStreet()+" "+person.getStreetNumber();
		textField[2] = new JTextField(address1);
		textField[2].setEditable(false);
		textField[2].setPreferredSize(new Dimension(130,25));		
		DecimalFormat df0 = new DecimalFormat("00000");
		String address2 = "";		
		// The postal code is zero-padded to five digits, for example 1234 becomes "01234 "; a code
		// of 0 or below is left out, so only the domicile appears.
		if(person.getPlz() > 0) address2 = df0.format(person.getPlz())+" ";
		if(person.getDomicile().length() > 0) address2+=person.getDomicile();
		textField[3] = new JTextField(address2);
		textField[3].setEditable(false);
		textField[3].setPreferredSize(new Dimension(130,25));	
		try{
			// Any exception while looking up the label, such as a sex value outside SEX_ADJECTIVE,
			// shows "---" instead.
			textField[5] = new JTextField((TestLabel.SEX_ADJECTIVE[person.getSex()]));
		}catch(Exception e){
			textField[5] = new JTextField("---");		
		}
		textField[5].setEditable(false);
		textField[5].setPreferredSize(new Dimension(130,25));	
		try{
			// The modification date is written in the full German date style; any exception while
			// formatting shows "---" instead.
			textField[6] = new JTextField(DateFormat.getDateInstance(DateFormat.FULL,Locale.GERMAN).format(person.getModification()));
		}catch(Exception e){
			textField[6] = new JTextField("---");
		}
		textField[6].setEditable(false);
		textField[6].setPreferredSize(new Dimension(130,25));
		JTextArea textArea = new JTextArea(person.getComment());
		textArea.setEditable(false);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		// Copying a text field's background makes the read-only comment area match the read-only
		// fields.
		textArea.setBackground(textField[1].getBackground());
		scrollPane[0] = new JScrollPane(textArea);
		scrollPane[0].setPreferredSize(new Dimension(130,70));
		// Gives the comment pane and the session-list pane the same scroll rules and border; both
		// panes must exist by this point.
		for(int i=0; i < 2; i++){
			scrollPane[i].setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane[i].setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane[i].setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		}
	}
	
	/**
	 * Each call builds a new panel around the same component instances; because a Swing component
	 * has one parent, only the most recent panel keeps them.
	 */
	public JPanel getPanel(){
		CellConstraints cc = new CellConstraints();
		// Column 1 holds right-aligned labels and columns 3 to 5 hold the values; odd rows 3 to 17
		// carry content with 3dlu gaps between them, row 1 has zero height, and the last row grows
		// to fit the session list.
		PanelBuilder bBuilder = new PanelBuilder(new FormLayout("right:pref, 3dlu, left:pref, 3dlu, left:pref",
				"0px, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref:grow"));
		//LABELS
		bBuilder.add(label[0],cc.xy(1,3));
		bBuilder.add(label[1], cc.xy(1,5));
		bBuilder.add(label[2], cc.xy(1,7));
		bBuilder.add(label[3], cc.xy(1,9));
		bBuilder.add(label[5], cc.xy(1,11));
		bBuilder.add(label[6], cc.xy(1,13));
		bBuilder.add(label[7], cc.xy(1,15));
		bBuilder.add(label[8], cc.xy(1,17));
		//TEXTFIELDS
		bBuilder.add(textField[0],cc.xyw(3,3,3));
		bBuilder.add(textField[1],cc.xyw(3,5,3));
		bBuilder.add(textField[2],cc.xyw(3,7,3));
		bBuilder.add(textField[3],cc.xyw(3,9,3));	
		bBuilder.add(textField[5],cc.xyw(3,11,3));
		bBuilder.add(textField[6],cc.xyw(3,13,3));
		bBuilder.add(scrollPane[0],cc.xyw(3,15,3));		
		//BUTTONS
		ButtonStackBuilder bStack = new ButtonStackBuilder();
		bStack.addGridded(button[0]);
		bStack.addRelatedGap();
		bStack.addGridded(button[1]);
		bStack.addRelatedGap();
		bStack.addGridded(button[2]);
		bStack.addGridded(new JSeparator());
		bStack.addGridded(button[3]);
		bStack.addRelatedGap();		
		bStack.addGridded(button[6]);
		// The session list sits in column 3 beside its "Testergebnisse" label, and the button
		// stack sits in column 5, aligned to the top.
		bBuilder.add(scrollPane[1],cc.xy(3,17,CellConstraints.CENTER, CellConstraints.FILL));
		bBuilder.add(bStack.getPanel(),cc.xy(5,17,"center, top"));		
		Border border = new TitledBorder("");
		border = BorderFactory.createTitledBorder(border, "Datenverwaltung",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,
		new Font("Dialog",Font.BOLD,14));
		bBuilder.setBorder(border);
		return bBuilder.getPanel();
	}
	
	/**
	 * Toggles buttons 1 to 6 only; button 0 (New) stays enabled because creating a session needs
	 * no selection.
	 */
	private void activateButtons(boolean activation){
		for(int i=1; i< 7; i++){
			button[i].setEnabled(activation);
		}
	}
	
	/**
	 * Reloads the labels and builds the display array in the same order, so row i matches
	 * sessionList.get(i); every action that uses the selection relies on this.
	 */
	public void updateListBox(){
		list.removeAll();
		sessionList = DatabaseConnector.getInstance().getTestSessionLabels(personid);
		String[] data = new String[sessionList.size()];
		for(int i=0; i < data.length; i++) data[i] = sessionList.get(i).getLabel();
		list.setListData(data);
		list.repaint();
	}
}
