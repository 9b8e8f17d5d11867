package de.valmevel.wisciv.data.differences;

import de.valmevel.tools.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Cumulated percentages for the longest span difference. Rows are keyed by the difference as
 * passed, with one column per age year starting at age 6.
 */
public class LongestSpanDifference {

	private static HashMap<Integer, Float[]> percentage = null;

	private static void parseDataFile() {
		percentage = new HashMap<Integer, Float[]>();
		try {
			String input = FileUtil.readText(new File("norms" + File.separator + "b8.dat"));
			input = input.trim();
			// Lines are split on CRLF only, so b8.dat needs Windows line endings.
			String lines[] = input.split("\r\n");
			for ( int i = 0; i < lines.length; i++ ) {
				String data[] = lines[i].split("\t");
				Float values[] = new Float[data.length-1];
				for ( int j = 1; j < data.length; j++ ) {
					if (data[j].trim().length() > 0)
						values[j-1] = Float.valueOf(data[j].trim()).floatValue();
				}
				percentage.put(Integer.valueOf(data[0]), values);
			}
		} catch (Exception e) {
			System.err.println("Error in file b8.dat");
			e.printStackTrace();
			// A table that could not be read whole is not written by main.
			percentage = null;
		}
	}

	public static void main(String[] args) {
		parseDataFile();
		if (percentage == null)
			return;
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("norms" + File.separator + "b8.ser"));
			out.writeObject(percentage);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load the serialized version of this class (contains normative data) into memory for later use.
	 */
	private static void init() {
		File file = new File("norms" + File.separator + "b8.ser");
		try (FileInputStream fin = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fin)) {
			percentage = (HashMap<Integer, Float[]>) in.readObject();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Beim Einlesen der Normtabelle b8 ist ein Fehler aufgetreten.\nFehlercode: " + e.getMessage(), "Fehler beim Einlesen der Normwerte", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param difference
	 * @param testYear
	 *            The age in years
	 * @return the cumulated percentage of the longest span difference, or -1
	 *         if no value is available.
	 */
	public static float getCumulatedPercentage(int difference, int testYear) {
		if (percentage == null)
			init();

		// For example, age 10 reads column 4.
		int index = (testYear-6);
		// An unknown difference, an age outside the table or an empty cell all end in -1.
		try {
			Float values[] = percentage.get(difference);
			return values[index];
		}
		catch (Exception e) {
			return -1.0f;
		}
	}
}
