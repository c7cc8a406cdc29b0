/*
 * Rebuilds a table's rows for export so that rows the tool does not export or compresses disappear
 * while cells merged down through them survive. initial walks the table's children once: groups
 * pass through, and each row goes to processRow, which wraps cells, carries the merged cells of
 * hidden rows in a TempRowCache into the next exported row, and tracks every row span with an
 * RMergeCell. initial then drops emptied rows, shrinks columns, removes compressed leading rows
 * while shifting later rows by the removed size, and rounds sizes. The result is then read through
 * hasMoreChild and nextChild.
 */
package jet.export.relayout.table.imp;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.Tool;
import jet.export.relayout.table.VisibleRowTable;

public class RemoveRow extends VisibleRowTable
{
	/**
	 * Rows and groups in output order; the code treats type 0 as a LogicRowImp. It is replaced by
	 * a new list near the end of initial.
	 */
	private List items = new ArrayList();
	/**
	 * Set when a merged cell spanned only hidden rows and was nulled out, so initial must strip
	 * null cells and drop continued rows left empty.
	 */
	private boolean needsCleanup = false;
	
	public void initial(DSTableObject tableObject, Tool tool)
	{
		this.resolution = tableObject.getResolution();
		this.tool = tool;
		this.horizontal = tableObject.isHorizontal();
		this.objectType = tableObject.getY();
		this.parentType = tableObject.getX();
		
		tool.setIsBegin(tableObject.getIsFirstTable());
		
		List children = tableObject.getChildren();
		int i,cnt;
		JRObjectResult child;
		LogicRowImp cacheRow;
		LogicGroupImp group;
		
		for(i = 0,cnt = children.size(); i < cnt; i++)
		{
			child = (JRObjectResult)children.get(i);			
			// 0x2c 标志位全部置位表示分组对象
			if(( child.getObjectType() & 0x2c ) == 44 )
			{
				// Merged cells cached from hidden rows just before a group get a continued row of
				// their own, so they are kept and not carried past the group.
				if( this.tempRowCache != null && this.tempRowCache.size() > 0 )//这样仅是为了容错。
				{
					cacheRow = new LogicRowImp(this.tempRowCache.row, true, horizontal);
					for( int j = 0; j < this.tempRowCache.size(); j++ )
					{
						cacheRow.addCell(this.tempRowCache.getCell(j));
					}
					this.tempRowCache = null;
					items.add(cacheRow);
				}
				
				group = new LogicGroupImp((DSGroup)child);
				items.add(group);
			}
			else if( child instanceof DSTableRow )
				processRow((DSTableRow) child);
		}
		
		// Walks backwards so that removing index m does not shift the rows still to be checked.
		if( needsCleanup )
		{
			LogicObj item;
			
			for( int m = items.size() - 1; m >= 0; m-- )
			{
				item = (LogicObj) items.get(m);
				if( item.getType() == 0 )
				{
					LogicRowImp row = (LogicRowImp) item;
					row.removeNulls();
					if( row.isEmpty() )
					{
						if( row.isContinue() )
						{
							items.remove(m);
						}
					}
				}
			}
		}
		if( items.size() > 0 )
		{
			LogicObj m_obj;
			boolean[] result = null;
			
			// The same boolean array is passed from row to row through mapCells; the indexes left
			// true go to every row's shrinkCells, and null is passed when none are true.
			for( int n = 0; n < items.size(); n++ )
			{
				m_obj = (LogicObj) items.get(n);
				if( m_obj.getType() != 1 )
				{
					LogicRowImp m_row = (LogicRowImp) m_obj;
					result = m_row.mapCells(result);
				}
			}
			if( result != null && result.length > 0 )
			{
				int[] m_index = null;
				List collArray = new ArrayList();
				
				int p,mm = result.length;
				for(p = 0; p < mm; p++)
				{
					if( result[p] )
					{
						collArray.add(new Integer(p));
					}
				}
				int m = collArray.size();
				if( m > 0 )
				{
					m_index = new int[m];
					for(p = 0; p < m; p++)
					{
						m_index[p] = ((Integer) collArray.get(p)).intValue();
					}
				}
				for(int t = 0; t < items.size(); t++)
				{
					m_obj = (LogicObj) items.get(t);
					if( m_obj.getType() != 1 )
					{
						LogicRowImp m_row = (LogicRowImp) m_obj;
						m_row.shrinkCells(m_index);
					}
				}
			}
		}
		
		
		LogicObj item;
		LogicRowImp row;

		List removeRows = new ArrayList();
		int k = 0;

		// Only the leading run of rows is considered for removal. The run stops at the first group
		// or at the first row that fails isSpecialRow().
		while( k < items.size() )
		{
			item = (LogicObj) items.get(k);
			if( item.getType() != 0 ) break;
			row = (LogicRowImp) item;
			if( !row.isSpecialRow() )
			{
				break;
			}
			removeRows.add(row);
			k++;
		}
		
		// Total height (width when horizontal) of the leading rows dropped so far; later rows get
		// it as their offset.
		int removed = 0;
		List btems = new ArrayList();
		Vector cacheNeedRemoveRows = new Vector();
		for( i = 0; i < removeRows.size(); i++)
		{
			row = (LogicRowImp) removeRows.get(i);
			if( tool.isCompressRow(row.getRow()) )
			{
				item = null;
				// Each compressed row uses up one more row of span for the cached rows. Example: a
				// cell with rowSpan 3 is cached at span 2, drops to 1 on the next compressed row,
				// and on the third finds nothing above 1, so its row leaves the cache and its size
				// goes into removed.
				for( int c = cacheNeedRemoveRows.size() - 1; c >= 0; c-- )
				{
					item = (LogicRowImp)cacheNeedRemoveRows.get(c);
					List cells = collectMergedWrappers((LogicRowImp) item);
					if( cells.size() != 0 )
					{
						// A fresh row is built because collectMergedWrappers has consumed the old
						// row's child cursor.
						LogicRowImp saveRow = new LogicRowImp(((LogicRowImp)item).getRow(),((LogicRowImp)item).isContinue(), this.horizontal);
						saveRow.setOffset(((LogicRowImp)item).getOffset());
						for( int u = 0; u < cells.size(); u++ )
						{
							saveRow.addCell((CellWrapper)cells.get(u));
						}
						cacheNeedRemoveRows.set(c,saveRow);
					}
					else//若缓存行里无待合并的Cell则可去掉这行!
					{
						// Rows cached after a dropped one are passed its height, or its width when
						// horizontal, before it leaves the cache.
						int size = this.horizontal ? ((LogicRowImp)item).getWidth() : ((LogicRowImp)item).getHeight();
						for( int q = c + 1; q < cacheNeedRemoveRows.size(); q++ )
							((LogicRowImp)cacheNeedRemoveRows.get(q)).addOffset(size);
						cacheNeedRemoveRows.remove(c);
						removed += size;
						item = null;
					}
				}
				
				// Cells with span 1 are left out here, so only cells that still reach a later row
				// keep this row alive.
				List cells = collectMergedWrappers(row);
				if( cells.size() == 0 )//无待合并的Cell, 直接删除这行。
				{
					if( this.horizontal )
						removed += row.getWidth();
					else
						removed += row.getHeight();
				}
				else //否则缓存待合并的列, 和需要合并列的行....
				{
					LogicRowImp deleteRow = new LogicRowImp(((LogicRowImp)row).getRow(),((LogicRowImp)row).isContinue(), this.horizontal);
					deleteRow.setOffset(((LogicRowImp)row).getOffset());
					for( int u = 0; u < cells.size(); u++ )
					{
						deleteRow.addCell((CellWrapper)cells.get(u));
					}
					row = null;
					cacheNeedRemoveRows.add(deleteRow);
				}
			}
			else
			{
				// A kept row ends the pending merges: cached rows are emitted first, ahead of it,
				// with their offsets as they stand.
				for( int j = 0; j < cacheNeedRemoveRows.size(); j++ )
					btems.add(cacheNeedRemoveRows.get(j));//先把缓存中的行填入新的list中.
				cacheNeedRemoveRows.clear();
				
				row.setOffset(removed);
				btems.add(row);//再把这行填入list中.
			}
		}

		// Cached rows still pending when the leading run ends are kept after the rows already
		// emitted.
		btems.addAll(cacheNeedRemoveRows);

		// Everything after the leading run is kept, and each row is shifted by the full removed
		// size.
		while( k < items.size() )
		{
			item = (LogicObj) items.get(k);
			if (item.getType() == 0) 
				((LogicRowImp) item).setOffset(removed);
			btems.add(item);
			k++;
		}
		
		items.clear();
		
		items = btems;
		
		roundSizes();
		
		// mergeCells is left null, so initial can run only once per instance; a later processRow
		// call would dereference it.
		mergeCells.clear();
		mergeCells = null;
	}

	/**
	 * Rounds each row's height along objectType from its y, and its width along parentType from
	 * its x, using the tool and the table resolution.
	 */
	private void roundSizes()
	{
		if( items != null )
		{
			int i,cnt;
			for(i = 0, cnt = items.size(); i < cnt; i++)
			{
				LogicObj o = (LogicObj) items.get(i);
				if (o.getType() == 0)
				{
					LogicRowImp row = (LogicRowImp) o;
					int y = row.getY();
					int h = row.getHeight();
					h = tool.getRoundWH(objectType, y, h, resolution);
					int x = row.getX();
					int w = row.getWidth();
					w = tool.getRoundWH(parentType, x, w, resolution);
					
					row.setSize(w,h);
				}
			}
		}	
	}
	
	/**
	 * Drains the row's child cursor and lowers by one each span above 1. The cells that had such a
	 * span are returned and cells with span 1 are skipped, so an empty result means no cell of the
	 * row reaches a later row.
	 */
	private List collectMergedWrappers(LogicRowImp row)
	{
		List cells = new ArrayList();
		CellWrapper wrapper;
		
		while( row.hasMoreChild() )
		{
			wrapper = (CellWrapper) row.nextChild();
			if( wrapper.getRowSpan() > 1 )
			{
				wrapper.setRowSpan(wrapper.getRowSpan() - 1);
				cells.add(wrapper);
			}
		}
		
		return cells;
	}
	
	/**
	 * Exported rows become LogicRowImp items and get all their cells wrapped. Hidden rows keep
	 * only cells with rowSpan above 1, which are parked in tempRowCache until an exported row or a
	 * group takes them.
	 */
	private void processRow(DSTableRow row)
	{
		boolean isCompress = false;
		LogicRowImp rowImp = null;
		List cells;

		if(tool.isExport(row))
		{
			cells = row.getChildren();
			rowImp = new LogicRowImp(row,false,this.horizontal);
			
			// Cached cells go first, so their positions match the l values recorded for them in
			// RMergeCell.
			if( tempRowCache != null && tempRowCache.size() > 0 )
			{
				for( int i = 0; i < tempRowCache.size(); i++ )
				{
					rowImp.addCell(tempRowCache.getCell(i));
				}
			}
			
			items.add(rowImp);
			tempRowCache = null;
		}
		else
		{
			isCompress = true;
			List children = row.getChildren();//缓存这一行的所有子对象.
			cells = new ArrayList();
			int i,cnt;
			DSTableCell cell;

			for (i = 0, cnt = children.size(); i < cnt; i++)
			{
				cell = (DSTableCell) children.get(i);
				if (cell.getRowSpan() > 1)//缓存这一行需要进行行合并的Cell(rowSpan > 1的Cell)
					cells.add(cell);
			}
			
			// Consecutive hidden rows share one cache, which keeps the first hidden row.
			if( tempRowCache==null )
				tempRowCache=new TempRowCache(row);//若tempRowCache为null, 则初始化.
		}

		// Every open merge advances by one row. Example: rowSpan 2 begun on a hidden row is
		// lowered to 1 at start; if the next row is hidden too it reaches 0 and, at count 2, is
		// complete and invalid, so its cell is nulled. If that next row is exported, the span
		// stays 1 and the cell is kept.
		int i=mergeCells.size()-1;
		while( i >= 0 )
		{
			RMergeCell mc = (RMergeCell) mergeCells.get(i);
			if(isCompress)///现在删除的行都缓存起来, 所以减1,即去除不输出的行。
				mc.decrementWrapperSpan();
			mc.increment();
			if (mc.isComplete())
			{
				if (!mc.isValid())
				{
					needsCleanup = true;
					int index = mc.getIndex();
					// An index equal to items.size() means the cell's row has not been added to
					// items yet, so it still sits in the cache.
					if (index == items.size())
						tempRowCache.clearCell(mc.getSpan());
					else
						((LogicRowImp) items.get(index)).clearCell(mc.getSpan());
				}
				mergeCells.remove(i);
			}
			i--;
		}

		if (cells.size() > 0)
		{
			DSTableCell cell;
			int x, y, w, h;
			int[] borderStyle, borderWidth;
			Color[] borderColor;

			for (i = 0; i < cells.size(); i++)
			{
				cell = (DSTableCell) cells.get(i);
				x = cell.getX();
				y = cell.getY();
				w = cell.getWidth();
				h = cell.getHeight();
				
				// Rounding works from the cell's absolute position, the parent container's offset
				// plus the cell's own.
				int rsy = ((DSContainer)cell.getParent()).getY() + y;
				h = tool.getRoundWH(objectType,rsy,h,resolution);
				int rsx = ((DSContainer)cell.getParent()).getX() + x;
				w = tool.getRoundWH(parentType,rsx,w,resolution);
				
				CellWrapper wrapper = new CellWrapper(x, y, w, h,tool);
				wrapper.setCell(cell);
				wrapper.setChildren(cell.getChildren());
				
				int rowspan = cell.getRowSpan();
				wrapper.setRowSpan(rowspan);
				wrapper.setColSpan(cell.getColSpan());
				wrapper.setBackground(tool.getBackGround(cell));
				
				borderStyle = tool.getBorderStyle(cell);
				borderWidth = tool.getBorderWidth(cell);
				borderColor = tool.getBorderColor(cell);
				
				// Border arrays are read as top 0, left 1, bottom 2, right 3; a side is set only
				// with a style, a color and a positive width.
				if(( borderStyle[0] != 0 ) && null != borderColor[0] && 0 < borderWidth[0])
					wrapper.setTopBorder(borderStyle[0], borderWidth[0],borderColor[0]);
				if ((borderStyle[1] != 0) && null != borderColor[1] && 0 < borderWidth[1])
					wrapper.setLeftBorder(borderStyle[1], borderWidth[1], borderColor[1]);
				if ((borderStyle[3] != 0) && null != borderColor[3] && 0 < borderWidth[3])
					wrapper.setRightBorder(borderStyle[3], borderWidth[3], borderColor[3]);
				if ((borderStyle[2] != 0) && null != borderColor[2] && 0 < borderWidth[2])
					wrapper.setBottomBorder(borderStyle[2], borderWidth[2], borderColor[2]);

				if (rowspan > 1)
				{
					// l is the index the wrapper is about to take in the cache or row, so
					// clearCell can later null that exact slot.
					int l = tempRowCache != null ? tempRowCache.size() : rowImp.cellCount();
					RMergeCell mergeCell = new RMergeCell(items.size(), l, cell.getRowSpan(), wrapper);
					mergeCells.add(mergeCell);
					
					// The creating row counts as the first row of the span, and a hidden one also
					// takes one off the wrapper's span.
					if( isCompress )
						mergeCell.decrementWrapperSpan();
					mergeCell.increment();
				}
				
				if(tempRowCache!=null)
					tempRowCache.addCell(wrapper);//现在删除的行都缓存起来, 所以加入到缓存列表中。
				else
					rowImp.addCell(wrapper);
			}
		}
	}

	/**
	 * Read cursor for hasMoreChild and nextChild; it never resets, and nextChild past the end
	 * throws from the list.
	 */
	private int pos = 0;

	@Override
	public boolean hasMoreChild()
	{
		return pos < items.size();
	}

	@Override
	public LogicObj nextChild()
	{
		return (LogicObj) items.get(pos++);
	}
	
	/**
	 * Collects wrappers from consecutive hidden rows until the next exported row or a group claims
	 * them.
	 */
	class TempRowCache
	{
		List cells = new ArrayList();
		DSTableRow row;

		TempRowCache(DSTableRow row)
		{
			this.row = row;
		}

		void addCell(CellWrapper wrapper)
		{
			cells.add(wrapper);
		}

		/**
		 * Sets the slot to null instead of removing it, so the indexes held by other RMergeCell
		 * objects stay valid until removeNulls runs.
		 */
		void clearCell(int i)
		{
			cells.set(i, null);
		}
		
		int size()
		{
			return cells.size();
		}
		
		CellWrapper getCell(int i)
		{
			return (CellWrapper)cells.get(i);
		}
	}

	/**
	 * Tracks one merged cell: index is items.size() when it was made, span is its slot in that
	 * row, total its row span and count the rows seen.
	 */
	class RMergeCell
	{
		private int index;
		private int span;
		private int total;
		private int count = 0;
		private CellWrapper wrapper;

		RMergeCell(int i, int s, int t, CellWrapper wrapper)
		{
			this.index = i;
			this.span = s;
			this.total = t;
			this.wrapper = wrapper;
		}

		/**
		 * False when every row the cell spans was hidden, because each one lowered the wrapper's
		 * span to 0.
		 */
		public boolean isValid()
		{
			return wrapper.getRowSpan() > 0;
		}
		
		void increment()
		{
			count++;
		}

		void decrementWrapperSpan()
		{
			wrapper.setRowSpan(wrapper.getRowSpan() - 1);
		}
		
		boolean isComplete()
		{
			return count == total;
		}

		int getIndex()
		{
			return index;
		}

		int getSpan()
		{
			return span;
		}
	}
	
	private int objectType = 0;
	private int parentType = 0;
	
	private TempRowCache tempRowCache;
	private List mergeCells = new ArrayList();
	private boolean horizontal = false;
	
	private static final int BACKGROUND = 0;
	private static final int BORDER_COLOR = 1;
	private static final int BORDER_STYLE = 2;
	private static final int BORDER_WIDTH = 3;
	private static final int CHILDREN = 0; 
	private Tool tool;
	private int resolution;

	@Override
	public boolean isHorTable()
	{
		return this.horizontal;
	}
}
