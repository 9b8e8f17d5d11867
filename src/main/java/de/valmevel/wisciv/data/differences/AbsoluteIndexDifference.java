package de.valmevel.wisciv.data.differences;

import de.valmevel.tools.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

/**
 * Critical values for the difference between two index scales (table b1); the table is loaded from
 * norms/b1.ser on first use.
 */
public class AbsoluteIndexDifference{

	//the absolute differences for all possible index-combinations (b1 normtable)
	private static float[][] differences = null;
	
	private static void init(){
		File f = new File("norms"+File.separator+"b1"+".ser");
		try (FileInputStream fin = new FileInputStream(f); ObjectInputStream oistr = new ObjectInputStream(fin)) {
			differences = (float[][])oistr.readObject();			
		}catch(Exception e){
			// After a failed load, differences stays null, so every later call tries to load the
			// table again.
			JOptionPane.showMessageDialog(null,"Beim Einlesen der Normtabelle b1 ist ein Fehler aufgetreten.\n"+
					"Fehlercode: "+e.getMessage(),"Fehler beim Einlesen der Normwerte",JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}		
	}
	
	private static void parseDataFile(){
		// The 24 rows are two per age year from 6 to 17, which matches the row index built in
		// getCriticalValue.
		differences = new float[24][6];
		
		try {		
			String rawInput = FileUtil.readText(new File("norms"+File.separator+"b1.dat")).trim();
			String[] lines = rawInput.split("\r\n");
			
			// The first line is a header and is skipped; file columns 2 to 7 become table columns
			// 0 to 5.
			for(int i=1;i<lines.length;i++){
				String[] data = lines[i].split("\t");
				for(int j=2;j<8;j++){
					if(data[j].trim().length()>0){
						differences[i-1][j-2] = Float.valueOf(data[j].trim());
					}
				}
			}
			
		}catch(Exception e){
			JOptionPane.showMessageDialog(null,"Beim Einlesen der Daten aus Tabelle B-1 (Datei 'norms/b1.dat') ist ein Fehler aufgetreten.\n\n"+
				" Fehlermeldung:\n"+e.getLocalizedMessage(),"Fehler beim Einlesen der Normdaten",JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			differences=null;
		}		
	}
	
	/**
	 * Turns norms/b1.dat into the norms/b1.ser file that init reads.
	 */
	public static void main(String[] args){

		parseDataFile();
		if(differences==null)
			return;
		
		// store the differences as serialized object in file norms/b1.ser
		try{
			ObjectOutputStream oostr = new ObjectOutputStream(new FileOutputStream("norms"+File.separator+"b1.ser"));
			oostr.writeObject(differences);
			oostr.close();
		} catch (Exception e) {						
			e.printStackTrace();
		}
	}
	
	/**
	 * Get the critical value. 
	 * 
	 * @param test1			The index
	 * @param test2			The index that is tested against 'test1'
	 * @param year			The age (years) of the test person
	 * @param significance	The significance level; 1 selects the second row of the age group  
	 */
	public static float getCriticalValue(String test1,String test2,int year,int significance){
		if(differences==null)
			init();
		
		int i=-1;
		
		// For example, year 8 with significance 1 gives row (8-6)*2+1 = 5.
		i = (year-6)*2;
		if(significance==1) i=i+1;

		int j=-1;
		
		// The order of the two names matters: "WLD","SV" matches no pair and leaves j at -1.
		if(test1.equals("SV") && test2.equals("WLD")) 
			j = 0;
		else if(test1.equals("SV") && test2.equals("AGD"))
			j = 1;
		else if(test1.equals("SV") && test2.equals("VG"))
			j = 2;
		else if(test1.equals("WLD") && test2.equals("AGD"))
			j = 3;
		else if(test1.equals("WLD") && test2.equals("VG"))
			j = 4;
		else if(test1.equals("AGD") && test2.equals("VG"))
			j = 5;

		return differences[i][j];
	}

}
