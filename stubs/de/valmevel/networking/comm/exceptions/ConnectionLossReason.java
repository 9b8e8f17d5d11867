/*
 * Stand-in for the networking library of the data server, which cannot be had. It keeps only
 * the members that ServerStore calls and runs them against an H2 TCP server (see README).
 */
package de.valmevel.networking.comm.exceptions;

public enum ConnectionLossReason {
	KICKED_BY_IDLE_TIMEOUT, KICKED_BY_SERVER, NETWORK_FAILURE, SERVER_SHUTDOWN
}
