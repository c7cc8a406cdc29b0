/*
 * Keeps cells in a growable array ordered by y and then x. insert(Cell) asks search for the slot,
 * and search scans back from the end. search may instead merge the cell into one already at the
 * same position and return -1, so insert adds nothing. length counts the used slots, and maxHeight
 * only grows through updateHeight.
 */
package jet.export.excel.v7x.xlsAffix;

import java.util.Vector;

public class CellRow{
	
	public int length;
	private Cell[] array;
	private int maxHeight;
	
	public CellRow(int size) {
		array=new Cell[size];		
	}
	
	/**
	 * Example: a row holding (y0,x0), (y0,x5), (y1,x0) that gets (y0,x3). search skips index 2
	 * because its y is larger, then finds 3 < 5 at index 1 and walks back to index 0 where 3 < 0
	 * fails. It returns 1, so the new cell lands between x0 and x5.
	 */
	public void insert(Cell c){
		int index=search(c);
		insert(c,index);
	}
	
	public Cell getCell(int index){
		return array[index];
	}
	
	public void insert(Cell c,int index){
		if (index<0) return;
		// When the array is full, capacity doubles before the shift so the slot at length exists.
		if (length==array.length){
			Cell[] tmp=new Cell[length+length];
			System.arraycopy(array,0,tmp,0,length);
			array=tmp;
		}
		if (index==length) 
			array[length++]=c;
		else if (index==0){
			// System.arraycopy copies overlapping ranges in one array as if through a temporary
			// copy, so shifting right does not overwrite cells still to be moved.
			System.arraycopy(array,0,array,1,length);
			array[0]=c;
			++length;
		}else{
			
			System.arraycopy(array,index,array,index+1,length-index);
			array[index]=c;
			++length;
		}
	}
	
	public int search(Cell c){
		int low, high;
		low = 0;
		high = length - 1;		
		for(int i = high; i >= low; i--){
		    if(c.y == array[i].y){
		        if(c.x < array[i].x){
		            int j = i - 1;
		            while(j >= low){
		                if(c.y == array[j].y && c.x < array[j].x){
		                    j--;
		                } 
		                else{		                    
		                    break;
		                }
		            }
		            return j+1;
		        }
		        else if(c.x == array[i].x){
		            // The stored cell keeps the larger second size of the two, even when no merge
		            // follows.
		            array[i].oWidth = c.oWidth > array[i].oWidth ? c.oWidth : array[i].oWidth;
		            array[i].oHeight = c.oHeight > array[i].oHeight ? c.oHeight : array[i].oHeight;		            
		            // If either second size is nonzero, the new cell's obj joins a Vector in the
		            // stored cell. The -1 result makes insert return without storing the new cell.
		            if(array[i].oWidth != 0 || array[i].oHeight != 0){                    
		                if(array[i].obj instanceof Vector){
		                    Vector vObj = (Vector)array[i].obj;
		                    vObj.addElement(c.obj);
		                    array[i].obj = vObj;
		                }
		                else{		                    
		                    Vector vObj = new Vector();
		                    vObj.addElement(array[i].obj);
		                    vObj.addElement(c.obj);
		                    array[i].obj = vObj;
		                    array[i].type = Cell.VECTOR;		                    
		                }	                
		                return -1;
		            }		            
		        }		        
		        // For the same y with a larger x, or an equal x and both second sizes zero, the
		        // new cell goes right after array[i].
		        return i+1;		                
		    }
		    else if(array[i].y < c.y){
		        return i+1;
		    }
		    else{
		        continue;
		    }
		}
		
		// Reached when the row is empty or every stored cell has a larger y, so the cell goes
		// first.
		return 0;
	}
	
	public void add(Cell c){
		insert(c,length);
	}
	
	/**
	 * An index at or past length changes nothing; otherwise the freed last slot is nulled.
	 */
	public void delete(int index){
		if (length>index){
			System.arraycopy(array,index+1,array,index,length-index-1);
			array[length - 1] = null;
			length--;
		}
	}
	
	public void removeAll(){
		for (int i=0; i < length; i++)
			array[i] = null;		
		length = 0;
	}
	
	public void updateHeight(int h){
	    if (maxHeight < h)
	        maxHeight = h;
	}
	
}
