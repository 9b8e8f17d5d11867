/*
 * Stores two sessions for one person on the same date that differ only in subtest 0, where the
 * second has a raw score of 60. Choosing the person and then the second session in the chart
 * manager must make both charts show that session's normalized values.
 */
package de.valmevel.wisciv.gui.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.valmevel.wisciv.Gui;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.computation.NormCalculator;
import de.valmevel.wisciv.data.TestSession;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.junit.jupiter.api.Test;

class ChartManagerTest {

	@Test
	void chartsShowTheChosenSessionsValues() throws Exception {
		long id = DatabaseConnector.getInstance().insertPerson(Gui.person("Carla", "Diagramm", 2014, 6, 6));
		DatabaseConnector.getInstance().insertTestSession(Gui.session(id, new int[] {2024, 6, 7}, new int[] {10, 0, 1}));
		TestSession second = Gui.session(id, new int[] {2024, 6, 7}, new int[] {10, 0, 1});
		second.setRawData(0, 60);
		long secondId = DatabaseConnector.getInstance().insertTestSession(second);
		TestSession expected = NormCalculator.normalize(secondId);

		JPanel panel = new ChartManager().getPanel();
		@SuppressWarnings("unchecked")
		List<JComboBox<Object>> boxes = Gui.findAll(panel, JComboBox.class).stream().map(b -> (JComboBox<Object>) b).toList();
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < boxes.get(0).getItemCount(); i++)
				if (boxes.get(0).getItemAt(i).toString().startsWith("Diagramm, Carla"))
					boxes.get(0).setSelectedIndex(i);
			// Index 1 of the second box is taken as the second session. Column 0 tells the two
			// sessions apart, since only subtest 0 differs.
			boxes.get(1).setSelectedIndex(1);
		});
		List<ChartPanel> charts = Gui.findAll(panel, ChartPanel.class);
		CategoryDataset values = charts.get(0).getChart().getCategoryPlot().getDataset();
		// The first chart has one column per subtest's scaled score, and the second chart holds
		// the index scales, with the IQ in column 4.
		assertEquals(expected.getIndexData(0), values.getValue(0, 0).intValue());
		assertEquals(expected.getIndexData(9), values.getValue(0, 9).intValue());
		CategoryDataset scales = charts.get(1).getChart().getCategoryPlot().getDataset();
		assertEquals(expected.getIndexScale(4).getIndex(), scales.getValue(0, 4).intValue());
	}
}
