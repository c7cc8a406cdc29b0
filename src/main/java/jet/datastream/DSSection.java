package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.util.DbValueComparer;

/**
 * A section of a report (report, page or group header and footer, detail) laid out on a page. It
 * shows the record at recordIndex of its data stream; a group section also keeps the group's
 * level and value.
 */
public class DSSection extends DSContainer {
	protected int recordIndex;
	protected DSDataStreamable dataStream;
	public int groupLevel;
	public DbValue groupValue;
	/** width in pixels a table beside the section leaves it, -1 for none */
	int tableWidth = -1;

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int recordIndex) {
		this.recordIndex = recordIndex;
	}

	public DSDataStreamable getDataStream() {
		return dataStream;
	}

	public void setDataStream(DSDataStreamable dataStream) {
		this.dataStream = dataStream;
	}

	public void setTableWidth(int width) {
		tableWidth = width;
	}

	public JRecord getSynRecord() {
		return dataStream == null ? null : dataStream.getSynRecord(recordIndex);
	}

	public JRecord getSynRecord2() {
		return dataStream == null ? null : dataStream.getSynRecord2(recordIndex);
	}

	public JRecord getRecord() {
		return dataStream == null ? null : dataStream.getRecord(recordIndex);
	}

	public JRecord getCalculateRecord() {
		return dataStream == null ? null : dataStream.getCalculateRecord(recordIndex);
	}

	/**
	 * The values of the groups the section's record lies in, as equality comparers.
	 */
	public List getAvailableValues() {
		List comparers = new ArrayList();
		JRecord record = getRecord();
		Groupable groupable = record.getRecordModel().getGroupable();
		try {
			// Cell 0 of the record must be a DbInteger, else the cast throws ClassCastException;
			// it goes to the groupable with the section's group level.
			DbValue[] results = groupable.peekGroupValues(((DbInteger) record.getCell(0)).value, groupLevel);
			for (int i = 0; i < results.length; i++) {
				// Levels without a value are skipped, so the list can be shorter than the number
				// of levels.
				if (results[i] != null) {
					DbValueComparer dvc = new DbValueComparer();
					dvc.columnName = results[i].getColDesc().getColName();
					dvc.value = results[i];
					dvc.operator = DbValueComparer.getOperatorForName("=");
					comparers.add(dvc);
				}
			}
		} catch (DSException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		return comparers;
	}

	public GroupInfo[] getGroupInfoChain() {
		JRecord record = getRecord();
		Groupable groupable = record.getRecordModel().getGroupable();
		try {
			return groupable.peekGroupInfo(((DbInteger) record.getCell(0)).value, groupLevel);
		} catch (DSException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
			// Callers get null when the groupable fails and must check for it.
			return null;
		}
	}

	/** Paints the section's children; with a table beside it, only left of the table. */
	public void paint(Graphics g) {
		if (tableWidth != -1) {
			// A copy is clipped, so the clip does not stay on the Graphics the caller passed in.
			g = g.create();
			g.clipRect(0, 0, tableWidth, getBounds().height);
		}
		super.paint(g);
	}

	/**
	 * The order must match writeProperties: base properties, record index int, group level byte,
	 * presence boolean, then the value when present.
	 */
	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		// The stream is set before the base properties are read, so anything read there that asks
		// the section for its stream finds it.
		dataStream = ds;
		super.readProperties(in, ds);
		recordIndex = in.readInt();
		groupLevel = in.readByte();
		if (in.readBoolean())
			groupValue = DSOtherField.readValue(in);
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(recordIndex);
		// Only the low 8 bits are written; readByte gives back -128 to 127, so a level above 127
		// does not come back as it was.
		out.writeByte(groupLevel);
		out.writeBoolean(groupValue != null);
		if (groupValue != null)
			DSOtherField.writeValue(out, groupValue);
	}

	protected int propLength() {
		// 4 for the record index, 1 for the group level byte and 1 for the presence boolean; the
		// value's own bytes are added only when it is written.
		int len = super.propLength() + 4 + 1 + 1;
		if (groupValue != null)
			len += DSOtherField.valueLength(groupValue);
		return len;
	}

	public Object clone() {
		return dup(new DSSection());
	}

	/**
	 * A shallow copy: the copy shares the data stream and the group value object.
	 */
	public DSSection dup(DSSection s) {
		super.dup(s);
		s.recordIndex = recordIndex;
		s.dataStream = dataStream;
		s.groupLevel = groupLevel;
		s.groupValue = groupValue;
		return s;
	}
}
