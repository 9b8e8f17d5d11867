/*
 * Swing panel for entering one person's test session: four tabs hold the raw subtest values, the
 * behavioral observation comments and two bar charts, with a button bar underneath. The buttons
 * route their actions through storeData. It reads the raw-value tab, attaches the comments and
 * inserts or updates the session through DatabaseConnector, keeping the resulting id in sessionid.
 * Evaluating normalizes the stored session with NormCalculator and feeds its index data and scale
 * indexes into the two chart tabs. Those tabs stay disabled until a session id exists or an
 * evaluation succeeds, and leaving for person administration or the protocol goes through the
 * MainCallback.
 */
package de.valmevel.wisciv.gui.dataentry;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.test.interfaces.MainCallback;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.computation.NormCalculator;
import de.valmevel.wisciv.data.TestSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class DataEntryPanel extends JPanel {

    private static final long serialVersionUID = 4189867325047557442L;
    private final JTabbedPane tabbedPane;
    private final SubtestData subtestData;
    private final BehavioralObservation behavioralObservation;
    private final IndexChart indexChart = new IndexChart();
    private final ScaleChart scaleChart = new ScaleChart();
    /**
     * Indexed in step with BUTTON_LABELS and the listeners built in initButtonPanel: 0 person
     * administration, 1 reset, 2 evaluate, 3 protocol; activateButtons relies on indexes 2 and 3.
     */
    private final JButton button[] = new JButton[4];
    private static final String BUTTON_LABELS[] = {"Personenverwaltung", "Zurücksetzen", "Auswerten", "Protokoll"};
    /**
     * -1 means the session has not been stored yet; storeData replaces it with the id returned by
     * the first insert, after which saves become updates.
     */
    private long sessionid = -1;
    MainCallback callback;
    private long personid = -1;

    /**
     * Starts a new, unsaved session: sessionid stays -1, so init disables the two chart tabs.
     * initButtonPanel has to run before init, because init hands the button array to the button
     * bar, and its entries would still be null otherwise.
     */
    public DataEntryPanel(MainCallback callback, long personid) {
        this.tabbedPane = new JTabbedPane();
        this.personid = personid;
        this.callback = callback;
        initButtonPanel();
        this.subtestData = new SubtestData(personid);
        this.behavioralObservation = new BehavioralObservation();
        init();
    }
    /**
     * Opens an existing session for editing: the entry components are created with the session id,
     * and the charts are filled from the stored session right away.
     */
    public DataEntryPanel(MainCallback callback, long personid, long sessionid) {
        this.tabbedPane = new JTabbedPane();
        this.personid = personid;
        this.callback = callback;
        this.sessionid = sessionid;
        initButtonPanel();
        this.subtestData = new SubtestData(personid, sessionid);
        this.behavioralObservation = new BehavioralObservation(sessionid);
        init();
        
        TestSession session = DatabaseConnector.getInstance().getTestSession(sessionid);

        tabbedPane.setEnabledAt(2, true);
        tabbedPane.setEnabledAt(3, true);
        // Any exception while normalizing or charting is caught and ignored, so the panel still
        // opens and the charts keep the empty bars init created.
        try {
            NormCalculator.normalize(session);
            indexChart.setValues(session.getIndexData());
            // Collects the getIndex value of each index scale in order, since ScaleChart takes
            // plain ints.
            int scales[] = new int[session.getIndexScale().length];
            for (int i = 0; i < scales.length; i++) {
                scales[i] = session.getIndexScale(i).getIndex();
            }
            scaleChart.setValues(scales);
        } catch (Exception e) {
        }
    }

    /**
     * Tabs are added in a fixed order, so indexes 2 and 3 used throughout the class refer to the
     * Wertpunkte and Indexwerte chart tabs; setEnabledAt on them only works after these addTab
     * calls.
     */
    private void init() {
        setName("dataentry");
        tabbedPane.addTab("Rohwerte", subtestData.getPanel());
        tabbedPane.addTab("Verhaltensbeobachtungen", behavioralObservation.getPanel());
        tabbedPane.addTab("Wertpunkte", indexChart.getPanel());
        tabbedPane.addTab("Indexwerte", scaleChart.getPanel());
        if (sessionid == -1) {
            tabbedPane.setEnabledAt(2, false);
            tabbedPane.setEnabledAt(3, false);
        } else {
            tabbedPane.setEnabledAt(2, true);
            tabbedPane.setEnabledAt(3, true);
        }

        // One growing column; the tab pane takes the growing first row, and the button bar sits in
        // the third row, with fixed gaps above and below it.
        FormLayout layout = new FormLayout("center:pref:grow", // col
                "pref:grow, 7dlu, center:pref, 8dlu"); // row
        CellConstraints cc = new CellConstraints();
        setLayout(layout);

        add(tabbedPane, cc.xy(1, 1, "fill, fill"));

        // Gridded buttons are given equal widths by the builder.
        ButtonBarBuilder builder = new ButtonBarBuilder();
        builder.addGriddedButtons(button);
        add(builder.getPanel(), cc.xy(1, 3));
    }

    /**
     * Initialisiere die Button-Leiste mit den Standard-Buttons und ihren
     * Actionlisteners.
     */
    private void initButtonPanel() {
        // für jeden Button eine Actionlistener erzeugen, später werden
        // die Buttons mit den Listenern verbunden
        ActionListener actionListener[] = new ActionListener[4];

        // Asks whether to save before leaving. Yes saves, and leaves only if storeData returns a
        // session; invalid input keeps the user here with an error. No leaves without saving, and
        // closing the dialog does nothing.
        actionListener[0] = new ActionListener() { // Personenverwaltung-Button
            public void actionPerformed(ActionEvent e) {
                int r = JOptionPane.showConfirmDialog(tabbedPane, "Sollen die Eingaben gespeichert werden?", "Speichern?",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (r == JOptionPane.YES_OPTION) {
                    TestSession session = storeData();
                    if (session == null) {
                        JOptionPane.showMessageDialog(tabbedPane, "Bitte überprüfen Sie die Eingaben.", "Fehler", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    callback.administratePerson(personid);
                } else if (r == JOptionPane.NO_OPTION) {
                    callback.administratePerson(personid);
                }
            }
        };

        // Clears the raw values and comments and returns to the first tab. The charts keep their
        // last values, and the chart tabs stay enabled once a session id exists, even if an
        // earlier save in this panel assigned it.
        actionListener[1] = new ActionListener() { // Zurücksetzen-Button
            public void actionPerformed(ActionEvent e) {
                tabbedPane.setSelectedIndex(0);
                subtestData.reset();
                behavioralObservation.resetData();
                if (sessionid == -1) {
                    tabbedPane.setEnabledAt(2, false);
                    tabbedPane.setEnabledAt(3, false);
                } else {
                    tabbedPane.setEnabledAt(2, true);
                    tabbedPane.setEnabledAt(3, true);
                }

            }
        };

        // Saves first, then evaluates. storeData returns the session even when the database write
        // failed, reporting that itself, so evaluation still runs; only invalid input, signalled
        // by null, stops here.
        actionListener[2] = new ActionListener() { // Auswerten-Button
            public void actionPerformed(ActionEvent e) {
                TestSession session = storeData();
                if (session == null) {
                    JOptionPane.showMessageDialog(tabbedPane, "Bitte überprüfen Sie die Eingaben.", "Fehler", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                tabbedPane.setEnabledAt(2, true);
                tabbedPane.setEnabledAt(3, true);
                NormCalculator.normalize(session);
                indexChart.setValues(session.getIndexData());
                int scales[] = new int[session.getIndexScale().length];
                for (int i = 0; i < scales.length; i++) {
                    scales[i] = session.getIndexScale(i).getIndex();
                }
                scaleChart.setValues(scales);
                // Switches to the index chart to show the result.
                tabbedPane.setSelectedIndex(3);
            }
        };

        // Protokoll-Button
        actionListener[3] = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Speicher die Daten ab. Das Protokoll wird nur angezeigt,
                // wenn gültige Eingaben und eine Session-ID vorliegen.
                TestSession session = storeData();
                // storeData may have just assigned the id on a first save; if that insert failed,
                // sessionid is back at -1 and the protocol is not shown.
                if (sessionid < 0 || session == null) {
                    JOptionPane.showMessageDialog(tabbedPane, "Bitte überprüfen Sie die Eingaben.", "Fehler", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (sessionid > -1) {
                    callback.displayProtocol(sessionid);
                }
            }
        };

        // die Buttons initialisieren
        for (int i = 0; i < button.length; i++) {
            // Label, button and listener share the index i.
            button[i] = new JButton(BUTTON_LABELS[i]);
            button[i].addActionListener(actionListener[i]);
        }
    }

    /**
     * Returns null for invalid raw input without touching the database. Otherwise it returns the
     * session with its comments attached, whether or not the save worked, because database
     * problems are shown in a dialog here rather than passed to the caller.
     */
    private TestSession storeData() {
        TestSession session = subtestData.getData();
        if (session == null) {
            return session;
        }
        session.setComments(behavioralObservation.getComments());
        String log = "";

        // First save: the insert's returned id is remembered, so later calls take the update
        // branch; a result of -1 leaves the panel unsaved and produces the message below.
        if (sessionid == -1) {
            sessionid = DatabaseConnector.getInstance().insertTestSession(personid, session);
            if (sessionid == -1) {
                log = "Die Testergebnisse konnten nicht in der Datenbank abgelegt werden.";
            }
        } else {
            // The stored id is set on the session read from the form so the update targets that
            // record; a non-empty returned text is treated as an error message.
            session.setTestSessionID(sessionid);
            log = DatabaseConnector.getInstance().updateTestSession(session);
        }
        if (log.length() > 0) {
            JOptionPane.showMessageDialog(tabbedPane, "Beim Speichern der Daten ist ein Fehler aufgetreten.\n\nFehlermeldung:\n" + log,
                    "Speichern fehlgeschlagen", JOptionPane.INFORMATION_MESSAGE);
        }
        return session;
    }

    /**
     * Aktiviert die "Auswerten" und "Protokoll"-Buttons, wenn active true ist.
     * Andernfalls wird das Aktivieren der Buttons gesperrt.
     *
     * @param active
     */
    public void activateButtons(boolean active) {
        // Enables or disables the evaluate and protocol buttons. Passing false leaves the chart
        // tabs as they are, while true also enables them.
        button[2].setEnabled(active);
        button[3].setEnabled(active);

        try {
            if (active) {
                tabbedPane.setEnabledAt(2, true);
                tabbedPane.setEnabledAt(3, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
