package de.valmevel.test.data;

/**
 * A short entry of the person list: id, name and birthday as it is shown.
 */
public class PersonLabel {

	private final long id;
	private final String firstname;
	private final String lastname;
	private final String birthday;

	public PersonLabel(long id, String firstname, String lastname, String birthday) {
		this.id = id;
		this.firstname = firstname;
		this.lastname = lastname;
		this.birthday = birthday;
	}
	public long getId() {
		return id;
	}
	public String getFirstname() {
		return firstname;
	}
	public String getLastname() {
		return lastname;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getLabel() {
		return firstname + " " + lastname;
	}
}
