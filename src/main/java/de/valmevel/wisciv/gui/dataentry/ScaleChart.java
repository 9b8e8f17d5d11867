/*
 * Shows a session's index scale values as a vertical bar chart in a titled panel, built the same
 * way as the subtest chart but over the TestLabel.SCALE categories. Each setValues or resetData
 * call turns the current int array into a fresh category dataset and a complete new JFreeChart
 * placed into the existing ChartPanel. The value axis is fixed at 40 to 160, with a shaded band
 * from 85 to 115.
 */
package de.valmevel.wisciv.gui.dataentry;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.wisciv.data.TestLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

public class ScaleChart {
	/**
	 * Held by reference and read by createDataset on every rebuild; it may be shorter than
	 * TestLabel.SCALE.
	 */
	private int[] scaleValues;
	private final JPanel panel = new JPanel();
	ChartPanel chartPanel;
	
	public ScaleChart(int scaleValues[]) {
		this.scaleValues = scaleValues;
		initComponents();
	}

	public ScaleChart() {
		this.scaleValues = new int[0];
		initComponents();
	}

	/**
	 * scaleValues and panel must already be set, because the first chart is built here and copies
	 * the panel's background colour.
	 */
	private void initComponents() {
		JLabel title = new JLabel("Indexwerte");
		title.setFont(new Font("Dialog", Font.BOLD, 28));
		title.setPreferredSize(new Dimension(300, 60));
		title.setHorizontalAlignment(JLabel.CENTER);

		FormLayout layout = new FormLayout("pref:grow", // Cols
		"p, 12dlu, p:grow"); // rows
		CellConstraints cc = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(layout, panel);
		builder.setDefaultDialogBorder();

		builder.add(title, cc.xy(1, 1, "center, center"));
		chartPanel = new ChartPanel(createChart(createDataset()));
		chartPanel.setMaximumDrawHeight(1050);
		chartPanel.setMaximumDrawWidth(1680);
		builder.add(chartPanel, cc.xy(1, 3, "fill, fill"));
	}

	/**
	 * Erzeugt aus den Indexwerten ein Dataset zum erzeugen eines Charts.
	 * Fehlende oder negative Werte werden als leere Einträge abgelegt.
	 * @return das Dataset
	 */
	private CategoryDataset createDataset() {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		// One category per scale label. A value below 0, or a missing position such as every one
		// with the default empty array, is stored as null, so the category stays on the axis
		// without a bar.
		for (int i = 0; i < TestLabel.SCALE.length; i++) {
			try {
				if (scaleValues[i] > -1)
					dataset.addValue(scaleValues[i], "", TestLabel.SCALE[i]);
				else
					dataset.addValue(null, "", TestLabel.SCALE[i]);
			} catch (ArrayIndexOutOfBoundsException e) {
				dataset.addValue(null, "", TestLabel.SCALE[i]);
			}

		}
		return dataset;
	}

	/**
	 * Replaces the array and the whole chart, then revalidates so the layout picks up the new
	 * chart.
	 */
	public void setValues(int indexValues[]) {
		this.scaleValues = indexValues;
		chartPanel.setChart(createChart(createDataset()));
		panel.revalidate();
	}

	private JFreeChart createChart(CategoryDataset dataset) {
		// The static default painter is set before ChartFactory creates the renderer, so this
		// chart's bars are drawn flat.
		BarRenderer.setDefaultBarPainter(new StandardBarPainter());
        
		JFreeChart chart = ChartFactory.createBarChart("", "Index", // Titel, Kategorienachse
		"IQ-Wert", // Wertachse
		dataset, PlotOrientation.VERTICAL, false, // legend
		true, // tooltips
		false // urls
		);

		chart.setBackgroundPaint(panel.getBackground());

		final CategoryPlot plot = chart.getCategoryPlot();
		plot.setBackgroundPaint(Color.white);	// set plot background
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setDomainGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.lightGray);
		plot.setForegroundAlpha(0.85f);

		final NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setUpperMargin(0.15);
		// The fixed range keeps the axis at 40 to 160 whatever the data; integer tick units keep
		// the labels whole.
		rangeAxis.setRange(40, 160);

		// Band from 85 to 115, placed in the background layer beneath the bars.
		IntervalMarker target = new IntervalMarker(85, 115);
		target.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
		target.setLabelTextAnchor(TextAnchor.TOP_RIGHT);
		target.setPaint(new Color(150, 150, 255, 100));
		target.setLabel("Normalbereich");
		plot.addRangeMarker(target, Layer.BACKGROUND);
		BarRenderer renderer = (BarRenderer) plot.getRenderer();
		renderer.setSeriesPaint(0, new Color(0.2f, 0.7f, 0.6f));
		renderer.setDrawBarOutline(false);
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		renderer.setShadowVisible(false);
		plot.setRenderer(renderer);


		return chart;
	}
	
	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Redraws from the current scaleValues; nothing is cleared, so the last values set remain
	 * visible.
	 */
	public void resetData() {
		chartPanel.setChart(createChart(createDataset()));
		panel.revalidate();
	}

}
