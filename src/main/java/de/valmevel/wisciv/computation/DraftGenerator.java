/*
 * Builds a German HTML report text for one test session. The text has an introduction with the
 * person's name, birth date, test date and age, and a table of raw and index scores per subtest.
 * It also lists each scale's IQ value with its confidence interval, percentile rank and verbal
 * rating, and adds a summary when the last scale has a value. The session and its person are read
 * through DatabaseConnector.getInstance(), and the session is normalized before any score is read.
 * getPRText formats the percentile ranks shown in the scale list.
 */
package de.valmevel.wisciv.computation;

import de.valmevel.tools.math.Statistic;
import de.valmevel.wisciv.data.IndexValue;
import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.data.TestLabel;
import de.valmevel.wisciv.data.TestSession;

import java.text.DecimalFormat;

public class DraftGenerator {

    /**
     * getPRText uses df1 for ranks shown with one decimal and df0 for whole ranks. The decimal
     * separator follows the default locale.
     */
    private static final DecimalFormat df1 = new DecimalFormat("0.0");
    private static final DecimalFormat df0 = new DecimalFormat("0");

    /**
     * Generates a basic report draft (as html text).
     *
     * @param sessionid The TestSession id.
     * @return A String containing basic report text in html format.
     */
    public static String generateDraft(long sessionid) {
        TestSession t = DatabaseConnector.getInstance().getTestSession(sessionid);
        // The session's person id selects the person, so the session must exist in the current
        // store.
        Person p = DatabaseConnector.getInstance().getPerson(t.getPersonID());

        NormCalculator.normalize(t);
        
        StringBuilder draft = new StringBuilder(5000);
        draft.append("<html><body><b>Bericht</b><br><br>");
        // The date arrays are read at index 2, 1, 0, which is day, month, year in their
        // year-month-day order, so the text reads day.month.year.
        draft.append("<p><i>" + p.getFirstName() + " " + p.getLastName()
                + "</i>, geboren am " + p.getBirthDay(2) + "."
                    + p.getBirthDay(1) + "." + p.getBirthDay(0)
                    + ", wurde am " + t.getTestDay(2) + "." + t.getTestDay(1) + "." + t.getTestDay(0) + " mit dem WISC-IV (Wechsler Intelligence Scale for Children - Fourth Edition) getestet. ");

        // Only years and months are printed; the day part of the age is left out.
        draft.append("Das Testalter betrug zum Testzeitpunkt " + t.getAge(0) + " Jahre und "
                + t.getAge(1) + " Monat(e).\n\n");
        draft.append("Dabei wurden die folgenden Ergebnisse erzielt:</p>\n");



        draft.append("<br><br>");
        draft.append("<table style='border:collapse; border:1px; color:#000000;' width = 100%><tr><td><b>Untertest</b></td>\n");
        draft.append("<td><b>Rohwert</b></td><td><b>Index-Wert</b></td></tr>\n");

        for (int i = 0; i < TestLabel.SUBTEST.length; i++) {
            draft.append("<tr><td>");
            String raw = "";
            // A value of -1 marks a missing score, which leaves the table cell empty.
            if (t.getRawData(i) > -1) {
                raw = t.getRawData(i) + "";
            }
            String index = "";
            if (t.getIndexData(i) > -1) {
                index = t.getIndexData(i) + "";
            }
            draft.append(TestLabel.SUBTEST[i] + "</td><td>" + raw + "</td><td>" + index + "</td></tr>");
        }

        draft.append("</table>");
        
        draft.append("<br><br><br>");
        draft.append("<b>Index-Werte und Gesamt-IQ</b><br><ul>\n");
        IndexValue[] iv = t.getIndexScale();
        
        // The loop runs over SCALE_LONG but indexes iv, which may be shorter or contain null. The
        // catch turns such an entry into index -1, so that scale reads as having no results.
        for (int i=0; i<TestLabel.SCALE_LONG.length; i++) {

            int index = -1;
            try {
                index = iv[i].getIndex();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            if (index < 0) {
                // The replaceAll joins labels stored with a hyphen and a line break into a single
                // line.
                draft.append("<li>" + TestLabel.SCALE_LONG[i].replaceAll("-\n", "") + ": Keine Ergebnisse verfügbar.</li>\n");
            } else {
                // Confidence code 0 prints as 90% and any other code prints as 95%. The raw code,
                // not the percentage, is passed to getConfidenceMin and getConfidenceMax.
                int confidence = t.getConfidence();
                if (confidence == 0) {
                    //90%
                    confidence = 90;
                } else {
                    confidence = 95;
                }

                String itemText = "<li><b>" + TestLabel.SCALE_LONG[i].replaceAll("-\n", "") + " (" + TestLabel.SCALE[i] + ")</b>: ";
                // The short explanation is added only when it is non-empty.
                if (TestLabel.SHORT_SCALE_EXPLANATION[i].length() > 0) {
                    itemText = itemText + TestLabel.SHORT_SCALE_EXPLANATION[i] + " ";
                }
                itemText = itemText + " In diesem Index wurde ein IQ-Wert von " + iv[i].getIndex() + " ( " + confidence + "% Vertrauensintervall: " + iv[i].getConfidenceMin(t.getConfidence()) + " - " + iv[i].getConfidenceMax(t.getConfidence()) + ") "
                        + "erzielt. Dieses Ergebnis entspricht einem Prozentrang von " + getPRText(iv[i].getPercentValue(), 0) + ". Dabei handelt es sich um ein " + TestLabel.getFlectedInterpretation2(iv[i].getIndex()) + " Ergebnis.";
                itemText = itemText + "</li>\n\n";
              draft.append(itemText);
            }
        }
        draft.append("</ul>\n\n");

        // The summary depends on the last IndexValue alone. Unlike the loop above, this read is
        // unguarded, so iv must be non-empty with a non-null last entry.
        if (iv[iv.length-1].getIndex() > -1) {
            draft.append("\n\n<br><br><br><b>Zusammenfassung des Gesamtergebnisses</b><br>\n");
            draft.append(p.getFirstName() +" " + p.getLastName() + " verfügt über eine " + TestLabel.getInterpretation(iv[iv.length-1].getIndex()) + " ausgeprägte Gesamtintelligenz.");
        }
        return draft.toString();
    }

    // Formats a percentile rank; values below 0.1 or above 99.9 are shown as bounds.
    private static String getPRText(float pr, int mode) {
        // The mode selects the column of this table: 0 gives the words "unter"/"über" and 1 gives
        // the symbols "<"/">". generateDraft passes 0.
        String[][] mod = {{"unter", "<"}, {"über", ">"}};
        // Ranks from 1 to 99 print as whole numbers. Ranks from 0.1 up to 1, and above 99 up to
        // 99.9, print with one decimal, so for example 99.5 takes the one-decimal branch.
        if (pr >= 1.0f && pr <= 99.0f) {
            return df0.format(Statistic.round(pr, 0));
        } else if (pr < 0.1f) {
            return mod[0][mode] + " " + "0,1";
        } else if (pr >= 0.1f && pr < 1.0f || pr > 99.0f && pr <= 99.9f) {
            return df1.format(Statistic.round(pr, 1));
        } else if (pr > 99.9f) {
            return mod[1][mode] + " " + "99,9";
        }
        // Together the branches cover every real number, so this line is reached only for NaN,
        // where every comparison is false.
        return "";
    }
}
