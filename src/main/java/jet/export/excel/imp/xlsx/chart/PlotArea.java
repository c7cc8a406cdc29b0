/*
 * Holds a chart's plot area settings and writes them out as a DrawingML c:plotArea element.
 * Callers set the chart types, axes, an optional manual position, fill, border, shadow and data
 * table; package code then calls write. Inside the element, write emits the layout, each chart
 * type in array order, the axes, and then the data table and shape properties. Chart types and
 * axes must be set before write, because it loops over both arrays. Stream errors are rethrown as
 * XlsxDocumentException.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.ChartPlotAreaInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;

public class PlotArea implements ChartPlotAreaInfo {
	
	/**
	 * Position and size of the manual layout; they are written only after setPosition has set
	 * hasLayout.
	 */
	private double x, y, width, height;
	private boolean hasLayout = false;

	private FillStyle fill;
	private LineStyle border;
	private boolean hasShadow = false;
	
    private DataTable dataTable;
	private ChartType[] chartTypes;
	private Axis[] axes;

	public void setChartTypes(ChartType[] chartTypes) {
		this.chartTypes = chartTypes;
	}

	public void setAxes(Axis[] axes) {
		this.axes = axes;
	}	

    public void setFill(FillStyle fillstyle){
    	fill = fillstyle;
    }


    public void setBorder(LineStyle linestyle) {
        this.border = linestyle;
    }
    
    @Override
    public void setPosition(double x, double y, double width, double height) {
    	this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Once set, the flag stays true, so every later write emits the manual layout.
        hasLayout = true;
    }
    
    void write(XMLStreamWriter output, NoneRelsPart owner) throws XlsxDocumentException {
    	try {
		output.writeStartElement("c", "plotArea", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		writeLayout(output, owner);
		
		// begin is the running series offset, so each chart type gets the index of its first
		// series. For example, types with 2 and 3 series start at 0 and 2.
		int begin = 0;
		for (int k = 0; k < chartTypes.length; k++){
			// Every element must be a CommonChartType, or the cast throws ClassCastException.
			CommonChartType ct = (CommonChartType)chartTypes[k];
			ct.write(output, owner, begin);
			begin += ct.getSeriesNum();
		}

		for (int k=0;k< axes.length;k++) {
			axes[k].write(output, owner);
		}
		writeShapeProps(output, owner);
		output.writeEndElement();
    	} catch (XMLStreamException e) {
    		throw new XlsxDocumentException(e);
    	}
	}
    
	/**
	 * Writes c:layout only when a position was set; otherwise nothing is written. With xMode and
	 * yMode set to edge, x and y give the left and top edges rather than offsets from a default
	 * position.
	 */
	void writeLayout(XMLStreamWriter output, NoneRelsPart owner) throws XlsxDocumentException {
		try {
			if (hasLayout){
				output.writeStartElement("c", "layout", "http://schemas.openxmlformats.org/drawingml/2006/chart");
					output.writeStartElement("c", "manualLayout", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						output.writeEmptyElement("c", "xMode", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				   		output.writeAttribute("val", "edge");
				    
						output.writeEmptyElement("c", "yMode", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				   		output.writeAttribute("val", "edge");
				    
						output.writeEmptyElement("c", "x", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				   		output.writeAttribute("val", String.valueOf(x));
				    
						output.writeEmptyElement("c", "y", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				   		output.writeAttribute("val", String.valueOf(y));
				    
						output.writeEmptyElement("c", "w", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				   		output.writeAttribute("val", String.valueOf(width));
				    
						output.writeEmptyElement("c", "h", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				   		output.writeAttribute("val", String.valueOf(height));
					output.writeEndElement();
				output.writeEndElement();
			}
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}
    
	/**
	 * Writes the data table if there is one. c:spPr is written only when a fill, border or shadow
	 * exists, so no empty element appears; inside it the order is fill, border, then shadow.
	 */
	void writeShapeProps(XMLStreamWriter output, NoneRelsPart owner) throws XlsxDocumentException {
		try {
			if (dataTable != null) {
			    dataTable.write(output, owner);
			}
		    Shadow shadow = null;
		    if(hasShadow){
	        	// Only the on/off flag is stored, so a default shadow is built on each write.
	        	shadow = Shadow.createDefaultShadow();
	        }

	        if ((fill != null) || (border != null) || (shadow != null)) {
				output.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
	    		if (fill != null) {
	    			fill.write(output, owner);
	    		}
	    		if(border != null) {
	    			border.write(output, owner);
	    		}
	    		if(shadow != null) {
	    			shadow.write(output, owner);
	    		}
				output.writeEndElement();
	        }
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}
	
	// ================================ API ================================

	public void setDataTable(DataTable dataTable){
		this.dataTable = dataTable;
	}   
	    
	@Override
	public void setIsShadow(boolean isShadow){
		this.hasShadow = isShadow;
	}

	@Override
	public void setAreaInfo(FillInfo fillInfo) {
		// The FillInfo must be the xlsx FillStyle implementation, or the cast fails.
		this.fill = (FillStyle)fillInfo;
	}

	@Override
	public void setBorderInfo(jet.export.excel.api.LineStyle lineStyle) {
	    // The API line style must actually be the shapeprops LineStyle, or the cast fails.
	    this.border = (LineStyle)lineStyle;
	}
}
