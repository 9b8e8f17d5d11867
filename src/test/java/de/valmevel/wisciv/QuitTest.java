/*
 * Quits the shared program while System.exit is intercepted. It then checks that the window bounds
 * were written to the preferences, that the stored location is 0 and that the local database is
 * disconnected.
 */
package de.valmevel.wisciv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.valmevel.wisciv.computation.DatabaseConnector;

import java.security.Permission;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/**
 * Runs last: quitting closes the database.
 */
@Order(Integer.MAX_VALUE)
class QuitTest {

	@Test
	@SuppressWarnings("removal")
	void quitKeepsWindowBoundsAndClosesTheDatabase() throws Exception {
		WISC4 program = Gui.program();
		SwingUtilities.invokeAndWait(() -> program.getFrame().setBounds(30, 40, 900, 700));
		// checkExit throws, turning the exit inside end into the SecurityException the test
		// expects; checkPermission allows everything else, including removing this manager again
		// in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			assertThrows(SecurityException.class, program::end);
		} finally {
			System.setSecurityManager(null);
		}
		Preferences prefs = Gui.prefs();
		// All four values are joined into one string, so a failure shows them together.
		assertEquals("30 40 900 700", prefs.getInt("posx", 0) + " " + prefs.getInt("posy", 0) + " " + prefs.getInt("width", 0) + " " + prefs.getInt("height", 0));
		assertEquals(0, prefs.getInt("location", -1));
		assertFalse(DatabaseConnector.getConnector().getLocalStore().isConnected());
	}
}
