/*
 * Stand-in for the networking library of the data server, which cannot be had. It keeps only
 * the members that ServerStore calls and runs them against an H2 TCP server (see README).
 */
package de.valmevel.networking.client;

import de.valmevel.networking.comm.Certificate;
import de.valmevel.networking.comm.exceptions.LoginException;
import de.valmevel.networking.comm.exceptions.LoginFailureReason;
import de.valmevel.networking.comm.statement.SerializableStatement;

import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Runs the statements over JDBC on the H2 TCP server at host:port, in its database "wisc4".
 */
public class RMIClient implements Client {

	/** H2's error codes for a wrong user or password and for a connection that can't be made or was lost. */
	private static final int WRONG_USER_OR_PASSWORD = 28000, CONNECTION_BROKEN = 90067;
	private final String url;
	private final Certificate certificate;
	private Connection connection;
	private ConnectionListener listener;

	public RMIClient(String host, int port, String serverName, Certificate certificate) {
		this.url = "jdbc:h2:tcp://" + host + ":" + port + "/./wisc4";
		this.certificate = certificate;
	}

	@Override
	public void connectToServer(ConnectionListener listener) throws RemoteException, LoginException {
		this.listener = listener;
		try {
			connection = DriverManager.getConnection(url, "wisc", certificate.getPassword());
		} catch (SQLException e) {
			if (e.getErrorCode() == WRONG_USER_OR_PASSWORD)
				throw new LoginException(LoginFailureReason.WRONG_PASSWORD);
			throw new ConnectException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isConnected() {
		try {
			return connection != null && connection.isValid(2);
		} catch (SQLException e) {
			return false;
		}
	}

	@Override
	public void disconnect() {
		try {
			if (connection != null)
				connection.close();
		} catch (SQLException e) {
		}
		connection = null;
	}

	@Override
	public void executeStatement(SerializableStatement statement) throws RemoteException, SQLException {
		try (PreparedStatement ps = prepare(statement, Statement.NO_GENERATED_KEYS)) {
			ps.execute();
		} catch (SQLException e) {
			throw lost(e);
		}
	}

	@Override
	public long executeInsert(SerializableStatement statement) throws RemoteException, SQLException {
		try (PreparedStatement ps = prepare(statement, Statement.RETURN_GENERATED_KEYS)) {
			ps.executeUpdate();
			ResultSet keys = ps.getGeneratedKeys();
			keys.next();
			return keys.getLong(1);
		} catch (SQLException e) {
			throw lost(e);
		}
	}

	/**
	 * @return a copy of the result that can be read after the statement is closed.
	 */
	@Override
	public ResultSet executeQuery(SerializableStatement statement) throws RemoteException, SQLException {
		try (PreparedStatement ps = prepare(statement, Statement.NO_GENERATED_KEYS)) {
			CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
			rows.populate(ps.executeQuery());
			return rows;
		} catch (SQLException e) {
			throw lost(e);
		}
	}

	private PreparedStatement prepare(SerializableStatement statement, int keys) throws RemoteException, SQLException {
		if (connection == null || connection.isClosed())
			throw new ConnectException("Keine Verbindung zum Server.");
		PreparedStatement ps = connection.prepareStatement(statement.getSql(), keys);
		for (int i = 1; i <= statement.getParameterCount(); i++)
			ps.setObject(i, statement.getParameter(i));
		return ps;
	}

	private SQLException lost(SQLException e) throws ConnectException {
		if (e.getErrorCode() == CONNECTION_BROKEN) {
			disconnect();
			throw new ConnectException(e.getMessage(), e);
		}
		return e;
	}
}
