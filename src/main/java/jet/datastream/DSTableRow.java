/*
 * A table row that stores the index of its record and its group level, and reaches the record,
 * data stream and group tree through the DSTableObject that must be its parent. Its group helpers
 * read cell 0 of the record as a DbInteger and ask the record model's Groupable for group values,
 * group info or the group location at the row's level.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.util.DbValueComparer;
import jet.util.VersionControlable;

public class DSTableRow extends DSContainer {
	private int recordIndex;
	private int groupLevel;

	public DSTableRow() {
	}

	protected void readProperties(DataInput in, DSDataStreamable stream)
		throws IOException, JRStopEngineException {

		super.readProperties(in, stream);
		recordIndex = in.readInt();
		// Without a version-aware input the group level is left unchanged; newer streams and
		// version 0 store it as one byte, older ones as an int.
		if (in instanceof VersionControlable) {
			final int v = ((VersionControlable)in).getVersion();
			if (v >= 0x40020 || v == 0) 
				groupLevel = in.readByte();
			else 
				groupLevel = in.readInt();
		}

	}

	protected void writeProperties(DataOutput out) throws IOException {

		super.writeProperties(out);
		out.writeInt(recordIndex);
		// Only the low 8 bits are written and readByte sign-extends them, so a level survives a
		// round trip only within -128 to 127.
		out.writeByte(groupLevel);

	}

	public boolean isTableHeader() {
		return getObjectType() == 0x1000004;
	}

	protected int propLength() {
		int len = super.propLength();
		len += 4;
		// 4 bytes for recordIndex and 1 for the group level byte.
		len++;
		return len;
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int value) {
		recordIndex = value;
	}

	public int getGroupTreeIDX() {
		return ((DSTableObject)getParent()).getGroupTreeIDX();
	}

	public JRecord getRecord() {
		return ((DSTableObject)getParent()).getRecord(this);
	}

	public JRecord getCalculateRecord() {
		return ((DSTableObject)getParent()).getCalculateRecord(this);
	}

	public DSDataStreamable getDataStream() {
		return ((DSTableObject)getParent()).getStream();
	}

	public Communicator getCommunicator() {		
		return getDataStream().getCommunicator();
	}

	public int getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(int groupLevel) {
		this.groupLevel = groupLevel;
	}

	public Record getSynRecord() {
		return ((DSTableObject)getParent()).getSynRecord(recordIndex);
	}
	
	public Record getSynRecord2() {
		return ((DSTableObject)getParent()).getSynRecord2(recordIndex);
	}

	public List getAvailableValues() {
			
		List comparers = new ArrayList();
		JRecord record = getRecord();
		Groupable groupable = record.getRecordModel().getGroupable();
		Object[] objs = null;
		try {
			// Each non-null group value becomes an equality comparer on its column; on DSException
			// the error is logged and the comparers built so far are returned.
			DbValue[] results = groupable.peekGroupValues(((DbInteger)record.getCell(0)).value, groupLevel);		
			for (int i = 0; i < results.length; i++) {
				if (results[i] != null) {
					DbValueComparer dvc = new DbValueComparer();
					dvc.columnName = results[i].getColDesc().getColName();
					dvc.value = results[i];
					dvc.operator = DbValueComparer.getOperatorForName("=");
					comparers.add(dvc);
				}
			}
		} catch (DSException e) {
			if (JRLog.isError(2)) {
		 		JRLog.error(2, e);
		 	}
		}
		return comparers;	
	}

	private GroupInfo[] groupInfoChain = null;
	public GroupInfo[] getGroupInfoChain() {
		// Cached after the first successful lookup; if it fails the field stays null and the next
		// call tries again.
		if (groupInfoChain == null) {
			JRecord record = getRecord();
			Groupable groupable = record.getRecordModel().getGroupable();
			try {
				groupInfoChain = groupable.peekGroupInfo(((DbInteger)record.getCell(0)).value, groupLevel);
			} catch (DSException e) {
				if (JRLog.isError(2)) {
			 		JRLog.error(2, e);
			 	}
			}
		}
		return groupInfoChain;
	}	

	public Object clone() {
		return dup(new DSTableRow());
	}

	public DSTableRow dup(DSTableRow c) {

		super.dup(c);

		c.setRecordIndex(recordIndex);
		c.setGroupLevel(groupLevel);
		return c;
	}

	public int[][] getGroupPath() {
        try {
			JRecord record = getRecord();
			if (record.getRecordModel() == null) {
				return (int[][])null;
			}
			Groupable groupable = record.getRecordModel().getGroupable();
			int objectType = getObjectType();
			int level = groupLevel;
			// Rows of type 0x1000001 look one level up, so group level 2 queries level 1.
			if (objectType == 0x1000001) level--;
			// Types 0x1000004 and 0x1000005 at level 0 or below return the fixed path {{-1}, {0}}
			// without asking the Groupable.
			if ((objectType == 0x1000004 || objectType == 0x1000005) && level <= 0) {
				int[][] result = new int[2][1];
				result[0][0] = -1;
				result[1][0] = 0;
				return result;
			}
			return groupable.peekGroupLocation(((DbInteger) record.getCell(0)).value, level);
        } catch (DSException e) {
			if (JRLog.isError(2)) {
		 		JRLog.error(2, e);
		 	}
        }
		return (int [][])null;		
	}

}
