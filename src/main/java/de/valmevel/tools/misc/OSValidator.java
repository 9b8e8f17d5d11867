/*
 * Tells macOS apart by a case-insensitive prefix of the os.name property.
 */
package de.valmevel.tools.misc;

public class OSValidator {

	public static boolean isMac() {
		return System.getProperty("os.name").toLowerCase().startsWith("mac");
	}
}
