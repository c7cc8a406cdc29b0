/*
 * Holds the settings of one crosstab: its filter expression, dataset, the column, row and summary
 * field-info vectors, layout flags, gaps, style and total-suppression flags. The static
 * getCrosstableInfo builds a complete instance from a JetRptCTCrossTab by combining a
 * CrosstableStructureState with the crosstab's own property values. The three field-info vectors
 * are kept by reference, so the add, remove and clear methods change the very Vector given to a
 * constructor or setter. The row and column single-total tables are filled only by that factory
 * and are handed out as copies.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.objectLogic.CrosstabLogic;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableStructureState;
import jet.reportset.JetRptDataSet;

public class CrosstableInfo{

	/**
	 * Returns a shallow copy sized to the current entry count, so adding or removing keys in the
	 * result leaves this object's table unchanged, while the inner Hashtable values stay shared
	 * with it.
	 */
	public Hashtable getRowSingleTotalProperties() {
		Hashtable<Long,Hashtable> table= new Hashtable<Long,Hashtable>(rowSingleTotalProperties.size());
		table.putAll(rowSingleTotalProperties);
		return table;
	}

	/**
	 * Same copy rule as the row variant: callers may change the returned table's keys without
	 * affecting this object, but the inner Hashtable values are shared.
	 */
	public Hashtable getColumnSingleTotalProperties() {
		Hashtable<Long,Hashtable> table = new Hashtable<Long,Hashtable>(columnSingleTotalProperties.size());
		table.putAll(columnSingleTotalProperties);
		return table;
	}
	/**
	 * Only position has an initializer (2); height, width and boundary stay 0 unless the
	 * width/height constructor or a setter assigns them.
	 */
	private int height, width, position = 2;
	/**
	 * Keys are Long and values are Hashtable, as declared; there is no setter, so these entries
	 * arrive only through getCrosstableInfo.
	 */
	private Hashtable rowSingleTotalProperties=new Hashtable<Long,Hashtable>();
	private Hashtable columnSingleTotalProperties=new Hashtable<Long,Hashtable>();

	private IExpression filter;
	
	/**
	 * Defaults to true for instances made directly by a constructor; the factory overwrites it
	 * from the crosstab's dataInherit value.
	 */
	private boolean inheritDataSet = true;
	
	private JetRptDataSet dataSet;
	
	/**
	 * Raw Vectors whose elements the typed getters cast to CTHdFldInfo or CTSumFldInfo; an element
	 * of another type causes a ClassCastException on read, and a null vector causes a
	 * NullPointerException in every add, get, remove and clear.
	 */
	private Vector columnFldInfos, rowFldInfos, summaryFldInfos;
	
	private boolean horizontal;
	
	private int boundary;
	
	private boolean repeatAgg, outSetTitle, tableStyle;
	
	private int vGap, hGap;
	
	private boolean repeatColumnHeader = false, columnTotalOnLeft = false, rowTotalOnTop = false;
	
	
	private String style;
	
	private boolean styleInherit = true;
	
	private boolean clearCurStyle = false;
	
	/**
	 * Delegates with horizontal set to true, leaving width, height and boundary at 0.
	 */
	public CrosstableInfo(IExpression filter, JetRptDataSet dataSet, Vector colHdFldInfos,
			Vector rowHdFldInfos, Vector smrFldInfos) {
		this(filter, dataSet, colHdFldInfos, rowHdFldInfos, smrFldInfos, true);
	}
	
	/**
	 * Stores the vectors as given, without copying, so the caller and this object share them.
	 */
	public CrosstableInfo(IExpression filter, JetRptDataSet dataSet, Vector colHdFldInfos,
			Vector rowHdFldInfos, Vector smrFldInfos, boolean horizontal){
		this.filter = filter;
		this.dataSet = dataSet;
		this.columnFldInfos = colHdFldInfos;
		this.rowFldInfos = rowHdFldInfos;
		this.summaryFldInfos = smrFldInfos;
		this.horizontal = horizontal;
	}
	
	/**
	 * The only constructor that sets width, height and boundary; unlike the others it takes them
	 * directly instead of leaving them 0.
	 */
	public CrosstableInfo(IExpression filter, JetRptDataSet dataSet, Vector colHdFldInfos,
			Vector rowHdFldInfos, Vector smrFldInfos, int width, int height, int boundary, boolean horizontal){
		this.filter = filter;
		this.dataSet = dataSet;
		this.columnFldInfos = colHdFldInfos;
		this.rowFldInfos = rowHdFldInfos;
		this.summaryFldInfos = smrFldInfos;
		this.width = width;
		this.height = height;
		this.boundary = boundary;
		this.horizontal = horizontal;
	}
	
	public boolean isColumnTotalOnLeft() {
		return columnTotalOnLeft;
	}

	public void setColumnTotalOnLeft(boolean columnTotalOnLeft) {
		this.columnTotalOnLeft = columnTotalOnLeft;
	}
	
	public boolean isRepeatColumnHeader() {
		return repeatColumnHeader;
	}

	public void setRepeatColumnHeader(boolean repeatColumnHeader) {
		this.repeatColumnHeader = repeatColumnHeader;
	}

	public boolean isRowTotalOnTop() {
		return rowTotalOnTop;
	}

	public void setRowTotalOnTop(boolean rowTotalOnTop) {
		this.rowTotalOnTop = rowTotalOnTop;
	}
	
	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
	
	public boolean isTableStyle() {
		return tableStyle;
	}

	public void setTableStyle(boolean tableStyle) {
		this.tableStyle = tableStyle;
	}
	
	public int getHGap() {
		return hGap;
	}

	public void setHGap(int hGap) {
		this.hGap = hGap;
	}

	public boolean isOutSetTitle() {
		return outSetTitle;
	}

	public void setOutSetTitle(boolean outSetTitle) {
		this.outSetTitle = outSetTitle;
	}

	public boolean isRepeatAgg() {
		return repeatAgg;
	}

	public void setRepeatAgg(boolean repeatAgg) {
		this.repeatAgg = repeatAgg;
	}

	public int getVGap() {
		return vGap;
	}

	public void setVGap(int gap) {
		vGap = gap;
	}
	
	/**
	 * @return Returns the dataSet.
	 */
	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	/**
	 * @param dataSet The dataSet to set.
	 */
	public void setDataSet(JetRptDataSet dataSet) {
		this.dataSet = dataSet;
	}
	
	/**
	 * @return Returns the filter.
	 */
	public IExpression getFilter() {
		return filter;
	}

	/**
	 * @param filter The filter to set.
	 */
	public void setFilter(IExpression filter) {
		this.filter = filter;
	}
	
	public Vector getColumnFldInfos() {
		return columnFldInfos;
	}
	
	public void setColumnFldInfos(Vector vecHdFldInfos) {
		this.columnFldInfos = vecHdFldInfos;
	}
	
	/**
	 * Inserts at index and shifts later entries up by one; index must lie between 0 and the
	 * current size, or Vector throws ArrayIndexOutOfBoundsException.
	 */
	public void addColumnFldInfo(int index, CTHdFldInfo colHdFldInfo) {
		columnFldInfos.add(index, colHdFldInfo);
	}
	
	public boolean addColumnFldInfo(CTHdFldInfo colHdFldInfo) {
		return columnFldInfos.add(colHdFldInfo);
	}
	
	public void clearColumnFldInfos() {
		columnFldInfos.clear();
	}
	
	/**
	 * The cast fails with ClassCastException if a non-CTHdFldInfo was placed into the vector
	 * through setColumnFldInfos.
	 */
	public CTHdFldInfo getColumnFldInfo(int index) {
		return (CTHdFldInfo)columnFldInfos.get(index);
	}
	
	public CTHdFldInfo removeColumnFldInfo(int index) {
		return (CTHdFldInfo)columnFldInfos.remove(index);
	}
	
	/**
	 * Removes only the first element equal to the argument by equals and reports whether one was
	 * found.
	 */
	public boolean removeColumnFldInfo(CTHdFldInfo colHdFldInfos) {
		return columnFldInfos.remove(colHdFldInfos);
	}
	
	public Vector getSummaryFldInfos() {
		return summaryFldInfos;
	}
	
	/**
	 * Replaces the summary vector reference; later addSummaryFldInfo and clearsmrFldInfos calls
	 * act on the new vector.
	 */
	public void setsmrFldInfos(Vector vecSumFldInfos) {
		this.summaryFldInfos = vecSumFldInfos;
	}
	
	public void addSummaryFldInfo(int index, CTSumFldInfo sumFldInfo) {
		summaryFldInfos.add(index, sumFldInfo);
	}
	
	public boolean addSummaryFldInfo(CTSumFldInfo sumFldInfo) {
		return summaryFldInfos.add(sumFldInfo);
	}
	
	public void clearsmrFldInfos() {
		summaryFldInfos.clear();
	}
	public CTSumFldInfo getSummaryFldInfo(int index) {
		return (CTSumFldInfo)summaryFldInfos.get(index);
	}
	
	public CTSumFldInfo removeSummaryFldInfo(int index) {
		return (CTSumFldInfo)summaryFldInfos.remove(index);
	}
	
	/**
	 * Like the column variant, only the first matching element is removed.
	 */
	public boolean removeSummaryFldInfo(CTSumFldInfo sumFldInfo) {
		return summaryFldInfos.remove(sumFldInfo);
	}
	
	public Vector getRowFldInfos() {
		return rowFldInfos;
	}
	
	public void setRowFldInfos(Vector vecHdFldInfos) {
		this.rowFldInfos = vecHdFldInfos;
	}
	
	public void addRowFldInfo(int index, CTHdFldInfo rowHdFldInfo) {
		rowFldInfos.add(index, rowHdFldInfo);
	}
	
	public boolean addRowFldInfo(CTHdFldInfo rowHdFldInfo) {
		return rowFldInfos.add(rowHdFldInfo);
	}
	
	public void clearRowFldInfos() {
		rowFldInfos.clear();
	}
	
	public CTHdFldInfo getRowFldInfo(int index) {
		return (CTHdFldInfo)rowFldInfos.get(index);
	}
	
	public CTHdFldInfo removeRowFldInfo(int index) {
		return (CTHdFldInfo)rowFldInfos.remove(index);
	}
	
	public boolean removeRowFldInfo(CTHdFldInfo rowHdFldInfos) {
		return rowFldInfos.remove(rowHdFldInfos);
	}
	
	public int getBoundary() {
		return boundary;
	}

	public void setBoundary(int boundary) {
		this.boundary = boundary;
	}
	
	public boolean isHorizontal() {
		return horizontal;
	}
	
	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}
	
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public void setInheritDataSet(boolean inheritDataSet) {
		this.inheritDataSet = inheritDataSet;
	}
	
	private boolean suppressXHeaderSubTotal, suppressXHeaderGroundTotal; 
	
	private boolean suppressYHeaderGroundTotal, suppressYHeaderSubTotal;
	
	public boolean isSuppressXHeaderGroundTotal() {
		return suppressXHeaderGroundTotal;
	}

	public void setSuppressXHeaderGroundTotal(boolean suppressXHeaderGroundTotal) {
		this.suppressXHeaderGroundTotal = suppressXHeaderGroundTotal;
	}

	public boolean isSuppressXHeaderSubTotal() {
		return suppressXHeaderSubTotal;
	}

	public void setSuppressXHeaderSubTotal(boolean suppressXHeaderSubTotal) {
		this.suppressXHeaderSubTotal = suppressXHeaderSubTotal;
	}

	public boolean isSuppressYHeaderGroundTotal() {
		return suppressYHeaderGroundTotal;
	}

	public void setSuppressYHeaderGroundTotal(boolean suppressYHeaderGroundTotal) {
		this.suppressYHeaderGroundTotal = suppressYHeaderGroundTotal;
	}

	public boolean isSuppressYHeaderSubTotal() {
		return suppressYHeaderSubTotal;
	}

	public void setSuppressYHeaderSubTotal(boolean suppressYHeaderSubTotal) {
		this.suppressYHeaderSubTotal = suppressYHeaderSubTotal;
	}

	/**
	 * Reads the crosstab in a fixed order: structure state first, then the filter, then
	 * construction, then the copies of the total tables, and last the scalar properties that
	 * overwrite the constructor defaults.
	 */
	public static CrosstableInfo getCrosstableInfo(JetRptCTCrossTab crosstab) {
		CrosstabLogic crosstabLogic = ObjectLogicFactory.getCrosstabLogic();
		DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
		// The state supplies the column, row and summary vectors and the two single-total tables;
		// the new info shares those vectors instead of copying them.
		CrosstableStructureState state = new CrosstableStructureState(crosstab);
		IExpression iex = null;
		// If the filter cannot be built, the ConditionException is logged and construction
		// continues with a null filter instead of failing.
		try {
			iex = dataContainerLogic.getIExpression(crosstab);
		} catch (ConditionException e) {
			JRLog.error(3, e);
		}
		// Built through the five-argument constructor, so horizontal starts as true and is
		// overwritten from verticalLayout below.
		CrosstableInfo crosstableInfo = new CrosstableInfo(
				iex, 
				(JetRptDataSet) dataContainerLogic.getUsedDataSet(crosstab), 
				state.vecCol, 
				state.vecRow, 
				state.vecSum);
		// Entries are copied into this instance's own tables, so later changes to the state's
		// tables do not reach it.
		crosstableInfo.rowSingleTotalProperties.putAll(state.getRowSingleTotalProperties());
		crosstableInfo.columnSingleTotalProperties.putAll(state.getColumnSingleTotalProperties());
		crosstableInfo.setInheritDataSet(crosstab.dataInherit.get());
		crosstableInfo.setBoundary(crosstab.boundaryValue.get());
		// getUnit yields the gap as an int unit value; vGap is read the same way further down.
		crosstableInfo.setHGap(crosstab.hGap.getUnit());
		// The flag is inverted: a crosstab with verticalLayout true gives horizontal false, and
		// vice versa.
		crosstableInfo.setHorizontal(!crosstab.verticalLayout.get());
		crosstableInfo.setOutSetTitle(crosstab.isOutSideAggTitle.get());
		crosstableInfo.setRepeatAgg(crosstab.repeatAgg.get());
		crosstableInfo.setRepeatColumnHeader(crosstab.repeatRowHeader.get());
		crosstableInfo.setRowTotalOnTop(crosstab.rowTotalOnTop.get());
		crosstableInfo.setColumnTotalOnLeft(crosstab.columnTotalOnLeft.get());
		crosstableInfo.setStyle(crosstab.styleFile.get());
		crosstableInfo.setStyleInherit(crosstab.styleInherit.get());
		
		//sets the hide total fields into the crosstableInfo
		crosstableInfo.setSuppressXHeaderGroundTotal(crosstabLogic.isSuppressGroundTotal(crosstab, true));
		// The boolean argument selects the axis: true reads the X-header suppression and false the
		// Y-header suppression, so all four combinations of ground total and subtotal are covered.
		crosstableInfo.setSuppressXHeaderSubTotal(crosstabLogic.isSuppressAllSubTotal(crosstab, true));
		crosstableInfo.setSuppressYHeaderGroundTotal(crosstabLogic.isSuppressGroundTotal(crosstab, false));
		crosstableInfo.setSuppressYHeaderSubTotal(crosstabLogic.isSuppressAllSubTotal(crosstab, false));
		crosstableInfo.setTableStyle(crosstab.isTableStyle.get());
		crosstableInfo.setVGap(crosstab.vGap.getUnit());
		
		// Overrides the field default of 2 with the crosstab's stored position.
		crosstableInfo.setPosition(crosstab.position.intValue());
	
		return crosstableInfo;
	}

	public boolean isStyleInherit() {
		return styleInherit;
	}

	public void setStyleInherit(boolean styleInherit) {
		this.styleInherit = styleInherit;
	}

	/**
	 * The factory never sets this flag, so it stays false unless setClearCurStyle is called.
	 */
	public boolean isClearCurStyle() {
		return clearCurStyle;
	}

	public void setClearCurStyle(boolean clearCurStyle) {
		this.clearCurStyle = clearCurStyle;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

}
