/*
 * Carries a parameter field's list texts, values and chosen values as three vectors, plus a flag
 * for all values chosen, and streams them after the other field properties. Each vector goes out
 * through the same helpers as an int count followed by that many UTF strings. Vectors read back
 * therefore always hold Strings, whatever the elements were before writing. readProperties,
 * writeProperties and propLength must keep the order texts, values, selected values, flag.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;

/**
 * A parameter field: its value, and for a field shown as a list, the texts and values to choose
 * from and those chosen.
 */
public class DSParameterField extends DSOtherField {
	private Vector texts = new Vector();
	private Vector values = new Vector();
	private Vector selectedValues = new Vector();
	private boolean showAll;

	public DSParameterField() {
		super();
	}

	public DSParameterField(DbValue value) {
		super(value);
	}

	public Vector getTexts() {
		return texts;
	}

	public Vector getValues() {
		return values;
	}

	public Vector getSelectedValues() {
		return selectedValues;
	}

	/** Whether all the values are chosen. */
	public boolean isShowAll() {
		return showAll;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		texts = readStrings(in);
		values = readStrings(in);
		selectedValues = readStrings(in);
		showAll = in.readBoolean();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		writeStrings(out, texts);
		writeStrings(out, values);
		writeStrings(out, selectedValues);
		out.writeBoolean(showAll);
	}

	protected int propLength() {
		return super.propLength() + stringsLength(texts) + stringsLength(values) + stringsLength(selectedValues) + 1;
	}

	private static Vector readStrings(DataInput in) throws IOException {
		// A negative count makes the Vector constructor throw IllegalArgumentException.
		int n = in.readInt();
		Vector v = new Vector(n);
		for (int i = 0; i < n; i++)
			v.addElement(in.readUTF());
		return v;
	}

	private static void writeStrings(DataOutput out, Vector v) throws IOException {
		// Elements are written through String.valueOf, so a null element is written and read back
		// as the text "null".
		out.writeInt(v.size());
		for (int i = 0; i < v.size(); i++)
			out.writeUTF(String.valueOf(v.elementAt(i)));
	}

	private static int stringsLength(Vector v) {
		// Adds 4 bytes for the count, then 2 bytes of UTF length prefix plus the encoded bytes for
		// each element. For example, ["a", "bc"] gives 4 + 3 + 4 = 11.
		int len = 4;
		for (int i = 0; i < v.size(); i++)
			len += 2 + UTFLength(String.valueOf(v.elementAt(i)));
		return len;
	}

	public Object clone() {
		return dup(new DSParameterField());
	}

	/**
	 * The vectors are shared with the copy, not copied. They are set only when the target is a
	 * DSParameterField, so a plain DSOtherField target gets the base fields alone.
	 */
	public DSOtherField dup(DSOtherField f) {
		super.dup(f);
		if (f instanceof DSParameterField) {
			DSParameterField p = (DSParameterField) f;
			p.texts = texts;
			p.values = values;
			p.selectedValues = selectedValues;
			p.showAll = showAll;
		}
		return f;
	}
}
