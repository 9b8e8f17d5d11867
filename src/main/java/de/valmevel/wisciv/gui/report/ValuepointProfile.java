/*
 * Draws a score profile into an RGB image, all in the constructor: one 50-pixel column per
 * subtest, grouped under scale headings with vertical dividers, a value axis from 19 down to 1
 * along the left border, and each positive score drawn as a dot joined to the next positive score
 * in the same group. The subtest labels and printed values sit in two rows above the plot. scale,
 * subtest and values are read in parallel, so values[i][j] belongs to subtest[i][j] under heading
 * scale[i]. Once built, the image can be written as PNG or read through the getters.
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

/**
 * This class generates a profile valuepoint image. After the image 
 * was generated you can save this image as an png file.
 */
public class ValuepointProfile
{
	/**
	 * Filled once by the constructor; the other methods only read it.
	 */
	private BufferedImage image;
	
	public ValuepointProfile(String[] scale, String[][] subtest, int[][] values)
	{
		// Column width in pixels; the row height derived from it is (int)(50 * 0.7f) = 35.
		int FACTOR = 50;
		
		//Positionen fuer die Erzeugung des Profils
		int length = 1;
		
		// One column per subtest plus the left margin column 0 for the axis labels; the test data
		// in main has 14 subtests, giving 15.
		for (int i=0; i<subtest.length; i++)
			length += subtest[i].length;
			
		// Grid of anchor points, where point [i][j] sits at x = 50 * i and y = 35 * j; subtest
		// columns are 1 to length-1.
		Point[][] coordinates = new Point[length + 1][26];
		
		for (int i=0; i<coordinates.length; i++)
			for (int j=0; j<coordinates[i].length; j++)
			{
				coordinates[i][j] = new Point(i * FACTOR, j * (int) (FACTOR * 0.7f));
			}
				
		int columns = length;
		
		// Keeps the image at least 12 columns wide, so it is never narrower than 602 pixels; the
		// height is always 35 * 23 + 15 = 820.
		if (length < 13)
			columns = 12;  //Mindestbreite von 12 Spalten
						
		image = new BufferedImage(FACTOR * columns + 2, (int) (FACTOR * 0.7f) * 23 + 15, BufferedImage.TYPE_INT_RGB);
		
		Graphics2D g2 = image.createGraphics();
		
		//Hintergrundfarbe
		g2.setColor(Color.white);
		g2.fillRect(0, 0, image.getWidth(), image.getHeight());
		
		//Hintergrundfarbe der Ueberschriftenleiste
		g2.setColor(new Color(0.85f, 0.95f, 0.95f, 0.8f));
		
		//Anti-Aliasing einschalten
		g2.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		g2.setFont(new Font("Dialog", Font.BOLD, 30));
		FontMetrics fm = g2.getFontMetrics();
		
		//Hintergrund der Ueberschriftenleiste zeichnen
		g2.setColor(new Color(0.85f, 0.95f, 0.95f, 0.8f));
		g2.fillRect(coordinates[0][10].x - FACTOR / 4 * 3 - 5, coordinates[1][10].y - FACTOR / 2 + 3, FACTOR * (length + 1) - 6, FACTOR * 4 +11);
		
		g2.setColor(Color.black);
		g2.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f));
		
		//Time to draw the lines and the numbers
		int index = 0;
		
		g2.setFont(new Font("Dialog", Font.PLAIN, 18));
		fm = g2.getFontMetrics();
		
		for (int i=0; i<scale.length; i++)
		{
			for (int j=0; j<subtest[i].length; j++)
			{
				//subtest label
				int fw =  fm.stringWidth(subtest[i][j]);
				// Each label is centred in its 50-pixel column at row 2, and its value in row 3
				// below; a value of -1 prints nothing, while 0 is still printed.
				g2.drawString(subtest[i][j], coordinates[index+1][2].x + (FACTOR - fw) / 2 , coordinates[index+1][2].y - 6);
				
				//value
				if (values[i][j] > -1)
				{
					fw = fm.stringWidth(values[i][j]+"");
					g2.drawString(values[i][j]+"", coordinates[index+1][3].x  + (FACTOR - fw) / 2, coordinates[index+1][3].y - 10);
				}
				index++;	
			}		
			// After a group, index equals the number of subtests drawn so far, so this line at x =
			// 50 * (index + 1) marks the right edge of the group's last column.
			g2.drawLine(coordinates[index][0].x + FACTOR, coordinates[index][0].y - FACTOR, 
					coordinates[index][23].x + FACTOR, coordinates[index][23].y - FACTOR/2);
		}
					
		/* grosse senkrechte und waagerechte Linien */
		g2.drawLine(coordinates[0][0].x + FACTOR, coordinates[0][0].y - FACTOR, 
				coordinates[0][23].x + FACTOR, coordinates[0][23].y - FACTOR/2);
		
		// The left border sits at x = 50; this top border and the bottom one at y = 780 run from
		// there to x = 50 * length.
		g2.drawLine(coordinates[0][0].x + FACTOR, coordinates[0][0].y + 1, 
				coordinates[length - 1][0].x + FACTOR, coordinates[length - 1][0].y + 1);
		
		g2.drawLine(coordinates[0][23].x + FACTOR, coordinates[0][23].y - FACTOR/2, 
				coordinates[length - 1][23].x + FACTOR, coordinates[length - 1][23].y - FACTOR/2);
	
		g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f));
		// The two thin lines at rows 2 and 3, with the short vertical ticks below, box the row of
		// printed values.
		g2.drawLine(coordinates[0][2].x + FACTOR, coordinates[0][2].y, coordinates[length-1][2].x + FACTOR, coordinates[length-1][2].y);
		g2.drawLine(coordinates[0][3].x + FACTOR, coordinates[0][3].y, coordinates[length-1][3].x + FACTOR, coordinates[length-1][3].y);
		
		for (int i=0; i < length; i++)
			g2.drawLine(coordinates[i][2].x + FACTOR, coordinates[i][2].y, coordinates[i][3].x + FACTOR, coordinates[i][3].y);
		
		//Skalenwerte am linken Rand einzeichnen
		fm = g2.getFontMetrics();
		
		// Rows 4 to 22 get the labels 19 down to 1, right-aligned 10 pixels left of the border.
		for (int i=4; i < 23; i++)
		{
			String label = (23-i) + "";
			int fw = fm.stringWidth(label) + 10;
			g2.drawString(label, coordinates[1][i].x - fw, coordinates[0][i].y -15);
		}
		
		/* Skalenueberschriften zentriert ueber den Untertests */
		g2.setFont(new Font("Dialog", Font.BOLD, 32));
		fm = g2.getFontMetrics(); 
		
		index = 1;
		
		for (int i=0; i < scale.length; i++)
		{
			// Each heading is centred over its group, for example over 150 pixels for a group of
			// three subtests.
			int totalWidth = FACTOR * subtest[i].length;
			int fw =  fm.stringWidth(scale[i]); 
			g2.drawString(scale[i], coordinates[index][1].x + (totalWidth-fw)/2, coordinates[index][1].y - 3);
			index = index + subtest[i].length;			
		}
				
		/* Punkte einzeichnen */
		g2.setColor(Color.BLACK);
		g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f));
		index = 0;
		
		for (int i=0; i<subtest.length; i++)
		{
			for (int j=0; j<subtest[i].length; j++)
			{
				if (values[i][j] > 0)
				{
					// A score v goes to row 23 - v, the row of its axis label: v = 10 lands on row
					// 13; only scores above 0 are plotted.
					int point = 5 + (18-values[i][j]);
				
					if (j<subtest[i].length - 1)
					{
						// k skips scores of 0 or less but stops at the group's last subtest, and a
						// line is drawn only if that score is positive, so lines never cross
						// groups: {5, 0, 7} gives k = 2 and joins 5 to 7, while {5, 0} draws no
						// line.
						int k = 1;
						
						// skip missing values to connect to the next valid point
						while (values[i][j+k] <= 0 && subtest[i].length-1 > j+k)
						{
							k++;								
						}
						
						int point2 = 5 + (18 - values[i][j+k]);
						
						if (values[i][j+k] > 0)
								g2.drawLine(coordinates[index+1][point].x + (FACTOR/2) + 2,
										coordinates[index+1][point].y - (FACTOR/2) +2, 
										coordinates[index+k+1][point2].x + (FACTOR/2) + 2, 
										coordinates[index+k+1][point2].y - (FACTOR/2) +2);
					}
					
					// A 16-pixel dot is drawn near the centre of the score's cell.
					g2.fillOval(coordinates[index+1][point].x + (FACTOR/2) - 4,
						coordinates[index+1][point].y - (FACTOR/2) - 4, 16,	16);
					
				}			
			index++;
			}
		}
	
		g2.setColor(new Color(0,130,120));
		// Draws short teal marks, 8 pixels wide, in every subtest column on rows 4 to 22, one for
		// each axis value.
		for (int i=1; i<coordinates.length-1; i++)
			for (int j=4; j<coordinates[i].length-3; j++)
			{
				g2.drawLine(coordinates[i][j].x + (FACTOR / 2) -1,
						coordinates[i][j].y - (FACTOR / 2) + 3, 
						coordinates[i][j].x + (FACTOR / 2) + 7,
						coordinates[i][j].y - (FACTOR / 2) + 3);
			}
		
		g2.dispose();
	}
	
	/**
	 * @param file Speichert alle erzeugten Wertpunkte als Bild.
	 * @throws IOException Fehler beim Schreiben in der Datei
	 */
	public void writeImageToPNG(File file) throws IOException
	{
		ImageIO.write(image, "png", file);
	}
	
	/**
	 * Returns the width of the Image
	 * @return Image width
	 */
	public int getWidth()
	{
		return image.getWidth();
	}
	
	/**
	 * Returns the height of the Image
	 * @return Image height
	 */
	public int getHeight()
	{
		return image.getHeight();
	}
	
	/**
	 * @return profile image
	 */
	public Image getImage()
	{
		return image;
	}
	
	/*
	 * Just a test routine for the profile creator.
	 */
	public static void main(String[] args)
	{
		// Test data with 8 groups and 14 subtests scored 1 to 14; the image is written to test.png
		// in the working directory.
		String[][] tests = {{"WT", "GF", "AW"}, {"AV"}, {"RD", "ZN"}, {"BZF"}, {"BO"}, 
				{"BE", "MT", "MAT"}, {"ZST", "SS"}, {"FL"}};
		
		String[] s = {"SV", "", "AGD", "", "", "WO", "AGS", ""};
		int[][] values = {{1, 2, 3}, {4}, {5, 6}, {7}, {8}, {9, 10, 11}, {12, 13}, {14}};
		
		final ValuepointProfile vp = new ValuepointProfile(s, tests, values);
		
		try
		{
			vp.writeImageToPNG(new File("test.png"));
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
