package de.valmevel.tools.math;

/**
 * A date, or an age computed from dates, lies outside the valid range.
 */
public class DateException extends Exception {

	private static final long serialVersionUID = 1L;

	public DateException(String message) {
		super(message);
	}
}
