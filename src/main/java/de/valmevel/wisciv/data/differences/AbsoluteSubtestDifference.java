/*
 * Looks up subtest difference values and base rates from norm table B-5, held in one static 16 x 7
 * float array that all methods share. Running main parses the tab-separated text file norms/b5.dat
 * and serializes the array to norms/b5.ser. Each lookup method loads that .ser file through init
 * on first use. Rows 0-5 belong to the tests of scale 1 and rows 6-15 to the other case, so the
 * same test name can map to two rows.
 */
package de.valmevel.wisciv.data.differences;

import de.valmevel.tools.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

public class AbsoluteSubtestDifference {

	/**
	 * Stays null until parsed or deserialized; row r holds the seven numeric cells of line r+1 of
	 * the data file.
	 */
	private static float[][] differences = null;
	
	private static void init(){
		File f = new File("norms"+File.separator+"b5"+".ser");
		// On any read error a dialog is shown and differences keeps its old value, so while it
		// stays null every later lookup calls init again.
		try (FileInputStream fin = new FileInputStream(f); ObjectInputStream oistr = new ObjectInputStream(fin)) {
			differences = (float[][])oistr.readObject();			
		}catch(Exception e){
			JOptionPane.showMessageDialog(null,"Beim Einlesen der Normtabelle b5 ist ein Fehler aufgetreten.\n"+
					"Fehlercode: "+e.getMessage(),"Fehler beim Einlesen der Normwerte",JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}				
	}
	
	private static void parseDataFile(){
		differences = new float[16][7];
		
		try {		
			String rawInput = FileUtil.readText(new File("norms"+File.separator+"b5.dat")).trim();			
			String[] lines = rawInput.split("\r\n");			
			
			for(int i=1;i<lines.length;i++){
				String[] data = lines[i].split("\t");
				// Cell 0 of each line is skipped, and cells 1-7 go to array columns 0-6.
				for(int j=1;j<8;j++){
					if(data[j].trim().length()>0){
						differences[i-1][j-1] = Float.valueOf(data[j].trim());
					}
				}
			}
			
		}catch(Exception e){
			JOptionPane.showMessageDialog(null,"Beim Einlesen der Daten aus Tabelle B-5 (Datei 'norms/b5.dat') ist ein Fehler aufgetreten.\n\n"+
				" Fehlermeldung:\n"+e.getLocalizedMessage(),"Fehler beim Einlesen der Normdaten",JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			// Reset to null so that main serializes nothing after a parse error.
			differences=null;
		}		
	}
	
	/**
	 * Regenerates norms/b5.ser from the text table and writes nothing when parsing failed.
	 */
	public static void main(String[] args){
		parseDataFile();
		if(differences==null)
			return;
		
		// store the differences as serialized object in file norms/b5.ser
		try{
			ObjectOutputStream oostr = new ObjectOutputStream(new FileOutputStream("norms"+File.separator+"b5.ser"));
			oostr.writeObject(differences);
			oostr.close();
		} catch (Exception e) {						
			e.printStackTrace();
		}
	}
	
	/**
	 * @return absolute difference between test and average for the scale of the subtest
	 */
	public static float getAbsolutDifference(String test,int scale,int significance){
		if(differences==null)
			init();

		// rows 0-5 are used for scale 1
		if(scale==1){
			// Significance is used directly as the column index (0-6). A scale 1 call with a test
			// that has no row there falls through to rows 6-15. An unknown name returns -1.
			if(test.equals("MT"))
				return differences[0][significance];
			else if(test.equals("BK"))
				return differences[1][significance];
			else if(test.equals("MZ"))
				return differences[2][significance];
			else if(test.equals("WT"))
				return differences[3][significance];
			else if(test.equals("GF"))
				return differences[4][significance];
			else if(test.equals("AV"))
				return differences[5][significance];
		}

		// rows 6-15 are used otherwise
		if(test.equals("MT"))
			return differences[6][significance];
		else if(test.equals("GF"))
			return differences[7][significance];
		else if(test.equals("ZN"))
			return differences[8][significance];
		else if(test.equals("BK"))
			return differences[9][significance];
		else if(test.equals("ZST"))
			return differences[10][significance];
		else if(test.equals("WT"))
			return differences[11][significance];
		else if(test.equals("BZF"))
			return differences[12][significance];
		else if(test.equals("MZ"))
			return differences[13][significance];
		else if(test.equals("AV"))
			return differences[14][significance];
		else if(test.equals("SYS"))
			return differences[15][significance];
		
		return -1f;
	}

    /**
     * @return the condition frequence in % 
     */
	public static String getBaserate(String test,int scale,float diff){
		if(differences==null)
			init();
		
		// Stays -1 after the scale 1 block whenever the test has no row there. The next block then
		// picks a general row, or returns an empty string for an unknown name.
		int line=-1;
		
		// choose adequate row
		if(scale==1){
			if(test.equals("MT"))
				line=0;
			else if(test.equals("BK"))
				line=1;
			else if(test.equals("MZ"))
				line=2;
			else if(test.equals("WT"))
				line=3;
			else if(test.equals("GF"))
				line=4;
			else if(test.equals("AV"))
				line=5;
		}
		if(line==-1){
			if(test.equals("MT"))
				line=6;
			else if(test.equals("GF"))
				line=7;
			else if(test.equals("ZN"))
				line=8;
			else if(test.equals("BK"))
				line=9;
			else if(test.equals("ZST"))
				line=10;
			else if(test.equals("WT"))
				line=11;
			else if(test.equals("BZF"))
				line=12;
			else if(test.equals("MZ"))
				line=13;
			else if(test.equals("AV"))
				line=14;
			else if(test.equals("SYS"))
				line=15;
			else
				return "";
		}
		if(line==-1)
			return "";
		
		// make sure the difference is a positive difference
		diff = Math.abs(diff);
		// Columns 2-6 are bounds for 1%, 2%, 5%, 10% and 25%, tested in that order. Example:
		// column 2 = 10, column 3 = 8 and diff = 9 gives "1% - 2%", since 10 < 9 fails, 10 == 9
		// fails and 8 < 9 holds.
		String baserate="";
		
		// parse the vector
		if(differences[line][2]<diff)
			baserate = "< 1%";
		else if(differences[line][2]==diff)
			baserate = "1%";
		else if(differences[line][3]<diff)
			baserate = "1% - 2%";
		else if(differences[line][3]==diff)
			baserate = "2%";
		else if(differences[line][4]<diff)
			baserate = "2% - 5%";
		else if(differences[line][4]==diff)
			baserate = "5%";
		else if(differences[line][5]<diff)
			baserate = "5% - 10%";
		else if(differences[line][5]==diff)
			baserate = "10%";
		else if(differences[line][6]<diff)
			baserate = "10% - 25%";
		else if(differences[line][6]==diff)
			baserate = "25%";
		else
			baserate = "> 25%";
		return baserate;
	}
	
}
