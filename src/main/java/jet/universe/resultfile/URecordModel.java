/*
 * A DbRecordModel that also carries a record count and can write its column descriptors and that
 * count to a stream, and read them back.
 */
package jet.universe.resultfile;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;

public class URecordModel extends DbRecordModel
{
	private int recordCount;
	
	public URecordModel(DbColDesc[]	defs)
	{
		super(defs,(Groupable)null);
	}
	
	public void setRecordCount(int count)
	{
		this.recordCount = count;
	}
	
	public int getRecordCount()
	{
		return this.recordCount;
	}
	
	/**
	 * Writes an int column count. For each column it then writes a UTF name, int type, precision,
	 * scale, nullable and flag, and a UTF encoding name. The record count follows only when there
	 * is at least one column.
	 */
	public void write(DataOutput dataOutput)
		throws IOException
	{
		DbColDesc[] defs = (DbColDesc[]) getColDescs();

		dataOutput.writeInt(defs.length);
		if (defs.length != 0)
		{

			for (int i = 0; i < defs.length; ++i)
			{
				dataOutput.writeUTF(defs[i].getColName());
				dataOutput.writeInt(defs[i].getSqlType());
				dataOutput.writeInt(defs[i].getPrecision());
				dataOutput.writeInt(defs[i].getScale());
				dataOutput.writeInt(defs[i].getNullable());
				dataOutput.writeInt(defs[i].getFlag());
				dataOutput.writeUTF(defs[i].getEncodingName());
			}
			
			dataOutput.writeInt(this.recordCount);
		}
	}
	
	public static URecordModel read(DataInput dataInput)
		throws IOException
	{
		int defCount = dataInput.readInt();

		URecordModel dbRecordModel = null;

		if (defCount != 0)
		{
			DbColDesc[] defs = new DbColDesc[defCount];

			for (int i = 0; i < defs.length; ++i)
			{
				// Java evaluates arguments left to right, so name, type, precision, scale and
				// nullable are read in the order write emits them.
				defs[i] = new DbColDesc(dataInput.readUTF(), dataInput
						.readInt(), dataInput.readInt(), dataInput.readInt(),
						dataInput.readInt());
				defs[i].setFlag((int) dataInput.readInt());
				defs[i].setEncodingName(dataInput.readUTF());
			}
			dbRecordModel = new URecordModel(defs);
			
			dbRecordModel.setRecordCount(dataInput.readInt());
		}

		// Returns null when the stream holds zero columns, since no record count follows in that
		// case.
		return dbRecordModel;
	}
}
