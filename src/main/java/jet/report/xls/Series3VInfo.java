package jet.report.xls;

/**
 * A series with three value sets, as a bubble chart plots them: the values, the second values and
 * the bubble sizes (valueRef2 and values2).
 */
public class Series3VInfo extends Series2VInfo {
	String valueRef2;
	double[] values2;

	public Series3VInfo() {
	}

	public void setValueRef2(String paramString) {
		this.valueRef2 = paramString;
	}

	public String getValueRef2() {
		return this.valueRef2;
	}

	/**
	 * The array is kept as passed, so later changes made by the caller show through.
	 */
	public void setValues2(double[] paramArrayOfDouble) {
		this.values2 = paramArrayOfDouble;
	}

	public double[] getValues2() {
		return this.values2;
	}
}
