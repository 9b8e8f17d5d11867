/*
 * Holds one result row that is filled through setters. Nothing here computes or relates the
 * values. Each field starts at a marker for unset: empty text, -1 for the score and mean, and
 * negative infinity for deviation and critical value.
 */
package de.valmevel.wisciv.data.differences;

/**
 * One row of the strengths-and-weaknesses analysis: a subtest's scaled score against the mean of
 * its scale.
 */
public class DiscrepanceValue {

	private String label1 = "";
	private int value1 = -1;
	private float scaleMean = -1;
	/**
	 * Negative infinity rather than -1 here, since -1 is itself a possible deviation from a mean.
	 */
	private float deviation = Float.NEGATIVE_INFINITY;
	private float criticalValue = Float.NEGATIVE_INFINITY;
	private String result = "";

	public String getLabel1() {
		return label1;
	}
	public void setLabel1(String label1) {
		this.label1 = label1;
	}
	public int getValue1() {
		return value1;
	}
	public void setValue1(int value1) {
		this.value1 = value1;
	}
	public float getScaleMean() {
		return scaleMean;
	}
	public void setScaleMean(float scaleMean) {
		this.scaleMean = scaleMean;
	}
	public float getDeviation() {
		return deviation;
	}
	public void setDeviation(float deviation) {
		this.deviation = deviation;
	}
	public float getCriticalValue() {
		return criticalValue;
	}
	public void setCriticalValue(float criticalValue) {
		this.criticalValue = criticalValue;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
