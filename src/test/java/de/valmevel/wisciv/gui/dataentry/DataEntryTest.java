/*
 * Tests the data entry panel and its parts. It covers raw score input rules, reset, and evaluation
 * that stores a session and fills the profile charts. It also covers refusal for children under
 * six, confidence settings carried into the session and the PDF protocol, and the protocol for a
 * session without a full-scale IQ. Each PDF is written to target and read back with a text
 * extractor.
 */
package de.valmevel.wisciv.gui.dataentry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.valmevel.wisciv.Gui;
import de.valmevel.wisciv.WISC4;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.computation.NormCalculator;
import de.valmevel.wisciv.data.TestSession;
import de.valmevel.wisciv.gui.report.ReportGenerator;

import java.awt.Container;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.Test;

class DataEntryTest {

	/** The raw-score fields by subtest; the form lays out subtests 0 to 9 row by row in two columns. */
	private static List<JTextField> rawFields(Container panel) {
		List<JTextField> inForm = Gui.findAll(panel, JTextField.class).stream().filter(f -> f.getColumns() == 3).toList();
		JTextField[] bySubtest = new JTextField[inForm.size()];
		for (int k = 0; k < bySubtest.length; k++)
			bySubtest[k >= 10 ? k : k % 2 == 0 ? k / 2 : k / 2 + 5] = inForm.get(k);
		return Arrays.asList(bySubtest);
	}

	@Test
	void rawScoresAreCappedAndAuswertenSavesAndFillsTheCharts() throws Exception {
		WISC4 program = Gui.program();
		long pid = DatabaseConnector.getInstance().insertPerson(Gui.person("Eddi", "Eingabe", 2015, 1, 1));
		DataEntryPanel panel = new DataEntryPanel(program, pid);
		List<JTextField> fields = rawFields(panel);
		assertEquals(22, fields.size());
		SwingUtilities.invokeAndWait(() -> {
			// The text "4a" and the value 69 must both be refused on subtest 0, as must 10 on
			// field 20, each leaving its field empty.
			fields.get(0).setText("4a");
			fields.get(0).setText("69");
			fields.get(20).setText("10");
		});
		assertEquals("", fields.get(0).getText());
		assertEquals("", fields.get(20).getText());
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < Gui.RAW.length; i++)
				fields.get(i).setText("" + Gui.RAW[i]);
		});
		// Zurücksetzen must clear the fields filled just before.
		Gui.click(panel, "Zurücksetzen");
		assertEquals("", fields.get(1).getText());
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < Gui.RAW.length; i++)
				fields.get(i).setText("" + Gui.RAW[i]);
		});
		Gui.click(panel, "Auswerten");
		assertEquals(1, DatabaseConnector.getInstance().getTestSessionIndexes(pid).length);
		JTabbedPane tabs = Gui.find(panel, JTabbedPane.class, t -> true);
		// Auswerten must store exactly one session and switch to tab 3.
		assertEquals(3, tabs.getSelectedIndex());
		List<ChartPanel> charts = Gui.findAll(panel, ChartPanel.class);
		// Normalizing the stored session again gives the reference values. In the first chart each
		// column is a subtest's scaled score, and in the second chart column 4 is the IQ index.
		TestSession stored = NormCalculator.normalize(DatabaseConnector.getInstance().getTestSessionIndexes(pid)[0]);
		assertEquals(stored.getIndexData(0), charts.get(0).getChart().getCategoryPlot().getDataset().getValue(0, 0).intValue());
		assertEquals(stored.getIndexScale(4).getIndex(), charts.get(1).getChart().getCategoryPlot().getDataset().getValue(0, 4).intValue());

		// The confirmation is answered Ja before switching to the person administration. The test
		// then waits for its Zwischenablage button to appear.
		Gui.answer("Ja");
		Gui.click(panel, "Personenverwaltung");
		Gui.waitFor(() -> Gui.button(program.getFrame().getContentPane(), "Zwischenablage") != null);
	}

	@Test
	void childYoungerThanSixIsRefused() throws Exception {
		long pid = DatabaseConnector.getInstance().insertPerson(Gui.person("Kim", "Klein", 2022, 1, 1));
		DataEntryPanel panel = new DataEntryPanel(Gui.program(), pid);
		// For a person born in 2022, evaluation must show the age message and must store no
		// session.
		Gui.click(panel, "Auswerten");
		Gui.waitFor(() -> Gui.saw("Das Alter der getesten Person liegt unter 6 Jahren."));
		assertEquals(0, DatabaseConnector.getInstance().getTestSessionIndexes(pid).length);
	}

	@Test
	void evaluationSettingsChangeWhatTheProtocolStates() throws Exception {
		long pid = DatabaseConnector.getInstance().insertPerson(Gui.person("Uta", "Einstellung", 2015, 1, 1));
		SubtestData data = new SubtestData(pid);
		// All six settings start at -1. Every combo box is then set to index 1 and confirmed with
		// OK.
		ConfidencePanel settings = new ConfidencePanel(new JDialog(), data, new int[] {-1, -1, -1, -1, -1, -1});
		SwingUtilities.invokeAndWait(() -> {
			for (JComboBox<?> box : Gui.findAll(settings, JComboBox.class))
				box.setSelectedIndex(1);
		});
		Gui.click(settings, "OK");
		List<JTextField> fields = rawFields(data.getPanel());
		for (int i = 0; i < Gui.RAW.length; i++)
			fields.get(i).setText("" + Gui.RAW[i]);
		TestSession session = data.getData();
		assertEquals(Gui.RAW[2], session.getRawData(2));
		// Index 1 is stored as significance 1 and confidence 1. The protocol renders these as 95%
		// and as a 5% significance level based on ability level.
		assertEquals(1, session.getSignificance1());
		assertEquals(1, session.getConfidence());
		long sid = DatabaseConnector.getInstance().insertTestSession(pid, session);

		File file = new File("target/settings-protocol.pdf");
		new ReportGenerator(DatabaseConnector.getInstance().getPerson(pid), NormCalculator.normalize(sid), file);
		PdfReader reader = new PdfReader(file.getPath());
		// The settings texts can fall on page 1 or page 2, so both pages are searched together.
		String text = new PdfTextExtractor(reader).getTextFromPage(1) + new PdfTextExtractor(reader).getTextFromPage(2);
		assertTrue(text.contains("95%"), text);
		assertTrue(text.contains("Signifikanzniveau von 5% auf der Basis des Fähigkeitslevels"), text);
	}

	@Test
	void protocolLeavesTheCellsOfAMissingFullScaleEmpty() throws Exception {
		long pid = DatabaseConnector.getInstance().insertPerson(Gui.person("Ina", "Ohneiq", 2015, 1, 1));
		TestSession session = Gui.session(pid, new int[] {2025, 6, 20}, new int[] {10, 5, 19});
		// Leaving subtests 0, 1 and 2 missing is too many substitutions, so no full-scale IQ is
		// computed.
		for (int subtest : new int[] {0, 1, 2})
			session.setRawData(subtest, -1);
		long sid = DatabaseConnector.getInstance().insertTestSession(pid, session);
		File file = new File("target/missing-iq-protocol.pdf");
		new ReportGenerator(DatabaseConnector.getInstance().getPerson(pid), NormCalculator.normalize(sid), file);
		// The pattern demands a line that is "Mittelwert" followed by exactly two decimal numbers
		// with commas.
		String text = new PdfTextExtractor(new PdfReader(file.getPath())).getTextFromPage(2);
		// no mean of all ten subtests, only those of SV and WLD
		assertTrue(text.matches("(?s).*\nMittelwert \\d+,\\d \\d+,\\d\n.*"), text);
	}
}
