/*
 * Stores persons and their test sessions in an encrypted local H2 database file and reads them
 * back, either as full objects or as short label records. The constructor opens the single
 * connection, creates both tables if they are absent, and only then prepares the reusable
 * statements that later calls share. Every positional column read and every parameter index
 * follows the column order of the CREATE TABLE statements, so the schema, the statements and the
 * readers must change together. Failed writes are reported as a German message string or as -1,
 * and failed reads as null or as a partial list.
 */
package de.valmevel.wisciv.computation;

import de.valmevel.test.data.PersonLabel;
import de.valmevel.test.data.SessionLabel;
import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.data.TestLabel;
import de.valmevel.wisciv.data.TestSession;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.h2.api.ErrorCode;
import org.h2.jdbc.JdbcSQLException;
import org.h2.tools.DeleteDbFiles;

/**
 * Datenbankverbindung in Form eines H2 Datenbankmanagers
 * 
 * Ermöglicht den Zugriff auf eine Haupttabelle <b>PERSON</b>
 * und eine Nebentabelle <b>TESTSESSION</b>.
 */
public class LocalStore implements DataStore{

	/**
	 * The one connection every method works through. It is set in the constructor and closed only
	 * by disconnect.
	 */
	private Connection con;
	
	/**
	 * Preparestatements zum Speichern, Lesen und Löschen von Datensätzen.
	 */
	private PreparedStatement insertPerson, updatePerson, loadPerson, loadSession, 
	loadSessionsOfPerson, insertSession, updateSession, removeSession;
	
	public LocalStore(){
		
		// Builds the H2 file URL inside the user directory. For a directory D on a slash-separated
		// system this gives jdbc:h2:D/wisc4_database;CIPHER=AES, and CIPHER=AES makes H2 encrypt
		// the file.
		StringBuilder urlBuilder = new StringBuilder("jdbc:h2:");
		urlBuilder.append(TestLabel.getUserDir());
		urlBuilder.append(File.separator);
		urlBuilder.append("wisc4_database;CIPHER=AES");
		String url = urlBuilder.toString();
		try {
			// Loads and instantiates the H2 driver class so that DriverManager can resolve the
			// jdbc:h2 URL. Failures here land in the three reflection catch blocks further down.
			Class.forName("org.h2.Driver").newInstance();
			// With CIPHER set, H2 expects the password as the file password, a space and the user
			// password, so the two are joined here in that order.
			con = DriverManager.getConnection(url, TestLabel.USERNAME, TestLabel.FILE_PASSWORD + " " + TestLabel.DB_PASSWORD);
			
			// The tables must exist before createStatements runs, because H2 checks the referenced
			// tables when a statement is prepared.
			createDatabase();
			createStatements();
			
//			CONNECTION ----------------------------------------------------------------------------------------------------------------------------
		} catch (JdbcSQLException e){
			
			e.printStackTrace();
			

			// DATABASE_ALREADY_OPEN_1 is the case the message names: the database file is already
			// held by another process. The program then ends with exit status 1, while the other
			// fatal errors below end with 0.
			if (e.getErrorCode() == ErrorCode.DATABASE_ALREADY_OPEN_1){
				
				JOptionPane.showMessageDialog(null, "Beim Zugriff auf die Datenbank ist ein Fehler aufgetreten."
						+ "\nDie Datenbank wird bereits verwendet."
						+ "\nVermutlich läuft bereits eine Instanz des Programms."
						+ "\n\nDas Programm wird beendet.", "Fehler beim Datenbankzugriff", JOptionPane.ERROR_MESSAGE);
				
				System.exit(1);
				
			} else {
				
				int answer = JOptionPane.showConfirmDialog(null, "Beim Öffnen der Datenbank ist ein Fehler aufgetreten. Die Datenbank ist möglicherweise beschädigt."
						+ "\nSoll die Datenbank-Datei gelöscht werden?", "Datenbank beschädigt", JOptionPane.YES_NO_CANCEL_OPTION);
				
				// The database could not be opened, so there is no connection yet. Yes deletes the
				// database files and creates an empty database in their place, discarding every
				// stored person and session. No and Cancel skip this.
				if (answer == JOptionPane.YES_OPTION){
					
					// Removes the files of the wisc4_database database in the user directory. The
					// last argument keeps the deletion quiet.
					DeleteDbFiles.execute(TestLabel.getUserDir(), "wisc4_database", true);
					try {
						// Opening the same URL again now creates a fresh, empty encrypted database
						// with the same credentials.
						con = DriverManager.getConnection(url, TestLabel.USERNAME, TestLabel.FILE_PASSWORD + " " + TestLabel.DB_PASSWORD);
					} catch (SQLException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(null, e1.getLocalizedMessage() + "\nDas Programm wird beendet.", "Fehler beim Datenbankzugriff", JOptionPane.ERROR_MESSAGE);
						System.exit(0);
					}
					// Same order as the normal path: tables first, then the prepared statements.
					createDatabase();
					createStatements();
					
				}
				
			}
			
		} catch (InstantiationException e) {
			
			// A driver class that cannot be instantiated is fatal: the message is shown and the
			// program exits.
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getLocalizedMessage() + "\nDas Programm wird beendet.", "Fehler beim Datenbankzugriff", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
			
		} catch (IllegalAccessException e) {
			
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getLocalizedMessage() + "\nDas Programm wird beendet.", "Fehler beim Datenbankzugriff", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
			
		} catch (ClassNotFoundException e) {
			
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getLocalizedMessage() + "\nDas Programm wird beendet.", "Fehler beim Datenbankzugriff", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
			
//			GENERAL ERROR HANDLING -----------------------------------------------------------------------------------------------------------
			
		} catch (SQLException e) {
			
			// Any other SQL failure while opening ends the program after showing the driver's
			// message.
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getLocalizedMessage() + "\nDas Programm wird beendet.", "Fehler beim Datenbankzugriff", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
			
		}
		
	}
	
	/**
	 * Prepares the reusable statements on the open connection. A failure is only printed, which
	 * leaves the statement fields from that point on null.
	 */
	private void createStatements() {
		try {

			// RETURN_GENERATED_KEYS lets insertPerson read back the PERSONID that the IDENTITY
			// column assigns. The twelve placeholders are numbered 1 to 12 in the listed column
			// order.
			insertPerson = con
					.prepareStatement("INSERT INTO PERSON (FIRSTNAME, LASTNAME, BIRTHYEAR, BIRTHMONTH, BIRTHDAY, COMMENTS, SEX, STREET, STREETNUMBER, PLZ, DOMICILE, MODIFICATION) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
			
			// Parameters 1 to 12 match the insert order, and parameter 13 selects the row by
			// PERSONID.
			updatePerson = con
					.prepareStatement("UPDATE PERSON SET FIRSTNAME=?, LASTNAME=?, BIRTHYEAR=?, BIRTHMONTH=?, BIRTHDAY=?, COMMENTS=?, SEX=?, STREET=?, STREETNUMBER=?, PLZ=?, DOMICILE=?, MODIFICATION=? WHERE PERSONID = ?");
			
			loadPerson = con
					.prepareStatement("SELECT * FROM PERSON WHERE PERSONID = ?");
			
			loadSession = con
					.prepareStatement("SELECT * FROM TESTSESSION WHERE SESSIONID = ?");
			
			loadSessionsOfPerson = con
					.prepareStatement("SELECT * FROM TESTSESSION WHERE PERSONID = ?");
			
			// There are fifty placeholders in column-list order: 1 is PERSONID, 2 to 4 the test
			// date, 5 to 7 the age, 8 to 12 tester through degree, 13 to 34 the 22 raw values, 35
			// and 36 the comparisons, 37 to 39 the significances, 40 confidence, 41 to 49 the
			// comments and 50 MODIFICATION.
			insertSession = con
					.prepareStatement("INSERT INTO TESTSESSION(PERSONID, TESTYEAR, TESTMONTH, TESTDAY, AGEYEAR, AGEMONTH, AGEDAY, TESTER, LOCATION, GRADE, SCHOOLNAME, "
							+ "DEGREE, "
							+ "RAWDATA01, RAWDATA02, RAWDATA03, RAWDATA04, RAWDATA05, RAWDATA06, RAWDATA07, RAWDATA08, RAWDATA09, "
							+ "RAWDATA10, RAWDATA11, RAWDATA12, RAWDATA13, RAWDATA14, RAWDATA15, RAWDATA16, RAWDATA17, RAWDATA18, RAWDATA19, "
							+ "RAWDATA20, RAWDATA21, RAWDATA22, "
							+ "COMPARISON1, COMPARISON2, "
							+ "SIGNIFICANCE1, SIGNIFICANCE2, SIGNIFICANCE3, "
							+ "CONFIDENCE, "
							+ "COMMENTS1, COMMENTS2, COMMENTS3, COMMENTS4, COMMENTS5, COMMENTS6, COMMENTS7, COMMENTS8, COMMENTS9, "
							+ "MODIFICATION) VALUES "
							+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
							+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
							+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
							+ "?, ?, ?, ?, ?, ?, ?, "
							+ "?, ?, "
							+ "?, ?, ?, ?, "
							+ "?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
			
			// Same columns as the insert but without PERSONID, so every index is one lower: raw
			// values sit at 12 to 33, comparisons at 34 and 35, significances at 36 to 38,
			// confidence at 39, comments at 40 to 48 and MODIFICATION at 49, while 50 picks the
			// row by SESSIONID.
			updateSession = con.prepareStatement("UPDATE TESTSESSION SET "
					+ "TESTYEAR=?, TESTMONTH=?, TESTDAY=?, AGEYEAR=?, AGEMONTH=?, AGEDAY=?, TESTER=?, LOCATION=?, GRADE=?, SCHOOLNAME=?, "
					+ "DEGREE=?, "
					+ "RAWDATA01=?, RAWDATA02=?, RAWDATA03=?, RAWDATA04=?, RAWDATA05=?, RAWDATA06=?, RAWDATA07=?, RAWDATA08=?, RAWDATA09=?, "
					+ "RAWDATA10=?, RAWDATA11=?, RAWDATA12=?, RAWDATA13=?, RAWDATA14=?, RAWDATA15=?, RAWDATA16=?, RAWDATA17=?, RAWDATA18=?, RAWDATA19=?, "
					+ "RAWDATA20=?, RAWDATA21=?, RAWDATA22=?, "
					+ "COMPARISON1=?, COMPARISON2=?, "
					+ "SIGNIFICANCE1=?, SIGNIFICANCE2=?, SIGNIFICANCE3=?, "
					+ "CONFIDENCE=?, "
					+ "COMMENTS1=?, COMMENTS2=?, COMMENTS3=?, COMMENTS4=?, COMMENTS5=?, COMMENTS6=?, COMMENTS7=?, COMMENTS8=?, COMMENTS9=?, "
					+ "MODIFICATION=? WHERE SESSIONID = ?");
			
			removeSession = con.prepareStatement("DELETE FROM TESTSESSION WHERE (SESSIONID = ?)");

		} catch (SQLException e) {
				e.printStackTrace();
		}
		
	}

	/**
	 * Creates the two tables only when they are absent, so existing rows survive every start. The
	 * SELECT * reads in getPerson and getTestSession rely on the column order given here.
	 */
	private void createDatabase(){
		///TODO Column Namen und Typen genau überlegen!
		try {
			
			Statement pstmt = con.createStatement();
			// IDENTITY gives PERSONID an auto-incremented value on insert. SMALLINT columns hold
			// -32768 to 32767, so an int outside that range set by a writer makes its statement
			// fail.
			pstmt.execute("CREATE TABLE IF NOT EXISTS PERSON("
					+ "PERSONID IDENTITY PRIMARY KEY,"
					+ "FIRSTNAME VARCHAR(100),"
					+ "LASTNAME VARCHAR(100) NOT NULL,"
					+ "BIRTHYEAR SMALLINT NOT NULL,"
					+ "BIRTHMONTH SMALLINT NOT NULL,"
					+ "BIRTHDAY SMALLINT NOT NULL, "
					+ "COMMENTS VARCHAR(2000), "
					+ "SEX SMALLINT NOT NULL, "
					+ "STREET VARCHAR(100), "
					+ "STREETNUMBER VARCHAR(5), "
					+ "PLZ BIGINT NOT NULL, "
					+ "DOMICILE VARCHAR(100), "
					+ "MODIFICATION BIGINT NOT NULL)");
			pstmt.close();
			
			pstmt = con.createStatement();
			// PERSONID links a session to a PERSON row by value only, with no foreign key
			// declared. Deleting a person therefore does not remove its sessions by itself, and
			// removePerson does that explicitly.
			pstmt.execute("CREATE TABLE IF NOT EXISTS TESTSESSION ("
					+ "SESSIONID IDENTITY PRIMARY KEY, "
					+ "PERSONID BIGINT NOT NULL, "
					+ "TESTYEAR SMALLINT NOT NULL,"
					+ "TESTMONTH SMALLINT NOT NULL,"
					+ "TESTDAY SMALLINT NOT NULL, "
					+ "AGEYEAR SMALLINT NOT NULL,"
					+ "AGEMONTH SMALLINT NOT NULL,"
					+ "AGEDAY SMALLINT NOT NULL, " 
					+ "TESTER VARCHAR(100) NOT NULL, "
					+ "LOCATION VARCHAR(100) NOT NULL, "
					+ "GRADE SMALLINT NOT NULL, "
					+ "SCHOOLNAME VARCHAR(100) NOT NULL, "
					+ "DEGREE SMALLINT NOT NULL, "
					+ "RAWDATA01 SMALLINT NOT NULL, "
					+ "RAWDATA02 SMALLINT NOT NULL, "
					+ "RAWDATA03 SMALLINT NOT NULL, "
					+ "RAWDATA04 SMALLINT NOT NULL, "
					+ "RAWDATA05 SMALLINT NOT NULL, "
					+ "RAWDATA06 SMALLINT NOT NULL, "
					+ "RAWDATA07 SMALLINT NOT NULL, "
					+ "RAWDATA08 SMALLINT NOT NULL, "
					+ "RAWDATA09 SMALLINT NOT NULL, "
					+ "RAWDATA10 SMALLINT NOT NULL, "
					+ "RAWDATA11 SMALLINT NOT NULL, "
					+ "RAWDATA12 SMALLINT NOT NULL, "
					+ "RAWDATA13 SMALLINT NOT NULL, "
					+ "RAWDATA14 SMALLINT NOT NULL, "
					+ "RAWDATA15 SMALLINT NOT NULL, "
					+ "RAWDATA16 SMALLINT NOT NULL, "
					+ "RAWDATA17 SMALLINT NOT NULL, "
					+ "RAWDATA18 SMALLINT NOT NULL, "
					+ "RAWDATA19 SMALLINT NOT NULL, "
					+ "RAWDATA20 SMALLINT NOT NULL, "
					+ "RAWDATA21 SMALLINT NOT NULL, "
					+ "RAWDATA22 SMALLINT NOT NULL, "
					+ "COMPARISON1 SMALLINT NOT NULL, "
					+ "COMPARISON2 SMALLINT NOT NULL, "
					+ "SIGNIFICANCE1 SMALLINT NOT NULL, "
					+ "SIGNIFICANCE2 SMALLINT NOT NULL, "
					+ "SIGNIFICANCE3 SMALLINT NOT NULL, "
					+ "CONFIDENCE SMALLINT NOT NULL, "
					+ "COMMENTS1 VARCHAR(200) NOT NULL, "
					+ "COMMENTS2 VARCHAR(200) NOT NULL, "
					+ "COMMENTS3 VARCHAR(200) NOT NULL, "
					+ "COMMENTS4 VARCHAR(200) NOT NULL, "
					+ "COMMENTS5 VARCHAR(200) NOT NULL, "
					+ "COMMENTS6 VARCHAR(200) NOT NULL, "
					+ "COMMENTS7 VARCHAR(200) NOT NULL, "
					+ "COMMENTS8 VARCHAR(200) NOT NULL, "
					+ "COMMENTS9 VARCHAR(200) NOT NULL, "
					+ "MODIFICATION BIGINT NOT NULL)");
			pstmt.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	///INSERT STATEMENTS ----------------------------------------------------------------------------------------------------------------------------------------
	
	@Override
	public long insertPerson(Person person){
		long id = -1;
		try {
			// Each string is cut to its column width by chop, so over-long text is stored
			// truncated rather than rejected. A null string throws inside chop, outside the
			// SQLException handling.
			insertPerson.setString(1, chop(person.getFirstName(), 100));
			insertPerson.setString(2, chop(person.getLastName(), 100));
			// Birthday index 0 is stored as year, 1 as month and 2 as day. getPerson and
			// getPersonLabels read them back in the same order.
			insertPerson.setInt(3, person.getBirthDay(0));
			insertPerson.setInt(4, person.getBirthDay(1));
			insertPerson.setInt(5, person.getBirthDay(2));
			insertPerson.setString(6, chop(person.getComment(), 2000));
			insertPerson.setInt(7, person.getSex());
			insertPerson.setString(8, chop(person.getStreet(), 100));
			insertPerson.setString(9, chop(person.getStreetNumber(), 5));
			insertPerson.setInt(10, person.getPlz());
			insertPerson.setString(11, chop(person.getDomicile(), 100));
			
			// The current time in milliseconds is stored as MODIFICATION, and updatePerson
			// refreshes it on every change.
			long mod = System.currentTimeMillis();
			insertPerson.setLong(12, mod);
			insertPerson.execute();
			// The generated-keys result has one row whose first column is the new PERSONID, which
			// becomes the return value.
			ResultSet set = insertPerson.getGeneratedKeys();
			set.next();
			id = set.getLong(1);
			// Resets the shared statement's parameters before the next insert uses it.
			insertPerson.clearParameters();
			return id;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached only after an SQLException, where -1 marks that no row id is known.
		return -1;
	}
	
	@Override
	public String updatePerson(Person person){
		// An empty string means success, so callers can test the result for emptiness or
		// concatenate several results.
		String log = "";
		//TODO column setter typunabhängig machen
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
			updatePerson.setLong(12, System.currentTimeMillis());
			// The row to overwrite is chosen by the person's id. An id with no matching row
			// updates nothing and still returns an empty string.
			updatePerson.setLong(13, person.getId());
			updatePerson.execute();
			
			updatePerson.clearParameters();
		} catch (SQLException e) {
			log = "Die Daten der Person "+ person.getName() + " konnten nicht übernommen werden." 
					+ "\n\nFehlercode: " + e.getLocalizedMessage();
			
			e.printStackTrace();
		}
		return log;
	}
	
	
//------------------------------------------------------------------------------------------------------------------	
	
	
	@Override
	/**
	 * @return	Alle Person aus der DB mit relevanten Infos
	 */
	public ArrayList<PersonLabel> getPersonLabels() {
		ArrayList<PersonLabel> personList = new ArrayList<>();
		try (Statement getPersons = con.createStatement()) {
			// SELECT * yields the table's column order, so index 1 is PERSONID, 2 and 3 are the
			// names, and 4 to 6 are year, month and day.
			ResultSet rs = getPersons.executeQuery("select * from person");
			while(rs.next()){
				// The birthday label is built as day.month.year from columns 6, 5 and 4. For
				// example, year 2010, month 3 and day 7 give 7.3.2010.
				personList.add(new PersonLabel(
						rs.getInt(1), // id
						rs.getString(2), // first name
						rs.getString(3), // last name
						rs.getString(6) + "." + rs.getString(5) + "." + rs.getString(4) // birthday
						));
			}
			return personList;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// On an error the rows read so far are returned, so the list can be partial.
		return personList;
	}
	
	@Override
	/**
	 * @return	Informationen über alle Testergebnisse aus der DB mit relevanten Infos
	 */
	public ArrayList<SessionLabel> getTestSessionLabels(long personid){
		ArrayList<SessionLabel> sessionList = new ArrayList<>();
		try (Statement getPersons = con.createStatement()) {
			// Reads the session rows of one person, where columns 1 to 5 are SESSIONID, PERSONID
			// and the test year, month and day.
			ResultSet rs = getPersons.executeQuery("select * from testsession where personid = " + personid);
			while(rs.next()){
				sessionList.add(new SessionLabel(
						rs.getLong(1), // id
						rs.getLong(2), // personid
						rs.getInt(3), // year
						rs.getInt(4), // month
						rs.getInt(5) // day
						));
			}
			return sessionList;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sessionList;
	}

	@Override
	public Person getPerson(long id) {
		// Loads one row by PERSONID into a new Person. If no row matches, next() returns false,
		// reading the first column throws SQLException, and the method returns null.
		Person person = new Person();
		try {
			loadPerson .setLong(1, id);
			ResultSet rs = loadPerson.executeQuery();
			rs.next();
			person.setId(rs.getLong(1));
			person.setFirstName(rs.getString(2));
			person.setLastName(rs.getString(3));
			// The birthday array is year, month, day, the same order insertPerson writes.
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
			// MODIFICATION, the millisecond timestamp of the last write, is column 13.
			person.setModification(rs.getLong(13));
			return person;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	@Override
	public TestSession getTestSession(long sessionid) {
		// Reads one TESTSESSION row by SESSIONID. As in getPerson, a missing row ends in the catch
		// block and the method returns null.
		TestSession session = new TestSession();
		try {
			loadSession.setLong(1, sessionid);
			ResultSet rs = loadSession.executeQuery();
			rs.next();
			session.setTestSessionID(rs.getLong(1));
			session.setPersonID(rs.getLong(2));
			int[] testdate = {rs.getInt(3), rs.getInt(4), rs.getInt(5)};
			session.setTestDay(testdate);
			int[] age = {rs.getInt(6), rs.getInt(7), rs.getInt(8)};
			session.setAge(age);
			session.setTester(rs.getString(9));
			session.setLocation(rs.getString(10));
			session.setGrade(rs.getInt(11));
			session.setSchoolName(rs.getString(12));
			session.setDegree(rs.getInt(13));
			// Columns 14 to 35 are RAWDATA01 to RAWDATA22, giving a 22-element array in which
			// index i holds RAWDATA number i+1.
			int[] data = {rs.getInt(14), rs.getInt(15), rs.getInt(16), rs.getInt(17), rs.getInt(18), rs.getInt(19),
					rs.getInt(20), rs.getInt(21), rs.getInt(22), rs.getInt(23), rs.getInt(24), rs.getInt(25),
					rs.getInt(26), rs.getInt(27), rs.getInt(28), rs.getInt(29), rs.getInt(30), rs.getInt(31),
					rs.getInt(32), rs.getInt(33), rs.getInt(34), rs.getInt(35)};
			session.setRawData(data);
			
			session.setComparison1(rs.getInt(36));
			session.setComparison2(rs.getInt(37));
			
			session.setSignificance1(rs.getInt(38));
			session.setSignificance2(rs.getInt(39));
			session.setSignificance3(rs.getInt(40));
			
			session.setConfidence(rs.getInt(41));
			
			// Columns 42 to 50 are the nine comment fields in order.
			session.setComments(new String[]{rs.getString(42), rs.getString(43), rs.getString(44), rs.getString(45), rs.getString(46), rs.getString(47), rs.getString(48), rs.getString(49), rs.getString(50)});
			
			session.setModification(rs.getLong(51));
			
			return session;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public TestSession[] getTestSessions(long personid){
		// Loads full sessions in two steps: the label query supplies the ids, then each id costs
		// one getTestSession query. An entry is null when its own load fails.
		ArrayList<SessionLabel> labels = getTestSessionLabels(personid);
		TestSession[] sessions = new TestSession[labels.size()];
		for (int i = 0; i < sessions.length; i++){
			sessions[i] = getTestSession(labels.get(i).getSessionID());
		}
		return sessions;
	}
	
	@Override
	public long[] getTestSessionIndexes(long personid) {
		// Collects SESSIONIDs through the prepared statement. Any exception is printed, and the
		// ids read so far are still returned.
		ArrayList<Long> indexes = new ArrayList<>();
		try {
			loadSessionsOfPerson.setLong(1, personid);
			ResultSet rs = loadSessionsOfPerson.executeQuery();
			while(rs.next()){
				indexes.add(rs.getLong(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unboxes the list into a primitive array, so an empty result gives a zero-length array.
		long[] ind = new long[indexes.size()];
		for (int i = 0; i < ind.length; i++)
			ind[i] = indexes.get(i);
		return ind;
	}
	
	@Override
	public long[] getTestSessionIndexes(){
		// Collects every SESSIONID in the table, regardless of person.
		ArrayList<Long> indexes = new ArrayList<>();
		try (Statement statement = con.createStatement()) {
			ResultSet rs = statement.executeQuery("SELECT * FROM TESTSESSION");
			while(rs.next()){
				indexes.add(rs.getLong(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		long[] ind = new long[indexes.size()];
		for (int i = 0; i < ind.length; i++)
			ind[i] = indexes.get(i);
		return ind;
	}
	
	/**
	 * Löscht die Person mit der ID samt ihrer Testergebnisse
	 * @param id	personid
	 * @return	Fehlermeldungen, leer bei Erfolg
	 */
	@Override
	public String removePerson(long id){
		String log = "";
		try {
			
			// Session ids are fetched before the person row is deleted. Each removeTestSession
			// result is appended, so the log holds one message per failed session and stays empty
			// when all succeed.
			long[] indexes = getTestSessionIndexes(id);
			for (int i = 0; i < indexes.length; i++){
				log = log + removeTestSession(indexes[i]);
			}
			
			Statement deletePerson = con.createStatement();
			// The person row is deleted only after its sessions have been handled.
			deletePerson.execute("delete from person where (personid = " + id + ")");
			// Lösche verbliebene zugehörige Testdaten.
			deletePerson.execute("delete from testsession where(personid = " + id + ")");
			deletePerson.close();
			return log;
		} catch (SQLException e) {
			// If either delete statement fails, this message replaces any session messages
			// collected so far.
			log = "Der Datensatz konnte nicht gelöscht werden."
					+ "\n\nFehlercode: " + e.getLocalizedMessage();
			
			e.printStackTrace();
		}
		return log;
	};
	
	@Override
	public long insertTestSession(long personid, TestSession testsession){
		
		long id = -1;
		
		try {
			// The person id comes from the argument, not from the session object. The one-argument
			// overload passes the session's own PERSONID here.
			insertSession.setLong(1, personid);
			insertSession.setInt(2, testsession.getTestDay(0));
			insertSession.setInt(3, testsession.getTestDay(1));
			insertSession.setInt(4, testsession.getTestDay(2));
			insertSession.setInt(5, testsession.getAge(0));
			insertSession.setInt(6, testsession.getAge(1));
			insertSession.setInt(7, testsession.getAge(2));
			insertSession.setString(8, chop(testsession.getTester(), 100));
			insertSession.setString(9, chop(testsession.getLocation(), 100));
			insertSession.setInt(10, testsession.getGrade());
			insertSession.setString(11, chop(testsession.getSchoolName(), 100));
			insertSession.setInt(12, testsession.getDegree());
			
			// Raw value i goes to parameter 13+i, so RAWDATA01 is 13 and RAWDATA22 is 34. The loop
			// asks the session for indices 0 to 21.
			for (int i = 0; i < 22; i++){
				insertSession.setInt(13 + i, testsession.getRawData(i));
			}
			
			insertSession.setInt(35, testsession.getComparison1());
			insertSession.setInt(36, testsession.getComparison2());
			
			insertSession.setInt(37, testsession.getSignificance1());
			insertSession.setInt(38, testsession.getSignificance2());
			insertSession.setInt(39, testsession.getSignificance3());
			
			insertSession.setInt(40, testsession.getConfidence());
			
			// Comment i goes to parameter 41+i, so nine comments fill 41 to 49. Every one of these
			// must be set, because an unset parameter makes execution fail.
			String[] comments = testsession.getComments();
			for (int i = 0; i < comments.length; i++)
				insertSession.setString(41 + i, chop(comments[i], 200));
			
			// Parameter 50 is MODIFICATION, holding the insert time in milliseconds.
			insertSession.setLong(50, System.currentTimeMillis());
			
			insertSession.execute();
			// The first generated key is the new SESSIONID.
			ResultSet set = insertSession.getGeneratedKeys();
			set.next();
			id = set.getLong(1);
			insertSession.clearParameters();
			return id;
		} catch (SQLException e) {
			id = -1;
			e.printStackTrace();
		}
		
		return id;
	}
	
	@Override
	public long insertTestSession(TestSession testsession){
		return insertTestSession(testsession.getPersonID(), testsession);
	}
	
	@Override
	public String updateTestSession(TestSession session){
		String log = "";
		try {

			// Parameters sit one index lower than in insertTestSession because PERSONID is not
			// updated, so a session stays with its person.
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
			
			// Raw value i goes to parameter 12+i, covering 12 to 33.
			for (int i = 0; i < 22; i++){
				updateSession.setInt(12 + i, session.getRawData(i));
			}
			
			updateSession.setInt(34, session.getComparison1());
			updateSession.setInt(35, session.getComparison2());
			
			updateSession.setInt(36, session.getSignificance1());
			updateSession.setInt(37, session.getSignificance2());
			updateSession.setInt(38, session.getSignificance3());
			
			updateSession.setInt(39, session.getConfidence());
			
			// Comment i goes to parameter 40+i, filling 40 to 48 for nine comments.
			String[] comments = session.getComments();
			for (int i = 0; i < comments.length; i++)
				updateSession.setString(40 + i, chop(comments[i], 200));
			
			updateSession.setLong(49, System.currentTimeMillis());
			// The WHERE clause picks the row by the session's own id, bound last as parameter 50.
			updateSession.setLong(50, session.getTestSessionID());
			
			// The returned row count is ignored, so an unknown id still yields an empty log.
			updateSession.executeUpdate();
			updateSession.clearParameters();
			return log;
		} catch (SQLException e) {
			
			log = "Die Daten konnten nicht übernommen werden." 
					+ "\n\nFehlercode: " + e.getLocalizedMessage();
			e.printStackTrace();
		}
		return log;	
	};
	
	@Override
	public String removeTestSession(long sessionid){
		String log = "";
		try {
			// Deletes by SESSIONID. A missing id deletes nothing and still returns an empty
			// string.
			removeSession.setLong(1, sessionid);
			removeSession.execute();
			removeSession.clearParameters();
		} catch (SQLException e) {
			
			log =  "Der Datensatz konnte nicht gelöscht werden."
					+ "\n\nFehlercode: " + e.getLocalizedMessage();
			
			e.printStackTrace();
		}
		return log;
	};
	
	/**
	 * Drops TESTSESSION first, then PERSON, each in its own try so that one failure does not stop
	 * the other. Both failure messages are concatenated, and an empty string means both tables
	 * were dropped.
	 */
	public String dropDatabase(){
		String message = "";
		try {
			PreparedStatement dropTable = con.prepareStatement("drop table testsession");
			dropTable.execute();
		} catch (SQLException e) {
			
			message = "Datenbank (Testergebnisse) konnte nicht gelöscht werden.";
			e.printStackTrace();
		}
		try {
			PreparedStatement dropTable = con.prepareStatement("drop table person");
			dropTable.execute();
		} catch (SQLException e) {
			
			message = message + "Datenbank (Personen) konnte nicht gelöscht werden.";
			e.printStackTrace();
		}
		
		// Printed to standard error in every case, including the empty success message.
		System.err.println(message);
		return message;
	}

	@Override
	public void disconnect() {
		// Closes the prepared statements before the connection they belong to. The first
		// SQLException skips all closes after it.
		try {
			insertPerson.close();;
			updatePerson.close();
			loadPerson.close();
			loadSession.close();
			loadSessionsOfPerson.close();
			insertSession.close();
			updateSession.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
	}
	
	@Override
	public boolean isConnected(){
		try {
			// A closed connection and an error while asking both report false.
			return !con.isClosed();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Truncates to at most length characters to fit a VARCHAR column: a 120-character string with
	 * length 100 keeps its first 100 characters. The string must not be null, because length() is
	 * called on it.
	 */
	private String chop(String string, int length){
		if (string.length() > length)
			return string.substring(0, length);
		else return string;
	}
	
}
