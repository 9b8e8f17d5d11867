/*
 * Runs the data store against a real H2 TCP server. The server is started once for the class on a
 * free port with its own base directory, and the program's preferences are pointed at it before
 * the connector is switched to location 1. The tests store and read a person with a session on the
 * server, copy a local person across with the transfer panel, open that panel with no server, and
 * refuse a wrong password. Tests that break the connection switch back to location 1 at their end,
 * so the next test again finds a live server store.
 */
package de.valmevel.wisciv.computation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.valmevel.wisciv.Gui;
import de.valmevel.wisciv.data.TestSession;
import de.valmevel.wisciv.gui.administration.DataTransfer;

import java.net.ServerSocket;
import java.util.prefs.Preferences;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerStoreTest {

	private static Server server;
	private static final Preferences prefs = Gui.prefs();

	@BeforeAll
	static void startServer() throws Exception {
		Gui.program();
		int port;
		// Port 0 lets the operating system pick a free port. The socket is closed as soon as the
		// port is read, so that the H2 server can bind to it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = Server.createTcpServer("-tcpPort", "" + port, "-baseDir", "target/data-server-" + port).start();
		prefs.put("ip", "localhost");
		prefs.putInt("port", port);
		prefs.put("password", "geheim");
		// From here on getInstance must return a connected ServerStore, as the first test asserts.
		DatabaseConnector.getConnector().setLocation(1);
	}

	@AfterAll
	static void stopServer() {
		// The connector returns to location 0 and the test password is removed before the server
		// is stopped.
		DatabaseConnector.getConnector().setLocation(0);
		prefs.remove("password");
		server.stop();
	}

	@Test
	void personWithSessionIsStoredOnTheServer() {
		DataStore store = DatabaseConnector.getInstance();
		assertTrue(store instanceof ServerStore && store.isConnected());
		long id = store.insertPerson(Gui.person("Sven", "Server", 2013, 3, 3));
		long sessionId = store.insertTestSession(Gui.session(id, new int[] {2023, 4, 4}, new int[] {10, 1, 1}));
		assertEquals("Sven Server", store.getPerson(id).getName());
		TestSession back = store.getTestSession(sessionId);
		assertEquals(id, back.getPersonID());
		// The raw score of 25 for subtest 1 must come back from the server unchanged.
		assertEquals(25, back.getRawData(1));
		assertEquals(1, store.getTestSessionLabels(id).size());
		// An empty string from removePerson counts as success here. The person's sessions must be
		// gone along with the person.
		assertEquals("", store.removePerson(id));
		assertEquals(0, store.getTestSessionIndexes(id).length);
	}

	@Test
	void dataTransferCopiesALocalPersonToTheServer() throws Exception {
		DataStore local = DatabaseConnector.getConnector().getLocalStore();
		long id = local.insertPerson(Gui.person("Tina", "Transfer", 2012, 2, 2));
		local.insertTestSession(Gui.session(id, new int[] {2022, 4, 4}, new int[] {10, 2, 2}));
		DataTransfer transfer = new DataTransfer();
		JPanel panel = transfer.getPanel();
		// The panel's first table lists local persons and the second lists server persons.
		JTable localTable = Gui.findAll(panel, JTable.class).get(0);
		JTable serverTable = Gui.findAll(panel, JTable.class).get(1);
		selectTransfer(localTable);
		Gui.click(panel, "Kopieren >>");
		// After copying, neither copy button may stay enabled.
		assertFalse(Gui.button(panel, "Kopieren >>").isEnabled() || Gui.button(panel, "<< Kopieren").isEnabled());
		DataStore server = DatabaseConnector.getInstance();
		long copy = server.getPersonLabels().stream().filter(p -> p.getLastname().equals("Transfer")).findFirst().get().getId();
		assertEquals(1, server.getTestSessions(copy).length);
		assertEquals(1, local.getTestSessions(id).length);

		// Selecting a row in one table must clear the selection in the other table and enable only
		// the button for that direction.
		selectTransfer(localTable);
		assertEquals(1, localTable.getSelectedRowCount());
		selectTransfer(serverTable);
		assertEquals(0, localTable.getSelectedRowCount());
		assertEquals(1, serverTable.getSelectedRowCount());
		assertTrue(Gui.button(panel, "<< Kopieren").isEnabled() && !Gui.button(panel, "Kopieren >>").isEnabled());
	}

	/**
	 * Runs on the event thread through invokeAndWait, so the selection is complete before the
	 * caller asserts. setRowSelectionInterval replaces the selection, so if several rows read
	 * "Transfer", the last one stays selected.
	 */
	private static void selectTransfer(JTable table) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++)
				if ("Transfer".equals(table.getValueAt(row, 0)))
					table.setRowSelectionInterval(row, row);
		});
	}

	@Test
	void dataTransferWithoutServerShowsItsMessageAndEmptyTables() throws Exception {
		// Once the server store is disconnected, the new panel must report the failed connection
		// and show both tables empty. Setting location 1 again at the end reconnects for the later
		// tests.
		DatabaseConnector.getConnector().getServerStore().disconnect();
		JPanel panel = new DataTransfer().getPanel();
		assertTrue(Gui.saw("Es konnte keine Verbindung zum Server hergestellt werden."));
		for (JTable table : Gui.findAll(panel, JTable.class))
			assertEquals(0, table.getRowCount());
		DatabaseConnector.getConnector().setLocation(1);
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		// With the wrong password, the new store must not connect and must give the password as
		// the cause. The shown message must join the login text with that cause. The correct
		// password and the connection are restored at the end.
		prefs.put("password", "falsch");
		Gui.answer("Einstellungen ändern", "Abbrechen");
		ServerStore store = new ServerStore();
		assertFalse(store.isConnected());
		assertEquals("Das Passwort ist nicht korrekt.", store.getCause());
		// Waits until the answer prepared with Gui.answer has been used, and only then checks the
		// message.
		Gui.waitFor(Gui::answered);
		assertTrue(Gui.saw("Login nicht möglich: Der Server ist erreichbar, aber das Programm kann sich nicht einloggen.\nGrund: Das Passwort ist nicht korrekt."));
		prefs.put("password", "geheim");
		DatabaseConnector.getConnector().setLocation(1);
		assertTrue(DatabaseConnector.getInstance().isConnected());
	}
}
