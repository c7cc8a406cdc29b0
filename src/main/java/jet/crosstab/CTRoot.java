/*
 * Serves as the root node of one axis's crosstab header tree. walk descends one level per header
 * definition, getting or creating a child for each record's header value and noting every node it
 * passes in route. The header, sort, bind-index and default-value arrays come in through the
 * setters and must be set before walk runs. xAxis chooses which total description the crosstab
 * definition supplies.
 */
package jet.crosstab;

import jet.util.DbRecordable;

public class CTRoot extends CTNode
{
	CTCrossTabDef crossTabDef;
	CTHdrDef[]		hdrDefs;
	
	boolean xAxis;
	
	private int[] hdrRMIndex;
	private int[] hdrSortRMIndex;
    private int[][][] colBindValueRMIndex;
    private int[][][] rowBindValueRMIndex;
    
    private Object[][][] colDefaultValues;
    private Object[][][] rowDefaultValues;
	
	public CTRoot(CTCrossTabDef crossTabDef, CTHdrDef[] hdrDefs,boolean xAxis)
	{
		// The root carries the first header definition, or null when the axis has no headers.
		super(null, null, (hdrDefs.length == 0 ? null : hdrDefs[0]), null);
		this.crossTabDef= crossTabDef;
		this.hdrDefs= hdrDefs;	
		this.xAxis = xAxis;	
	}		
	/**
	 * route needs at least hdrDefs.length + 1 slots: route[0] is the root and route[i] is the node
	 * at depth i. With 2 header defs, the loop runs once for i=1 (value hdrRMIndex[0], child def
	 * hdrDefs[1]), then the leaf is made from hdrRMIndex[1]; three slots are filled and the leaf
	 * is returned.
	 */
	CTNode walk(DbRecordable rec, CTNode[] route,boolean isRow)
	{
		route[0]= this;
		int hdrSize= hdrDefs.length;
		// With no headers the root itself is the leaf, and only route[0] is written.
		if( hdrSize == 0 )
			return this;
		CTNode curNode= this;
		for( int i= 1; i < hdrSize; i++ )
		{			
			// A sort index of -1 means no sort column, so null is passed as the sort value. isRow
			// chooses the row or column bind indexes and defaults, read at depth i, so those outer
			// arrays need hdrSize + 1 entries.
			curNode= curNode.getOrCreateChild(rec.getValue(hdrRMIndex[i-1]), 
					hdrSortRMIndex[i - 1] == -1 ? null
                            : rec.getValue(hdrSortRMIndex[i - 1]), rec,
                            !isRow?colBindValueRMIndex[i]:rowBindValueRMIndex[i], !isRow?colDefaultValues[i]:rowDefaultValues[i], hdrDefs[i],
                            hdrDefs[i-1],isRow);
			route[i] = curNode;
		}
		// The leaf level passes null as the child header definition because nothing lies below it.
		route[hdrSize] = curNode.getOrCreateChild(rec.getValue(hdrRMIndex[hdrSize-1]),
                hdrSortRMIndex[hdrSize - 1] == -1 ? null
						: rec.getValue(hdrSortRMIndex[hdrSize - 1]), rec,
                        !isRow?colBindValueRMIndex[hdrSize]:rowBindValueRMIndex[hdrSize], !isRow?colDefaultValues[hdrSize]:rowDefaultValues[hdrSize], null,
                        hdrDefs[hdrSize - 1],isRow);
		return route[hdrSize];
	}
	@Override
	public Object getTotalDesc()
	{
		if (xAxis)
		{
			return crossTabDef.getXTotalDesc();
		}
		else
		{
			return crossTabDef.getYTotalDesc();	
		}
	}

	public void setHdrRMIndex(int[] hdrRMIndex)
	{
		this.hdrRMIndex = hdrRMIndex;
	}

	public void setHdrSortRMIndex(int[] hdrSortRMIndex)
	{
		this.hdrSortRMIndex = hdrSortRMIndex;
	}
	public void setColBindValueRMIndex(int[][][] colBindValueRMIndex){
		this.colBindValueRMIndex = colBindValueRMIndex;
	}
	public void setRowBindValueRMIndex(int[][][] rowBindValueRMIndex){
		this.rowBindValueRMIndex = rowBindValueRMIndex;
	}
    public void setColDefaultValues(Object[][][] values){
        this.colDefaultValues = values;
    }
    public void setRowDefaultValues(Object[][][] values){
        this.rowDefaultValues = values;
    }

    public Object[][][] getColDefaultValues() {
        return colDefaultValues;
    }

    public int[][][] getColBindValueRMIndex() {
        return colBindValueRMIndex;
    }
}
