package jet.report.paragraph.build;

import jet.report.paragraph.com.NStyle;
import jet.report.paragraph.com.NStyleValue;

/**
 * A text style: its type (an index into NStyle.TYPE_NAME) and its value.
 */
public class ParaStyle implements NStyle {

	private int styleType;

	private NStyleValue value;

	/**
	 * The type is not checked here; toString needs it in 0 to 6.
	 */
	public ParaStyle(int styleType, NStyleValue value) {
		this.styleType = styleType;
		this.value = value;
	}

	public int getStyleType() {
		return styleType;
	}

	public NStyleValue getValue() {
		return value;
	}

	public String toString() {
		// For example, type 1 with a ParaStyleValue of "true" prints "Bold:true". A type outside 0
		// to 6 throws ArrayIndexOutOfBoundsException.
		return NStyle.TYPE_NAME[styleType] + ":" + value;
	}
}
