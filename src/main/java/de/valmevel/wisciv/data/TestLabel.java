/*
 * Holds the program's fixed German display texts, lookup tables and settings, plus one method that
 * works out the data directory. Several arrays are parallel and must stay aligned by index: the
 * subtest name, short code, explanation and both range tables each have 22 entries, and the scale
 * code, long name and short explanation each have 5. The three interpretation lookups share one
 * set of score bands and differ only in the grammatical ending of the returned word. getUserDir
 * resolves its directory on the first call, may show error dialogs while doing so, and returns the
 * stored result on every later call.
 */
package de.valmevel.wisciv.data;

import de.valmevel.tools.file.FileUtil;
import de.valmevel.tools.misc.OSValidator;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

/**
 * Every member is static, so callers read these values straight from the class without making an
 * instance.
 */
public class TestLabel {
    
    public static final String VENDOR = "Pearson-Datenserver";
    
    public static final int DISCOVERY_PORT = 27667;
    public static final int REGISTRY_PORT = 27666;
    public static final String TEST_NAME = "WISC-IV";
    public static final String USERNAME = "default_user";
    public static final String DB_PASSWORD = "default_password";
    public static final String FILE_PASSWORD = "file_password";
    
    /**
     * Cache for getUserDir: the empty string marks "not resolved yet", and once getUserDir returns
     * it is always non-empty because the fallback always appends "WISC-IV".
     */
    private static String userdir = "";
    /**
     * HELPSET and TITLE are not final, so any class can reassign them at runtime and later readers
     * see the new value.
     */
    public static String HELPSET = "help/helpset.hs";
    public static String TITLE = "WISC-IV: Wechsler Intelligenztest für Kinder und Jugendliche";
    
    /**
     * Index 0 of SEX and SEX_ADJECTIVE is the "---" placeholder for "not chosen"; indexes 1 and 2
     * mean the same choice in both arrays, so one index picks the noun and the adjective together.
     */
    public static final String[] SEX = new String[]{"---", "Junge", "Mädchen"};
    public static final String[] SEX_ADJECTIVE = new String[]{"---", "männlich", "weiblich"};
    
    /**
     * The three interpretation arrays run from highest band at index 0 to lowest at index 4, and
     * the get*Interpretation methods depend on that order when they pick an entry.
     */
    public static final String[] INTERPRETATION = new String[] {"weit überdurchschnittlich", "überdurchschnittlich", "durchschnittlich", "unterdurchschnittlich", "weit unterdurchschnittlich"};
    public static final String[] FLECTED_INTERPRETATION = new String[] {"weit überdurchschnittlichen", "überdurchschnittlichen", "durchschnittlichen", "unterdurchschnittlichen", "weit unterdurchschnittlichen"};
    public static final String[] FLECTED_INTERPRETATION2 = new String[] {"weit überdurchschnittliches", "überdurchschnittliches", "durchschnittliches", "unterdurchschnittliches", "weit unterdurchschnittliches"};
    /**
     * Index 0 is the "---" placeholder, as in SEX and GRADE, so a real school type always has an
     * index of 1 or more.
     */
    public static final String[] SCHOOLFORM = new String[]{"---", "Vorschule", "Grundschule", "Hauptschule", "Realschule", "Gymnasium", "Gesamtschule", "Orientierungsstufe", "Berufsschule", "Andere"};
    
    /**
     * Evaluated once, when the class is loaded, from the platform's default user directory; being
     * public and non-final, it can be overwritten later.
     */
    public static String path = FileSystemView.getFileSystemView().getDefaultDirectory().toString();
    /**
     * Fixed at class load from OSValidator, so it reflects the operating system the program
     * started on.
     */
    public static final boolean MAC = OSValidator.isMac();
    
    public static boolean blockDialog = false;
    
    // Data directory: taken from the first line of path.txt if usable, otherwise a "WISC-IV" folder in the user's home (or APPDATA on Windows)
    public static String getUserDir() {
        // Only the first call does the lookup; later calls skip straight to the return because
        // userdir is no longer empty.
        if (userdir.length() == 0) {
        // A relative File, so path.txt is looked for in the process's current working directory,
        // not in the data directory.
        File uPath = new File("path.txt");
        if (uPath.exists()) {
            // Only the first line of path.txt is used; any further lines are ignored.
            String[] up = FileUtil.readText(uPath).split("\n");
            if (up.length > 0) {
                uPath = new File(up[0]);
                // A path is accepted here only if it both exists and is a directory; either
                // failure lands in the else branch, which shows a dialog and clears userdir.
                if (uPath.exists() && uPath.isDirectory()) {
                    userdir = up[0];
                } else {
                if (!uPath.exists()) {
                    JOptionPane.showMessageDialog(null, "Der in der Datei 'path.txt' festgelegte Pfad existiert nicht.\nDer Standardpfad wird verwendet.", "Fehler", JOptionPane.ERROR_MESSAGE);
                    userdir = "";
                } else if (!uPath.isDirectory()) {
                    JOptionPane.showMessageDialog(null, "Der in der Datei 'path.txt' festgelegte Pfad ist kein Verzeichnis.\nDer Standardpfad wird verwendet.", "Fehler", JOptionPane.ERROR_MESSAGE);
                    userdir = "";
                    }
                }
                // The write test runs only for a path that passed the checks above; if it fails,
                // userdir is cleared again so the default below takes over.
                if (userdir.length() > 0) {
                    // Tries to use a file named "testfile" inside the chosen directory, so a
                    // directory that exists but cannot be written to is rejected as well.
                    boolean readwrite = FileUtil.testRandomAccessFile(up[0] + File.separator + "testfile");
                    if (!readwrite) {
                        JOptionPane.showMessageDialog(null, "Der in der Datei 'path.txt' festgelegte Pfad kann nicht gelesen oder geschrieben werden.\nMöglicherweise ist das Verzeichnis schreibgeschützt, oder der Nutzer verfügt nicht über die notwendigen Rechte.\nDer Standardpfad wird verwendet.", "Fehler", JOptionPane.ERROR_MESSAGE);
                        userdir = "";
                    }
                }
            }
        }
    }
        // Fallback when path.txt is missing or any check failed; because userdir is filled here,
        // the error dialogs above can appear at most once per run.
        if (userdir.length() == 0) {
        userdir = System.getProperty("user.home") + File.separator + "WISC-IV";
        // On Windows (os.name contains "win" in lower case) the APPDATA environment variable
        // replaces the home directory, giving for example APPDATA + "\WISC-IV" instead of
        // user.home + "\WISC-IV".
        if (System.getProperty("os.name").toLowerCase().indexOf("win") > -1) userdir = System.getenv("APPDATA") + File.separator + "WISC-IV";
    }
        return userdir;
    }
	
	/**
	 * Maps a score to one of five bands by checking from lowest to highest: below 70, 70–84,
	 * 85–114, 115–129 and 130 or more. For example, 84 fails "< 70" but passes "< 85" and gets
	 * index 3, while 115 passes only "< 130" and gets index 1.
	 */
	public static String getInterpretation(int index) {
		if (index < 70) return INTERPRETATION[4];
		if (index < 85) return INTERPRETATION[3];
		if (index < 115) return INTERPRETATION[2];
		if (index < 130) return INTERPRETATION[1];
		return INTERPRETATION[0];
	}
	
	/**
	 * Uses the same band limits as getInterpretation and returns the form ending in "-en" from
	 * FLECTED_INTERPRETATION. For example, 100 passes "< 115" and yields index 2,
	 * "durchschnittlichen".
	 */
	public static String getFlectedInterpretation(int index) {
		if (index < 70) return FLECTED_INTERPRETATION[4];
		if (index < 85) return FLECTED_INTERPRETATION[3];
		if (index < 115) return FLECTED_INTERPRETATION[2];
		if (index < 130) return FLECTED_INTERPRETATION[1];
		return FLECTED_INTERPRETATION[0];
	}
	
	/**
	 * Uses the same band limits again and returns the form ending in "-es" from
	 * FLECTED_INTERPRETATION2. Changing a limit here without changing the other two methods would
	 * give the same score different bands in different phrases.
	 */
	public static String getFlectedInterpretation2(int index) {
		if (index < 70) return FLECTED_INTERPRETATION2[4];
		if (index < 85) return FLECTED_INTERPRETATION2[3];
		if (index < 115) return FLECTED_INTERPRETATION2[2];
		if (index < 130) return FLECTED_INTERPRETATION2[1];
		return FLECTED_INTERPRETATION2[0];
	}
	
	/**
	 * Prompt headings for free-text notes on the child's behaviour; the final "Andere Bemerkungen"
	 * entry serves as the catch-all.
	 */
	public static final String[] BEHAVIORAL_COMMENTS = new String[] {
		"Ausgangspunkt der Überweisung/Gründe für die Überweisung/Bestehende Beschwerde(n)",
		"Sprache (z.B. erste/Mutter-/andere Sprache, Flüssigkeit, Artikulation)",
		"Körperliche Erscheinung",
		"Visuelle/auditive/motorische Probleme (Wurden die Probleme korrigiert, z.B. mit einer Brille oder Hörhilfen?)",
		"Aufmerksamkeit und Konzentration (z.B. normal, hyperaktiv, bleibt auf dem Stuhl sitzen)",
		"Einstellung zur Testung (z.B. zugewandt, bereitwillig zu sprechen, Arbeitsgewohnheiten, Interesse,Motivation, Reaktionen auf Erfolg/Misserfolg)",
		"Affekt/Stimmungslage",
		"Ungewöhnliche Verhaltensweisen/Formulierungen (z.B. Perseverationen, stereotype Bewegungen, bizarre und untypische Formulierungen)",
		"Andere Bemerkungen",
		};
	/**
	 * Entries 0–14 name the subtests; 15–19 are derived process values (without time bonus,
	 * forward/backward, unstructured/structured); 20–21 are the longest forward and backward digit
	 * spans. The same index must mean the same item in SUBTEST_SHORT, SUBTEST_EXPLANATION and both
	 * SUBTEST_RANGE arrays.
	 */
	public static final String[] SUBTEST = new String[] {
	    "Mosaik-Test",
	    "Gemeinsamkeiten finden",
	    "Zahlen nachsprechen",
	    "Bildkonzepte",
	    "Zahlen-Symbol-Test",
	    "Wortschatz-Test",
	    "Buchstaben-Zahlen-Folgen",
	    "Matrizen-Test",
	    "Allgemeines Verständnis",
	    "Symbol-Suche",
	    "Bilder ergänzen",
	    "Durchstreich-Test",
	    "Allgemeines Wissen",
	    "Rechnerisches Denken",
	    "Begriffe erkennen",
	    "Mosaik-Test ohne Zeitbonus",
	    "Zahlen nachsprechen vorwärts",
	    "Zahlen nachsprechen rückwärts",
	    "Durchstreich-Test unstrukturiert",
	    "Durchstreich-Test strukturiert",
	    "Längste Zahlenspanne vorwärts",
	    "Längste Zahlenspanne rückwärts"
	};

	/**
	 * Short codes at the same index as SUBTEST. Most use underscores, but the last two use hyphens
	 * ("LZ-V", "LZ-R"), so code that builds or splits these strings has to allow for both.
	 */
	public static final String[] SUBTEST_SHORT = new String[] {"MT", "GF", "ZN", "BK", "ZST", "WT", "BZF", "MZ", "AV", "SYS", "BE", "DT", "AW", "RD", "BEN", "MT_OZ", "ZN_V", "ZN_R", "DT_U", "DT_S", "LZ-V", "LZ-R"};
	/**
	 * One text per SUBTEST index. Entries 16 and 17 are identical, and so are 18 and 19, because
	 * each pair of process values shares one description; both copies are needed so that every
	 * index still lines up with SUBTEST.
	 */
	public static final String[] SUBTEST_EXPLANATION = new String[] {
        "Der Mosaik-Test bildet einen Kerntest des Index Wahrnehmungsgebundenes Logisches Denken. Der Untertest erfasst die Fähigkeit zur Analyse und Synthetisierung abstrakter visueller Stimuli. Er setzt zudem nonverbale Konzeptbildung, visuelle Wahrnehmung und Organisation, gleichzeitige Verarbeitung, visuomotorische Koordination, Lernen und die Fähigkeit zur Figur-Grund-Unterscheidung bei visuellen Stimuli voraus. Cooper (1995) weist darauf hin, dass dieser Untertest bei jüngeren Kindern ebenso die Fähigkeiten zur visuellen Beobachtung und Anpassung beinhaltet wie die Fähigkeit, visuelle und motorische Prozesse zu integrieren.",
        "Der Untertest Gemeinsamkeiten finden repräsentiert einen Kerntest des Index Sprachverständnis. Der Untertest wurde entwickelt, um verbales Schlussfolgern und Konzeptbildung zu messen. Er bezieht außerdem auditives Verständnis, Gedächtnis, Unterscheidung zwischen unwichtigen und wichtigen Anteilen und verbalen Ausdruck ein.", 
        "Der Untertest Zahlen nachsprechen bildet einen Kerntest des Index Arbeitsgedächtnis, der aus zwei Teilen besteht: Zahlen nachsprechen vorwärts (ZN-V) und Zahlen nachsprechen rückwärts (ZN-R). Dieser Untertest wurde als ein Maß für das auditive Kurzzeitgedächtnis, die Fertigkeit zur Reihenbildung, Aufmerksamkeit und Konzentration entwickelt. ",
        "Der Untertest Bildkonzepte ist ein Kerntest des Index Wahrnehmungsgebundenes Logisches Denken. Dieser neue Untertest wurde entwickelt, um die Fähigkeit zum abstrakten kategorialen Denken zu messen. Die Aufgaben sind so angeordnet, dass sie steigende Anforderungen an die abstrakte Denkfähigkeit stellen. Der Untertest Bildkonzepte besteht aus 28 Aufgaben.",
        "Der Zahlen-Symbol-Test gehört als Kerntest zum Index Verarbeitungsgeschwindigkeit. Zusätzlich zur kognitiven Verarbeitungsgeschwindigkeit misst der Untertest Kurzzeitgedächtnis, Lernfähigkeit, visuelle Wahrnehmung, visuomotorische Koordination, Fähigkeit zum visuellen Scanning, kognitive Flexibilität, Aufmerksamkeit und Motivation. Er erfasst zudem vermutlich weitere visuelle und sequenzielle Prozesse.",
        "Der Wortschatz-Test ist ein Kerntest des Index Sprachverständnis. Der Wortschatz-Test wurde entwickelt, um das Wortwissen eines Kindes und seine Begriffsbildung zu erfassen. Er misst zudem den kindlichen Wissensschatz, die Lernfähigkeit, das Langzeitgedächtnis und den Stand der Sprachentwicklung. Eine Lösung dieser Aufgaben setzt zudem Fähigkeiten in der auditiven Wahrnehmung, dem auditiven Verständnis, der sprachlichen Konzeptualisierung, dem abstrakten Denken und dem verbalen Ausdruck voraus.",
        "Der Untertest Buchstaben-Zahlen-Folgen repräsentiert einen Kerntest des Index Arbeitsgedächtnis. Der Untertest wurde aus der WAIS-III adaptiert und basiert in Teilen auf der Arbeit von Gold, Carpenter, Randolph, Goldberg und Weinberger (1997), die eine ähnliche Aufgabe für Personen mit Schizophrenie entwickelt haben. Die Aufgabe erfasst Reihenfolgenbildung, mentale Rotation, Aufmerksamkeit, auditives Kurzzeitgedächtnis, visuell-räumliches Vorstellungsvermögen und Verarbeitungsgeschwindigkeit. Der Untertest Buchstaben-Zahlen-Folgen besteht aus zehn Aufgaben mit jeweils drei Versuchen.",
        "Der Matrizen-Test bildet einen Kerntest des Index Wahrnehmungsgebundenes Logisches Denken. Matrizenanalogieaufgaben gelten schon lange als gute Messinstrumente für fluide Intelligenz und zugleich reliable Schätzungen für die allgemeine intellektuelle Fähigkeit (Raven, Raven & Court, 1998). In Studien wurden hohe Korrelationen zwischen Matrizentests und den Handlungs- sowie Gesamt-IQ-Werten der Wechsler-Skalen nachgewiesen (Desai, 1955; Hall, 1957; Levine & Iscoe, 1954; Watson & Klett, 1974; Wechsler, 1997, 2002). Matrizenanalogieaufgaben gelten zudem als kulturunabhängig und sprachfrei und erfordern keine manuellen Tätigkeiten.",
        "Der Untertest Allgemeines Verständnis ist ein Kerntest des Index Sprachverständnis. Der Untertest wurde entwickelt, um verbales Schlussfolgern und verbale Konzeptualisierung zu messen. Außerdem erfasst er sprachliches Verständnis, sprachlichen Ausdruck sowie die Fähigkeit, vergangene Erfahrungen zu beurteilen und zu gebrauchen. Er bezieht sich darüber hinaus auf das Wissen um konventionelle Verhaltensstandards, soziales Urteil und soziale Reife sowie den gesunden Menschenverstand.",
        "Der Untertest Symbol-Suche bildet einen Kerntest des Index Verarbeitungsgeschwindigkeit. Zusätzlich zur kognitiven Verarbeitungsgeschwindigkeit erfasst der Untertest auch visuelles Kurzzeitgedächtnis, visuomotorische Koordination, kognitive Flexibilität, visuelle Diskrimination und Konzentration. Er erhebt vermutlich zudem das auditive Verständnis, Wahrnehmungsorganisation sowie Planungs- und Lernfähigkeit.",
        "Der Untertest Bilder ergänzen ist ein optionaler Untertest des Index Wahrnehmungsgebundenes Logisches Denken. Er wurde entwickelt, um visuelle Wahrnehmung und visuelle Organisation sowie die Konzentration zu messen, und er setzt das visuelle Wiedererkennen wesentlicher Objektdetails voraus.",
        "Der Durchstreich-Test ist ein optionaler Untertest des Index Verarbeitungsgeschwindigkeit. Er ähnelt früher entwickelten Durchstreichaufgaben, die angefertigt wurden, um Verarbeitungsgeschwindigkeit, visuelle selektive Aufmerksamkeit, Wachsamkeit und visuellen Neglect zu untersuchen.",
        "Der Untertest Allgemeines Wissen ist ein optionaler Untertest des Index Sprachverständnis. Er erfasst die Fähigkeit des Kindes, allgemeines Faktenwissen zu erwerben, zu behalten und abzurufen. Er basiert auf kristalliner Intelligenz, dem Langzeitgedächtnis und der Fähigkeit, Informationen aus der Schule und der Umgebung zu behalten und abzurufen. Andere Fertigkeiten, die bei der Bearbeitung dieses Untertests notwendig sind, sind auditive Wahrnehmung und auditives Verständnis sowie verbale Ausdrucksfähigkeit.",
        "Der Untertest Rechnerisches Denken ist ein optionaler Untertest des Index Arbeitsgedächtnis. Er erfordert mentale Rotation, Konzentration, Aufmerksamkeit, Kurz- und Langzeitgedächtnis, Rechenfähigkeit und geistige Wachheit. Er erfasst zudem vermutlich Reihenfolgenbildung und logisches Schlussfolgern. Der Untertest Rechnerisches Denken besteht aus 34 Aufgaben.",
        "Der Untertest Begriffe erkennen repräsentiert einen optionalen Untertest des Index Sprachverständnis. Dieser neue Untertest des HAWIK-IV ist verwandt mit Aufgaben, die das verbale Schlussfolgern messen, wie beispielsweise der Untertest Rätsel der K-ABC und Lückenaufgaben (z. B. Aufgaben, bei denen das Kind fehlende Teile eines Satzes vervollständigen muss). Diese Aufgaben messen sprachliches Verständnis, analoges und allgemeines Schlussfolgern, verbale Abstraktion, Bereichswissen, die Fähigkeit zur Integration und Synthetisierung verschiedener Informationsarten und die Fähigkeit zur Generierung alternativer Konzepte.",
        "Der Prozesswert Mosaik-Test ohne Zeitbonus (MT-OZ) basiert auf der Leistung des Kindes beim Untertest Mosaik-Test ohne zusätzliche Zeitbonuspunkte, die für das schnelle Zusammensetzen der Muster vergeben werden. Die in diesem Wert reduzierte Betonung der Verarbeitungsgeschwindigkeit kann besonders dann sinnvoll sein, wenn man vermutet, dass körperliche Einschränkungen eines Kindes, seine Problemlösestrategien oder Persönlichkeitscharakteristika die Leistung bei Aufgaben mit Zeitgrenze beinträchtigen (Elliott, 1990).",
        "Die Prozesswerte Zahlen nachsprechen vorwärts (ZN-V) und Zahlen nachsprechen rückwärts (ZN-R) sind Skalenwerte, die von der Rohwertsumme des Untertests Zahlen nachsprechen abgeleitet werden. Obwohl beide Aufgaben das Speichern und Wiederabrufen von Informationen durch unmittelbaren auditiven Abruf erfordern, stellt das Zahlen nachsprechen rückwärts zusätzliche Anforderungen an die Aufmerksamkeit und die Leistung des Arbeitsgedächtnisses. Die Diskrepanz zwischen den Prozesswerten des ZN-V und des ZN-R spiegelt die differenzierte Leistung des Kindes bei einer relativ einfachen und einer komplexeren Merkaufgabe wider.",
        "Die Prozesswerte Zahlen nachsprechen vorwärts (ZN-V) und Zahlen nachsprechen rückwärts (ZN-R) sind Skalenwerte, die von der Rohwertsumme des Untertests Zahlen nachsprechen abgeleitet werden. Obwohl beide Aufgaben das Speichern und Wiederabrufen von Informationen durch unmittelbaren auditiven Abruf erfordern, stellt das Zahlen nachsprechen rückwärts zusätzliche Anforderungen an die Aufmerksamkeit und die Leistung des Arbeitsgedächtnisses. Die Diskrepanz zwischen den Prozesswerten des ZN-V und des ZN-R spiegelt die differenzierte Leistung des Kindes bei einer relativ einfachen und einer komplexeren Merkaufgabe wider.",
        "Die Prozesswerte Durchstreich-Test unstrukturiert (DT-U) und strukturiert (DT-S) bieten Zusatzinformationen zur selektiven visuellen Aufmerksamkeit und zur Verarbeitungsgeschwindigkeit durch den Vergleich von zwei unterschiedlichen Arten der visuellen Präsentation: unstrukturiert und strukturiert. Durchstreich-Aufgaben werden häufig in neuropsychologischen Untersuchungssituationen benutzt, um einen visuellen Neglect, Antworthemmung und motorische Perseveration zu messen. Die Prozesswerte DT-U und DT-S sind Skalenwerte, die von den Rohwertsummen der Aufgaben 1 und 2 des Durchstreich-Tests abgeleitet werden.",
        "Die Prozesswerte Durchstreich-Test unstrukturiert (DT-U) und strukturiert (DT-S) bieten Zusatzinformationen zur selektiven visuellen Aufmerksamkeit und zur Verarbeitungsgeschwindigkeit durch den Vergleich von zwei unterschiedlichen Arten der visuellen Präsentation: unstrukturiert und strukturiert. Durchstreich-Aufgaben werden häufig in neuropsychologischen Untersuchungssituationen benutzt, um einen visuellen Neglect, Antworthemmung und motorische Perseveration zu messen. Die Prozesswerte DT-U und DT-S sind Skalenwerte, die von den Rohwertsummen der Aufgaben 1 und 2 des Durchstreich-Tests abgeleitet werden.",
        "Bitte notieren Sie hier die längste Zahlenfolge, die eine Testperson vorwärts nachsprechen konnte.",
        "Bitte notieren Sie hier die längste Zahlenfolge, die eine Testperson rückwärts nachsprechen konnte."
        
	};
	/**
	 * Same order as SCALE and SCALE_LONG: four indexes followed by the overall score at index 4.
	 */
	public static final String[] SHORT_SCALE_EXPLANATION = new String[] {
	    "Der Index Sprachverständnis erfasst die sprachliche Begriffsbildung, das sprachliche Schlussfolgern und das erworbene Wissen.",
	    "Der Index Wahrnehmungsgebundenes Logisches Denken besteht aus Untertests, die Wahrnehmungsorganisation und logisches Denken messen.",
	    "Der Index Arbeitsgedächtnis erfasst Aufmerksamkeit, Konzentration und Arbeitsgedächtnis.",
	    "Im Index Verarbeitungsgeschwindigkeit wird die Geschwindigkeit der mentalen und grafomotorischen Verarbeitung gemessen.",
	    "Der Gesamt-IQ ist die umfassende Bewertung der intellektuellen Leistungsfähigkeit."
	};
	/**
	 * The short codes in SCALE are matched by position with SCALE_LONG and
	 * SHORT_SCALE_EXPLANATION, so reordering one array means reordering all three.
	 */
	public static final String[] SCALE = {"SV", "WLD", "AGD", "VG", "G"};
	public static final String[] SCALE_LONG = {"Sprachverständnis", "Wahrnehmungsgebundenes Logisches Denken", "Arbeitsgedächtnis", "Verarbeitungsgeschwindigkeit", "Gesamt"};
	/**
	 * Only two levels are offered, so a stored index here can only be 0 or 1.
	 */
	public static final String[] CONFIDENCE = new String[] {"90%", "95%"};
	
	/**
	 * One value per SUBTEST index. This table differs from SUBTEST_RANGE8_16 only at index 4
	 * (Zahlen-Symbol-Test, 65 vs 119) and index 9 (Symbol-Suche, 45 vs 60); the other 20 entries
	 * are equal.
	 */
	public static final int[] SUBTEST_RANGE6_7 = new int[] {68, 44, 32, 28, 65, 68, 30, 35, 42, 45, 38, 136, 33, 34, 24, 50, 16, 16, 68, 68, 9, 9};
	/**
	 * Must stay the same length as SUBTEST; code that picks between the two range tables can then
	 * reuse the same subtest index in either one.
	 */
	public static final int[] SUBTEST_RANGE8_16 = new int[] {68, 44, 32, 28, 119, 68, 30, 35, 42, 60, 38, 136, 33, 34, 24, 50, 16, 16, 68, 68, 9, 9};
	/**
	 * Index 0 is the "---" placeholder, so index n stands for grade n from 1 through 13.
	 */
	public static final String[] GRADE = new String[] {"---", "1. Klasse", "2. Klasse", "3. Klasse", "4. Klasse", "5. Klasse", "6. Klasse", "7. Klasse", "8. Klasse", "9. Klasse", "10. Klasse", "11. Klasse", "12. Klasse", "13. Klasse"};
	
}
