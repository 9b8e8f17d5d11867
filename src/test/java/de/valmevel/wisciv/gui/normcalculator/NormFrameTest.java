/*
 * Opens the norm calculator from the program and converts values between scales through its text
 * field and combo box. It checks the resulting label texts and ratings, and checks that every
 * label is wide enough for its text. Input that is not a number must bring up a message, and the
 * frame is disposed at the end.
 */
package de.valmevel.wisciv.gui.normcalculator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.valmevel.wisciv.Gui;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class NormFrameTest {

	/**
	 * The scale argument is the combo box index. The width check catches any label whose text
	 * would be clipped, and the label texts are returned in component order.
	 */
	private String[] convert(NormFrame frame, String value, int scale) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Gui.find(frame, JTextField.class, f -> true).setText(value);
			Gui.find(frame, JComboBox.class, c -> true).setSelectedIndex(scale);
		});
		Gui.click(frame, "Umrechnen");
		for (JLabel label : Gui.findAll(frame, JLabel.class))
			assertTrue(label.getWidth() >= label.getPreferredSize().width, label.getText());
		return Gui.findAll(frame, JLabel.class).stream().map(JLabel::getText).toArray(String[]::new);
	}

	@Test
	void convertsIntoEveryScaleAndEvaluatesAtTheBounds() throws Exception {
		SwingUtilities.invokeAndWait(Gui.program()::calculator);
		NormFrame frame = (NormFrame) Arrays.stream(Window.getWindows()).filter(w -> w instanceof NormFrame && w.isShowing()).findFirst().get();
		// 115 on the IQ scale gives z = (115-100)/15 = 1, so T = 50+10·1 = 60, Wertpunkte = 10+3·1
		// = 13 and a percentile of 84.13.
		String text = String.join("|", convert(frame, "115", 1));
		assertTrue(text.contains("Wertpunkte|13,00|IQ/Index|115,00|T-Wert|60,00|z-Wert|1,00|Prozentrang|84,13"), text);
		assertTrue(text.contains("Bewertung:</b> überdurchschnittlich|Der Wert liegt außerhalb"), text);
		// Decimals are entered with a comma. A z of 0.99 counts as average, and a percentile of
		// 2.28 converts back to z = -2.
		text = String.join("|", convert(frame, "0,99", 3));
		assertTrue(text.contains("durchschnittlich Testergebnis|Der Wert liegt im Durchschnittsbereich."), text);
		text = String.join("|", convert(frame, "2,28", 4));
		assertTrue(text.contains("z-Wert|-2,00") && text.contains("</b> unterdurchschnittlich"), text);
		// On scale 0, 3.9 Wertpunkte is z ≈ -2.03 and must count as far below average. 16 is z = 2
		// and must count as far above average.
		assertTrue(String.join("|", convert(frame, "3,9", 0)).contains("</b> weit unterdurchschnittlich"));
		assertTrue(String.join("|", convert(frame, "16", 0)).contains("</b> weit überdurchschnittlich"));

		convert(frame, "abc", 1);
		Gui.waitFor(() -> Gui.saw("Bitte geben Sie eine Zahl ein."));
		SwingUtilities.invokeAndWait(frame::dispose);
	}
}
