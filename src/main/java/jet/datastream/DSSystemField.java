package jet.datastream;

import jet.connect.DbValue;

/**
 * A special field (print date, page number, page N of M...): its value is given when the field is
 * laid out.
 */
public class DSSystemField extends DSOtherField {
	public DSSystemField() {
		super();
	}

	public DSSystemField(DbValue value) {
		super(value);
	}

	/**
	 * The text of a "page N of M" field: the format with the words N and M taken for the page and
	 * the total; "N of M" without a format.
	 */
	public static String parsePageNOfM(int current, int total, String format) {
		if (format == null || format.trim().length() == 0)
			format = "N of M";
		return format.replaceAll("\\bN\\b", String.valueOf(current)).replaceAll("\\bM\\b", String.valueOf(total));
	}

	public Object clone() {
		return dup(new DSSystemField());
	}
}
