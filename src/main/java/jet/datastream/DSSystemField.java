package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;

/**
 * A special field (print date, page number, page N of M...): its value is given when the field is
 * laid out.
 */
public class DSSystemField extends DSOtherField {
	/** The communicator's index of the total page number the value waits for; 0 when it waits for none. */
	private int totalIndex;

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
		// \b matches N and M only as whole words: "Page N of M" with 3 and 12 gives "Page 3 of
		// 12", while "Month" is left alone.
		return parsePageN(current, format).replaceAll("\\bM\\b", String.valueOf(total));
	}

	/** The text of a "page N of M" field with the page put in and the word M left for the total. */
	private static String parsePageN(int current, String format) {
		// A null or blank format falls back to "N of M".
		if (format == null || format.trim().length() == 0)
			format = "N of M";
		return format.replaceAll("\\bN\\b", String.valueOf(current));
	}

	/**
	 * The value waits for the total page number the communicator puts at the index once the last
	 * page is laid out: the total itself, or with a format (null for none) the "page N of M" text
	 * of the page.
	 */
	public void setTotalPage(int index, int page, String format) {
		// A nonzero index marks the value as waiting; getValue looks the total up only while it is
		// above 0.
		totalIndex = index;
		if (format == null) {
			// Until the total is known, the integer holds minus the index, e.g. -2 for index 2.
			value = new DbInteger(DbValue.INTEGER_DESC);
			((DbInteger) value).set(-index);
		} else {
			// The page number goes in now; the word M stays in the text for getValue.
			value = new DbChar(DbValue.CHAR_DESC);
			((DbChar) value).set(parsePageN(page, format));
		}
	}

	/** The value, with the total page number put in once the communicator has it. */
	public DbValue getValue() {
		Communicator comm = totalIndex > 0 ? getCommunicator() : null;
		int total = comm == null ? -1 : comm.getTotalPageNumber(totalIndex);
		// A negative total means the communicator does not know it yet. The value stays as it is,
		// and the next call tries again.
		if (total >= 0) {
			if (value instanceof DbInteger)
				((DbInteger) value).set(total);
			else
				((DbChar) value).set(value.toString().replaceAll("\\bM\\b", String.valueOf(total)));
			// Cleared so the total is put in only once, and the field is no longer waiting when it
			// is written.
			totalIndex = 0;
		}
		return value;
	}

	protected void readProperties(DataInput dis, DSDataStreamable dataStream) throws IOException, JRStopEngineException {
		super.readProperties(dis, dataStream);
		totalIndex = dis.readInt();
	}

	/** A page written once the total is known keeps the value with the total. */
	protected void writeProperties(DataOutput dos) throws IOException {
		// Runs first, so a total already known is written into the value and the index goes out as
		// 0.
		getValue();
		super.writeProperties(dos);
		dos.writeInt(totalIndex);
	}

	protected int propLength() {
		return super.propLength() + 4;
	}

	public DSOtherField dup(DSOtherField f) {
		((DSSystemField) f).totalIndex = totalIndex;
		return super.dup(f);
	}

	public Object clone() {
		return dup(new DSSystemField());
	}
}
