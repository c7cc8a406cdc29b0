/*
 * Holds the 3D settings of a chart type: a series axis and its title, a floor, a wall, and a
 * rotation holder that the depth, elevation, height, rotation and perspective setters fill.
 * writeProps writes the rotation, the floor and the wall, in that order, and skips any part that
 * was never set.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.api.chart.Type3DInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public abstract class Common3DChartType extends CommonChartType implements Type3DInfo {
	
	private SeriesAxis seriesAxis;
	private FloorProps floorProps;
	private WallProps wallProps;
	private Rotation3D rotation3D;
	private Title seriesAxisTitle;
	
	protected Common3DChartType(String elementName){
		super(elementName);
	}
	
	public SeriesAxis getZAxis() {
		return seriesAxis;
	}

	public Title getZAxisTitle() {
		return this.seriesAxisTitle;
	}

	/**
	 * Each of these setters creates the shared Rotation3D on first use, so calling any single one
	 * of them is enough for rotation output to be written.
	 */
	public void setDepth(short depth) {
		if(rotation3D == null)
			rotation3D = new Rotation3D();
		rotation3D.setDepth(depth);
	}

	/**
	 * Elevation is stored as the x rotation, and setRotation below stores its value as the y
	 * rotation.
	 */
	public void setElevation(short elevation) {
		if(rotation3D == null)
			rotation3D = new Rotation3D();
		rotation3D.setXRotation(elevation);
	}


	/**
	 * The cast requires FloorProps; the wall and series axis setters likewise require this
	 * package's WallProps and SeriesAxis.
	 */
	public void setFloorInfo(ChartFloorInfo floor) {
		floorProps = (FloorProps)floor;
	}

	public void setHeight(short height) {
		if(rotation3D == null)
			rotation3D = new Rotation3D();
		rotation3D.setHeight(height);
	}

	public void setRotation(short rotation) {
		if(rotation3D == null)
			rotation3D = new Rotation3D();
		rotation3D.setYRotation(rotation);
	}

	public void setPerspective(short perspective) {
		if(rotation3D == null)
			rotation3D = new Rotation3D();
			rotation3D.setPerspective(perspective);
	}

	public void setSeriesAxis(SeriesAxisInfo axisInfo) {
		this.seriesAxis = (SeriesAxis)axisInfo;
	}

	public void setSeriesAxisTitle(TitleInfo title) {
		this.seriesAxisTitle = (Title)title;
	}

	public TitleInfo getSeriesAxisTitle() {
		return seriesAxisTitle;
	}
	
	public void setWallInfo(ChartWallInfo wall) {
		this.wallProps = (WallProps)wall;
	}

	void writeProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException {
		if(rotation3D != null)
			rotation3D.write(writer, part);
		if(floorProps != null)
			floorProps.write(writer, part);
		if(wallProps != null)
			wallProps.writeXml(writer, part);
	}
}
