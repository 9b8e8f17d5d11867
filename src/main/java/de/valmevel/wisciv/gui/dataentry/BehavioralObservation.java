/*
 * Edits free-text behavioural observations for a test session, with one wrapping text area under
 * each heading in TestLabel.BEHAVIORAL_COMMENTS. Both constructors first create the areas in
 * initComponents and then fill them, either with blanks or with the comments stored for a session
 * id. getComments reads the text back in heading order, and resetData clears it.
 */
package de.valmevel.wisciv.gui.dataentry;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.data.TestLabel;
import de.valmevel.wisciv.data.TestSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class BehavioralObservation{
	
	/**
	 * One text area and one scroll pane per heading, so both arrays have the heading count.
	 */
	private final JTextArea[] textArea = new JTextArea[TestLabel.BEHAVIORAL_COMMENTS.length];
	private final JLabel title = new JLabel("Verhaltensbeobachtungen");
	private final JScrollPane[] scrollPane = new JScrollPane[textArea.length];
	private JPanel panel = new JPanel();
	
	public BehavioralObservation(){
		// The fill loop reads one entry per text area, so this array needs at least as many
		// entries as there are headings.
		String[] comments = {"","","","","","","","",""};
		this.initComponents();
		for(int i=0; i < textArea.length; i++) textArea[i].setText(comments[i]); 
	}
	
	public BehavioralObservation(long sessionid){
		// Stored comments are matched to headings by position, so the session must supply at least
		// one comment per heading.
		TestSession session = DatabaseConnector.getInstance().getTestSession(sessionid);
		String[] comments = session.getComments();
		// initComponents must run before the fill loop because it creates the text areas.
		this.initComponents();
		for(int i=0; i < textArea.length; i++) textArea[i].setText(comments[i]); 
	}
	
	private void initComponents(){
		title.setFont(new Font("Dialog",Font.BOLD, 28));
		title.setPreferredSize(new Dimension(400,60));
		title.setHorizontalAlignment(JLabel.CENTER);
		for(int i=0; i < textArea.length; i++){
			textArea[i] = new JTextArea();
			textArea[i].setLineWrap(true);
			textArea[i].setWrapStyleWord(true);
			scrollPane[i] = new JScrollPane(textArea[i]);
			scrollPane[i].setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane[i].setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane[i].setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
			// The 20-pixel height is only a size hint; the p:grow rows share out the remaining
			// height.
			scrollPane[i].setPreferredSize(new Dimension(900,20));
		}	
		FormLayout layout = new FormLayout("pref:grow",
		"p, 12dlu, p, 2dlu, p:grow, 6dlu, p, 2dlu, p:grow, 6dlu, p, 2dlu, p:grow, 6dlu, p, 2dlu, p:grow, 6dlu,"+
		" p, 2dlu, p:grow, 6dlu, p, 2dlu, p:grow, 6dlu, p, 2dlu, p:grow, 6dlu, p, 2dlu, p:grow, 6dlu,"+
		" p, 2dlu, p:grow, 6dlu, p,2dlu, p:grow");
		CellConstraints cc = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(layout,panel);
		builder.setDefaultDialogBorder();
		builder.add(title,cc.xy(1,1,"center, center"));
		for(int i=0; i < textArea.length; i++){
			// Heading i goes in row i*4+3 and its area in row i*4+5; for example, i=0 uses rows 3
			// and 5 and i=1 uses rows 7 and 9, with the 2dlu and 6dlu gap rows between them.
			builder.addLabel(TestLabel.BEHAVIORAL_COMMENTS[i],cc.xy(1,i*4+3, "fill, center"));
			builder.add(scrollPane[i],cc.xy(1,i*4+5,"fill, fill"));
		}			
	}
	
	public JPanel getPanel(){
		return panel;
	}
	
	/**
	 * Returns the text in heading order, the same order the session constructor expects.
	 */
	public String[] getComments(){
		String[] data = new String[textArea.length];
		for(int i=0; i < textArea.length; i++) data[i] = textArea[i].getText();
		return data;
	}
	
	public void resetData(){
		for(int i=0; i<textArea.length; i++) textArea[i].setText("");
	}		
}
