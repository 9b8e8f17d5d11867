/*
 * Draws an index profile chart into an in-memory RGB image, entirely inside the constructor. The
 * drawing has a header grid with one column per index name and its value, then one vertical scale
 * axis per index running from 160 down to 40, a polyline joining neighbouring values and a dot for
 * each value. All positions come from a grid of points 150 px apart horizontally and 50 px apart
 * vertically, shifted by fixed pixel offsets. Values that are zero or negative are left out of
 * every drawing step, and exceptions raised while drawing a single value are caught and skipped.
 * The finished image is then read through the getters or saved as a PNG.
 */
package de.valmevel.wisciv.gui.report;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class IndexScaleProfile {

	/**
	 * Grid of (names+1) columns by 29 rows, where point [i][j] lies at x = 150*i, y = 50*j. Rows 4
	 * to 28 carry the scale values 160 down to 40.
	 */
	private Point[][] coordinates;
	private static final int FACTOR = 100;

	private static final BasicStroke MINIMUM_STROKE = new BasicStroke(2, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND, 10);
	private static final BasicStroke MEDIUM_STROKE = new BasicStroke(4, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND, 10);
	
	/**
	 * Holds the finished drawing; the getters and writeImageToPNG read it, and getImage hands out
	 * this same object.
	 */
	private BufferedImage image;
	
	
	/**
	 * @param indexNames Name der Indices
	 * @param percentiles Indexwerte in gleicher Sortierung wie indexNames; Werte &lt;= 0 werden nicht gezeichnet
	 */
	public IndexScaleProfile(String[] indexNames, int[] percentiles) {
		
		// Einen Multidimensionalen Array anlegen für die Koordinaten des Grids
		// 0. Dimension: x-Achse
		// 1. Dimension: y-Achse
		coordinates = new Point[indexNames.length+1][29];
		
		// Jetzt alle Koordinaten eintragen
		for (int i=0; i<indexNames.length+1; i++) {
			for (int j=0; j<29; j++) {
				coordinates[i][j] = new Point((int)(i*FACTOR*1.5f), j*50);
			}
		}
		
		final int scaleCount = indexNames.length;
	
		// The width is 171 px per index, e.g. 855 for five names; with no names it would be 0,
		// which BufferedImage rejects. The height is fixed at 1397.
		image = new BufferedImage((int)(FACTOR*scaleCount*1.71), 1397, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		//Antialising setzen für Fonts und Grafiken
		graphics.setRenderingHints(new RenderingHints(
				RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);  
 		graphics.setColor(Color.white);
 		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		
 		graphics.setColor(new Color(0.85f, 0.95f, 0.95f, 0.8f));
		// The shaded band starts at x -80, y 614 and is 300 px high. With tick rows at y =
		// 50*j-35, it spans from the 115 tick (y 615) to just above the 85 tick (y 915), and its
		// width of 300*n+190 runs past the image edge.
		graphics.fillRect(coordinates[0][13].x-75-5, coordinates[1][13].y-50+14, FACTOR*indexNames.length*3+200-10, 300);
		
 		graphics.setColor(Color.black);
		
		//Rahmenlinien
		graphics.setStroke(MEDIUM_STROKE);
		//Trennlinien im Kopfbereich
		for (int i=1; i<indexNames.length; i++) {
			// Header column separators sit 100 px right of each inner grid column, between rows 1
			// and 3; the outer edges are drawn separately below.
			graphics.drawLine(coordinates[i][1].x+100, coordinates[i][1].y-1, coordinates[i][3].x+100, coordinates[i][3].y-3);
		}
		//Rechter Abschluss
		graphics.drawLine(coordinates[indexNames.length][0].x+100, coordinates[indexNames.length][1].y, coordinates[indexNames.length][28].x+100, coordinates[indexNames.length][28].y-10);
		//Linker Abschluss
		graphics.drawLine(coordinates[0][0].x+100, coordinates[0][1].y, coordinates[0][28].x+100, coordinates[0][28].y-10);
		
		// Horizontal rules at rows 1, 2, 3 and 28 frame the name row and the value row of the
		// header and close the chart at the bottom.
		graphics.drawLine(coordinates[0][1].x+100, coordinates[0][1].y-2, coordinates[indexNames.length][1].x+100, coordinates[indexNames.length][1].y-2);
		graphics.drawLine(coordinates[0][28].x+100, coordinates[0][28].y-8, coordinates[indexNames.length][28].x+100, coordinates[indexNames.length][28].y-8);
		
		graphics.drawLine(coordinates[0][2].x+100, coordinates[0][2].y, coordinates[indexNames.length][2].x+100, coordinates[indexNames.length][2].y);
		graphics.drawLine(coordinates[0][3].x+100, coordinates[0][3].y-3, coordinates[indexNames.length][3].x+100, coordinates[indexNames.length][3].y-3);
		
		//Vertikale Linien
		graphics.setStroke(MINIMUM_STROKE);
		//Haupt-Linien
		for (int i=0; i<indexNames.length; i++) {
			// Each index gets its axis at x = 150*i+170, from y 165 (row 4) to y 1365 (row 28),
			// matching the tick rows.
			graphics.drawLine(coordinates[i][4].x+170, coordinates[i][4].y-50+15, coordinates[i][28].x+170, coordinates[i][28].y-50+15);
		}
		//Indix-Namen anzeigen
		graphics.setFont(new Font("Dialog", Font.BOLD, 28));
		FontMetrics fm = graphics.getFontMetrics();
		int indexHeight = (int) (FACTOR*0.7 - fm.getHeight());
		for (int i=0; i<indexNames.length; i++) {
			// Centres the name around x = 150*i+175, close to that index's axis.
			int indexWidth = (int) (FACTOR*1.3 + (FACTOR-fm.stringWidth(indexNames[i]))/2);
			graphics.drawString(indexNames[i], coordinates[i][2].x+indexWidth-5, coordinates[i][2].y-indexHeight+13);
		}
		
		//Indixwerte anzeigen
		for (int i=0; i<percentiles.length; i++) {
			// This loop runs over percentiles, not names, so an index with no grid column throws
			// ArrayIndexOutOfBoundsException, which the catch skips.
			try {
				if (percentiles[i] > 0) {
					// Centres the number around x = 150*i+170, which is the axis of that column.
					int indexWidth = (int) ((FACTOR-fm.stringWidth(""+percentiles[i]))/2 + FACTOR*1.2);
					graphics.drawString(""+percentiles[i], coordinates[i][3].x+indexWidth, coordinates[i][3].y-indexHeight+14);
				}
			} catch (Exception e) {
				//Werte ohne passende Spalte werden übersprungen
			}
		}
		
		//Skalenlinien zeichnen
		//normale Schriftart
		graphics.setFont(new Font("Dialog", Font.PLAIN, 25));
		fm = graphics.getFontMetrics();
		//Erster Skalenwert ist 160 (darauf gehen wir in der Schleife runter)
		int scaleValue = 160;
		// scaleValue runs 160, 155, ..., 40 across rows 4 to 28. Only multiples of 10 get a label
		// at the left, but every row gets a 10 px tick on each axis.
		for (int i=4; i<29; i++) {
			if (scaleValue % 10 == 0) {
				int scaleLine = (75-fm.stringWidth(""+scaleValue))/2;
				graphics.drawString(""+scaleValue, coordinates[0][i].x+scaleLine+8, coordinates[0][i].y-25-4);
			}
			scaleValue -= 5;
			for (int j=0; j<indexNames.length; j++) {
				graphics.drawLine(coordinates[j][i].x+170-5, coordinates[j][i].y-50+15, coordinates[j][i].x+170+5, coordinates[j][i].y-50+15);
			}
		}
		
		//Indexwerte
		for (int i=1; i<percentiles.length; i++) {
			int indexValue1 = percentiles[i-1];
			int indexValue2 = percentiles[i];
			try {
				// A segment is drawn only when both neighbouring values are positive.
				if (indexValue1 > 0 && indexValue2 > 0) {
				//Benachbarte Indexwerte mit einer Linie verbinden
				int y1 = (160-indexValue1)*50/5;
				// A value v sits (160-v)*10 px below row 3, plus 17. For example, v = 100 gives y
				// = 150+600+17 = 767, next to the 100 tick at 765.
				int y2 = (160-indexValue2)*50/5;
				
				// z1 and z2 only pick a grid row to read the column's x, which is the same in
				// every row. They also act as a range check: 35-v/5 falls outside 0..28 unless v
				// is between 35 and 179, and the resulting exception skips the segment.
				int z1 = 35-indexValue1/5;
				int z2 = 35-indexValue2/5;
				
				graphics.drawLine(coordinates[i-1][z1].x+170, coordinates[i-1][3].y+y1+17, coordinates[i][z2].x+170, coordinates[i][3].y+y2+17);
				}
			} catch (Exception e) {
				//Werte außerhalb des Rasters werden übersprungen
			}
		}
		
		graphics.setStroke(MEDIUM_STROKE);
		graphics.setColor(Color.BLACK);
		//Skalenwert: äußerer Kreis
		for (int i=0; i<indexNames.length; i++) {
			try {
				if (percentiles[i] > 0) {
					// The outer 14 px dot and the inner 8 px dot share the centre x = 150*i+170, y
					// = 169+(160-v)*10, which gives a black ring around a teal centre. Both loops
					// run over the names, so each name without a matching percentile throws and is
					// skipped.
					int dotIndex = (160-percentiles[i])*50/5-5;
					graphics.fillOval(coordinates[i][3].x+170-7, coordinates[i][3].y+dotIndex+17, 14, 14);
				}
			} catch (Exception e) {
				//fehlende Werte werden übersprungen
			}
		}
		
		// This is the same teal as HEADLINE_COLOR_DARK in the colour mode of ITextFormats, but
		// here it is used whatever that preference says.
		graphics.setColor(new Color(0, 130, 120));
		//Skalenwert: innerer Kreis
		for (int i=0; i<indexNames.length; i++) {
			try {
				if (percentiles[i] > 0) {
					int dotIndex = (160-percentiles[i])*50/5-2;
					graphics.fillOval(coordinates[i][3].x+170-4, coordinates[i][3].y+dotIndex+17, 8, 8);
				}
			} catch (Exception e) {
				//fehlende Werte werden übersprungen
			}
		}
		
		// Releases the graphics context; the image keeps its pixels.
		graphics.dispose();
	}
	
	public void writeImageToPNG(File file) throws IOException {
		ImageIO.write(image, "png", file);
	}
	
	public int getWidth() {
		return image.getWidth();
	}
	
	public int getHeight() {
		return image.getHeight();
	}
	
	public Image getImage() {
		return image;
	}
	
	/**
	 * Demo that renders five sample indices and writes test.png to the working directory.
	 */
	public static void main(String[] args) {
		String[] scaleNames = { "SV", "WLD", "AGD", "VG", "Gesamt-IQ" };
		int[] scaleValues = new int[] { 83, 98, 102, 120, 130 };
		IndexScaleProfile isp = new IndexScaleProfile(scaleNames, scaleValues);
		try {
			isp.writeImageToPNG(new File("test.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
