/*
 * Holds one spreadsheet formula: its function text, a cached double value, an optional areas table
 * and hyperlink, and a growable list of target cells. Each cell is a four-int row holding row,
 * column, format index and sheet number. Rows are added, removed or overwritten in place, and
 * getCoordinate returns the live array rather than a copy.
 */
package jet.export.excel.type1;

import java.util.Hashtable;

import jet.export.excel.api.HyperLink;

public class FormulaInfo
{
	/**
	 * Offsets into each coordinate row; Y is 0 and X is 1, which matches where the constructors
	 * store y and x.
	 */
	public static final int  X = 1;
	public static final int  Y = 0;
	public static final int  IXFE = 2;
	public static final int  SHNUM = 3;
	
	Hashtable areas;
	String function;
	double value;

	private boolean supportedByExcel = false;
	
	public void setIsSupportedByExcel(boolean supported)
	{
		supportedByExcel = supported;
	}

	public boolean getIsSupoortedByExcel()
	{
		return supportedByExcel;
	}

	int [][] coordinates;
	/**
	 * each coordinate is indexed by Y, X, IXFE and SHNUM.
	 */

	public FormulaInfo(int[][] coordinates, double value, String function, Hashtable areas)
	{
		this.coordinates = coordinates;
		this.value = value;
		this.function = function;
		this.areas = areas;
	}
	
   /**
    * Delegates to the single-cell constructor and then attaches areas; the six-argument form
    * leaves areas null.
    */
   public FormulaInfo(int sheetNum, int y, int x, int xfIndex, double value, String function, Hashtable areas)
	{
		this(sheetNum, y, x, xfIndex, value, function);
		this.areas = areas;
	}

	public FormulaInfo(int sheetNum, int y, int x, int xfIndex, double value, String function)
	{
		coordinates = new int[1][4];
		coordinates[0][0] = y;
		coordinates[0][1] = x;
		coordinates[0][2] = xfIndex;
		coordinates[0][3] = sheetNum;
		this.value = value;
		this.function = function;
	}
	
	/**
	 * Grows the array by one row; earlier rows are carried over by reference, so a row taken from
	 * getCoordinate before the call still aliases the stored one.
	 */
	public void addCoor(int sheetNum, int y, int x, int xfIndex)
	{
		int length = coordinates.length;
		int[][] newCoor = new int[length + 1][4];

		for (int i = 0; i < length; i++)
		{
			newCoor[i] = coordinates[i];
		}
		
		newCoor[length][0] = y;
		newCoor[length][1] = x;
		newCoor[length][2] = xfIndex;
		newCoor[length][3] = sheetNum;
		
		coordinates = newCoor;
	}

	/**
	 * Removing index 1 of three rows shifts row 2 into slot 1 and leaves two rows; an index at or
	 * past the length is ignored.
	 */
	public void remove(int index)
	{
		int length = coordinates.length;
		if (index < length)
		{
			int[][] newCoor = new int[length - 1][4];
			for (int i = 0; i < index; i++)
			{
				newCoor[i] = coordinates[i];
			}

			for (int i = index + 1; i < length; i++)
			{
				newCoor[i - 1] = coordinates[i];
			}
			coordinates = newCoor;
		}

	}
	
	public void replace(int sheetNum, int y, int x, int xfIndex, int index)
	{
		if (index < coordinates.length)
		{
			coordinates[index][0] = y;
			coordinates[index][1] = x;
			coordinates[index][2] = xfIndex;
			coordinates[index][3] = sheetNum;
		}
	}

	public int getCoorSize()
	{
		return coordinates.length;
	}
	
	public void setAreas(Hashtable areas)
	{
		this.areas = areas;
	}

	public Hashtable getAreas()
	{
		return areas;
	}

	public int[][] getCoordinate()
	{
		return coordinates;
	}

	public double getVale()
	{
		return value;
	}
	
	public void setValue(double value)
	{
		this.value = value;
	}
	
	public String getFunction()
	{
		return function;
	}

	private HyperLink hyperLink = null;
	
	public void setHyperLink( HyperLink link )
	{
		hyperLink = link;
	}
	
	public HyperLink getHyperLink()
	{
		return hyperLink;
	}
}
