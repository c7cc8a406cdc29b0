/*
 * Base for chart types that own a list of series and write it as one chart element named by the
 * subclass. write first calls the subclass's prepareWriting, then writes in this order: the first
 * specific properties, an optional varyColors, each series with a running global index, the group
 * data labels, the second specific properties, and one axId per assigned axis id. Axis ids come
 * from outside through setAxisIds. A leader line setting, if one was made, is pushed to every
 * series before that series is written.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public abstract class CommonChartType implements ChartType, TypeInfo {
	
	public static final byte BAR_DIR_BAR = 0x01;
	public static final byte BAR_DIR_COL = 0x02;
	
	protected Vector seriesContainer;
	private String elementName;
    protected DataLabelGroupProps chartDataLabelProps;
    /**
     * Subclasses can clear hasDataLabelProps and hasVaryColorsProp to suppress the group data
     * labels or the varyColors element.
     */
    protected boolean hasDataLabelProps = true;
    private int[] axisIds;
    private boolean showLeaderLines = false;
    /**
     * This flag separates "never set" from false, so series keep their own leader line setting
     * unless setShowLeaderLine was called.
     */
    private boolean leaderLinesSet = false;
    protected boolean hasVaryColorsProp = true;
	
	protected CommonChartType(String elementName){
		seriesContainer = new Vector();
		this.elementName = elementName;
	}
	
	public void setShowLeaderLine(boolean show){
		this.showLeaderLines = show;
		this.leaderLinesSet = true;
	}
	
	public void setAxisIds(int[] axisIds){
		this.axisIds = axisIds;
	}
	
	/**
	 * An index outside the range gives null rather than an exception.
	 */
	public Series getSeriesByIndex(int index){
		if(index >= 0 && index < seriesContainer.size()){
			return (Series)seriesContainer.get(index);
		}
		return null;
	}
	
	abstract void prepareWriting();
	
	abstract void write1stSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException;
	
	abstract void write2ndSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException;
	
	protected void prepareSeries(Series series){
        if(leaderLinesSet)
        	series.setShowLeaderLines(showLeaderLines);
	}
	
	public void write(XMLStreamWriter writer, NoneRelsPart part, int globalSeriesIndex) throws XlsxDocumentException {
		prepareWriting();
		try {
			writer.writeStartElement("c", elementName,
					"http://schemas.openxmlformats.org/drawingml/2006/chart");
			write1stSpecificProps(writer, part);
			
			// varyColors is written once, as soon as any series reports a point fill, and is left
			// out when no series does.
			if(hasVaryColorsProp){
				for (int i = 0; i < seriesContainer.size(); i++) {
					if (((Series) seriesContainer.get(i)).isPointFillSet()) {
						writer.writeEmptyElement("c", "varyColors", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						writer.writeAttribute("val", "1");
						break;
					}
				}
			}
			
			for (int i = 0; i < seriesContainer.size(); i++) {
				Series item = (Series) seriesContainer.get(i);

				prepareSeries(item);
				
				// The series index is the base plus the position. For example, a base of 3 gives
				// the second series index 4, so the caller must pass the number of series written
				// before this type.
				item.write(writer, part, globalSeriesIndex + i);
			}
			if (chartDataLabelProps != null && hasDataLabelProps)
                chartDataLabelProps.write(writer, part, null);
			
			write2ndSpecificProps(writer, part);
			
			// Without assigned ids, no axId elements are written.
			if (axisIds != null) {
				for (int i = 0; i < this.axisIds.length; i++) {
					writer.writeEmptyElement("c", "axId", "http://schemas.openxmlformats.org/drawingml/2006/chart");
					writer.writeAttribute("val", String.valueOf(axisIds[i]));
				}
			}
			writer.writeEndElement();
		} catch (XMLStreamException exc) {
			throw new XlsxDocumentException(exc);
		}
	}
	
	public int getSeriesNum(){
		return seriesContainer.size();
	}
}
