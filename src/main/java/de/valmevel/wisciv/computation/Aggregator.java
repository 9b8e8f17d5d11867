/*
 * Builds one tab-separated text table with a header row followed by one row per stored test
 * session of each given person. For each id it fetches the person and the sessions from the store
 * returned by DatabaseConnector.getInstance(). It runs NormCalculator.normalize on each non-null
 * session before reading its values. It then writes the person's name, birth date, test date, age,
 * raw scores, index scores and scale IQ values. The column counts come from the TestLabel arrays,
 * so the header and the row loops stay aligned only while they share the same bounds.
 */
package de.valmevel.wisciv.computation;

import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.data.TestLabel;
import de.valmevel.wisciv.data.TestSession;

public class Aggregator {

    /**
     * Aggregates the TestSession data of the given persons into a tabulated string.
     * @param index An array of person ids.
     */
    public static String aggregate(long[] index) {
        StringBuilder sb = new StringBuilder();

        // The six fixed columns match the six values written at the start of each row: name, birth
        // date, test date, and the three age parts in years, months and days.
        sb.append("Name\tGeburtsdatum\tTestdatum\tJahre\tMonate\tTage\t");
        for(int i=0; i<TestLabel.SUBTEST_SHORT.length; i++) {
            sb.append("Rohwert_" + TestLabel.SUBTEST_SHORT[i] + "\t");
        }
        // Index columns cover only the first SUBTEST_SHORT.length-2 subtests; the index loop of
        // each row below must use the same bound.
        for (int i=0; i<TestLabel.SUBTEST_SHORT.length-2; i++) {
            sb.append("Indexwert_" + TestLabel.SUBTEST_SHORT[i] + "\t");
        }
        for (int i=0; i<TestLabel.SCALE.length; i++) {
            sb.append("" + TestLabel.SCALE[i] + "-IQ\t");
        }

        sb.append("\n");

        for (int i=0; i<index.length; i++) {
            // Both lookups go through getInstance(), so the rows come from whichever store, local
            // or server, is selected at the time of the call.
            Person p = DatabaseConnector.getInstance().getPerson(index[i]);
            TestSession[] ts = DatabaseConnector.getInstance().getTestSessions(index[i]);
            // Null session slots are skipped, and a person with no sessions adds no row at all.
            for (int j = 0; j < ts.length; j++) {
                if (ts[j] != null) {
                    NormCalculator.normalize(ts[j]);
                    sb.append(p.getName() + "\t" + p.getBirthDayString() + "\t" + ts[j].getTestDayLabel() + "\t" + ts[j].getAge(0) + "\t" +
                                    ts[j].getAge(1) + "\t" + ts[j].getAge(2) + "\t");
                    int[] rsi = ts[j].getRawData();
                    int[] isi = ts[j].getIndexData();
                    // The seven slots start at -1, so any scale the session lacks prints as an
                    // empty cell. getIndexScale() must hold at most seven entries, and the output
                    // loop below reads SCALE.length of these slots.
                    int[] pri = {-1, -1, -1, -1, -1, -1, -1};
                    for (int k = 0; k < ts[j].getIndexScale().length; k++) {
                        pri[k] = ts[j].getIndexScale(k).getIndex();
                    }
                    for (int k = 0; k < TestLabel.SUBTEST_SHORT.length; k++) {
                        // A value of -1 marks a missing score and leaves the cell empty, while the
                        // tab still keeps the column aligned. For example, raw scores {12, -1, 9}
                        // produce "12\t\t9\t".
                        if (rsi[k] > -1) {
                            sb.append(rsi[k]);
                        }
                        sb.append("\t");
                    }
                    for (int k = 0; k < TestLabel.SUBTEST_SHORT.length - 2; k++) {
                        if (isi[k] > -1) {
                            sb.append(isi[k]);
                        }
                        sb.append("\t");
                    }
                    for (int k = 0; k < TestLabel.SCALE.length; k++) {
                        if (pri[k] > -1) {
                            sb.append(pri[k]);
                        }
                        sb.append("\t");
                    }
                    sb.append("\n");
                }
            }
        }

        // Every row, including the header, ends with a tab followed by a newline.
        return sb.toString();
    }
}
