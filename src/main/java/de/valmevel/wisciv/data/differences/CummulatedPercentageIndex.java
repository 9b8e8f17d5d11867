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
 * B-2  Table: Cummulative Percentage for two Scales from the same Battery with higher Score in One Scale
 */
public class CummulatedPercentageIndex{

	//the percentage[level]: difference -> values per index combination
	private static HashMap<Integer,Float[]>[] percentage = null;

	private static void parseDataFile(){

		// one norm file per level
		String[] file = {"norms/b2_gesamt.dat",				
						 "norms/b2_79.dat","norms/b2_89.dat","norms/b2_109.dat",
						 "norms/b2_119.dat","norms/b2_120.dat"}; 
		// Level 0 is b2_gesamt and levels 1 to 5 follow the file order above;
		// getCumulatedPercentage uses level to pick the map.
		percentage = new HashMap[6];
		
		
		try {
			String[] lines;
			for(int h=0;h<file.length;h++){
				percentage[h] = new HashMap<Integer,Float[]>();
				String rawInput = FileUtil.readText(new File(file[h])).trim();
				lines = rawInput.split("\r\n");
				
				// There is no header line here: column 0 is the difference used as the map key,
				// and the remaining columns are the values.
				for(int i=0;i<lines.length;i++){
					String[] data = lines[i].split("\t");
					Float[] values = new Float[data.length-1];
					for(int j=1;j<data.length;j++){
						if(data[j].trim().length()>0){
							// Empty cells stay null in the Float array; reading one later unboxes
							// null and throws.
							values[j-1] = Float.valueOf(data[j].trim()).floatValue();
						}
					}
					// add percentage to map
					percentage[h].put(Integer.valueOf(data[0]), values);
				}
			}
			
		}catch(Exception e){
			// A read error prints the stack trace, and main writes no partly filled maps.
			e.printStackTrace();						
			percentage = null;
		}		
	}
	
	public static void main(String[] args){
		parseDataFile();
		if(percentage==null)
			return;
		
		// store the numbers as serialized object in file norms/b2.ser
		try{
				ObjectOutputStream oostr = new ObjectOutputStream(new FileOutputStream("norms"+File.separator+"b2.ser"));
				oostr.writeObject(percentage);
				oostr.close();
		} catch (Exception e) {						
				e.printStackTrace();
		}
	}
	
	private static void init(){
		File f = new File("norms"+File.separator+"b2"+".ser");
		try (FileInputStream fin = new FileInputStream(f); ObjectInputStream oistr = new ObjectInputStream(fin)) {
			// The cast is unchecked; the file must hold the HashMap array written by main.
			percentage = (HashMap[])oistr.readObject();			
		}catch(Exception e){
			JOptionPane.showMessageDialog(null,"Beim Einlesen der Normtabelle b2 ist ein Fehler aufgetreten.\n"+
					"Fehlercode: "+e.getMessage(),"Fehler beim Einlesen der Normwerte",JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
				
	}
		
	
	public static float getCumulatedPercentage(String test1,String test2,int difference,int level){
		
		if(percentage==null)
			init();
				
		int column = -1;
				
		// Each pair has two columns: the even one for a positive difference and the next one for a
		// negative difference. For example, SV against AGD with -7 reads column 3 in row 7.
		if(test1.equals("SV") && test2.equals("WLD")) 
			column = 0;
		else if(test1.equals("SV") && test2.equals("AGD"))
			column = 2;
		else if(test1.equals("SV") && test2.equals("VG"))
			column = 4;
		else if(test1.equals("WLD") && test2.equals("AGD"))
			column = 6;
		else if(test1.equals("WLD") && test2.equals("VG"))
			column = 8;
		else if(test1.equals("AGD") && test2.equals("VG"))
			column = 10;
		
		if(difference<0)
			column++;
		difference = Math.abs(difference); // make sure to always use the absolute of the difference
		
		if(difference>40){ // differences above 40 use the row for 40
			difference = 40;
		}else if(difference<=0){
			return -1f;  // no data for difference 0!
		}
				
		// level must be between 0 and 5; a difference with no row in the file gives null, and
		// reading from it throws.
		Float[] values = percentage[level].get(difference);
		return values[column];
	}
}
