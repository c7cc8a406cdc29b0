/*
 * Carries the settings of a report data-stream header: format and template version numbers, page
 * geometry, encoding name, export sizing values, embedded fonts, a table of contents and a flag
 * for predefined column chunks. It is a plain holder of getters and setters. Only the rectangle
 * getters copy, and getColWidths parses the semicolon-separated width list into integers.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

/**
 *  a encapsulation for report header info
 */
public class ReportHeaderInfo
{
    /**
     * Default encoding name, used until setEncName replaces it.
     */
    private String encName = "8859_1"; 

    public static byte[] HEADERTAG={0x50, 0x4a, 0x46};//"PJF"
    
    private int pjfVersion;
    private int udtVersion;
    private long udtRevisionNo;
    
    public long timeOfBuilt;
    public long timeOfDataFetch;
    
    private Rectangle paperArea;
    private Rectangle printableArea;
    
    private boolean ieFlag = false;
	public Color background = null;

	public String embFonts = "";
	public String rootLabel;
	public String colWidthList;
	private int excelBufSize;
    private int rowsPerSheet;

    private DSTOC toc;

    //used to indicate that the COL chunk information for each column of a data stream
    // has already defined.
    private boolean preDefinedCol = false;

    private String excelSheetName;
   
   	public String getExcelSheetName(){
	 	return excelSheetName;
	}
	
	public void setExcelSheetName(String name){
		this.excelSheetName = name;
	}



    /**
     * @param cIeFlag ie flag, 1 sets it
     */
    public void setie(int cIeFlag){
        // Only 1 sets the flag; every other value clears it, and getie maps it back to 1 or 0.
        ieFlag = (cIeFlag ==1)? true :false;
    }
    
    /**
     * @return ie flag
     */
    public int getie(){
        return (ieFlag)?1:0;
    }

    public void setEmbFonts(String embFonts)
    {
    	this.embFonts = embFonts;
    }

    public String getEmbFonts()
    {
    	return this.embFonts;
    }

    /**
     * @param version pjf file version
     */
    public void setPJFVersion(int version)
    {
        this.pjfVersion = version;    
    }

    /**
     * @return pjf file version
     */
    public int getPJFVersion()
    {
        return this.pjfVersion;
    }


    /**
     * @param version user domain template version
     */
    public void setUDTVersion(int version)
    {
        this.udtVersion = version;  
    }

    /**
     * @return user domain template version
     */
    public int getUDTVersion()
    {
        return this.udtVersion;
    }

    public void setUDTRevisionNo(long revisionNo){
        udtRevisionNo = revisionNo;
    }

    public long getUDTRevisionNo(){
        return udtRevisionNo;
    }

    /**
     * @param r a rectangle.
     */
    public void setPaperArea(Rectangle r)
    {
        // Stored by reference, so later changes to r show through. getPaperArea returns a copy,
        // and calling it before any set throws NullPointerException because the Rectangle copy
        // constructor reads the null argument.
        paperArea = r;
    }

    /**
     * @return a rectangle.
     */
    public Rectangle getPaperArea()
    {
        return new Rectangle(paperArea);
    }


    /**
     * @param r a rectangle.
     */
    public void setPrintableArea(Rectangle r)
    {
        // Same rule as setPaperArea: stored by reference, copied on get, and null until set.
        printableArea = r;
    }

    /**
     * @return a rectangle.
     */
    public Rectangle getPrintableArea()
    {
        return new Rectangle(printableArea);
    }



    public void setEncName(String encName)
    {
        this.encName = encName;
    }

    public String getEncName()
    {
        return encName;
    }
   	

    public void setExcelBufSize(int size)
    {
        excelBufSize = size;    
    }

    public int getRowsPerSheet()
    {
        return rowsPerSheet;
    }
    
    public void setRowsPerSheet(int rows)
    {
        rowsPerSheet = rows;    
    }
    public int getExcelBufSize()
    {
        return excelBufSize;
    }

    public void setRootLabel(String label)
    {
        rootLabel = label;    
    }

    public String getRootLabel()
    {
        return rootLabel;
    }

    public void setColWidthList(String list)
    {
        colWidthList = list;    
    }

    public String getColWidthList()
    {
        return colWidthList;
    }

    /**
     * Splits on ';' and parses each part as an int. For "10;;25" the loop collects "10", then the
     * empty middle part, and the tail "25" is added after the loop, giving {10, 8, 25}. An empty
     * part after the last ';' is dropped rather than defaulted, so "10;" gives {10}. An empty list
     * gives an empty array, and a non-numeric part throws NumberFormatException.
     */
    public int[] getColWidths()
    {
        Vector v = new Vector();
        int start = 0, index;

        if (colWidthList == null)
            return null;

        int len = colWidthList.length();

        while (colWidthList.indexOf(";", start) != -1)
        {
            index = colWidthList.indexOf(";", start);

            String s =colWidthList.substring(start, index);
            if (s.length() == 0)
                s = "8";    // blank entries default to 8

            v.add(s);
            start = index+1;
        }

        // Picks up the text after the last separator, or the whole list when it has no ';'.
        if (start != len)
            v.add(colWidthList.substring(start, len));


        int[] widths = new int[v.size()];
       
        for(int i = 0; i < v.size(); i++)
            widths[i] = Integer.parseInt((String)v.elementAt(i));

        return widths;
    }



    public void setPreDefinedCol(boolean b)
    {
        preDefinedCol = b;
    }

    public boolean isPreDefinedCol()
    {
        return preDefinedCol;
    }

    public void setTOC(DSTOC toc)
    {
        this.toc = toc;
    }

    public DSTOC getTOC()
    {
        return this.toc;
    }





}
