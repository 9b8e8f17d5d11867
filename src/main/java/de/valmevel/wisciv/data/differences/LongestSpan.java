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
 * Cumulated percentages for the longest span. Rows are keyed by span, with two columns per age
 * year starting at age 6.
 */
public class LongestSpan {

	private static HashMap<Integer, Float[]> percentage = null;

	private static void parseDataFile() {
		percentage = new HashMap<Integer, Float[]>();
		try {
			String input = FileUtil.readText(new File("norms" + File.separator + "b7.dat"));
			input = input.trim();
			// Lines are split on CRLF only, so b7.dat needs Windows line endings.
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
			System.err.println("Error in file b7.dat");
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
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("norms" + File.separator + "b7.ser"));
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
		File file = new File("norms" + File.separator + "b7.ser");
		try (FileInputStream fin = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fin)) {
			percentage = (HashMap<Integer, Float[]>) in.readObject();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Beim Einlesen der Normtabelle b7 ist ein Fehler aufgetreten.\nFehlercode: " + e.getMessage(), "Fehler beim Einlesen der Normwerte", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param span
	 *            the longest span
	 * @param testYear
	 *            The age in years
	 * @param direction
	 * @return the cumulated percentage of the longest span, or -1 if no
	 *         value is available.
	 */
	public static float getCumulatedPercentage(int span, int testYear, int direction) {
		if (percentage == null)
			init();

		// For example, age 8 with direction 1 gives (8-6)*2+1 = 5. Direction is expected to be 0
		// or 1.
		int index = (testYear-6) * 2 + direction;
		// An unknown span gives a null row, an age outside the table gives an out-of-range index,
		// and an empty cell fails when unboxed. All of these return -1.
		try {
			Float values[] = percentage.get(span);
			return values[index];
		}
		catch (Exception e) {
			return -1.0f;
		}
	}
}
