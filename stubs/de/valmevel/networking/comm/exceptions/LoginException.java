/*
 * Stand-in for the networking library of the data server, which cannot be had. It keeps only
 * the members that ServerStore calls and runs them against an H2 TCP server (see README).
 */
package de.valmevel.networking.comm.exceptions;

public class LoginException extends Exception {

	private static final long serialVersionUID = 1L;
	private final LoginFailureReason reason;

	public LoginException(LoginFailureReason reason) {
		super(reason.toString());
		this.reason = reason;
	}

	public LoginFailureReason getReason() {
		return reason;
	}
}
