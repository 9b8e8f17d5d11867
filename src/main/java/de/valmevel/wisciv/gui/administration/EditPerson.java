/*
 * Builds a Swing form for entering or editing a person's name, birth date, address, sex and
 * remarks, and saves it through the DatabaseConnector singleton. One constructor prepares an empty
 * form for a new person, and the other loads an existing person by id and fills the fields. Both
 * set the apply listener before calling initComponents, whose loop attaches listener i to button
 * i. getPanel lays the shared field components out with JGoodies FormLayout. Saving validates the
 * form, then inserts or updates the person, recomputes ages in that person's test sessions when a
 * stored birth date changed, and returns to the AdminCallback.
 */
package de.valmevel.wisciv.gui.administration;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.toedter.calendar.JDateChooser;

import de.valmevel.test.interfaces.AdminCallback;
import de.valmevel.tools.gui.documents.IntegerDocument;
import de.valmevel.tools.gui.documents.StringDocument;
import de.valmevel.tools.math.DateException;
import de.valmevel.wisciv.computation.AgeCalculator;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.data.TestLabel;
import de.valmevel.wisciv.data.TestSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class EditPerson {

    /**
     * Used only by getBirthDate to turn the chosen Date into day.month.year text; with this
     * pattern the year is the third dot-separated part.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * Indexed like BUTTON and actionListener: 0 cancels, 1 resets, 2 applies.
     */
    private final JButton[] button = new JButton[3];
    private final JTextField forename = new JTextField(30);
    private final JTextField lastname = new JTextField(30);
    /**
     * The three labels are fields so storeData can colour them red for a missing value and black
     * again on the next attempt.
     */
    private final JLabel birthLabel = new JLabel("Geburtsdatum");
    private final JLabel nameLabel1 = new JLabel("Vorname");
    private final JLabel nameLabel2 = new JLabel("Nachname");

    private final JDateChooser dateChooser = new JDateChooser();

    private final JTextField street = new JTextField(22);
    private final JTextField streetNumber = new JTextField(4);
    private final JTextField plz = new JTextField(5);
    private final JTextField domicile = new JTextField(21);

    /**
     * The modification date row is hidden for a new person and shown read-only when editing.
     */
    private final JLabel modificationLabel = new JLabel("letzte Änderung");
    private final JTextField mod = new JTextField(30);
    /**
     * The selected index is stored directly as the person's sex and restored with
     * setSelectedIndex, so the order of TestLabel.SEX_ADJECTIVE must match the stored values.
     */
    private final JComboBox sexBox = new JComboBox(TestLabel.SEX_ADJECTIVE);
    private final JTextPane annotation = new JTextPane();
    /**
     * Besides holding the remarks, the scroll pane serves as the parent component for most
     * dialogs.
     */
    private final JScrollPane scrollPane = new JScrollPane(annotation);

    /**
     * Slot 2 is filled by the constructors and slots 0 and 1 by initComponents.
     */
    private final ActionListener[] actionListener = new ActionListener[3];

    final AdminCallback call;

    private static final String[] BUTTON = {"Abbrechen", "Zurücksetzen", "Übernehmen"};
    /**
     * A negative id marks a person not yet in the database; storeData uses this to choose between
     * insert and update.
     */
    private long personid = -1;

    public EditPerson(AdminCallback aCall) {

        this.call = aCall;
        // storeData already returns to the administration view on success, so the listener for a
        // new person needs nothing else.
        actionListener[2] = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                storeData();
            }
        };

        modificationLabel.setVisible(false);
        mod.setVisible(false);

        initComponents();

        // Deferring the focus request to the event queue lets it run after the current event work,
        // by which time the caller may have placed the panel.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                forename.requestFocus();
            }
        });
    }

    /**
     * The final id parameter is captured by the apply listener, while the field copy is what
     * storeData reads and writes.
     */
    public EditPerson(AdminCallback aCall, final long personid) {

        this.call = aCall;
        this.personid = personid;
        actionListener[2] = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (storeData()) {
                    call.administration(personid);
                }
            }
        };

        initComponents();

        // The person is read once here; reset later clears the fields rather than restoring these
        // loaded values.
        Person person = DatabaseConnector.getInstance().getPerson(personid);
        modificationLabel.setVisible(true);
        mod.setVisible(true);
        // Long German date style, with the month written out.
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.GERMAN);
        mod.setText(df.format(new Date(person.getModification())));
        forename.setText(person.getFirstName());
        lastname.setText(person.getLastName());
        street.setText(person.getStreet());
        // An empty street number leaves the field untouched.
        if (person.getStreetNumber().length() > 0) {
            streetNumber.setText(person.getStreetNumber() + "");
        }
        // A postcode of zero or less counts as unset; the five-digit pattern keeps leading zeros,
        // so 1067 is shown as 01067.
        if (person.getPlz() > 0) {
            DecimalFormat df0 = new DecimalFormat("00000");
            plz.setText(df0.format(person.getPlz()));
        }
        domicile.setText(person.getDomicile());

        int[] birthday = person.getBirthDay();
        // The person's birthday is {year, month, day} with a 1-based month, while
        // GregorianCalendar counts months from 0; {2010, 3, 15} becomes GregorianCalendar(2010, 2,
        // 15), which is 15 March 2010.
        dateChooser.setDate(new Date(new GregorianCalendar(birthday[0], birthday[1] - 1, birthday[2]).getTimeInMillis()));
        sexBox.setSelectedIndex(person.getSex());
        annotation.setText(person.getComment());
    }

    /**
     *
     * @return true, wenn der Speichervorgang komplett abgeschlossen ist.
     */
    private boolean storeData() {

        // Every check runs before any return, so all missing fields are marked in one pass.
        boolean success = true;

        Person person = new Person();
        person.setId(personid);

        // Clears red marks left by an earlier failed attempt.
        nameLabel1.setForeground(Color.black);
        nameLabel2.setForeground(Color.black);
        birthLabel.setForeground(Color.black);

        // getBirthDate shows its own error dialog before returning null.
        int[] birthday = getBirthDate();
        if (birthday == null) {
            birthLabel.setForeground(Color.red);
            success = false;
        }

        if (forename.getText().length() == 0) {
            nameLabel1.setForeground(Color.red);
            success = false;
        }
        if (lastname.getText().length() == 0) {
            nameLabel2.setForeground(Color.red);
            success = false;
        }

        // The Person is filled even when validation failed, but it is only saved if success is
        // still true.
        person.setFirstName(forename.getText());
        person.setLastName(lastname.getText());
        person.setBirthDay(birthday);
        person.setStreet(street.getText());
        person.setSex(sexBox.getSelectedIndex());
        person.setComment(annotation.getText());

        // A failure while setting the street number is ignored, leaving the Person's default
        // value.
        try {
            person.setStreetNumber(streetNumber.getText());
        } catch (Exception e) {
        }
        try {
            // An empty or non-numeric postcode makes parseInt throw, so the postcode keeps the
            // Person's default.
            person.setPlz(Integer.parseInt(plz.getText()));
        } catch (Exception e) {
        }
        person.setStreet(street.getText());
        person.setDomicile(domicile.getText());

        if (success) {
            String log = "";
            // insertPerson returns the new id, or -1 on failure; -1 keeps the id negative, so the
            // next attempt inserts again.
            if (personid < 0) {
                personid = DatabaseConnector.getInstance().insertPerson(person);
                if (personid == -1) {
                    log = "Beim Einfügen der Person in die Datenbank ist ein Fehler aufgetreten.";
                }
            } else {
                // The stored birthday is read before the update, so the change check compares
                // against the old value.
                int[] oldbirthday = DatabaseConnector.getInstance().getPerson(personid).getBirthDay();
                // An empty string from updatePerson means success, and any text is the error
                // message.
                log = DatabaseConnector.getInstance().updatePerson(person);
                if (log.length() == 0) {
                    updateSessionData(birthday, oldbirthday);
                }
            }
            // On an error the dialog is shown and the form stays open with its input intact.
            if (log.length() > 0) {
                JOptionPane.showMessageDialog(scrollPane, log, "Speicherfehler", JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                call.administration(personid);
                return true;
            }
        } else {
            // Validation failures only beep, since the offending labels are already red.
            Toolkit.getDefaultToolkit().beep();
        }
        return false;
    }

    public JPanel getPanel() {

        CellConstraints cc = new CellConstraints();
        // Columns are label, 10dlu gap and a growing field column. Components sit in rows 3, 5, 7,
        // 9, 11, 13, 17, 19, 21 and 23, and the rows between are gaps, so inserting a row shifts
        // every later index.
        FormLayout layout = new FormLayout("right:pref, 10dlu, left:pref:grow",
                "3dlu, 0px, pref, 3dlu, pref, 3dlu, pref, 20dlu, pref, 3dlu, pref, 20dlu, pref, 3dlu, pref, 10dlu, pref, 10dlu, pref, 3dlu, pref, 25dlu, pref, 25dlu, pref");
        // The buttons must already exist, which holds because both constructors call
        // initComponents.
        JPanel buttonPanel = ButtonBarFactory.buildCenteredBar(button);

        PanelBuilder pBuilder = new PanelBuilder(layout);

        pBuilder.add(nameLabel1, cc.xy(1, 3));
        pBuilder.add(forename, cc.xy(3, 3, "left, center"));

        pBuilder.add(nameLabel2, cc.xy(1, 5));
        pBuilder.add(lastname, cc.xy(3, 5, "left, center"));

        pBuilder.add(birthLabel, cc.xy(1, 7));
        pBuilder.add(dateChooser, cc.xy(3, 7, "left, center"));

        // Street and house number share one cell through a nested three-column form, and postcode
        // and city do the same below.
        PanelBuilder adress1 = new PanelBuilder(new FormLayout("pref, 3dlu, pref, 3dlu, pref", "pref"));
        adress1.add(street, cc.xy(1, 1));
        adress1.addLabel("Nr.", cc.xy(3, 1));
        adress1.add(streetNumber, cc.xy(5, 1));
        PanelBuilder adress2 = new PanelBuilder(new FormLayout("pref, 3dlu, pref, 3dlu, pref", "pref"));
        adress2.add(plz, cc.xy(1, 1));
        adress2.addLabel("Ort", cc.xy(3, 1));
        adress2.add(domicile, cc.xy(5, 1));
        pBuilder.addLabel("Straße", cc.xy(1, 9));
        pBuilder.add(adress1.getPanel(), cc.xy(3, 9, "left, center"));
        pBuilder.addLabel("PLZ", cc.xy(1, 11));
        pBuilder.add(adress2.getPanel(), cc.xy(3, 11, "left, center"));

        pBuilder.addLabel("Geschlecht", cc.xy(1, 13));
        pBuilder.add(sexBox, cc.xy(3, 13, "left, center"));

        pBuilder.add(modificationLabel, cc.xy(1, 17));
        pBuilder.add(mod, cc.xy(3, 17, "left, center"));

        pBuilder.addLabel("Anmerkungen", cc.xy(1, 19, "left, center"));
        // xyw spans the remarks area and the button bar across all three columns.
        pBuilder.add(scrollPane, cc.xyw(1, 21, 3));
        pBuilder.add(buttonPanel, cc.xyw(1, 23, 3, "center, center"));

        Border border = new TitledBorder("");
        // Wraps an empty titled border in one with a bold 14-point caption.
        border = BorderFactory.createTitledBorder(border, "personenbezogene Daten", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 14));

        pBuilder.setBorder(border);

        return pBuilder.getPanel();
    }

    private void initComponents() {
        dateChooser.setToolTipText("Bitte geben Sie den Geburtstag des Kindes im Format TT.MM.JJJJ ein.");
        forename.setToolTipText("Bitte geben Sie den Vornamen des Kindes ein.");
        lastname.setToolTipText("Bitte geben Sie den Nachnamen des Kindes ein.");

        plz.setDocument(new IntegerDocument(plz, 5, 99999));
        streetNumber.setDocument(new StringDocument(streetNumber, 5));
        actionListener[1] = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                reset();
            }
        };
        actionListener[0] = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                call.back();
            }
        };

        // Disabled so the modification date can be read but not edited.
        mod.setEnabled(false);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        scrollPane.setPreferredSize(new Dimension(300, 100));

        // Pairs BUTTON[i] and actionListener[i], so slot 2 must be set before this runs, as both
        // constructors ensure.
        for (int i = 0; i < button.length; i++) {
            button[i] = new JButton(BUTTON[i]);
            button[i].addActionListener(actionListener[i]);
        }
    }

    /**
     * Setzte die Felder auf Default-Werte zurück.
     */
    private void reset() {
        // The id stays as it was, so applying after a reset in edit mode overwrites the same
        // person; label colours and the modification row are left unchanged.
        forename.setText("");
        lastname.setText("");
        dateChooser.setDate(null);
        street.setText("");
        streetNumber.setText("");
        plz.setText("");
        domicile.setText("");
        // Selects the first entry of the sex list.
        sexBox.setSelectedIndex(0);
        annotation.setText("");
    }

    /**
     * Returns {year, month, day}, or null after showing an error dialog.
     */
    public int[] getBirthDate() {
        // Clears a red mark left by an earlier failed attempt.
        birthLabel.setForeground(Color.black);
        int[] birthday = new int[3];
        try {
            // 15 March 2010 formats as "15.03.2010" and splits into ["15", "03", "2010"], giving
            // {2010, 3, 15}; an empty chooser makes formatting fail, which the catch turns into
            // the same dialog.
            String[] date = dateFormat.format(dateChooser.getDate()).split("\\.");
            birthday[0] = Integer.valueOf(date[2]);
            birthday[1] = Integer.valueOf(date[1]);
            birthday[2] = Integer.valueOf(date[0]);
            // Years before 1990 or after 2050 are sent to the catch by throwing, so every
            // rejection shows the same message.
            if (birthday[0] < 1990 || birthday[0] > 2050) {
                throw new Exception();
            }
            if (birthday[1] < 1 || birthday[1] > 12) {
                throw new Exception();
            }
            if (birthday[2] < 1 || birthday[2] > 31) {
                throw new Exception();
            }
            return birthday;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(scrollPane,
                    "Die Datumsangabe scheint fehlerhaft zu sein, oder sie liegt außerhalb des gültigen Bereichs.\n"
                    + "Bitte beachten Sie, dass Datumsangaben vor dem 1.1.1990 nicht zulässig sind.\n"
                    + "Bitte überprüfen Sie die Angabe.", "Datum fehlerhaft", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * Aktualisiere das Alter in den diesbezüglichen TestSessions, wenn das
     * Geburtsdatum geändert wurde.
     */
    private void updateSessionData(int[] birthday, int[] oldbirthday) {
        // The arrays are compared element by element; an unchanged birthday needs no
        // recalculation.
        if (birthday[0] == oldbirthday[0] && birthday[1] == oldbirthday[1] && birthday[2] == oldbirthday[2]) {
            return;
        }
        TestSession[] sessions = DatabaseConnector.getInstance().getTestSessions(personid);
        // The notice appears once, before the loop, and only if at least one session exists.
        if (sessions.length > 0) {
            JOptionPane.showMessageDialog(scrollPane, "Das Geburtsdatum hat sich geändert und es sind bereits Testungen eingetragen.\n"
                    + "Es wird nun versucht, das Alter zu den jeweiligen Testzeitpunkten zu aktualisieren.", "Neuberechnung des Alters", JOptionPane.INFORMATION_MESSAGE);
        }

        // Each session's age is recomputed from the new birthday and that session's test day and
        // then saved; a failure is reported for that session and the loop goes on with the next
        // one.
        for (int i = 0; i < sessions.length; i++) {
            int[] testDay = sessions[i].getTestDay();
            try {
                int[] age = AgeCalculator.computeAge(birthday, testDay);
                sessions[i].setAge(age);
                String log = DatabaseConnector.getInstance().updateTestSession(sessions[i]);
                if (log.length() > 0) {
                    // Database errors use the callback's editor panel as the dialog parent, unlike
                    // the other dialogs here.
                    JOptionPane.showMessageDialog(call.getEditorPanel(), log, "Speicherfehler", JOptionPane.ERROR_MESSAGE);
                }
            } catch (DateException e) {
                JOptionPane.showMessageDialog(scrollPane, "Bei der Neuberechnung des Alters ist ein Fehler aufgetreten.\n\nFehlermeldung:\n" + e.getMessage(), "Datum fehlerhaft", JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
        }
    }
}
