package de.valmevel.wisciv.data;

import java.io.Serializable;

/**
 * One row of an index norm table: the sum of scaled scores, the index value, its percentile and
 * the 90 % and 95 % confidence intervals. Unset numbers are -1.
 */
public class IndexValue implements Serializable {

	private static final long serialVersionUID = 5210465397423390617L;
	private int summ = -1;
	private int index = -1;
	/**
	 * -1 when the percentile is a lower bound ("unter"), 1 for an upper bound ("über"), 0 exact.
	 */
	private int modificator = -1;
	private float percentValue = -1;
	private int[] confidenceMin = {-1, -1};
	private int[] confidenceMax = {-1, -1};

	public IndexValue() {
	}

	public IndexValue(int summ, int index, int modificator, float percentValue, int min90, int max90, int min95, int max95) {
		this.summ = summ;
		this.index = index;
		this.modificator = modificator;
		this.percentValue = percentValue;
		this.confidenceMin = new int[] {min90, min95};
		this.confidenceMax = new int[] {max90, max95};
	}
	public int getSumm() {
		return summ;
	}
	public void setSumm(int summ) {
		this.summ = summ;
	}
	public int getIndex() {
		return index;
	}
	public int getModificator() {
		return modificator;
	}
	public float getPercentValue() {
		return percentValue;
	}
	/**
	 * @param confidence the session's confidence code: 0 for 90 %, otherwise 95 %.
	 */
	public int getConfidenceMin(int confidence) {
		return confidenceMin[confidence == 0 ? 0 : 1];
	}
	public int getConfidenceMax(int confidence) {
		return confidenceMax[confidence == 0 ? 0 : 1];
	}
}
