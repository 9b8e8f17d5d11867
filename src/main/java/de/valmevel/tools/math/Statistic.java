package de.valmevel.tools.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Statistic {

	/**
	 * Rounds half up to the given number of decimals.
	 */
	public static float round(float value, int decimals) {
		return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
	}
}
