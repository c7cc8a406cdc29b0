package jet.export.excel.v7x.xlsAffix;

/**
 * The cells of one column, kept ordered by x, then by y. length is the count of used slots in
 * col; minWidth is the narrowest width given to updateWidth.
 */
public class CellCol{
	
	public int length;
	public Cell[] col;
	public int minWidth;
	
	public CellCol(int size) {
		col=new Cell[size];
	}
	
	public void insert(Cell c){
		int index=search(c);
		insert(c,index);
	}
	
	public void insert(Cell c,int index){
		if (index<0) return;
		// When full, capacity doubles.
		if (length==col.length){
			Cell[] tmp=new Cell[length+length];
			System.arraycopy(col,0,tmp,0,length);
			col=tmp;
		}
		System.arraycopy(col,index,col,index+1,length-index);
		col[index]=c;
		++length;
	}
	
	/**
	 * Returns the index at which c keeps the order, or -1 when a cell at the same x and y already
	 * took c's object (CellRow.search merges such cells, and the column keeps only the first).
	 */
	public int search(Cell c){
		for(int i = length - 1; i >= 0; i--){
			if(c.x == col[i].x){
				if(c.y == col[i].y && c != col[i] && (col[i].oWidth != 0 || col[i].oHeight != 0))
					return -1;
				if(c.y >= col[i].y)
					return i+1;
			}
			else if(col[i].x < c.x){
				return i+1;
			}
		}
		return 0;
	}
	
	public void add(Cell c){
		insert(c,length);
	}
	
	public void delete(int index){
		if (length>index){
			System.arraycopy(col,index+1,col,index,length-index-1);
			col[length - 1] = null;
			length--;
		}
	}
	
	public void removeAll(){
		for (int i=0; i < length; i++)
			col[i] = null;
		length = 0;
	}
	
	public void updateWidth(int w){
		if (minWidth == 0 || w < minWidth)
			minWidth = w;
	}
	
}
