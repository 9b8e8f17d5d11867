/*
 * A mutable holder whose setters replace fields without any checks. Each field starts at a value
 * meaning not set: empty strings, -1 in the birthday, and 0 for sex, postcode and modification.
 * getName and getBirthDayString build display text from the fields. The birthday array is handed
 * out and kept as it is, so changes made through either side show in the person.
 */
package de.valmevel.wisciv.data;

/**
 * A tested child. The birthday is held as {year, month, day}; an id of -1 marks a person that is
 * not stored yet.
 */
public class Person {

	private long id = -1;
	private String firstName = "";
	private String lastName = "";
	private int[] birthDay = {-1, -1, -1};
	private String comment = "";
	private int sex = 0;
	private String street = "";
	private String streetNumber = "";
	private int plz = 0;
	private String domicile = "";
	private long modification = 0;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	/**
	 * Joins with one space even when a part is empty, so a person without names gives " ".
	 */
	public String getName() {
		return firstName + " " + lastName;
	}
	public int[] getBirthDay() {
		return birthDay;
	}
	public int getBirthDay(int index) {
		return birthDay[index];
	}
	/**
	 * Stores the array itself, not a copy, and does not check its length; getBirthDayString needs
	 * at least three entries.
	 */
	public void setBirthDay(int[] birthDay) {
		this.birthDay = birthDay;
	}
	/**
	 * {2015, 3, 7} gives "7.3.2015" without leading zeros, and an unset birthday gives "-1.-1.-1".
	 */
	public String getBirthDayString() {
		return birthDay[2] + "." + birthDay[1] + "." + birthDay[0];
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getStreetNumber() {
		return streetNumber;
	}
	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}
	public int getPlz() {
		return plz;
	}
	public void setPlz(int plz) {
		this.plz = plz;
	}
	public String getDomicile() {
		return domicile;
	}
	public void setDomicile(String domicile) {
		this.domicile = domicile;
	}
	public long getModification() {
		return modification;
	}
	public void setModification(long modification) {
		this.modification = modification;
	}
}
