/*
 * Looks up norm rows (IndexValue) by scale and raw sum for five scales. On first use,
 * getIndexValue calls initScales, which replaces the whole static map array with one read back
 * from norms/index.ser by Java deserialization. parseScales builds that array from tab-separated
 * text tables, and main runs it and writes the result to index.ser. The shared init flag is set
 * only after a successful load, so a failed load is tried again on the next lookup.
 */
package de.valmevel.wisciv.data.tables;

import de.valmevel.tools.file.FileUtil;
import de.valmevel.wisciv.data.IndexValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import javax.swing.JOptionPane;

@SuppressWarnings("rawtypes")
public class IndexTable {

	/**
	 * One map per scale, from Integer sum to IndexValue; whichever loader runs replaces these five
	 * empty maps.
	 */
	private static HashMap[] indexScale = new HashMap[5];
	private static boolean init = false;

	static {
		indexScale[0] = new HashMap();
		indexScale[1] = new HashMap();
		indexScale[2] = new HashMap();
		indexScale[3] = new HashMap();
		indexScale[4] = new HashMap();
	}

	/**
	 * index picks the scale (0 to 4). A sum not in the table returns null, while an exception such
	 * as an index outside 0 to 4 is logged and answered by a new IndexValue holding only the sum.
	 */
	public static IndexValue getIndexValue(int index, int sum) {

		try {
			if (!init)
				initScales();
			return (IndexValue) indexScale[index].get(sum);
		} catch (Exception e) {
			e.printStackTrace();
			IndexValue i = new IndexValue();
			i.setSumm(sum);
			return i;
		}
	}

	private static void parseScales() {
		for (int i = 0; i < indexScale.length; i++) {
			indexScale[i] = new HashMap();

			// Scale i comes from scale(i+1).dat, so indexScale[0] is read from scale1.dat.
			String normFile = "norms" + File.separator + "scale" + (i + 1) + ".dat";
			if (!(new File(normFile)).exists())
				JOptionPane.showMessageDialog(null,
						"Bei der Ermittlung der Normtabelle ist ein Fehler aufgetreten.\n"
								+ "Die Normtabelle " + normFile + " existiert nicht.",
						"Fehler beim Einlesen der Normwerte",
						JOptionPane.ERROR_MESSAGE);
			String content = FileUtil.readText(new File(normFile));
			try {
				String[] data = content.split("\r\n");
				for (int k = 0; k < data.length; k++) {
					if (data.length > 3) {
						// Cells are the sum key, two integers, a float, then two ranges such as
						// 95-105 split at the dash into bounds. A bad number skips just that row
						// and logs its 1-based line, but a row with fewer than six cells throws
						// past the inner catch and ends the whole file.
						String[] values = data[k].split("\t");
						String[] ci90 = values[4].split("-");
						String[] ci95 = values[5].split("-");
						try {
							indexScale[i].put(Integer.parseInt(values[0]), new IndexValue(
									Integer.parseInt(values[0]),
									Integer.parseInt(values[1]),
									Integer.parseInt(values[2]),
									Float.parseFloat(values[3]),
									Integer.parseInt(ci90[0]),
									Integer.parseInt(ci90[1]),
									Integer.parseInt(ci95[0]),
									Integer.parseInt(ci95[1])));
						} catch (Exception e) {
							e.printStackTrace();
							System.err.println("Error in file " + normFile + ", line " + (k + 1));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,
						"Fehler in Datei norms" + File.separator + normFile + ".",
						"Fehler in Normtabelle", JOptionPane.ERROR_MESSAGE);
			}
		}
		init = true;
	}

	public static void initScales() {
		File file = new File("norms" + File.separator + "index.ser");
		try (FileInputStream fin = new FileInputStream(file);
				ObjectInputStream in = new ObjectInputStream(fin)) {
			indexScale = (HashMap[]) in.readObject();
			init = true;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Beim Einlesen der Normdaten der Untertests ist ein Fehler aufgetreten.\n"
							+ "Fehlercode: " + e.getMessage(),
					"Fehler beim Einlesen der Normwerte",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		parseScales();
		for (int i = 0; i < indexScale.length; i++)
			System.out.println(indexScale[i].size());
		try {
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream("norms" + File.separator + "index.ser"));
			out.writeObject(indexScale);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
