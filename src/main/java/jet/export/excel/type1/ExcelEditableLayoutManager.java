/*
 * Computes the Excel column grid for the editable layout from report x positions. It splits
 * over-wide gaps, merges breaks that sit closer than the tolerance level by level, derives column
 * widths, and lets ImageLocMaker adjust the grid for images. Callers set the inputs through
 * setParameter and then call calculate. Afterwards, alternation holds the column widths, template
 * maps each splitter pair to its start column and extra span, and imageTemplate holds image
 * placement. localAtable maps every original break to its current position, while groupAtable and
 * pageBreakTable keep, under a current position, the list of original breaks sitting there, which
 * relocate and attach move as breaks merge and shift.
 */
package jet.export.excel.type1;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.export.excel.ExcelToolkit;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

/*
 * Editable layout. This implementation splits wide Excel columns and relocates cells.
 */
public class ExcelEditableLayoutManager extends ExcelLayoutManager
{
	/**
	 * Sorted breaks as they stood after wide columns were split, before any merging; these are
	 * handed to ImageLocMaker.
	 */
	private IntArrayList positions;
	/**
	 * When true, the gap from 0 to the first break is split too.
	 */
	private boolean includeFirst = false;

	public ExcelEditableLayoutManager(boolean isHeader)
	{
		includeFirst = isHeader;
		positions = new IntArrayList();
	}

	public void calculate()
	{
		IntHashtable localAtable = new IntHashtable();
		Hashtable groupAtable = new Hashtable();
		Hashtable pageBreakTable = new Hashtable();
		// Splitting first lets the new level 1 breaks enter the identity maps and the merge
		// passes; they are appended unsorted, hence the sort that follows.
		splitWideColumns();
		int size = columnBreaks.size();
		columnBreaks.sort();
		for (int k = 0; k < size; ++k)
		{
			int intValue = columnBreaks.get(k);
			positions.add(intValue);
			localAtable.put(intValue, intValue);
			addToGroup(groupAtable, intValue, intValue);
		}
		IntArrayList sortedPositions = new IntArrayList();
		// Levels run from maxLevel down to 1 with half the tolerance, then level 0 with the full
		// tolerance. Each pass adds its breaks to the same sortedPositions, so breaks of higher
		// levels take part in every later merge.
		for (int i = maxLevel; i>0; --i)
		{
			sortedPositions = mergeLevel(localAtable, groupAtable, pageBreakTable, sortedPositions, i, 0.5);
		}
		sortedPositions = mergeLevel(localAtable, groupAtable, pageBreakTable, sortedPositions, 0, 1.0);
		// There is one width per gap between kept positions, and an empty list gives an empty
		// array.
		int dlen = sortedPositions.size()-1;
		if(dlen < 0)
			dlen = 0;
		this.alternation = new int[dlen];
		this.template = new LongKeyHashtable();
		long[] pair = splitter.getPairs();
		int len = pair.length;
		int lastIdx = 0;
		int lastCount = 0;
		int lastIdx2 = 0;
		int lastCount2 = 0;
		Hashtable alternation = new Hashtable();
		// Each pair holds a start position and a width. Both ends are looked up through
		// localAtable and turned into a column index and a count of extra columns spanned, and the
		// widest width seen for each such key is kept. For example, a start mapped to index 2 and
		// an end mapped to index 4 give the key (2, 1).
		for (int i = 0; i < len; ++i)
		{
			long colRange = pair[i];
			int factor1 = ExcelToolkit.getFactor1FromKey(colRange);
			int pos1 = localAtable.get(factor1);
			pos1 = sortedPositions.indexOf(pos1);
			int factor2 = ExcelToolkit.getFactor2FromKey(colRange);
			int rightPos = sortedPositions.indexOf(localAtable.get(factor1+factor2))-1-pos1;
			long p = ExcelToolkit.createKey(pos1, rightPos);
			if (alternation.containsKey(new Long(p)))
			{
				if (((Integer)alternation.get(new Long(p))).intValue() < factor2)
				{
					alternation.remove(new Long(p));
					alternation.put(new Long(p), new Integer(factor2));
				}
			}
			else
			{
				alternation.put(new Long(p), new Integer(factor2));
			}
		}
		this.alternation = fillGaps(alternation, sortedPositions, this.alternation);
		IntArrayList verticalPos = new IntArrayList();
		sortedPositions.sort();
		if (sortedPositions.size() != 0)
		{
			// The new grid starts at the first kept position and adds each width in turn, and each
			// kept position's group in pageBreakTable is then moved onto its new grid line.
			verticalPos.add(sortedPositions.get(0));
			len = this.alternation.length;
			for (int i = 0; i < len; ++i)
			{
				verticalPos.add(verticalPos.get(i)+this.alternation[i]);
				relocate(localAtable, pageBreakTable, sortedPositions.get(i+1), verticalPos.get(i+1));
			}
		}
		// handle image
		ImageLocMaker maker = new ImageLocMaker(imageList, verticalPos, positions, localAtable);
		maker.makeImageLocation();
		// The list from ImageLocMaker is sorted in place and reused as the final grid, and widths
		// and template are rebuilt from it and from changedLocTable.
		IntArrayList changedVerticalPos = maker.getListXY();
		this.imageTemplate = maker.getImageInfo();
		IntHashtable changedLocTable = maker.getLocateMap();
		this.alternation = null;
		IntArrayList changedHorizonalPos = changedVerticalPos;
		changedHorizonalPos.sort();
		dlen = changedHorizonalPos.size()-1;
		if(dlen < 0)
			dlen = 0;
		this.alternation = new int[dlen];

		pair = splitter.getPairs();
		len = pair.length;
		lastIdx = 0;
		lastCount = 0;
		lastIdx2 = 0;
		lastCount2 = 0;
		for (final long n4 : pair)
		{
			final int pos3 = ExcelToolkit.getFactor1FromKey(n4);
			int pos4 = changedHorizonalPos.indexOf(changedLocTable.get(pos3));
			int rightPos2 = changedHorizonalPos.indexOf(changedLocTable.get(pos3+ExcelToolkit.getFactor2FromKey(n4)))-1-pos4;
			// The template is keyed by the pair's original key, so callers look up a span by the
			// same key the splitter produced.
			this.template.put(n4, new Long(ExcelToolkit.createKey(pos4, rightPos2)));
		}
		for (int i = 0; i < dlen; ++i)
		{
			this.alternation[i] = changedHorizonalPos.get(i+1) - changedHorizonalPos.get(i);
		}
		alternation = null;
	}

	// adds evenly spaced column breaks inside gaps wider than Max_Column_Width
	private void splitWideColumns()
	{
		IntArrayList tmpPos = new IntArrayList();
		columnBreaks.sort();
		// The loop walks this copy, so breaks added here are not revisited.
		IntArrayList dupPos = tmpPos;
		dupPos.addAll(columnBreaks);
		int n = 1;
		// The loop stops before index 0 unless includeFirst is set, in which case the first gap is
		// measured from 0.
		if (includeFirst)
		{
			n = 0;
		}
		for (int j = dupPos.size()-1; j >= n; --j)
		{
			final int n2 = dupPos.get(j);
			final int n3 = (j == 0)?0:dupPos.get(j-1);
			// The literal matches Max_Column_Width. For example, a gap of 16200 gives 4 pieces of
			// 4050, so no piece is wider than the limit.
			if (n2 - n3 > 5374)
			{
				// n4 is the gap divided by the limit, rounded up, and n5 is the piece width,
				// rounded up. A gap of 10000 gives 2 pieces and one new break 5000 past the lower
				// break, and each new break is flagged level 1.
				final int n4 = (n2 - n3 + 5373)/5374;
				final int n5 = (n2 - n3 + n4 - 1)/n4;
				int n6 = n3;
				for (int k = 1; k < n4; ++k)
				{
					final int e = n6 + n5 ;
					columnBreaks.add(e);
					this.splitFlags.put(e, 1);
					n6 = e;
				}
			}
		}
	}

	/**
	 * Moves every break flagged with this level from columnBreaks into the kept list, then
	 * repeatedly merges the closest adjacent pair of kept positions whose gap is below
	 * tolerance*redious. When nothing was taken at this level the merge is skipped, except in the
	 * final pass where redious is 1.0. Each round removes one kept position, so the loop ends.
	 */
	private IntArrayList mergeLevel(IntHashtable localAtable, Hashtable groupAtable, Hashtable pageBreakTable, IntArrayList localIntArrayList, int level, final double redious)
	{
		boolean b = false;
		int i = 0;
		while (i < this.columnBreaks.size())
		{
			int intValue = this.columnBreaks.get(i);
			if (this.splitFlags.get(intValue) == level)
			{
				localIntArrayList.add(intValue);
				this.splitFlags.remove(intValue);
				this.columnBreaks.removeElement(intValue);
				attach(localAtable, pageBreakTable, groupAtable, intValue);
				// Stepping back is needed because the removal moved the next break into slot i.
				--i;
				b = true;
			}
			++i;
		}
		localIntArrayList.sort();
		while (b || redious >= 1.0)
		{
			int intValue = 0;
			int n = Integer.MAX_VALUE;
			for (int k= 0; k < localIntArrayList.size()-1; ++k)
			{
				int i1 = localIntArrayList.get(k);
				int i2 = localIntArrayList.get(k+1)-i1;
				// For example, with tolerance 100 and redious 0.5, the kept positions 1000, 1030
				// and 2000 select the pair 1000 and 1030, whose gap of 30 is below 50.
				if (i2 < this.tolerance*redious && i2 < n)
				{
					n = i2;
					intValue = i1;
				}
			}
			if (n == Integer.MAX_VALUE)
			{
				break;
			}
			int intValue2 = intValue;
			int intValue3 = localIntArrayList.get(localIntArrayList.indexOf(intValue2)+1);
			int n2 = 0;
			// The left position's group moves onto the right one, and every kept position after it
			// is pushed right by the gap: in the example 2000 becomes 2030, leaving 1030 and 2030.
			relocate(localAtable, pageBreakTable, intValue2, intValue3);
			final int n3 = localIntArrayList.indexOf(intValue2)+2;
			for (int n4 = localIntArrayList.size()-1; n4 >= n3; --n4)
			{
				final int intValue4 = localIntArrayList.get(n4);
				localIntArrayList.set(n4, intValue4+n);
				relocate(localAtable, pageBreakTable, intValue4, intValue4+n);
			}
			// Breaks not yet merged that fall in (left, right] fold into the right position and
			// join pageBreakTable; breaks beyond it shift by the gap together with their groups
			// and flags.
			for (int n5 = 0, n6 = this.columnBreaks.size()-1; n6 >= 0; --n6)
			{
				final int breakPos = this.columnBreaks.get(n6);
				if (breakPos > intValue && breakPos <= intValue3)
				{
					this.columnBreaks.remove(n6);
					relocate(localAtable, groupAtable, breakPos, intValue3);
					attach(localAtable, pageBreakTable, groupAtable, intValue3);
					this.splitFlags.remove(breakPos);
				}
				if (breakPos > intValue3)
				{
					this.columnBreaks.set(n6, breakPos+n);
					relocate(localAtable, groupAtable, breakPos, breakPos+n);
					shiftKey(this.splitFlags, breakPos, breakPos + n);
				}
			}
			localIntArrayList.removeElement(intValue);
		}
		return localIntArrayList;
	}

	/**
	 * Points every original break in the group under n that is present in localAtable to n2, then
	 * moves the group under key n2 and appends it to any group already there. Nothing happens if n
	 * has no group.
	 */
	private void relocate(IntHashtable localAtable, Hashtable groupAtable, int n, int n2)
	{
		final Integer seed = new Integer(n);
		IntArrayList list = (IntArrayList)groupAtable.get(seed);
		if (list != null)
		{
			for (int i = list.size()-1; i >= 0; --i)
			{
				final int intValue = list.get(i);
				if (localAtable.containsKey(intValue))
				{
					localAtable.put(intValue, n2);
				}
			}
			groupAtable.remove(seed);
			putGroup(groupAtable, new Integer(n2), list);
		}
	}

	// moves the group stored under n from groupAtable into pageBreakTable
	private void attach(IntHashtable localAtable, Hashtable pageBreakTable, Hashtable groupAtable, int n)
	{
		final Integer i = new Integer(n);
		if (groupAtable.containsKey(i))
		{
			IntArrayList list = (IntArrayList) groupAtable.get(i);
			groupAtable.remove(i);
			putGroup(pageBreakTable, i, list);
		}
	}

	/**
	 * Moves the flag stored at n to n2; nothing happens if n has no flag.
	 */
	private void shiftKey(IntHashtable intHashtable, int n, int n2)
	{
		if (intHashtable.containsKey(n))
		{
			int int1 = intHashtable.get(n);
			intHashtable.remove(n);
			intHashtable.put(n2, int1);
		}
	}

	// fill alternation: spread each span's width over its unset columns, then
	// take the remaining widths from the position gaps
	private int[] fillGaps(Hashtable localHashtable, IntArrayList localIntArrayList, int[] localObject)
	{
		// Spans are taken in order of span 0, then 1 and so on, so single columns fix their widths
		// before wider spans split only what remains, and spreading is skipped when tolerance is
		// not positive. For example, key (2, 1) with width 900, where column 2 already holds 300,
		// leaves 600 for the one unset column 3.
		int i1 = 0;
		while (tolerance > 0 && !localHashtable.isEmpty())
		{
			Enumeration localEnumeration = localHashtable.keys();
			while (localEnumeration.hasMoreElements())
			{
				long localLong = ((Long) localEnumeration.nextElement()).longValue();
				int n3 = ExcelToolkit.getFactor2FromKey(localLong);
				if (Math.abs(n3) != i1)
				{
					continue;
				}
				int n2 = ((Integer)localHashtable.get(new Long(localLong))).intValue();
				int i = ExcelToolkit.getFactor1FromKey(localLong);
				int m = n2;
				int k = n3;
				for (int n4 = 0; n4 <= n3; n4++)
				{
					int n5 = localObject[(i + n4)];
					if (n5 == 0)
					{
						continue;
					}
					m -= n5;
					k--;
				}
				// If the set columns already cover the width, the span sets nothing.
				if ((m > 0) && (k >= 0))
				{
					int i2 = m / (k + 1);
					for (int n4 = 0; n4 <= n3; n4++)
					{
						if (localObject[(i + n4)] != 0)
						{
							continue;
						}
						localObject[(i + n4)] = i2;
					}
				}
				localHashtable.remove(new Long(localLong));
			}
			i1++;
		}
		// Columns that no span reached take the distance between their kept positions.
		for (int k = 0; k < localObject.length; k++)
		{
			if (localObject[k] != 0)
			{
				continue;
			}
			int j = localIntArrayList.get(k + 1) - localIntArrayList.get(k);
			localObject[k] = j;
		}
		return localObject;
	}

	private void addToGroup(Hashtable hashtable, int n, int k)
	{
		Integer seed = new Integer(n);
		if (hashtable.containsKey(seed))
		{
			IntArrayList list = (IntArrayList) hashtable.get(seed);
			list.add(k);
			hashtable.put(seed, list);
		}
		else
		{
			IntArrayList list = new IntArrayList();
			list.add(k);
			hashtable.put(seed, list);
		}
	}

	/**
	 * The given list itself is stored when the key is new; otherwise its entries are appended to
	 * the existing list.
	 */
	private void putGroup(Hashtable hashtable, Integer seed, IntArrayList list)
	{
		if (hashtable.containsKey(seed))
		{
			IntArrayList localIntArrayList = (IntArrayList) hashtable.get(seed);
			localIntArrayList.addAll(list);
			hashtable.put(seed, localIntArrayList);
		}
		else
		{
			hashtable.put(seed, list);
		}
	}
}
