/*
 * Stand-in for the networking library of the data server, which cannot be had. It keeps only
 * the members that ServerStore calls and runs them against an H2 TCP server (see README).
 */
package de.valmevel.networking.client;

import de.valmevel.networking.comm.exceptions.LoginException;
import de.valmevel.networking.comm.statement.SerializableStatement;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface Client {

	void connectToServer(ConnectionListener listener) throws RemoteException, LoginException;
	boolean isConnected();
	void disconnect();
	void executeStatement(SerializableStatement statement) throws RemoteException, SQLException;
	long executeInsert(SerializableStatement statement) throws RemoteException, SQLException;
	ResultSet executeQuery(SerializableStatement statement) throws RemoteException, SQLException;
}
