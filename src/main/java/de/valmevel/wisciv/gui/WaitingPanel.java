/*
 * A bordered panel that centres a 200-by-20 progress bar above a text label. Passing true for
 * indeterminate suits waits of unknown length, and setMessage replaces the label text after the
 * panel is built.
 */
package de.valmevel.wisciv.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class WaitingPanel extends JPanel {
	private final JLabel message = new JLabel();
	private static final long serialVersionUID = 1L;

	public WaitingPanel(boolean indeterminate, String message) {
		this.message.setText(message);
		JProgressBar progress = new JProgressBar();
		progress.setPreferredSize(new Dimension(200, 20));
		progress.setIndeterminate(indeterminate);
		// Three columns by five rows: the middle column holds both parts, with 15dlu margins and a
		// 3dlu gap between bar and label.
		this.setLayout(new FormLayout("15dlu, pref, 15dlu", "15dlu, pref, 3dlu, pref, 15dlu"));
		CellConstraints cc = new CellConstraints();
		this.add(progress, cc.xy(2, 2, "center, center"));
		this.add(this.message, cc.xy(2, 4, "center, center"));
		this.setBorder(BorderFactory.createEtchedBorder());
		this.validate();
	}

	public void setMessage(String text) {
		this.message.setText(text);
	}

}
