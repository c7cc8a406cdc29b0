package jet.export.excel.type1;

import java.util.ArrayList;
import java.util.Collections;

import jet.export.excel.ExcelToolkit;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

/**
 * Maps each image key, made of a start position and a span, onto lines. splitXY holds split
 * positions, listXY holds lines, and locateMap maps a split position to its line.
 */
public class ImageLocMaker
{
	private LongKeyHashtable imageInfo;
	private ArrayList keys;
	private IntArrayList listXY;
	private IntArrayList splitXY;
	private IntHashtable locateMap;
	private LongKeyHashtable imgMap;// start and end line of each image, keyed by the image key;
									// values are made by ExcelToolkit.createKey
	public ImageLocMaker(ArrayList keys, IntArrayList listXY, IntArrayList splitXY, IntHashtable locateMap)
	{
		this.keys = keys;
		this.listXY = listXY;
		this.splitXY = splitXY;
		this.locateMap = locateMap;
		imageInfo = new LongKeyHashtable();
	}

	public LongKeyHashtable getImageInfo()
	{
		return imageInfo;
	}
	
	public IntArrayList getsplitdXY()
	{
		return splitXY;
	}

	public IntArrayList getListXY()
	{
		return listXY;
	}

	public LongKeyHashtable getImgMap()
	{
		return imgMap;
	}
	
	public IntHashtable getLocateMap()
	{
		return locateMap;
	}

	public static int PRIOR_FIELD = 1;
	public static int BETWEEN_FIELD = 2;
	public static int BEHIND_FIELD = 3;

	/**
	 * Classifies i against an ascending array and returns {kind, boundary}. With {0, 10, 25}, -3
	 * gives {PRIOR_FIELD, 0}, 12 gives {BETWEEN_FIELD, 10}, 25 gives {BETWEEN_FIELD, 25} and 30
	 * gives {BEHIND_FIELD, 25}. An empty array gives {BEHIND_FIELD, 0}.
	 */
	private int[] locate(IntArrayList array, int i)
	{
		int[] pos = new int[2];
		int sz = array.size();
		if (sz == 0)
		{
			pos[0] = BEHIND_FIELD;
			pos[1] = 0;
			return pos;
		}
		int value = array.get(0);
		if (i < value)
		{
			pos[0] = PRIOR_FIELD;
			pos[1] = value;
			return pos;
		}
		value = array.get(sz - 1);
		if (i > value)
		{
			pos[0] = BEHIND_FIELD;
			pos[1] = value;
			return pos;
		}
		else if (i == value)
		{
			pos[0] = BETWEEN_FIELD;
			pos[1] = value;
			return pos;
		}
		value = array.get(0);
		for (int j = 1; j < sz; j++)
		{
			int cur = array.get(j);
			if (i >= cur)
			{
				value = cur;
				continue;
			}
			else
			{
				if (i >= value)
				{
					pos[0] = BETWEEN_FIELD;
					pos[1] = value;
					return pos;
				}
				break;
			}
		}
		pos[1] = value;
		pos[0] = -1;
		return pos;
	}

	/**
	 * A value already present is not added again, so each line or split appears once. A negative
	 * pos appends.
	 */
	private IntArrayList insertAt(IntArrayList array, int value, int pos)
	{
		if (array.contains(value))
			return array;

		if (pos >= 0)
		{
			array.add(pos, value);
		}
		else
		{
			array.add(value);
		}
		return array;
	}

	private IntArrayList append(IntArrayList array, int value)
	{
		return insertAt(array, value, -1);
	}

	public void makeImageLocation()
	{
		// locate image's start cell
		// make new splitXY
		splitXY.sort();
		listXY.sort();
		LongKeyHashtable tmpImgMap = new LongKeyHashtable();
		Collections.sort(keys);

		for (int i = 0, sz = keys.size(); i < sz; i++)
		{
			Long key = (Long) keys.get(i);
			int startpos = ExcelToolkit.getFactor1FromKey(key);
			int endpos = ExcelToolkit.getFactor2FromKey(key);
			// the image starts at startpos and spans endpos
			int pos[] = locate(splitXY, startpos);
			if (pos[0] == PRIOR_FIELD)
			{
				// image starts before the first split position
				// get new position in split dxarray
				int xx = locateMap.get(pos[1]);
				// remove the offset
				xx -= pos[1] - startpos;
				// insert new element to listXY and split XY
				listXY = insertAt(listXY, xx, 0);
				splitXY = insertAt(splitXY, startpos, 0);
				// setup new value in indexMap
				locateMap.put(startpos, xx);
				// save the row , and startcell index;
				int startRow = xx;
				int startCell = 0;
				// begin locate image`s end position then
				int endLine = xx + endpos;
				pos = locate(listXY, endLine);
				int endCell, endOffset;
				// BETWEEN_FIELD means the end falls inside a cell, and the offset is the
				// remainder. For example, lines {0, 30, 55} with endLine 42 give cell 30 and
				// offset 12.
				if (pos[0] == BETWEEN_FIELD)
				{
					// in one cell of exist in xy listArray
					endCell = pos[1];
					endOffset = endLine - pos[1];
				}
				else if (pos[0] == BEHIND_FIELD)
				{
					/*
					 * image ends behind all other cells, so a new cell and a new split are appended
					 */
					listXY = append(listXY, endLine);
					splitXY = append(splitXY, startpos + endpos);
					locateMap.put(startpos + endpos, endLine);
					endCell = endLine;
					endOffset = 0;
					listXY.sort();
					splitXY.sort();
				}
				else
				{
					// create new cell
					endCell = endLine;
					listXY = insertAt(listXY, endLine, 0);
					endOffset = 0;
					listXY.sort();
				}
				// make imgMap
				tmpImgMap.put(key, new Long(ExcelToolkit.createKey(startRow, endCell)));
				imageInfo.put(key, new ImageLocInfo(startCell, endOffset));
			}
			else if (pos[0] == BEHIND_FIELD)
			{
				// image starts behind the last split position
				int row = startpos - pos[1];
				int xx = locateMap.get(pos[1]);
				// no line mapped for the previous split: count from 0
				if (xx == -1)
					xx = 0;
				xx += row;
				// insert result to listXY 
				listXY = append(listXY, xx);
				// insert start position to splitXY
				splitXY = append(splitXY, startpos);
				// add indexmap to indexMap(change)
				locateMap.put(startpos, xx);
				// begin locate image`s end position then
				int endLine = xx + endpos;
				pos = locate(listXY, endLine);
				int sh, top;
				if (pos[0] == BEHIND_FIELD)
				{
					/*
					 * image ends behind all other cells, so a new cell and a new split are appended
					 */
					listXY = append(listXY, endLine);
					splitXY = append(splitXY, startpos + endpos);
					locateMap.put(startpos + endpos, endLine);
					sh = endLine;
					top = 0;
					listXY.sort();
				}
				else
				{
					sh = pos[1];
					top = endLine - pos[1];
				}
				tmpImgMap.put(key, new Long(ExcelToolkit.createKey(xx, sh)));
				imageInfo.put(key, new ImageLocInfo(0, top));
			}
			else
			{
				// startpos lies inside a known split, so its line is that split's line plus the
				// offset row.
				int xx = locateMap.get(pos[1]);
				/* add the difference to splitedxy of the image to the listedXY */
				int row = startpos - pos[1];
				int oldRow = row;
				xx += row;
				// begin locate image`s end position then
				int endLine = xx + endpos;
				pos = locate(listXY, endLine);
				int sh, top;
				if (pos[0] == BETWEEN_FIELD)
				{
					sh = pos[1];
					top = endLine - pos[1];
				}
				else
				{
					/*
					 * image ends behind all other cells, so a new cell and a new split are appended
					 */
					listXY = append(listXY, endLine);
					splitXY = append(splitXY, startpos + endpos);
					locateMap.put(startpos + endpos, endLine);
					sh = endLine;
					top = 0;
					listXY.sort();
				}
				// The start recorded here is the covering split's line, and the offset oldRow into
				// it goes to ImageLocInfo.
				tmpImgMap.put(key, new Long(ExcelToolkit.createKey(xx - oldRow, sh)));
				imageInfo.put(key, new ImageLocInfo(oldRow, top));
			}
		}
		imgMap = tmpImgMap;
		makeImageInfo(tmpImgMap);
	}

	/**
	 * 
	 * @param newListXY new listXY containt formulars and images location info
	 * @return listXY in which is alls images' relateive postionis contained.
	 */
	public IntArrayList makeImageLocation(IntArrayList newListXY)
	{
		// This local list shadows the field, so the field is not touched. newListXY itself is
		// sorted in place and returned.
		IntArrayList listXY = newListXY;
		// locate image's start cell
		listXY.sort();
		for (int i = 0, sz = keys.size(); i < sz; i++)
		{
			Long key = (Long) keys.get(i);
			int endpos = ExcelToolkit.getFactor2FromKey(key);
			ImageLocInfo loc = (ImageLocInfo) imageInfo.get(key);
			int startCell = loc.getStartCell();
			// begin locate image`s end position then
			int startpos = listXY.get(startCell) + loc.getStartOffset();
			endpos += startpos;
			int pos[] = locate(listXY, endpos);
			int sh = 0;
			int top = 0;
			if (pos[0] == BETWEEN_FIELD)
			{
				sh = listXY.indexOf(pos[1]);
				top = endpos - pos[1];
			}
			else
			{
				/*
				 * image ends behind all other cells: create a new cell. That
				 * is add endpos to listXY
				 */
				listXY = append(listXY, endpos);
				sh = listXY.indexOf(endpos);
				top = 0;
			}
			loc.setEndCell(sh);
			loc.setEndOffset(top);
			imageInfo.put(key, loc);
		}
		return listXY;
	}

	/**
	 * Replaces the start and end lines in imgMap with their indexes in the sorted listXY.
	 */
	public void makeImageInfo(LongKeyHashtable imgMap)
	{
		int sz = keys.size();
		listXY.sort();
		for (int i = 0; i < sz; i++)
		{
			Long key = (Long) keys.get(i);
			long temp = ((Long) imgMap.get(key)).longValue();
			int x = ExcelToolkit.getFactor1FromKey(temp);
			int y = ExcelToolkit.getFactor2FromKey(temp);
			int xx = listXY.indexOf(x);
			int yy = listXY.indexOf(y);
			ImageLocInfo info = (ImageLocInfo) imageInfo.get(key);
			info.setStartCell(xx);
			info.setEndCell(yy);
			imageInfo.put(key, info);
		}
	}

}
