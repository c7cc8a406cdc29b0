/*
 * Reads a cascading parameter result stored as serialized relations in one byte buffer: the last
 * column of each row holds the byte offset of that row's child relation, and the buffer's last
 * four bytes hold the root relation's offset. getResult descends one level per filter value and
 * merges the relations it reaches. Every lookup repositions the shared buffer with reset and skip,
 * so getResult is synchronized.
 */
package jet.dataservice.impl;

import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.toolkits.RelationToolkits;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataservice.api.JParameterCRD;
import jet.formula.fArray;
import jet.universe.resultfile.ResultSetTool;

public class ParameterCRD implements JParameterCRD
{
	IRelationData rootData;
	List pendingRelations = new ArrayList();
	ByteArrayInputStream dataStream;
	private File file;

	/**
	 * Built from a file, only the file is recorded; rootData and dataStream stay null, so only
	 * getFile is meaningful on such an instance.
	 */
	public ParameterCRD(File file) throws IOException
	{
		this.file = file;
	}

	/**
	 * Copies the whole stream into memory and counts its length in skip; e.g. for 1000 bytes it
	 * skips 996 to read the root offset from the last four bytes, then goes back to the start and
	 * skips that offset to load the root relation.
	 */
	public ParameterCRD(InputStream in) throws IOException, DSException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int skip = 0;
		int c;
		while ((c = in.read()) != -1)
		{
			out.write(c);
			skip++;
		}
		out.close();
		dataStream = new ByteArrayInputStream(out.toByteArray());
		// the last 4 bytes hold the offset of the root relation data
		dataStream.skip(skip - 4);
		skip = new DataInputStream(dataStream).readInt();
		// reset goes back to position 0 because a ByteArrayInputStream's mark starts at the
		// beginning.
		dataStream.reset();
		dataStream.skip(skip);
		rootData = ResultSetTool.loadIRelationData(new DataInputStream(dataStream));
	}

	/**
	 * With no filter values the root relation is returned. Otherwise each filter value moves every
	 * relation in the current level down one level: an fArray marked all takes every child,
	 * another fArray looks up each of its elements, and a plain value looks up one child; children
	 * not found are dropped.
	 */
	public synchronized ResultSet getResult(DbValue[] filterValues) throws IOException, DSException
	{
		if (filterValues == null || filterValues.length == 0)
		{
			ResultSetAdapterRelationData r = new ResultSetAdapterRelationData(rootData);
			return r;
		}
		IRelationData[] datas;
		datas = new IRelationData[1];
		List newDatas = new ArrayList();
		datas[0] = rootData;
		for (int i = 0; i < filterValues.length; i++)
		{
			int datasLength = datas.length;
			for (int j = 0; j < datasLength; j++)
			{
				DbValue[] ds = null;
				if (filterValues[i] instanceof fArray)
				{
					if (((fArray) filterValues[i]).isAll())
					{
						addAllChildren(newDatas, datas[j]);
						continue;
					} else
					{
						ds = ((fArray) filterValues[i]).value;
					}
				} else
				{
					ds = new DbValue[1];
					ds[0] = filterValues[i];
				}
				for (int k = 0; k < ds.length; k++)
				{
					IRelationData tmpData = findChildData(datas[j], ds[k]);
					if (tmpData != null)
						newDatas.add(tmpData);
				}
			}
			datas = new IRelationData[newDatas.size()];
			newDatas.toArray(datas);
			newDatas.clear();
		}
		return mergeRelations(datas);
	}

	private void addAllChildren(List container, IRelationData data) throws DSException, IOException
	{
		ARelation r = data.createRelation();
		while (r.next())
		{
			int position = r.getInt(r.getMetaData().getColumnCount());
			dataStream.reset();
			dataStream.skip(position);
			container.add(ResultSetTool.loadIRelationData(new DataInputStream(dataStream)));
		}
	}

	/**
	 * Binary search over rows 1 to size on the first column, so rows must be sorted ascending by
	 * it; v2 is a clone of v that each probe fills with the row's value. E.g. with size 7, row 4
	 * is probed first, then row 2 or row 6.
	 */
	private IRelationData findChildData(IRelationData data, DbValue v) throws DSException, IOException
	{
		ResultSetAdapterRelationData r = new ResultSetAdapterRelationData(data);
		DbValue v2 = (DbValue) v.clone();
		int min = 1;
		int max = data.createRelation().size();
		while (min <= max)
		{
			int middle = (min + max) / 2;
			try
			{
				r.absolute(middle);
				v2.set(r, 1);
			} catch (SQLException ignore)
			{
			}
			if (v.compareTo(v2) == 0)
			{
				break;
			} else if (v.compareTo(v2) > 0)
			{
				min = middle + 1;
			} else
			{
				max = middle - 1;
			}
		}
		// An exhausted search means no child matches; with assertions on this fails, otherwise
		// null is returned and getResult skips it.
		if (min > max)
		{
			// not found, maybe there is no child with such filter value
			assert false;
			return null;
		}
		// A null offset means the row has no child relation, which is an error at this level.
		int position = 0;
		try
		{
			position = r.getInt(r.getMetaData().getColumnCount());
			if (r.wasNull())
			{
				throw new DSException(0, new Object[]
				{ "the last level of a cascading parameter can not get sub tree" });
			}
		} catch (SQLException e)
		{
			//the last node in a multi-depth parameterCRD.
			//the return CRD should not contain further more branches.
		}
		dataStream.reset();
		dataStream.skip(position);
		return ResultSetTool.loadIRelationData(new DataInputStream(dataStream));
	}

	/**
	 * A single relation is returned as it is; otherwise every row of every relation is copied into
	 * one buffer whose columns come from the first relation, and RelationToolkits.distinct removes
	 * duplicate rows.
	 */
	private ResultSet mergeRelations(IRelationData[] datas) throws DSException
	{
		if (datas.length == 1)
			return new ResultSetAdapterRelationData(datas[0]);
		// All relations are assumed to share the first relation's columns; with no relation the
		// result has no columns and no rows.
		DbBufferDataImpl dbBufferData = new DbBufferDataImpl(new RecordModelInfo(datas.length == 0 ? new DbColDesc[0]
				: MetaDataTool.getCols(datas[0].getMetaData())), 0, 0);
		for (int i = 0; i < datas.length; i++)
		{
			DbBufferDataAdapterRelation r = new DbBufferDataAdapterRelation(datas[i], false, new DbValue[0]);
			JDbBufferCursor cursor = r.createCursor();
			JRecord rd = cursor.createRecord();
			while (cursor.next())
			{
				rd.setPosition(cursor.getPosition());
				rd.refresh();
				dbBufferData.addRecord(rd);
			}
		}
		dbBufferData.finish();

		try
		{
			IRelationData distinctData = RelationToolkits.distinct(dbBufferData.getRd(),
					(RelationMetaData) dbBufferData.getRd().getMetaData());
			return new ResultSetAdapterRelationData(distinctData);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public File getFile()
	{
		return file;
	}

}
