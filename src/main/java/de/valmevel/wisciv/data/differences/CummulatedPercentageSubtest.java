/*
 * Answers cumulated-percentage lookups for differences between pairs of named subtests, from a
 * norm table keyed by absolute difference. main turns the tab-separated text table b4.dat into the
 * serialized map b4.ser. getCumulatedPercentage reads only b4.ser, loading it lazily through init
 * on its first call, so that conversion must have run first. All three methods share the static
 * percentage map.
 */
package de.valmevel.wisciv.data.differences;

import de.valmevel.tools.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class CummulatedPercentageSubtest {

	/**
	 * Keyed by each row's first-column integer; the array holds the remaining columns, two per
	 * subtest pair as getCumulatedPercentage indexes them, with null for blank cells.
	 */
	private static HashMap<Integer, Float[]> percentage = null;

	private static void parseDataFile() {
		percentage = new HashMap<Integer, Float[]>();
		try {
			String input = FileUtil.readText(new File("norms" + File.separator + "b4.dat"));
			input = input.trim();
			// Rows must be separated by CRLF, since only "\r\n" splits them.
			String lines[] = input.split("\r\n");
			for ( int i = 0; i < lines.length; i++ ) {
				String data[] = lines[i].split("\t");
				// One slot fewer than cells because cell 0 is the key, so cell j lands in slot
				// j-1.
				Float values[] = new Float[data.length-1];
				for ( int j = 1; j < data.length; j++ ) {
					if (data[j].trim().length() > 0)
						values[j-1] = Float.valueOf(data[j].trim()).floatValue();
				}
				// A repeated key replaces the earlier row.
				percentage.put(Integer.valueOf(data[0]), values);
			}
		} catch (Exception e) {
			System.err.println("Error in file b4.dat");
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
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("norms" + File.separator + "b4.ser"));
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
		// If loading fails, percentage stays null, so each later lookup calls init again.
		File file = new File("norms" + File.separator + "b4.ser");
		try (FileInputStream fin = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fin)) {
			percentage = (HashMap<Integer, Float[]>) in.readObject();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Beim Einlesen der Normtabelle b4 ist ein Fehler aufgetreten.\nFehlercode: " + e.getMessage(), "Fehler beim Einlesen der Normwerte", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param subtest1
	 * @param subtest2
	 * @param difference
	 *            differences above 18 are treated as 18
	 * @return -1 if the difference is zero, otherwise the cumulated percentage
	 *         of the difference between subtests 1 and 2.
	 */
	public static float getCumulatedPercentage(String subtest1, String subtest2, int difference) {
		if (percentage == null)
			init();

		int index = -1;
		if (subtest1.equals("ZN") && subtest2.equals("BZF"))
			index = 0;
		else if (subtest1.equals("ZST") && subtest2.equals("SYS"))
			index = 2;
		else if (subtest1.equals("ZN") && subtest2.equals("RD"))
			index = 4;
		else if (subtest1.equals("BZF") && subtest2.equals("RD"))
			index = 6;
		else if (subtest1.equals("GF") && subtest2.equals("BK"))
			index = 8;
		else if (subtest1.equals("ZST") && subtest2.equals("DT"))
			index = 10;
		else if (subtest1.equals("SYS") && subtest2.equals("DT"))
			index = 12;
		// The sign is tested before Math.abs so a negative difference picks the pair's second
		// column; e.g. ZST vs SYS with -5 reads index 3 of row 5.
		if (difference < 0)
			index++;

		difference = Math.abs(difference);
		if (difference > 18)
			difference = 18;
		else if (difference <= 0)
			return -1.0f;

		// The row key is the clamped magnitude, so 25 reads row 18.
		Float values[] = percentage.get(difference);
		return values[index];
	}
}
