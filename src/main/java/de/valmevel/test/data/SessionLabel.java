package de.valmevel.test.data;

/**
 * A short entry of a person's session list: ids and the test date.
 */
public class SessionLabel {

	private final long sessionId;
	private final int year, month, day;

	public SessionLabel(long sessionId, long personId, int year, int month, int day) {
		this.sessionId = sessionId;
		this.year = year;
		this.month = month;
		this.day = day;
	}
	public long getSessionID() {
		return sessionId;
	}
	public String getLabel() {
		return day + "." + month + "." + year;
	}
}
