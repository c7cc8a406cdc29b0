package jet.export.pdf;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Indexes GridBoxes by their Z and by their I value; each list is kept sorted by the other value.
 */
class GridBoxes
{
	Hashtable byZ = new Hashtable();
	Hashtable I = new Hashtable();
	
	void I(GridBox grid)
	{
		// Float keys compare by value, so boxes with exactly the same Z share one list.
		Float Z = new Float(grid.y);
		Vector bz = (Vector)byZ.get(Z);
		if(bz == null)
		{
			bz = new Vector();
			byZ.put(Z, bz);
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
		Vector bi = (Vector)I.get(x);
		if(bi == null)
		{
			bi = new Vector();
			I.put(x, bi);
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
