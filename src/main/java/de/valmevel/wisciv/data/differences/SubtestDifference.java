/*
 * Looks up critical values for differences between two numbered subtests in one 15 by 15 matrix
 * that stores two significance levels, one on each side of the diagonal. main parses the
 * tab-separated table b3.dat into the matrix and serializes it to b3.ser. getCriticalValue reads
 * only b3.ser, lazily through init on first use, so the conversion must have run first.
 */
package de.valmevel.wisciv.data.differences;

import de.valmevel.tools.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

public class SubtestDifference {

	private static float[][] differences = null;

	private static void parseDataFile() {
		// Cells the file leaves blank, and the whole diagonal, stay 0.
		differences = new float[15][15];
		int i = 0;
		int j = 0;
		try {
			String input = FileUtil.readText(new File("norms" + File.separator + "b3.dat"));
			input = input.trim();
			String lines[] = input.split("\r\n");
			// Starting at 1 skips the file's first line as a header; file line i fills matrix row
			// i-1, and cell j fills column j-1.
			for ( i = 1; i < lines.length; i++ ) {
				String data[] = lines[i].split("\t");
				for ( j = 1; j < data.length; j++ ) {
					// Since i and j carry the same offset of one, i != j keeps the diagonal at 0.
					if ( i != j && data[j].trim().length() > 0)
						differences[i-1][j-1] = Float.valueOf(data[j].trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Beim Einlesen der Daten aus Tabelle B-3 (Datei 'norms/b3.dat') ist ein Fehler aufgetreten.\n\n"
												+ " Fehlermeldung:\n" + e.getLocalizedMessage(),
												"Fehler beim Einlesen der Normdaten", JOptionPane.ERROR_MESSAGE);
			// With null here, main writes nothing.
			differences = null;
		}
	}

	public static void main(String[] args) {
		parseDataFile();
		if (differences == null)
			return;
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("norms" + File.separator + "b3.ser"));
			out.writeObject(differences);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load the serialized version of this class (contains normative data) into memory for later use.
	 */
	private static void init() {
		File file = new File("norms" + File.separator + "b3.ser");
		try (FileInputStream fin = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fin)) {
			differences = (float[][]) in.readObject();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Beim Einlesen der Normtabelle b3 ist ein Fehler aufgetreten.\nFehlercode: " + e.getMessage(), "Fehler beim Einlesen der Normwerte", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	public static float getCriticalValue(int subtest1, int subtest2, int significance) {
		if (differences == null)
			init();

		int i = -1;
		int j = -1;
		// Level 1 reads above the diagonal, with the smaller index as row, and level 0 reads below
		// it, with the larger index as row. E.g. subtests 3 and 7 read [3][7] at level 1 and
		// [7][3] at level 0, in either argument order.
		if ( significance == 1 && subtest1 < subtest2 ) {
			i = subtest1;
			j = subtest2;
		}
		else if ( significance == 1 && subtest1 >= subtest2 ) {
			i = subtest2;
			j = subtest1;
		}
		else if ( significance == 0 && subtest1 < subtest2 ) {
			i = subtest2;
			j = subtest1;
		}
		else if ( significance == 0 && subtest1 >= subtest2 ) {
			i = subtest1;
			j = subtest2;
		}
		// Equal subtests land on the diagonal and give 0.
		return differences[i][j];
	}

}
