/*
 * Sets how a worksheet window displays: gridlines and their color, headings, frozen panes and
 * zoom.
 */
package jet.export.excel.api;

public interface WindowsOptions
{
	void setIsShowGridLine( boolean given );
	
	void setGridLineColor( java.awt.Color given );
	
	void setIsShowRowColHeading( boolean given );
	
	void setFreezePane( int fSplit , int sSplit , int leftMostCol , int topRow );
	
	void setZoomValue ( int zoomValue);
	
}
