package de.valmevel.wisciv.computation;

import de.valmevel.tools.math.DateException;

public class AgeCalculator {
    
    /**
     * Computes the age of the person to test.
     * @param birthday The birthday as int[]. Index 0=year, 1=month, 2=day
     * @param testday The day of the test as int[]. Index 0=year, 1=month, 2=day.
     * @return The age as [year][month][day]. Months are between 0 and 11, days between 0 and 30.
     * @throws DateException if the dates are not in the valid range (dob > testday, test is too early (< 6 years)
     * or too late (17 years or older)
     */
    public static int[] computeAge(int[] birthday, int[] testday) throws DateException {
        int[] age = new int[3];
        for (int i=0; i<3; i++) {
            age[i] = 0;
        }
        // Day 31 is clamped to 30 so every month counts as 30 days. This writes back into the
        // caller's arrays, and both arrays need at least three entries.
        if (birthday[2] == 31) {
            birthday[2] = 30;
        }
        if (testday[2] == 31) {
            testday[2] = 30;
        }
        age[0] = testday[0]-birthday[0];
        if (birthday[1] > testday[1]) {
            age[1] = testday[1]+12-birthday[1];
            age[0]--;
        } else {
            age[1] = testday[1] - birthday[1];
        }
        // Borrows a 30-day month. For example, birth 2005-03-20 and test 2015-02-10 give 10 years;
        // months 2+12-3=11 with years 9; days 10+30-20=20 with months 10. Result: 9y 10m 20d.
        if (birthday[2] > testday[2]) {
            age[2] = testday[2]+30-birthday[2];
            age[1]--;
            if (age[1] < 0) {
                age[1] += 12;
                age[0]--;
            }
        } else {
            age[2] = testday[2] - birthday[2];
        }

        // Only whole years 6 to 16 inclusive pass; the message still reports the full computed
        // age.
        if (age[0] < 6) {
            throw new DateException("Das Alter der getesten Person liegt unter 6 Jahren. Für diesen Bereich ist der WISC-IV nicht normiert.\n"
                    + "Das berechnete Alter zum Testzeitpunkt beträgt " + age[0] + " Jahre, " + age[1] + " Monate und " + age[2] + " Tage. Bitte überprüfen Sie die Datumsangaben.");
        } else if (age[0] > 16 ) {
            throw new DateException("Das Alter der getesteten Person liegt im Bereich 17 Jahre oder höher. Für diesen Altersbereich ist der WISC-IV nicht normiert.\n"
                    + "Das berechnete Alter zum Testzeitpunkt beträgt " + age[0] + " Jahre, " + age[1] + " Monate und " + age[2] + " Tage. Bitte überprüfen Sie die Datumsangaben.");
        }
        return age;
    }

}
