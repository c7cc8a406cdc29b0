/*
 * Series with a second value set, values1, and its reference valueRef1, added on top of
 * SeriesInfo's values.
 */
package jet.report.xls;

public class Series2VInfo extends SeriesInfo {
	String valueRef1;
	double[] values1;

	public Series2VInfo() {
	}

	public Series2VInfo(int paramInt, String paramString1, String paramString2,
			String paramString3, String paramString4,
			SeriesPattern[] paramArrayOfSeriesPattern) {
		super(paramInt, paramString1, paramString2, paramString3,
				paramArrayOfSeriesPattern);
		this.valueRef1 = paramString4;
	}

	public Series2VInfo(String paramString, double[] paramArrayOfDouble1,
			double[] paramArrayOfDouble2,
			SeriesPattern[] paramArrayOfSeriesPattern) {
		// The parent gets no hidden flags, so trimHidden leaves this series unchanged.
		super(paramString, paramArrayOfDouble1, null,
				paramArrayOfSeriesPattern);
		this.values1 = paramArrayOfDouble2;
		// Overrides the count the parent took from the first array: num follows values1 and is 0
		// when values1 is null.
		this.num = (paramArrayOfDouble2 == null ? 0 : paramArrayOfDouble2.length);
	}

	public void setValueRef1(String paramString) {
		this.valueRef1 = paramString;
	}

	public String getValueRef1() {
		return this.valueRef1;
	}

	public void setValues1(double[] paramArrayOfDouble) {
		this.values1 = paramArrayOfDouble;
	}

	public double[] getValues1() {
		return this.values1;
	}
}
