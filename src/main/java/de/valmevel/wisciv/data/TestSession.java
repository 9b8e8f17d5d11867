package de.valmevel.wisciv.data;

import de.valmevel.wisciv.data.differences.DifferenceValue;
import de.valmevel.wisciv.data.differences.DiscrepanceValue;

/**
 * The class TestSession encapsulates all the data collected in one test session.
 */
public class TestSession {
	/**
	 * Both ids start at -1 and keep that value until a setter is called.
	 */
	private long testSessionID=-1;
	private long personID=-1;

	private int[] testDay={-1,-1,-1};
	private String tester="";
	private String location="";
	private int grade=0;
	private String schoolName="";
	private int degree=0;
	private int[] age={-1,-1,-1};
	/**
	 * Holds 22 raw scores, all -1 until set; setRawData(int[]) accepts only arrays of exactly this
	 * length.
	 */
	private int[] rawData={-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
		
	/**
	 * Holds 22 entries; getMeanCoreTestValues reads only the first ten and needs each of them to
	 * be at least 1.
	 */
	private int[] indexValues={-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
	/**
	 * Holds 20 entries, each NEGATIVE_INFINITY until set; setDifValues(int,float) does not check
	 * the index range.
	 */
	private float[] difValues={Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,
							   Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,
							   Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,
							   Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,
							   Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY};
	
	private int comparison1=0,comparison2=0;
	private int significance1=0;
	private int significance2=0;
	private int significance3=0;
	
	private int confidence=0;
	
	private String[] comments={"","","","","","","","",""};
	
	/**
	 * Five entries: getMeanCoreTestValues reads entry 4, getMeanSVValues reads entry 0 and
	 * getMeanWLDValues reads entry 1.
	 */
	private IndexValue[] indexScale={new IndexValue(),new IndexValue(),new IndexValue(),new IndexValue(),new IndexValue()};
	
	private DifferenceValue[] scaleDifference={new DifferenceValue(),new DifferenceValue(),
											   new DifferenceValue(),new DifferenceValue(),
											   new DifferenceValue(),new DifferenceValue(),
											   new DifferenceValue(),new DifferenceValue(),
											   new DifferenceValue()};
	
	private DifferenceValue[] processDifference={new DifferenceValue(),new DifferenceValue(),new DifferenceValue()};
	
	private DiscrepanceValue[] discSubTest={new DiscrepanceValue(),new DiscrepanceValue(),
			   							    new DiscrepanceValue(),new DiscrepanceValue(),
											new DiscrepanceValue(),new DiscrepanceValue(),
											new DiscrepanceValue(),new DiscrepanceValue(),
											new DiscrepanceValue(),new DiscrepanceValue()};
	
	private String remarks="";
	
	private long modification=0;
		
	/**
	 * Slot 0 holds the core-test values, slot 1 SV and slot 2 WLD; each stays -1 until its getMean
	 * method has run.
	 */
	private int[] sum={-1,-1,-1};
	private float[] mean={-1,-1,-1};
	
	/**
	 * Returns the age as vector (years, monthes, days) of the testclient. 
	 */
	public int[] getAge() {
		// Returns the stored array itself, so a change made by the caller changes this session
		// too.
		return age;
	}
	
	/**
	 * Returns a string label of the form "years Jahre, months ...".
	 */
	public String getAgeLabel(){
		// Only a month count of exactly 1 uses the singular "Monat"; the years always use "Jahre"
		// and the days are left out.
		if(age[1]==1){
			return age[0]+" Jahre, "+age[1]+" Monat";
		}else
			return age[0]+" Jahre, "+age[1]+" Monate";
	}
	
	/**
	 * Returns the part of the 'age' vector specified by index. 
	 */
	public int getAge(int index) {
		return age[index];
	}

	/**
	 * Sets the age as vector with the elements (years, months, days).
	 * Example:
	 * <p>
	 * '<code>[0,7,17]</code>' means '0 years, 7 month and 17 days'.
	 * <p> 
	 * @param age the age vector
	 */
	public void setAge(int[] age) {
		// Keeps the passed array itself, so later changes to it show up in this session.
		this.age = age;
	}
	
	/**
	 * Returns the test day as vector (year, month, day).  
	 */
	public int[] getTestDay() {
		return testDay;
	}
	
	/**
	 * Returns the element at position index. 
	 */
	public int getTestDay(int index) {
		return testDay[index];
	}

	/**
	 * Set the test day as vector with the elements (year, month, day).
	 * 
	 * @param testDay the test day vector
	 */
	public void setTestDay(int[] testDay) {
		this.testDay = testDay;
	}
	
	/**
	 * Returns a gui representation of the test day. The format is DD.MM.YYYY.
	 */
	public String getTestDayLabel(){
		// The numbers are not zero-padded, so a month 3 prints as "3" rather than "03"; an unset
		// day prints as "-1.-1.-1".
		return testDay[2]+"."+testDay[1]+"."+testDay[0];
	}

	/**
	 * Sets the modification timestamp.
	 */
	public void setModification(long modification) {
		this.modification = modification;
	}

	/**
	 * Returns the modification timestamp.
	 */
	public long getModification() {
		return modification;
	}

	/**
	 * Returns the test session id in which to store the data.
	 */
	public long getTestSessionID() {
		return testSessionID;
	}

	public void setTestSessionID(long testSessionID) {
		this.testSessionID = testSessionID;
	}

	/**
	 * Get the id of the person for which to store the data from this testsession.
	 */
	public long getPersonID() {
		return personID;
	}

	public void setPersonID(long personID) {
		this.personID = personID;
	}
	
	/**
	 * Sets the rawdata. The vector must contain 22 elements as int values; otherwise it is ignored.
	 */
	public void setRawData(int[] rawData) {
		// An array of any other length is dropped without notice; a valid one is kept as passed,
		// not copied.
		if(rawData.length!=22)
			return;
		this.rawData = rawData;
	}
	
	/**
	 * Sets the raw data at the specified index. Indices out of range are ignored.
	 * 
	 * @param index the position in the raw data vector
	 * @param rawData the rawscore value for the test
	 */
	public void setRawData(int index, int rawData){
		// An index outside 0..21 is ignored without notice.
		if(index<0 || index>(this.rawData.length-1))
			return;
		this.rawData[index] = rawData;
	}
	
	/**
	 * Gets the rawdata.  
	 */
	public int[] getRawData() {
		return rawData;
	}
	
	/**
	 * Gets the raw data at the specified index.
	 * 
	 * @param index the position in the raw data vector
	 * @return the value at this position
	 */
	public int getRawData(int index) {
		return rawData[index];
	}
	
	/**
	 * Sets the index data. The vector must contain 22 elements as int values. Vector elements count from 1 to 22, but the array is starting with index 0!
	 * Please set element at index (ssindex-1).
	 */
	public void setIndexData(int[] indexData) {
		if(indexData.length!=22)
			return;
		indexValues = indexData;
	}
	
	public void setIndexData(int index, int indexData){
		// An index outside the current array is ignored without notice.
		if(index<0 || index>(indexValues.length-1))
			return;
		indexValues[index] = indexData;
	}
	
	public int[] getIndexData() {
		return indexValues;
	}
	
	public int getIndexData(int index) {
		return indexValues[index];
	}
	
	public void setComments(String[] comments) {
		this.comments = comments;
	}
	
	/**
	 * Copies into the existing nine-slot array; a longer input throws
	 * ArrayIndexOutOfBoundsException, and a non-String element throws ClassCastException.
	 */
	public void setComments(Object[] comments) {
		for(int i=0;i<comments.length;i++)
			this.comments[i] = (String)comments[i];
	}
	
	public String[] getComments() {
		return comments;
	}
	
	public boolean hasComments(){
		// True as soon as one comment is non-empty; a null entry would throw NullPointerException
		// here.
		for(int i=0;i<comments.length;i++){
			if(comments[i].length()>0)
				return true;
		}
		return false;
	}

	/**
	 * Returns the name of the tester. 
	 */
	public String getTester() {
		return tester;
	}

	/**
	 * Sets the name of the tester. 
	 */
	public void setTester(String tester) {
		this.tester = tester;
	}

	public void setIndexScale(IndexValue[] indexScale) {
		this.indexScale = indexScale;
	}
	
	public void setIndexScale(int index, IndexValue indexScale) {
		if(index<0 || index>(this.indexScale.length-1)){
			return;
		}
		this.indexScale[index] = indexScale;
	}

	public IndexValue[] getIndexScale() {
		return indexScale;
	}
	
	public IndexValue getIndexScale(int index) {
		return indexScale[index];
	}

	public String getRemarks() {
		return remarks;
	}

	public void addRemarks(String remarks) {
		// Every appended remark ends with a newline, so the text keeps one remark per line.
		this.remarks += remarks+"\n";
	}
	
	public void setRemarks(String remarks){
		this.remarks = remarks;
	}

	public DifferenceValue[] getScaleDifference() {
		return scaleDifference;
	}

	public DifferenceValue[] getProcessDifference() {
		return processDifference;
	}

	public void setProcessDifference(DifferenceValue[] processDifference) {
		this.processDifference = processDifference;
	}

	public void setScaleDifference(DifferenceValue[] scaleDifference) {
		this.scaleDifference = scaleDifference;
	}
	
	public void setDifValues(float[] difValues) {
		this.difValues = difValues;
	}
	
	public float[] getDifValues() {
		return difValues;
	}
	
	public void setDifValues(int index,float difValues) {
		// There is no range check here, unlike setRawData(int,int).
		this.difValues[index] = difValues;
	}
	
	public float getDifValues(int index) {
		return difValues[index];
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}
	
	public int getComparison1() {
		return comparison1;
	}

	public void setComparison1(int comparison1) {
		this.comparison1 = comparison1;
	}

	public int getComparison2() {
		return comparison2;
	}

	public void setComparison2(int comparison2) {
		this.comparison2 = comparison2;
	}

	public int getSignificance1() {
		return significance1;
	}

	public void setSignificance1(int significance1) {
		this.significance1 = significance1;
	}

	public int getSignificance2() {
		return significance2;
	}

	public void setSignificance2(int significance2) {
		this.significance2 = significance2;
	}

	public int getSignificance3() {
		return significance3;
	}

	public void setSignificance3(int significance3) {
		this.significance3 = significance3;
	}

	public int getConfidence() {
		return confidence;
	}

	public void setConfidence(int confidence) {
		this.confidence = confidence;
	}

	public DiscrepanceValue[] getDiscSubTest() {
		return discSubTest;
	}

	public void setDiscSubTest(DiscrepanceValue[] discSubTest) {
		this.discSubTest = discSubTest;
	}
	
	/**
	 * Returns -1 when index scale 4 has no positive index, when reading it throws, or when any of
	 * the first ten index values is below 1.
	 */
	public float getMeanCoreTestValues(){
		try{
			if(this.indexScale[4].getIndex()<=0) return -1;
		}catch(Exception e){
			return -1;
		}
		
		int summ=0;
		for(int i=0;i<10;i++){
			if(indexValues[i]<1) return -1;
			summ+=indexValues[i];
		}
		sum[0] = summ;
		// Dividing by 10f keeps the fraction: a sum of 95 gives 9.5 and is stored in slot 0.
		mean[0] = (summ/10f);
		return (summ/10f);
	}
	
	public float getMeanSVValues(){
		// Divides the summed index by 3f to get a float mean, e.g. 31 gives about 10.33.
		sum[1] = indexScale[0].getSumm();
		mean[1] = (indexScale[0].getSumm()/3f);
		return (indexScale[0].getSumm()/3f);
	}
	
	public float getMeanWLDValues(){
		sum[2] = indexScale[1].getSumm();
		mean[2] = (indexScale[1].getSumm()/3f);
		return (indexScale[1].getSumm()/3f);
	}

	/**
	 * Filled only by the getMean methods; before they run, every slot is still -1.
	 */
	public int[] getStrengthSum() {
		return sum;
	}

	public float[] getStrengthMean() {
		return mean;
	}
}
