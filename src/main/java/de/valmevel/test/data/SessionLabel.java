package de.valmevel.test.data;

/**
 * A short entry of a person's session list: ids and the test date.
 */
public class SessionLabel {

	private final long sessionId;
	private final long personId;
	private final int year, month, day;

	public SessionLabel(long sessionId, long personId, int year, int month, int day) {
		this.sessionId = sessionId;
		this.personId = personId;
		this.year = year;
		this.month = month;
		this.day = day;
	}
	public long getSessionID() {
		return sessionId;
	}
	public long getPersonID() {
		return personId;
	}
	public String getLabel() {
		return day + "." + month + "." + year;
	}
}
