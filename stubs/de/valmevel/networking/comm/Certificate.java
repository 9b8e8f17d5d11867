/*
 * Stand-in for the networking library of the data server, which cannot be had. It keeps only
 * the members that ServerStore calls and runs them against an H2 TCP server (see README).
 */
package de.valmevel.networking.comm;

import java.io.Serializable;

/**
 * What the program shows the server when it logs in.
 */
public class Certificate implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String serverName;
	private final String testName;
	private final String password;
	private final String programName;

	public Certificate(String serverName, String testName, String password, String programName) {
		this.serverName = serverName;
		this.testName = testName;
		this.password = password;
		this.programName = programName;
	}

	public String getPassword() {
		return password;
	}
}
