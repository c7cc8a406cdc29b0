package jet.report.paragraph.build;

import jet.report.paragraph.com.NStyleValue;

/**
 * The value of a text style, as a string with its value type. The style type it was made for is
 * kept beside it (-1 when unknown).
 */
public class ParaStyleValue implements NStyleValue {

	private String value;

	private int valueType;

	/**
	 * Stays -1 unless the three-argument constructor sets it.
	 */
	private int styleType = -1;

	public ParaStyleValue(String value, int valueType) {
		this.value = value;
		this.valueType = valueType;
	}

	/**
	 * Chains to the two-argument constructor before it sets the style type.
	 */
	public ParaStyleValue(String value, int valueType, int styleType) {
		this(value, valueType);
		this.styleType = styleType;
	}

	public String getStringValue() {
		return value;
	}

	public int getValueType() {
		return valueType;
	}

	public int getStyleType() {
		return styleType;
	}

	public String toString() {
		return value;
	}
}
