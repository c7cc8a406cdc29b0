package jet.dataengine.util.externalsort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.RecordImpl;

/**
 * An external sort of records: the appended records are sorted in memory in runs of a fixed
 * number of thousands of records, each run is kept in a data buffer (which swaps to disk), and
 * finish merges the runs into one buffer sorted ascending by the sort columns, nulls first.
 */
public class MergerSort2
{
	private final RecordModelInfo model;

	private final int runSize;

	private final int[] sortColumns;

	private final Comparator comparator;

	private final List run = new ArrayList();

	private final List runs = new ArrayList();

	private DbBufferDataImpl result;

	/**
	 * @param model the columns of the records
	 * @param runThousands how many thousand records are sorted in memory at a time
	 * @param sortColumns the indexes of the columns to sort by, the first the most significant
	 */
	public MergerSort2(RecordModelInfo model, int runThousands, int[] sortColumns)
	{
		this.model = model;
		// The run size counts in 1024s: runThousands 4 gives runs of 4096 records; 0 or less gives
		// 1024.
		this.runSize = Math.max(1, runThousands) * 1024;
		this.sortColumns = sortColumns;
		this.comparator = new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				return compareRecords((JRecord) o1, (JRecord) o2);
			}
		};
	}

	private int compareRecords(JRecord a, JRecord b)
	{
		for (int i = 0; i < sortColumns.length; i++)
		{
			DbValue x = a.getCell(sortColumns[i]);
			DbValue y = b.getCell(sortColumns[i]);
			int r;
			// A null sorts before any value and two nulls are equal, so the nulls of a column come
			// first.
			if (x.isNull() || y.isNull())
				r = x.isNull() ? (y.isNull() ? 0 : -1) : 1;
			else
				r = x.compareTo(y);
			if (r != 0)
				return r;
		}
		return 0;
	}

	/**
	 * Adds a copy of the record's values.
	 */
	public void appendRecord(JRecord record) throws DSException
	{
		// The copy keeps its values even when the passed record changes after the call.
		RecordImpl copy = new RecordImpl(model);
		for (int i = 0; i < copy.columnCount(); i++)
			copy.getCell(i).set(record.getCell(i));
		run.add(copy);
		// A full run is sorted and written out, keeping at most runSize records in memory.
		if (run.size() >= runSize)
			runs.add(writeRun());
	}

	private DbBufferDataImpl writeRun() throws DSException
	{
		Collections.sort(run, comparator);
		// The run's buffer is finished before it is returned, so a cursor can read it.
		DbBufferDataImpl data = new DbBufferDataImpl(model, 0, 0);
		for (int i = 0; i < run.size(); i++)
			data.addRecord((JRecord) run.get(i));
		data.finish();
		run.clear();
		return data;
	}

	/**
	 * Merges the runs.
	 * @return a cursor over all appended records in sorted order
	 */
	public JDbBufferCursor finish() throws DSException
	{
		// With no full run written, the records in memory are the whole input: one sorted buffer
		// needs no merge, and no input gives an empty one.
		if (runs.isEmpty())
		{
			result = writeRun();
			return result.createCursor();
		}
		// The last partial run joins the merge so no appended record is lost.
		if (!run.isEmpty())
			runs.add(writeRun());
		result = new DbBufferDataImpl(model, 0, 0);
		// Each head is { cursor, record }, ordered by its record with the same rule as the runs;
		// runs is not empty here, so the capacity is at least 1, as PriorityQueue requires.
		PriorityQueue heads = new PriorityQueue(runs.size(), new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				return compareRecords((JRecord) ((Object[]) o1)[1], (JRecord) ((Object[]) o2)[1]);
			}
		});
		for (int i = 0; i < runs.size(); i++)
		{
			JDbBufferCursor cursor = ((DbBufferDataImpl) runs.get(i)).createCursor();
			JRecord record = cursor.createRecord();
			// An empty run gets no head.
			if (advance(cursor, record))
				heads.add(new Object[] { cursor, record });
		}
		while (!heads.isEmpty())
		{
			Object[] head = (Object[]) heads.poll();
			// The head record is added before its cursor moves on, since advance reloads the same
			// record object with the next row.
			result.addRecord((JRecord) head[1]);
			if (advance((JDbBufferCursor) head[0], (JRecord) head[1]))
				heads.add(head);
		}
		result.finish();
		return result.createCursor();
	}

	private static boolean advance(JDbBufferCursor cursor, JRecord record) throws DSException
	{
		// Moves the record to the cursor's next row; false when the run is exhausted, leaving the
		// record as it was.
		if (!cursor.next())
			return false;
		record.setPosition(cursor.getPosition());
		record.refresh();
		return true;
	}

	/**
	 * Frees the runs and the sorted buffer.
	 */
	public void close() throws DSException
	{
		// Runs, the partial run and the result are all released; result is nulled so a second
		// close does not close it again.
		for (int i = 0; i < runs.size(); i++)
			((DbBufferDataImpl) runs.get(i)).close();
		runs.clear();
		run.clear();
		if (result != null)
			result.close();
		result = null;
	}
}
