/*
 * Stand-in for the networking library of the data server, which cannot be had. It keeps only
 * the members that ServerStore calls and runs them against an H2 TCP server (see README).
 */
package de.valmevel.networking.client;

import de.valmevel.networking.comm.exceptions.ConnectionLossReason;

/**
 * Told when the server drops the connection. The stand-in has no server that pushes such events,
 * so it never calls this.
 */
public interface ConnectionListener {

	void onConnectionLoss(ConnectionLossReason reason);
}
