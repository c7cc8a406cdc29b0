/*
 * Defines the type codes and the read-only contract of a report template object, and turns the raw
 * property values held by a JRObjectResult into typed Java values. Each per-property getter passes
 * a fixed property name, with either no record or a given record, to one of five private
 * converters. All of them look the value up through value and then coerce it to a boolean, Color,
 * int, String or Image. The change-by methods ask the template itself whether a property has a
 * runtime source, using getPrimProp to map between property names and integer ids. No state is
 * kept here; everything is read from the result or the template on each call.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.util.IntKeyHashtable;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * Implementations supply the type code, the property tables and the child list. The default
 * methods rely only on getPropertyByName, called on the result and on the template (where it is
 * inherited, since it is not declared here), and on getPrimProp for the id lookups.
 */
public abstract interface DSTemplatible
		extends PropertySetable
{
	//////////////////////////////////////////////////////////////////////////////
	//
	// Constants indicating what object this is
	//
	////////////////////////////////////////////////////////////////////////////// 

	// basic
	public static final int REPORT_OBJECT 		= 0x0001 ;
	/**
	 * END has the same value as REPORT_OBJECT, so a type code of 1 matches both, and the two
	 * cannot be separate case labels in one switch.
	 */
	public static final int END 				= 0x0001 ;
	public static final int ERROR				= 0x0002 ;

	// shaping objects
	public static final int SHAPE				= 0x0010 ;
	/**
	 * Shape codes sit in the 0x0010 block; 0x0011 and 0x0015 are not assigned here.
	 */
	public static final int ARCSHAPE			= 0x0012 ;
	public static final int OVALSHAPE			= 0x0013 ;
	public static final int ROUNDBOXSHAPE		= 0x0014 ;
	public static final int LINE				= 0x0016 ;
	public static final int BOX					= 0x0017 ;

	// separatable containers
	public static final int CONTAINER			= 0x0020 ;
	/**
	 * Container kinds use 0x0021 to 0x002f inside the CONTAINER block, with 0x0023 not assigned
	 * here.
	 */
	public static final int SUB_REPORT			= 0x0021 ;
	public static final int CROSS_TAB			= 0x0022 ;
	public static final int TEXTOBJECT          = 0x0024 ;
	public static final int COMPFLOAT			= 0x0025 ;		// overlapping component, like chart, crosstab
	public static final int COMPCHART			= 0x0026 ;		// overlapping component, like chart, crosstab
	public static final int COMPCROSSTAB		= 0x0027 ;		// overlapping component, like chart, crosstab
	public static final int MAP					= 0x0028 ;		// overlapping component, like chart, map
	public static final int AREA				= 0x0029 ;
	public static final int TOC					= 0x002a ;
	public static final int TOCNODE				= 0x002b ;
	public static final int TOCGRP				= 0x002c ;
	public static final int SECTION_OBJECT		= 0x002d ;
	public static final int TABULAR				= 0x002e ;
	public static final int TABULAR_CELL		= 0x002f ;

	// chart
	public static final int CHART				= 0x0040 ;
	/**
	 * Chart part codes run from 0x0041 to 0x004c, all inside the CHART block.
	 */
	public static final int BARCHART			= 0x0041 ;
	public static final int PIECHART			= 0x0042 ;
	public static final int LINECHART			= 0x0043 ;
	public static final int AREACHART			= 0x0044 ;
	public static final int CHARTLABEL			= 0x0045 ;
	public static final int CHARTLEGEND			= 0x0046 ;
	public static final int CHARTPLATFORM		= 0x0047 ;
	public static final int CHARTCOORDINATEPAPER= 0x0048 ;
	public static final int CHARTDATASOURCE		= 0x0049 ;
	// generic definable coordinate paper
	public static final int CHART2DCOORDINATEPAPER = 0x004a ;
	public static final int CHART3DCOORDINATEPAPER = 0x004b ;
	// generic chart node
	public static final int CHARTNODE           = 0x004c ;

	// constants for image type
	public static final int PICTURE				= 0x0080 ;
	public static final int MEDIAFIELD          = 0x0081 ;

	// basic filed type
	public static final int FIELD				= 0x0100 ;
	/**
	 * Field kinds are FIELD plus 1 to 11 (0x0101 to 0x010B), so each stays inside the 0x01xx
	 * block.
	 */
	public static final int TEXTFIELD			= 0x0101 ;	// text
	public static final int DBFIELD 			= 0x0102 ;	// data base field
	public static final int GROUPFIELD			= 0x0103 ;
	public static final int SYSTEMFIELD			= 0x0104 ;	// system parameters $.XXX
	public static final int PARAMETERFIELD		= 0x0105 ;	// parameter of dynamic, $P
	public static final int OTHERFIELD			= 0x0106 ;	// other field
	public static final int JETRPTCTFIELD		= 0x0107 ;  // jetreport control field
	public static final int BARCODEFIELD		= 0x0108 ;
	public static final int MAPLABEL			= 0x0109 ; 	// maplabel is also a  textfiled instance
	public static final int MAPDBFIELD			= 0x010A ;	// mapdbfield is also a dbfield instance
	public static final int TABLEFIELD			= 0x010B ;  // TABLEFIELD = TEXTFIELD + DBField

	// constants for section type
	public static final int SECTION				= 0x0200 ;
	/**
	 * Band panel codes run from 0x0201 to 0x0209, with PARALLELDETAIL_PANEL set apart at 0x020F.
	 */
	public static final int REPORT_HEADER_PANEL	= 0x0201 ;
	public static final int PAGE_HEADER_PANEL	= 0x0202 ;
	public static final int GROUP_HEADER_PANEL	= 0x0203 ;
	public static final int REPORT_FOOTER_PANEL	= 0x0204 ;
	public static final int PAGE_FOOTER_PANEL	= 0x0205 ;
	public static final int GROUP_FOOTER_PANEL	= 0x0206 ;
	public static final int DETAIL_PANEL		= 0x0207 ;
	public static final int SMART_HEADER		= 0x0208 ;
	public static final int SMART_FOOTER		= 0x0209 ;
	public static final int PARALLELDETAIL_PANEL = 0x020F;	// for parallel report
	/**
	 * The second section family uses its own 0x0A00 block, so none of its codes equals one of the
	 * 0x02xx panel codes above.
	 */
	public static final int SECTION2  			= 0x0A00 ;
	public static final int SECTION_HEADER		= 0x0A01 ;	// section header
	public static final int SECTION_FOOTER		= 0x0A02 ;	// section footer
	public static final int SECTION_PAGEHADER	= 0x0A03 ;	// section page header
	public static final int SECTION_PAGEFOOTER	= 0x0A04 ;	// section page footer
	public static final int LC_CONFIG			= 0x0A05 ;	// level of interation control configuration

	// table section types
	public static final int TABLE_DETAIL			= 0x1000001;
	public static final int TABLE_GROUP_HEADER		= 0x1000002;
	public static final int TABLE_GROUP_FOOTER		= 0x1000003;
	public static final int TABLE_HEADER			= 0x1000004;
	public static final int TABLE_FOOTER			= 0x1000005;

	public static final int GROUPFILTER			= 0x0400 ;	// group filter support for chart

	// constants for ole object
	public static final int UDO			= 0x1000 ;		// user define object
	public static final int REFERENCE	= 0x2000 ;		// reference object, such as for FlowLayout

	// constants for xml
	public static final int GRID		= 0x4000 ;		// <grid>
	public static final int TABLE		= 0x4001 ;		// <table>
	public static final int COLUMN		= 0x4002 ;		// <column>
	public static final int ROW			= 0x8001 ;		// <row> or <tr>
	public static final int CELL		= 0x8002 ;		// <cell> or <td>

	// controls
	public static final int CONTROL			= 0x10000 ;	// control base
	/**
	 * Control codes are CONTROL plus a small offset; 0x10007 and 0x10008 are not assigned here,
	 * and SECTION_PAGEPANEL uses the separate 0x20000 block.
	 */
	public static final int INPUT			= 0x10001 ;	// input control
	public static final int SELECT			= 0x10002 ;	// select control
	public static final int GROUPCONTROLIMG	= 0x10003 ;	// group control image

	public static final int FILTER_CONTROL		= 0x10004 ;
	public static final int NAVIGATE_BUTTON		= 0x10005 ;
	public static final int LC_TITLE_BAR		= 0x10009 ;
	public static final int SLIDER				= 0x10006 ;
	public static final int SECTION_PAGEPANEL	= 0x20004 ;	// for LevelInteractionControl

	//TemplatePanel;
	public static final int CONTAINER2 = 0x40020 ; 	// generic container
	/**
	 * The template panel codes follow CONTAINER2 one by one, from 0x40021 to 0x40029.
	 */
	public static final int REPORT_BODY = 0x40021; // new report body
	public static final int PARAGRAPH = 0x40022;   // new text object
	public static final int NEW_TABLE = 0x40023;   // new table
	public static final int TABLE_CELL = 0x40024;   // new table's cell
	public static final int TEXT_BOX     = 0x40025; //new TextBox
	public static final int SUBREPORT_BODY = 0x40026; //new subreport's body
	public static final int MULTI_VALUE_BOX = 0x40027; //new MultiValueBox
	public static final int PARAMETER_FORM = 0x40028; //new ParameterForm
	public static final int NAVIGATE_CONTROL = 0x40029; //new NavigateControl

	/**
	 * The template text codes use 0x80003 to 0x80006, apart from the 0x40000 panel block.
	 */
	public static final int TEXT_SEGMENT       = 0x80003; //new TextSegment for template
	public static final int STYLE_ELEMENT      = 0x80004; //new StyleElement for template

	public static final int REPLACE_ELEMENT    = 0x80005; //new ReplaceElement for template
	public static final int CONTROL_SYMBOL     = 0x80006; //new ControlSymbol for template

	public static final int TABLE_ROW          = 0x1000000;//new TableRow for template

	/**
	 * FORM and OLE use the 0x100000 block, which is sixteen times smaller than TABLE_ROW's
	 * 0x1000000; the two are easy to confuse when reading the hex.
	 */
	public static final int FORM               = 0x100001; //new FormItem
	public static final int OLE                = 0x100002; //new OLE for template
	public static final int POLYGONAL_LINE     = 0x60016; // new polygonal line;
	public static final int AREA_LABEL         = 0x60129; // new area tag for grid chart
	public static final int AREA_DBFIELD       = 0x6012A; // new area data for grid chart for DBField
	public static final int MAP_TEXTFIELD      = 0x60101; // new map text field
	public static final int G_MAP              = 0x2000021; // new Gi6 map
	public static final int G_MARKER           = 0x2000022; // new Gi6 map marker

	public abstract int getObjectType();

	// property access methods
	@Override
	public abstract Hashtable getProperties();

	// for link with others
	// data access downwards
	public abstract boolean  isLinkable() ;
	public abstract Vector 	 getChildren() ;
	public abstract String   getInstName() ;

	//subreport
	public abstract short getTopLineChangeByType();

	public abstract short getBottomLineChangeByType();

	public abstract short getLeftLineChangeByType();

	public abstract short getRightLineChangeByType();

	public abstract short getFontFaceChangeByType();

	public abstract short getFontSizeChangeByType();

	public abstract short getBoldChangeByType();

	public abstract short getItalicChangeByType();

	public abstract short getUnderlineChangeByType();

	public abstract short getForegroundChangeByType();

	public abstract short getBackgroundByType();

	public abstract DSTemplatible getBasedArea();

	public abstract DSTemplatible getBasedMapTextField();

	public abstract DSTemplatible getBasedMapDBField();
	
	public Hashtable getDefaultProperties();

	/**
	 * The primitive properties of the template, by name with their ids.
	 */
	public Hashtable getPrimProp();

	// The values of the template for one result. A template that keeps no value of its own for a
	// property answers through the result, which takes the value of the field that changes it.
	public default boolean getAutoFit(JRObjectResult result) {
		// Every one-argument getter passes a null record, so the result answers for the object as
		// a whole. A value that is missing, or that is neither a Boolean nor text equal to "true"
		// in any case, yields false.
		return flag(result, "AutoFit", null);
	}
	public default Color getBackground(JRObjectResult result) {
		// Any value that is not a java.awt.Color, including a missing one, gives null. Callers
		// must handle null rather than expect a default colour.
		return color(result, "Background", null);
	}
	public default boolean getBold(JRObjectResult result) {
		return flag(result, "Bold", null);
	}
	public default Color getBorderColor(JRObjectResult result) {
		return color(result, "BorderColor", null);
	}
	public default int getBorderWidth(JRObjectResult result) {
		// Any Number is truncated to an int by intValue; for example, a Double of 1.9 gives 1. A
		// missing or non-numeric value gives 0, which cannot be told apart from a stored 0.
		return number(result, "BorderWidth", null);
	}
	public default int getBottomAttachPosX(JRObjectResult result) {
		return number(result, "BottomAttachPosX", null);
	}
	public default int getBottomAttachPosY(JRObjectResult result) {
		return number(result, "BottomAttachPosY", null);
	}
	public default int getBottomLine(JRObjectResult result) {
		return number(result, "BottomLine", null);
	}
	public default String getDisplayNull(JRObjectResult result) {
		// Text getters return the value's toString, so a non-String value such as an Integer 5
		// comes back as "5". Only a missing value gives null.
		return text(result, "DisplayNull", null);
	}
	public default String getDisplayNull(JRObjectResult result, Record record) {
		// This overload passes the record on, so a field of that record can supply DisplayNull.
		// Besides FontFace and Format, it is the only text getter that has a record form.
		return text(result, "DisplayNull", record);
	}
	public default boolean getExportToCSV(JRObjectResult result) {
		return flag(result, "ExportToCSV", null);
	}
	public default boolean getExportToXLS(JRObjectResult result) {
		return flag(result, "ExportToXLS", null);
	}
	public default String getFontFace(JRObjectResult result) {
		return text(result, "FontFace", null);
	}
	public default int getFontSize(JRObjectResult result) {
		return number(result, "FontSize", null);
	}
	public default Color getForeground(JRObjectResult result) {
		return color(result, "Foreground", null);
	}
	public default String getFormat(JRObjectResult result) {
		return text(result, "Format", null);
	}
	public default boolean getInvisible(JRObjectResult result) {
		return flag(result, "Invisible", null);
	}
	public default boolean getItalic(JRObjectResult result) {
		return flag(result, "Italic", null);
	}
	public default int getLeftLine(JRObjectResult result) {
		return number(result, "LeftLine", null);
	}
	public default int getMaxWidth(JRObjectResult result) {
		return number(result, "MaxWidth", null);
	}
	public default Color getPatternColor(JRObjectResult result) {
		return color(result, "PatternColor", null);
	}
	public default int getPatternStyle(JRObjectResult result) {
		return number(result, "PatternStyle", null);
	}
	public default int getRightLine(JRObjectResult result) {
		return number(result, "RightLine", null);
	}
	public default boolean getShadow(JRObjectResult result) {
		return flag(result, "Shadow", null);
	}
	public default Color getShadowColor(JRObjectResult result) {
		return color(result, "ShadowColor", null);
	}
	public default boolean getStrikeOut(JRObjectResult result) {
		return flag(result, "StrikeOut", null);
	}
	public default int getTopAttachPosX(JRObjectResult result) {
		return number(result, "TopAttachPosX", null);
	}
	public default int getTopAttachPosY(JRObjectResult result) {
		return number(result, "TopAttachPosY", null);
	}
	public default int getTopLine(JRObjectResult result) {
		return number(result, "TopLine", null);
	}
	public default boolean getUnderline(JRObjectResult result) {
		return flag(result, "Underline", null);
	}
	public default boolean getWordWrap(JRObjectResult result) {
		return flag(result, "WordWrap", null);
	}

	// The same values for one record of the result, as a field of that record may change them.
	public default Color getBackground(JRObjectResult result, Record record) {
		// The record overloads differ from the one-argument ones only in handing the record to
		// getPropertyByName, so the same conversion rules apply to each record.
		return color(result, "Background", record);
	}
	public default Color getBorderColor(JRObjectResult result, Record record) {
		return color(result, "BorderColor", record);
	}
	public default Color getForeground(JRObjectResult result, Record record) {
		return color(result, "Foreground", record);
	}
	public default Color getPatternColor(JRObjectResult result, Record record) {
		return color(result, "PatternColor", record);
	}
	public default Color getShadowColor(JRObjectResult result, Record record) {
		return color(result, "ShadowColor", record);
	}
	public default String getFontFace(JRObjectResult result, Record record) {
		return text(result, "FontFace", record);
	}
	public default String getFormat(JRObjectResult result, Record record) {
		return text(result, "Format", record);
	}
	public default boolean getAutoFit(JRObjectResult result, Record record) {
		return flag(result, "AutoFit", record);
	}
	public default boolean getBold(JRObjectResult result, Record record) {
		return flag(result, "Bold", record);
	}
	public default boolean getExportToCSV(JRObjectResult result, Record record) {
		return flag(result, "ExportToCSV", record);
	}
	public default boolean getExportToXLS(JRObjectResult result, Record record) {
		return flag(result, "ExportToXLS", record);
	}
	public default boolean getInvisible(JRObjectResult result, Record record) {
		return flag(result, "Invisible", record);
	}
	public default boolean getSuppressed(JRObjectResult result, Record record) {
		// Suppressed and SuppressedIfNoRecords exist only in this record form. A caller without a
		// record can pass null, which is exactly what the one-argument getters pass.
		return flag(result, "Suppressed", record);
	}
	public default boolean getSuppressedIfNoRecords(JRObjectResult result, Record record) {
		return flag(result, "SuppressedIfNoRecords", record);
	}
	public default boolean getSuppressedIfNull(JRObjectResult result, Record record) {
		return flag(result, "SuppressedIfNull", record);
	}
	public default boolean getItalic(JRObjectResult result, Record record) {
		return flag(result, "Italic", record);
	}
	public default boolean getShadow(JRObjectResult result, Record record) {
		return flag(result, "Shadow", record);
	}
	public default boolean getStrikeOut(JRObjectResult result, Record record) {
		return flag(result, "StrikeOut", record);
	}
	public default boolean getUnderline(JRObjectResult result, Record record) {
		return flag(result, "Underline", record);
	}
	public default boolean getWordWrap(JRObjectResult result, Record record) {
		return flag(result, "WordWrap", record);
	}

	public default int getAlignment(JRObjectResult result) {
		// Alignment, like every int getter, reports 0 both when it is set to 0 and when it is
		// absent or not a Number.
		return number(result, "Alignment", null);
	}
	public default String getAlt(JRObjectResult result) {
		return text(result, "Alt", null);
	}
	public default int getArcAngle(JRObjectResult result) {
		return number(result, "ArcAngle", null);
	}
	public default boolean getAutoSize(JRObjectResult result) {
		return flag(result, "AutoSize", null);
	}
	public default boolean getAvoidOrphanHeader(JRObjectResult result) {
		return flag(result, "AvoidOrphanHeader", null);
	}
	public default int getBorderStyle(JRObjectResult result) {
		return number(result, "BorderStyle", null);
	}
	public default int getBoundaryValue(JRObjectResult result) {
		return number(result, "BoundaryValue", null);
	}
	public default boolean getCacheSection(JRObjectResult result) {
		return flag(result, "CacheSection", null);
	}
	public default boolean getCanCrossPage(JRObjectResult result) {
		return flag(result, "CanCrossPage", null);
	}
	public default boolean getCascade(JRObjectResult result) {
		return flag(result, "Cascade", null);
	}
	public default String getColumnName(JRObjectResult result) {
		return text(result, "ColumnName", null);
	}
	public default boolean getColumnTotalOnLeft(JRObjectResult result) {
		return flag(result, "ColumnTotalOnLeft", null);
	}
	public default int getCornerFactor(JRObjectResult result) {
		return number(result, "CornerFactor", null);
	}
	public default int getDepth(JRObjectResult result) {
		return number(result, "Depth", null);
	}
	public default boolean getEmbedded(JRObjectResult result) {
		return flag(result, "Embedded", null);
	}
	public default int getFieldType(JRObjectResult result) {
		return number(result, "FieldType", null);
	}
	public default Color getFillColor(JRObjectResult result) {
		return color(result, "FillColor", null);
	}
	public default boolean getFillWholePage(JRObjectResult result) {
		return flag(result, "FillWholePage", null);
	}
	public default String getGrant(JRObjectResult result) {
		return text(result, "Grant", null);
	}
	public default String getGroup(JRObjectResult result) {
		return text(result, "Group", null);
	}
	public default String getGroupBy(JRObjectResult result) {
		return text(result, "GroupBy", null);
	}
	public default String getGroupMask(JRObjectResult result) {
		return text(result, "GroupMask", null);
	}
	public default int getGroupNumber(JRObjectResult result) {
		return number(result, "GroupNumber", null);
	}
	public default String getGroupOrder(JRObjectResult result) {
		return text(result, "GroupOrder", null);
	}
	public default int getGroupType(JRObjectResult result) {
		return number(result, "GroupType", null);
	}
	public default boolean getHasBorder(JRObjectResult result) {
		return flag(result, "HasBorder", null);
	}
	public default int getHeight(JRObjectResult result) {
		// Sizes and positions such as Height, Width, X and Y are returned as stored, with no unit
		// conversion.
		return number(result, "Height", null);
	}
	public default int getHorizontalGap(JRObjectResult result) {
		return number(result, "HorizontalGap", null);
	}
	public default Image getImg(JRObjectResult result) {
		// Img is the only property read through image, which returns the value only when it is a
		// java.awt.Image and null otherwise.
		return image(result, "Img", null);
	}
	public default int getIndex(JRObjectResult result) {
		return number(result, "Index", null);
	}
	public default boolean getIsXHeader(JRObjectResult result) {
		return flag(result, "IsXHeader", null);
	}
	public default boolean getKeepGroupTogether(JRObjectResult result) {
		return flag(result, "KeepGroupTogether", null);
	}
	public default boolean getKeepOthers(JRObjectResult result) {
		return flag(result, "KeepOthers", null);
	}
	public default String getLabel(JRObjectResult result) {
		return text(result, "Label", null);
	}
	public default Color getLineColor(JRObjectResult result) {
		return color(result, "LineColor", null);
	}
	public default int getLineStyle(JRObjectResult result) {
		return number(result, "LineStyle", null);
	}
	public default int getLineWidth(JRObjectResult result) {
		return number(result, "LineWidth", null);
	}
	public default int getMaxPageNumber(JRObjectResult result) {
		return number(result, "MaxPageNumber", null);
	}
	public default boolean getNeedTopN(JRObjectResult result) {
		return flag(result, "NeedTopN", null);
	}
	public default boolean getOnNewPage(JRObjectResult result) {
		return flag(result, "OnNewPage", null);
	}
	public default String getOrderby(JRObjectResult result) {
		return text(result, "Orderby", null);
	}
	public default String getOthersName(JRObjectResult result) {
		return text(result, "OthersName", null);
	}
	public default String getParameter(JRObjectResult result) {
		return text(result, "Parameter", null);
	}
	public default String getQueryName(JRObjectResult result) {
		return text(result, "QueryName", null);
	}
	public default int getRecordLocation(JRObjectResult result) {
		return number(result, "RecordLocation", null);
	}
	public default int getRecordsPerPage(JRObjectResult result) {
		return number(result, "RecordsPerPage", null);
	}
	public default boolean getRepeat(JRObjectResult result) {
		return flag(result, "Repeat", null);
	}
	public default boolean getRepeatRowHeader(JRObjectResult result) {
		return flag(result, "RepeatRowHeader", null);
	}
	public default boolean getRepeatWhileGF(JRObjectResult result) {
		return flag(result, "RepeatWhileGF", null);
	}
	public default String getReport(JRObjectResult result) {
		return text(result, "Report", null);
	}
	public default boolean getRowTotalOnTop(JRObjectResult result) {
		return flag(result, "RowTotalOnTop", null);
	}
	public default String getRtfFile(JRObjectResult result) {
		return text(result, "RtfFile", null);
	}
	public default boolean getShowBorder(JRObjectResult result) {
		return flag(result, "ShowBorder", null);
	}
	public default boolean getShowBottomLine(JRObjectResult result) {
		return flag(result, "ShowBottomLine", null);
	}
	public default int getSortOrder(JRObjectResult result) {
		return number(result, "SortOrder", null);
	}
	public default int getSpecialFunc(JRObjectResult result) {
		return number(result, "SpecialFunc", null);
	}
	public default String getSqlStatement(JRObjectResult result) {
		return text(result, "SqlStatement", null);
	}
	public default int getStartAngle(JRObjectResult result) {
		return number(result, "StartAngle", null);
	}
	public default boolean getSuppressAggreate(JRObjectResult result) {
		return flag(result, "SuppressAggreate", null);
	}
	public default boolean getSuppressBlankSection(JRObjectResult result) {
		return flag(result, "SuppressBlankSection", null);
	}
	public default boolean getSuppressEmpty(JRObjectResult result) {
		return flag(result, "SuppressEmpty", null);
	}
	public default boolean getSuppressInLastPage(JRObjectResult result) {
		return flag(result, "SuppressInLastPage", null);
	}
	public default boolean getSuppressedIfNull(JRObjectResult result) {
		return flag(result, "SuppressedIfNull", null);
	}
	public default String getText(JRObjectResult result) {
		return text(result, "Text", null);
	}
	public default boolean getTileDetailSection(JRObjectResult result) {
		return flag(result, "TileDetailSection", null);
	}
	public default boolean getTileHorizontal(JRObjectResult result) {
		return flag(result, "TileHorizontal", null);
	}
	public default boolean getToBottom(JRObjectResult result) {
		return flag(result, "ToBottom", null);
	}
	public default int getTopN(JRObjectResult result) {
		return number(result, "TopN", null);
	}
	public default boolean getTransWhileToHtml(JRObjectResult result) {
		return flag(result, "TransWhileToHtml", null);
	}
	public default boolean getUnderlay(JRObjectResult result) {
		return flag(result, "Underlay", null);
	}
	public default int getVerticalGap(JRObjectResult result) {
		return number(result, "VerticalGap", null);
	}
	public default boolean getVerticalLayout(JRObjectResult result) {
		return flag(result, "VerticalLayout", null);
	}
	public default int getWidth(JRObjectResult result) {
		return number(result, "Width", null);
	}
	public default int getX(JRObjectResult result) {
		return number(result, "X", null);
	}
	public default int getXDepth(JRObjectResult result) {
		return number(result, "XDepth", null);
	}
	public default int getY(JRObjectResult result) {
		return number(result, "Y", null);
	}
	public default int getYDepth(JRObjectResult result) {
		return number(result, "YDepth", null);
	}

	// Whether the property is changed at run time by a field or formula.
	public default boolean getBoldChBy() {
		// These ask the template, not a result, whether the named property has a runtime change
		// source. They take no record because the answer depends only on the template's own
		// property object.
		return changedBy(this, "Bold");
	}
	public default boolean getBorderColorChBy() {
		return changedBy(this, "BorderColor");
	}
	public default boolean getFontFaceChBy() {
		return changedBy(this, "FontFace");
	}
	public default boolean getForegroundChBy() {
		return changedBy(this, "Foreground");
	}
	public default boolean getItalicChBy() {
		return changedBy(this, "Italic");
	}
	public default boolean getShadowChBy() {
		return changedBy(this, "Shadow");
	}
	public default boolean getShadowColorChBy() {
		return changedBy(this, "ShadowColor");
	}
	public default boolean getStrikeOutChBy() {
		return changedBy(this, "StrikeOut");
	}
	public default boolean getUnderlineChBy() {
		return changedBy(this, "Underline");
	}

	/**
	 * Whether the property with the id (as getPrimProp gives it) of the template is changed at run
	 * time by a field or formula.
	 */
	public default boolean isByOther(int propId, DSTemplatible template) {
		// The id is first turned back into a name by a linear scan of the template argument's
		// getPrimProp table. An unknown id, or a null table, gives null and so false.
		String name = propertyName(template, propId);
		// Both steps use the template argument, so this object's own properties are consulted only
		// when the caller passes this.
		return name != null && changedBy(template, name);
	}

	/**
	 * The names of the fields or formulas that change the template's properties at run time, by
	 * property id.
	 */
	public default IntKeyHashtable getChangByF() {
		// The result maps each property id to the toString of that property's change source.
		// Properties without a source are left out, so a template with none, or with a null
		// getPrimProp, gives an empty table.
		IntKeyHashtable changes = new IntKeyHashtable();
		Hashtable prim = getPrimProp();
		// When getPrimProp returns null, the enumeration is null and the loop condition ends at
		// once instead of dereferencing it.
		for (Enumeration e = prim == null ? null : prim.keys(); e != null && e.hasMoreElements();) {
			// Each key of getPrimProp must be a String and each value an Integer, or the casts
			// here and below throw a ClassCastException.
			String name = (String) e.nextElement();
			Propertiable p = getPropertyByName(name);
			if (p != null && p.getRuntimeChangeBy() != null) {
				// For example, if getPrimProp maps "Bold" to 12 and Bold's change source prints as
				// formula F, the table gets 12 mapped to "formula F".
				changes.put(((Integer) prim.get(name)).intValue(), p.getRuntimeChangeBy().toString());
			}
		}
		return changes;
	}

	/**
	 * This is the shared lookup behind every typed getter. It asks the result for the named
	 * property, optionally for one record, and unwraps the stored object; a missing property gives
	 * null. A null result throws a NullPointerException here.
	 */
	private static Object value(JRObjectResult result, String name, Record record) {
		Propertiable p = result.getPropertyByName(name, record);
		return p == null ? null : p.getObject();
	}

	/**
	 * Both Boolean and text are accepted. Boolean.TRUE or the string "True" give true, while null,
	 * an Integer 1 or "yes" give false.
	 */
	private static boolean flag(JRObjectResult result, String name, Record record) {
		Object v = value(result, name, record);
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : v != null && "true".equalsIgnoreCase(v.toString());
	}

	/**
	 * Unlike number and flag, which fall back to 0 and false, this falls back to null.
	 */
	private static Color color(JRObjectResult result, String name, Record record) {
		Object v = value(result, name, record);
		return v instanceof Color ? (Color) v : null;
	}

	/**
	 * For example, a Long of 4294967297 gives 1, because intValue keeps only the low 32 bits.
	 */
	private static int number(JRObjectResult result, String name, Record record) {
		Object v = value(result, name, record);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/**
	 * No type check is made: any non-null object is accepted and turned into text.
	 */
	private static String text(JRObjectResult result, String name, Record record) {
		Object v = value(result, name, record);
		return v == null ? null : v.toString();
	}

	/**
	 * Returns true only when the property exists on the template and its getRuntimeChangeBy is
	 * non-null. A property absent from the template counts as unchanged.
	 */
	private static boolean changedBy(DSTemplatible template, String name) {
		Propertiable p = template.getPropertyByName(name);
		return p != null && p.getRuntimeChangeBy() != null;
	}

	private static Image image(JRObjectResult result, String name, Record record) {
		Object v = value(result, name, record);
		return v instanceof Image ? (Image) v : null;
	}

	/**
	 * Scans in Hashtable enumeration order and returns the first name whose id matches. If two
	 * names share an id, the table does not fix which one is returned.
	 */
	private static String propertyName(DSTemplatible template, int propId) {
		Hashtable prim = template.getPrimProp();
		for (Enumeration e = prim == null ? null : prim.keys(); e != null && e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (((Integer) prim.get(name)).intValue() == propId) {
				return name;
			}
		}
		return null;
	}
}
