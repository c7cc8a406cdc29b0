package jet.report;

import jet.JResource;

/**
 * Cell element in crosstab control. A cell can hold mutiple component,
 * such as fields, charts...
 */
public class JetRptCrosstabCell extends JetRptCrosstabNode{
  /**
   * Constructor.
   */
  public JetRptCrosstabCell(){}

  /**
   * Get prefix for a instance of this class.
   */
  public String getInstancePrefix(){
    return "CTCell";
  }

  /**
   * Get prefix string of this class. Sub class must implement this method and
   * return a type string.
   */
  public String getPrefix(){
    return JResource.getMessage("CTCell");
  }

  /**
   * Lays children out in a grid with "row" fields per line. An out-of-range row count becomes 1
   * when dir is set, or all children on one line when it is not. With 5 children and row=2 there
   * are 3 lines, and widths and heights are the column and line maxima.
   */
  public CrosstabCellInfo getCellInfo(int startX, int startY, int row, boolean dir){
    int size = children.size(), cellwidth = 0,cellHeight = 0,x = startX, y= startY;
    // An empty cell still gets one field per line, so the division below stays valid.
    if(row <= 0 || row >= size){
      if(dir) row = 1;
      else row = Math.max(size, 1);
    }
    // calculate number of rows.
    int column = size / row + ((size % row == 0) ? 0 : 1);
    int[] colh = new int[column],colwi = new int[row];
    for(int i = 0;i < column;i ++){
      colh[i] = maxHeight(i,row);
      cellHeight = cellHeight + colh[i];
    }
    for(int j = 0;j < row;j ++){
      colwi[j] = maxWidth(j,row);
      cellwidth = cellwidth + colwi[j];
    }
    for(int i = 0;i < column; i ++){
      x = startX;
      for(int j = 0;j < row; j ++){
        int k = i * row + j;
        if(k < size){
	      JetRptField fd = (JetRptField)children.elementAt(k);
	      fd.height.set(colh[i]);//JetUnitNumber setInt().
	      fd.width.set(colwi[j]);//JetUnitNumber setInt().
	      fd.y.set(y);
	      fd.x.set(x);
	      x = x + colwi[j];        
        }
      }
      y = y +colh[i];
    }
    // The returned extent adds startX and startY twice, leaving the same margin after the cell as
    // before it.
    return new CrosstabCellInfo(startX + cellwidth + startX,startY + cellHeight + startY,colwi,colh);
  }
  
  /**
   * Sets each child's size from the given arrays and shifts its stored position by (x, y). The
   * indexing here matches getCellInfo.
   */
  public void updateSize(int x, int y,int[] colwi,int[] colh){
    int size = children.size(),columns = colh.length, rows = colwi.length;
    for(int i = 0;i < columns;i ++){
      for(int j = 0;j < rows;j ++){
        int k = i * rows + j;
        if(k < size){
          JetRptField fd = (JetRptField)children.elementAt(k);
          fd.height.set(colh[i]);
          fd.width.set(colwi[j]);
	      int px = fd.x.get();
	      int py = fd.y.get();
	      fd.y.set(y + py);
	      fd.x.set(x + px);
        }
      }
    }
  }
  /**
   * Widest field in grid column col when there are row fields per line.
   */
  int maxWidth(int col,int row){
    int size = children.size();
    int maxWidth = 0,columns = size / row + ((size % row == 0) ? 0 : 1);
    for(int i = 0;i < columns;i ++){
      int k = i * row + col;
      if(k < size){
        int width = ((JetRptField)getChild(k)).width.get();
        if(maxWidth < width) maxWidth = width;
      }
    }
    return maxWidth;
  }

 /**
  * Tallest field in line col of the grid, which covers children col*row through col*row+row-1.
  */
 int maxHeight(int col,int row){
    int size = children.size();
    int maxHeight = 0,columns = size / row + ((size % row == 0) ? 0 : 1);
    for(int j = 0;j < row;j ++){
      int k = col * row + j;
      if(k < size){
        int height = ((JetRptField)getChild(k)).height.get();
        if(maxHeight < height){
          maxHeight = height;
        }
      }
    }
    return maxHeight;
  }
}
