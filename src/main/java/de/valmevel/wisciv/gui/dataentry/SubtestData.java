/*
 * Builds a Swing form for entering one test session of a person: test date, tester, school,
 * location, grade, school form and 22 raw subtest scores, plus six evaluation settings edited in a
 * modal dialog. The constructors lay out the panel, and the two-argument constructor then loads an
 * existing session through the database connector and fills the fields. Whenever the date changes,
 * the person's birthday is fetched and the age is recomputed; the last successful date and age are
 * cached in fields. getData reads everything back into a new TestSession and returns null when no
 * valid age can be computed. reset clears the form for the next entry.
 */
package de.valmevel.wisciv.gui.dataentry;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.toedter.calendar.JDateChooser;

import de.valmevel.test.data.MyFocusTraversalPolicy;
import de.valmevel.tools.gui.documents.IntegerDocument;
import de.valmevel.tools.math.DateException;
import de.valmevel.wisciv.computation.AgeCalculator;
import de.valmevel.wisciv.computation.DataStore;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.data.TestLabel;
import de.valmevel.wisciv.data.TestSession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Holds the form state for one person. Callers show the panel from getPanel and read results with
 * getData.
 */
public class SubtestData {

    /*
     * Frame zum Editieren der Daten
     */
    private final JPanel editor = new JPanel();

    /*
     * Überschrift
     */
    private final JLabel title = new JLabel("Testrohwerte");

    /*
     * Eingabefelder
     */
    private final JDateChooser testDate = new JDateChooser(); //Datesting TT.MM.JJJJ
    /**
     * Free-text fields whose contents getData copies verbatim into the session.
     */
    private JTextField testerField; //Alphanum
    private JTextField locationField; //Alphanum
    private JTextField schoolField; //Alphanum
    /**
     * Grade and school form are stored as the selected list index, not the shown text. The order
     * of TestLabel.GRADE and TestLabel.SCHOOLFORM must stay the same for saved sessions to reload
     * as they were entered.
     */
    private JComboBox gradeBox; //Num
    private JComboBox degreeBox; //Num

    /*
     * Testdatum
     */
    private int[] testday;

    /**
     * Alter
     */
    private int[] age;

    /**
     * Rohwertefelder
     */
    private final JTextField[] dataField = new JTextField[22];
    /**
     * Index i of dataLabel and dataField belongs to the same subtest. The layout groups indices 0
     * to 9 as core subtests, 10 to 14 as optional ones, 15 to 19 as process scores, and 20 and 21
     * as longest digit span.
     */
    private final JLabel[] dataLabel = new JLabel[22];

    /**
     * ID der betroffenen Person
     */
    private long personid = -1;

    /**
     * ID der ausgewählten Testsession
     */
    private long sessionid = -1;

    /**
     * Hilfetext
     */
    private final JTextPane helpArea = new JTextPane();

    /**
     * Parameter für Auswertungseinstellungen: Signifikanzen 1 bis 3, Vergleichswerte 1 und 2, Konfidenzintervall
     */
    private final int[] signValues = new int[6];

    /**
     * CONSTRUCTOR
     *
     * @param personid long ID der betroffenen Person
     */
    public SubtestData(long personid) {
        this.personid = personid;
        this.initComponents();
    }

    /**
     * CONSTRUCTOR FOR EDITING DATA
     *
     * @param personid long ID der betroffenen Person
     * @param sessionid long ID der bestehenden Sitzung, die editiert werden soll
     */
    public SubtestData(long personid, long sessionid) {
        this.personid = personid;
        // Both IDs are set before initComponents because the deferred focus request created there
        // reads sessionid.
        this.sessionid = sessionid;
        this.initComponents();
        // Must run after initComponents, since it fills components created there.
        this.setValues();
    }

    /**
     * Schickt eine Referenz auf dieses Objekt zurück
     * @return Diese Instanz
     */
    private SubtestData getMe() {
        // Lets the anonymous listener in initComponents pass this outer instance to
        // ConfidencePanel; inside the listener a bare this would be the listener itself.
        return this;
    }

    /**
     * Initialisiert UI-Komponenten
     */
    private void initComponents() {
        // Default-Datum: Heute
        this.testDate.setDate(new Date(System.currentTimeMillis()));

        // Bei Bedarf Default-Werte
        this.testerField = new JTextField(16);
        this.locationField = new JTextField(16);
        this.schoolField = new JTextField(16);
        this.gradeBox = new JComboBox(TestLabel.GRADE);
        this.degreeBox = new JComboBox(TestLabel.SCHOOLFORM);

        // Haltedebereich für kontextsensitive Hilfe initialisieren
        this.helpArea.setEditable(false);
        // Matching the editor background and dropping the border makes the read-only help pane
        // blend into the form.
        this.helpArea.setBackground(this.editor.getBackground());
        this.helpArea.setBorder(null);

        // Überschrift
        this.title.setFont(new Font("Dialog", Font.BOLD, 28));

        // Tooltip für Datum setzen
        this.testDate.setToolTipText("Bitte geben Sie den Testdatum im Format TT.MM.JJJJ ein.");

        // Property-Change-Listener für automatisches Updaten des Alters bei Änderung des Testdatum
        this.testDate.addPropertyChangeListener("date", new PropertyChangeListener(){
            // Fires on every change of the chooser's date property, including programmatic setDate
            // calls such as the one in setValues. This keeps the cached age and test day in step
            // with the date.
            public void propertyChange(PropertyChangeEvent evt) {
                checkAge();
            }
        });

        // Option zum Setzen der Konfidenzintervalle, Vergleichswerte
        final JButton signButton = new JButton(new ImageIcon("icons" + File.separator + "settings_big.png"));
        signButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                // The root is cast to JFrame, so the panel must sit inside a JFrame when the
                // button is pressed.
                JFrame f = (JFrame)SwingUtilities.getRoot(signButton);
                JDialog dialog = new JDialog(f, "Auswertungseinstellungen", true);
                // The dialog gets this instance and the live signValues array. Because it is
                // modal, setVisible below blocks until the dialog closes.
                dialog.setContentPane(new ConfidencePanel(dialog, getMe(), signValues));
                dialog.setIconImage(Toolkit.getDefaultToolkit().createImage("icons" + File.separator + "settings_small.png"));
                dialog.pack();
                // Centres the dialog on the frame. For a 1000 by 800 frame at (100, 50) and a 400
                // by 300 dialog, posY is 50 + 400 - 150 = 300 and posX is 100 + 500 - 200 = 400.
                int posY = f.getY() + (f.getHeight() / 2) - (dialog.getHeight() / 2);
                int posX = f.getX() + (f.getWidth() / 2) - (dialog.getWidth() / 2);
                dialog.setLocation(posX,posY);
                dialog.setVisible(true);
            }

        });
        signButton.setText("Auswertungseinstellungen");

        // Setzen des Fokus auf den Testungs-Datum
        SwingUtilities.invokeLater(new Runnable(){

            // Deferred to the event thread so the request runs after the panel is built. Only a
            // new session, marked by sessionid -1, gets initial focus on the date.
            public void run() {
                try {
                    if (sessionid == -1) {
                        testDate.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Panel für Eingabe der Rohwerte mit direkter Validierung (Zahlenfelder)
        this.initDataFields();

        // Focus Traversal Policy
        ArrayList<Component> cList = new ArrayList<Component>();
        // The focus order is date, tester, school, location, grade, school form, then every
        // raw-score field by index. The date chooser is listed again after the last field.
        cList.add(this.testDate);
        cList.add(this.testerField);
        cList.add(this.schoolField);
        cList.add(this.locationField);
        cList.add(this.gradeBox);
        cList.add(this.degreeBox);
        for (int i=0; i < this.dataField.length; i++) {
            cList.add(this.dataField[i]);
        }
        cList.add(this.testDate);
        // Making the editor a focus cycle root keeps Tab traversal inside the panel, under the
        // custom policy.
        this.editor.setFocusCycleRoot(true);
        Component[] myFocusOrderList = new Component[cList.size()];
        for(int i=0; i < cList.size(); i++) {
            myFocusOrderList[i] = cList.get(i);
        }
        this.editor.setFocusTraversalPolicy(new MyFocusTraversalPolicy(myFocusOrderList));

        // Anordnung der Panelelemente mit JGoogies FormLayout
        FormLayout layout = new FormLayout(
                "3dlu:grow, 140px:grow, 2dlu, 80px:grow, 10dlu, 140px:grow, 2dlu, 80px:grow, 10dlu, 140px:grow, 2dlu, 80px:grow, 3dlu:grow", //columns - 13
                "3dlu, p, 10dlu, pref, 3dlu, pref, 3dlu, pref, 0px, 0px, 0px, 0px, 0px, 0px, 10dlu:grow, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref,10dlu:grow, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 10dlu, 90px, 3dlu"); //rows - 39
        // Cell coordinates below are 1-based column and row indices into these specs. Columns 2, 6
        // and 10 hold labels, columns 4, 8 and 12 hold inputs, and rows 9 to 14 have zero height.
        CellConstraints cc = new CellConstraints();
        PanelBuilder pb = new PanelBuilder(layout, this.editor);

        //Überschrift + Optionsbutton
        pb.add(this.title, cc.xyw(2,2,11, "center, top"));
        // The button shares the title's eleven-column cell; right versus centre alignment lets
        // both sit on the same row.
        pb.add(signButton, cc.xyw(2,2,11, "right, top"));

        //Testdatum, Tester
        pb.addSeparator("Angaben zur Testung", cc.xyw(2,4,11));
        pb.addLabel("Testdatum", cc.xy(2,6,"right, top"));
        pb.addLabel("Testleiter", cc.xy(2,8,"right, top"));
        pb.add(this.testDate, cc.xy(4,6,"left, top"));
        pb.add(this.testerField, cc.xy(4,8,"left, top"));

        //Ort, Schule, Schulform, Klasse
        pb.addLabel("Ort", cc.xy(6,8,"right, top"));
        pb.addLabel("Schule",cc.xy(6,6,"right, top"));
        pb.add(this.schoolField, cc.xy(8,6,"left, top"));
        pb.add(this.locationField, cc.xy(8,8,"left, top"));

        pb.addLabel("Klassenstufe", cc.xy(10,6,"right, top"));
        pb.addLabel("Schulform", cc.xy(10,8,"right, top"));
        pb.add(this.gradeBox, cc.xy(12,6,"left, top"));
        pb.add(this.degreeBox, cc.xy(12,8,"left, top"));

        //Testergebnisse
        pb.addSeparator("Testergebnisse der Untertests", cc.xyw(2,16,7));
        // The row for entry i is 18 + 2i, so the five pairs land on rows 18, 20, 22, 24 and 26,
        // skipping the 3dlu gap rows. Columns 2 and 4 take indices 0 to 4; columns 6 and 8 take
        // indices 5 to 9.
        for(int i=0; i < 5; i++ ) {
            try {
                pb.add(this.dataLabel[i], cc.xy(2,18+i*2,"right, center") );
                pb.add(this.dataField[i], cc.xy(4,18+i*2,"left, center") );

                pb.add(this.dataLabel[i+5], cc.xy(6,18+i*2,"right, center") );
                pb.add(this.dataField[i+5], cc.xy(8,18+i*2,"left, center") );
            } catch (Exception e) {/* Out of bounds, do nothing...*/}
        }

        //Optionale Untertests
        pb.addSeparator("Optionale Untertests", cc.xyw(10,16,3));
        // Optional subtests 10 to 14 use the same rows in the right-hand column pair, 10 and 12.
        for(int i=0; i < 5 ; i++ ) {
            try {
                pb.add(this.dataLabel[i+10], cc.xy(10,18+i*2,"right, center") );
                pb.add(this.dataField[i+10], cc.xy(12,18+i*2,"left, center") );
            } catch (Exception e) {/* Out of bounds, do nothing...*/}
        }

        //Process scores
        pb.addSeparator("Prozesswerte", cc.xyw(2,30,7));
        // Process scores 15 to 17 fill rows 32, 34 and 36 on the left, and scores 18 and 19 fill
        // rows 32 and 34 in the middle.
        pb.add(this.dataLabel[15], cc.xy(2,32,"right, center") );
        pb.add(this.dataField[15], cc.xy(4,32,"left, center") );

        pb.add(this.dataLabel[16], cc.xy(2,34,"right, center") );
        pb.add(this.dataField[16], cc.xy(4,34,"left, center") );

        pb.add(this.dataLabel[17], cc.xy(2,36,"right, center") );
        pb.add(this.dataField[17], cc.xy(4,36,"left, center") );

        pb.add(this.dataLabel[18], cc.xy(6,32,"right, center") );
        pb.add(this.dataField[18], cc.xy(8,32,"left, center") );

        pb.add(this.dataLabel[19], cc.xy(6,34,"right, center") );
        pb.add(this.dataField[19], cc.xy(8,34,"left, center") );

        //Maximum Digit Span
        pb.addSeparator("Längste Zahlenspanne", cc.xyw(10,30,3));
        pb.add(this.dataLabel[20], cc.xy(10,32,"right, center") );
        pb.add(this.dataField[20], cc.xy(12,32,"left, center") );
        pb.add(this.dataLabel[21], cc.xy(10,34,"right, center") );
        pb.add(this.dataField[21], cc.xy(12,34,"left, center") );

        //Hilfefenster
        this.helpArea.setPreferredSize(new Dimension(800,90));
        // Row 38 is fixed at 90px to match the help pane's preferred height, and the pane fills
        // the full eleven-column width.
        pb.add(this.helpArea, cc.xyw(2,38,11, "fill, fill"));
    }

    /**
     * Überprüft, ob Alter mit einem aktuellen Testdatum berechnet werden
     * kann. Setzt ggf. this.age
     *
     * @return true, wenn das Alter berechnet werden konnte
     */
    private boolean checkAge() {
        // Testtag scannen
        int[] testday = this.getTestDate();

        // Abbruch bei fehlenden Daten
        if (testday == null) {
            // Without a valid date, age and testday keep whatever the last successful call stored.
            return false;
        }

        // Geburtstag der ausgewählten Person erhalten
        int[] birthday = DatabaseConnector.getInstance().getPerson(this.personid).getBirthDay();

        // Alter berechnen
        int[] age = null;
        // The birthday is read from the database on every call, so each date change recomputes the
        // age against the current person record.
        try {
            age = AgeCalculator.computeAge(birthday, testday);
        } catch (DateException e) {
            // On a date error the user is told, and focus is sent back to the date chooser once
            // the dialog has closed. The cached age and test day are left unchanged.
            JOptionPane.showMessageDialog(this.editor,
                    "Bei der Berechnung des Alters ist ein Fehler aufgetreten.\n\n" +
                    "Fehlermeldung:\n" + e.getMessage(),
                    "Altersberechnung", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            SwingUtilities.invokeLater(new Runnable(){

                public void run() {
                    try {
                        testDate.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            return false;
        }

        // Variablen für späteren Gebrauch setzen
        this.age = age;
        this.testday = testday;

        // UI Repaint ausführen
        this.editor.revalidate();

        // Alles läuft wie geschmiert
        return true;
    }

    /**
     * Sets values in the dialog
     */
    private void setValues() {
        // Testsession aus DB abfragen
        DataStore conn = DatabaseConnector.getInstance();
        // Requires an existing sessionid. The stored test day is in year, month, day order, and
        // GregorianCalendar counts months from 0, so a stored month 3 becomes calendar month index
        // 2.
        TestSession session = conn.getTestSession(this.sessionid);

        // Setzen der Komponenten mit passenden Werten aus Testsession
        this.testDate.setDate(
                new Date(
                    new GregorianCalendar(session.getTestDay(0), session.getTestDay(1)-1, session.getTestDay(2)).getTimeInMillis()
                )
        );
        // The setDate call above has already fired the date listener and so run checkAge once.
        this.testerField.setText(session.getTester());
        this.locationField.setText(session.getLocation());
        this.schoolField.setText(session.getSchoolName());
        // The stored indices must lie within the combo lists, or setSelectedIndex throws.
        this.gradeBox.setSelectedIndex(session.getGrade());
        this.degreeBox.setSelectedIndex(session.getDegree());

        // Vergleichswerte
        this.signValues[0] = session.getSignificance1();
        this.signValues[1] = session.getSignificance2();
        this.signValues[2] = session.getSignificance3();
        this.signValues[3] = session.getComparison1();
        this.signValues[4] = session.getComparison2();
        this.signValues[5] = session.getConfidence();

        // Alter aktualisieren
        this.checkAge();

        // Die Untertestwerte
        for (int i=0; i < this.dataField.length; i++) {
            // A stored raw value of -1 marks an unanswered subtest and leaves the field empty,
            // which is the reverse of what getData writes for an empty field.
            if (session.getRawData(i) > -1) {
                this.dataField[i].setText(session.getRawData(i) + "");
            }
        }
    }

    /**
     * Schickt die eingegebenen Daten zurück, um neue Testsession zu erstellen oder
     * bestehende zu updaten
     *
     * @return Ausgefüllte Instanz
     */
    public TestSession getData() {
        TestSession session = new TestSession();

        // Check für Testtag
        boolean ageSuccess = this.checkAge();
        // A missing date, a year outside 2007 to 2050, or a failed age computation yields null
        // instead of a session, so callers must check the result.
        if (!ageSuccess) {
            return null;
        }

        // Setze Rohwerte
        for (int i=0; i < this.dataField.length; i++ ) {
            // Any text that does not parse, including an empty field, is stored as -1. For
            // example, "" gives -1 and "17" gives 17.
            int rawData = -1;
            try {
                // Hole den Wert aus dem Feld
                rawData = Integer.parseInt(this.dataField[i].getText());
            } catch (NumberFormatException e) {
                // Kein Wert eingegeben, nicht beantwortet -> in Datenbank einfügen mit -1
                rawData = -1;
            }
            session.setRawData(i, rawData);
        }

        // Alter, Testtag im Format [Jahr, Monat, Tag]
        session.setAge(this.age);
        session.setTestDay(this.testday);

        // Text-Daten
        session.setTester(this.testerField.getText());
        session.setLocation(this.locationField.getText());
        session.setSchoolName(this.schoolField.getText());
        // Saved as list indices, matching what setValues restores.
        session.setGrade(this.gradeBox.getSelectedIndex());
        session.setDegree(this.degreeBox.getSelectedIndex());

        //Vergleichswerte, Konfidenzintervalle setzen
        session.setComparison1(this.signValues[3]);
        session.setComparison2(this.signValues[4]);
        session.setConfidence(this.signValues[5]);
        session.setSignificance1(this.signValues[0]);
        session.setSignificance2(this.signValues[1]);
        session.setSignificance3(this.signValues[2]);

        // Instanz mit Daten zurückschicken
        return session;
    }

    /**
     * Initialisiert die Feldern für die Testrohwerte
     */
    private void initDataFields() {
        // Labels und Felder zum Eintragen von Rohwerten erstellen
        for (int i=0; i < TestLabel.SUBTEST.length; i++) {
            // Creates one label and field per entry in TestLabel.SUBTEST. The arrays hold 22
            // slots, and the layout and the relabelling below use indices up to 21.
            this.dataLabel[i] = new JLabel(TestLabel.SUBTEST[i]);
            this.dataField[i] = new JTextField(3);

            final String tooltip;
            final int range;
            // When both age bands share a maximum, the help text shows one range. Otherwise it
            // lists both, and the document limit uses the 8 to 16 band's maximum; for example,
            // band maxima of 20 and 30 give a limit of 30.
            if (TestLabel.SUBTEST_RANGE6_7[i] == TestLabel.SUBTEST_RANGE8_16[i]) {
                tooltip = TestLabel.SUBTEST_EXPLANATION[i] + "\nGültiger Wertebereich: 0 bis " + TestLabel.SUBTEST_RANGE6_7[i];
                range = TestLabel.SUBTEST_RANGE6_7[i];
            } else {
                tooltip = TestLabel.SUBTEST_EXPLANATION[i] + "\nGültiger Wertebereich: 0 bis " + TestLabel.SUBTEST_RANGE6_7[i] + " (6 bis 7 Jahre)" +
                           "\nGültiger Wertebereich: 0 bis " + TestLabel.SUBTEST_RANGE8_16[i] + " (8 bis 16 Jahre)";
                range = TestLabel.SUBTEST_RANGE8_16[i];
            }

            dataField[i].setDocument(new IntegerDocument(dataField[i], 3, range));
            // Hovering over a field or its label shows that subtest's explanation and range in the
            // shared help pane. Leaving hides and empties the pane, so at most one text shows at a
            // time.
            dataField[i].addMouseListener(new MouseAdapter(){
                @Override
                public void mouseEntered(MouseEvent me) {
                    helpArea.setVisible(true);
                    helpArea.setText(tooltip);
                }

                @Override
                public void mouseExited(MouseEvent me) {
                    helpArea.setVisible(false);
                    helpArea.setText("");
                }

            });
            dataLabel[i].addMouseListener(new MouseAdapter(){
                @Override
                public void mouseEntered(MouseEvent me) {
                    helpArea.setVisible(true);
                    helpArea.setText(tooltip);
                }

                @Override
                public void mouseExited(MouseEvent me) {
                    helpArea.setVisible(false);
                    helpArea.setText("");
                }

            });
        }

        // Labels für längste Zahlenspanne korrigieren
        this.dataLabel[20].setText("Längste Zahlenspanne vorwärts");
        this.dataLabel[21].setText("Längste Zahlenspanne rückwärts");
    }

    /**
     * Schickt eine Referenz zum Edit-Panel zurück
     */
    public JPanel getPanel() {
        // Returns the same panel instance on every call, so it can be shown again after reset.
        return this.editor;
    }

    /**
     * Scannt den Testungsdatum und setzt das entsprechende Datum im Format [Jahr, Monat, Tag] zusammen
     *
     * @return Testdatum, null bei Fehler
     */
    private int[] getTestDate() {
        // Hintergrund des Datumsfeldes zurücksetzen
        this.testDate.setBackground(Color.white);

        // Kein gültiges Datum eingegeben
        if (this.testDate.getDate() == null) {
            // Returns null when the chooser holds no date. The background is reset to white first
            // on every call.
            return null;
        }

        // Wandle Testdatum in Date-Format
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        // Formatting as dd.MM.yyyy and splitting on dots gives the parts day, month and year. They
        // are stored reversed, so the parts 05, 03 and a year become month 3 and day 5.
        String date[] = dateFormat.format(this.testDate.getDate()).split("\\.");
        int[] testday = new int[3];
        try {
            testday[0] = Integer.valueOf(date[2]); //Jahr
            testday[1] = Integer.valueOf(date[1]); //Monat
            testday[2] = Integer.valueOf(date[0]); //Tag

            // Each check shows its own message and then throws, so the shared catch returns null.
            // A year outside 2007 to 2050 is rejected even though the chooser accepted the date.
            if(testday[0] < 2007 || testday[0] > 2050) {
                JOptionPane.showMessageDialog(this.editor,
                        "Die Jahresangaben müssen zwischen 2007 und 2050 liegen.",
                        "Datum",
                        JOptionPane.ERROR_MESSAGE);
                throw new Exception();
            }

            if(testday[1] < 1 || testday[1] > 12) {
                JOptionPane.showMessageDialog(this.editor,
                        "Die Monatsangaben müssen zwischen 1 und 12 liegen.",
                        "Datum",
                        JOptionPane.ERROR_MESSAGE);
                throw new Exception();
            }

            // The day check allows 1 to 31 whatever the month.
            if(testday[2] < 1 || testday[2] > 31) {
                JOptionPane.showMessageDialog(this.editor,
                        "Die Tagesangaben müssen zwischen 1 und 31 liegen.",
                        "Datum",
                        JOptionPane.ERROR_MESSAGE);
                throw new Exception();
            }

            return testday;

        } catch(Exception e) { //Fehler bei Eingabe!!!
            // Abbruch
            return null;
        }
    }

    /**
     * Resets the fields
     */
    public void reset() {
        // Setzen des Fokus auf den Testungsdatum
        SwingUtilities.invokeLater(new Runnable(){

            // Runs later on the event thread. A new session's date returns to today, an edited
            // session keeps its date, and focus goes to the chooser in both cases.
            public void run() {
                try {
                    if (sessionid == -1) {
                        testDate.setDate(new Date());
                    }
                    testDate.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        this.testerField.setText("");
        this.locationField.setText("");
        this.schoolField.setText("");
        this.gradeBox.setSelectedIndex(0);
        this.degreeBox.setSelectedIndex(0);
        for(int i=0; i<this.dataField.length; i++) {
            this.dataField[i].setText("");
        }

        //Vermeide Fehler durch vorherigen Eintrag
        this.age = null;
        // Clearing the cached values stops getData from reusing an earlier entry's age; the age is
        // recomputed from the date on the next call.
        this.testday = null;
    }

    /**
     * Setzt die Signifikanzparameter für die Auswertung
     */
    protected void setSignValues(int[] values) {
        // Signifikanz
        this.signValues[0] = values[0];
        // values must hold at least six entries in the order significance 1 to 3, comparison 1 and
        // 2, then confidence. They are copied into the existing array, so any holder of that
        // array, such as the ConfidencePanel, sees the new values.
        this.signValues[1] = values[1];
        this.signValues[2] = values[2];

        // Vergleichswerte
        this.signValues[3] = values[3];
        this.signValues[4] = values[4];

        // Konfidenzintervall
        this.signValues[5] = values[5];
    }

}
