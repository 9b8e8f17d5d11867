/*
 * Turns a test session's raw subtest scores into age-normed values and then derives from them the
 * four scale sums, a full-scale sum and their index values, scale and subtest difference
 * comparisons, a strengths-and-weaknesses table and three process comparisons. The public
 * normalize entry point resets the session's derived data, loads the subtest norm tables once into
 * a static field, picks the table for the child's age and fills index data slots 0 to 19. Its four
 * derived stages then run in a fixed order, each in its own try block, so one failing stage leaves
 * the others running. Remarks are gathered in a static builder that each stage appends to and
 * normalize copies into the session at the end.
 */
package de.valmevel.wisciv.computation;

import de.valmevel.wisciv.data.IndexValue;
import de.valmevel.wisciv.data.TestLabel;
import de.valmevel.wisciv.data.TestSession;
import de.valmevel.wisciv.data.differences.AbsoluteIndexDifference;
import de.valmevel.wisciv.data.differences.AbsoluteSubtestDifference;
import de.valmevel.wisciv.data.differences.CummulatedPercentageIndex;
import de.valmevel.wisciv.data.differences.CummulatedPercentageSubtest;
import de.valmevel.wisciv.data.differences.DifferenceValue;
import de.valmevel.wisciv.data.differences.DiscrepanceValue;
import de.valmevel.wisciv.data.differences.ProcessTable;
import de.valmevel.wisciv.data.differences.SubtestDifference;
import de.valmevel.wisciv.data.tables.IndexTable;
import de.valmevel.wisciv.data.tables.SubtestTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

/**
 * All members are static; the only state kept between calls is the lazily loaded norm table array
 * and the remark builder, which normalize recreates on each call.
 */
public class NormCalculator
{
	/* Normtabelle laden */
	private static SubtestTable[] subtestTable = null;
	
	/**
	 * Index data slots per scale: the first three entries are core subtests summed for the scale,
	 * and entries 3 and 4 are the optional subtests tried in that order when a core test must be
	 * replaced.
	 */
	private static final int[] SV_INDEX =  {1,5,8,12,14};
	/**
	 * First three entries are the core subtests; entry 3 is the single optional replacement.
	 */
	private static final int[] WLD_INDEX = {0,3,7,10};
	/**
	 * Only the first two entries are core subtests; entry 2 is the replacement, and this scale has
	 * no interpolation fallback.
	 */
	private static final int[] AGD_INDEX = {2,6,13};
	/**
	 * As for the scale above: two core subtests, and entry 2 is the replacement.
	 */
	private static final int[] VG_INDEX =  {4,9,11};

	/**
	 * Collects remark text from computeStrength and computeIndexScales; normalize replaces it at
	 * the start of each call and appends it to the session last, after any stage-failure remarks.
	 */
	private static StringBuilder remarks;
	                                                                                          

	public static TestSession normalize(TestSession session)
	{
		// A new builder per call keeps remarks from an earlier session out of this one.
		remarks = new StringBuilder();
		session.setRemarks("");
		// alte Werte löschen
		int[] indexValues = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		// Twenty-two slots reset to -1, so any subtest whose norm lookup fails below keeps -1,
		// which later stages read as "no value" (computeStrength skips values below 1).
		session.setIndexData(indexValues);

		// Five default index values (the four scales plus full scale) so the session holds defined
		// entries even if computeIndexScales throws or the age check returns early.
		IndexValue[] indexScale = { new IndexValue(), new IndexValue(), new IndexValue(), new IndexValue(), new IndexValue() };
		session.setIndexScale(indexScale);

		// Must run before the age lookup uses subtestTable; if loading fails the field stays null,
		// every lookup in the loop below throws and is caught, and the next call tries loading
		// again.
		initializeNorms();

		// richtigen Index für die Normtabelle suchen
		int ageIndex = getAgeIndex(session.getAge(0), session.getAge(1));
		// An age outside 6 to 16 years, or a month of 12 or more, gives -1; the session is
		// returned with only the reset values and no derived data.
		if (ageIndex == -1)
		{
			JOptionPane.showMessageDialog(null, "Bei der Ermittlung der Normtabelle für das angegebene Alter (" + session.getAge(0) + " Jahre, " + session.getAge(1)
					+ " Monate) ist ein Fehler aufgetreten.\nDie richtige Tabelle konnte nicht ermittelt werden.", "Bei der Berechnung der Normwerttabelle", JOptionPane.ERROR_MESSAGE);
			return session;
		}

		// Berechnung der Normen für alle Tests
		for (int i = 0; i < 20; i++) {
			try {
				// Looks up the normed value of subtest i from its raw score in the age table; an
				// exception only prints its stack trace, leaving that slot at -1 and continuing
				// with the next subtest.
				session.setIndexData(i, subtestTable[ageIndex].getValue(i, session.getRawData(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Must come first: computeDifferences reads the scale and full-scale index values it
			// stores, and the later stages read index data already normed above.
			computeIndexScales(session);
		} catch (Exception e) {
			session.addRemarks("Die Auswertung einer oder mehrerer Index-Skalen konnte nicht durchgeführt werden.");
		}
		try {
			computeDifferences(session);
		} catch (Exception e) {
			session.addRemarks("Die Analyse von Skalen- oder Untertestdifferenzen konnte nicht durchgeführt werden.");
		}
		try {
			computeStrength(session);
		} catch (Exception e) {
			session.addRemarks("Die Stärken-Schwächen-Analyse konnte nicht durchgeführt werden.");
		}
		try {
			computeProcess(session);
		} catch (Exception e) {
			session.addRemarks("Berechnung der Diskrepanzvergleiche der Prozessanalyse konnte nicht durchgeführt werden.");
		}
		// Added after the stage-failure remarks, so builder text written before a stage threw
		// still reaches the session, just behind those messages.
		session.addRemarks(remarks.toString());
		return session;
	}

	/**
	 * Berechnet Stärken und Schwächen
	 */
	private static void computeStrength(TestSession session)
	{
		// Compares each of the first ten subtests with a mean of the session's normed values and
		// flags significant deviations; comparison2 selects the mean (0 for the overall core-test
		// mean, otherwise the scale-specific means for the listed WLD and SV tests) and also goes
		// to the critical value and base rate lookups.
		int significance = session.getSignificance2();

		int scale = session.getComparison2();
		// Means are rounded to two decimals before use, so deviations are computed from the
		// rounded mean; order is overall, WLD, SV, matching the index tests below.
		float[] mean = {round(session .getMeanCoreTestValues(),2), round(session.getMeanWLDValues(),2), round(session.getMeanSVValues(),2) };

		DiscrepanceValue[] dv = new DiscrepanceValue[10];

		for (int i = 0; i < 10; i++)
		{
			dv[i] = new DiscrepanceValue();
			// Skalen-Label des Tests übergeben
			dv[i].setLabel1(TestLabel.SUBTEST[i]);

			// falls der Wert den Test verrechnet wurde - Abweichung und Kritischen Wert prüfen
			if (session.getIndexData(i) >= 1)
			{
				// Values below 1, such as the -1 reset marker, leave this entry holding only its
				// label.
				dv[i].setValue1(session.getIndexData(i));
				// With a non-zero comparison, subtests outside the listed WLD and SV positions
				// still fall back to the overall mean.
				if (scale == 0) // Gesamt
					dv[i].setScaleMean(mean[0]);
				else if (i == 0 || i == 3 || i == 7) // WLD Test
					dv[i].setScaleMean(mean[1]);
				else if (i == 1 || i == 5 || i == 8) // SV Test
					dv[i].setScaleMean(mean[2]);
				else
					dv[i].setScaleMean(mean[0]);

				// falls kein Mittelwert existiert: Berechnung nicht möglich,
				// falls der aktuelle Untertest der einzige Test in der Skala
				// ist
				if (dv[i].getScaleMean() < 0)
					continue;

				// Abweichung vom Skalenmittelwert
				if (dv[i].getScaleMean() >= 0) {
					// Example: value 13 against mean 10.25 gives deviation 2.75, rounded to two
					// decimals again to trim float error.
					float deviation = round(session.getIndexData(i) - dv[i].getScaleMean(), 2);
					dv[i].setDeviation(deviation);
				}
				

				// Kritischen Wert ermitteln
				dv[i].setCriticalValue(AbsoluteSubtestDifference.getAbsolutDifference(TestLabel.SUBTEST_SHORT[i], scale, significance));
				// prüft Signifikanz der Unterschiede
				boolean finding = false;
				// Strict comparison: a deviation equal to the critical value is not flagged, and a
				// flagged deviation of either sign gets a base rate.
				if (Math.abs(dv[i].getDeviation()) > dv[i].getCriticalValue() && dv[i].getScaleMean() >= 0)
					finding = true;
				

				// wenn Unterschied signifikant, Basisrate ermitteln
				if (finding)
				{
					String baserate;
					// The signed deviation is passed, so the lookup receives the direction of the
					// difference as well as its size.
					baserate = AbsoluteSubtestDifference.getBaserate(TestLabel.SUBTEST_SHORT[i], scale, dv[i].getDeviation());
					dv[i].setResult(baserate);
				}
			}
		}
		
		// A non-positive overall mean means the core-test mean was not available, which under
		// overall comparison blocks every row, hence the single remark.
		if (mean[0] <= 0 && session.getComparison2() == 0)
		{
			remarks.append("Die Berechnung der Stärken und Schwächen (Tabelle G) war nicht möglich, da nicht für alle 10 Kerntests Ergebnisse zur verfügung standen.");
		}
		// All ten entries are stored, including those left with only a label.
		session.setDiscSubTest(dv);

	}

	/** Berechnet Process Differences */
	private static void computeProcess(TestSession session)
	{
		// Builds three fixed process comparisons from index data slots 0/15, 16/17 and 18/19; the
		// critical value comes from the row number and significance3, and the base rate from the
		// row number and the pair's difference as computed by DifferenceValue.
		DifferenceValue [] pd = {new DifferenceValue(),
				new DifferenceValue(),
				new DifferenceValue()};

		pd[0].setScale1("Mosaik-Test");
		pd[0].setScale2("Mosaik-Test ohne Zeitbonus");

		// Slots 15 to 19 are normed by the same loop in normalize, so these may be -1 when a raw
		// score was missing.
		pd[0].setValue1(session.getIndexData(0));
		pd[0].setValue2(session.getIndexData(15));
		pd[0].setCriticalValue(ProcessTable.getCriticalValue(0, session.getSignificance3()));
		// The base rate is read after both values are set, since getDifference works from them.
		pd[0].setBaserate(ProcessTable.getCumulatedPercentage(pd[0].getDifference(), 0));

		pd[1].setScale1("Zahlen nachsprechen vorwärts");
		pd[1].setScale2("Zahlen nachsprechen rückwärts");
		pd[1].setValue1(session.getIndexData(16));
		pd[1].setValue2(session.getIndexData(17));
		pd[1].setCriticalValue(ProcessTable.getCriticalValue(1, session.getSignificance3()));
		pd[1].setBaserate(ProcessTable.getCumulatedPercentage(pd[1].getDifference(), 1));

		pd[2].setScale1("Durchstreichtest strukturiert");
		pd[2].setScale2("Durchstreichtest unstrukturiert");
		pd[2].setValue1(session.getIndexData(18));
		pd[2].setValue2(session.getIndexData(19));
		pd[2].setCriticalValue(ProcessTable.getCriticalValue(2, session.getSignificance3()));
		pd[2].setBaserate(ProcessTable.getCumulatedPercentage(pd[2].getDifference(), 2));

		session.setProcessDifference(pd);
	}

	/**
	 * Berechnet die Skalen die Summe der Subtests und Berechnung der Skalen des
	 * WISC IV (Gesamt IQ, Sprachverständnis (SV), wahrnehmungsgebundenes
	 * logisches Denken (WLD), Arbeitsgedächtnis (AGD), Verarbeitungsgeschwindigkeit (VG))
	 */
	private static void computeIndexScales(TestSession session)
	{

		// Sums normed values per scale from raw-score presence: raw above 0 counts as present, raw
		// 0 counts as a zero result but its normed value is still added, and negative raw means
		// missing. The four sums, or -1 when a scale fails, plus the full-scale sum are looked up
		// in IndexTable; IQ turns false whenever any scale fails.
		boolean IQ = true;
		// counter and zero_counter are reused and reset for each scale section below.
		int counter = 0;
		int zero_counter = 0;
		
		// Wert = [Rohwert][Skalenwert]
		int [][] value = {
			{session.getRawData(0), session.getIndexData(0)}, //Mosaiktest 0
			{session.getRawData(1), session.getIndexData(1)}, //Gemeinsamkeiten finden 1
			{session.getRawData(2), session.getIndexData(2)}, //Zahlen nachsprechen ZN 2
			{session.getRawData(3), session.getIndexData(3)}, //Bildkonzepte 3
			{session.getRawData(4), session.getIndexData(4)}, //Zahlen-Symbol-Test ZST 4
			{session.getRawData(5), session.getIndexData(5)}, //Wortschatztest 5
			{session.getRawData(6), session.getIndexData(6)}, //Buchstaben-Zahlen-Folgen BZF 6
			{session.getRawData(7), session.getIndexData(7)}, //Bilderergänzen 7
			{session.getRawData(8), session.getIndexData(8)}, //Allg. Verständnis 8
			{session.getRawData(9), session.getIndexData(9)}, //Symbol-Suche 9
			{session.getRawData(10),session.getIndexData(10)}, //Rechnerisches Denken 10
			{session.getRawData(11), session.getIndexData(11)}, //Durchstreichtest 11
			{session.getRawData(12), session.getIndexData(12)}, //Wörterfinden 12
			{session.getRawData(13), session.getIndexData(13)}, //Räumliches Vorstellungsvermögen 13
			{session.getRawData(14), session.getIndexData(14)}, //Merkfähigkeit 14
			{session.getRawData(15), session.getIndexData(15)}, //Mosaik Test ohne Zeitbonus 15
			{session.getRawData(16), session.getIndexData(16)}, //Zahlen nachsprechen vorwärts 16
			{session.getRawData(17), session.getIndexData(17)}, //Zahlen nachprechen rückwärts 17
			{session.getRawData(18), session.getIndexData(18)}, //Durchstreichtest strukturiert 18
			{session.getRawData(19), session.getIndexData(19)}  //Durchstreichtest unstrukturiert 19
		};
		
		
		
		/************************* Sprachverständnis (SV) ***********************************/
		int index_replacement = 0; //Anzahl der Ersatzuntertest-Werte
		boolean replace = false;
		int SV = 0;
		// Only the three core subtests are counted here; the optional ones are read only when a
		// replacement is needed.
		for (int i = 0; i < 3; i++)
		{
			// Untertests zählen, die berechnet werden konnten
			if (value[SV_INDEX[i]][0] > 0)
			{
				//Subtest konnte ausgewertet werden und hat einen Wert
				SV += value[SV_INDEX[i]][1];
				counter++;
			}
			else if (value[SV_INDEX[i]][0] == 0) //Subtest wurde ausgewertet, hat aber keinen Wert
			{
				SV += value[SV_INDEX[i]][1];
				zero_counter++;
			}
			else //Subtest lag nicht vor
				remarks.append("Der Kerntest " + TestLabel.SUBTEST[SV_INDEX[i]] + " der Skala Sprachverständnis (SV) fehlt." + "\n");	
		}
		
		// Example: raw scores 12, 0 and -1 give counter 1 and zero_counter 1, so a replacement is
		// needed; 12, 0, 0 gives 1 and 2 and the scale fails; all missing falls to the last
		// branch.
		if (counter == 3 || (counter == 2 && zero_counter == 1)) {}// kein Handlungsbedarf
		else if (counter == 2 && zero_counter == 0) // Ersatzuntertest wird benötigt
			replace = true;
			else if (counter == 1 && zero_counter == 1) // Ersatzuntertest wird benötigt
				replace = true;
			else if(counter == 1 && zero_counter == 2)
			{ // IQ kann nicht ermittelt werden
				remarks.append("Aufgrund des Auftretens von 0 Rohpunkten in mehr als "
						+ "einem Untertest der Skala SV kann weder die Skala noch der Gesamt-IQ berechnet werden.\n");
				SV = -1;
				IQ = false;
			}
			else
			{ // Skala kann nicht ermittelt werden
				remarks.append("Aufgrund zu vieler fehlender Untertestergebnisse kann die Skala SV nicht berechnet werden.\n");
				SV = -1;
				IQ = false;
			}

		// Each replacement, whether an optional subtest or interpolation, raises
		// index_replacement, which later decides whether the full scale may be summed.
		if (replace) // Ersatzuntertest wird benötigt
		{
			// Raw 0 also qualifies as present here, unlike in the core count above.
			if (value[SV_INDEX[3]][0] >= 0) // erster optionaler Untertest vorhanden
			{
				SV += value[SV_INDEX[3]][1];
				remarks.append("Aufgrund des Fehlens eines Kerntests wurde der optionale Untertest "+ TestLabel.SUBTEST[SV_INDEX[3]] + " zur Berechnung der Skala Sprachverständnis (SV) herangezogen.\n");
				index_replacement++;
			}	
			else if (value[SV_INDEX[4]][0] >= 0) // zweiter optionaler Untertest vorhanden
			{
				SV += value[SV_INDEX[4]][1];
				remarks.append("Aufgrund des Fehlens eines Kerntests wurde der optionale Untertest "+ TestLabel.SUBTEST[SV_INDEX[4]] + " zur Berechnung der Skala Sprachverständnis (SV) herangezogen.\n");
				index_replacement++;
			}	
			else
			{
				// Scales a two-test sum up to three tests: sum 20 gives 30, and sum 21 gives 31
				// because of integer division.
				SV = getInterpolatedValue(SV);
				remarks.append("Der Index-Wert der Skala Sprachverständnis (SV) wurde aus den zwei vorhandenen Kerntests interpoliert.\n");
				index_replacement++;
			}
		}
				

		/************************* Auswertung der Skala wahrnehmungsgebundenes logisches Denken (WLD) *********/

		counter = 0;
		zero_counter = 0;
		replace = false;
		int WLD = 0;
		// Same rules as the SV section, but with one optional subtest before falling back to
		// interpolation.
		for (int i = 0; i < 3; i++)
		{
			if (value[WLD_INDEX[i]][0] > 0)	{
				WLD += value[WLD_INDEX[i]][1];
				counter++;
			}
			else if (value[WLD_INDEX[i]][0] == 0)
			{
				WLD += value[WLD_INDEX[i]][1];
				zero_counter++;
			}
			else
				remarks.append("Der Kerntest " + TestLabel.SUBTEST[WLD_INDEX[i]] + " der Skala wahrnehmungsgebundenes logisches Denken (WLD) fehlt." + "\n\n");
		}
		
		// Case table identical to the SV section; only the messages and scale variable differ.
		if (counter == 3 || (counter == 2 && zero_counter == 1)) {} // kein Handlungsbedarf
		else if (counter == 2 && zero_counter == 0)
			replace = true;
		else if (counter == 1 && zero_counter == 1)
			replace = true;
		else if (counter == 1 && zero_counter == 2)
		{
			// IQ kann nicht ermittelt werden
			remarks.append("Aufgrund des Auftretens von 0 Rohpunkten in mehr als "
					+ "einem Untertest der Skala WLD kann weder die Skala noch der Gesamt-IQ berechnet werden.\n");
			IQ = false;
			WLD = -1;
		}
		else
		{ 
			// Skala kann nicht ermittelt werden
			remarks.append("Aufgrund zu vieler fehlender Untertestergebnisse kann die Skala WLD nicht berechnet werden.\n");
			WLD = -1;
			IQ = false;
			
		}
		if (replace)
		{
			// Raw 0 is accepted for the optional test here too.
			if (value[WLD_INDEX[3]][0] >= 0) // optionaler Untertest vorhanden
			{
				WLD += value[WLD_INDEX[3]][1];
				remarks.append("Aufgrund des Fehlens eines Kerntests wurde der optionale Untertest "+ TestLabel.SUBTEST[WLD_INDEX[3]] + " zur Berechnung der Skala wahrnehmungsgebundenes logisches Denken (WLD) herangezogen.\n");
				index_replacement++;
			}
			else { // wenn das auch nicht geht, interpolation
				// Interpolation also counts as a replacement toward the limit of two.
				WLD = getInterpolatedValue(WLD);
				remarks.append("Der Index-Wert der Skala wahrnehmungsgebundenes logisches Denken (WLD) wurde aus den zwei vorhandenen Kerntests interpoliert.\n");
				index_replacement++;
			}
		}

	

		
		/*** ******************* Auswertung der Skala Arbeitsgedächtnis (AGD) ***************************/
		
		counter = 0;
		zero_counter = 0;
		replace = false;
		int AGD = 0;
		// Only two core subtests, so the case table differs from the three-test scales.
		for (int i = 0; i < 2; i++)
		{
			if (value[AGD_INDEX[i]][0] > 0) {
				AGD += value[AGD_INDEX[i]][1];
				counter++;
			}
			else if (value[AGD_INDEX[i]][0] == 0)
			{
				AGD += value[AGD_INDEX[i]][1];
				zero_counter++;
			}
			else
				remarks.append("Der Kerntest " + TestLabel.SUBTEST[AGD_INDEX[i]] + " der Skala Arbeitsgedächtnis (AGD) fehlt." + "\n");

		}
		
		// Two zero results fail the scale; exactly one present test with the other missing needs a
		// replacement; no present and at most one zero fails without replacement.
		if (counter == 2 || (counter == 1 && zero_counter == 1)) {} // kein Handlungsbedarf
		else if(zero_counter == 2) {
			// IQ kann nicht ermittelt werden
			remarks.append("Aufgrund des Auftretens von 0 Rohpunkten in mehr als "
					+ "einem Kerntest der Skala AGD kann weder die Skala noch der Gesamt-IQ berechnet werden.\n");
			IQ = false;
			AGD = -1;
		}
		else if (counter == 1)
			replace = true;
		else
		{
			// Skala kann nicht ermittelt werden
			remarks.append("Aufgrund zu vieler fehlender Untertestergebnisse kann die Skala AGD nicht berechnet werden.\n");
			AGD = -1;
			IQ = false;
		}
		if (replace)
		{
			// Without the optional test this scale fails rather than being interpolated, so IQ
			// becomes false.
			if (value[AGD_INDEX[2]][0] >= 0)
			{
				AGD += value[AGD_INDEX[2]][1];
				remarks.append("Aufgrund des Fehlens eines Kerntests wurde der optionale Untertest "+ TestLabel.SUBTEST[AGD_INDEX[2]] + " zur Berechnung der Skala Arbeitsgedächtnis (AGD) herangezogen.\n");
				index_replacement++;
			}
			else
			{ // Skala kann nicht ermittelt werden
				remarks.append("Aufgrund zu vieler fehlender Untertestergebnisse kann die Skala AGD nicht berechnet werden.\n");
				AGD = -1;
				IQ = false;
			}
		}

	
		/************************* Auswertung der Skala Verarbeitungsgeschwindigkeit (VG)**************/
		
		counter = 0;
		zero_counter = 0;
		replace = false;
		int VG = 0;
		// Same two-core-test logic as the AGD section.
		for (int i = 0; i < 2; i++)
		{
			if (value[VG_INDEX[i]][0] > 0) {
				VG += value[VG_INDEX[i]][1];
				counter++;
			}
			else if (value[VG_INDEX[i]][0] == 0)
			{
				VG += value[VG_INDEX[i]][1];
				zero_counter++;
			}
			else
				remarks.append("Der Kerntest " + TestLabel.SUBTEST[VG_INDEX[i]] + " der Skala Verarbeitungsgeschwindigkeit (VG) fehlt." + "\n");
		}
		
		// The zero_counter == 2 branch is reached only when both core tests scored raw 0.
		if (counter == 2 || (counter == 1 && zero_counter == 1)) {}// kein Handlungsbedarf
		else if(zero_counter == 2) {
			// IQ kann nicht ermittelt werden
			remarks.append("Aufgrund des Auftretens von 0 Rohpunkten in mindestens "
					+ "einem Untertest der Skala Verarbeitungsgeschwindigkeit (VG) kann weder die Skala noch der Gesamt-IQ berechnet werden.\n");
			IQ = false;
			VG = -1;
		}
		else if (counter == 1)
			replace = true;
		else
		{
			// Skala kann nicht ermittelt werden
			remarks.append("Aufgrund zu vieler fehlender Untertestergebnisse kann die Skala Verarbeitungsgeschwindigkeit (VG) nicht berechnet werden.\n");
			VG = -1;
			IQ = false;
		}
		if (replace)
		{
			// As for AGD: only one optional subtest and no interpolation fallback.
			if (value[VG_INDEX[2]][0] >= 0)
			{
				VG += value[VG_INDEX[2]][1];
				remarks.append("Aufgrund des Fehlens eines Kerntests wurde der optionale Untertest "+ TestLabel.SUBTEST[VG_INDEX[2]] + " zur Berechnung der Skala Verarbeitungsgeschwindigkeit (VG) herangezogen.\n");
				index_replacement++;
			}
			else
			{ // Skala kann nicht ermittelt werden
				remarks.append("Aufgrund zu vieler fehlender Untertestergebnisse kann die Skala Verarbeitungsgeschwindigkeit (VG) nicht berechnet werden.\n");
				VG = -1;
				IQ = false;
			}
		}

		/**************************  Berechnung des Gesamt-IQs *******************************/
		int iq = 0;
		// More than two replacements take the replacement message even when a scale also failed;
		// otherwise a failed scale gives the generic message. Both paths store -1.
		if (IQ && index_replacement <= 2)
		{
			iq = SV + WLD + AGD + VG;
		}
		else if (index_replacement > 2)
		{
			remarks.append("\nAufgrund zu vieler fehlender Kerntests und der dadurch bedingten " +
					"Ersetzung von Kerntests durch optionale Tests und/oder der Interpolation " +
					"der Skalenwerte kann der Gesamt-IQ nicht berechnet werden.\n\n");
			iq = -1;
		}
		else
		{
			remarks.append("\nAufgrund zu vieler fehlender Untertestergebnisse kann der Gesamt-IQ nicht berechnet werden.\n\n");
			iq = -1;
		}




		IndexValue[] subScale;

		subScale = new IndexValue[5];

		// Positions 0 to 3 follow the order SV, WLD, AGD, VG, which computeDifferences relies on
		// when reading getIndexScale; -1 sums are passed to the lookup as they are.
		subScale[0] = IndexTable.getIndexValue(0, SV);
		subScale[1] = IndexTable.getIndexValue(1, WLD);
		subScale[2] = IndexTable.getIndexValue(2, AGD);
		subScale[3] = IndexTable.getIndexValue(3, VG);
		subScale[4] = IndexTable.getIndexValue(4, iq);

		//keine Werte ermittelt ( (-1) Rohpunktesumme 0) und damit keinen IQ-Tabelleneintrag vorhanden
		for (int i=0; i<subScale.length; i++)
			if(subScale[i] == null)
				subScale[i] = new IndexValue();

		// Null lookups were replaced just above, so every position holds an IndexValue.
		session.setIndexScale(subScale);

	}

	/******************** Berechnet die Differenzen der Skalen ***********************************/

	private static void computeDifferences(TestSession session)
	{
		/* Scales that should be tested */
		String[][] scales={
				{"SV","SV","SV","WLD","WLD","AGD"},
				{"WLD","AGD","VG","AGD","VG","VG" }};

		// Leistungsniveau nach Gesamt-IQ, nur bei Vergleichsart 1; sonst 0
		int level = 0;
		// Builds nine comparisons: six scale pairs in slots 0 to 5 and three subtest pairs in
		// slots 6 to 8. The performance level used for the scale base rates comes from the
		// full-scale index only when comparison1 is 1, otherwise it is 0.
		if (session.getComparison1() == 1)
		{
			
			// Bands: 1 to 79 gives 1, 80 to 89 gives 2, 90 to 109 gives 3, 110 to 119 gives 4, 120
			// to 200 gives 5; example 95 gives level 3, and 0, negative or above 200 keeps 0.
			if (session.getIndexScale(4).getIndex() > 0 && session.getIndexScale(4).getIndex() <= 79)
				level = 1;
			else if (session.getIndexScale(4).getIndex() >= 80 && session.getIndexScale(4).getIndex() <= 89)
				level = 2;
			else if (session.getIndexScale(4).getIndex() >= 90 && session.getIndexScale(4).getIndex() <= 109)
				level = 3;
			else if (session.getIndexScale(4).getIndex() >= 110 && session.getIndexScale(4).getIndex() <= 119)
				level = 4;
			else if (session.getIndexScale(4).getIndex() >= 120 && session.getIndexScale(4).getIndex() <= 200)
				level = 5;
		}

		//Vergleich bei Skalenanalyse:
		// SV mit WLD, AGD und VG
		// WLD mit AGD und VG
		// AGD mit VG
		int [][] indexValue = {
				{session.getIndexScale(0).getIndex(), session.getIndexScale(0).getIndex(), session.getIndexScale(0).getIndex(), session.getIndexScale(1).getIndex(),session.getIndexScale(1).getIndex(),session.getIndexScale(2).getIndex()},
				{session.getIndexScale(1).getIndex(), session.getIndexScale(2).getIndex(), session.getIndexScale(3).getIndex(), session.getIndexScale(2).getIndex(),session.getIndexScale(3).getIndex(),session.getIndexScale(3).getIndex()} };

		
		// Columns of scales and indexValue line up, so slot i compares scales[0][i] with
		// scales[1][i]; the critical value also depends on the age in whole years.
		DifferenceValue [] diff = new DifferenceValue[9]; // neues Array für diff (statisches Array)

		for (int i = 0; i < 6; i++) {

			// The difference passed to the base-rate lookup is first minus second, so its sign
			// matters.
			diff[i] = new DifferenceValue(scales[0][i],scales[1][i], indexValue[0][i], indexValue[1][i],
				AbsoluteIndexDifference.getCriticalValue(scales[0][i], scales[1][i], session.getAge(0), session.getSignificance1()),
				CummulatedPercentageIndex.getCumulatedPercentage(scales[0][i], scales[1][i],
							indexValue[0][i] - indexValue[1][i], level));
			if(diff[i] == null)
				diff[i] = new DifferenceValue();
		}

		// Untertestvergleiche
		String[][] subtests={  //ZN = Zahlen nachsprechen, GF=Gemeinsamkeiten finden
				{"ZN","ZST","GF"},
				{"BZF","SYS","BK" }};
		
		String[][] subtestsLong={  //ZN = Zahlen nachsprechen, GF=Gemeinsamkeiten finden
				{"Zahlen nachsprechen","Zahlen-Symbol-Test","Gemeinsamkeiten finden"},
				{"Buchstaben-Zahlen-Folgen","Symbol-Suche","Bildkonzepte" }};

				// Normed values from index data, columns matching subtests and subtestsLong: slots
				// 2/6, 4/9 and 1/3.
				int[][] subtestValue ={
						{session.getIndexData(2),session.getIndexData(4),session.getIndexData(1)},
						{session.getIndexData(6),session.getIndexData(9),session.getIndexData(3)}};

				// Same slots as subtestValue, passed as numbers to the critical value lookup while
				// the short codes go to the base-rate lookup and the long names are shown.
				int[][] subtestIndex = { {2,4,1},{6,9,3}};


				// Loop index i - 6 maps slots 6 to 8 to the three subtest pair columns.
				for (int i = 6; i < 9; i++) {

					diff[i] = new DifferenceValue(subtestsLong[0][i - 6], subtestsLong[1][i - 6],
							subtestValue[0][i - 6], subtestValue[1][i - 6],
							SubtestDifference.getCriticalValue(subtestIndex[0][i - 6],
									subtestIndex[1][i - 6], session.getSignificance1()),

									CummulatedPercentageSubtest.getCumulatedPercentage(
											subtests[0][i - 6], subtests[1][i - 6],
											subtestValue[0][i - 6] - subtestValue[1][i - 6]) );
					if(diff[i] == null)
						diff[i] = new DifferenceValue();

				}

				// Stores scale and subtest comparisons together in one array of nine.
				session.setScaleDifference(diff); /*Skalenvergleich */

	}

	/**Lädt eine Sitzung aus der Datenbank und normiert sie */
	public static TestSession normalize(long sessionid)
	{
		// Loads the session through the DatabaseConnector singleton and hands it to the
		// session-based overload.
		TestSession session = DatabaseConnector.getInstance().getTestSession(sessionid);
		return normalize(session);
	}

	/**
	 * Reads the serialized SubtestTable array only while the field is null, so a successful load
	 * is reused by every later call.
	 */
	private static void initializeNorms()
	{
		/* Normtabelle laden */
		if (subtestTable == null)
		{
			// A relative path, resolved against the process's working directory.
			File file = new File("norms" + File.separator + "subtests.ser");
			try (FileInputStream fin = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fin)) {
				// try-with-resources closes both streams whether or not reading succeeds.
				subtestTable = (SubtestTable[]) in.readObject();
			} catch (Exception e) {
				JOptionPane
				.showMessageDialog(
						null,
						"Beim Einlesen der Normdaten der Untertests ist ein Fehler aufgetreten.\nFehlercode: "
						+ e.getMessage(),
						"Fehler beim Einlesen der Normwerte",
						JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			}

		}
	}

	/**
	 * Maps age to a norm table position: three bands per year (months 0 to 3, 4 to 7, 8 to 11), so
	 * the result equals (year - 6) * 3 + month / 4 for years 6 to 16. Example: 9 years 5 months
	 * gives 9 + 1 = 10.
	 */
	private static int getAgeIndex(int year, int month)
	{
		// Inhalt der Ergebnistabelle d.Subtests für das angegebene Alter ermitteln

		if (year == 6)
		{
			// Any month below 4, including a negative one, selects the first band of the year.
			if (month < 4)
				return 0;
			else if (month < 8)
				return 1;
			else if (month < 12)
				return 2;
			else
				return -1;
		}
		else if (year == 7)
		{
			if (month < 4)
				return 3;
			else if (month < 8)
				return 4;
			else if (month < 12)
				return 5;
			else
				return -1;
		}
		else if (year == 8)
		{
			if (month < 4)
				return 6;
			else if (month < 8)
				return 7;
			else if (month < 12)
				return 8;
			else
				return -1;
		}
		else if (year == 9)
		{
			if (month < 4)
				return 9;
			else if (month < 8)
				return 10;
			else if (month < 12)
				return 11;
			else
				return -1;
		}
		else if (year == 10)
		{
			if (month < 4)
				return 12;
			else if (month < 8)
				return 13;
			else if (month < 12)
				return 14;
			else
				return -1;
		}
		else if (year == 11)
		{
			if (month < 4)
				return 15;
			else if (month < 8)
				return 16;
			else if (month < 12)
				return 17;
			else
				return -1;
		}
		else if (year == 12)
		{
			if (month < 4)
				return 18;
			else if (month < 8)
				return 19;
			else if (month < 12)
				return 20;
			else
				return -1;
		}
		else if (year == 13)
		{
			if (month < 4)
				return 21;
			else if (month < 8)
				return 22;
			else if (month < 12)
				return 23;
			else
				return -1;
		}
		else if (year == 14)
		{
			if (month < 4)
				return 24;
			else if (month < 8)
				return 25;
			else if (month < 12)
				return 26;
			else
				return -1;
		}
		else if (year == 15)
		{
			if (month < 4)
				return 27;
			else if (month < 8)
				return 28;
			else if (month < 12)
				return 29;
			else
				return -1;
		}
		else if (year == 16)
		{
			if (month < 4)
				return 30;
			else if (month < 8)
				return 31;
			else if (month < 12)
				return 32;
			else
				return -1;
		}
		else
			return -1;
	}

	/**
	 * Projects a sum over two subtests to three; public so other code can apply the same integer
	 * rounding.
	 */
	public static int getInterpolatedValue(int result)
	{
		// Integer division truncates: 21 * 3 = 63, and 63 / 2 gives 31.
		return (result * 3) / 2;
	}

	
	/**
	 * Rounds half up at the given number of decimals and converts the result back to float.
	 */
	public static float round(float number, int decimals)
	{
		try {
			BigDecimal value;
			// The float widens to double and BigDecimal takes its exact binary value, so a value
			// whose binary form sits just below a halfway point rounds down; 10.256 still becomes
			// 10.26.
			value = new BigDecimal(number);
			return value.setScale(decimals, BigDecimal.ROUND_HALF_UP)
			.floatValue();
		} catch (NumberFormatException e) {
			// new BigDecimal throws NumberFormatException for NaN or infinite input; such values
			// are returned unchanged.
			return number;
		}
	}
		
}
