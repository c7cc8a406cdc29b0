/*
 * One chart series: a count, a name, a text, a cell reference, a value array, optional per-value
 * hidden flags and formatting patterns. setValues and trimHidden keep num equal to the value
 * count. The reference constructor takes num from its argument instead.
 */
package jet.report.xls;

public class SeriesInfo {
	int num;
	private String name;
	private String text;
	String valueRef;
	private double[] values;
	private boolean[] hidden;
	SeriesPattern[] patterns;

	public SeriesInfo() {
	}

	public SeriesInfo(int paramInt, String paramString1, String paramString2,
			String paramString3, SeriesPattern[] paramArrayOfSeriesPattern) {
		this.num = paramInt;
		this.name = paramString1;
		this.text = paramString2;
		this.valueRef = paramString3;
		this.patterns = paramArrayOfSeriesPattern;
	}

	public SeriesInfo(String paramString, double[] paramArrayOfDouble,
			SeriesPattern[] paramArrayOfSeriesPattern) {
		this(paramString, paramArrayOfDouble, null, paramArrayOfSeriesPattern);
	}

	public SeriesInfo(String paramString, double[] paramArrayOfDouble,
			boolean[] paramArrayOfBoolean,
			SeriesPattern[] paramArrayOfSeriesPattern) {
		// num comes from the values and is 0 when they are null.
		this.num = (paramArrayOfDouble == null ? 0 : paramArrayOfDouble.length);
		this.text = paramString;
		this.values = paramArrayOfDouble;
		this.patterns = paramArrayOfSeriesPattern;
		this.hidden = paramArrayOfBoolean;
	}

	public void setNum(int paramInt) {
		this.num = paramInt;
	}

	public int getNum() {
		return this.num;
	}

	public void setName(String paramString) {
		this.name = paramString;
	}

	public String getName() {
		return this.name;
	}

	public void setText(String paramString) {
		this.text = paramString;
	}

	public String getText() {
		return this.text;
	}

	public void setValueRef(String paramString) {
		this.valueRef = paramString;
	}

	public String getValueRef() {
		return this.valueRef;
	}

	public void setValues(double[] paramArrayOfDouble) {
		this.values = paramArrayOfDouble;
		// A null array is replaced by a single 0.0, so num becomes 1 here, never 0.
		if (paramArrayOfDouble == null) {
			this.values = new double[] { 0.0D };
		}

		setNum(this.values.length);
	}


	// Drops trailing hidden values; keeps a single 0 if all are hidden.
	void trimHidden() {
		// Without hidden flags nothing is trimmed. hidden must be at least as long as values,
		// because it is indexed from the last value down.
		if (this.hidden == null) {
			return;
		}

		int i;
		// Scans back to the last shown value. For example, values [1,2,3] with hidden
		// [false,true,true] stop at i = 0 and keep [1].
		for (i = this.values.length - 1; (i >= 0) && this.hidden[i]; i--);
		// No trailing value is hidden, so the array stays as it is.
		if (i + 1 == this.values.length)
			return;
		double[] arrayOfDouble;
		if (i == -1) {
			arrayOfDouble = new double[] { 0.0D };
		} else {
			arrayOfDouble = new double[i + 1];
		}
		for (int j = 0; j < i + 1; j++) {
			arrayOfDouble[j] = this.values[j];
		}

		// Goes through setValues so that num follows the new length; hidden itself is not
		// shortened.
		setValues(arrayOfDouble);
	}

	public double[] getValues() {
		return this.values;
	}

	public void setSeriesPatterns(SeriesPattern[] paramArrayOfSeriesPattern) {
		this.patterns = paramArrayOfSeriesPattern;
	}

	public SeriesPattern[] getSeriesPatterns() {
		return this.patterns;
	}
}
