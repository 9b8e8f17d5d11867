/*
 * Converts a score typed in one norm scale into all five scales and judges it. The button and
 * Enter in the text field both call calculate. It parses the input, passes the value and the
 * selected scale index to convert, and writes each result into the label with the same index.
 * Every conversion goes through a z value. The four linear scales use MEAN and SD, and the
 * percentile rank uses the normal distribution and its inverse, which is found by bisection.
 */
package de.valmevel.wisciv.gui.normcalculator;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.calculator.Evaluation;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Converts one norm value into the other norm scales and evaluates it.
 */
public class NormFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Index 4 is the percentile rank, which has no mean and standard deviation.
	 */
	public static final String[] SCALE = {"Wertpunkte", "IQ/Index", "T-Wert", "z-Wert", "Prozentrang"};
	/**
	 * Means and standard deviations cover SCALE indices 0 to 3 only; convert loops over these four
	 * and sets index 4 on its own.
	 */
	private static final double[] MEAN = {10, 100, 50, 0};
	private static final double[] SD = {3, 15, 10, 1};

	private final Evaluation evaluation;
	/**
	 * Bounds of the average range in z units; calculate tests them as a half-open interval, lower
	 * bound included and upper bound excluded.
	 */
	private final double lowerAverage, upperAverage;
	private final JTextField input = new JTextField(8);
	private final JComboBox<String> scaleBox = new JComboBox<String>(SCALE);
	private final JLabel[] result = new JLabel[SCALE.length];
	private final JLabel evaluationLabel = new JLabel(" ");
	private final JLabel averageLabel = new JLabel(" ");
	private final DecimalFormat df = new DecimalFormat("0.00");

	public NormFrame(Evaluation evaluation, String name, String text, String title, double lowerAverage, double upperAverage) {
		this.evaluation = evaluation;
		this.lowerAverage = lowerAverage;
		this.upperAverage = upperAverage;
		setName(name);
		setTitle(title);
		setIconImage(Toolkit.getDefaultToolkit().createImage("icons/calculator_small.png"));

		JButton button = new JButton("Umrechnen");
		// One listener serves both the button and the text field, which fires its action event
		// when Enter is pressed.
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				calculate();
			}
		};
		button.addActionListener(listener);
		input.addActionListener(listener);

		CellConstraints cc = new CellConstraints();
		// Rows 7 to 15 hold the five scale results at 7 + 2 * i, and rows 17 and 19 the two
		// evaluation lines, so another scale would need more rows here.
		PanelBuilder pb = new PanelBuilder(new FormLayout("right:pref, 5dlu, pref, 5dlu, left:pref:grow",
				"pref, 5dlu, pref, 10dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 10dlu, pref, 3dlu, pref"));
		pb.setDefaultDialogBorder();
		pb.addLabel(text, cc.xyw(1, 1, 5));
		pb.add(input, cc.xy(1, 3));
		pb.add(scaleBox, cc.xy(3, 3));
		pb.add(button, cc.xy(5, 3));
		pb.addSeparator("Umrechnung", cc.xyw(1, 5, 5));
		for (int i = 0; i < SCALE.length; i++) {
			result[i] = new JLabel("");
			pb.addLabel(SCALE[i], cc.xy(1, 7 + 2 * i));
			pb.add(result[i], cc.xy(3, 7 + 2 * i));
		}
		pb.add(evaluationLabel, cc.xyw(1, 17, 5));
		pb.add(averageLabel, cc.xyw(1, 19, 5));
		setContentPane(pb.getPanel());
		pack();
		setLocationByPlatform(true);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
	}

	private void calculate() {
		double value;
		try {
			// Commas become points so that input such as 1,5 parses as 1.5; input that still
			// cannot be parsed shows an error and leaves the labels unchanged.
			value = Double.parseDouble(input.getText().trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Bitte geben Sie eine Zahl ein.", "Eingabefehler", JOptionPane.ERROR_MESSAGE);
			return;
		}
		double[] values = convert(value, scaleBox.getSelectedIndex());
		for (int i = 0; i < SCALE.length; i++)
			result[i].setText(df.format(values[i]));
		double z = values[3];
		evaluationLabel.setText(evaluation.getText(z));
		averageLabel.setText(z >= lowerAverage && z < upperAverage ? "Der Wert liegt im Durchschnittsbereich."
				: "Der Wert liegt außerhalb des Durchschnittsbereichs.");
		// Packs again because the new texts can be wider than the empty labels the window was
		// first sized for.
		pack();
	}

	/**
	 * @return the value in every scale, in the order of SCALE.
	 */
	public static double[] convert(double value, int scale) {
		// Example: 115 on IQ/Index gives z = (115 - 100) / 15 = 1, hence 13 Wertpunkte, T-Wert 60
		// and a percentile rank of 100 * normal(1), about 84.13; a percentile input is divided by
		// 100 first.
		double z = scale == 4 ? inverseNormal(value / 100d) : (value - MEAN[scale]) / SD[scale];
		double[] values = new double[SCALE.length];
		for (int i = 0; i < MEAN.length; i++)
			values[i] = MEAN[i] + z * SD[i];
		values[4] = 100d * normal(z);
		return values;
	}

	/**
	 * The standard normal distribution function (Abramowitz and Stegun 26.2.17).
	 */
	private static double normal(double z) {
		double t = 1d / (1d + 0.2316419 * Math.abs(z));
		double d = Math.exp(-z * z / 2d) / Math.sqrt(2d * Math.PI);
		double p = d * t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
		// The polynomial gives the tail beyond |z|, so for z >= 0 the result is 1 minus that tail,
		// and for negative z it is the tail itself by symmetry.
		return z >= 0 ? 1d - p : p;
	}

	private static double inverseNormal(double p) {
		// Bisection on [-10, 10]: each of the 100 steps halves the interval around the point where
		// normal reaches p, and a p at or below 0 drives the result toward -10.
		double low = -10, high = 10;
		for (int i = 0; i < 100; i++) {
			double mid = (low + high) / 2d;
			if (normal(mid) < p)
				low = mid;
			else
				high = mid;
		}
		return (low + high) / 2d;
	}
}
