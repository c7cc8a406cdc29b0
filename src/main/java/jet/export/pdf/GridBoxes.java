package jet.export.pdf;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Indexes GridBoxes by their y and by their x value; each list is kept sorted by the other value.
 */
class GridBoxes
{
	Hashtable byY = new Hashtable();
	Hashtable byX = new Hashtable();
	
	void add(GridBox grid)
	{
		// Float keys compare by value, so boxes with exactly the same y share one list.
		Float y = new Float(grid.y);
		Vector bz = (Vector)byY.get(y);
		if(bz == null)
		{
			bz = new Vector();
			byY.put(y, bz);
		}
		int i=0, l=0, h=bz.size();
		while( l < h )
		{
			i = (l+h)/2;
			GridBox g = (GridBox)bz.elementAt(i);
			if(grid.x < g.x)
				h=i;
			else if( grid.x > g.x)
				l = ++i;
			else
				break;
		}
		bz.insertElementAt(grid, i);
		
		Float x = new Float(grid.x);
		Vector bi = (Vector)byX.get(x);
		if(bi == null)
		{
			bi = new Vector();
			byX.put(x, bi);
		}
		int j=0, m=0, n=bi.size();
		while(m<n)
		{
			j = (m+n)/2;
			GridBox g = (GridBox)bi.elementAt(j);
			if(grid.y < g.y)
				n=j;
			else if( grid.y > g.y)
				m = ++j;
			else
				break;
		}
		bi.insertElementAt(grid, j);
	}
}
