/*
 * Converts one CSV norm table into twenty lookup maps, one per subtest column, that turn a raw
 * score into its scaled value. main builds tables for 0.csv through 32.csv and serializes the
 * array to norms/subtests.ser. The constructor fills each map once, and getValue only reads it
 * afterwards.
 */
package de.valmevel.wisciv.data.tables;

import de.valmevel.tools.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import javax.swing.JOptionPane;

@SuppressWarnings("unchecked")
public class SubtestTable implements Serializable{

	private static final long serialVersionUID = 3455362722040917743L;
	private HashMap<Integer,Integer>[] subScale = new HashMap[20];
	
	public SubtestTable(int fileIndex){
		for (int i=0;i<subScale.length;i++){
			subScale[i] = new HashMap<Integer,Integer>();
		}
		
		String filename = "norms" + File.separator + fileIndex + ".csv";
		initSubScales(filename);
	}
	
	private void initSubScales(String filename) {
		File file = new File(filename);
		if (!file.exists()){
			JOptionPane.showMessageDialog(null,"Bei der Ermittlung der Normtabelle ist ein Fehler aufgetreten.\n"
					+ "Das Testalter konnte keiner Normtabelle zugeordnet werden.\n"
					+ "Die Normtabelle " + filename + " existiert nicht.","Fehler beim Einlesen der Normwerte",JOptionPane.ERROR_MESSAGE);
			return;
		}
		String subtestText = FileUtil.readText(file);
		String[] lines = subtestText.split("\r\n");
		for (int i=1;i<20;i++){
			
			try{
				String[] cells = lines[i].split(",");
				if (cells.length != subScale.length+1)
					JOptionPane.showMessageDialog(null,"Fehler in Datei " + filename + "\nZeile " + (i+1) + " hat nicht die erforderliche Anzahl an Spalten.","Fehler in Normtabelle",JOptionPane.ERROR_MESSAGE);
				int index = Integer.parseInt(cells[0]);
				for (int j=1;j<cells.length;j++){
					if (cells[j].trim().length()==0)
						continue;
					// A range cell assigns the row's value to every raw score in it, so "12-14" in
					// column 3 of a row whose first cell is 7 maps 12, 13 and 14 to 7 in
					// subScale[2].
					if (cells[j].indexOf("-")>-1){
						String[] v = cells[j].split("-");
						int min = Integer.parseInt(v[0]);
						int max = Integer.parseInt(v[1]);
						for (int k=min;k<=max;k++){
							subScale[j-1].put(k, index);
						}
					}
					else{
						subScale[j-1].put(Integer.parseInt(cells[j]), index);
					}
				}				
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}

	public int getValue(int subtest, int rawData){
		
		// -1 passes through unchanged. Any other raw score missing from the map makes the unboxing
		// throw NullPointerException, so callers may pass only scores the file covers.
		if (rawData==-1)
			return -1;
		int value = subScale[subtest].get(rawData);
		return value;
	}

	
	public static void main(String[] args){
		SubtestTable[] s = new SubtestTable[33]; 
		for (int i=0;i<s.length;i++){
			System.out.println(i + ".csv");
			s[i] = new SubtestTable(i);
		}
		
		try{
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("norms" + File.separator + "subtests.ser"));
			out.writeObject(s);
			out.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
