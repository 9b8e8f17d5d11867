/*
 * Stand-in for the networking library of the data server, which cannot be had. It keeps only
 * the members that ServerStore calls and runs them against an H2 TCP server (see README).
 */
package de.valmevel.networking.comm.exceptions;

public enum LoginFailureReason {
	CERTIFICATE_EXPIRED, PROGRAM_NOT_SUPPORTED_BY_SERVER, TOO_MANY_CLIENTS_ALREADY_CONNECTED, WRONG_PASSWORD
}
