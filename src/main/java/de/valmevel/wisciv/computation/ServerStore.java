/*
 * Serves as a data store that keeps persons and their test sessions in two tables (WISCPERSON and
 * WISCSESSION) of a remote database, reached through one static RMI client. The constructor calls
 * connect, which builds the client from stored preferences, logs in with the connection listener
 * and creates the tables when they are missing. Each data method binds values to a reused
 * SerializableStatement field, or builds a query, and runs it through that client. On
 * ConnectException or RemoteException a method reconnects and calls itself again; if the reconnect
 * fails it calls askForSettings and retries only when a connection exists afterwards. The static
 * client, the static connecting flag, TestLabel.blockDialog and the cause text are shared state
 * that connect, askForSettings, isConnected and the listener all read and write.
 */
package de.valmevel.wisciv.computation;

import de.valmevel.networking.client.Client;
import de.valmevel.networking.client.ConnectionListener;
import de.valmevel.networking.client.RMIClient;
import de.valmevel.networking.comm.Certificate;
import de.valmevel.networking.comm.exceptions.ConnectionLossReason;
import de.valmevel.networking.comm.exceptions.LoginException;
import de.valmevel.networking.comm.exceptions.LoginFailureReason;
import de.valmevel.networking.comm.statement.SerializableStatement;
import de.valmevel.test.data.PersonLabel;
import de.valmevel.test.data.SessionLabel;
import de.valmevel.wisciv.WISC4;
import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.data.TestLabel;
import de.valmevel.wisciv.data.TestSession;
import de.valmevel.wisciv.gui.settings.SettingsDialog;

import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JWindow;

/**
 * Diese Klasse realisiert eine Klient-Server-Datenbankverbindung als Datenquelle.
 * Bei Verbindungsfehlern wird neu verbunden und die Aktion wiederholt; andere
 * Fehler werden über einen simplen JOptionPane-Dialog angezeigt oder als Meldung zurückgegeben.
 *
 */
public class ServerStore implements DataStore {
	// Initialisiere Datenbankstatements
	private static Client client;
	/**
	 * Placeholders 1 to 12 follow the column list in order, matching the setter calls in
	 * insertPerson; MODIFICATION receives the insert time in milliseconds. The statement object is
	 * reused, so every call sets all twelve parameters again before executing.
	 */
	private final SerializableStatement insertPerson = 	new SerializableStatement(
			"INSERT INTO WISCPERSON (FIRSTNAME, LASTNAME, BIRTHYEAR, BIRTHMONTH, BIRTHDAY, COMMENTS, SEX, " +
			"STREET, STREETNUMBER, PLZ, DOMICILE, MODIFICATION) " +
			"values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
	/**
	 * Twelve SET placeholders in the same order as insertPerson, plus a 13th placeholder for
	 * PERSONID in the WHERE clause.
	 */
	private final SerializableStatement updatePerson = 	new SerializableStatement(
			"UPDATE WISCPERSON " +
			"SET FIRSTNAME=?, LASTNAME=?, BIRTHYEAR=?, BIRTHMONTH=?, BIRTHDAY=?, COMMENTS=?, SEX=?, " +
			"STREET=?, STREETNUMBER=?, PLZ=?, DOMICILE=?, MODIFICATION=? " +
			"WHERE PERSONID = ?");
	/**
	 * SELECT * returns columns in table order, and getPerson reads them by position 1 to 13, so it
	 * relies on the column order in the CREATE TABLE of createDatabase.
	 */
	private final SerializableStatement loadPerson = 		new SerializableStatement("SELECT * FROM WISCPERSON WHERE PERSONID = ?");
	/**
	 * getTestSession reads all 51 columns of this result by position, again in the order set by
	 * createDatabase.
	 */
	private final SerializableStatement loadSession = 		new SerializableStatement("SELECT * FROM WISCSESSION WHERE SESSIONID = ?");
	/**
	 * Used only by getTestSessionIndexes(long), which reads column 1, the SESSIONID.
	 */
	private final SerializableStatement loadSessionsOfPerson = 	new SerializableStatement("SELECT * FROM WISCSESSION WHERE PERSONID = ?");
	/**
	 * Lists 50 columns with 50 placeholders: 1 PERSONID, 2-4 test date, 5-7 age, 8-12 tester
	 * through degree, 13-34 RAWDATA01-22, 35-36 comparisons, 37-39 significances, 40 CONFIDENCE,
	 * 41-49 COMMENTS1-9, 50 MODIFICATION. SESSIONID is not listed, so the table generates it.
	 */
	private final SerializableStatement insertSession =  new SerializableStatement(
		"INSERT INTO WISCSESSION" +
		"(PERSONID, TESTYEAR, TESTMONTH, TESTDAY, AGEYEAR, AGEMONTH, AGEDAY, TESTER, LOCATION, GRADE, SCHOOLNAME, " +
		"DEGREE, RAWDATA01, RAWDATA02, RAWDATA03, RAWDATA04, RAWDATA05, RAWDATA06, RAWDATA07, RAWDATA08, " +
		"RAWDATA09, RAWDATA10, RAWDATA11, RAWDATA12, RAWDATA13, RAWDATA14, RAWDATA15, RAWDATA16, RAWDATA17, " +
		"RAWDATA18, RAWDATA19, RAWDATA20, RAWDATA21, RAWDATA22, COMPARISON1, COMPARISON2, SIGNIFICANCE1, " +
		"SIGNIFICANCE2, SIGNIFICANCE3, CONFIDENCE, COMMENTS1, COMMENTS2, COMMENTS3, COMMENTS4, COMMENTS5, " +
		"COMMENTS6, COMMENTS7, COMMENTS8, COMMENTS9, MODIFICATION) " +
		"VALUES " +
		"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
	/**
	 * Same columns as insertSession minus PERSONID, so every index is one lower (raw data at
	 * 12-33, comments at 40-48, MODIFICATION at 49), and SESSIONID is parameter 50. A session's
	 * person cannot be changed through this statement.
	 */
	private final SerializableStatement updateSession =  new SerializableStatement(
		"UPDATE WISCSESSION " +
		"SET TESTYEAR=?, TESTMONTH=?, TESTDAY=?, AGEYEAR=?, AGEMONTH=?, AGEDAY=?, TESTER=?, LOCATION=?, GRADE=?, " +
		"SCHOOLNAME=?, DEGREE=?, RAWDATA01=?, RAWDATA02=?, RAWDATA03=?, RAWDATA04=?, RAWDATA05=?, RAWDATA06=?, " +
		"RAWDATA07=?, RAWDATA08=?, RAWDATA09=?, RAWDATA10=?, RAWDATA11=?, RAWDATA12=?, RAWDATA13=?, RAWDATA14=?, " +
		"RAWDATA15=?, RAWDATA16=?, RAWDATA17=?, RAWDATA18=?, RAWDATA19=?, RAWDATA20=?, RAWDATA21=?, RAWDATA22=?, " +
		"COMPARISON1=?, COMPARISON2=?, SIGNIFICANCE1=?, SIGNIFICANCE2=?, SIGNIFICANCE3=?, CONFIDENCE=?, " +
		"COMMENTS1=?, COMMENTS2=?, COMMENTS3=?, COMMENTS4=?, COMMENTS5=?, COMMENTS6=?, COMMENTS7=?, COMMENTS8=?, " +
		"COMMENTS9=?, MODIFICATION=? " +
		"WHERE SESSIONID = ?");
	/**
	 * Deletes at most the one session row whose SESSIONID matches the bound value.
	 */
	private final SerializableStatement removeSession =  new SerializableStatement(
		"DELETE FROM WISCSESSION WHERE (SESSIONID = ?)"
	);
	/**
	 * Per-user preference node tied to the package of WISC4; connect reads the keys "port", "ip"
	 * and "password" from it.
	 */
	private final Preferences prefs = Preferences.userNodeForPackage(WISC4.class);
	/**
	 * Holds the German explanation of the last connection or login problem for getCause; connect
	 * and isConnected reset it to the empty string once a connection is up.
	 */
	private String cause = "";
	/**
	 * Static, so it is shared by every instance and thread; set at the start of a real attempt in
	 * connect and cleared when connectToServer returns or throws, and again in the listener's
	 * finally block.
	 */
	public static boolean connecting = false;
	/**
	 * Construction connects at once, so it can already open error dialogs, the settings dialog or
	 * end the program through askForSettings.
	 */
	public ServerStore(){
		connect();
	}
	/**
	 * Two modes decided by TestLabel.blockDialog. When the flag is already set, no choice is
	 * offered: if a window named "Einstellungen" is open, it disconnects, marks that dialog's data
	 * store as not connected and shows the message there. Otherwise it sets the flag, drops the
	 * client and asks whether to change settings or exit.
	 */
	private void askForSettings(String message, String title){
		if (TestLabel.blockDialog){
			// Window.getWindows lists all windows of the application; the loop stops at the first
			// window with that name because of the break.
			for (int i=0; i<JWindow.getWindows().length; i++){
				if (JWindow.getWindows()[i].getName().equals("Einstellungen")){
					try {
						disconnect();
						((SettingsDialog) JWindow.getWindows()[i]).getDataStore().setNotConnected();
						// The question line is cut out because this message box only reports the
						// problem and offers no choice.
						JOptionPane.showMessageDialog(JWindow.getWindows()[i], "Soeben wurde ein Problem mit der Verbindung festgestellt:\n" +
								message.replace("\nWas möchten Sie tun?", ""), "Verbindungsproblem", JOptionPane.ERROR_MESSAGE);
					} catch (Exception e1) {};
					break;
				}
			}
			// Returns whether or not such a window was found, so a nested failure never opens a
			// second options dialog.
			return;
		}
		// The flag is set before the dialog so that failures reported while the dialog is open,
		// from the listener or from retries, take the branch above. This method never clears it
		// again.
		TestLabel.blockDialog = true;
		try {
			// client is null on some paths (after disconnect or an earlier call here); the
			// NullPointerException is swallowed like any other failure.
			client.disconnect();
		}
		catch (Exception e){};
		// With client null, isConnected returns false, so callers that check it after this method
		// do not retry.
		try {
			client = null;
		} catch (Exception e1){};
		TestLabel.blockDialog = true;

		// Option index 0 is "Einstellungen ändern" and 1 is "Programm beenden"; closing the dialog
		// yields JOptionPane.CLOSED_OPTION (-1), which matches neither branch and returns without
		// action.
		Object[] options = {
				"Einstellungen ändern",
		"Programm beenden" };
		// Uses the first entry of JFrame.getFrames as parent, so at least one frame must exist
		// when this runs.
		int n = JOptionPane.showOptionDialog(JFrame.getFrames()[0],
				message,
				title,
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE,null, options, options[0]);
		if (n == 0){
			// Opens the settings dialog on the same preference node, with TestLabel.REGISTRY_PORT
			// as the port value passed in.
			new SettingsDialog((JFrame) JFrame.getFrames()[0], Preferences.userNodeForPackage(WISC4.class), TestLabel.REGISTRY_PORT, true);
		}
		else if (n == 1){
			// Ends the whole JVM with status 0, without returning to the caller.
			System.exit(0);
		}
	}
	/**
	 * Passed to connectToServer in connect; the client reports a lost connection here. Each reason
	 * sets cause and opens askForSettings, except a network failure, which first tries to
	 * reconnect on its own.
	 */
	private final ConnectionListener connectionListener = new ConnectionListener(){
		@Override
		public void onConnectionLoss(ConnectionLossReason reason) {
			// A disconnect because of inactivity is not retried; the user has to decide in the
			// dialog.
			if (reason == ConnectionLossReason.KICKED_BY_IDLE_TIMEOUT){
				cause = "Die Verbindung wurde aufgrund längerer Inaktivität des Clients durch den Server getrennt.";
				askForSettings("Die Verbindung wurde aufgrund längerer Inaktivität des Clients durch den Server getrennt.\nWas möchten Sie tun?",
						"Verbindung beendet");
			}
			else if (reason == ConnectionLossReason.KICKED_BY_SERVER){
				// An active kick by the server is also handed straight to the user.
				cause = "Am Server wurde Ihre Verbindung aktiv unterbrochen.";
				askForSettings("Am Server wurde Ihre Verbindung aktiv unterbrochen.\nWas möchten Sie tun?",
						"Verbindung beendet");
			}
			else if (reason == ConnectionLossReason.NETWORK_FAILURE){
				try {
					// A loss report can arrive while a connection already exists again, for
					// example after a data method reconnected; then nothing is done.
					if (isConnected()){
						System.out.println("Noticing network failure, but still connected. Nothing to do.");
						return;
					}
					System.out.println("Connection lost - Network failure " + System.currentTimeMillis());
					// If another connect is already running, this call only waits up to five
					// seconds and returns, and the isConnected check below decides.
					connect();
				}
				catch (Exception e){
					
				}
				finally{
					// Clears the flag even if connect threw an unchecked exception, so later
					// connect calls are not stuck in the waiting branch.
					connecting = false;
				}
				// The user is asked only when the reconnect attempt above did not bring the
				// connection back.
				if (!isConnected()){
					cause = "Es gibt ein Verbindungsproblem. Der Server ist nicht mehr erreichbar.";
					askForSettings("Es gibt ein Verbindungsproblem. Der Server ist nicht mehr erreichbar.\nWas möchten Sie tun?",
							"Verbindung beendet");	
				}
			}
			else if (reason == ConnectionLossReason.SERVER_SHUTDOWN){
				// A server shutdown is likewise passed to the user without a reconnect attempt.
				cause = "Der Server wurde heruntergefahren und ist deshalb nicht mehr erreichbar.";
				askForSettings("Der Server wurde heruntergefahren und ist deshalb nicht mehr erreichbar.\nWas möchten Sie tun?",
						"Verbindung beendet");
			}
		}
	};
	/**
	 * Tries to connect to the server. If a connection attempt is already running, waits up to
	 * five seconds for it to finish and returns.
	 */
	public void connect(){
		System.out.println("Trying to connect " + System.currentTimeMillis());
		// Example: a second caller arriving while the first attempt runs polls every 100 ms and
		// returns once the flag clears or 5000 ms have passed, without connecting itself; callers
		// therefore check isConnected afterwards, as the data methods do.
		if (connecting){
			try {
				System.out.println("Already connecting, pause a while and return " + System.currentTimeMillis());
				// If this method is already executed, pause a while to give the connecting another chance,
				//  then exit
				long start = System.currentTimeMillis();
				while (connecting && (System.currentTimeMillis()-start < 5000)){
					Thread.sleep(100);
				}
			}
			catch (InterruptedException e){

			}
			// An interrupt ends the wait early and also returns without a connection attempt.
			return;
		}
		
		// Set before any network work so that concurrent callers and the listener take the waiting
		// branch above.
		connecting = true;
		
		try {
			// Closes the previous client before replacing it; on the first call client is null and
			// the exception is ignored.
			client.disconnect();
		}
		catch (Exception e){};
		// Without stored preferences the defaults are TestLabel.REGISTRY_PORT and "localhost".
		int port = prefs.getInt("port", TestLabel.REGISTRY_PORT);
		String host = prefs.get("ip", "localhost");
		// A new RMIClient is built on every attempt, so changed settings take effect on the next
		// connect; the certificate carries the stored password, or the fixed default when none is
		// stored.
		client = new RMIClient(host, port, "Pearson-Datenserver", new
				Certificate("Pearson-Datenserver", "WISC-IV", prefs.get("password", "TOKEN"),
						"Wisc-IV-Auswertungsprogramm"));
		try {
			System.out.println("WISC-IV connecting to host " + host + " " + System.currentTimeMillis() );
			// Registers connectionListener with this client, so later losses arrive in
			// onConnectionLoss.
			client.connectToServer(connectionListener);
			// Cleared as soon as the attempt returns, before the table setup below.
			connecting = false;
			// A return without exception but without a connection leaves cause unchanged and shows
			// no dialog; the caller sees isConnected() false.
			if (!client.isConnected()){
				return;
			}
			// Runs only after a successful login; the tables are created with IF NOT EXISTS, so
			// repeating this on every reconnect leaves existing data alone.
			createDatabase();						
			cause = "";
		}
		catch (RemoteException e){
			connecting = false;
			// A temporary lock on the server is recognised only by this text in the exception
			// message; every other remote error is reported as an unreachable address.
			if (e.getLocalizedMessage().indexOf("Server temporarily disabled") >= 0){
				cause = "Der Server wurde vorübergehend gesperrt und akzeptiert zur Zeit keine Verbindungen.";
			}
			else {
				cause = "Unter der angegebenen Adresse ist kein Server erreichbar. Bitte überprüfen Sie IP-Adresse und Port.";
			}			
			// The dialog appends the raw exception message below the German explanation.
			askForSettings("Der Server ist nicht erreichbar. Bitte überprüfen Sie die " +
					"Verbindungseinstellungen.\nWas möchten Sie tun?\n\nFehlermeldung:\n" +
					e.getMessage(), "Verbindungsfehler");
			
		}
		catch (LoginException e){
			// Login failures are mapped to a readable cause, which is also inserted into the
			// dialog text below.
			connecting = false;
			if (e.getReason() == LoginFailureReason.CERTIFICATE_EXPIRED){
				cause = "Das Zertifikat dieses Programms am Server ist abgelaufen.";
			}
			else if (e.getReason() == LoginFailureReason.PROGRAM_NOT_SUPPORTED_BY_SERVER){
				cause = "Am Server ist kein gültiges Zertifikat für dieses Programm installiert.";					
			}
			else if (e.getReason() == LoginFailureReason.TOO_MANY_CLIENTS_ALREADY_CONNECTED){
				cause = "Es sind bereits zu viele Nutzer am Server eingeloggt. Die Anzahl übersteigt die in der Lizenz festgelegte maximale Nutzerahl.";
			}
			else if (e.getReason() == LoginFailureReason.WRONG_PASSWORD){
				cause = "Das Passwort ist nicht korrekt.";
			}
			else if (e.getReason() == LoginFailureReason.TOO_MANY_CLIENTS_ALREADY_CONNECTED){
				cause = "Der gefundene Server kann nicht für Auswertungssoftware des Verlags Musterverlag verwendet werden.";	
			}
			else {
				// Any reason not matched above ends here.
				cause = "Der Grund für das Ablehnen der Verbindung ist unbekannt.";
			}
			// The cause chosen above is embedded, so the dialog and getCause show the same
			// explanation.
			askForSettings("Der Server ist erreichbar, aber das Programm kann sich nicht einloggen.\n" + 
					"Grund: " + cause + "\n\n" +
					"Was möchten Sie tun?", "Login nicht möglich");
		}

	}

	/**
	 * Erstellt die Datenbanktabellen, falls sie noch nicht existieren.
	 */
	private void createDatabase(){

		try {
			// The column order here fixes the positions that getPerson and getPersonLabels read (1
			// PERSONID through 13 MODIFICATION); the VARCHAR sizes are the limits that the chop
			// calls in insertPerson and updatePerson enforce.
			SerializableStatement personTable = new SerializableStatement(
					"CREATE TABLE IF NOT EXISTS WISCPERSON(" +

							"PERSONID IDENTITY PRIMARY KEY," +
							"FIRSTNAME VARCHAR(100)," +
							"LASTNAME VARCHAR(100) NOT NULL," +
							"BIRTHYEAR SMALLINT NOT NULL," +
							"BIRTHMONTH SMALLINT NOT NULL," +
							"BIRTHDAY SMALLINT NOT NULL, " +
							"COMMENTS VARCHAR(2000), " +
							"SEX SMALLINT NOT NULL, " +
							"STREET VARCHAR(100), " +
							"STREETNUMBER VARCHAR(5), " +
							"PLZ BIGINT NOT NULL, " +
							"DOMICILE VARCHAR(100), " +
							"MODIFICATION BIGINT NOT NULL)"			
			);		
			// Creating the person table first and the session table second; an exception in the
			// first skips the second.
			client.executeStatement(personTable);

			// 51 columns whose order matches the positional reads in getTestSession and the 50
			// insert parameters plus the generated SESSIONID; every column except the key is NOT
			// NULL.
			SerializableStatement sessionTable = new SerializableStatement(
					"CREATE TABLE IF NOT EXISTS WISCSESSION (" +
					"SESSIONID IDENTITY PRIMARY KEY, " +
					"PERSONID BIGINT NOT NULL, " +
					"TESTYEAR SMALLINT NOT NULL," +
					"TESTMONTH SMALLINT NOT NULL," +
					"TESTDAY SMALLINT NOT NULL, " +
					"AGEYEAR SMALLINT NOT NULL," +
					"AGEMONTH SMALLINT NOT NULL," +
					"AGEDAY SMALLINT NOT NULL, " +
					"TESTER VARCHAR(100) NOT NULL, " +
					"LOCATION VARCHAR(100) NOT NULL, " +
					"GRADE SMALLINT NOT NULL, " +
					"SCHOOLNAME VARCHAR(100) NOT NULL, " +
					"DEGREE SMALLINT NOT NULL, " +
					"RAWDATA01 SMALLINT NOT NULL, " +
					"RAWDATA02 SMALLINT NOT NULL, " +
					"RAWDATA03 SMALLINT NOT NULL, " +
					"RAWDATA04 SMALLINT NOT NULL, " +
					"RAWDATA05 SMALLINT NOT NULL, " +
					"RAWDATA06 SMALLINT NOT NULL, " +
					"RAWDATA07 SMALLINT NOT NULL, " +
					"RAWDATA08 SMALLINT NOT NULL, " +
					"RAWDATA09 SMALLINT NOT NULL, " +
					"RAWDATA10 SMALLINT NOT NULL, " +
					"RAWDATA11 SMALLINT NOT NULL, " +
					"RAWDATA12 SMALLINT NOT NULL, " +
					"RAWDATA13 SMALLINT NOT NULL, " +
					"RAWDATA14 SMALLINT NOT NULL, " +
					"RAWDATA15 SMALLINT NOT NULL, " +
					"RAWDATA16 SMALLINT NOT NULL, " +
					"RAWDATA17 SMALLINT NOT NULL, " +
					"RAWDATA18 SMALLINT NOT NULL, " +
					"RAWDATA19 SMALLINT NOT NULL, " +
					"RAWDATA20 SMALLINT NOT NULL, " +
					"RAWDATA21 SMALLINT NOT NULL, " +
					"RAWDATA22 SMALLINT NOT NULL, " +
					"COMPARISON1 SMALLINT NOT NULL, " +
					"COMPARISON2 SMALLINT NOT NULL, " +
					"SIGNIFICANCE1 SMALLINT NOT NULL, " +
					"SIGNIFICANCE2 SMALLINT NOT NULL, " +
					"SIGNIFICANCE3 SMALLINT NOT NULL, " +
					"CONFIDENCE SMALLINT NOT NULL, " +
					"COMMENTS1 VARCHAR(200) NOT NULL, " + 
					"COMMENTS2 VARCHAR(200) NOT NULL, " + 
					"COMMENTS3 VARCHAR(200) NOT NULL, " +
					"COMMENTS4 VARCHAR(200) NOT NULL, " + 
					"COMMENTS5 VARCHAR(200) NOT NULL, " +
					"COMMENTS6 VARCHAR(200) NOT NULL, " + 
					"COMMENTS7 VARCHAR(200) NOT NULL, " +
					"COMMENTS8 VARCHAR(200) NOT NULL, " + 
					"COMMENTS9 VARCHAR(200) NOT NULL, " +
					"MODIFICATION BIGINT NOT NULL)"			
			);		
			client.executeStatement(sessionTable);
		}
		catch (Exception e){
			// While a dialog is blocked the error is dropped silently and the caller gets no sign
			// of it.
			if (!TestLabel.blockDialog){
				JOptionPane.showMessageDialog(null, "Beim Erstellen der Tabellen in der Datenbank ist ein Fehler aufgetreten.\n\n" +
						"Fehlermeldung:\n" + e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	@Override
	public long insertPerson(Person person){
		// -1 is what the caller receives when the insert fails without a successful retry.
		long id = -1;
		try {
			// The chop lengths 100, 2000 and 5 equal the VARCHAR sizes of WISCPERSON, so overlong
			// text is cut instead of being rejected by the database.
			insertPerson.setString(1, chop(person.getFirstName(), 100));
			insertPerson.setString(2, chop(person.getLastName(), 100));	
			// Birthday indices 0, 1 and 2 go to BIRTHYEAR, BIRTHMONTH and BIRTHDAY; getPerson
			// fills the array back in the same order.
			insertPerson.setInt(3, person.getBirthDay(0));
			insertPerson.setInt(4, person.getBirthDay(1));
			insertPerson.setInt(5, person.getBirthDay(2));	
			insertPerson.setString(6, chop(person.getComment(), 2000));
			insertPerson.setInt(7, person.getSex());
			insertPerson.setString(8, chop(person.getStreet(), 100));
			insertPerson.setString(9, chop(person.getStreetNumber(), 5));
			insertPerson.setInt(10, person.getPlz());

			insertPerson.setString(11, chop(person.getDomicile(), 100));	
			// Milliseconds since the epoch, stored in the BIGINT column MODIFICATION.
			long mod = System.currentTimeMillis();
			insertPerson.setLong(12, mod);
			// The long returned by executeInsert becomes the method's result.
			id = client.executeInsert(insertPerson); 		
		}
		catch (ConnectException e){
			connect();
			if (isConnected()){
				id = insertPerson(person);
			}
			else {
				// If a dialog is already blocking, askForSettings returns at once and the retry
				// below happens only if a connection exists by then.
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					id = insertPerson(person);
				}
			}				
		}
		catch(RemoteException e){
			connect();
			if (isConnected()){
				id = insertPerson(person);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					id = insertPerson(person);
				}
			}				
		}
		catch (Exception e){
			// Any other failure, such as a null field reaching chop, shows an error dialog unless
			// dialogs are blocked, and returns -1.
			if (!TestLabel.blockDialog){
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
						"Fehlermeldung:\n" + e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
			return -1;
		}
		return id;
	}
	@Override
	public String updatePerson(Person person){				
		// Empty on success; on a failure other than a connection problem it carries a German
		// message for the caller to display.
		String log = "";
		try {
			updatePerson.setString(1, chop(person.getFirstName(), 100));
			updatePerson.setString(2, chop(person.getLastName(), 100));	
			updatePerson.setInt(3, person.getBirthDay(0));
			updatePerson.setInt(4, person.getBirthDay(1));
			updatePerson.setInt(5, person.getBirthDay(2));	
			updatePerson.setString(6, chop(person.getComment(), 2000));			
			updatePerson.setInt(7, person.getSex());
			updatePerson.setString(8, chop(person.getStreet(), 100));
			updatePerson.setString(9, chop(person.getStreetNumber(), 5));
			updatePerson.setInt(10, person.getPlz());
			updatePerson.setString(11, chop(person.getDomicile(), 100));	

			// Each update refreshes MODIFICATION to the current time in milliseconds.
			updatePerson.setLong(12, System.currentTimeMillis());			
			// The person's id fills the WHERE placeholder; if it matches no row nothing is changed
			// and the method still returns an empty string.
			updatePerson.setLong(13, person.getId());
			client.executeStatement(updatePerson);   		
		}
		catch (ConnectException e){
			connect();
			if (isConnected()){
				log = updatePerson(person);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					log = updatePerson(person);
				}
			}				
		}
		catch(RemoteException e){
			connect();
			if (isConnected()){
				log = updatePerson(person);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					log = updatePerson(person);
				}
			}				
		}
		catch (Exception e){
			// The message names the person through getName and appends the localized exception
			// text.
			log = "Die Daten der Person " + person.getName() + " konnten nicht übernommen werden.\n\n" +
			"Fehlercode: " + e.getLocalizedMessage();
		}
		return log;		
	}
	@Override
	public ArrayList<PersonLabel> getPersonLabels(){
		// Stays empty when the query fails for a reason other than a connection problem.
		ArrayList<PersonLabel> personList = new ArrayList<PersonLabel>();
		// Built anew on each call; the rows are read by column position.
		SerializableStatement getPersons = new SerializableStatement("select * from WISCPERSON");
		try {
			ResultSet rs = client.executeQuery(getPersons);
			while (rs.next()){		                
				// The date text is built from columns 6, 5 and 4 as day.month.year; for example
				// BIRTHYEAR 2010, BIRTHMONTH 3, BIRTHDAY 7 gives "7.3.2010".
				personList.add(new PersonLabel(rs.getInt(1), rs.getString(2), rs.getString(3),
						rs.getString(6) + "." + rs.getString(5) + "." + rs.getString(4)));
			}
		}
		catch (ConnectException e){
			connect();
			if (isConnected()){
				personList = getPersonLabels();
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					personList = getPersonLabels();
				}
			}				
		}
		catch(RemoteException e){
			connect();
			if (isConnected()){
				personList = getPersonLabels();
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					personList = getPersonLabels();
				}
			}				
		}
		catch (Exception e){
			if (!TestLabel.blockDialog){
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
						"Fehlermeldung:\n" + e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}
		return personList;
	}

	@Override
	public ArrayList<SessionLabel> getTestSessionLabels(long personid) {
		// Empty when the person has no sessions or when the query fails without a successful
		// retry.
		ArrayList<SessionLabel> sessionList = new ArrayList<SessionLabel>();
		try {
			// The long id is appended directly to the SQL text, so an id of 42 gives "... where
			// personid = 42".
			SerializableStatement getPersons = new SerializableStatement("select * from WISCSESSION where personid = " + personid);
			ResultSet rs = client.executeQuery(getPersons);
			while (rs.next()){		                
				// Label values come from columns 1 to 5: session id, person id, test year, test
				// month and test day.
				sessionList.add(new SessionLabel(rs.getLong(1), rs.getLong(2), rs.getInt(3),
						rs.getInt(4), rs.getInt(5)));
			}
		}
		catch (ConnectException e){
			connect();
			if (isConnected()){
				sessionList = getTestSessionLabels(personid);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					sessionList = getTestSessionLabels(personid);
				}
			}				
		}
		catch(RemoteException e){
			connect();
			if (isConnected()){
				sessionList = getTestSessionLabels(personid);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					sessionList = getTestSessionLabels(personid);
				}
			}				
		}
		catch (Exception e){
			if (!TestLabel.blockDialog){
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
						"Fehlermeldung:\n" + e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}
		return sessionList;
	}

	@Override
	public Person getPerson(long id) {
		// Filled field by field from the first result row.
		Person person = new Person();
		try {
			loadPerson.setLong(1, id);
			ResultSet rs = client.executeQuery(loadPerson);
			// The result of next() is not checked; if no row matches, the first getter throws and
			// the generic handler below shows an error and the method returns null.
			rs.next();

			// Positions 1 to 13 follow the WISCPERSON column order from createDatabase.
			person.setId(rs.getLong(1));
			person.setFirstName(rs.getString(2));
			person.setLastName(rs.getString(3));
			int[] birthday = new int[3];
			birthday[0] = rs.getInt(4);
			birthday[1] = rs.getInt(5);
			birthday[2] = rs.getInt(6);
			person.setBirthDay(birthday);
			person.setComment(rs.getString(7));
			person.setSex(rs.getInt(8));
			person.setStreet(rs.getString(9));
			person.setStreetNumber(rs.getString(10));
			person.setPlz(rs.getInt(11));
			person.setDomicile(rs.getString(12));
			person.setModification(rs.getLong(13));
			return person;
		}
		catch (ConnectException e){
			connect();
			if (isConnected()){
				return getPerson(id);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					return getPerson(id);
				}
			}				
		}
		catch(RemoteException e){
			connect();
			if (isConnected()){
				return getPerson(id);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					return getPerson(id);
				}
			}				
		}		
		catch (Exception e){
			if (!TestLabel.blockDialog){
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
						"Fehlermeldung:\n" + e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}
		// Reached when the lookup failed and no retry produced a person, so callers must expect
		// null.
		return null;
	}
	@Override
	public TestSession getTestSession(long sessionid) {
		// Filled from the first result row; an unknown id ends in the generic handler and a null
		// result.
		TestSession session = new TestSession();
		try {
			loadSession.setLong(1, sessionid);
			ResultSet rs = client.executeQuery(loadSession);
			rs.next();
			session.setTestSessionID(rs.getLong(1));
			session.setPersonID(rs.getLong(2));

			// Columns 3-5 hold the test date and 6-8 the age, each as year, month, day.
			int[] testdate = {rs.getInt(3), rs.getInt(4), rs.getInt(5)};
			session.setTestDay(testdate);
			int[] age = {rs.getInt(6), rs.getInt(7), rs.getInt(8)};
			session.setAge(age);
			session.setTester(rs.getString(9));
			session.setLocation(rs.getString(10));
			session.setGrade(rs.getInt(11));
			session.setSchoolName(rs.getString(12));
			session.setDegree(rs.getInt(13));
			// Columns 14 to 35 are RAWDATA01 to RAWDATA22, giving an array of 22 values.
			int[] data = {rs.getInt(14), rs.getInt(15), rs.getInt(16), rs.getInt(17), rs.getInt(18), rs.getInt(19), rs.getInt(20), rs.getInt(21), rs.getInt(22),
					rs.getInt(23), rs.getInt(24), rs.getInt(25), rs.getInt(26), rs.getInt(27), rs.getInt(28), rs.getInt(29), rs.getInt(30), rs.getInt(31),
					rs.getInt(32), rs.getInt(33), rs.getInt(34), rs.getInt(35)};
			session.setRawData(data);
			session.setComparison1(rs.getInt(36));
			session.setComparison2(rs.getInt(37));
			session.setSignificance1(rs.getInt(38));
			session.setSignificance2(rs.getInt(39));
			session.setSignificance3(rs.getInt(40));
			session.setConfidence(rs.getInt(41));
			// Columns 42 to 50 are COMMENTS1 to COMMENTS9, stored as an array of nine strings.
			session.setComments(new String[]{rs.getString(42), rs.getString(43), rs.getString(44), rs.getString(45), rs.getString(46),
					rs.getString(47), rs.getString(48), rs.getString(49), rs.getString(50)});
			// Column 51 is MODIFICATION, the last column of the table.
			session.setModification(rs.getLong(51));
			return session;
		}
		catch (ConnectException e){
			connect();		
			if (isConnected()){
				return getTestSession(sessionid);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					return getTestSession(sessionid);
				}
			}				
		}
		catch(RemoteException e){
			connect();		
			if (isConnected()){
				return getTestSession(sessionid);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					return getTestSession(sessionid);
				}
			}						
		}		
		catch (Exception e){
			if (!TestLabel.blockDialog){
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
						"Fehlermeldung:\n" + e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}
		return null;
	}

	@Override
	public TestSession[] getTestSessions(long personid) {	
		// One query for the labels, then one query per session; an entry is null where
		// getTestSession returned null.
		ArrayList<SessionLabel> labels = getTestSessionLabels(personid);
		TestSession[] sessions = new TestSession[labels.size()];
		for (int i=0; i<sessions.length; i++){
			sessions[i] = getTestSession(labels.get(i).getSessionID());
		}
		return sessions;
	}

	@Override
	public long[] getTestSessionIndexes(long personid) {	
		// Collects session ids in result order; on a failure without a successful retry it returns
		// whatever was collected, possibly an empty array.
		ArrayList<Long> indexes = new ArrayList<Long>();
		try {
			// Unlike getTestSessionLabels, this uses the prepared statement with the id bound as a
			// parameter.
			loadSessionsOfPerson.setLong(1, personid);
			ResultSet rs = client.executeQuery(loadSessionsOfPerson);
			while (rs.next()){
				indexes.add(rs.getLong(1));
			}			
		}
		catch (ConnectException e){
			connect();			
			if (isConnected()){
				return getTestSessionIndexes(personid);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					return getTestSessionIndexes(personid);
				}
			}				
		}
		catch(RemoteException e){
			connect();			
			if (isConnected()){
				return getTestSessionIndexes(personid);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					return getTestSessionIndexes(personid);
				}
			}				
		}
		catch (Exception e){
			if (!TestLabel.blockDialog){
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
						"Fehlermeldung:\n" + e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}
		// Converts the boxed list into the primitive array that the interface returns.
		long[] ind = new long[indexes.size()];
		for (int i=0; i<ind.length; i++){
			ind[i] = indexes.get(i);
		}
		return ind;
	}

	

	@Override
	public long[] getTestSessionIndexes() {	
		// Same as the overload above, but over all sessions of all persons.
		ArrayList<Long> indexes = new ArrayList<Long>();
		try {
			ResultSet rs = client.executeQuery(new SerializableStatement("SELECT * FROM WISCSESSION"));
			while (rs.next()){
				indexes.add(rs.getLong(1));
			}			
		}
		catch (ConnectException e){
			connect();			
			if (isConnected()){
				return getTestSessionIndexes();
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					return getTestSessionIndexes();
				}
			}				
		}
		catch(RemoteException e){
			connect();			
			if (isConnected()){
				return getTestSessionIndexes();
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					return getTestSessionIndexes();
				}
			}				
		}
		catch (Exception e){
			if (!TestLabel.blockDialog){
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
						"Fehlermeldung:\n" + e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}
		// Converts to a primitive array; an empty table gives an empty array.
		long[] ind = new long[indexes.size()];
		for (int i=0; i<ind.length; i++){
			ind[i] = indexes.get(i);
		}
		return ind;
	}	

	@Override
	public String removePerson(long id) {
		// Collects messages from the single session removals and from failures; empty means all
		// deletions went through.
		String log = "";
		try {
			// Each session is removed on its own first, and any failure text from
			// removeTestSession is appended to log.
			long[] indexes = getTestSessionIndexes(id);
			for (int i=0; i<indexes.length; i++){
				log += removeTestSession(indexes[i]);
			}
			// The person row is deleted next, then any WISCSESSION rows still carrying this person
			// id.
			client.executeStatement(new SerializableStatement("delete from WISCPERSON where (personid = " + id + ")"));
			client.executeStatement(new SerializableStatement("delete from WISCSESSION where(personid = " + id + ")"));
		}
		catch (ConnectException e){
			// The retry starts the whole sequence again; deleting rows that are already gone
			// changes nothing.
			connect();			
			if (isConnected()){
				log = removePerson(id);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					log = removePerson(id);
				}
			}				
		}
		catch(RemoteException e){
			connect();			
			if (isConnected()){
				log = removePerson(id);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					log = removePerson(id);
				}
			}				
		}
		catch (Exception e){
			log = "Der Datensatz konnte nicht gelöscht werden.\n\n" +
			"Fehlercode: " + e.getLocalizedMessage();
		}
		return log;
	}

	@Override
	public long insertTestSession(long personid, TestSession testsession) {		
		// -1 is returned when the insert fails without a successful retry.
		long id = -1;
		try {
			// The person id comes from the argument, not from the session object.
			insertSession.setLong(1, personid);

			// Parameters 2-4 take the test date and 5-7 the age, each with index 0 first;
			// getTestSession reads them back in the same order.
			insertSession.setInt(2, testsession.getTestDay(0));
			insertSession.setInt(3, testsession.getTestDay(1));
			insertSession.setInt(4, testsession.getTestDay(2));

			insertSession.setInt(5, testsession.getAge(0));
			insertSession.setInt(6, testsession.getAge(1));
			insertSession.setInt(7, testsession.getAge(2));

			// Text fields are cut to the 100 characters allowed by the VARCHAR(100) columns.
			insertSession.setString(8, chop(testsession.getTester(), 100));
			insertSession.setString(9, chop(testsession.getLocation(), 100));
			insertSession.setInt(10, testsession.getGrade());
			insertSession.setString(11, chop(testsession.getSchoolName(), 100));
			insertSession.setInt(12, testsession.getDegree());
			// Raw value i goes to parameter 13+i; for example i=0 fills 13 (RAWDATA01) and i=21
			// fills 34 (RAWDATA22).
			for (int i=0; i<22; i++){
				insertSession.setInt(13+i, testsession.getRawData(i));
			}
			insertSession.setInt(35, testsession.getComparison1());
			insertSession.setInt(36, testsession.getComparison2());
			insertSession.setInt(37, testsession.getSignificance1());
			insertSession.setInt(38, testsession.getSignificance2());
			insertSession.setInt(39, testsession.getSignificance3());
			insertSession.setInt(40, testsession.getConfidence());
			// With nine comments the loop fills parameters 41 to 49, COMMENTS1 to COMMENTS9, each
			// cut to the VARCHAR(200) limit.
			String[] comments = testsession.getComments();
			for (int i=0; i<comments.length; i++){
				insertSession.setString(41+i, chop(comments[i], 200));
			}
			// Parameter 50 is MODIFICATION, set to the current time in milliseconds.
			insertSession.setLong(50, System.currentTimeMillis());
			id = client.executeInsert(insertSession);
		}
		catch (ConnectException e){
			connect();			
			if (isConnected()){
				id = insertTestSession(personid, testsession);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					id = insertTestSession(personid, testsession);
				}
			}				
		}
		catch(RemoteException e){
			connect();			
			if (isConnected()){
				id = insertTestSession(personid, testsession);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					id = insertTestSession(personid, testsession);
				}
			}				
		}
		catch (Exception e){
			if (!TestLabel.blockDialog){
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
						"Fehlermeldung:\n" + e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}		
			// Any other failure shows an error dialog unless dialogs are blocked, and gives -1.
			id = -1;
		}
		return id;
	}	

	@Override
	public long insertTestSession(TestSession testsession){
		// Delegates with the person id taken from the session object.
		long id = -1;
		id = insertTestSession(testsession.getPersonID(), testsession);
		return id;
	}

	@Override
	public String updateTestSession(TestSession session) {
		// Empty on success, otherwise a German message with the exception text.
		String log = "";
		try {
			// Indices are one lower than in insertTestSession because the statement does not set
			// PERSONID.
			updateSession.setInt(1, session.getTestDay(0));
			updateSession.setInt(2, session.getTestDay(1));
			updateSession.setInt(3, session.getTestDay(2));
			updateSession.setInt(4, session.getAge(0));
			updateSession.setInt(5, session.getAge(1));
			updateSession.setInt(6, session.getAge(2));
			updateSession.setString(7, chop(session.getTester(), 100));
			updateSession.setString(8, chop(session.getLocation(), 100));
			updateSession.setInt(9, session.getGrade());
			updateSession.setString(10, chop(session.getSchoolName(), 100));
			updateSession.setInt(11, session.getDegree());
			// Raw value i goes to parameter 12+i, so i=0 fills 12 and i=21 fills 33.
			for (int i=0; i<22; i++){
				updateSession.setInt(12+i, session.getRawData(i));
			}
			updateSession.setInt(34, session.getComparison1());
			updateSession.setInt(35, session.getComparison2());
			updateSession.setInt(36, session.getSignificance1());
			updateSession.setInt(37, session.getSignificance2());
			updateSession.setInt(38, session.getSignificance3());		
			updateSession.setInt(39, session.getConfidence());
			// Nine comments fill parameters 40 to 48.
			String[] comments = session.getComments();
			for (int i=0; i<comments.length; i++){
				updateSession.setString(40+i, chop(comments[i], 200));
			}
			// Parameter 49 is the new MODIFICATION time; parameter 50 is the SESSIONID in the
			// WHERE clause.
			updateSession.setLong(49, System.currentTimeMillis());
			updateSession.setLong(50, session.getTestSessionID());
			client.executeStatement(updateSession);
		}
		catch (ConnectException e){
			connect();			
			if (isConnected()){
				log = updateTestSession(session);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					log = updateTestSession(session);
				}
			}				
		}
		catch(RemoteException e){
			connect();			
			if (isConnected()){
				log = updateTestSession(session);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					log = updateTestSession(session);
				}
			}				
		}
		catch (Exception e){
			log = "Die Daten konnten nicht übernommen werden.\n\n" +
			"Fehlercode: " + e.getLocalizedMessage();
		}
		return log;
	}

	@Override
	public String removeTestSession(long sessionid) {
		// Empty on success; an id matching no row also returns an empty string.
		String log = "";
		try {
			removeSession.setLong(1, sessionid);
			client.executeStatement(removeSession);
		}
		catch (ConnectException e){
			connect();			
			if (isConnected()){
				log = removeTestSession(sessionid);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					log = removeTestSession(sessionid);
				}
			}				
		}
		catch(RemoteException e){
			connect();			
			if (isConnected()){
				log = removeTestSession(sessionid);
			}
			else {
				askForSettings("Die Verbindung ist abgebrochen. Was möchten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected()){
					log = removeTestSession(sessionid);
				}
			}				
		}
		catch (Exception e){
			log = "Der Datensatz konnte nicht gelöscht werden.\n\n" +
			"Fehlercode: " + e.getLocalizedMessage();
		}
		return log;
	}
	/**
	 * Löscht die Datenbank. DIESE METHODE MIT BEDACHT VERWENDEN, sie löscht alle gespeicherten
	 * Testergebnisse und Probandendaten!
	 * @return Ggf. Fehlermeldung
	 */
	public String dropDatabase(){
		// Empty when both drops succeed; otherwise one or both messages are joined without a
		// separator.
		String message = "";
		try {
			// Sessions are dropped before persons, and each drop is tried even if the other fails.
			// This method does not reconnect on connection errors.
			client.executeStatement(new SerializableStatement("drop table WISCSESSION"));
		}
		catch (Exception e){
			message = "Die Tabelle WISCSESSION konnte nicht gelöscht werden.";
		}
		try {
			client.executeStatement(new SerializableStatement("drop table WISCPERSON"));
		}
		catch (Exception e){
			message += "Die Tabelle WISCPERSON konnte nicht gelöscht werden.";
		}
		return message;
	}
	@Override
	public void disconnect(){
		try {
			// After a successful disconnect client is null; if disconnect throws, the exception is
			// ignored and client keeps its old value.
			client.disconnect();
			client = null;			
		}
		catch (Exception e){};
	}
	@Override
	public boolean isConnected(){
		try {
			// A live connection also clears cause, so getCause returns an empty string afterwards.
			if (client.isConnected()){
				cause = "";
			}
			return client.isConnected();
		}
		catch (Exception e){
			// A null client or any failure of the check counts as not connected.
			return false;
		}
	}
	/**
	 * Strings longer than length are cut to length characters, and shorter strings pass
	 * unchanged. For example, a 7-character street number with length 5 becomes 5 characters. A
	 * null string throws NullPointerException, which the callers' generic catch handles.
	 */
	private String chop(String string, int length){
		if (string.length() > length){
			return string.substring(0, length);
		}
		else {
			return string;
		}
	}
	/**
	 * Holds the explanation set by connect or the listener, or an empty string while connected.
	 */
	public String getCause(){
		return cause;
	}
}
