package de.valmevel.wisciv.data.differences;

import de.valmevel.tools.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class ProcessTable {

	/**
	 * One row per test, and the column is the significance argument of getCriticalValue.
	 */
	private static final float crit[][] = new float[][]{
		{2.24f, 3.29f},
		{2.97f, 4.05f},
		{3.40f, 4.63f}
	};
	/**
	 * Two values per test: first for positive, second for negative differences.
	 */
	private static HashMap<Integer, Float[]> percentage = null;

	private static void parseDataFile() {
		percentage = new HashMap<Integer, Float[]>();
		try {
			String input = FileUtil.readText(new File("norms" + File.separator + "b10.dat"));
			input = input.trim();
			// Lines are split on CRLF only, so b10.dat needs Windows line endings.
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
			System.err.println("Error in file b10.dat");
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
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("norms" + File.separator + "b10.ser"));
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
		File file = new File("norms" + File.separator + "b10.ser");
		try (FileInputStream fin = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fin)) {
			percentage = (HashMap<Integer, Float[]>) in.readObject();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Beim Einlesen der Normtabelle b10 ist ein Fehler aufgetreten.\nFehlercode: " + e.getMessage(), "Fehler beim Einlesen der Normwerte", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param difference
	 * @param test
	 * @return the cumulated percentage of the difference for the given test,
	 *         or -1 if no value is available.
	 */
	public static float getCumulatedPercentage(int difference, int test) {
		if (percentage == null)
			init();

		// A zero or positive difference reads the even column, and a negative one the following
		// odd column. The sign is then dropped for the row key. For example, test 1 with
		// difference -4 reads row 4, column 3.
		int index = test * 2;
		if ( difference < 0 ) {
			index++;
			difference = Math.abs(difference);
		}
		// An unknown difference, an unknown test or an empty cell all return -1.
		try {
			Float values[] = percentage.get(difference);
			return values[index];
		}
		catch (Exception e) {
			return -1.0f;
		}
	}

	/**
	 * A test outside 0..2 or a significance outside 0..1 returns -1.
	 */
	public static float getCriticalValue(int test, int significance) {
		try {
			return crit[test][significance];
		}
		catch (Exception e) {
			return -1.0f;
		}
	}

}
