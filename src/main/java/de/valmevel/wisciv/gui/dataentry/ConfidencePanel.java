/*
 * Dialog content for choosing evaluation settings: a confidence interval, significance levels for
 * three analyses and comparison bases for two of them. The selections start from values saved in
 * the user Preferences node of the WISC4 class, and any non-negative entry in the caller's values
 * array then overrides them. Pressing OK reads the selections with getData, which also saves them
 * as the new defaults, hands them to the SubtestData through setSignValues and closes the dialog.
 * The constructor and getData share one array layout: indices 0 to 2 are significance boxes 1 to
 * 3, indices 3 and 4 are comparison boxes 1 and 2, and index 5 is the confidence box.
 */
package de.valmevel.wisciv.gui.dataentry;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.test.data.MyFocusTraversalPolicy;
import de.valmevel.wisciv.WISC4;
import de.valmevel.wisciv.data.TestLabel;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ConfidencePanel extends JPanel{
	private static final long serialVersionUID = -5497394555332384919L;
	private final JLabel
		title = new JLabel("Auswertungseinstellungen");
	/**
	 * Options shared by all three significance boxes: index 0 is ".15" and index 1 is ".05".
	 */
	private String[] significance = {".15",".05"};
	private JComboBox<String>
		significanceBox1 = new JComboBox<String>(significance),
		significanceBox2 = new JComboBox<String>(significance),
		significanceBox3 = new JComboBox<String>(significance),
		comparisonBox1 = new JComboBox<String>(new String[]{"Gesamtstichprobe","Fähigkeitslevel"}),
		comparisonBox2 = new JComboBox<String>(new String[]{"Gesamtstichprobe","Mittelwert SV & WLD"}),
		confidenceBox = new JComboBox<String>(TestLabel.CONFIDENCE);
	/**
	 * Holds the keys significance1 to significance3, comparison1, comparison2 and confidence.
	 */
	private Preferences prefs = Preferences.userNodeForPackage(WISC4.class);
	private final JDialog dialog;
	private final SubtestData sd;
	
	/**
	 * values must have at least six entries, and a negative entry keeps the choice loaded from
	 * preferences; for example, {-1,1,-1,-1,-1,-1} changes only the second significance box, to
	 * ".05".
	 */
	public ConfidencePanel(JDialog dialog,SubtestData sd, int[] values){
		this.dialog = dialog;
		this.sd = sd;
		this.initComponents();
		if(values[0] >= 0) 	significanceBox1.setSelectedIndex(values[0]);
		if(values[1] >= 0) 	significanceBox2.setSelectedIndex(values[1]);
		if(values[2] >= 0) 	significanceBox3.setSelectedIndex(values[2]);
		if(values[3] >= 0) 	comparisonBox1.setSelectedIndex(values[3]);
		if(values[4] >= 0) 	comparisonBox2.setSelectedIndex(values[4]);
		if(values[5] >= 0) 	confidenceBox.setSelectedIndex(values[5]);
	}
	
	/**
	 * Hides and disposes the owning dialog, which releases its native window resources.
	 */
	private void close(){
		dialog.setVisible(false);
		dialog.dispose();
	}
	
	@SuppressWarnings("rawtypes")
	private void initComponents(){
		final JButton button = new JButton("OK");
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// getData runs before close, so the selections are read and saved while the boxes
				// still hold them.
				sd.setSignValues(getData());
				close();
			}
		});
		// Any nonzero stored value selects index 1, so only the first two entries of each box can
		// be restored here.
		if(prefs.getInt("comparison1",0) == 0) comparisonBox1.setSelectedIndex(0); else comparisonBox1.setSelectedIndex(1);
		if(prefs.getInt("comparison2",0) == 0) comparisonBox2.setSelectedIndex(0); else comparisonBox2.setSelectedIndex(1);
		if(prefs.getInt("confidence",0) == 0) confidenceBox.setSelectedIndex(0); else confidenceBox.setSelectedIndex(1);
		if(prefs.getInt("significance1",0) == 0) significanceBox1.setSelectedIndex(0); else significanceBox1.setSelectedIndex(1);
		if(prefs.getInt("significance2",0) == 0) significanceBox2.setSelectedIndex(0); else significanceBox2.setSelectedIndex(1);
		if(prefs.getInt("significance3",0) == 0) significanceBox3.setSelectedIndex(0); else significanceBox3.setSelectedIndex(1);
		title.setFont(new Font("Dialog",Font.BOLD, 28));	
		// Deferred so the focus request runs after the current event has been handled, when the
		// panel can be displayed; a failure is only printed.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try{
					confidenceBox.requestFocus();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		// Tab order is confidence first, then for each analysis row the comparison box before its
		// significance box, even though the significance box is further left.
		ArrayList<Component> cList = new ArrayList<Component>();//Create an arrayList of the components that gets the focus
		cList.add(confidenceBox);
		cList.add(comparisonBox1);
		cList.add(significanceBox1);
		cList.add(comparisonBox2);
		cList.add(significanceBox2);
		cList.add(significanceBox3);
		// Making the panel a focus cycle root keeps traversal inside this panel, using the six-box
		// order below.
		ConfidencePanel.this.setFocusCycleRoot(true); //set rootcomponent
		Component[] myFocusOrderList = new Component[cList.size()];//transform to array
		for(int i=0; i < cList.size(); i++) myFocusOrderList[i] = cList.get(i);
		ConfidencePanel.this.setFocusTraversalPolicy(new MyFocusTraversalPolicy(myFocusOrderList));	//Create the focus traversal policy
		
		// Column 1 holds section names, columns 2 and 6 hold vertical separators, columns 3 and 5
		// hold the setting label and box, and columns 7 and 9 hold the comparison label and box.
		// Rows 1, 5, 9, 13 and 17 hold separators, rows 3, 7, 11 and 15 hold the sections, and row
		// 18 holds the button.
		FormLayout layout = new FormLayout("130px:grow, 10px, 110px:grow, 2dlu, 90px:grow, 10px, 120px:grow, 2dlu, 170px:grow",//Columns
		"pref, 3dlu, pref:grow, 10dlu, pref, 3dlu, pref:grow, 10dlu, pref, 3dlu, pref:grow, 10dlu,"+
		" pref, 3dlu, pref:grow, 10dlu, 10dlu, pref");
		
		CellConstraints cc = new CellConstraints();
		PanelBuilder pb = new PanelBuilder(layout,this);	
		pb.addSeparator("", cc.xyw(1,1,9,"fill, center"));
		pb.addLabel("Allgemein",cc.xy(1,3,"right, center"));
		pb.addLabel("Konfidenzintervall", cc.xy(3,3,"right, center"));
		pb.add(confidenceBox, cc.xy(5,3,"fill, center"));
		pb.addSeparator("", cc.xyw(1,5,9,"fill, center"));
		pb.addLabel("Diskrepanzvergleiche", cc.xy(1,7,"right, center"));
		pb.addLabel("Vergleichsgrundlage", cc.xy(7,7,"right, center"));
		pb.addLabel("Signifikanz",cc.xy(3,7,"right, center"));
		pb.add(comparisonBox1, cc.xy(9,7,"fill, center"));
		pb.add(significanceBox1,cc.xy(5,7,"fill, center"));
		pb.addSeparator("", cc.xyw(1,9,9,"fill, center"));
		pb.addLabel("Stärken & Schwächen", cc.xy(1,11,"right, center"));
		pb.addLabel("Vergleichsgrundlage", cc.xy(7,11,"right, center"));
		pb.addLabel("Signifikanz",cc.xy(3,11,"right, center"));
		pb.add(comparisonBox2, cc.xy(9,11,"fill, center"));
		pb.add(significanceBox2,cc.xy(5,11,"fill, center"));				
		pb.addSeparator("", cc.xyw(1,13,9,"fill, center"));
		pb.addLabel("Prozessanalyse", cc.xy(1,15,"right, center"));
		pb.addLabel("Signifikanz",cc.xy(3,15,"right, center"));
		pb.add(significanceBox3,cc.xy(5,15,"fill, center"));		
		JSeparator sep1 = new JSeparator();
		sep1.setOrientation(SwingConstants.VERTICAL);
		// The vertical separators span rows 1 to 16, stopping above the final separator and the
		// button.
		pb.add(sep1, cc.xywh(2, 1, 1, 16, "center, fill"));		
		JSeparator sep2 = new JSeparator();
		sep2.setOrientation(SwingConstants.VERTICAL);
		pb.add(sep2, cc.xywh(6, 1, 1, 16, "center, fill"));		
		pb.addSeparator("", cc.xyw(1,17,9,"fill, top"));
		pb.add(button, cc.xyw(1,18,9,"center, center"));
		pb.setDefaultDialogBorder();
	}
	
	/**
	 * Returns the indices in the constructor's values layout and, as a side effect, saves each one
	 * as a string, which Preferences.getInt parses when it is read back.
	 */
	public int[] getData(){
		int[] values = new int[6];
		values[3] = comparisonBox1.getSelectedIndex();
		values[4] = comparisonBox2.getSelectedIndex();
		values[5] = confidenceBox.getSelectedIndex();
		values[0] = significanceBox1.getSelectedIndex();
		values[1] = significanceBox2.getSelectedIndex();
		values[2] = significanceBox3.getSelectedIndex();
				
		prefs.put("significance1", ""+significanceBox1.getSelectedIndex());
		prefs.put("significance2", ""+significanceBox2.getSelectedIndex());
		prefs.put("significance3", ""+significanceBox3.getSelectedIndex());
		prefs.put("comparison1", ""+comparisonBox1.getSelectedIndex());
		prefs.put("comparison2", ""+comparisonBox2.getSelectedIndex());
		prefs.put("confidence", ""+confidenceBox.getSelectedIndex());
		return values;
	}
	
	/**
	 * Unlike initComponents, reset selects the stored index directly rather than mapping any
	 * nonzero value to 1.
	 */
	public void reset(){
		comparisonBox1.setSelectedIndex(prefs.getInt("comparison1",0));
		comparisonBox2.setSelectedIndex(prefs.getInt("comparison2",0));
		significanceBox1.setSelectedIndex(prefs.getInt("significance1",0)); 
		significanceBox2.setSelectedIndex(prefs.getInt("significance2",0));
		significanceBox3.setSelectedIndex(prefs.getInt("significance3",0));
		confidenceBox.setSelectedIndex(prefs.getInt("confidence",0));	
	}	
}
