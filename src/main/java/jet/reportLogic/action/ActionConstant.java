/*
 * Defines integer codes for the action layer: insert-position markers, basic action types,
 * per-editor action types, and object-type codes. Each editor's action types sit in their own band
 * of a hundred, such as 200s for crosstab, 300s for table, 400s for tabula, 500s for paragraph and
 * 600 for field. The bands do not overlap, so every constant here has a different value.
 */
package jet.reportLogic.action;

/**
 * Holds only public static final int fields and declares no constructor, so Java supplies a public
 * default one; members are meant to be read statically.
 */
public class ActionConstant
{

    /**
     * The only negative code in the class, so it cannot collide with any other constant here.
     */
    public static final int INSERT_BEHIND = -1;
    /**
     * FORESIDE down to UNDERSIDE count from 99 to 96, between the object-type codes ending at 76
     * and the common action types starting at 101.
     */
    public static final int FORESIDE = 99;
    public static final int BACKSIDE = 98;
    public static final int UPSIDE =   97;
    public static final int UNDERSIDE= 96;

//************** BASIC ACTION TYPE **************//
    public static final int CREATEOBJECT = 1;
    /**
     * Basic action types run from 1 to 5 with no gaps, CREATEOBJECT being 1.
     */
    public static final int INSERTOBJECT = 2;
    public static final int REMOVEOBJECT = 3;
    public static final int EDITOBJECT = 4;
    public static final int EDITPROPERTIES = 5;
/*************************************************/

//************** COMMON ACTION TYPE **************//
	public static final int EDIT_VIEW_CSS_FILENAME = 101;
	/**
	 * Common action types run from 101 to 131 with no gaps; the next free code in this band is
	 * 132.
	 */
	public static final int EDIT_ADD_FOOTER_PANEL = 102;
	/**
	 * Header and footer panel codes pair up: add footer 102 and add header 103, remove footer 104
	 * and remove header 105.
	 */
	public static final int EDIT_ADD_HEADER_PANEL = 103;
	public static final int EDIT_REMOVE_FOOTER_PANEL = 104;
	public static final int EDIT_REMOVE_HEADER_PANEL = 105;
	public static final int EDIT_FILTER = 106;
	public static final int EDIT_BROWSER_FILTER = 107;
	public static final int EDIT_BROWSER_SORT = 108;
	public static final int EDIT_DRILL = 109;
	public static final int EDIT_PIVOT = 110;
	public static final int EDIT_CHANGE_RENDERER = 111;
	/**
	 * Form add and delete object take the adjacent codes 112 and 113.
	 */
	public static final int EDIT_FORM_ADD_OBJECT = 112;
	public static final int EDIT_FORM_DEL_OBJECT = 113;
	public static final int EDIT_SUBREPORT_FORMAT = 114;
	public static final int EDIT_CHART_FORMAT = 115;
	public static final int EDIT_CHART_RESIZE = 116;
	/**
	 * Chart add and delete label take 117 and 118, right after chart format 115 and resize 116.
	 */
	public static final int EDIT_CHART_ADD_LABEL = 117;
	public static final int EDIT_CHART_DEL_LABEL = 118;
	/**
	 * Column field add and delete take 119 and 120, and column add and delete take 122 and 123,
	 * with width change 121 between them.
	 */
	public static final int EDIT_COLUMN_ADD_FIELD = 119;
	public static final int EDIT_COLUMN_DEL_FIELD = 120;
	public static final int EDIT_COLUMN_ALTER_WIDTH = 121;
	public static final int EDIT_COLUMN_ADD_COLUMN = 122;
	public static final int EDIT_COLUMN_DEL_COLUMN = 123;
	public static final int EDIT_DATACONTAINER_LINK_FORMAT = 124;
	public static final int EDIT_SECTIONOBJECT_FORMAT = 125;
	/**
	 * EDIT_GODOWN, EDIT_GOUP, EDIT_GOTO and EDIT_GOTODETAIL are consecutive, 126 to 129.
	 */
	public static final int EDIT_GODOWN = 126;
	public static final int EDIT_GOUP = 127;
	public static final int EDIT_GOTO = 128;
	public static final int EDIT_GOTODETAIL = 129;
	public static final int EDIT_LINKTODETAIL = 130;
	/**
	 * EDIT_PRE_FILTER is the last common code, 131.
	 */
	public static final int EDIT_PRE_FILTER = 131;
/*************************************************/

//*****************CrossTable ACTION TYPE******//
    public static final int EDIT_CROSSTAB_INSERT_AGGREGATION = 200;
	/**
	 * Crosstab codes span 200 to 230, leaving 201, 204 and 213 unassigned; a new crosstab code can
	 * use one of those gaps or 231 and up to 299.
	 */
	public static final int EDIT_CROSSTAB_INSERT_COLUMN = 202;
	public static final int EDIT_CROSSTAB_INSERT_ROW = 203;
	/**
	 * Insert, move, remove and reset follow the same order for aggregation, column and row: insert
	 * 200, 202, 203; move 205, 206, 207; remove 209, 210, 211; reset 212, 214, 215.
	 */
	public static final int EDIT_CROSSTAB_MOVE_AGGREGATION = 205;
	public static final int EDIT_CROSSTAB_MOVE_COLUMN = 206;
	public static final int EDIT_CROSSTAB_MOVE_ROW = 207;
	public static final int EDIT_CROSSTAB_PIVOT_HEADER = 208;
	public static final int EDIT_CROSSTAB_REMOVE_AGGREGATION = 209;
	public static final int EDIT_CROSSTAB_REMOVE_COLUMN = 210;
	public static final int EDIT_CROSSTAB_REMOVE_ROW = 211;
	public static final int EDIT_CROSSTAB_RESET_AGGREGATION = 212;
	public static final int EDIT_CROSSTAB_RESET_COLUMN = 214;
	public static final int EDIT_CROSSTAB_RESET_ROW = 215;
	public static final int EDIT_CROSSTAB_RESET_SPECIALAGG = 216;
	public static final int EDIT_CROSSTAB_ROTATE = 217;
	/**
	 * The four aggregation field and title size setters occupy 218 to 221 consecutively.
	 */
	public static final int EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT = 218;
	public static final int EDIT_CROSSTAB_SET_AGGFIELD_WIDTH = 219;
	public static final int EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT = 220;
	public static final int EDIT_CROSSTAB_SET_AGGTITLE_WIDTH = 221;
	public static final int EDIT_CROSSTAB_SET_REPEAT_AGGREGATION = 222;
	public static final int EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT = 223;
	public static final int EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH = 224;
	public static final int EDIT_CROSSTAB_SET_VERTICAL_LAYOUT = 225;
	public static final int EDIT_CROSSTAB_RESET_HEIGHT = 226;
	public static final int EDIT_CROSSTAB_RESET_WIDTH = 227;
	public static final int EDIT_CROSSTAB_FORMAT = 228;
	/**
	 * The two suppress codes, 229 and 230, close the crosstab band.
	 */
	public static final int EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL = 229;
	public static final int EDIT_CROSSTAB_SUPPRESS_SUBTOTAL = 230;
/**************************************************/

//*****************Table ACTION TYPE****************//
	public static final int EDIT_TABLE_ADD_GROUP = 300;
	/**
	 * Table codes run from 300 to 333 with no gaps; the next free one is 334.
	 */
	public static final int EDIT_TABLE_HIDE_COLUMN = 301;
	public static final int EDIT_TABLE_INSERT_COLUMN = 302;
	public static final int EDIT_TABLE_INSERT_COLUMN_WITH_DATA = 303;
	public static final int EDIT_TABLE_INSERT_GROUP = 304;
	public static final int EDIT_TABLE_INSERT_ROW = 305;
	public static final int EDIT_TABLE_MERGE_CELLS = 306;
	public static final int EDIT_TABLE_MOVE_COLUMN = 307;
	public static final int EDIT_TABLE_PIVOT_COLUMN = 308;
	public static final int EDIT_TABLE_PIVOT_GROUP = 309;
	public static final int EDIT_TABLE_REMOVE_COLUMN = 310;
	public static final int EDIT_TABLE_REMOVE_GROUP = 311;
	public static final int EDIT_TABLE_REMOVE_ROW = 312;
	public static final int EDIT_TABLE_SET_BORDER_WIDTH = 313;
	public static final int EDIT_TABLE_SET_COLUMN_WIDTH = 314;
	public static final int EDIT_TABLE_SET_HORIZONTAL = 315;
	public static final int EDIT_TABLE_SET_ROW_HEIGHT = 316;
	public static final int EDIT_TABLE_SHOW_COLUMN = 317;
	public static final int EDIT_TABLE_UNMERGE = 318;
	public static final int EDIT_TABLE_FORMAT = 319;
	public static final int EDIT_TABLE_DRILL_GROUP = 320;
	/**
	 * Plural forms come later than their single forms: hide column 301 and hide columns 321, show
	 * column 317 and show columns 322, move column 307 and move columns 329.
	 */
	public static final int EDIT_TABLE_HIDE_COLUMNS = 321;
	public static final int EDIT_TABLE_SHOW_COLUMNS = 322;
	public static final int EDIT_TABLE_REMOVE_PANEL = 323;
	public static final int EDIT_TABLE_INSERT_PANEL = 324;
	public static final int EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS = 325;
	public static final int EDIT_TABLE_FORMAT_GROUP = 326;
	/**
	 * The two conversions are adjacent, 327 and 328, in opposite directions.
	 */
	public static final int EDIT_TABLE_CONVERT_GC_TO_DC = 327;
	public static final int EDIT_TABLE_CONVERT_DC_TO_GC = 328;
	public static final int EDIT_TABLE_MOVE_COLUMNS = 329;
	public static final int EDIT_TABLE_CHANGE_GROUP_HEADER_VERTICAL = 330;
	public static final int EDIT_TABLE_CHANGE_GROUP_COLUMN_HORIZONTAL = 331;
	public static final int EDIT_TABLE_AGGRAGATE_ON_DC = 332;
	public static final int EDIT_TABLE_MOVE_GROUP = 333;
/**************************************************/


//*****************Tabula ACTION TYPE****************//
	public static final int EDIT_TABULA_APPEND_COLUMN = 400;
	/**
	 * Tabula codes run from 400 to 419 with no gaps; the next free one is 420.
	 */
	public static final int EDIT_TABULA_APPEND_ROW = 401;
	public static final int EDIT_TABULA_CHANGE_CELL_HEIGHT = 402;
	public static final int EDIT_TABULA_CHANGE_CELL_WIDTH = 403;
	public static final int EDIT_TABULA_CHANGE_TOTAL_HEIGHT = 404;
	public static final int EDIT_TABULA_CHANGE_TOTAL_WIDTH = 405;
	/**
	 * Delete codes are consecutive: column 406, column group 407, row 408, row group 409.
	 */
	public static final int EDIT_TABULA_DELETE_COLUMN = 406;
	public static final int EDIT_TABULA_DELETE_COLUMN_GROUP = 407;
	public static final int EDIT_TABULA_DELETE_ROW = 408;
	public static final int EDIT_TABULA_DELETE_ROW_GROUP = 409;
	public static final int EDIT_TABULA_INSERT_COLUMN = 410;
	public static final int EDIT_TABULA_INSERT_ROW = 411;
	/**
	 * Merge 412 and split 419 are the two cell-joining codes in this band.
	 */
	public static final int EDIT_TABULA_MERGE = 412;
	public static final int EDIT_TABULA_MOVE_COLUMN_GROUP = 413;
	public static final int EDIT_TABULA_MOVE_ROW_GROUP = 414;
	public static final int EDIT_TABULA_SET_COLUMN_GRID_WIDTH = 415;
	public static final int EDIT_TABULA_SET_ROW_GRID_HEIGHT = 416;
	public static final int EDIT_TABULA_SET_TABULA_BORDER_SPACING = 417;
	public static final int EDIT_TABULA_SET_TABULA_BORDER_WIDTH = 418;
	public static final int EDIT_TABULA_SPLIT = 419;
/**************************************************/

//*****************Paragraph ACTION TYPE****************//
	public static final int EDIT_PARAGRAPH_APPLY_TEXT_STYLE = 500;
	/**
	 * Paragraph codes run from 500 to 508 with no gaps; the field band after it has the single
	 * code 600.
	 */
	public static final int EDIT_PARAGRAPH_CLEAR_TEXT_STYLE = 501;
	public static final int EDIT_PARAGRAPH_COPY_SELECTION = 502;
	public static final int EDIT_PARAGRAPH_INSERT_TEXT = 503;
	/**
	 * Insert and delete replace element take the adjacent codes 504 and 505.
	 */
	public static final int EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT = 504;
	public static final int EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT = 505;
	public static final int EDIT_PARAGRAPH_DELETE_ELEMENTS = 506;
	/**
	 * Merge 507 and split 508 are the last paragraph codes.
	 */
	public static final int EDIT_PARAGRAPH_MERGE_PARAGRAPH = 507;
	public static final int EDIT_PARAGRAPH_SPLIT_PARAGRAPH = 508;
/**************************************************/

//*****************Field ACTION TYPE****************//
	public static final int EDIT_FIELD_FORMAT_COMPONENT_TITLE = 600;
/**************************************************/


// Do not modify the number of the OBJECT_TYPE_* unless you know the set of number exactly

//******************ACTION TYPE*********************//
    public static final int OBJECT_TYPE_REPORTSET = 10;
    /**
     * Object-type codes span 10 to 76 with 12 unassigned; the band sits above the basic action
     * types (1 to 5) and below the position markers (96 to 99).
     */
    public static final int OBJECT_TYPE_DATASET = 11;
    public static final int OBJECT_TYPE_REPORT = 13;
    public static final int OBJECT_TYPE_VIEW = 14;
    public static final int OBJECT_TYPE_PAGE_PANEL = 15;
    public static final int OBJECT_TYPE_PAGE_START = 16;
    public static final int OBJECT_TYPE_PAGE_END = 17;
    public static final int OBJECT_TYPE_PAGE_BREAKER = 18;
    public static final int OBJECT_TYPE_SECTION_OBJECT = 19;
    public static final int OBJECT_TYPE_GROUP_PANEL = 20;
    public static final int OBJECT_TYPE_DETAIL_PANEL = 21;
    public static final int OBJECT_TYPE_CROSSTABLE = 22;
    public static final int OBJECT_TYPE_TABLE = 23;
    public static final int OBJECT_TYPE_CHART = 24;
	public static final int OBJECT_TYPE_TABULA = 25;
    public static final int OBJECT_TYPE_DBFIELD = 26;
    public static final int OBJECT_TYPE_FORMULA = 27;
    public static final int OBJECT_TYPE_MAPDBFIELD = 28;
    public static final int OBJECT_TYPE_MAPTEXTFIELD = 29;
    public static final int OBJECT_TYPE_SYSFIELD = 30;
    public static final int OBJECT_TYPE_PARAMFIELD = 31;
    public static final int OBJECT_TYPE_PAPAMETER = 32;
    public static final int OBJECT_TYPE_SORT = 33;
    public static final int OBJECT_TYPE_FILTER = 34;
    public static final int OBJECT_TYPE_PARAGRAGH = 35;
    public static final int OBJECT_TYPE_NAVIGATOR = 36;
    public static final int OBJECT_TYPE_LABEL = 37;
    public static final int OBJECT_TYPE_CHART_LABEL = 38;
    /**
     * The shape codes ARCSHAPE to ROUNDBOXSHAPE are consecutive, 39 to 43; POLYLINESHAPE is added
     * later at 70.
     */
    public static final int OBJECT_TYPE_ARCSHAPE = 39;
    public static final int OBJECT_TYPE_GTBOXSHAPE = 40;
    public static final int OBJECT_TYPE_LINESHAPE = 41;
    public static final int OBJECT_TYPE_OVALSHAPE = 42;
    public static final int OBJECT_TYPE_ROUNDBOXSHAPE = 43;
    public static final int OBJECT_TYPE_GEOMETRY = 44;
    public static final int OBJECT_TYPE_PICTURE = 45;
    public static final int OBJECT_TYPE_MAP = 46;
    public static final int OBJECT_TYPE_UDO = 47;
    public static final int OBJECT_TYPE_BARCODE = 48;
    public static final int OBJECT_TYPE_GUIDELINE = 49;
    public static final int OBJECT_TYPE_TEXTBOX = 50;
    public static final int OBJECT_TYPE_FORM = 51;
    public static final int OBJECT_TYPE_MUTIVALUECONTAINER = 52;
    public static final int OBJECT_TYPE_GROUPCONTROLIMG = 53;
    public static final int OBJECT_TYPE_DHTMLVIEW = 54;
    public static final int OBJECT_TYPE_CATEGORY_NODE = 55;
    public static final int OBJECT_TYPE_BLNAME_NODE = 56;
    public static final int OBJECT_TYPE_REPORT_HEADER = 57;
    /**
     * From 57 to 66 the header and footer codes alternate in pairs, each header odd and its footer
     * the next even number.
     */
    public static final int OBJECT_TYPE_REPORT_FOOTER = 58;
    public static final int OBJECT_TYPE_PAGE_HEADER = 59;
    public static final int OBJECT_TYPE_PAGE_FOOTER = 60;
    public static final int OBJECT_TYPE_SECTION_PAGE_HEADER = 61;
    public static final int OBJECT_TYPE_SECTION_PAGE_FOOTER = 62;
    public static final int OBJECT_TYPE_SECTION_HEADER = 63;
    public static final int OBJECT_TYPE_SECTION_FOOTER = 64;
    public static final int OBJECT_TYPE_GEOUP_HEADER = 65;
    public static final int OBJECT_TYPE_GEOUP_FOOTER = 66;
    public static final int OBJECT_TYPE_JROBJECTTEMPLATE = 67;
    public static final int OBJECT_TYPE_OLE_OBJECT = 68;
    public static final int OBJECT_TYPE_EXPORT_OPTION = 69;
    /**
     * POLYLINESHAPE at 70 lies outside the 39 to 43 shape run, so a range check over 39 to 43
     * alone does not cover it.
     */
    public static final int OBJECT_TYPE_POLYLINESHAPE = 70;
    public static final int OBJECT_TYPE_MAPADDTEXTFIELD = 71;
    public static final int OBJECT_TYPE_COMPONENTTITLE = 72;
    public static final int OBJECT_TYPE_REFPARAMETERFLD = 73;
    
    /**
     * These three continue the sequence at 74 to 76, so the next free object code is 77; codes
     * past 95 would run into the position markers.
     */
    public static final int OBJECT_TYPE_PARAMETERFORM = 74;
    public static final int OBJECT_TYPE_FILTERCONTROL = 75;
    public static final int OBJECT_TYPE_NAVIGATIONCTRL = 76;

}
