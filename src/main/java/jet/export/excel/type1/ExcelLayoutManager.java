/*
 * Base for Excel column layout. Callers get a manager from getInstance, pass the column breaks,
 * splitter pairs, split flags, level count and tolerance through setParameter, run calculate, and
 * then read the resulting column widths and templates through the getters.
 */
package jet.export.excel.type1;

import java.util.ArrayList;

import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

/*
 * Excel layout manager.
 */
public abstract class ExcelLayoutManager
{
	public static final int EDITABLE = 0x01;
	public static final int ABSOLUTE = 0x02;

	/**
	 * Widest gap allowed between column breaks before the editable layout splits it.
	 */
	public static final int Max_Column_Width = 5374;
	IntArrayList columnBreaks;
	ArrayList imageList;
	/**
	 * Maps a break position to its merge level.
	 */
	IntHashtable splitFlags;
	int maxLevel;
	/**
	 * Column widths, one per gap between the final breaks, filled by calculate.
	 */
	int[] alternation;
	LongKeyHashtable template;
	LongKeyHashtable shapeTemplate;
	LongKeyHashtable imageTemplate;
	Spliter splitter;
	int tolerance;

	/**
	 * Both EDITABLE and ABSOLUTE give an editable manager; any other type gives null.
	 */
	public static ExcelLayoutManager getInstance(int type, boolean isHeader)
	{
		switch (type)
		{
			case 0x01:
				return new ExcelEditableLayoutManager(isHeader);
			case 0x02:
				return new ExcelEditableLayoutManager(isHeader);
		}
		return null;
	}

	public void setParameter(IntArrayList columnBreaks, Spliter splitter, IntHashtable splitFlags, int maxLevel, int tolerance)
	{
		this.columnBreaks = columnBreaks;
		this.splitFlags = splitFlags;
		this.maxLevel = maxLevel;
		this.splitter = splitter;
		this.tolerance = tolerance;
	}

	public void setParameter(IntArrayList columnBreaks, ArrayList imageList, Spliter splitter, IntHashtable splitFlags, int maxLevel, int tolerance)
	{
		this.columnBreaks = columnBreaks;
		this.imageList = imageList;
		this.splitFlags = splitFlags;
		this.maxLevel = maxLevel;
		this.splitter = splitter;
		this.tolerance = tolerance;
	}

	public LongKeyHashtable getTemplate()
	{
		return this.template;
	}

	public LongKeyHashtable getShapeTemplate()
	{
		return this.shapeTemplate;
	}

	public LongKeyHashtable getImageTemplate()
	{
		return this.imageTemplate;
	}

	public int[] getAlternation()
	{
		return this.alternation;
	}

	public abstract void calculate();
}
