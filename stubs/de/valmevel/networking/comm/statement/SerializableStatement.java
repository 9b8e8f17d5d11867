/*
 * Stand-in for the networking library of the data server, which cannot be had. It keeps only
 * the members that ServerStore calls and runs them against an H2 TCP server (see README).
 */
package de.valmevel.networking.comm.statement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An SQL text with its numbered parameters, as it is sent to the server.
 */
public class SerializableStatement implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String sql;
	private final ArrayList<Object> parameters = new ArrayList<Object>();

	public SerializableStatement(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}

	public int getParameterCount() {
		return parameters.size();
	}

	public Object getParameter(int index) {
		return parameters.get(index - 1);
	}

	private void set(int index, Object value) {
		while (parameters.size() < index)
			parameters.add(null);
		parameters.set(index - 1, value);
	}

	public void setString(int index, String value) {
		set(index, value);
	}

	public void setInt(int index, int value) {
		set(index, value);
	}

	public void setLong(int index, long value) {
		set(index, value);
	}
}
