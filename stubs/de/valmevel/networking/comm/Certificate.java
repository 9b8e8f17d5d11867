/*
 * Stand-in for the networking library of the data server, which cannot be had. It keeps only
 * the members that ServerStore calls and runs them against an H2 TCP server (see README).
 */
package de.valmevel.networking.comm;

import java.io.Serializable;

/**
 * What the program shows the server when it logs in. The H2 server checks only the password.
 */
public class Certificate implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String password;

	public Certificate(String serverName, String testName, String password, String programName) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
}
