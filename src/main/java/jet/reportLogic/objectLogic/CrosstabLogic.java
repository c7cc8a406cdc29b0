/*
 * Declares the operations used on a crosstab object: building one from a CrosstableInfo or from
 * separate header and aggregation vectors, editing row headers, column headers and aggregations by
 * index, sizing cells and the whole table, toggling total suppression, and reading its structure
 * back as info objects. Most editing methods take a crosstab and return a JetRptCTCrossTab, so
 * callers should keep the returned value rather than assume the argument was changed in place. A
 * second set, with names ending in 2, returns either nothing or a Vector, and each of those
 * methods has an undo counterpart that takes the same crosstab. Because the interface extends
 * DataContainerLogic, an implementer must also provide every data container operation.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.TransferCTInfo;
import jet.universe.JetUUniverse;

/**
 * 
 * NOTE: In an aggregation field is located as follow:
 * 
 * row0 : MIXTURE, Aggr.[1] (1)
 * -----------------------------------------------
 * row1:  Header    |  Measure1    | Measure2     |
 *        (1)            (1, 1)       (1, 2)
 *        (2)            (2, 1)       (2, 2)
 * 
 * row2:  Group1    |  formula     |  formula     |           (Alias field)
 * 		  (1)          (1, 1)         (1, 2)           (collapse)
 * 		  (2)          (1, 3)         (1, 4)           (expand)
 * 
 * row3:  name1     |  formula     |  formula     |           (Alias field)
 * 		  name2        (2, 1)         (2, 2)           (collapse)
 * 		  name3        (3, 1)         (3, 2)
 * 		  name4        (4, 1)         (4, 2)
 * 		  name5        (5, 1)         (5, 2)
 * 		  ground1      (6, 1)         (6, 2)           (expand)
 * 
 * row4:  Group1    |  formula     |  formula     |           (Alias field)
 * 		  (1)          (7,1)          (7,2)            (collapse)
 * 		  (2)          (8,1)          (8,2)            (expand)
 * 
 * row5:  name1     |  formula     |  formula     |           (Alias field)
 * 		  name2        (9, 1)         (9, 2)           (collapse)
 * 		  name3        (10, 1)        (10, 2)
 * 		  name4        (11, 1)        (11, 2)
 * 		  ground2      (12, 1)        (12, 2)          (expand)
 * 
 * row6:  Group1    |  formula     |  formula     |           (Alias field)
 * 		  ground         (13, 1)      (13, 2)         (expand)
 * 
 * column6:   Group1    |  Group1    |  ground1        |    ground2  |   ground3
 * 				(1)        (2)          (3)              (4)            (5)
 */
public interface CrosstabLogic extends DataContainerLogic {
	/**
	 * Interface fields are implicitly public static final, so these sizes are compile-time
	 * constants that are inlined into the classes that read them. Changing a value therefore means
	 * recompiling every class that uses it. This interface does not fix their unit.
	 */
	final int CELLWIDTH = 4800;
	final int CELLHEIGHT = 1037;
	
	/**
	 * As a compile-time String constant, this value is inlined into readers in the same way as the
	 * sizes above.
	 */
	final String DELIM_FOR_DMDNAME = "~@MF~";
	
	/**
	 * getCrosstableInfo below returns this same parameter type, so the info read from one crosstab
	 * has the right type to pass here.
	 */
	JetRptCTCrossTab createCrossTable(CrosstableInfo ctInfo);
	
	/**
	 * The parts are passed as raw Vectors. groundRow is a boolean, while its column counterpart
	 * groundColumn is an int.
	 */
	JetRptCTCrossTab createCrossTable(Vector rows, Vector columns, Vector aggs, boolean groundRow, int groundColumn);

	/**
	 * The four row edits mirror the four column edits below. insertRow and resetRow also take the
	 * CTHdFldInfo for the header.
	 */
	JetRptCTCrossTab insertRow(JetRptCTCrossTab ct, CTHdFldInfo field, int index);

	JetRptCTCrossTab removeRow(JetRptCTCrossTab ct, int index);

	/**
	 * The two indexes carry no stated direction here, unlike moveRow2, whose parameters are named
	 * indexFrom and indexTo.
	 */
	JetRptCTCrossTab moveRow(JetRptCTCrossTab ct, int index1, int index2);

	JetRptCTCrossTab resetRow(JetRptCTCrossTab ct, CTHdFldInfo field, int index);

	JetRptCTCrossTab insertColumn(JetRptCTCrossTab ct, CTHdFldInfo field, int index);

	JetRptCTCrossTab removeColumn(JetRptCTCrossTab ct, int index);

	JetRptCTCrossTab moveColumn(JetRptCTCrossTab ct, int index1, int index2);

	JetRptCTCrossTab resetColumn(JetRptCTCrossTab ct, CTHdFldInfo field,
			int index);

	/**
	 * Aggregations take CTSumFldInfo rather than CTHdFldInfo. resetSpecialAggregation below takes
	 * CTSpecialFldInfo instead.
	 */
	JetRptCTCrossTab insertAggregation(JetRptCTCrossTab ct, CTSumFldInfo field,
			int index);

	JetRptCTCrossTab removeAggregation(JetRptCTCrossTab ct, int index);

	JetRptCTCrossTab moveAggregation(JetRptCTCrossTab ct, int index1, int index2);

	JetRptCTCrossTab resetAggregation(JetRptCTCrossTab ct, CTSumFldInfo field,
			int index);
	
	JetRptCTCrossTab resetSpecialAggregation(JetRptCTCrossTab ct, CTSpecialFldInfo field,
			int index);

	/**
	 * pivotHeader2 has the same shape but names its indexes row and column.
	 */
	JetRptCTCrossTab pivotHeader(JetRptCTCrossTab ct, boolean isInRow, int index1, int index2);

	/**
	 * Header sizes are addressed by a single header field index. Aggregation cells are addressed
	 * by the pair i, j, as laid out in the class Javadoc.
	 */
	JetRptCTCrossTab setWidthOfRowDBHDField(JetRptCTCrossTab ct,
			int rowHeaderFieldIndex, int width);

	JetRptCTCrossTab setHeightOfColumnDBHDField(JetRptCTCrossTab ct,
			int columnHeaderFieldIndex, int height);

	JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab ct, int i, int j,
			int width);

	JetRptCTCrossTab setHeightOfAggField(JetRptCTCrossTab ct, int i, int j,
			int height);

	JetRptCTCrossTab setWidthOfAggTitle(JetRptCTCrossTab ct,
			int rowHeaderFieldIndex, int width);

	JetRptCTCrossTab setHeightOfAggTitle(JetRptCTCrossTab ct,
			int rowHeaderFieldIndex, int height);

	/**
	 * These setters pair with the getters below, which return the size as a plain int.
	 */
	JetRptCTCrossTab setCrosstabHeight(JetRptCTCrossTab ct, int height);

	JetRptCTCrossTab setCrosstabWidth(JetRptCTCrossTab ct, int width);

	int getCrosstabHeight(JetRptCTCrossTab ct);

	int getCrosstabWidth(JetRptCTCrossTab ct);
	
	JetRptCTCrossTab setRepeatAggregation(JetRptCTCrossTab ct, boolean isRepeat);
	
	/**
	 * The suppression setters and the isSuppress getters take the same isHorizontal flag, giving
	 * one setter and one getter per axis.
	 */
	JetRptCTCrossTab setSuppressAllSubTotal(JetRptCTCrossTab ct, boolean isHorizontal, boolean doIt);
	
	JetRptCTCrossTab setSuppressGroundTotal(JetRptCTCrossTab ct, boolean isHorizontal, boolean doIt);
	
	boolean isSuppressAllSubTotal(JetRptCTCrossTab ct, boolean isHorizontal);
	
	boolean isSuppressGroundTotal(JetRptCTCrossTab ct, boolean isHorizontal); 
	
	boolean isBlankStructureCrosstab(JetRptCTCrossTab crosstab);
	
	boolean isBlankMeasure(JetRptCTCrossTab crosstab);
	
	boolean isBlankDimension(JetRptCTCrossTab crosstab);
	
	boolean IsCubeableCrosstab(JetRptCTCrossTab crosstab);
	
	/**
	 * Both lookups take the same Hashtable dimensionMapping. The second one also needs a dimension
	 * name, and getDimensionNameByMappingName returns a String of that kind.
	 */
	String getDimensionNameByMappingName(String mappingName, Hashtable dimensionMapping);
	
	String getMDMNameByMappingName(String mappingName, String dimensionName, Hashtable dimensionMapping);
	
	JetRptCTCrossTab rotateCrosstab(JetRptCTCrossTab ct);
	
	JetRptCTCrossTab formatCrosstab(JetRptCTCrossTab ct, CrosstableInfo info);
	
	JetRptCTCrossTab setVerticalLayout(JetRptCTCrossTab ct, boolean isVertical);
	
	/**
	 * Insert undos take only the index. The remove, move, drill, pivot and rotate undos instead
	 * take a Vector undoParam, which is the type their forward call returns.
	 */
	Vector removeAggregation2(JetRptCTCrossTab crosstab, int agg);
	
	void undoRemoveAggregation2(JetRptCTCrossTab crosstab, Vector undoParam);
	
	void insertAggregation2(JetRptCTCrossTab crosstab, CTSumFldInfo field, int index);
	
	void undoInsertAggregation2(JetRptCTCrossTab crosstab, int index);
	
	Vector removeRow2(JetRptCTCrossTab crosstab, int row);
	
	void undoRemoveRow2(JetRptCTCrossTab crosstab,int row,Vector undoParam);
	
	Vector removeColumn2(JetRptCTCrossTab crosstab, int column);
	
	void undoRemoveColumn2(JetRptCTCrossTab crosstab, int column, Vector undoParam);
	
	void insertRow2(JetRptCTCrossTab crosstab, CTHdFldInfo field, int index);
	
	void undoInsertRow2(JetRptCTCrossTab crosstab, int index);

	void insertColumn2(JetRptCTCrossTab crosstab, CTHdFldInfo field, int index);
	
	void undoInsertColumn2(JetRptCTCrossTab crosstab, int index);
	
	/**
	 * undoDrill2 repeats all five of these arguments and adds the undoParam Vector.
	 */
	Vector doDrill2(JetRptCTCrossTab oldCt,
			boolean isColumnDimension,String current,String last,int i);
	
	void undoDrill2(JetRptCTCrossTab oldCt,
			boolean isColumnDimension,String current, String last, int i, Vector undoParam);
	
	Vector pivotHeader2(JetRptCTCrossTab crosstab, boolean inRow,
			int row, int column);
	
	void undoPivotHeader2(JetRptCTCrossTab crosstab, Vector undoParam);
	
	Vector moveRow2(JetRptCTCrossTab crosstab, int indexFrom,
			int indexTo);
	
	Vector moveColumn2(JetRptCTCrossTab crosstab, int indexFrom,
			int indexTo);
	
	void undoMoveRow2(JetRptCTCrossTab crosstab, Vector undoParam);
	
	void undoMoveColumn2(JetRptCTCrossTab crosstab, Vector undoParam);
	
	Vector rotateCrosstab2(JetRptCTCrossTab crosstab);
	
	void undoRotateCrosstab2(JetRptCTCrossTab crosstab, Vector undoParam);
	
	/**
	 * Java overload resolution prefers a match that needs no unboxing. Example:
	 * setWidthOfAggField(ct, 1, 1, 4800) calls the int overload above, while passing
	 * Integer.valueOf(4800) calls this Object overload.
	 */
	JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab crosstab, int row,
			int column, Object value);
	
	/**
	 * Returns the width as a JetProperty rather than an int.
	 */
	JetProperty getWidthOfAggField(JetRptCTCrossTab crosstab, int row,
			int column);
	
	List getAvailableRscListForLink(JetRptField fgf, boolean isRow);
	
	int getAggFieldSqlType(JetUUniverse universe,JetRptCTAggField aggItem,IReport report, String dataSetName);
	
	/**
	 * These readers turn a crosstab back into info objects. The CrosstableInfo they return is also
	 * the input type of createCrossTable and formatCrosstab.
	 */
	public DisplayFieldInfo getComponentTitleInfo(JetRptCTCrossTab crosstab);
	
	public CrosstableInfo getCrosstableInfo(JetRptCTCrossTab crosstab);
	
	public TransferCTInfo getTranferedCrosstabInfo(JetRptCTCrossTab crosstab);
}
