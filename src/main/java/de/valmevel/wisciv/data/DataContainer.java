package de.valmevel.wisciv.data;

/**
 * One person with its test sessions, as written to and read from an export file.
 */
public class DataContainer {

	private final Person person;
	private final TestSession[] session;

	public DataContainer(Person person, TestSession[] session) {
		this.person = person;
		this.session = session;
	}
	public Person getPerson() {
		return person;
	}
	public TestSession[] getSession() {
		return session;
	}
	public TestSession getSession(int index) {
		return session[index];
	}
}
