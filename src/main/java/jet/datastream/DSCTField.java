package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.util.DbValueComparer;

/**
 * A field of a crosstab (a header, a label or an aggregate cell) holding its value, its place in
 * the crosstab's grid (column xCoord, row yCoord) and the grid that holds it. Whether it shows the
 * value of a database field is taken from its template and kept in the stream (one byte after the
 * value): 0 text, title or label, 1 database field of a header, 2 aggregate.
 */
public class DSCTField extends DSOtherField {
	static final byte TEXT = 0;
	static final byte HEADER_DB = 1;
	static final byte AGGREGATE = 2;

	public int xCoord;
	public int yCoord;
	/** the values of the record the field was made with, as conditions by column name; built by buildValueList */
	public ArrayList valueList;
	private CTGridInfo parentGridInfo;
	/**
	 * Stays AGGREGATE until setTemplate or readProperties sets it.
	 */
	private byte kind = AGGREGATE;

	public DSCTField() {
		super();
	}

	public DSCTField(DbValue value) {
		super(value);
	}

	public void setTemplate(DSTemplatible template) {
		super.setTemplate(template);
		// A field read from a stream keeps the kind written there until a template is set again.
		if (template instanceof JetRptCTHdTextField)
			kind = TEXT;
		else if (template instanceof JetRptCTHdDBField)
			kind = HEADER_DB;
		else
			kind = AGGREGATE;
	}

	/** True unless the field shows a text (a total header, a label or a title). */
	public boolean isDBField() {
		return kind != TEXT;
	}

	/** True when the field shows the value of a database field in a header. */
	public boolean isHdDbField() {
		return kind == HEADER_DB;
	}

	public CTGridInfo getParentGridInfo() {
		return parentGridInfo;
	}

	public void setParentGridInfo(CTGridInfo grid) {
		parentGridInfo = grid;
	}

	/**
	 * Builds valueList: one equality condition for each value of the record the field was made
	 * with, under its column name.
	 */
	public void buildValueList() {
		// The list is replaced even when there is no record, so it is then empty, not null. Cells
		// without a column description are left out.
		valueList = new ArrayList();
		Record rec = getCacheRecord();
		if (rec == null)
			return;
		for (int i = 0, n = rec.size(); i < n; i++) {
			DbValue v = rec.getCell(i);
			if (v == null || v.getColDesc() == null)
				continue;
			DbValueComparer c = new DbValueComparer();
			c.columnName = v.getColDesc().getColName();
			c.value = v;
			c.operator = DbValueComparer.EQUALS;
			valueList.add(c);
		}
	}

	/** A copy of this field in the same grid and at the same grid coordinates. */
	public DSCTField duplicate() {
		return (DSCTField) clone();
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		// Must stay last, after the base properties, matching writeProperties and the 1 byte
		// counted in propLength.
		kind = in.readByte();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		// Only kind is added to the stream; coordinates, valueList and the grid go with the
		// object, not the stream.
		out.writeByte(kind);
	}

	protected int propLength() {
		return super.propLength() + 1;
	}

	public Object clone() {
		DSCTField f = (DSCTField) dup(new DSCTField());
		f.xCoord = xCoord;
		f.yCoord = yCoord;
		// The copy shares the same valueList and grid, but it is not in that grid's list of
		// fields.
		f.valueList = valueList;
		f.parentGridInfo = parentGridInfo;
		f.kind = kind;
		return f;
	}
}
