/*
 * Shows a person's subtest scores as a vertical bar chart inside a titled panel. The int array
 * becomes a JFreeChart category dataset with one category per subtest short label. Every call to
 * setValues or resetData builds a complete new chart from the current array and swaps it into the
 * same ChartPanel. The value axis is fixed, and a shaded band is drawn behind the bars.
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

public class IndexChart {
	/**
	 * Held by reference; createDataset reads it whenever a chart is rebuilt, and it may be shorter
	 * than the category list.
	 */
	private int[] indexValues;
	private final JPanel panel = new JPanel();
	private ChartPanel chartPanel;
	
	public IndexChart(int indexValues[]) {
		this.indexValues = indexValues;
		initComponents();
	}

	public IndexChart() {
		this.indexValues = new int[0];
		initComponents();
	}
	
	/**
	 * indexValues and panel must already be set, since the first chart is built here from them and
	 * takes the panel's background colour.
	 */
	private void initComponents() {
		JLabel title = new JLabel("Wertpunkte");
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
		// When the panel grows beyond these sizes, the chart is drawn at this size and scaled up.
		chartPanel.setMaximumDrawHeight(1050);
		chartPanel.setMaximumDrawWidth(1680);
		builder.add(chartPanel, cc.xy(1, 3, "fill, fill"));
	}

	/**
	 * Erzeugt aus den Wertpunkten ein Dataset zum erzeugen eines Charts.
	 * Fehlende oder negative Werte werden als leere Einträge abgelegt.
	 * @return das Dataset
	 */
	private CategoryDataset createDataset() {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		// Covers all subtest short labels except the last two. Negative values and positions past
		// the end of the array become null, which keeps the category on the axis without a bar;
		// with the default empty array, every category is null.
		for (int i = 0; i < TestLabel.SUBTEST_SHORT.length - 2; i++) {
			try {
				if (indexValues[i] > -1)
					dataset.addValue(indexValues[i], "", TestLabel.SUBTEST_SHORT[i]);
				else
					dataset.addValue(null, "", TestLabel.SUBTEST_SHORT[i]);
			} catch (ArrayIndexOutOfBoundsException e) {
				dataset.addValue(null, "", TestLabel.SUBTEST_SHORT[i]);
			}

		}
		return dataset;
	}

	/**
	 * Stores the array and replaces the whole chart; revalidate lets the layout pick up the new
	 * chart.
	 */
	public void setValues(int indexValues[]) {
		this.indexValues = indexValues;
		chartPanel.setChart(createChart(createDataset()));
		panel.revalidate();
	}

	private JFreeChart createChart(CategoryDataset dataset) {
		// The default bar painter is a static setting that applies to renderers created
		// afterwards, so it is set before ChartFactory creates this chart's renderer, giving flat
		// bars.
		BarRenderer.setDefaultBarPainter(new StandardBarPainter());
        
		JFreeChart chart = ChartFactory.createBarChart("", "Untertest", // Titel, Kategorienachse
		"Wertpunkte", // Wertachse
		dataset, PlotOrientation.VERTICAL, false, // legend
		true, // tooltips
		false // urls
		);
		chart.setBackgroundPaint(panel.getBackground());	// merge chart background with
															// panel background
		
		final CategoryPlot plot = chart.getCategoryPlot();
		plot.setBackgroundPaint(Color.white);	// set plot background
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setDomainGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.lightGray);
		plot.setForegroundAlpha(0.85f);

		// Integer tick units keep the axis labels whole, and the range is fixed at 0 to 19 instead
		// of following the data.
		final NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setUpperMargin(0.15);
		rangeAxis.setRange(0, 19);

		// Band from 7 to 13, drawn in the background layer so the bars stay on top of it.
		IntervalMarker target = new IntervalMarker(7, 13);
		target.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
		target.setLabelTextAnchor(TextAnchor.TOP_RIGHT);
		target.setPaint(new Color(150, 150, 255, 100));
		target.setLabel("Normalbereich");
		plot.addRangeMarker(target, Layer.BACKGROUND);
		BarRenderer renderer = (BarRenderer) plot.getRenderer();
		renderer.setSeriesPaint(0, new Color(0.2f, 0.6f, 0.7f));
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
	 * Rebuilds the chart from the current indexValues without clearing them, so the values set
	 * earlier are drawn again.
	 */
	public void resetData() {
		chartPanel.setChart(createChart(createDataset()));
		panel.revalidate();
	}

}
