/*
 * Starts the Swing desktop program for evaluating test sessions and acts as the single callback
 * that its panels call to switch views, import and export cases, back up and restore the database,
 * show reports and help, and quit. The constructor restores the window geometry from the user
 * preferences node and shows a waiting panel. A background thread then prepares the user
 * directory, error log, XStream and database connector, and hands back to the event thread to open
 * person administration. All methods share one ApplicationFrame, one preferences node, the XStream
 * instance used by both save and importDataBase, and backupPanel, which updateLayout stores and
 * back restores. end writes geometry and database location so that the next constructor can read
 * them.
 */
package de.valmevel.wisciv;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import de.valmevel.calculator.Evaluation;
import de.valmevel.test.data.PersonLabel;
import de.valmevel.test.interfaces.MainCallback;
import de.valmevel.tools.downloadmanager.DownloadInterface;
import de.valmevel.tools.downloadmanager.UpdateManager;
import de.valmevel.tools.file.FileDialog;
import de.valmevel.tools.file.FileUtil;
import de.valmevel.wisciv.computation.Aggregator;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.computation.DraftGenerator;
import de.valmevel.wisciv.computation.NormCalculator;
import de.valmevel.wisciv.data.DataContainer;
import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.data.TestLabel;
import de.valmevel.wisciv.data.TestSession;
import de.valmevel.wisciv.gui.ApplicationFrame;
import de.valmevel.wisciv.gui.DataSelection;
import de.valmevel.wisciv.gui.Message;
import de.valmevel.wisciv.gui.WaitingPanel;
import de.valmevel.wisciv.gui.administration.DataTransfer;
import de.valmevel.wisciv.gui.administration.PersonAdministration;
import de.valmevel.wisciv.gui.dataentry.DataEntryPanel;
import de.valmevel.wisciv.gui.normcalculator.NormFrame;
import de.valmevel.wisciv.gui.profile.ChartManager;
import de.valmevel.wisciv.gui.report.ReportGenerator;
import de.valmevel.wisciv.gui.report.ReportViewer;
import de.valmevel.wisciv.gui.settings.SettingsDialog;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.html.HTMLEditorKit;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.StandardChartTheme;

/**
 * The main class for the WISC-IV evaluation program.
 * 
 * @param <code>DEMO</code>		Flag, whether the application is in demo mode or not.
 *
 */
public class WISC4 implements MainCallback, DownloadInterface, PreferenceChangeListener {

	/**
	 * Constants
	 */
	public static final boolean DEMO = false;
	/**
	 * Major, minor and patch components; they are passed separately to UpdateManager and joined
	 * with dots in the about box.
	 */
	private final int[] VERSION = {2,0,3};
	/**
	 * HOMEPAGE is handed to the update manager's message dialog, and UPDATE_INFO is the source the
	 * UpdateManager is built with.
	 */
	private final String HOMEPAGE = "http://update.vendor.example/wisc4_update/wisc4.html",
						UPDATE_INFO = "http://update.vendor.example/wisc4_update/wisc4.dat";

	/**
	 * Attributes
	 */
	private final ApplicationFrame frame;
	/**
	 * Panel that back() returns to; it starts empty, so back() before any saved layout shows a
	 * blank content area.
	 */
	private JPanel backupPanel = new JPanel();
	/**
	 * Shared by save and importDataBase, so both use the same aliases and can read each other's
	 * files; initXStream must run before either deserializes anything.
	 */
	XStream xstream = new XStream(new DomDriver());
	/**
	 * Kept as fields so end can flush and close them; they stay null if the log file could not be
	 * opened, and end's empty catch absorbs that.
	 */
	private FileOutputStream fileErrorStream;
	private PrintStream errorStream;
	/**
	 * One node holds window geometry, database location, last used path and viewer choice; the
	 * constructor also registers this object as its change listener.
	 */
	private final Preferences prefs = Preferences.userNodeForPackage(WISC4.class);
	
	/**
	 * Constructor
	 */
	public WISC4(){
		
		// The frame is created before anything else because setWaitingCursor and every error
		// dialog need it.
		frame = new ApplicationFrame(this);
		setWaitingCursor(true);
		
		try {
			
			// Without stored values the window opens at 1024 by 768 pixels at position 10,10.
			int height = prefs.getInt("height", 768);
			int width = prefs.getInt("width", 1024);
			int posx = prefs.getInt("posx", 10);
			int posy = prefs.getInt("posy", 10);
			boolean maximized = prefs.getBoolean("maximized", false);
			
			// A screen smaller than 1024 wide or 768 high in either dimension always starts
			// maximized, whatever was stored.
			if(Toolkit.getDefaultToolkit().getScreenSize().getHeight() < 768 || Toolkit.getDefaultToolkit().getScreenSize().getWidth() < 1024)
				frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
			
			frame.setPreferredSize(new Dimension(1024,768));

			// When maximized, the stored bounds are ignored and the platform picks the location;
			// otherwise the stored bounds are applied after the frame is shown, so they override
			// the packed preferred size.
			if(maximized) {
				frame.setSize(1024, 768);
				frame.setLocationByPlatform(true);
				frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
				frame.pack();
				frame.validate();
				frame.setVisible(true);
			}
			else {
				frame.pack();
				frame.validate();
				frame.setVisible(true);
				frame.setBounds(posx, posy, width, height);
			}
		} catch (Exception e) {
			e.printStackTrace();
			String trace = "Das Anwendungsfenster konnte nicht gestartet werden.";
			Message.displayError(frame, "Fehler bei der Initialisierung!", trace, e);
			return;
		}
		
		// Here comes the Database
		setWaitingCursor(true);
		// The growing empty outer columns and rows centre the waiting panel in cell 2,2.
		JPanel p = new JPanel(new FormLayout("0px:grow, pref, 0px:grow", "0px:grow, pref, 0px:grow"));
		CellConstraints cc = new CellConstraints();
		p.add(new WaitingPanel(true, "Die Datenbank wird initialisiert..."), cc.xy(2,2));
		frame.changePanel(p);

		prefs.addPreferenceChangeListener(this);

		// Runs the slow setup off the event thread. configurePath comes first so that the error
		// log redirection is active before XStream and the database start. The first panel is
		// built through invokeLater because Swing components belong on the event dispatch thread.
		new Thread() {
			@Override
			public void run() {
				configurePath();
				setWaitingCursor(true);
				initXStream();
				setWaitingCursor(false);
				DatabaseConnector.getInstance();
				DatabaseConnector.getConnector().setLocation(prefs.getInt("location", 0));
				
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						WISC4.this.personAdministration();
						setWaitingCursor(false);
					}
				});
			}
		}.start();
		
		// The data transfer function is enabled only for stored location 1; preferenceChange
		// repeats the same check when the setting changes.
		frame.setDataTransferEnabled(prefs.getInt("location", 0) == 1);
		
	}
	
	/**
	 * Creates the user directory if it is missing (mkdir creates only the last level), sets the
	 * legacy JFreeChart theme globally, and appends System.err to error.log there. After that,
	 * every printStackTrace call lands in that file; if the file cannot be opened, System.err
	 * stays unchanged.
	 */
	private void configurePath() {
		String userDirectory = TestLabel.getUserDir();
		
		if(!new File(userDirectory).exists()) {
			new File(userDirectory).mkdir();
		}

		// Chart Theme
		ChartFactory.setChartTheme(StandardChartTheme.createLegacyTheme());
	
		// Error Stream
		try {
			fileErrorStream = new FileOutputStream(userDirectory + File.separator + "error.log", true);
			errorStream = new PrintStream(fileErrorStream);
			System.setErr(errorStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * An XML converter to store and restore objects in files.
	 */
	private void initXStream(){
		// Default security is switched on first, then types in the application's package tree are
		// allowed. The aliases fix the element names in saved files, so changing them makes older
		// export files unreadable.
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] {"de.valmevel.**"});
		xstream.alias ("Person", Person.class);
		xstream.alias ("TestSession", TestSession.class);
		xstream.alias ("DataContainer", DataContainer.class);
	}
	
	/**
	 * Reads an XStream object stream of DataContainer entries, as written by save, and inserts
	 * each person with its sessions as new database rows. Duplicates are detected by text: the
	 * label built from first name, last name and birth day parts 2, 1, 0 must match the form built
	 * from PersonLabel for the user to be asked.
	 */
	@Override
	public boolean importDataBase(File file) {
		
		if(file == null) return false;
			
		// List of all entries
		ArrayList<PersonLabel> pl = DatabaseConnector.getInstance().getPersonLabels();
		// The list is built once before reading, so persons inserted earlier in the same import
		// never count as duplicates of later entries.
		ArrayList<String> labelList = new ArrayList<String>(pl.size());
		for(int i=0;i<pl.size();i++)
			labelList.add(pl.get(i).getLabel()+" (geboren am "+pl.get(i).getBirthday()+")");
		
		try (FileInputStream fs = new FileInputStream(file)) {
			InputStreamReader isr = new InputStreamReader(fs, "Cp1252");
			ObjectInputStream in = xstream.createObjectInputStream(isr);
			boolean eof = false;
			int number = 0;
			
			// The object stream signals its end with EOFException; the counter caps the loop at
			// one million reads.
			while(!eof && number < 1000000){ 
			
				try {
					number++;
					Object o = in.readObject();
					
					// Objects that are not DataContainers, or that carry no person, are skipped
					// without notice.
					if(o instanceof DataContainer && ((DataContainer)o).getPerson() != null){
						
						Person person = ((DataContainer)o).getPerson();
						String label = person.getFirstName()+" "+person.getLastName()+" (geboren am "+person.getBirthDay(2)+"."+person.getBirthDay(1)+"."+person.getBirthDay(0)+")";
						
						if(labelList.contains(label)){
							int r = JOptionPane.showConfirmDialog(frame, "In der Datenbank befindet sich bereits ein Fall "+label+".\n" +
									"Soll der Eintrag dennoch aus der externen Datei importiert werden?", "Fall importieren?", JOptionPane.YES_NO_OPTION);
							// Skips both the person and all of its sessions and goes on with the
							// next object.
							if(r == JOptionPane.NO_OPTION) continue;
						}
						
						// The generated id links each session of this container to the newly
						// inserted person.
						long id = DatabaseConnector.getInstance().insertPerson(((DataContainer)o).getPerson());
						
						if(((DataContainer)o).getSession() != null){
							for(int i=0;i<((DataContainer)o).getSession().length;i++)
								DatabaseConnector.getInstance().insertTestSession(id,((DataContainer)o).getSession(i));
						}
					}
				}
				catch(EOFException e){
					eof = true;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			isr.close();
			in.close();
			fs.close();	
			return true;
		}
		catch (IOException e) {
			Message.displayInfo(frame, "Datenbank nicht gefunden!", "<html><h1>Kein Zugriff auf die Datenbank</h1><p>Die Datenbank konnte nicht geöffnet werden. " +
					"Sie ist möglicherweise bereits von einem anderen Programm geöffnet.</p><p>Eine neue Datenbank wird angelegt.</p>");
			return false;
		}
	}
	
	/**
	 * The programs starting point.
	 */
	public static void main(String args[]) {

		if(TestLabel.MAC)
			System.setProperty("apple.laf.useScreenMenuBar", "true");

		 SwingUtilities.invokeLater(new Runnable() {
			 
				public void run() {
				
					try {
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
						new WISC4();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		 });
	}
	
	@Override
	public void about() {
		// Logo and contact text share row 2, the version and library notice spans row 4, and the
		// button spans row 6.
		PanelBuilder pBuilder = new PanelBuilder(new FormLayout("3dlu, 200px, 10dlu, 300px, 3dlu", "10dlu, pref, 20dlu, pref, 3dlu, pref, 10dlu"));
		CellConstraints cc = new CellConstraints();
		pBuilder.add(new JLabel(new ImageIcon("icons/customer_logo.png")),cc.xy(2,2,"center, top"));
		pBuilder.add(new JLabel("<html>Vertrieb und Kontakt:<br><b>Beispielvertrieb GmbH</b><br>Musterstr. 1" +
				"<br>00000 Musterstadt<br><br>URL: http://www.vendor.example<br>E-Mail: info@vendor.example" +
						"<br>Tel.: +49 (0) 00 00 000 0-0<br>FAX.: +49 (0) 00 00 000 0-10<br><br>"),cc.xy(4,2,"fill, top"));
		pBuilder.add(new JLabel("<html><small><b>Produkt-Version: "+VERSION[0]+"."+VERSION[1]+"."+VERSION[2]+"</b><br>" +
				"Das Auswertungsprogramm beinhaltet Software-Bibliotheken der folgenden Open-Source-Projekte:<br>" +
				"JGoodies Forms (http://www.jgoodies.com/), XStream (http://xstream.codehaus.org), JCalendar (http://www.toedter.com/en/jcalendar/), " +
				"JFreeChart (http://www.jfree.org/jfreechart), iText (http://www.lowagie.com/iText/), PDFRenderer (https://pdf-renderer.dev.java.net/), " +
				"JavaHelp (http://http://javahelp.java.net/) und H2 (http://www.h2database.com). Die Programmsymbole entstammen dem Crystal Project " +
				"(http://www.everaldo.com/crystal/). Die Lizenzen liegen auf der Installations-CD bei.<br><br>" +
				"<b>Dateipfad zur Datenbank:</b> "+TestLabel.getUserDir()+File.separator+"database"+"</small>"),cc.xyw(2,4,4,"fill, fill"));
		
		JButton dir = new JButton("Arbeitsverzeichnis öffnen");
		dir.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				FileUtil.openDirectory(TestLabel.getUserDir());
			}
		});
		pBuilder.add(dir, cc.xyw(2,6,4,"right, center"));
		Message.displayAboutBox(frame, "Über das Programm ...", pBuilder.getPanel(), 1, 530, 350);			
	}

	@Override
	public void checkForUpdates() {
		// This object is passed as the DownloadInterface, which is how startDownload is reached
		// after a download.
		UpdateManager manager = new UpdateManager(VERSION[0], VERSION[1], VERSION[2], UPDATE_INFO);
		manager.message(frame, HOMEPAGE, this);
	}
	
	@Override
	public void aggregate(long[] index) {
		FileNameExtensionFilter filter = new FileNameExtensionFilter("TAB-getrennte Text-Datei", "txt");
		String file = TestLabel.path+File.separator+"wisc4-data.txt";
		// The cursor is reset before the modal save dialog opens.
		setWaitingCursor(false);
		String filename = FileDialog.showFileSaveDialog(frame, file, filter);
		if(filename.equals(""))
			return;
		TestLabel.path = new File(filename).getParent();
		boolean ok = false;
		try {
			// Any exception from aggregating or saving is handled by this inner catch; only a
			// false result from saveText reaches the write error message, through the thrown
			// IOException.
			try{
				ok = FileUtil.saveText(new File(filename), Aggregator.aggregate(index));
			}
			catch(Exception e){
				JOptionPane.showMessageDialog(frame, "Beim Aggregieren der Daten ist ein Fehler aufgetreten.", "Fehler beim Aggregieren", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if(!ok){
				throw new IOException();
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(frame, "Beim Versuch, in die Datei " + filename +
					"\nzu schreiben ist ein Fehler aufgetreten.\n\n" +
					"Bitte überprüfen Sie, ob die Datei nicht bereits von einem anderen Programm geöffnet oder schreibgeschützt ist.", "Fehler beim Schreibzugriff!",JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void administratePerson(long personid) {
		frame.changePanel(new PersonAdministration(this, personid).getPanel());
	}

	@Override
	public void administrateSession(long sessionid) {
		// The session is loaded only to learn which person it belongs to.
		TestSession session = DatabaseConnector.getInstance().getTestSession(sessionid);
		frame.changePanel(new DataEntryPanel(this,session.getPersonID(),session.getTestSessionID()));
	}

	@Override
	public void personAdministration() {
		frame.changePanel(new PersonAdministration(this, false).getPanel());
	}

	/**
	 * Suggests a file name in the last used directory, or in TestLabel.path if none is stored,
	 * appends .db when missing, remembers the directory and returns to person administration. The
	 * local prefs refers to the same node as the field.
	 */
	@Override
	public void backup() {

		Preferences prefs = Preferences.userNodeForPackage(WISC4.class);

		// Content
		FileNameExtensionFilter filter = new FileNameExtensionFilter("DB-Datei", "db");
		String filename = FileDialog.showFileSaveDialog(frame, prefs.get("path", TestLabel.path)+File.separator+"wisc4_datenbank.db", filter);

		if(filename.equals(""))
			return;
		if(!filename.endsWith(".db"))
			filename+=".db";

		DatabaseConnector.getConnector().backup(filename);
		prefs.put("path", new File(filename).getParent());

		this.personAdministration();

	}

	/**
	 * Only YES continues; NO, cancel or closing the dialog leaves the database as it is. A file
	 * name that does not exist is reported instead of being restored.
	 */
	@Override
	public void restore() {

		Preferences prefs = Preferences.userNodeForPackage(WISC4.class);
		int r = JOptionPane.showConfirmDialog(frame, "Beim Einspielen einer Datenbank wird eine bereits vorhandene Datenbank ersetzt.\n" +
				"Die bereits vorhandenen Fälle gehen auf diese Weise verloren.\n\nSind Sie sich sicher, dass Sie die vorhandene Datenbank überspielen wollen?", "Datenbank einspielen?",
				JOptionPane.YES_NO_CANCEL_OPTION);

		if(r == JOptionPane.YES_OPTION){

			// Content
			FileNameExtensionFilter filter = new FileNameExtensionFilter("DB-Datei", "db");
			String filename = FileDialog.showFileOpenDialog(frame, prefs.get("path", TestLabel.path), filter);

			if(filename.equals(""))
				return;
			
			if(new File(filename).exists()){
				DatabaseConnector.getConnector().restore(filename);
				prefs.put("path", new File(filename).getParent());
				this.personAdministration();
			}
			else
				JOptionPane.showMessageDialog(frame, "Die Datei existiert nicht. Das Einspielen wird abgebrochen.", "Fehler!", JOptionPane.ERROR_MESSAGE);
		}
			
	}

	/**
	 * A negative id opens the data selection dialog instead of a report. Viewer setting 0 shows
	 * the report inside the frame; any other value writes a temporary PDF, removed when the JVM
	 * exits, and opens it in the system's default application.
	 */
	@Override
	public void displayProtocol(long sessionid) {
		
		if(sessionid < 0){
			DataSelection.getInstance(this);
			DataSelection.display();
			return;
		}

		try{

			// Check, whether a internal or external application is desired
			int viewerSetting = Preferences.userNodeForPackage(WISC4.class).getInt("viewer", 0);

			if(viewerSetting == 0){
				ReportViewer report = new ReportViewer(sessionid, this.getReference());
				JPanel rP = report.getPanel();
				rP.revalidate();
				frame.changePanel(rP,report.getToolBar());
			}
			else{

				TestSession session = NormCalculator.normalize(sessionid);
				Person person = DatabaseConnector.getInstance().getPerson(session.getPersonID());

				File file = File.createTempFile("WIE_Report", ".pdf");
				file.deleteOnExit();

				@SuppressWarnings("unused")
				ReportGenerator reportG = new ReportGenerator(person, session, file);

				try {
					Desktop.getDesktop().open(file);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(frame, "Die Datei konnte nicht im externen Programm geöffnet werden.","Fehler",JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(frame, "Es konnte keine temporäre Datei zur Generierung des Reports angelegt werden.", "Schreibfehler", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}


	}

	/**
	 * The help set is resolved against the current working directory and opens at the topic
	 * einleitung. Each call creates a new frame, which is disposed when closed.
	 */
	@Override
	public void help() {
		JHelp helpViewer=null;

		URL url = null;
		try {
			url = new URL(new File(".").toURL(), TestLabel.HELPSET);

			helpViewer = new JHelp(new HelpSet(null, url));
			helpViewer.setCurrentID("einleitung");

			JFrame help = new JFrame();
			help.setTitle("WISC4-Auswertungsprogramm");
			help.setIconImage(Toolkit.getDefaultToolkit().createImage("icons/help_small.png"));
			help.setSize(900,600);
			help.getContentPane().add(helpViewer);
			help.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			help.setLocationByPlatform(true);
			help.setVisible(true);
		}
		catch(Exception e){
			JOptionPane.showMessageDialog(frame, "Beim Starten der Hilfe ist ein Fehler aufgetreten.");
			e.printStackTrace();
		}

	}

	@Override
	public void newPerson() {
		frame.changePanel(new PersonAdministration(this, true).getPanel());
	}

	/**
	 * Thresholds go from 2 down to negative infinity, so the last band has no lower bound.
	 */
	@Override
	public void calculator() {
		Evaluation evaluation = new Evaluation();
		evaluation.add(2d,"<html><b>Bewertung:</b> weit überdurchschnittlich");
		evaluation.add(1d,"<html><b>Bewertung:</b> überdurchschnittlich");
		evaluation.add(-1d,"<html><b>Bewertung:</b> durchschnittlich Testergebnis");
		evaluation.add(-2d,"<html><b>Bewertung:</b> unterdurchschnittlich");
		evaluation.add(Double.NEGATIVE_INFINITY,"<html><b>Bewertung:</b> weit unterdurchschnittlich");
		@SuppressWarnings("unused")
		NormFrame normFrame = new NormFrame(evaluation, "normwertrechner", "", "WISC-IV-Auswertungsprogramm", -1d, 1d);
	}

	/**
	 * Returns false for a null file or no ids. Each person is written as one DataContainer holding
	 * all of its sessions, in the order of the ids, with the same charset and aliases that
	 * importDataBase reads. The cursor is reset on both the success and the failure path.
	 */
	@Override
	public boolean save(File file, long[] personIDs) {
		if(file == null || personIDs.length == 0)
			return false;

		setWaitingCursor(true);

		try (FileOutputStream fos = new FileOutputStream(file)) {
			Writer writer = new OutputStreamWriter(fos, "Cp1252");
			ObjectOutputStream out = xstream.createObjectOutputStream(writer);

			for(int i=0;i<personIDs.length;i++){
				Person person = DatabaseConnector.getInstance().getPerson(personIDs[i]);
				TestSession[] sessions = DatabaseConnector.getInstance().getTestSessions(personIDs[i]);
				DataContainer cont = new DataContainer(person, sessions);

				out.writeObject(cont);
			}

			out.flush();
			writer.flush();
			fos.flush();

			out.close();
			writer.close();
			fos.close();		
		}
		catch (IOException e) {
			Message.displayAlert(frame, "Fehler!", "<html><h1>Fehler beim Schreibzugriff</h1><p>Beim Versuch, in die Datei "
					+ file.toString() + " zu schreiben ist ein Fehler aufgetreten.</p>" +
					"<p>Bitte überprüfen Sie, ob die Datei nicht bereits von einem anderen Programm geöffnet oder schreibgeschützt ist.</p>");
			setWaitingCursor(false);
			return false;
		}

		setWaitingCursor(false);
		return true;
	}

	/**
	 * Disconnect errors are swallowed so that the preferences are still saved. The values are
	 * stored as text, which the constructor's getInt and getBoolean parse on the next start.
	 * System.exit then ends the JVM.
	 */
	@Override
	public void end() {
		
		try{
			DatabaseConnector.getConnector().getLocalStore().disconnect();
			DatabaseConnector.getConnector().getServerStore().disconnect();
		}
		catch(Exception e) {}

		Preferences prefs = Preferences.userNodeForPackage(WISC4.class);
		prefs.put("posx", ""+((int) frame.getLocation().getX()));
		prefs.put("posy", ""+((int) frame.getLocation().getY()));
		prefs.put("width", ""+frame.getWidth());
		prefs.put("height", ""+frame.getHeight());
		int extentedState = frame.getExtendedState();
		// Only full maximization counts; a frame maximized in one direction only is stored as not
		// maximized.
		prefs.put("maximized", ""+((extentedState == JFrame.MAXIMIZED_BOTH)));
		prefs.putInt("location", DatabaseConnector.getConnector().getLocation());

		try {
			errorStream.flush();
			errorStream.close();
			fileErrorStream.flush();
			fileErrorStream.close();
		}
		catch (Exception e) {

		}
		System.exit(0);
	}

	@Override
	public void back() {
		// Shows the panel most recently passed to updateLayout with savePanel true.
		frame.changePanel(backupPanel);
	}

	@Override
	public void updateLayout(JPanel panel, boolean savePanel) {
		if(savePanel){
			backupPanel = panel;
		}
		frame.changePanel(panel);
	}

	@Override
	public JPanel getContentPane() {
		return frame.getPane();
	}

	@Override
	public JFrame getFrame() {
		return frame;
	}

	public void setWaitingCursor(boolean wait) {

		if(wait)
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		else
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}

	@Override
	public void chart() {
		// Each call builds a new ChartManager panel.
		frame.changePanel(new ChartManager().getPanel());
	}

	/**
	 * Renders the HTML draft in an off-screen text pane and copies the whole selection, so it
	 * reaches the clipboard together with its formatting.
	 */
	@Override
	public void copyDraft(final long sessionID) {

		setWaitingCursor(true);

		SwingUtilities.invokeLater(new Runnable(){

			@Override
			public void run() {
				JTextPane tPane = new JTextPane();
				tPane.setEditorKit(new HTMLEditorKit());
				tPane.setText(DraftGenerator.generateDraft(sessionID));
				tPane.selectAll();
				tPane.copy();		
			}
		});

		setWaitingCursor(false);

	}

	public MainCallback getReference() {
		return this;
	}

	@Override
	public void settings() {
		// The dialog gets this class's preferences node, the same one this object listens to.
		@SuppressWarnings("unused")
		SettingsDialog settings = new SettingsDialog(frame, Preferences.userNodeForPackage(WISC4.class), TestLabel.REGISTRY_PORT, false);
	}

	/**
	 * If building the transfer panel fails for any reason, person administration is shown instead.
	 */
	@Override
	public void transfer() {
		try{
			frame.changePanel(new DataTransfer().getPanel());
		}catch(Exception e) {
			personAdministration();
		}
	}

	/**
	 * Reacts only to the key serverChange. It reads the location again, enables data transfer for
	 * location 1, informs the user and reloads person administration against the changed database
	 * setting.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		
		String key = evt.getKey();
		
		if(key.equals("serverChange")) {
			
			int location = prefs.getInt("location", 0);
			frame.setDataTransferEnabled(location == 1);
			
			JOptionPane.showMessageDialog(frame, "Die Datenbankeinstellungen wurden geändert.", "Datenbankeinstellungen", JOptionPane.INFORMATION_MESSAGE);
			personAdministration();
		}
		
	}

	/**
	 * Copies the downloaded file to a temporary .exe, marks both files for deletion on exit, opens
	 * the copy with the system and then quits through end. A failure while creating, copying or
	 * opening the file keeps the program running.
	 */
	@Override
	public void startDownload(String filename) {
		int r = JOptionPane.showConfirmDialog(frame, "Der Download ist komplett.\nSoll das Programm nun geschlossen und das Update installiert werden?", "Update installieren?", JOptionPane.YES_NO_OPTION);
		
		if(r == JOptionPane.YES_OPTION) {
			try {
				File tempFile = File.createTempFile("wie_update", ".exe");
				File source = new File(filename);

				source.deleteOnExit();
				tempFile.deleteOnExit();
				
				FileUtil.copyFile(source, tempFile);
				
				Desktop.getDesktop().open(tempFile);
				end();
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(frame, "Das Update konnte nicht gestartet werden.");
			}

		}
		
	}
	
}
