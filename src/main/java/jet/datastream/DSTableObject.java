/*
 * A table container that links to a data stream for its records and keeps the table's layout:
 * column and row counts, orientation, block count, group tree index, an optional parameter key,
 * inline-panel flag, first record index and first-table flag. Rows and cells fetch their records
 * through it by index, and getCells regroups the cells of all table rows by grid column or grid
 * row. readProperties chooses the data stream from the communicator before reading the
 * version-gated fields, and writeProperties always writes every field in the newest layout.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.VersionControlable;

public class DSTableObject extends DSContainer {
	/**
	 * Marks that no parameter key is set; setParameterKey clears hasParameterKey when given this
	 * value.
	 */
	public static final int NoPara = -1;

	DSDataStreamable stream;

	private int colCnt, rowCnt;
	private boolean hasParameterKey;
	private boolean horizontal;
	private int totalBlockNum;
	private int groupTreeIdx;
	private int parameterKey;
	private boolean inlinePanel;
	private int beginRecIdx;
	private boolean isFirstTable;

	public DSTableObject() {
	}

	public JRecord getRecord(DSTableRow row) {
		int idx = row.getRecordIndex();
		return stream.getRecord(idx);
	}

	public JRecord getRecord(int recordIdx) {

		return stream.getRecord(recordIdx);		

	}

	public JRecord getSynRecord(int recordIdx) {

		return stream.getSynRecord(recordIdx);		

	}

	public JRecord getSynRecord2(int recordIdx) {

		return stream.getSynRecord2(recordIdx);		

	}

	public int getSubIdx() {
		if (stream == null) return -1;
		return stream.getSubIndex();
	}

	public List getCells_old() {

		List colCells = new ArrayList();

		for (int i = 0; i < rowCnt; i++) {
			colCells.add(new ArrayList());
		}

		// n counts skipped children so that, in vertical mode, the i-th child maps to list i-n,
		// counting table rows only.
		int n = 0;
		List rows = getChildren();
		for (int i = 0; i < rows.size(); i++) {
			// Only children whose object type has bit 0x1000000 set are treated as table rows.
			if ((((JRObjectResult)rows.get(i)).getObjectType() & 0x1000000) != 0x1000000) {
				n++;
				continue;
			}
			List cells = ((DSTableRow)rows.get(i)).getChildren();

			int rowind = 0;
			for (int j = 0; j < cells.size(); j++) {
				DSTableCell cell = (DSTableCell)cells.get(j);
				if (horizontal) {
					((ArrayList)colCells.get(rowind)).add(cell);
					// In horizontal mode each cell jumps ahead by its span, so spans 2 and 1 place
					// the cells in lists 0 and 2.
					rowind+=cell.getColSpan()-1;
				} else {
					((ArrayList)colCells.get(i -n)).add(cell);
				}
				rowind++;
			}
		}

		return colCells;
	}

	public List getCells() {
		List rows = getChildren();
		Map rowMap = new TreeMap();
		int n = 0;
		// The TreeMap keys are grid indices, so the returned lists come out in ascending grid
		// order, e.g. cells with gridY 0, 0 and 1 give [[first, second], [third]] when vertical.
		for (int i = 0; i < rows.size(); i++) {
			if ((((JRObjectResult)rows.get(i)).getObjectType() & 0x1000000) != 0x1000000) {
				continue;
			}
			DSTableRow row = (DSTableRow)rows.get(i);
			row.getY();
			List cells = row.getChildren();
			for (int j = 0; j < cells.size(); j++) {
				DSTableCell cell = (DSTableCell)cells.get(j);
				int ind;
				if (isHorizontal()) ind = cell.getGridX();
				else ind = cell.getGridY();
				if (rowMap.containsKey(new Integer(ind)))
					((List)rowMap.get(new Integer(ind))).add(cell);
				else {
					List list = new ArrayList();
					list.add(cell);
					rowMap.put(new Integer(ind), list);
				}
			}

		}
		return new ArrayList(rowMap.values());
	}

	// read properties from file.
	protected void readProperties(
		DataInput in,
		DSDataStreamable paren)
		throws IOException, JRStopEngineException {

		super.readProperties(in, paren);

		// Uses the data stream for the template's sub index when it is above -1, and stream 0
		// otherwise.
		Communicator comm = paren.getCommunicator();
		int subIdx = comm.getSubIdx(getTemplate());
		if (subIdx > -1) {
			stream = comm.getDataStream(subIdx);
		} else {
			stream = comm.getDataStream(0);	
		}
		colCnt = in.readInt();
		rowCnt = in.readInt();
		horizontal = in.readBoolean();
		totalBlockNum = in.readInt();
		groupTreeIdx = in.readInt();
		// The input must implement VersionControlable; version 0 is read as the newest layout.
		int version = ((VersionControlable)in).getVersion();
		if (version >= 0x40020 || version == 0) {
			hasParameterKey = in.readBoolean();
			if (hasParameterKey) {
				parameterKey = in.readInt();
			} else {
				parameterKey = NoPara;
			}
		}
		if (version >= 0x40100 || version == 0){
			inlinePanel = in.readBoolean();
			beginRecIdx = in.readInt();
		}

		if (version >= 0x40200 || version == 0){
			isFirstTable = in.readBoolean();
		}
		
	}

	// write container properties to file
	protected void writeProperties(DataOutput out) throws IOException {

		super.writeProperties(out);
		out.writeInt(colCnt);
		out.writeInt(rowCnt);
		out.writeBoolean(horizontal);
		out.writeInt(totalBlockNum);
		out.writeInt(groupTreeIdx);
		// hasParameterKey is updated by readProperties, setParameterKey and dup.
		out.writeBoolean(hasParameterKey);
		if (hasParameterKey) {
			out.writeInt(parameterKey);
		}
		out.writeBoolean(inlinePanel);
		out.writeInt(beginRecIdx);
		out.writeBoolean(isFirstTable);
	}

	// container length
	protected int propLength() {
		int len = super.propLength();
		// The 24 fixed bytes are five 4-byte ints and four boolean bytes; the parameter key adds 4
		// more only when it is written.
		len += 20;
		len += 4;
		if (hasParameterKey) len += 4;
		return len;
	}

	public int getColCnt() {
		return colCnt;
	}

	public void setColCnt(int colCnt) {
		this.colCnt = colCnt;
	}

	public int getRowCnt() {
		return rowCnt;
	}

	public void setRowCnt(int rowCnt) {
		this.rowCnt = rowCnt;
	}

	public void setGroupTreeIDX(int idx) {
		groupTreeIdx = idx;
	}

	public int getGroupTreeIDX() {
		return groupTreeIdx;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public DSDataStreamable getStream() {
		return stream;
	}

	public void setStream(DSDataStreamable stream) {
		this.stream = stream;
	}

	public int getTotalBlockNum() {
		return totalBlockNum;
	}

	public void setTotalBlockNum(int totalBlockNum) {
		this.totalBlockNum = totalBlockNum;
	}

	public Object clone() {
		return dup(new DSTableObject());
	}

	public DSTableObject dup(DSTableObject c) {

		super.dup(c);

		// The copy refers to the same data stream object.
		c.setStream(stream);
		c.setColCnt(colCnt);
		c.setRowCnt(rowCnt);
		c.setHorizontal(horizontal);
		c.setGroupTreeIDX(groupTreeIdx);
		c.setTotalBlockNum(totalBlockNum);
		// The flag is copied first, then setParameterKey sets it again from the key.
		c.hasParameterKey = hasParameterKey;
		c.setParameterKey(parameterKey);
		c.setInlinePanel(inlinePanel);
		c.setBeginRecIdx(beginRecIdx);
		c.setIsFirstTable(isFirstTable);
		return c;
	}

	public void setParameterKey(int parameterKey) {
		hasParameterKey = parameterKey != NoPara;
		this.parameterKey = parameterKey;
	}

	public int getParameterKey() {
		return parameterKey;
	}

	public JRecord getCalculateRecord(DSTableRow row) {
		int idx = row.getRecordIndex();
		return stream.getCalculateRecord(idx);		
	}

	public void setInlinePanel(boolean b) {
		inlinePanel = b;
	}

	public boolean hasInlinePanel() {
		return inlinePanel;
	}

	public int getBeginRecIdx() {
		return beginRecIdx;
	}

	public void setBeginRecIdx(int idx) {
		beginRecIdx = idx;
	}

	public boolean getIsFirstTable() {
		return isFirstTable;
	}

	public void setIsFirstTable(boolean isFirstTable) {
		this.isFirstTable = isFirstTable;
	}
}
