/*
 * Positions a crosstab's header and aggregate fields using sizes read from the crosstab's own
 * children. The constructor copies the crosstab's layout flags. initInfos then indexes header DB
 * fields by level and aggregate infos by index, and derives the level and aggregate counts.
 * computeCellSizes reads each level's header size and each aggregate cell's size into flat arrays.
 * layoutFields turns those sizes into x, y, width and height for every header text, header DB and
 * aggregate child, and sets the crosstab's width and height. The three steps share the counts and
 * arrays, so they must run in that order; the setters afterwards only change stored flags.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetString;
import jet.report.ide.CTHdFldInfo;
import jet.report.ide.CTSumFldInfo;

public class APICrossTabController  {
   private static final int DEFAULT_CAPACITY=80;
   private static final int DEFAULT_LIMIT = 20;
   /**
    * The crosstab whose children are read and repositioned; it is set once, in the constructor.
    */
   private JetRptCTCrossTab crossTab = null;
   
   /**
    * Number of column header levels: one more than the highest depth among column DB header
    * fields, or 0 if there are none.
    */
   private int columnDepth = 0;
   /**
    * Number of row header levels, counted the same way from row DB header fields.
    */
   private int depth = 0;
   /**
    * Number of aggregate slots: one more than the highest aggregate info index.
    */
   private int aggCount = 0;
   
   /**
    * Width of each row header level, indexed by depth. The length is depth, or 1 when there are no
    * row levels, so the depth-0 text header still has a slot.
    */
   private int[] rowHeaderWidths;
   private int[] columnHeaderHeights;
   /**
    * Flat array of data-cell widths for column data levels 0..columnDepth. Each level owns a run
    * of equal length: one entry per aggregate, one per block, or a single entry, depending on
    * layout and boundary. Level i's run starts at i times that run length.
    */
   private int[] cellWidths;
   /**
    * Flat array of data-cell heights for row data levels 0..depth, laid out in runs per level like
    * cellWidths.
    */
   private int[] cellHeights;
   
   /**
    * Header infos indexed by depth. Any level that no field fills stays null after setSize.
    */
   private Vector	columnInfos;
   private Vector	rowInfos;
   private Vector	summaryInfos;
   /**
    * Kept parallel to summaryInfos: the same index holds the source aggregate info and its summary
    * info.
    */
   private Vector	aggInfos; //for JetRptCTAggInfo
      
   private int rowTotalOnTop = 0;
   private boolean verticalLayout;
   private boolean onLeft;
   private boolean onTop;
   private boolean repeatRowHeader;
   private boolean avoidOrphanHeader;
   /**
    * Maximum number of aggregates per block. Blocking applies only when the value is positive and
    * smaller than aggCount; otherwise all aggregates form one run per level.
    */
   private int boundaryValue;
   /**
    * Equals ceilDiv(aggCount, boundaryValue), so 5 aggregates with a boundary of 2 give 3 blocks;
    * it equals aggCount when the boundary is not positive.
    */
   private int blockCount; //for boundary

	

  /**
   * The flags are copied before initInfos runs, because the size and layout steps inside it read
   * these fields, not the crosstab.
   */
  public APICrossTabController(JetRptCTCrossTab ct){
     crossTab = ct;
     verticalLayout = ct.verticalLayout.get();
     boundaryValue = ct.boundaryValue.get();
     onTop = ct.rowTotalOnTop.get();
     onLeft = ct.columnTotalOnLeft.get();
     repeatRowHeader = ct.repeatRowHeader.get();
     avoidOrphanHeader = ct.avoidOrphanHeader.get();
     initInfos();
     
  }
    

  /**
   * Walks the children once, filling the info vectors by level or index and growing the counts. It
   * then computes sizes and positions from the final counts.
   */
  private void initInfos(){
     columnInfos = new Vector();
     rowInfos = new Vector();
     summaryInfos = new Vector();
     aggInfos=new Vector();
     
     Vector cols = crossTab.getChildren();

    for (int k=0;k<cols.size();k++){
       Object childN = cols.elementAt(k);
        if (childN instanceof JetRptCTHdDBField ){
        	JetRptCTHdDBField hdColumn=(JetRptCTHdDBField)childN;
        	boolean isXHeader= hdColumn.isXheader.get();
    		CTHdFldInfo hdInfo=new CTHdFldInfo(((JetString)hdColumn.nameToProperty("ColumnName")).toUnitString(),isXHeader);
    		hdInfo.sortOrder=hdColumn.sortOrder.get();
    		hdInfo.bgColor = hdColumn.bgColor.get();  
    		
    		// The field's depth is its level. setSize grows the vector so a sparse depth can be
    		// stored directly, and a later field at the same level replaces an earlier one.
    		int index=hdColumn.depth.get();   	
    		
    		if (isXHeader){
    			if (index >= columnDepth) {
    				columnDepth = index + 1;
                    columnInfos.setSize(columnDepth);
    			}
    			columnInfos.setElementAt(hdInfo,index);
    		}else{
    			if (index >= depth) {
    				 depth = index + 1;
    				 rowInfos.setSize(depth);
    			}
    			rowInfos.setElementAt(hdInfo,index);
    		}
    		
        }else if (childN instanceof JetRptCTAggInfo ){
        	 JetRptCTAggInfo aggInfo = (JetRptCTAggInfo)childN;
             CTSumFldInfo sumFldInfo = new CTSumFldInfo(aggInfo.field.toUnitString(),aggInfo.aggFunc.get());
             // Example: indexes 0, 1 and 3 give aggCount 4, with slot 2 left null in both vectors.
             int index=aggInfo.index.get();      
             
             if (index >= aggCount) {
                  aggCount = index + 1;
                  summaryInfos.setSize(aggCount);
                  aggInfos.setSize(aggCount);
             }
             summaryInfos.setElementAt(sumFldInfo,index);   
             aggInfos.setElementAt(aggInfo,index);   
        
    	}
    }
   
  // ceilDiv needs a nonzero divisor, which the > 0 test guarantees.
  if (boundaryValue > 0) blockCount = ceilDiv(aggCount, boundaryValue);
  else blockCount = aggCount;

   // Must follow the loop, because the array sizes depend on the final counts, and layoutFields
   // reads the arrays that computeCellSizes fills.
   computeCellSizes();
     layoutFields();

    }

   /**
    * Returns the controller's own vector, so any change the caller makes is seen here too.
    */
   public Vector getColumnInfo(){
   	return columnInfos;
   }
    
   public Vector getRowInfo(){
     return rowInfos;
    }
  
   public Vector getSummaryInfo(){
     return summaryInfos;
   }
  
   /**
    * Sizes the arrays for the current layout mode and fills them from the children's width and
    * height properties.
    */
   private void computeCellSizes(){
   	Vector vChildren = crossTab.getChildren();
   	rowHeaderWidths = new int[ (depth > 0) ? depth : 1 ];
   	columnHeaderHeights = new int[ (columnDepth > 0) ? columnDepth : 1 ];
   	// In vertical layout, aggregates stack inside each row level and blocks run across; horizontal
   	// layout swaps these roles. Example: aggCount 5, boundaryValue 2 gives each column level 3
   	// block widths and each row level 2 slot heights.
   	if (verticalLayout) {
    	if (boundaryValue > 0 && boundaryValue < aggCount) {
    	  cellWidths = new int[ (columnDepth + 1) * ceilDiv(aggCount, boundaryValue)];
    	  cellHeights = new int[ (depth + 1) * boundaryValue];
    	}
	    else {
	      cellWidths = new int[columnDepth + 1];
	      cellHeights = new int[ (depth + 1) * aggCount];
	      }
	    }
	   	else {
	      if (boundaryValue > 0 && boundaryValue < aggCount) {
   	    	cellWidths = new int[ (columnDepth + 1) * boundaryValue];
      	    cellHeights = new int[ (depth + 1) * ceilDiv(aggCount, boundaryValue)];
	    }
      else {
   	    cellWidths = new int[ (columnDepth + 1) * aggCount];
  	    cellHeights = new int[ (depth + 1)];
	    }
    }
	 
   	// Header indexes fit the arrays because the levels were counted from these same children in
   	// initInfos.
   	for (int k=0;k<vChildren.size();k++){
        Object o = vChildren.elementAt(k);
        if (o instanceof JetRptCTHdDBField) {
        	JetRptCTHdDBField hdField=(JetRptCTHdDBField)o;
        	int index=hdField.depth.get();

        	if (hdField.isXheader.get())
        		columnHeaderHeights[index]=hdField.height.get();
        	else {
        		rowHeaderWidths[index]=hdField.width.get();
        	}
     	}else if (o instanceof JetRptCTHdTextField) {
     		JetRptCTHdTextField hdTField=(JetRptCTHdTextField)o;
        	int index=hdTField.depth.get();

            // Text headers contribute only at depth 0, where a header DB field may write the same
            // slot; whichever child comes later in the list wins.
            if (index == 0) {
              if (hdTField.isXheader.get(	))
                columnHeaderHeights[index] = hdTField.height.get();
              else
                rowHeaderWidths[index] = hdTField.width.get();
            }

    }else if (o instanceof JetRptCTAggField) {
    		JetRptCTAggField aggField=(JetRptCTAggField)o;
    		int index=aggField.index.get();
    		int xdepth=aggField.xdepth.get();
    	    int ydepth=aggField.ydepth.get();
            // Each row level's heights come from the fields at column level 0, and each column
            // level's widths from the fields at row level 0. Every other field in that row or
            // column shares the same size.
            if (verticalLayout) {
              if (boundaryValue > 0 && boundaryValue < aggCount) {
                // Example with boundary 2: index 3 is slot 1 of block 1, so its height goes to
                // ydepth*2+1 and its width to xdepth*blocks+1.
                if (xdepth == 0)
            	  cellHeights[ ydepth * boundaryValue + index % boundaryValue]=aggField.height.get();
                if (ydepth == 0)
            	  cellWidths[xdepth * ceilDiv(aggCount, boundaryValue) + index / boundaryValue]=aggField.width.get();
              } else {
                if (xdepth == 0)
            	    cellHeights[ydepth * aggCount + index]=aggField.height.get();

                // Without a boundary, all aggregates share one width per column level, so only
                // index 0 sets it.
                if (ydepth == 0 && index == 0)
                  cellWidths[xdepth]=aggField.width.get();
              }
            }else {
              // Horizontal with boundary: index/boundaryValue picks the block row and
              // index%boundaryValue the slot across.
              if (boundaryValue > 0 && boundaryValue < aggCount) {
               if (xdepth == 0)
            	    cellHeights[ydepth * ceilDiv(aggCount, boundaryValue) + index / boundaryValue]=aggField.height.get();
               if (ydepth == 0)
            	   cellWidths[xdepth * boundaryValue + index % boundaryValue]=aggField.width.get();

              }else {
               if (ydepth == 0)
            	    cellWidths[xdepth * aggCount + index]=aggField.width.get();

               // All aggregates share one height per row level here, so only index 0 sets it.
               if (xdepth == 0 && index == 0)
                	cellHeights[ydepth]=aggField.height.get();

              }
            }
    	}
       
    }
    	 	
    }

  // places all header and aggregate fields and resizes the crosstab
  private void layoutFields(){
  
  // Every level is padded by 2*gap; the outer margin adds a single gap.
  int hGap=crossTab.hGap.get();
  int vGap=crossTab.vGap.get();
  // start x of each column level
  int[] widths=new int[columnDepth+1];
  // start y of each row level
  int[] height=new int[depth+1];
  // Seeds the start of the deepest column level with the left margin. The non-onLeft branch builds
  // on this value, and when columnDepth is 0 it is also the onLeft branch's widths[0].
  widths[columnDepth]=hGap;
  
  // onLeft: level 0 starts after the row headers, and each later level starts after the previous
  // level's data block. Example (horizontal, no boundary, hGap 2, one row header of width 50,
  // columnDepth 1, aggCount 2, cellWidths {30,40,35,45}): widths[0]=0+50+4=54,
  // widths[1]=54+4+30+40=128.
  if (onLeft) {
    for (int i = 0; i < rowHeaderWidths.length; i++){
      widths[0] += rowHeaderWidths[i] + 2*hGap;
    }
    for (int i = 1; i <= columnDepth; i++) {
      if (verticalLayout) {
        if (boundaryValue > 0 && boundaryValue < aggCount) {
          widths[i] = widths[i - 1];
          for (int j = 0; j < ceilDiv(aggCount, boundaryValue); j++) {
            widths[i] += cellWidths[ (i - 1) * ceilDiv(aggCount, boundaryValue) +j];
          }
          widths[i] += 2 * hGap;
        }
        else {
          widths[i] = widths[i - 1] + cellWidths[i - 1] + 2 * hGap;
        }
      }
      else {
        if (boundaryValue > 0 && boundaryValue < aggCount) {
          widths[i] = widths[i - 1];
          for (int j = 0; j < boundaryValue; j++) {
            widths[i] += cellWidths[ (i - 1) * boundaryValue + j];
          }
          widths[i] += 2 * hGap;
        }
        else {
          widths[i] = widths[i - 1] + 2 * hGap;
          for (int j = 0; j < aggCount; j++) {
            widths[i] += cellWidths[ (i - 1) * aggCount + j];
          }
        }
      }
    }
  } else {
    
    // Order reversed: the deepest level sits next to the row headers and level 0 is rightmost.
    // Same example: widths[1]=2+50+4=56, widths[0]=56+4+35+45=140.
    for (int i = 0; i < rowHeaderWidths.length; i++)
      widths[columnDepth] += rowHeaderWidths[i] + 2 * hGap;
    for (int i = columnDepth - 1; i >= 0; i--) {
      if (verticalLayout) {
        if (boundaryValue > 0 && boundaryValue < aggCount) {
          widths[i] = widths[i + 1];
          for (int j = 0; j < ceilDiv(aggCount, boundaryValue); j++)
            widths[i] += cellWidths[ (i + 1) * ceilDiv(aggCount, boundaryValue) + j];
          widths[i] += 2 * hGap;
        }
        else {
          widths[i] = widths[i + 1] + cellWidths[i + 1] + 2 * hGap;
        }
      }
      else {
        if (boundaryValue > 0 && boundaryValue < aggCount) {
          widths[i] = widths[i + 1];
          for (int j = 0; j < boundaryValue; j++)
            widths[i] += cellWidths[ (i + 1) * boundaryValue + j];
          widths[i] += 2 * hGap;
        }
        else {
          widths[i] = widths[i + 1] + 2 * hGap;
          for (int j = 0; j < aggCount; j++)
            widths[i] += cellWidths[ (i + 1) * aggCount + j];
        }
      }
    }
  }
  // Seeds the start of the deepest row level with the top margin, mirroring widths[columnDepth].
  height[depth]=vGap;
  
  // onTop: row level 0 begins below all column headers plus one extra vGap, and each later level
  // begins below the previous level's data block.
  if (onTop){
    for (int i = 0; i < columnHeaderHeights.length; i++)
      height[0] += columnHeaderHeights[i] + 2 * vGap;
    height[0] += vGap;
    for (int i = 1; i <= depth; i++) {
      if (verticalLayout) {
        if (boundaryValue > 0 && boundaryValue < aggCount) {
          height[i] = height[i - 1] + 2 * vGap;
          for (int j = 0; j < boundaryValue; j++)
            height[i] += cellHeights[ (i - 1) * boundaryValue + j];
        }
        else {
          height[i] = height[i - 1] + 2 * vGap;
          for (int j = 0; j < aggCount; j++)
            height[i] += cellHeights[ (i - 1) * aggCount + j];
        }
      }
      else {
        if (boundaryValue > 0 && boundaryValue < aggCount) {
          height[i] = height[i - 1] + 2 * vGap;
          for (int j = 0; j < ceilDiv(aggCount, boundaryValue); j++)
            height[i] += cellHeights[ (i - 1) * ceilDiv(aggCount, boundaryValue) + j];
        }
        else {
          height[i] = height[i - 1] + cellHeights[i - 1] + 2 * vGap;
        }
      }
    }
  } else {
    // Reversed order: the deepest row level sits just under the column headers and level 0 is at
    // the bottom.
    for (int i = 0; i < columnHeaderHeights.length; i++)
      height[depth] += columnHeaderHeights[i] + 2 * vGap;
    for (int i = depth - 1; i >= 0; i--) {
      if (verticalLayout) {
        if (boundaryValue > 0 && boundaryValue < aggCount) {
          height[i] = height[i + 1] + 2 * vGap;
          for (int j = 0; j < boundaryValue; j++)
            height[i] += cellHeights[ (i + 1) * boundaryValue + j];
        }
        else {
          height[i] = height[i + 1] + 2 * vGap;
          for (int j = 0; j < aggCount; j++)
            height[i] += cellHeights[ (i + 1) * aggCount + j];
        }
      }
      else {
        if (boundaryValue > 0 && boundaryValue < aggCount) {
          height[i] = height[i + 1] + 2 * vGap;
          for (int j = 0; j < ceilDiv(aggCount, boundaryValue); j++)
            height[i] += cellHeights[ (i + 1) * ceilDiv(aggCount, boundaryValue) + j];
        }
        else {
          height[i] = height[i + 1] + cellHeights[i + 1] + 2 * vGap;
        }
      }
    }
  }
  
  // Second pass over the children, now that each level's start is known; each field receives
  // absolute coordinates.
  Vector vChildren = crossTab.getChildren();
  
  for (int i=0;i<vChildren.size();i++){  
    int cellW = 0;
    int cellH = 0;
  
    Object o = vChildren.elementAt(i);
    if (o instanceof JetRptCTHdTextField) {
    	JetRptCTHdTextField hdTextField=(JetRptCTHdTextField)o;
    	
    	int index=hdTextField.depth.get();
        boolean isXHeader= hdTextField.isXheader.get();
        int cellX;
        int cellY;
   // A column text header at depth d starts at level d's data x and spans that block's width.
   // cellY skips the header rows above it, and cellH absorbs the rows below it. Example: vGap 3,
   // columnHeaderHeights {20,15}, index 0 gives cellY=3 and cellH=20+15+6=41.
   if (isXHeader){
      if (verticalLayout) {
        if (boundaryValue > 0 && boundaryValue < aggCount) {
          cellX = widths[index];
          for (int k = 0; k < ceilDiv(aggCount, boundaryValue); k++)
            cellW += cellWidths[index * ceilDiv(aggCount, boundaryValue) + k];
          cellY = vGap;
          cellH = columnHeaderHeights[index];
          for (int k = 0; k < columnDepth; k++) {
            if (k < index)
              cellY += columnHeaderHeights[k] + 2 * vGap;
            else if (k != index)
              cellH += columnHeaderHeights[k] + 2 * vGap;
          }
        }else{
          cellX = widths[index];
          cellW = cellWidths[index];
          cellY = vGap;
          cellH = columnHeaderHeights[index];
          for (int k = 0; k < columnDepth; k++) {
            if (k < index)
              cellY += columnHeaderHeights[k] + 2 * vGap;
            else if (k != index)
              cellH += columnHeaderHeights[k] + 2 * vGap;
          }
        }
      }else if (boundaryValue > 0 && boundaryValue < aggCount) {
        cellX = widths[index];
        cellH = columnHeaderHeights[index];
        cellY = vGap;
        for (int k = 0; k < boundaryValue; k++)
          cellW += cellWidths[index * boundaryValue + k];
        for (int k = 0; k < columnDepth; k++) {
          if (k < index)
            cellY += columnHeaderHeights[k] + 2 * vGap;
          else if (k != index)
            cellH += columnHeaderHeights[k] + 2 * vGap;
        }
      } else {
        cellX = widths[index];
        cellH = columnHeaderHeights[index];
        cellY = vGap;
        for (int k = 0; k < aggCount; k++)
          cellW += cellWidths[index * aggCount + k];
        for (int k = 0; k < columnDepth; k++) {
          if (k < index)
            cellY += columnHeaderHeights[k] + 2 * vGap;
          else if (k != index)
            cellH += columnHeaderHeights[k] + 2 * vGap;
        }
      }
   }else{
      // A row text header takes level d's y and data-block height. Its x skips the header columns
      // to its left, and its width absorbs the deeper ones.
      cellX = hGap;
      cellY = height[index];
      cellW = rowHeaderWidths[index];
      if (verticalLayout) {
        if (boundaryValue > 0 && boundaryValue < aggCount) {
          for (int k = 0; k < boundaryValue; k++)
            cellH += cellHeights[index * boundaryValue + k];
        } else {
          for (int k = 0; k < aggCount; k++)
            cellH += cellHeights[index * aggCount + k];
        }
      } else if (boundaryValue > 0 && boundaryValue < aggCount) {
        for (int k = 0; k < ceilDiv(aggCount, boundaryValue); k++)
          cellH += cellHeights[index * ceilDiv(aggCount, boundaryValue) + k];
        cellX = hGap;
        cellW = rowHeaderWidths[index];
      } else {
        cellH = cellHeights[index];
        cellX = hGap;
        cellW = rowHeaderWidths[index];
      }
      for (int k = 0; k < depth; k++) {
        if (k < index)
          cellX += rowHeaderWidths[k] + 2 * hGap;
        else if (k != index)
          cellW += rowHeaderWidths[k] + 2 * hGap;
      }
   }

        hdTextField.x.set(cellX);
        hdTextField.y.set(cellY);
        hdTextField.width.set(cellW);
        hdTextField.height.set(cellH);
        // Only the depth-0 text header resizes the crosstab, and only when level 0 is the last
        // block in that direction: when onLeft/onTop is false, or when there are no levels. The
        // size is the far edge plus the margin plus 1.
        if (index == 0){
          if (isXHeader) {

          if ( (onLeft && columnDepth == 0) || !onLeft) {
         crossTab.width.set(cellX + cellW + hGap + 1);
        }
      }
        else {

          if ( (onTop && depth == 0) || !onTop)
          crossTab.height.set(cellY + cellH + vGap + 1);
        }
       }
    } else if (o instanceof JetRptCTHdDBField) {
    	// A DB header at depth d sits over data level d+1 and spans that level and every deeper
    	// level's data block, with 2*gap between blocks. Those levels are contiguous from
    	// widths[d+1] when onLeft, or from widths[columnDepth] otherwise.
    	JetRptCTHdDBField hdDBField=(JetRptCTHdDBField)o;
    	int index=hdDBField.depth.get();
    	int cellY = vGap;
    	int cellX;

    	if (hdDBField.isXheader.get()) {
    	  if (onLeft)
    	    cellX = widths[index + 1];
    	  else
    	    cellX = widths[columnDepth];
    	  cellH = columnHeaderHeights[index];
    	  if (verticalLayout) {
    	    if (boundaryValue > 0 && boundaryValue < aggCount) {
    	      for (int k = 0; k < ceilDiv(aggCount, boundaryValue); k++)
    	        cellW += cellWidths[(index + 1) * ceilDiv(aggCount, boundaryValue) + k];
    	      for (int k = 0; k < columnDepth; k++) {
    	        if (k < index) {
    	          cellY += columnHeaderHeights[k] + 2 * vGap;
    	        } else if (k != index) {
    	          for (int j = 0; j < ceilDiv(aggCount, boundaryValue); j++)
    	            cellW += cellWidths[(k + 1) * ceilDiv(aggCount, boundaryValue) + j];
    	          cellW += 2 * hGap;
    	        }
    	      }
    	    } else {
    	      // Vertical without boundary has one width per column level, so each level adds a
    	      // single entry.
    	      cellW = cellWidths[index + 1];
    	      for (int k = 0; k < columnDepth; k++) {
    	        if (k < index)
    	          cellY += columnHeaderHeights[k] + 2 * vGap;
    	        else if (k != index)
    	          cellW += cellWidths[k + 1] + 2 * hGap;
    	      }
    	    }
    	  } else if (boundaryValue > 0 && boundaryValue < aggCount) {
    	    for (int k = 0; k < boundaryValue; k++)
    	      cellW += cellWidths[(index + 1) * boundaryValue + k];
    	    for (int k = 0; k < columnDepth; k++) {
    	      if (k < index) {
    	        cellY += columnHeaderHeights[k] + 2 * vGap;
    	      } else if (k != index) {
    	        for (int j = 0; j < boundaryValue; j++)
    	          cellW += cellWidths[(k + 1) * boundaryValue + j];
    	        cellW += 2 * hGap;
    	      }
    	    }
    	  } else {
    	    for (int k = 0; k < aggCount; k++)
    	      cellW += cellWidths[(index + 1) * aggCount + k];
    	    for (int k = 0; k < columnDepth; k++) {
    	      if (k < index) {
    	        cellY += columnHeaderHeights[k] + 2 * vGap;
    	      } else if (k != index) {
    	        for (int j = 0; j < aggCount; j++)
    	          cellW += cellWidths[(k + 1) * aggCount + j];
    	        cellW += 2 * hGap;
    	      }
    	    }
    	  }
    	} else {
    	  // Row DB header: the same span rule applied vertically, with the start taken from
    	  // height[d+1] or height[depth].
    	  if (onTop)
    	    cellY = height[index + 1];
    	  else
    	    cellY = height[depth];
    	  cellW = rowHeaderWidths[index];
    	  cellX = hGap;
    	  if (verticalLayout) {
    	    if (boundaryValue > 0 && boundaryValue < aggCount) {
    	      for (int k = 0; k < boundaryValue; k++)
    	        cellH += cellHeights[(index + 1) * boundaryValue + k];
    	    } else {
    	      for (int k = 0; k < aggCount; k++)
    	        cellH += cellHeights[(index + 1) * aggCount + k];
    	    }
    	  } else if (boundaryValue > 0 && boundaryValue < aggCount) {
    	    for (int k = 0; k < ceilDiv(aggCount, boundaryValue); k++)
    	      cellH += cellHeights[(index + 1) * ceilDiv(aggCount, boundaryValue) + k];
    	  } else {
    	    cellH = cellHeights[index + 1];
    	  }
    	  for (int k = 0; k < depth; k++) {
    	    if (k < index) {
    	      cellX += rowHeaderWidths[k] + 2 * hGap;
    	    } else if (k != index) {
    	      cellH += 2 * vGap;
    	      if (verticalLayout) {
    	        if (boundaryValue > 0 && boundaryValue < aggCount) {
    	          for (int j = 0; j < boundaryValue; j++)
    	            cellH += cellHeights[(k + 1) * boundaryValue + j];
    	        } else {
    	          for (int j = 0; j < aggCount; j++)
    	            cellH += cellHeights[(k + 1) * aggCount + j];
    	        }
    	      } else if (boundaryValue > 0 && boundaryValue < aggCount) {
    	        for (int j = 0; j < ceilDiv(aggCount, boundaryValue); j++)
    	          cellH += cellHeights[(k + 1) * ceilDiv(aggCount, boundaryValue) + j];
    	      } else {
    	        cellH += cellHeights[k + 1];
    	      }
    	    }
    	  }
    	}

    hdDBField.x.set(cellX);
    hdDBField.y.set(cellY);
    hdDBField.width.set(cellW);
    hdDBField.height.set(cellH);
      // When onLeft/onTop is set, the depth-0 DB header spans the levels after level 0, so its far
      // edge closes the crosstab. The size is set only when such levels exist.
      if (index == 0) {
        if (onLeft && hdDBField.isXheader.get() && columnDepth != 0) {
          crossTab.width.set(cellX + cellW + hGap + 1);
        }else
          if (onTop && !hdDBField.isXheader.get() && depth != 0) {
      	    crossTab.height.set(cellY + cellH + vGap + 1);
        }
  }

    }else if (o instanceof JetRptCTAggField){
    	// xdepth selects the column level for the x start and width; ydepth selects the row level
    	// for the y start and height; index selects the slot within both.
    	JetRptCTAggField aggField=(JetRptCTAggField)o;

    	int aRow =aggField.xdepth.get();
    	int aCol =aggField.ydepth.get()  ;
    	int index=aggField.index.get();

        int startX, startY;

        if (verticalLayout) {
          // Example with boundary 2, aggCount 5, index 3, aRow 0: startX=widths[0]+cellWidths[0],
          // cellW=cellWidths[1], startY=height[aCol]+cellHeights[aCol*2],
          // cellH=cellHeights[aCol*2+1].
          if (boundaryValue > 0 && boundaryValue < aggCount) {
            startX = widths[aRow];
        	  for (int k=0;k < index/boundaryValue;k++)
        		  startX+=cellWidths[aRow * ceilDiv(aggCount, boundaryValue)+k];
            cellW = cellWidths[aRow * ceilDiv(aggCount, boundaryValue)+index / boundaryValue];
       	    cellH = cellHeights[aCol*boundaryValue+index%boundaryValue];
       	    startY = height[aCol];
        	  for (int k=0; k< index % boundaryValue && index % boundaryValue!=0;k++)
        		  startY+=cellHeights[aCol*boundaryValue + k];
          }else {
            // All aggregates share the level's width and stack downward, each one placed below the
            // heights of the earlier ones.
            startX = widths[aRow];
            cellW = cellWidths[aRow];
     	      cellH = cellHeights[aCol*aggCount+index];
     	      startY = height[aCol];
     	      for (int k=0;k < index ;k++)
    		  startY+=cellHeights[aCol*aggCount+k];
            }
          }else {
            if (boundaryValue > 0 && boundaryValue < aggCount) {
              // Index%boundaryValue gives the position across a block row, and index/boundaryValue
              // gives how many block rows lie above it.
              startX = widths[aRow];
      		  for (int k=0;k < index%boundaryValue;k++)
    		  startX+=cellWidths[aRow * boundaryValue+k];
       	      cellW = cellWidths[aRow * boundaryValue+ index % boundaryValue];
       	      cellH = cellHeights[aCol * ceilDiv(aggCount, boundaryValue)+index / boundaryValue];
       	      startY = height[aCol];
       	      for (int k =0; k<index/boundaryValue;k++)
       	    	  startY+=cellHeights[aCol * ceilDiv(aggCount, boundaryValue)+k];
            }else {
              // Aggregates sit side by side, offset by the widths of the earlier ones, and all
              // share the row level's single height.
              startX = widths[aRow];
       	      for (int k=0;k < index ;k++)
        		  startX+=cellWidths[aRow * aggCount +k];
       	      cellW = cellWidths[aRow*aggCount+index];
              cellH = cellHeights[aCol];
              startY = height[aCol];
              }

            }

            aggField.x.set(startX );
            aggField.y.set(startY );
            aggField.width.set(cellW);
            aggField.height.set(cellH );
            
    }
   }

      
  }
  
  

  /**
   * Only stores the flag. The crosstab property and the sizes and positions computed in the
   * constructor stay as they were.
   */
  public void setVerticalLayout(boolean vertical) {
	  verticalLayout=vertical;
  }
  
    public boolean getVerticalLayout() {
	  return verticalLayout;
  }
  
  /**
   * Integer division rounded up for positive operands: 5/2 is 2 remainder 1, giving 3; 4/2 gives
   * 2; 0 gives 0. The divisor must be nonzero, which callers ensure by testing boundaryValue > 0
   * first.
   */
  private int ceilDiv(int x, int y) {
    int ix = x / y;
    if (x % y != 0) {
      ix++;
    }
    return ix;
    
  }
  
  /**
   * Stored only; a value of 0 or less, or one not below aggCount, would disable blocking, but
   * sizing and layout ran in the constructor.
   */
  public void setBoundaryValue(int boundaryValue){
    this.boundaryValue=boundaryValue;

  }

  public int getBoundaryValue(){
    return boundaryValue;
  }


  /**
   * Stored only; the left-to-right order of column levels was already fixed by layoutFields in the
   * constructor.
   */
  public void setOnLeft(boolean onLeft)      {
    this.onLeft=onLeft;
  }

  public boolean getOnLeft(){
    return onLeft;
  }

  /**
   * Stored only; the top-to-bottom order of row levels was already fixed by layoutFields in the
   * constructor.
   */
  public void setOnTop(boolean onTop)      {
    this.onTop=onTop;
  }

  public boolean getOnTop(){
    return onTop;
  }

  public void setRepeatRowHeader(boolean repeatRowHeader){
    this.repeatRowHeader=repeatRowHeader;
  }

  public boolean getRepeatRowHeader(){
    return repeatRowHeader;
  }
  public void setAvoidOrphanHeader(boolean avoidOrphanHeader){
    this.avoidOrphanHeader=avoidOrphanHeader;
  }
  public boolean getAvoidOrphanHeader(){
    return avoidOrphanHeader;
  }

}
