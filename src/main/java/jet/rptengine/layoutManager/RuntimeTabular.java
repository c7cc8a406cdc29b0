/*
 * Keeps a report table's layout as a grid of columns and rows, where each numbered table cell owns
 * one or more grid positions, and works out sizes and page placement from it. Cells sit in
 * tabularCellTable under the indexes handed out by generateCellIndex, and widthList and heightList
 * hold one size per column and per row. Merge, split and the resize method change which positions
 * a cell owns or how big the columns and rows are, and the coordinate helpers keep grid positions
 * consistent when a row or column is added or removed. At render time the page sizes are appended
 * to dsTabularWidthList and dsTabularHeightList one page at a time, and processedMaxTabularIndex
 * marks the last page done. The getDs*, getCur* and getMaxRuntimeCellSpace methods then clip each
 * cell to the window of one page, along Y when vReport is true and along X otherwise.
 */
package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.util.IntKeyHashtable;
import jet.util.IntSet;
import jet.util.IntVector;

public class RuntimeTabular
{
	   /**
	    * Counts given to the constructor; isSpacing, getRowIndex and getColumnIndex use them as
	    * bounds. They are not updated when split inserts rows or columns.
	    */
	   private int columnCount=1;
	   private int rowCount           		= 1;   	//rowcount
	   /**
	    * Maps each cell index to its RuntimeTabularCell; addTabularCell and remove are the only
	    * places that change it.
	    */
	   private IntKeyHashtable tabularCellTable = new IntKeyHashtable();
	   private final static boolean APPEND_FLAG = true;
	   private final static boolean NO_APPEND_FLAG = false;
	   /**
	    * Current size of each column and each row, indexed by grid coordinate and in the same
	    * units as the Default* constants; every position and size method sums ranges of these.
	    */
	   private IntVector widthList = null;
	   private IntVector heightList = null;
	   /**
	    * Floor sizes used by changeTabularCellWidthHeight: a neighbouring column or row is never
	    * shrunk below its entry here, and a resized cell that spans one column or row writes its
	    * new size back into this list.
	    */
	   private IntVector initWidthList = null;
	   private IntVector initHeightList = null;
	   
	   public int SHRINK_DEGREE = 1;
	   public int DefaultGridCellHeigth = 3000;//default grid height
	   public int DefaultGridCellWidth = 3000;  //default grid width
	   public int DefaultMinGridCellLength = 1000;//default minimal grid cell length
	   //whether to expand all tabular's columns ,or the last columns
	   public boolean IsAllColumnExpand  = true;
	   public boolean IsAllRowExpand     = true;
	   
	   int address        = -1;
	   
	   /**
	    * Last index returned by generateCellIndex; -1 means none has been handed out yet, so
	    * getCellIndex(x,y) checks nothing.
	    */
	   int maxCellIndex       = -1;
	   /**
	    * Index of the last page whose size has been recorded, or -1 before the first page; the
	    * methods with no page argument work relative to the page after it.
	    */
	   int processedMaxTabularIndex        = -1;
	   
	   /**
	    * Maps cell indexes to their DSTemplatible objects; getCellIndex(DSTemplatible) searches it
	    * in the reverse direction.
	    */
	   public IntKeyHashtable jetCells       = new IntKeyHashtable();
	   
	   /**
	    * Rendered size of each page, appended in page order, so position i holds page i only if
	    * pages are recorded in that order.
	    */
	   public IntVector dsTabularHeightList  = new IntVector();
	   public IntVector dsTabularWidthList   = new IntVector();
	   /**
	    * Maps a page index to an IntKeyHashtable that maps a cell index to an int[] for that page;
	    * entry [2] is read as a rendered width and [3] as a rendered height, while [0] and [1] are
	    * only tested against zero.
	    */
	   public IntKeyHashtable dsTabular         = new IntKeyHashtable();
	   
	   private IntKeyHashtable cellIndexTable = new IntKeyHashtable();
	   public IntVector pagebreakAtBegin        = new IntVector();
	   public IntVector pagebreakAtEnd          = new IntVector();
	   public IntVector curPagebreakAtBegin     = null;
	   public IntVector curPagebreakAtEnd       = null;
	   public Vector canCrossPage               = new Vector();
	   public Vector curCanCrossPage            = null;
	   
	   /**
	    * When true the table is paged downward, so Y positions are shifted by page offsets; when
	    * false it is paged sideways along X.
	    */
	   public boolean vReport   = true; 			//flag of column direction
	   public boolean hAutoSize = false;
	   public boolean vAutoSize = false;
	   
	   private int vSpacing         = 0;                   //vertical space
	   private int hSpacing         = 0;                   //horizontal space
	   
	   /**
	    * Only stores the counts and makes the four size lists; the size lists must hold one entry
	    * per column or row before any size or position method reads them.
	    */
	   public RuntimeTabular(int rowCount,int columnCount)
	   {   
		   this.rowCount = rowCount;
		   this.columnCount = columnCount;
		   this.widthList = new IntVector(columnCount);
		   this.heightList = new IntVector(rowCount); 
		   this.initWidthList = new IntVector(columnCount);
		   this.initHeightList = new IntVector(rowCount); 
	   }
	   
	   public void setAddress(int address){
		   this.address = address;
	   }
	   
	   /**
	    * Pre-increment, so the first call returns 0 and indexes run 0, 1, 2 and up. Split calls it
	    * once for each new cell.
	    */
	   public synchronized int generateCellIndex(){
		return ++this.maxCellIndex;
	   }
	   
	   /**
	    * Returns false and leaves the stored cell in place when its index is already taken.
	    */
	   public boolean addTabularCell(RuntimeTabularCell cell){
		int cellIndex=cell.getCellIndex();
		if(this.tabularCellTable.containsKey(cellIndex))
		  return false;
		else{
		   this.tabularCellTable.put(cellIndex,cell);
		  return true;
		}
	   }
	   
	   public RuntimeTabularCell getTabularCell(int cellIndex){
		return (RuntimeTabularCell)this.tabularCellTable.get(cellIndex);
	   }
	   
	   public IntVector getTabularCells(){
	    return this.tabularCellTable.keys();
	   }
	   
	   public int getTabularCellAmount(){
		return getTabularCells().size();
	   }
	   
	   /**
	    * Worked out from the largest grid x held by any cell plus one, not from columnCount, so it
	    * follows merges and splits.
	    */
	   public int getColumnNum(){
		return getMaxX(getTabularCells())+1;
	   }
	   
	   public int getRowNum(){
		return getMaxY(getTabularCells())+1;
	   }
	   
	   public int getMaxX(){
	    return getMaxX(getTabularCells());
	   }
	   
	   public int getMaxY(){
		return getMaxY(getTabularCells());
	   }
	   
	   public int getGridWidth(int cellIndex){
		return (getMaxX(cellIndex)-getMinX(cellIndex)+1);
	   }
	   
	   public int getGridHeight(int cellIndex){
		return (getMaxY(cellIndex)-getMinY(cellIndex)+1);
	   }
	   
	   /**
	    * The bounding-box helpers start from the first grid of the first listed cell and widen
	    * over every grid of every listed cell. The vector must hold at least one index of a stored
	    * cell.
	    */
	   public int getMaxX(IntVector indexVec){
		int maxX = getTabularCell(indexVec.elementAt(0)).getGridCellArray()[0].x;
		for(int i=0;i<indexVec.size();i++){
	  		RuntimeGridCell[] allGrid = getTabularCell(indexVec.elementAt(i)).getGridCellArray(); 
	  		for(int j=0;j<allGrid.length;j++){
		 		if(allGrid[j].x>maxX)
		  		maxX = allGrid[j].x;
	  		}	
		}	
		return maxX;
	   }
	   
	   public int getMaxY(IntVector indexVec){
		int maxY = getTabularCell(indexVec.elementAt(0)).getGridCellArray()[0].y;
		for(int i=0;i<indexVec.size();i++){
	  		RuntimeGridCell[] allGrid = getTabularCell(indexVec.elementAt(i)).getGridCellArray(); 
	  		for(int j=0;j<allGrid.length;j++){
		 		if(allGrid[j].y>maxY)
		  			maxY = allGrid[j].y;
	  		}	
		}
		return maxY;
	   }
	   
	   public int getMinX(IntVector indexVec){
		int minX = getTabularCell(indexVec.elementAt(0)).getGridCellArray()[0].x;
		for(int i=0;i<indexVec.size();i++){
	  		RuntimeGridCell[] allGrid = getTabularCell(indexVec.elementAt(i)).getGridCellArray(); 
	  		for(int j=0;j<allGrid.length;j++){
		 		if(allGrid[j].x<minX)
		  			minX = allGrid[j].x;
	  		}	
		}	
		return minX;
	   }
	   
	   public int getMinY(IntVector indexVec){
		int minY = getTabularCell(indexVec.elementAt(0)).getGridCellArray()[0].y;
		for(int i=0;i<indexVec.size();i++){
	  		RuntimeGridCell[] allGrid = getTabularCell(indexVec.elementAt(i)).getGridCellArray(); 
	  		for(int j=0;j<allGrid.length;j++){
		 		if(allGrid[j].y<minY)
		  			minY = allGrid[j].y;
	  		}	
		}
		return minY;
	   }
	   
	   /**
	    * Same scan for one cell only, starting from its first grid, so the cell must own at least
	    * one grid.
	    */
	   public int getMaxX(int cellIndex){
		int maxX = getTabularCell(cellIndex).getGridCellArray()[0].x;
		RuntimeGridCell[] allGrid = getTabularCell(cellIndex).getGridCellArray(); 
		for(int j=1;j<allGrid.length;j++){
		   if(allGrid[j].x>maxX)
		  	maxX = allGrid[j].x;
		}	
		return maxX;
	   }
	   
	   public int getMaxY(int cellIndex){ 
		int maxY = getTabularCell(cellIndex).getGridCellArray()[0].y;
		RuntimeGridCell[] allGrid = getTabularCell(cellIndex).getGridCellArray(); 
		for(int j=1;j<allGrid.length;j++){
		  if(allGrid[j].y>maxY)
		  	maxY = allGrid[j].y;
		}	
	    return maxY;
	  }
	   
	  public int getMinX(int cellIndex){
	    int minX = getTabularCell(cellIndex).getGridCellArray()[0].x;
		RuntimeGridCell[] allGrid = getTabularCell(cellIndex).getGridCellArray(); 
		for(int j=1;j<allGrid.length;j++){
		 if(allGrid[j].x<minX)
		  	minX = allGrid[j].x;
		}	
		return minX;
	   }
	   
	   public int getMinY(int cellIndex){
		int minY = getTabularCell(cellIndex).getGridCellArray()[0].y;
		RuntimeGridCell[] allGrid = getTabularCell(cellIndex).getGridCellArray(); 
		for(int j=1;j<allGrid.length;j++){
		  if(allGrid[j].y<minY)
		  	minY = allGrid[j].y;
		}
		return minY;	
	   }
	   
	   public RuntimeTabularCell remove(int cellIndex){
		return (RuntimeTabularCell) tabularCellTable.remove(cellIndex);
	   }
	   
	   /**
	    * Returns the first cell in the order of the vector that contains (x,y), or -1 when none
	    * does.
	    */
	   public int findTabularCellByCell(int x,int y,IntVector cellIndexVec){
	    Object registGrid[] = null;
		for(int i=0;i<cellIndexVec.size();i++){
		    RuntimeTabularCell tabularCell  = getTabularCell(cellIndexVec.elementAt(i));
			//we use the hierarchy like :
			//tabular cell
			//-->grid cell
			if(tabularCell.containCell(x,y)){
		  		return tabularCell.getCellIndex();
			}
	    }
		return -1;
	   }

	   /**
	    * Tries every index from 0 to maxCellIndex, so each of those indexes must still map to a
	    * stored cell.
	    */
	   public int findTabularCellByGridCell(int x,int y){
	    Object registGrid[] = null;
		for(int i=0;i<=this.maxCellIndex;i++){
		   RuntimeTabularCell tabularCell  = getTabularCell(i);
		   //we use the hierarchy like :
		   //tabular cell
		   //-->grid cell
		   if(tabularCell.containCell(x,y)){
		      return tabularCell.getCellIndex();
		   }
	    }
		return -1;
	   }

	   /**
	    * Sum over all columns. For columns of 3000, 2000 and 1000 this gives 6000.
	    */
	   public int getTabularWidth(){
		int width = 0;
		 for(int i=0;i<this.widthList.size();i++){
		    width+=this.widthList.elementAt(i);
		 }
	  	return width;
	   }
	   
	   public int getTabularHeight(){
		int height = 0;
		  for(int i=0;i<this.heightList.size();i++){
		   height+=this.heightList.elementAt(i);
		  }
	  	return height;
	   }

	   /**
	    * Sets the size of a cell's last column or row so that the cell measures width or height in
	    * total, and passes -1 to leave that side alone. Example: a cell over columns 2 to 4, each
	    * 3000 wide, asked for width 10000: columns 2 and 3 add up to 6000, so column 4 becomes
	    * 4000. Asked for 6500, it would get 500, which is raised to DefaultMinGridCellLength.
	    */
	   public void changeTabularCellWidthHeight(int cellIndex,int width,int height,IntVector indexVec){
		int tabularMaxX     = getMaxX();
		int tabularMaxY     = getMaxY();
		int cellMinX        = getMinX(cellIndex);
		int cellMinY        = getMinY(cellIndex);
		int cellGridWidth   = getGridWidth(cellIndex);
		int cellGridHeight  = getGridHeight(cellIndex); 
		int cellMaxX        = getMaxX(cellIndex);
		int cellMaxY        = getMaxY(cellIndex);
		int realWidth = 0;
		int realHeight = 0;
		if(width!=-1){
			for(int i=cellMinX;i<cellMinX+cellGridWidth-1;i++){
		   		realWidth+=this.widthList.elementAt(i);
			}
			realWidth = width - realWidth;
	    	if(realWidth<this.DefaultMinGridCellLength)
		   	 realWidth = this.DefaultMinGridCellLength;
		   	// With IsAllColumnExpand only the cell's last column changes, so the table grows or
		   	// shrinks as a whole.
		   	if(this.IsAllColumnExpand==true){
		    	this.widthList.setElementAt(realWidth,cellMaxX);
		   	}
	    	else{
		     //if it is the last column	
		     if(cellMaxX==tabularMaxX){
			   this.widthList.setElementAt(realWidth,cellMaxX);
			   int containCellWidth = realWidth-initWidthList.elementAt(cellMaxX);
			   if(containCellWidth>0){
					int columnCellIndex = -1;
					int columnMinX = -1;
					int columnMaxX = -1;
					if(indexVec!=null){
						// This removes the entry at position cellIndex, not the entry equal to
						// cellIndex. It changes the caller's vector.
						if(indexVec.size()>cellIndex)
							indexVec.removeElementAt(cellIndex);
						for(int i=0;i<indexVec.size();i++){
							 columnCellIndex = indexVec.elementAt(i);
							 columnMinX = getMinX(columnCellIndex);
							 columnMaxX = getMaxX(columnCellIndex);
							 // Matches the first cell that covers cellMaxX and continues past it,
							 // and only that cell's next column is reduced.
							 if(cellMaxX>=columnMinX&&cellMaxX<columnMaxX){
							  	int lastContainCellWidth = initWidthList.elementAt(cellMaxX+1);
							  	int lastCellWidth = this.widthList.elementAt(cellMaxX+1)-containCellWidth;
							  	
							  	if(lastCellWidth>=lastContainCellWidth){
							  		this.widthList.setElementAt(lastCellWidth,cellMaxX+1);
							  	}
							  	else{
								  	this.widthList.setElementAt(lastContainCellWidth,cellMaxX+1);
							  	}
							  	break;
							 }
						} 
					 }
				}
			   	//a single-column cell also records its width as the column's initial width
				if(cellMinX==cellMaxX){
				   initWidthList.setElementAt(realWidth,cellMinX);
				} 
			}  
			else{
		   		//if not
		   		int oldNextColumnWidth = this.widthList.elementAt(cellMaxX+1);
		   		// For an inner column, any change is traded with the next column so the total
		   		// width stays the same.
		   		int oldCurrentColumnWidth = this.widthList.elementAt(cellMaxX);
		   		int changedWidth = realWidth - oldCurrentColumnWidth;
		   		int realChangedWidth = 0;
		   		// Growing is limited so the next column keeps DefaultMinGridCellLength. Example:
		   		// current 3000, next 3000, asked 5500: the change of 2500 plus 1000 reaches 3000,
		   		// so only 2000 is applied and the result is 5000 and 1000.
		   		if(changedWidth>0){
			   		//if the width of the later grid cell is too small,that is the situation of stretching
				   	if(changedWidth+this.DefaultMinGridCellLength>=oldNextColumnWidth)
				   		realChangedWidth = oldNextColumnWidth-this.DefaultMinGridCellLength;	
				   	else
				    	realChangedWidth = changedWidth;
		   		}
		   		else if(changedWidth<0){
			    //if the width of the current grid cell is too small,that is the situation of shrinking
				   if(realWidth<this.DefaultMinGridCellLength)
				    realChangedWidth = this.DefaultMinGridCellLength-oldCurrentColumnWidth;
				   else
				     realChangedWidth = changedWidth; 
		   		}
		   		else
		    	realChangedWidth = 0;
		   		// Both writes use the same realChangedWidth, so the sum of the two columns never
		   		// changes.
		   		this.widthList.setElementAt(oldCurrentColumnWidth+realChangedWidth,cellMaxX);
		   		this.widthList.setElementAt(oldNextColumnWidth-realChangedWidth,cellMaxX+1);
		  	}
		 }
	   }
	   if(height!=-1){
			for(int i=cellMinY;i<cellMinY+cellGridHeight-1;i++){
			   realHeight+=this.heightList.elementAt(i);
			}
			
			realHeight = height - realHeight;
			
			if(realHeight<this.DefaultMinGridCellLength)
			   realHeight = this.DefaultMinGridCellLength;
			   
			// With IsAllRowExpand the last row takes the new height, and any growth beyond its
			// initial height is taken back from the next row of one other cell that spans past it,
			// but never below that row's initial height.
			if(this.IsAllRowExpand==true){
			   this.heightList.setElementAt(realHeight,cellMaxY);
			   int containCellWidth = realHeight-initHeightList.elementAt(cellMaxY);
			   
			  if(containCellWidth>0){
				int rowCellIndex = -1;
				int rowMinY = -1;
				int rowMaxY = -1;
				if(indexVec!=null){
					// As in the width branch, this removes the entry at position cellIndex from
					// the caller's vector.
					if(indexVec.size()>cellIndex)
						indexVec.removeElementAt(cellIndex);
					
					for(int i=0;i<indexVec.size();i++){
						 rowCellIndex = indexVec.elementAt(i);
						 rowMinY = getMinY(rowCellIndex);
						 rowMaxY = getMaxY(rowCellIndex);
						 if(cellMaxY>=rowMinY&&cellMaxY<rowMaxY){
						  int lastContainCellWidth = initHeightList.elementAt(cellMaxY+1);
						  int lastCellWidth = this.heightList.elementAt(cellMaxY+1)-containCellWidth;
						  
						  if(lastCellWidth>=lastContainCellWidth){
							this.heightList.setElementAt(lastCellWidth,cellMaxY+1);
						  }
						  else{
						  	this.heightList.setElementAt(lastContainCellWidth,cellMaxY+1);
						  }
						  break;
						 }
					}
			  	
				 }
			}
			 
			// A cell that spans one row records its new height as that row's initial height, which
			// later resizes use as a floor.
			if(cellMinY==cellMaxY) 
				initHeightList.setElementAt(realHeight,cellMinY);  
			}  
			else{
		   // Without IsAllRowExpand, the table's last row simply takes the new height. Any inner
		   // row trades height with the row below it, so the total height of the table stays the
		   // same.
		   if(cellMaxY==tabularMaxY)
		    this.heightList.setElementAt(realHeight,cellMaxY);
		   else{
		    //if not
		    int oldNextRowHeight = this.heightList.elementAt(cellMaxY+1);
			int oldCurrentRowHeight = this.heightList.elementAt(cellMaxY);
			int changedHeight = realHeight - oldCurrentRowHeight;
			int realChangedHeight = 0;
			// Example: current row 3000 and next row 2000, asked 4500: the change of 1500 plus
			// 1000 reaches 2000, so only 1000 is applied and the rows become 4000 and 1000.
			if(changedHeight>0){
			 //if the height of the later grid cell is too small,that is the situation of stretching
			 if(changedHeight+this.DefaultMinGridCellLength>=oldNextRowHeight){
			  	//expand until the size of last grid cell equals to the default minimal grid cell length
				realChangedHeight = oldNextRowHeight-this.DefaultMinGridCellLength;
			 }
			 else
			  	realChangedHeight = changedHeight;
			}
			else if(changedHeight<0){
			 //if the height of the current grid cell is too small,that is the situation of shrinking
			 if(realHeight<this.DefaultMinGridCellLength)
			  	realChangedHeight = this.DefaultMinGridCellLength-oldCurrentRowHeight;
			 else
			  	realChangedHeight = changedHeight; 
			}
			else
			 realChangedHeight = 0;
			this.heightList.setElementAt(oldCurrentRowHeight+realChangedHeight,cellMaxY);
			this.heightList.setElementAt(oldNextRowHeight-realChangedHeight,cellMaxY+1);
		   }
		  } 
	   }
	  }
	   
	   /**
	    * The cells can merge only if their grids fill their bounding box exactly. Two cells of two
	    * grids each that make up a 2x2 box give 4 == 2*2. An L shape of three grids in a 2x2 box
	    * gives 3 != 4.
	    */
	   public boolean isMergable(IntVector cellIndexVec){
	    int mergedCellAmount = 0;
		for(int i=0;i<cellIndexVec.size();i++){
			mergedCellAmount+=getTabularCell(cellIndexVec.elementAt(i)).geGridCellAmount();
		}
		if(mergedCellAmount==(getMaxX(cellIndexVec)-getMinX(cellIndexVec)+1)*(getMaxY(cellIndexVec)-getMinY(cellIndexVec)+1)){
		  return true;
		}
		else
		  return false;
	  }

	  /**
	   * Compares the summed area of the rendered results with the area of the table. In a vReport
	   * the total column width is multiplied by the width argument, otherwise the height argument
	   * by the total row height. Only exact equality counts, and a null map gives false.
	   */
	  public boolean isFull(IntKeyHashtable rdCells,int height,int width){
	   long rcellArea = 0;
	   long tabularArea = 0;
	   Object parentResult = null;
	   int subElementRelativeX = 0;
	   int subElementRelativeY = 0;
	   int subElementRelativeW = 0;
	   int subElementRelativeH = 0;
	   int pathZOrder = 0;
	   
	   if(this.vReport)
	   	tabularArea = (long)getTabularWidth()*width;
	   else
	    tabularArea = (long)height*getTabularHeight();
	   if(rdCells!=null){
		   IntVector allRCells = rdCells.keys();
		   for(int i=0;i<allRCells.size();i++){
		  	JRVisiableResult element = (JRVisiableResult)rdCells.get(allRCells.elementAt(i));
		  	rcellArea+=(long)element.getHeight() * element.getWidth();
		   } 
		   if(rcellArea==tabularArea){
		  	return true;
		   }
	   }
	   return false;
	  }
	   
	  	/**
	  	 * The cell that owns the top-left corner of the bounding box survives. Each other cell
	  	 * hands over its sons and grids and is removed from the table. Returns the index of the
	  	 * surviving cell, or -1 when the cells cannot merge.
	  	 */
	  	public int merge(IntVector cellIndexVec){
		  if(isMergable(cellIndexVec)){
		   	  int tabularCellIndex = findTabularCellByCell(getMinX(cellIndexVec),getMinY(cellIndexVec),cellIndexVec);
		   	  RuntimeTabularCell tabularCell = getTabularCell(tabularCellIndex);
			  if(tabularCell!=null){
					for(int i=0;i<cellIndexVec.size();i++){
					   if(cellIndexVec.elementAt(i)!=tabularCell.getCellIndex()){
					      mergeSons(tabularCell,getTabularCell(cellIndexVec.elementAt(i)));
					      RuntimeTabularCell rtCell = remove(cellIndexVec.elementAt(i));
					      RuntimeGridCell[] rtGridAry = rtCell.getGridCellArray();
					      for(int j=0;j<rtGridAry.length;j++)
					        tabularCell.addCell(rtGridAry[j]);
					    }
					}
					return tabularCell.getCellIndex();
			  }
			  return -1;
		  }
		  else
		  	return -1;
		 }
		 
		/**
		 * Splits into rows first, then splits each resulting cell into columns. Only the row split
		 * reports the cells it made, so the cells made by the column split are not split again.
		 */
		public void split(int tabularCellIndex,int splitedRowLevel,int splitedColumnLevel){
	   		IntVector indexVec = this.splitRows(tabularCellIndex,splitedRowLevel);
	   		for(int i=0;i<indexVec.size();i++){
			   this.splitColumns(indexVec.elementAt(i),splitedColumnLevel);
	   		}
		}

  		/**
  		 * Makes splitedRowLevel-1 new cells below the given one and returns its index followed by
  		 * theirs. A cell over rows 0 and 1 split 3 ways first gives row 1 to a new cell. It then
  		 * spans one row, so a new row is inserted after row 0 and the old row 1 moves down to row
  		 * 2.
  		 */
  		private IntVector splitRows(int tabularCellIndex,int splitedRowLevel){
		  IntVector indexVec = new IntVector();
		  indexVec.addElement(tabularCellIndex);
		  RuntimeTabularCell tabularCell = getTabularCell(tabularCellIndex);
		  int maxRowIndex = -1;
		  int minRowIndex = -1;
		  for(int i=1;i<splitedRowLevel;i++){
			  maxRowIndex = getMaxY(tabularCellIndex);
			  minRowIndex = getMinY(tabularCellIndex);
			  RuntimeTabularCell splitedTabularCell = new RuntimeTabularCell(this.generateCellIndex());
			  RuntimeGridCell[] allRtGrid = tabularCell.getGridCellArray();
			  //Suppose the tabular cell spans more than 1 row we remove the maxY row,
			  if(maxRowIndex-minRowIndex!=0){
			     for(int j=0;j<allRtGrid.length;j++){
				    if(allRtGrid[j].y==maxRowIndex){
				     	tabularCell.removeCell(allRtGrid[j]);
				     	splitedTabularCell.addCell(allRtGrid[j]);
				    }
				 } 
			  }
			  else{
			    // A cell spanning one row needs a new row. All grids at or below it move down one,
			    // and in every column the cell that owned the old row extends into the new one, so
			    // the grid has no holes.
			    this.heightList.insertElementAt(this.DefaultGridCellHeigth,maxRowIndex+1);//default row height
				this.moveForward(false,maxRowIndex+1,1);//add a new row
				//add one cell at every column
				for(int j=0;j<=getMaxX();j++){
					int imgMaxYRTGridTabularCellIndex = findTabularCellByCell(j,maxRowIndex,getTabularCells());
					// Other cells in this row are only stretched down. The cell being split does
					// not grow; the new cell takes the new position instead.
					if(imgMaxYRTGridTabularCellIndex!=tabularCellIndex){
						getTabularCell(imgMaxYRTGridTabularCellIndex).addCell(new RuntimeGridCell(j,maxRowIndex+1));
					}
					else{
					  splitedTabularCell.addCell(new RuntimeGridCell(j,maxRowIndex+1));
					}
				} 
			  }  
			  addTabularCell(splitedTabularCell);
			  indexVec.addElement(splitedTabularCell.getCellIndex());
		  }
		  return indexVec;
		}

	 	/**
	 	 * Mirrors splitRows along X: it peels off the rightmost column, or inserts a new column of
	 	 * width DefaultGridCellWidth and stretches every other cell into it.
	 	 */
	 	private void splitColumns(int tabularCellIndex,int splitedColumnLevel){
		   RuntimeTabularCell tabularCell = getTabularCell(tabularCellIndex);
		   int maxColumnIndex = -1;
		   int minColumnIndex = -1;
		   for(int i=1;i<splitedColumnLevel;i++){
			   maxColumnIndex = getMaxX(tabularCellIndex);
			   minColumnIndex = getMinX(tabularCellIndex);
			   RuntimeTabularCell splitedTabularCell = new RuntimeTabularCell(this.generateCellIndex());
			   RuntimeGridCell[] allRtGrid = tabularCell.getGridCellArray();
			   if(maxColumnIndex-minColumnIndex!=0){
			      for(int j=0;j<allRtGrid.length;j++){
				    if(allRtGrid[j].x==maxColumnIndex){
				      tabularCell.removeCell(allRtGrid[j]);
				      splitedTabularCell.addCell(allRtGrid[j]);
				    }
			      } 
			   }
			   else{
			     this.widthList.insertElementAt(this.DefaultGridCellWidth,maxColumnIndex+1);//default column width
				 this.moveForward(true,maxColumnIndex+1,1);//add a new column
				 //add one cell at every row
				 for(int j=0;j<=getMaxY();j++){
					int imgMaxXRTGridTabularCellIndex = findTabularCellByCell(maxColumnIndex,j,getTabularCells());
					if(imgMaxXRTGridTabularCellIndex!=tabularCellIndex){
					  getTabularCell(imgMaxXRTGridTabularCellIndex).addCell(new RuntimeGridCell(maxColumnIndex+1,j));
					}
					else{
						splitedTabularCell.addCell(new RuntimeGridCell(maxColumnIndex+1,j));
					}
				 }
			  }
			  addTabularCell(splitedTabularCell);
		   }
	  	}

	  	/**
	  	 * Builds the set of whole numbers from first to last, both included; 3 to 5 gives {3,4,5}.
	  	 */
	  	private IntSet createRangeSet(int first,int last){
		  	IntSet intSet = new IntSet(last-first+1);
		  	for(int i=first;i<=last;i++){
		      intSet.add(i);
		  	}
		  	return intSet;
	  	}

  		//@param moveType :true->column,false->row
  		private void removeLine(boolean moveType,int deletedAddress){
	   	// Grids in the removed column or row are dropped from every cell first. Then the size
	   	// entry is deleted and the later coordinates shift back one, so the sizes and the grid
	   	// stay aligned.
	   	IntVector indexVec = getTabularCells();
	   	for(int i=0;i<indexVec.size();i++){
			RuntimeTabularCell tCell = getTabularCell(indexVec.elementAt(i));
			if(moveType)
		    	tCell.removeCellX(deletedAddress);
			else
		    	tCell.removeCellY(deletedAddress);
	  	}
	  	if(moveType){
		 	this.widthList.removeElementAt(deletedAddress);
		 	this.moveBackward(moveType,deletedAddress+1,1);//shift the following columns back
	  	}
	  	else {
		 	this.heightList.removeElementAt(deletedAddress);
		 	this.moveBackward(moveType,deletedAddress+1,1);
	  	}
  	}
  		//@param moveType :true->column,false->row
  	private void moveBackward(boolean moveType,int startAddress,int stepLength){
    	// Lowers by stepLength every x or y that is at least startAddress. With startAddress 4 and
    	// stepLength 1, grids at 4 and 5 move to 3 and 4.
    	IntVector indexVec = getTabularCells();
	 	for(int i=0;i<indexVec.size();i++){
		   RuntimeGridCell[] rtCellAry = getTabularCell(indexVec.elementAt(i)).getGridCellArray();
		   for(int j=0;j<rtCellAry.length;j++){
			  if(moveType){
		      	if(rtCellAry[j].x>=startAddress)
			 	   rtCellAry[j].x-=stepLength;
			  }
		      else{
			   if(rtCellAry[j].y>=startAddress)
			      rtCellAry[j].y-=stepLength;
		      }
			}
	  	}
  	}
  		//@param moveType :true->column,false->row
  		private void moveForward(boolean moveType,int startAddress,int stepLength){
    	  // Raises by stepLength every x or y that is at least startAddress, which opens the slot
    	  // at startAddress for a new row or column. With startAddress 2, grids at 2 and 3 move to
    	  // 3 and 4.
    	  IntVector indexVec = getTabularCells();
     	  for(int i=0;i<indexVec.size();i++){
		 	RuntimeGridCell[] rtCellAry = getTabularCell(indexVec.elementAt(i)).getGridCellArray();
		 	for(int j=0;j<rtCellAry.length;j++){
			   if(moveType){
			     if(rtCellAry[j].x>=startAddress)
				 	rtCellAry[j].x+=stepLength;
			   }
			   else{
			    if(rtCellAry[j].y>=startAddress)
			      	rtCellAry[j].y+=stepLength;
			   }
			}
	  	}
 	}
 	//move all son cells of rt2Tabular into rt1Tabular.
 	private void mergeSons(RuntimeTabularCell rt1Tabular,RuntimeTabularCell rt2Tabular){
 	   // Sons are appended after the existing ones, and the source list is then emptied so no son
 	   // belongs to both cells.
 	   rt1Tabular.getSons().addElements(rt2Tabular.getSons(),APPEND_FLAG);
 	   rt2Tabular.getSons().removeAllElements();
 	}

  	@Override
  	public String toString(){
      return "row :: "+getRowNum()+"    column :: "+getColumnNum()+"\n";
    }

  	public int getCellIndex(DSTemplatible templatible){
   		// Takes the first key that maps to the object, so the object must be in jetCells under at
   		// least one index.
   		return jetCells.getKeys(templatible).getAllElements()[0];
  	}

	  public IntVector getHeightList(){
	    return heightList;
	  }
	  
	  public void setHeightList(IntVector heightList){
	    this.heightList = heightList;
	  }
	  
	  public IntVector getWidthList(){
	    return widthList;
	  }
	  
	   public void setWidthList(IntVector widthList){
	     this.widthList = widthList;
	   }
	  
	   /*
	    @param pageIndex pageno starting at 0.
	    @return return the previous elements' sum height in every page
	   */
	  public int getProHeight(int pageIndex,int cellIndex){
	    int proHeight = 0;
	    int prePageNum = pageIndex;
	    IntKeyHashtable dsPageObjects = null;
	    int[] ary = null;
	    while(--prePageNum>=0){
	      dsPageObjects = (IntKeyHashtable)this.dsTabular.get(prePageNum);
	      // The map for every earlier page must exist; a page that lacks the cell ends the run, so
	      // only the pages just before this one are counted.
	      if(!dsPageObjects.containsKey(cellIndex))
	        break;
	      ary = (int[])dsPageObjects.get(cellIndex);
	      proHeight+=ary[3];//record the render height of the overflowed dsobject.
	    }
	    return proHeight;
	  }
	  
	   /*
	    @param pageIndex pageno starting at 0.
	    @return return the previous elements' sum width in every page
	   */
	  public int getProWidth(int pageIndex,int cellIndex){
	    int proWidth = 0;
	    int prePageNum = pageIndex;
	    IntKeyHashtable dsPageObjects = null;
	    int[] ary = null;
	    while(--prePageNum>=0){
	      dsPageObjects = (IntKeyHashtable)this.dsTabular.get(prePageNum);
	      if(!dsPageObjects.containsKey(cellIndex))
	        break;
	      ary = (int[])dsPageObjects.get(cellIndex);
	      proWidth+=ary[2];//record the render width of the overflowed dsobject.
	    }
	    return proWidth;
	  }
	  
	  /*
	  @return return the grid cell's x which is the relative x in current dstabular object.	  
	  */
	  public int getDsCellX(int pageIndex,int cellIndex){
	    int dsCellX    = getCellX(cellIndex);
	    if(!this.vReport){
	      dsCellX -= getDsTabularX(pageIndex);
	      if(dsCellX<0)
	        dsCellX  = 0;
	    }
	    return dsCellX;
	  }
	  
	   /*
	  @return return the grid cell's y which is the relative y in current dstabular object.	  
	  */
	  public int getDsCellY(int pageIndex,int cellIndex){
	    int dsCellY =  getCellY(cellIndex);
	    if(vReport){
	      dsCellY -= getDsTabularY(pageIndex);
	      if(dsCellY<0)
	        dsCellY = 0;
	    }
	    return dsCellY;
	  }
	  
	  /*
	  @return return the grid cell's width
	  */
	  public int getDsCellWidth(int pageIndex,int cellIndex){
	    int cellWidth = getCellWidth(cellIndex);
	    
	    if(!vReport){
		    int cellX     = getCellX(cellIndex);
		    int down      = getDsTabularWidth(pageIndex);
		    int up        = getDsTabularX(pageIndex);
		
		    if(up>cellX){
		      cellWidth = (cellWidth+cellX-up);
		      cellWidth = cellWidth>down?down:cellWidth;
		    }
		    else if(cellX+cellWidth>up+down){
		      cellWidth = up+down-cellX; 
		    }
	    }
	    return cellWidth;
	  }
	  
	  /**
	   * Vertical version of getDsCellWidth, clipped to the page's Y window only when vReport is
	   * true.
	   */
	  public int getDsCellHeight(int pageIndex,int cellIndex){
	    int cellHeight = getCellHeight(cellIndex);
	    
	    if(vReport){
		    int cellY      = getCellY(cellIndex);
		    int down       = getDsTabularHeight(pageIndex);
		    int up         = getDsTabularY(pageIndex);
		    if(up>cellY){
		      cellHeight = (cellHeight+cellY-up);
		      cellHeight = cellHeight>down?down:cellHeight;
		    }
		    else if(cellY+cellHeight>up+down){
		      cellHeight = up+down-cellY; 
		    }
	    }
	    return cellHeight;
	  }
	  
	  /*
	  @return return the last rendered ds object's height belonging to the rcell relating to current rd object in every page
	  */
	  public int getCurDsCellHeight(DSTemplatible element,int pageIndex){
	    // Uses the page after the last processed one, which is the page being filled now.
	    return getCurDsCellHeight(processedMaxTabularIndex+1,element,pageIndex);
	  }
	  
	   /*
	  @return return the last rendered ds object's height belonging to the rcell relating to current rd object in every page
	  */
	  public int getCurDsCellHeight(int processedMaxTabularIndex,DSTemplatible element,int pageIndex){
	    int cellIndex = getCellIndex(element);
	    int cellHeight = getCellHeight(cellIndex);
	    
	   
	    if(vReport){
	      int cellY      = getCellY(cellIndex);
	      int down       = pageIndex;
	      int up         = getDsTabularY(processedMaxTabularIndex);
	      if(up>cellY)
	        cellHeight = (cellHeight+cellY-up);
	      if(cellHeight>down)
	        cellHeight = down;
	    }
	    return cellHeight;
	  }
	  
	  /*
	  @return return the last rendered ds object's width belonging to the rcell relating to current rd object in every page
	  */
	  public int getCurDsCellWidth(DSTemplatible element,int pageIndex){
	    return getCurDsCellWidth(processedMaxTabularIndex+1,element,pageIndex);
	  }
	  
	  /*
	  @return return the last rendered ds object's width belonging to the rcell relating to current rd object in every page
	  */
	  public int getCurDsCellWidth(int processedMaxTabularIndex,DSTemplatible element,int pageIndex){
	    int cellIndex = getCellIndex(element);
	    int cellWidth = getCellWidth(cellIndex);
	    
	    if(!vReport){
	      int cellX = getCellX(cellIndex);
	      int down  = pageIndex;
	      int up    = getDsTabularX(processedMaxTabularIndex);
	      if(up>cellX)
	        cellWidth = (cellWidth+cellX-up);
	      if(cellWidth>down)
	        cellWidth = down;
	    }
	    return cellWidth;
	  }
	  
	  /*
	  @return return the widthOfPage belonging tabular of ds
	  */
	  public int getDsTabularWidth(int pageIndex){
	    // Before any page has been recorded, the full table width is used as the one page.
	    if(dsTabularWidthList.size()==0)
	      return getTabularWidth();
	    return dsTabularWidthList.elementAt(pageIndex);
	  }
	  
	  /*
	  @return return the heightOfPage belonging tabular of ds
	  */
	   public int getDsTabularHeight(int pageIndex){
	    if(dsTabularHeightList.size()==0)
	      return getTabularHeight();
	    return dsTabularHeightList.elementAt(pageIndex);
	  }
	  
	  /*
	  @return return the startRelativeXOfPage belonging tabular of ds
	  */
	  public int getDsTabularX(int pageIndex){
	    // Start of a page is the sum of the widths of the pages before it. Widths 8000 and 7000
	    // put page 2 at 15000, and page 0 always starts at 0.
	    int  startRelativeXOfPage = 0;
	    for(int i=0;i<pageIndex;i++){
	    	startRelativeXOfPage +=this.dsTabularWidthList.elementAt(i);
	    }
	    return startRelativeXOfPage;
	  }
	  
	  /*
	  @return return the startRealtiveYOfPage belonging tabular of ds
	  */
	  public int getDsTabularY(int pageIndex){
	    int  startRelativeYOfPage = 0;
	    for(int i=0;i<pageIndex;i++){
	    	startRelativeYOfPage +=this.dsTabularHeightList.elementAt(i);
	    }
	    return startRelativeYOfPage;
	  }
	  
	  /**
	   * Sum of the cell's own columns, from minX to maxX with both ends included.
	   */
	  public int getCellWidth(int cellIndex){
	    int cellWidth = 0;
	    int minx = getMinX(cellIndex);
		int maxx = getMaxX(cellIndex);
	    for(int i=minx;i<=maxx;i++)
	    	cellWidth +=this.widthList.elementAt(i);
	    return cellWidth;
	  }
	  
	  /**
	   * Sum of all columns to the right of the cell, which getMaxRuntimeCellSpace leaves free when
	   * auto-sizing.
	   */
	  private int getRightSpace(int cellIndex){
	    int maxx = getMaxX(cellIndex);
	    int rightSpace = 0;
	    for(int i=maxx+1;i<this.widthList.size();i++){
	    	rightSpace+=this.widthList.elementAt(i);
	    }
	    return rightSpace;
	  }
	  
	  public int getCellHeight(int cellIndex){
	    int cellHeight = 0;
		int miny = getMinY(cellIndex);
		int maxy = getMaxY(cellIndex);
	    for(int i=miny;i<=maxy;i++)
	    	cellHeight +=this.heightList.elementAt(i);
	    return cellHeight;
	  }
	  
	  private int getBottomSpace(int cellIndex){
	    int maxy = getMaxY(cellIndex);
	    int rightSpace = 0;
	    for(int i=maxy+1;i<this.heightList.size();i++){
	    	rightSpace+=this.heightList.elementAt(i);
	    }
	    return rightSpace;
	  }
	  
	  /**
	   * Top of the cell is the sum of the rows above its first row. Rows of 3000 and 2000 put a
	   * cell starting at row 2 at 5000.
	   */
	  public int getCellY(int cellIndex){
	    int cellY = 0;
	    int miny   = getMinY(cellIndex);
	    for(int i=0;i<miny;i++)
	      cellY +=this.heightList.elementAt(i);
	    return cellY; 
	  }
	
	  public int getCellX(int cellIndex){
	    int cellX = 0;
	    int minx   = getMinX(cellIndex);
	    for(int i=0;i<minx;i++)
	      cellX +=this.widthList.elementAt(i);
	    return cellX;
	  }
	  
	  /**
	   * Pages 0 to processedMaxTabularIndex, both included; -1 gives 0.
	   */
	  public int getProcessedTabularHeight(){
	    int processedTabularHeight=0;
	    for(int i=0;i<=processedMaxTabularIndex;i++){
	      processedTabularHeight+=dsTabularHeightList.elementAt(i);
	    }
	    return processedTabularHeight;
	  }
	  
	  public int getProcessedTabularHeight(int processedMaxTabularIndex){
	    int processedTabularHeight=0;
	    for(int i=0;i<=processedMaxTabularIndex;i++){
	      processedTabularHeight+=dsTabularHeightList.elementAt(i);
	    }
	    return processedTabularHeight;
	  }
	  
	  public int getProcessedTabularWidth(){
	    int processedTabularWidth=0;
	    for(int i=0;i<=processedMaxTabularIndex;i++){
	      processedTabularWidth+=dsTabularWidthList.elementAt(i);
	    }
	    return processedTabularWidth;
	  }
	  
	  public int getProcessedTabularWidth(int processedMaxTabularIndex){
	    int processedTabularWidth=0;
	    for(int i=0;i<=processedMaxTabularIndex;i++){
	      processedTabularWidth+=dsTabularWidthList.elementAt(i);
	    }
	    return processedTabularWidth;
	  }
	  
	  public void setProcessedMaxTabularIndex(int index){
	    this.processedMaxTabularIndex = index;
	  }
	  
	  /*
	  get dstabular's width and height based on the rcell address
	  */
	  public void setDsTabularWidthHeight(int processedMaxTabularIndex,IntKeyHashtable rdCells){
	    int width  = 0;
	    int height = 0;
	    IntKeyHashtable rCellsHashtable = (IntKeyHashtable)dsTabular.get(processedMaxTabularIndex);
	    if(rCellsHashtable!=null){
	      IntVector allRCells = rCellsHashtable.keys();
	      Object parentResult = null;
	      if(vReport){
	        width = getTabularWidth();
	        dsTabularWidthList.addElement(width);
	        for(int i=0;i<allRCells.size();i++){
			   int rcellRelateInfo[] = (int[])rCellsHashtable.get(allRCells.elementAt(i));
			   if(rcellRelateInfo[0]==0)
			   height+= rcellRelateInfo[3];
			  }
			
	        dsTabularHeightList.addElement(height);
	      }
	      else{
		      height = getTabularHeight();
		      dsTabularHeightList.addElement(height);
		      for(int i=0;i<allRCells.size();i++){
				int rcellRelateInfo[] = (int[])rCellsHashtable.get(allRCells.elementAt(i));
				if(rcellRelateInfo[1]==0)
				width+=rcellRelateInfo[2];
			  }
			  dsTabularWidthList.addElement(width);
	      }
	    }
	  }

	  /**
	   * Appends without using pageIndex, so calls must come in page order.
	   */
	  public void setDsTabularWidthHeight(int pageIndex,int dsTabularWidth,int dsTabularHeight){
	    dsTabularWidthList.addElement(dsTabularWidth);
	    dsTabularHeightList.addElement(dsTabularHeight);
	  }
	  
	  /*
	    get The maximum rcell space which can be put in current tabular
	    @return maxSpace[0] is max width;
	    		maxSpace[1] is max height;
	  */
	  public int[] getMaxRuntimeCellSpace(int processedMaxTabularIndex,int cellIndex,int pageWidth,int pageHeight){
	    int[] maxSpace = new int[2];
	    int maxWidth   = 0;
	    int maxHeight  = 0;
	    int startX     = 0;
	    int startY     = 0;
	    int currentCellX = 0;
	    int currentCellY = 0;
	    int currentCellWidth = 0;
	    int currentCellHeight = 0;
	    int sectionWidth = 0;
	    int sectionHeight = 0;
	    if(vReport){
	      currentCellX = getCellX(cellIndex);
	      startX      = currentCellX;
	      maxWidth    = pageWidth-startX;
	      maxWidth    = maxWidth<0?0:maxWidth;
	      if(!this.hAutoSize){
			  currentCellWidth = getCellWidth(cellIndex);
			  maxWidth    = maxWidth<currentCellWidth?maxWidth:currentCellWidth;
	      }
	      else{
			  sectionWidth   = getRightSpace(cellIndex);
			  sectionWidth   = (maxWidth-sectionWidth);
			  sectionWidth   = sectionWidth<0?0:sectionWidth;
			  maxWidth   = sectionWidth;
	      }
	      currentCellY = getCellY(cellIndex);
	      // Height is measured from the page top; a cell that began on an earlier page starts at
	      // 0.
	      startY     = currentCellY-getDsTabularY(processedMaxTabularIndex);
	      startY     = startY<0?0:startY;
	      maxHeight  = pageHeight-startY;
	      if(!this.vAutoSize){
			  currentCellHeight = getCellHeight(cellIndex);
			  // Without vAutoSize only the part of the cell inside the page window counts. Page
			  // from 10000 to 30000 and a cell at 8000 that is 5000 tall: 3000 left, capped at
			  // pageHeight. With vAutoSize the rest of the page below startY is offered instead.
			  if(currentCellY<getDsTabularY(processedMaxTabularIndex)){
			    maxHeight = (currentCellY+currentCellHeight-getDsTabularY(processedMaxTabularIndex));
			    maxHeight = maxHeight<pageHeight?maxHeight:pageHeight;
			  }
			  else if(currentCellY+currentCellHeight>getDsTabularY(processedMaxTabularIndex)+pageHeight){
			    maxHeight = (getDsTabularY(processedMaxTabularIndex)+pageHeight-currentCellY);
			  }
			  else
			    maxHeight = currentCellHeight;
	      }
	    }
	    else{
	      // Sideways paging applies the same rules with the axes swapped: Y is clamped against the
	      // page height, and X is measured from the page's start offset.
	      currentCellY = getCellY(cellIndex);
	      startY      = currentCellY;
	      maxHeight   = pageHeight-startY;
	      maxHeight   = maxHeight<0?0:maxHeight;
	      if(!this.vAutoSize){
		      currentCellHeight = getCellHeight(cellIndex);
		      maxHeight  = maxHeight<currentCellHeight?maxHeight:currentCellHeight;
	      }
	      else{
			    sectionHeight   = getBottomSpace(cellIndex);
			    sectionHeight   = (maxHeight-sectionHeight);
			    sectionHeight   = sectionHeight<0?0:sectionHeight;
			    maxHeight   = sectionHeight; 
	      }
	      currentCellX = getCellX(cellIndex);
	      startX     = currentCellX-getDsTabularX(processedMaxTabularIndex);
	      startX     = startX<0?0:startX;
	      maxWidth  = pageWidth-startX;
	      if(!this.hAutoSize){
		      currentCellWidth = getCellWidth(cellIndex);
		      if(currentCellX<getDsTabularX(processedMaxTabularIndex)){
		        maxWidth = (currentCellX+currentCellWidth-getDsTabularX(processedMaxTabularIndex));
		        maxWidth = maxWidth<pageWidth?maxWidth:pageWidth;
		      }
		      else if(currentCellX+currentCellWidth>getDsTabularX(processedMaxTabularIndex)+pageWidth){
		        maxWidth = (getDsTabularX(processedMaxTabularIndex)+pageWidth-currentCellX);
		      }
		      else
		        maxWidth = currentCellWidth;
	      }
	    }
	    maxSpace[0] = maxWidth;
	    maxSpace[1] = maxHeight;
	    return maxSpace;
	  }
	  
	  public void setVReport(boolean vReport){
	    this.vReport = vReport;
	  }
	  
	  public void setHAutoSize(boolean hAutoSize){
	    this.hAutoSize = hAutoSize;
	  }
	  
	  public void setVAutoSize(boolean vAutoSize){
	    this.vAutoSize = vAutoSize;
	  }
	  
	  public void setHSpacing(int hSpacing){
	    this.hSpacing = hSpacing;
	  }
	  
	  public void setVSpacing(int vSpacing){
	    this.vSpacing = vSpacing;
	  }
      
      /**
       * Reads its argument as a row index: it sums the heights of the rows above it and subtracts
       * the current page's top. Rows of 3000 each with index 4 and page top 5000 give 7000.
       */
      public int getAvailableHeight(int cellIndex){
        int dsCellX = getDsTabularY(processedMaxTabularIndex);//relative
        int cellX   = 0;//relative
        for(int i=0;i<cellIndex;i++)
          cellX+=heightList.elementAt(i);
        return cellX-dsCellX;
      }
      
      /**
       * Tells whether a boundary between cells lies at (x,y) along the paging direction. The first
       * and last edge always count. Otherwise the owner of the previous row, or column, is
       * compared with the owner of (x,y), and the same owner means no boundary.
       */
      public boolean isSpacing(int x,int y){
       int processedCellIndex           = -1;
       int currentCellIndex             = -1;
       if(this.vReport){
         if(y==0||y==rowCount){
          return true;
         }
       	processedCellIndex    = getCellIndex(x,y-1);
       }
       else{
         if(x==0||x==this.columnCount)
            return true;
       	 processedCellIndex = getCellIndex(x-1,y);
       }
       currentCellIndex  = getCellIndex(x,y);
       if(processedCellIndex==currentCellIndex){
         return false;
       }
       return true;
      }
      
      public int getCellIndex(int x,int y){
       // Every index from 0 to maxCellIndex is checked. A removed
       // index gives null here.
       for(int i=0;i<=this.maxCellIndex;i++){
         if(getTabularCell(i).containCell(x,y))
           return i;
       }
       return -1;
     }
     
     /**
      * Finds the row that holds a given height from the top. For rows of 3000 and 3000 and height
      * 3000, computeSpanning gives row 1 because the edge belongs to the next row, and without it
      * row 0. A height past every row returns rowCount.
      */
     public int getRowIndex(int height,boolean computeSpanning){
       int sumHeight = 0;
       int lastHeight = 0;
       for(int i=0;i<this.rowCount;i++){
         lastHeight = heightList.elementAt(i);
         sumHeight+=lastHeight;
         if(computeSpanning){
           if(sumHeight>height)
             return i;
         }
         else{
           if(sumHeight>=height)
             return i;
         }
       }
       return this.rowCount;
     }
     
     /**
      * Same search over columns. For widths 2000 and 2000 and width 2000, computeSpanning gives 1
      * and otherwise 0. A width past every column returns columnCount.
      */
     public int getColumnIndex(int width,boolean computeSpanning){
       int sumWidth = 0;
       int lastWidth = 0;
       for(int j=0;j<this.columnCount;j++){
         lastWidth = widthList.elementAt(j);
         sumWidth+=lastWidth;
         if(computeSpanning){
           if(sumWidth>width)
             return j;
         }
         else{
           if(sumWidth>=width)
             return j;
         }
       }
       return this.columnCount;
     }
     
     public int getProcessedMaxTabularIndex(){
       return this.processedMaxTabularIndex;
     }
     
	  public IntVector getInitHeightList() {
		return initHeightList;
	  }
	  
	  public void setInitHeightList(IntVector initHeightList) {
		this.initHeightList = initHeightList;
	  }
	  
	  public IntVector getInitWidthList() {
		return initWidthList;
	  }
	  
	  public void setInitWidthList(IntVector initWidthList) {
		this.initWidthList = initWidthList;
	  }

}
