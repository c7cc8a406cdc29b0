/*
 * Keeps a growable list of PD entries for column and row positions. Both put and getPD search it
 * with indexOf and append a new PD only when nothing matches, so each lookup scans all entries.
 */
package jet.export.excel.tool;

public class PDTable {
	private transient PD[] items;
	private int size = 0;
	public PDTable(int sz){
		items = new PD[sz];
	}

	public void clear(){
		// Nulls used slots so cleared entries can be collected, while capacity is kept for reuse.
		for(int i=0; i<size; i++){
			items[i] = null;
		}
		size = 0;
	}

	private void add(PD pd){    
		ensureCapacity(size + 1);
		items[size++] = pd;
	}

	public void put(int x, int row){
		int index = indexOf(x, row);
		if(index == -1) add(new PD(x, row));
	}

    private void ensureCapacity(int minCapacity) {
        int oldCapacity = items.length;
        if (minCapacity > oldCapacity) {
            Object oldData[] = items;
            // Grows by half plus one, e.g. capacity 4 becomes 7; minCapacity is used if larger.
            int newCapacity = (oldCapacity * 3)/2 + 1;
    	    if(newCapacity < minCapacity) newCapacity = minCapacity;
            items = new PD[newCapacity];
            System.arraycopy(oldData, 0, items, 0, size);
        }
    }

	public int size(){
		return size; 
	}

	public PD getPD(int x, int row){
		int index = indexOf(x, row); 
		if(index == -1){
			PD pd = new PD(x, row);
			add(pd);
			return pd;
		}
		return items[index];
	}

	private int indexOf(int x, int row){
		for(int i=0; i<size; i++){
			// The first entry whose isSpan accepts the position is returned.
			if(items[i].isSpan(x, row)) return i;
		}
		return -1;
	}

	/**
	 * An index from size up to capacity returns null rather than throwing.
	 */
	public PD get(int index){
		return items[index];
	}
}
