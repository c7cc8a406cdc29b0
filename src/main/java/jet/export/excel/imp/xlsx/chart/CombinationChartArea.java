/*
 * Builds a combination chart from chart types that are each assigned to a primary or a secondary
 * axis group, and works out the axes those groups need. Callers add types through addChartType and
 * may supply axes and titles through the setters; within one group, every type must share the
 * orientation of the first one. prepareWriting must run after all of that: it needs at least one
 * type, gives each type the axis ids of its group, creates hidden default axes for any the caller
 * did not supply, links the crossing settings between each pair of axes, and passes the types and
 * axes to the plot area. The visibility queries derive their answers from the per-group counts,
 * the category-or-value choice for each x axis, and the two orientations.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.CatAxisInfo;
import jet.export.excel.api.chart.ComboChartInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.api.chart.ValAxisInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class CombinationChartArea extends ChartArea implements ComboChartInfo {
	
	/**
	 * Each entry is a two-element array holding the added type and a Boolean that is true for the
	 * primary group and false for the secondary group. Insertion order is kept and becomes the
	 * type order given to the plot area.
	 */
	private Vector chartTypeEntries = new Vector(2);
	
	//chart series types are combined in primary axes group or (combine of primary and second axes group)
	private ValueAxis primaryValAxis;
	private ValueAxis secondValAxis;
	private CategoryAxis primaryCatAxis;
	private ValueAxis primaryXValAxis;
	private CategoryAxis secondCatXAxis;
	private ValueAxis secondXValAxis;
	
	private Title xAxisTitle;
	private Title valueAxisTitle;
	private Title secondXAxisTitle;
	private Title secondValAxisTitle;
	
	/**
	 * The value-axis overloads of setXAxisInfo and setSecondXAxis clear these flags. Each flag
	 * decides whether the x axis of its group is built as a category axis or as a value axis.
	 */
	private boolean primaryXIsCategory = true;
	private boolean secondXIsCategory = true;
	/**
	 * The first type accepted into each group fixes these orientations.
	 */
	private boolean isHorizontal = false;
	private boolean secondHorizontal = false;
	
	/**
	 * These count the types accepted into each group. Zero means the group gets no axes, and the
	 * visibility queries for that group return false.
	 */
	private int primaryCount = 0;
	private int secondCount = 0;

	protected void prepareWriting() {
		super.prepareWriting();
		if(chartTypeEntries.size() <= 0)
			throw new RuntimeException("The total chart type count in this combination chart should be greater than 0.");
		ChartType[] types = new ChartType[chartTypeEntries.size()];
		// Primary types point at axes 0 and 1, and secondary types at axes 2 and 3. Each axis
		// built below takes one of these ids and uses its partner's id as its cross axis, so the
		// axId values written by each type match real axis elements.
		int catAxisId = 0;
		int valAxisId = 1;
		int secondCatAxisId = 2;
		int secondValAxisId = 3;
		int[] primaryAxisIds = new int[]{catAxisId, valAxisId};
		int[] secondAxisIds = new int[]{secondCatAxisId, secondValAxisId};
		
		boolean hasPrimary = false;
		boolean hasSecond = false;
		for(int i = 0; i < chartTypeEntries.size(); i++){
			Object[] entry = (Object[])chartTypeEntries.get(i);
			// The casts require every stored type to be a CommonChartType as well, which is more
			// than addChartType checks.
			types[i] = (CommonChartType)entry[0];
			if(((Boolean)entry[1]).booleanValue()){
				((CommonChartType)entry[0]).setAxisIds(primaryAxisIds);
				hasPrimary = true;
			}
			else {
				((CommonChartType)entry[0]).setAxisIds(secondAxisIds);
				hasSecond = true;
			}
		}
		plotArea.setChartTypes(types);
		
		Vector vector = new Vector(4);
		
		// A group that has types but no supplied value axis still gets one, created hidden, so
		// that its axis ids resolve. A title set separately replaces the axis title.
		if(hasPrimary){
			if(primaryValAxis == null){
				primaryValAxis = new ValueAxis();
				primaryValAxis.setVisible(false);
			}
			if(valueAxisTitle != null)
				primaryValAxis.setTitle(valueAxisTitle);
			primaryValAxis.setId(valAxisId);
			primaryValAxis.setCrossAxisId(catAxisId);
			vector.add(primaryValAxis);
		}
		
		if(hasSecond){
			if(secondValAxis == null){
				secondValAxis = new ValueAxis();
				secondValAxis.setVisible(false);
			}
			if(secondValAxisTitle != null)
				secondValAxis.setTitle(secondValAxisTitle);
			secondValAxis.setId(secondValAxisId);
			secondValAxis.setCrossAxisId(secondCatAxisId);
			vector.add(secondValAxis);
		}
		
		if(hasPrimary){
			if(primaryXIsCategory){
				if(primaryCatAxis == null){
					primaryCatAxis = new CategoryAxis();
					primaryCatAxis.setVisible(false);
				}
				if(xAxisTitle != null)
					primaryCatAxis.setTitle(xAxisTitle);
				primaryCatAxis.setId(catAxisId);
				primaryCatAxis.setCrossAxisId(valAxisId);
				
				// Crossing is copied in both directions: the x axis settings decide where the
				// value axis crosses, then the value axis settings decide where the x axis
				// crosses. An explicit position takes precedence over the max flag, and the flag
				// selects code 2 when true and 3 otherwise.
				if(primaryCatAxis.getYAxisCrossPosition() > 0){
					primaryValAxis.setCrossesAt(primaryCatAxis.getYAxisCrossPosition());
				}
				else if(primaryCatAxis.getIsYAxisCrossMaxSet()){
					primaryValAxis.setCrosses(primaryCatAxis.getIsYAxisCrossMax() ? (byte)2 : (byte)3);
				}
				if(primaryCatAxis.getIsYAxisOnTickMark()){
					primaryValAxis.setCrossBetween((byte)2);
				}
				if(primaryValAxis.getCatAxisCrossPositionSet()){
					primaryCatAxis.setCrossesAt(primaryValAxis.getCatAxisCrossPosition());
				}
				else if(primaryValAxis.getIsXAxisCrossMaxSet()){
					primaryCatAxis.setCrosses(primaryValAxis.getIsXAxisCrossMax() ? (byte)2 : (byte)3);
				}
				// The primary x axis is reversed whenever either secondary x axis is reported as
				// needing to be shown.
				if(this.isSecondCatXAxisNeededShown() || this.isSecondValXAxisNeededShown())
					primaryCatAxis.setIsReverseOrder(true);
				vector.add(primaryCatAxis);
			}
			else {
				if(primaryXValAxis == null){
					primaryXValAxis = new ValueAxis();
					primaryXValAxis.setVisible(false);
				}
				if(xAxisTitle != null)
					primaryXValAxis.setTitle(xAxisTitle);
				primaryXValAxis.setId(catAxisId);
				primaryXValAxis.setCrossAxisId(valAxisId);
				
				if(primaryXValAxis.getCatAxisCrossPositionSet()){
					primaryValAxis.setCrossesAt(primaryXValAxis.getCatAxisCrossPosition());
				}
				else if(primaryXValAxis.getIsXAxisCrossMaxSet()){
					primaryValAxis.setCrosses(primaryXValAxis.getIsXAxisCrossMax() ? (byte)2 : (byte)3);
				}
				
				if(primaryValAxis.getCatAxisCrossPositionSet()){
					primaryXValAxis.setCrossesAt(primaryValAxis.getCatAxisCrossPosition());
				}
				else if(primaryValAxis.getIsXAxisCrossMaxSet()){
					primaryXValAxis.setCrosses(primaryValAxis.getIsXAxisCrossMax() ? (byte)2 : (byte)3);
				}
				
				if(this.isSecondCatXAxisNeededShown() || this.isSecondValXAxisNeededShown())
					primaryXValAxis.setIsReverseOrder(true);
				vector.add(primaryXValAxis);
			}
		}
		
		if(hasSecond){
			if(secondXIsCategory){
				if(secondCatXAxis == null){
					secondCatXAxis = new CategoryAxis();
					secondCatXAxis.setVisible(false);
				}
				if(secondXAxisTitle != null)
					secondCatXAxis.setTitle(secondXAxisTitle);
				secondCatXAxis.setId(secondCatAxisId);
				secondCatXAxis.setCrossAxisId(secondValAxisId);
				if(secondCatXAxis.getYAxisCrossPosition() > 0){
					secondValAxis.setCrossesAt(secondCatXAxis.getYAxisCrossPosition());
				}
				else if(secondCatXAxis.getIsYAxisCrossMaxSet()){
					secondValAxis.setCrosses(secondCatXAxis.getIsYAxisCrossMax() ? (byte)2 : (byte)3);
				}
				else {
					secondValAxis.setCrosses((byte)2);
				}
				if(secondCatXAxis.getIsYAxisOnTickMark()){
					secondValAxis.setCrossBetween((byte)2);
				}
				if(secondValAxis.getCatAxisCrossPositionSet()){
					secondCatXAxis.setCrossesAt(secondValAxis.getCatAxisCrossPosition());
				}
				else if(secondValAxis.getIsXAxisCrossMaxSet()){
					secondCatXAxis.setCrosses(secondValAxis.getIsXAxisCrossMax() ? (byte)2 : (byte)3);
				}
				vector.add(secondCatXAxis);
			}
			else {
				if(secondXValAxis == null){
					secondXValAxis = new ValueAxis();
					secondXValAxis.setVisible(false);
				}
				if(secondXAxisTitle != null)
					secondXValAxis.setTitle(secondXAxisTitle);
				secondXValAxis.setId(secondCatAxisId);
				secondXValAxis.setCrossAxisId(secondValAxisId);
				if(secondXValAxis.getCatAxisCrossPositionSet()){
					secondValAxis.setCrossesAt(secondXValAxis.getCatAxisCrossPosition());
				}
				else if(secondXValAxis.getIsXAxisCrossMaxSet()){
					secondValAxis.setCrosses(secondXValAxis.getIsXAxisCrossMax() ? (byte)2 : (byte)3);
				}
				else {
					secondValAxis.setCrosses((byte)2);
				}
				
				if(secondValAxis.getCatAxisCrossPositionSet()){
					secondXValAxis.setCrossesAt(secondValAxis.getCatAxisCrossPosition());
				}
				else if(secondValAxis.getIsXAxisCrossMaxSet()){
					secondXValAxis.setCrosses(secondValAxis.getIsXAxisCrossMax() ? (byte)2 : (byte)3);
				}
				vector.add(secondXValAxis);
			}
		}
		// The axes end up in the order primary value, secondary value, primary x, secondary x, and
		// each appears only if its group has types.
		Axis[] axes = new Axis[vector.size()];
		for(int i = 0; i < vector.size(); i++)
			axes[i] = (Axis)vector.get(i);
		plotArea.setAxes(axes);
	}
	
	public void setXAxisInfo(CatAxisInfo axisInfo) {
		primaryCatAxis = (CategoryAxis)axisInfo;
	}

	public void setXAxisInfo(ValAxisInfo axisInfo) {
		primaryXValAxis = (ValueAxis)axisInfo;
		primaryXIsCategory = false;
	}

	public void setXAxisTitle(TitleInfo title) {
		this.xAxisTitle = (Title)title;
	}

	public void setValAxisInfo(ValAxisInfo axisInfo) {
		this.primaryValAxis = (ValueAxis)axisInfo;
	}

	public void setValueAxisTitle(TitleInfo title) {
		this.valueAxisTitle = (Title)title;
	}

	/**
	 * Non-CombineChartType input, or a type whose orientation differs from its group, returns
	 * false and is not stored. Example: a horizontal type added to the primary group sets
	 * isHorizontal and makes primaryCount 1; a vertical type added next to the same group then
	 * returns false, and the count stays 1.
	 */
	public boolean addChartType(TypeInfo typeInfo, boolean type) {
		if(typeInfo instanceof CombineChartType){
			if(type){
				if(primaryCount > 0){
					if(isHorizontal != ((CombineChartType)typeInfo).isHorizontal())
						return false;
				}
				else {
					isHorizontal = ((CombineChartType)typeInfo).isHorizontal();
				}
				primaryCount++;
			}
			else {
				if(secondCount > 0){
					if(secondHorizontal != ((CombineChartType)typeInfo).isHorizontal())
						return false;
				}
				else {
					secondHorizontal = ((CombineChartType)typeInfo).isHorizontal();
				}
				secondCount++;
			}
			chartTypeEntries.add(new Object[]{typeInfo, Boolean.valueOf(type)});
			return true;
		}
		return false;
	}

	public void setSecondXAxis(CatAxisInfo axisInfo) {
		this.secondCatXAxis = (CategoryAxis)axisInfo;
	}

	public void setSecondValAxis(ValAxisInfo axisInfo) {
		this.secondValAxis = (ValueAxis)axisInfo;

	}

	void write3DProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException {
		
	}

	public void setSecondXAxis(ValAxisInfo axisInfo) {
		this.secondXValAxis = (ValueAxis)axisInfo;
		this.secondXIsCategory = false;
	}

	public void setSecondXAxisTitle(TitleInfo title) {
		this.secondXAxisTitle = (Title)title;
	}

	public void setSecondValAxisTitle(TitleInfo title) {
		this.secondValAxisTitle = (Title)title;
	}

	public TypeInfo[] getTypeList() {
		TypeInfo[] infos = new TypeInfo[this.chartTypeEntries.size()];
		for(int i = 0; i < this.chartTypeEntries.size(); i++){
			infos[i] = (TypeInfo)((Object[])chartTypeEntries.get(i))[0];
		}
		return infos;
	}

	public boolean isComboChart() {
		return true;
	}

	/**
	 * Example: a secondary group using a category x axis whose orientation differs from the
	 * primary group returns true even though the primary category axis is shown.
	 */
	public boolean isSecondCatXAxisNeededShown() {
		if(this.secondCount > 0 && this.secondXIsCategory){
			if(!this.isCatXAxisNeededShown() || this.isHorizontal != this.secondHorizontal){
				return true;
			}
			return false;
		}
		return false;
	}

	public boolean isSecondValAxisNeededShown() {
		if(this.secondCount > 0){
			return true;
		}
		return false;
	}

	/**
	 * The result is true when the primary group has no value x axis, or when the orientations of
	 * the two groups differ.
	 */
	public boolean isSecondValXAxisNeededShown() {
		if(this.secondCount > 0 && !this.secondXIsCategory){
			if(!this.isValXAxisNeededShown() || this.isHorizontal != this.secondHorizontal){
				return true;
			}
			return false;
		}
		return false;
	}

	public boolean isCatXAxisNeededShown() {
		if(this.primaryCount > 0 && this.primaryXIsCategory){
			return true;
		}
		return false;
	}

	public boolean isValAxisNeededShown() {
		if(this.primaryCount > 0){
			return true;
		}
		return false;
	}

	public boolean isValXAxisNeededShown() {
		if(this.primaryCount > 0 && !this.primaryXIsCategory){
			return true;
		}
		return false;
	}

	public TitleInfo getSecondValAxisTitle() {
		return this.secondValAxisTitle;
	}

	public TitleInfo getSecondXAxisTitle() {
		return this.secondXAxisTitle;
	}

	public TitleInfo getValueAxisTitle() {
		return this.valueAxisTitle;
	}

	public TitleInfo getXAxisTitle() {
		return this.xAxisTitle;
	}
}
