/*
 * Holds one comparison between two scales: their names, two scores, a critical value and a base
 * rate. From these it derives the score difference and whether that difference exceeds the
 * critical value. The value -1 in a numeric field marks it as not set, and getDifference and
 * significanceText check for it before using the field.
 */
package de.valmevel.wisciv.data.differences;

public class DifferenceValue {
    private String   scale1        = "";
    private String   scale2        = "";
    /**
     * A score of -1 means none was given; getDifference returns -1 while either score is still -1.
     */
    private int      value1        = -1;
    private int      value2        = -1;
    private float    criticalValue = -1.0f;
    private float    baserate      = -1.0f;

    public DifferenceValue() {}

    public DifferenceValue(String scale1, String scale2) {
        this.scale1 = scale1;
        this.scale2 = scale2;
    }

    public DifferenceValue(String scale1, String scale2, int value1, int value2, float criticalValue, float baserate) {
        this.scale1 = scale1;
        this.scale2 = scale2;
        this.value1 = value1;
        this.value2 = value2;
        this.criticalValue = criticalValue;
        this.baserate = baserate;
    }

    /**
     * Leaves baserate at -1, so it reads as not set.
     */
    public DifferenceValue(String scale1, String scale2, int value1, int value2, float criticalValue) {
        this.scale1 = scale1;
        this.scale2 = scale2;
        this.value1 = value1;
        this.value2 = value2;
        this.criticalValue = criticalValue;
    }

    /**
     * @return the scale1
     */
    public String getScale1() {
        return scale1;
    }

    /**
     * @param scale1
     *            the scale1 to set
     */
    public void setScale1(String scale1) {
        this.scale1 = scale1;
    }

    /**
     * @return the scale2
     */
    public String getScale2() {
        return scale2;
    }

    /**
     * @param scale2
     *            the scale2 to set
     */
    public void setScale2(String scale2) {
        this.scale2 = scale2;
    }

    /**
     * @return the value1
     */
    public int getValue1() {
        return value1;
    }

    /**
     * @param value1
     *            the value1 to set
     */
    public void setValue1(int value1) {
        this.value1 = value1;
    }

    /**
     * @return the value2
     */
    public int getValue2() {
        return value2;
    }

    /**
     * @param value2
     *            the value2 to set
     */
    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public float getCriticalValue() {
        return criticalValue;
    }

    public void setCriticalValue(float criticalValue) {
        this.criticalValue = criticalValue;
    }

    public float getBaserate() {
        return baserate;
    }

    public void setBaserate(float baserate) {
        this.baserate = baserate;
    }

    public int getDifference() {
        // The sign follows scale1 minus scale2; e.g. scores 12 and 7 give 5, while 7 and 12 give
        // -5.
        if (value1 != -1 && value2 != -1) return value1 - value2;
        return -1;
    }

    public boolean isSignificant() {
        // The magnitude is compared with a strict greater-than, so a difference equal to the
        // critical value is not significant; e.g. 12 and 7 against 4.5 gives 5 > 4.5, true.
        if (Math.abs(getDifference()) > criticalValue) return true;
        return false;
    }

    public String significanceText() {
        // A negative critical value means none was set, so no yes or no verdict is given.
        if (criticalValue < 0) return "";
        if (isSignificant()) return "Ja";
        return "Nein";
    }

}
