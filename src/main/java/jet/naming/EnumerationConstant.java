/*
 * Defines integer codes for enumerated property values and, beside each group of codes, a String
 * array that is indexed by the code and holds the name of that value. The ENUMTYPE_ constants at
 * the top number these groups. ENUMTYPE_KEYS at the bottom lists the name arrays so that each
 * ENUMTYPE_ code equals the position of its array there, and a name is found in two steps:
 * ENUMTYPE_KEYS[type][code]. Many arrays are built from entries of earlier ones, so Java's textual
 * order of static initialization matters: every array must be declared before any array or table
 * that reads it. Some arrays hold null slots where a code has no name.
 */
package jet.naming;

import guitools.toolkit.Unit;

/**
 * Declares only static final fields and no methods or instance state, so every value here is fixed
 * once class initialization finishes.
 */
public class EnumerationConstant implements IntPropValueConstant {

	/**
	 * At -1 this lies outside the 0-based ENUMTYPE_KEYS table, so it must be checked before any
	 * lookup; using it as a row index throws ArrayIndexOutOfBoundsException.
	 */
	public static final int	ENUMTYPE_UNDEFINED = -1;
	/**
	 * The codes from here through ENUMTYPE_EXCEL_VERSION run from 0 to 126 with no gaps, one per
	 * row of ENUMTYPE_KEYS in the same order. For example, ENUMTYPE_BORDERSTYLE is 12 and row 12
	 * is BORDERSTYLE_STR_NAMES. A new type needs its array appended to the end of ENUMTYPE_KEYS
	 * and the next code, 127, declared here; inserting a row in the middle would shift every later
	 * row and break each code after it.
	 */
	public static final int	ENUMTYPE_ALIGNMENT_ALL = 0;
	public static final int	ENUMTYPE_ALIGNMENT_SIM = 1;
	public static final int	ENUMTYPE_ALIGNMENT_HOR1 = 2;
	public static final int	ENUMTYPE_ALIGNMENT_HOR2 = 3;
	/**
	 * Several rows use arrays whose names do not follow the _STR_NAMES pattern: PARATAB maps to
	 * TAB_ALIGN_NAME, CLEAR to FLOW_CLEAR, IMGBTNTYPE to BUTTON_TYPE_NAME, LAYOUTPOLICY to
	 * REPLACEELEMENT_LAYOUT, POPUPNEWWINDOW to POPUP_WINDOW, POSITION to FLOW_POSITION,
	 * STRIKEOUTSTYLE to STRIKETHROUGH_NAME and TABLEADER to TAB_LEADER_NAME. Only the position in
	 * ENUMTYPE_KEYS ties a type to its array.
	 */
	public static final int	ENUMTYPE_ALIGNMENT_PARATAB = 4;
	/**
	 * TEXT (5) and HOR1 (2) both describe horizontal positions but number them differently, so a
	 * value is only meaningful together with its own type code.
	 */
	public static final int	ENUMTYPE_ALIGNMENT_TEXT = 5;
	public static final int	ENUMTYPE_ALIGNMENT_VER = 6;
	public static final int	ENUMTYPE_ALTCONTENTTYPE = 7;
	public static final int	ENUMTYPE_AREATYPE = 8;
	public static final int	ENUMTYPE_ARROWSTYLE = 9;
	public static final int	ENUMTYPE_BAR128TYPE = 10;
	public static final int	ENUMTYPE_BARCODESCALEMODE = 11;
	public static final int	ENUMTYPE_BORDERSTYLE = 12;
	public static final int	ENUMTYPE_CHARTBORDERSTYLE = 13;
	public static final int	ENUMTYPE_CHARTENDCAPS = 14;
	public static final int	ENUMTYPE_CHARTGRAPHPOSITION = 15;
	public static final int	ENUMTYPE_CHARTMEANLINETYPE = 16;
	public static final int	ENUMTYPE_CHARTMODE = 17;
	public static final int	ENUMTYPE_CHARTPENSTYLE = 18;
	public static final int	ENUMTYPE_CHARTPLACEMENT = 19;
	public static final int	ENUMTYPE_CHARTPRIMARYTYPE = 20;
	public static final int	ENUMTYPE_CHARTSECONDTYPE = 21;
	public static final int	ENUMTYPE_CHARTSPECIALEFFECT1 = 22;
	public static final int	ENUMTYPE_CHARTSPECIALEFFECT2 = 23;
	public static final int	ENUMTYPE_CHARTSTATICHINTTYPE = 24;
	public static final int	ENUMTYPE_CHARTSTRIKETHROUGH = 25;
	public static final int	ENUMTYPE_CHARTSUBPLACEMENT = 26;
	public static final int	ENUMTYPE_CHARTTITLETYPE = 27;
	public static final int	ENUMTYPE_CHARTTYPE = 28;
	public static final int	ENUMTYPE_CHARTUNDERLINE = 29;
	public static final int	ENUMTYPE_CLEAR = 30;
	public static final int	ENUMTYPE_DATATYPE = 31;
	public static final int	ENUMTYPE_DIRECTION = 32;
	public static final int	ENUMTYPE_DISPLAY = 33;
	public static final int	ENUMTYPE_ENCODINGPATTERN = 34;
	public static final int	ENUMTYPE_EXTRANAMEPATTERN = 35;
	public static final int	ENUMTYPE_FLOAT = 36;
	public static final int	ENUMTYPE_FOLDERTYPE = 37;
	public static final int	ENUMTYPE_FONTSTYLE = 38;
	public static final int	ENUMTYPE_FORMMETHOD = 39;
	public static final int	ENUMTYPE_FORMTARGET = 40;
	public static final int	ENUMTYPE_GAUGEBARLAYOUT = 41;
	public static final int	ENUMTYPE_GAUGEDIALCURVESTYLE = 42;
	public static final int	ENUMTYPE_GRADIENTSTYLE = 43;
	/**
	 * ICONALIGNMENT_OLD (44) and ICONALIGNMENT (45) share the ICONALIGNMENT_ value codes but point
	 * to different name arrays. MEDIATYPE_OLD and MEDIATYPE share the MEDIA_TYPE_ codes in the
	 * same way, as do SYMBOLOGY and SYMBOLOGY_OLD. Choosing the type picks the spelling of the
	 * name.
	 */
	public static final int	ENUMTYPE_ICONALIGNMENT_OLD = 44;
	public static final int	ENUMTYPE_ICONALIGNMENT = 45;
	public static final int	ENUMTYPE_ICONIMAGELAYOUT = 46;
	public static final int	ENUMTYPE_ICONSTYLE = 47;
	public static final int	ENUMTYPE_ICONSTYLE_SERIES = 48;
	public static final int	ENUMTYPE_IMAGELAYOUT = 49;
	public static final int	ENUMTYPE_IMGBTNTYPE = 50;
	public static final int	ENUMTYPE_LABELFILTERSOURCE = 51;
	public static final int	ENUMTYPE_LABELLOCATION = 52;
	public static final int	ENUMTYPE_LABELPOSITION = 53;
	public static final int	ENUMTYPE_LABELVALUE = 54;
	public static final int	ENUMTYPE_LAYOUT = 55;
	public static final int	ENUMTYPE_LAYOUTPOLICY = 56;
	public static final int	ENUMTYPE_LINEJOINT = 57;
	/**
	 * LINENODESTYLE_OLD has its own LINENODESTYLE_OLD_ value codes, which agree with
	 * LINENODESTYLE_ for 0 to 11 and add eight more shapes.
	 */
	public static final int	ENUMTYPE_LINENODESTYLE_OLD = 58;
	public static final int	ENUMTYPE_LINENODESTYLE = 59;
	public static final int	ENUMTYPE_LINENODESTYLE_MEAN = 60;
	/**
	 * LINESTYLE_ALL (61) and LINESTYLE_SIM (64) read the same LINESTYLE_ codes. The SIM row has a
	 * null at 0, so "None" has a name only under ALL.
	 */
	public static final int	ENUMTYPE_LINESTYLE_ALL = 61;
	public static final int	ENUMTYPE_LINESTYLE_CHARTGAUGEDIAL = 62;
	public static final int	ENUMTYPE_LINESTYLE_CHARTTHRESHOLD = 63;
	public static final int	ENUMTYPE_LINESTYLE_SIM = 64;
	public static final int	ENUMTYPE_LINKURLTARGETFRAME = 65;
	public static final int	ENUMTYPE_LISTDELIMITER = 66;
	public static final int	ENUMTYPE_LOGIC = 67;
	public static final int	ENUMTYPE_MEDIATYPE_OLD = 68;
	public static final int	ENUMTYPE_MEDIATYPE = 69;
	public static final int	ENUMTYPE_OPERATOR = 70;
	public static final int	ENUMTYPE_ORDER = 71;
	public static final int	ENUMTYPE_ORIENTATION = 72;
	public static final int	ENUMTYPE_PAGEMODE = 73;
	public static final int	ENUMTYPE_PAGETYPE = 74;
	public static final int	ENUMTYPE_PATTERNTYPE_FORMAT = 75;
	public static final int	ENUMTYPE_PATTERN_FILL = 76;
	public static final int	ENUMTYPE_PATTERN_FILLAXISX = 77;
	public static final int	ENUMTYPE_PATTERN_STYLE = 78;
	public static final int	ENUMTYPE_POPUPNEWWINDOW = 79;
	public static final int	ENUMTYPE_POSITION = 80;
	public static final int	ENUMTYPE_PROCTYPE = 81;
	/**
	 * SYMBOLOGY (91) is declared before SYMBOLOGY_OLD (92), the reverse of the _OLD-first order
	 * used for icon alignment, line node style and media type.
	 */
	public static final int	ENUMTYPE_QUALIFIEDNAMEPATTERN = 82;
	public static final int	ENUMTYPE_QUALIFIEDNAMEPATTERN2 = 83;
	public static final int	ENUMTYPE_READONLY = 84;
	public static final int	ENUMTYPE_RECORDLOCATION = 85;
	public static final int	ENUMTYPE_SCALINGMODE = 86;
	public static final int	ENUMTYPE_SELECTTYPE = 87;
	public static final int	ENUMTYPE_SORT = 88;
	public static final int	ENUMTYPE_STRIKEOUTSTYLE = 89;
	public static final int	ENUMTYPE_SUPERSUBSCRIPT = 90;
	public static final int	ENUMTYPE_SYMBOLOGY = 91;
	public static final int	ENUMTYPE_SYMBOLOGY_OLD = 92;
	public static final int	ENUMTYPE_SYSTEMFIELDTYPE = 93;
	public static final int	ENUMTYPE_TABLETYPE = 94;
	public static final int	ENUMTYPE_TEXTFIELDTYPE = 95;
	public static final int	ENUMTYPE_TEXTURESTYLE = 96;
	public static final int	ENUMTYPE_TICKMARKTYPE = 97;
	/**
	 * Both TRANSACTIONISOLATION types take the TRANSACTIONISOLATION_ codes; their names differ
	 * only in capitalization from index 2 on.
	 */
	public static final int	ENUMTYPE_TRANSACTIONISOLATION1 = 98;
	public static final int	ENUMTYPE_TRANSACTIONISOLATION2 = 99;
	public static final int	ENUMTYPE_TABLEADER = 100;
	public static final int	ENUMTYPE_UNDERLINESTYLE = 101;
	public static final int	ENUMTYPE_VALUELABELTYPE = 102;
	public static final int	ENUMTYPE_WEBINPUTTYPE = 103;
	public static final int	ENUMTYPE_AXISLABELPOSITION = 104;
	public static final int	ENUMTYPE_EXPORT_FORMAT = 105;
	public static final int	ENUMTYPE_HTML_FILES = 106;
	public static final int	ENUMTYPE_HTML_FONT_SIZE = 107;
	public static final int	ENUMTYPE_USE_CHART = 108;
	public static final int	ENUMTYPE_WEB_BROWSER = 109;
	public static final int	ENUMTYPE_TEXT_OVERFLOW = 110;
	public static final int	ENUMTYPE_PDF_COMPATIBILITY = 111;
	public static final int	ENUMTYPE_PDF_IMPORT_DIGIT_ID_METHOD = 112;
	public static final int	ENUMTYPE_PDF_GENERATE_CHARTS_BARCODES = 113;
	public static final int	ENUMTYPE_EXCEL_WORDWRAP = 114;
	public static final int	ENUMTYPE_EXCEL_FORMAT = 115;
	public static final int	ENUMTYPE_TEXT_DELIMITER = 116;
	public static final int	ENUMTYPE_TEXT_END_OF_LINE = 117;
	public static final int	ENUMTYPE_APPLET_TYPE = 118;
	public static final int	ENUMTYPE_IMAGE_FORMAT = 119;
	public static final int	ENUMTYPE_SUBREPORT_POSTFIX = 120;
	public static final int	ENUMTYPE_SPECIALFEATUREMEASURETYPE = 121;
	public static final int	ENUMTYPE_PAGEUSAGE = 122;
	/**
	 * This constant lacks the ENUMTYPE_ prefix but is the type code for row 123,
	 * DATA_EVALUATION_SETTING_NAMES, whose values are the DATA_EVALUATION_CURRENT_ codes.
	 */
	public static final int DATA_EVALUATION_SETTING = 123;
	/**
	 * Row 124 is BG_FILL_NAMES, indexed by the 0-based BG_FILL_ codes, unlike
	 * ENUMTYPE_PATTERN_FILL, whose codes put "None" at 0 and shift every fill kind up by one.
	 */
	public static final int ENUMTYPE_BACKGROUND_FILL = 124;
	/**
	 * Row 125 is the full four-entry joint list, which adds "RoundBox" at 3. ENUMTYPE_LINEJOINT
	 * (57) uses the same LINEJOINT_ codes but stops at 2.
	 */
	public static final int	ENUMTYPE_LINEJOINT_FULL = 125;
	public static final int ENUMTYPE_EXCEL_VERSION = 126;

	/**
	 * Because this is null, every array slot filled with it is a null element rather than text. A
	 * name read from such a slot is null and must be tested before any String method is called on
	 * it. Slots use it where a code value has no name, such as index 0 of arrays whose codes start
	 * at 1.
	 */
	public static final String	BLANK_SEPARATOR = null;

	/**
	 * These codes start at 1 so they index ALIGNMENT_ALL_STR_NAMES directly, past its null slot 0.
	 * For example, ALIGNMENT_CENTERCENTER is 5 and entry 5 is "CenterCenter".
	 */
	public static final int	ALIGNMENT_LEFTTOP = 1;
	public static final int	ALIGNMENT_CENTERTOP = 2;
	public static final int	ALIGNMENT_RIGHTTOP = 3;
	public static final int	ALIGNMENT_LEFTCENTER = 4;
	public static final int	ALIGNMENT_CENTERCENTER = 5;
	public static final int	ALIGNMENT_RIGHTCENTER = 6;
	public static final int	ALIGNMENT_LEFTBOTTOM = 7;
	public static final int	ALIGNMENT_CENTERBOTTOM = 8;
	public static final int	ALIGNMENT_RIGHTBOTTOM = 9;
	/**
	 * The three JUSTIFY codes, 10 to 12, have names only in the ALL list, because
	 * ALIGNMENT_SIM_STR_NAMES ends at index 9.
	 */
	public static final int	ALIGNMENT_JUSTIFYTOP = 10;
	public static final int	ALIGNMENT_JUSTIFYCENTER = 11;
	public static final int	ALIGNMENT_JUSTIFYBOTTOM = 12;

	public static final String[]	ALIGNMENT_ALL_STR_NAMES = { BLANK_SEPARATOR,
																"LeftTop",
																"CenterTop",
																"RightTop",
																"LeftCenter",
																"CenterCenter",
																"RightCenter",
																"LeftBottom",
																"CenterBottom",
																"RightBottom",
																"JustifyTop",
																"JustifyCenter",
																"JustifyBottom" };
	/**
	 * Entries 1 to 9 are the same String objects as in ALIGNMENT_ALL_STR_NAMES, so both types give
	 * identical names for LeftTop through RightBottom. This works only because the ALL array is
	 * declared, and so initialized, first.
	 */
	public static final String[]	ALIGNMENT_SIM_STR_NAMES = { BLANK_SEPARATOR,
																ALIGNMENT_ALL_STR_NAMES[1],
																ALIGNMENT_ALL_STR_NAMES[2],
																ALIGNMENT_ALL_STR_NAMES[3],
																ALIGNMENT_ALL_STR_NAMES[4],
																ALIGNMENT_ALL_STR_NAMES[5],
																ALIGNMENT_ALL_STR_NAMES[6],
																ALIGNMENT_ALL_STR_NAMES[7],
																ALIGNMENT_ALL_STR_NAMES[8],
																ALIGNMENT_ALL_STR_NAMES[9] };

	/**
	 * These codes are 0-based and ordered Left, Right, Center, Justify. TEXT_ALIGNMENT_ below
	 * orders them Left, Center, Right instead, so a value moved between the two groups must be
	 * translated. For example, ALIGNMENT_HOR_CENTER is 2, and read as a text alignment it would
	 * name "Right".
	 */
	public static final int	ALIGNMENT_HOR_LEFT = 0;
	public static final int	ALIGNMENT_HOR_RIGHT = 1;
	public static final int	ALIGNMENT_HOR_CENTER = 2;
	public static final int	ALIGNMENT_HOR_JUSTIFY = 3;

	/**
	 * Holds four entries for codes 0 to 3, so ALIGNMENT_HOR_JUSTIFY is the last valid index.
	 */
	public static final String[]	ALIGNMENT_HOR_STR_NAMES = { "Left", "Right", "Center", "Justify" };
	/**
	 * Drops Justify, so this type accepts codes 0 to 2 and ALIGNMENT_HOR_JUSTIFY (3) falls outside
	 * it. Indexing by the int constants inside an initializer is fine because they are
	 * compile-time constants.
	 */
	public static final String[]	ALIGNMENT_HOR2_STR_NAMES = { ALIGNMENT_HOR_STR_NAMES[ALIGNMENT_HOR_LEFT],
																 ALIGNMENT_HOR_STR_NAMES[ALIGNMENT_HOR_RIGHT],
																 ALIGNMENT_HOR_STR_NAMES[ALIGNMENT_HOR_CENTER] };

	/**
	 * The first three names match ALIGNMENT_HOR_STR_NAMES in order, Left, Right, Center, but code
	 * 3 is "Decimal" here instead of "Justify".
	 */
	public static final int	TAB_ALIGN_LEFT = 0;
	public static final int	TAB_ALIGN_RIGHT = 1;
	public static final int	TAB_ALIGN_CENTER = 2;
	public static final int	TAB_ALIGN_DECIMAL = 3;

	public static final String[]	TAB_ALIGN_NAME = {"Left", "Right", "Center", "Decimal"};


	/**
	 * One list mixes axes: codes 0 to 2 are horizontal and 3 to 4 vertical, so a single value
	 * cannot carry both a horizontal and a vertical choice.
	 */
	public static final int TEXT_ALIGNMENT_LEFT = 0;
	public static final int TEXT_ALIGNMENT_CENTER = 1;
	public static final int TEXT_ALIGNMENT_RIGHT = 2;
	public static final int TEXT_ALIGNMENT_TOP = 3;
	public static final int TEXT_ALIGNMENT_BOTTOM = 4;

	public static final String[] TEXT_ALIGNMENT = { "Left", "Center", "Right",
											 		"Top", "Bottom"};

	/**
	 * Center is 0 here, then Top and Bottom. TEXT_ALIGNMENT_ uses 1 for Center and 3 for Top, so
	 * vertical values from the two groups do not match either.
	 */
	public static final int	ALIGNMENT_VER_CENTER = 0;
	public static final int	ALIGNMENT_VER_TOP = 1;
	public static final int	ALIGNMENT_VER_BOTTOM = 2;

	public static final String[]	ALIGNMENT_VER_STR_NAMES = { "Center", "Top", "Bottom" };


	public static final int	ALTCONTENTTYPE_NAME = 0;
	public static final int	ALTCONTENTTYPE_VALUE = 1;
	public static final int	ALTCONTENTTYPE_CUSTOMIZED = 2;

	public static final String[]	ALTCONTENTTYPE_STR_NAMES = { "Name", "Value", "Customized" };


	/**
	 * The area type codes run from 0 to 4, with "Default" at 0 and each shape in the same order as
	 * AREATYPE_STR_NAMES.
	 */
	public static final int	AREATYPE_DEFAULT = 0;
	public static final int	AREATYPE_RECTANGLE = 1;
	public static final int	AREATYPE_CIRCLE = 2;
	public static final int	AREATYPE_POLYGON = 3;
	public static final int	AREATYPE_POLYGONGROUP = 4;

	public static final String[]	AREATYPE_STR_NAMES = { "Default", "Rectangle", "Circle",
														   "Polygon", "PolygonGroup" };


	public static final int	ARROWSTYLE_NONE = 0;
	public static final int	ARROWSTYLE_ARROW1 = 1;
	public static final int	ARROWSTYLE_ARROW2 = 2;
	public static final int	ARROWSTYLE_ARROW3 = 3;

	public static final String[]	ARROWSTYLE_STR_NAMES = { "None", "Arrow1", "Arrow2", "Arrow3" };


	/**
	 * These are 0-based codes for type 10. The same texts "Code 128A" to "Code 128C" also appear
	 * in SYMBOLOGY_STR_NAMES, but as separate literals under codes 7 to 9, so a value is never
	 * shared between the two types.
	 */
	public static final int	BAR128TYPE_CODE128A = 0;
	public static final int	BAR128TYPE_CODE128B = 1;
	public static final int	BAR128TYPE_CODE128C = 2;
	public static final int	BAR128TYPE_CODE128AUTO = 3;

	public static final String[]	BAR128TYPE_STR_NAMES = { "Code 128A", "Code 128B",
															 "Code 128C", "Code 128Auto" };


	public static final int	BARCODESCALEMODE_MILS = 0;
	public static final int	BARCODESCALEMODE_METRIC = 1;
	public static final int	BARCODESCALEMODE_POINT = 2;

	/**
	 * Each label states its unit, so a barcode size given as 10 means 0.01 inch in MILS mode, 0.1
	 * millimeter in METRIC mode and 10/72 inch in POINT mode.
	 */
	public static final String[]	BARCODESCALEMODE_STR_NAMES = { "Mils(0.001 inch)",
																   "Metric(0.01 millimeter)",
																   "Points(1/72 inch)" };


	/**
	 * Worked lookup: ENUMTYPE_KEYS[ENUMTYPE_BORDERSTYLE][BORDERSTYLE_DASHED] is row 12 and index
	 * 2, giving "Dashed". BORDERSTYLE_SOLD names the value "Solid".
	 */
	public static final int	BORDERSTYLE_NONE = 0;
	public static final int	BORDERSTYLE_SOLD = 1;
	public static final int	BORDERSTYLE_DASHED = 2;
	public static final int	BORDERSTYLE_DOTTED = 3;
	public static final int	BORDERSTYLE_DASHDOT = 4;
	public static final int	BORDERSTYLE_DOUBLE = 5;

	public static final String[]	BORDERSTYLE_STR_NAMES = { "None", "Solid", "Dashed",
															  "Dotted", "DashDot", "Double" };


	/**
	 * These chart border codes are separate from BORDERSTYLE_: "Solid" is 4 here but 1 there, and
	 * only "None" has the same code, 0, in both.
	 */
	public static final int	CHARTBORDERSTYLE_NONE = 0;
	public static final int	CHARTBORDERSTYLE_RAISED = 1;
	public static final int	CHARTBORDERSTYLE_RECESS = 2;
	public static final int	CHARTBORDERSTYLE_SHADOW = 3;
	public static final int	CHARTBORDERSTYLE_SOLID = 4;

	public static final String[]	CHARTBORDERSTYLE_STR_NAMES = { "None", "Raised", "Recess",
																   "Shadow", "Solid" };


	public static final int	CHARTENDCAPS_BUTT = 0;
	public static final int	CHARTENDCAPS_ROUND = 1;
	public static final int	CHARTENDCAPS_SQUARE = 2;

	public static final String[]	CHARTENDCAPS_STR_NAMES = { "Butt", "Round", "Square" };


	public static final int	CHARTGRAPHPOSITION_FITSIZE = 0;
	public static final int	CHARTGRAPHPOSITION_CENTER = 1;

	public static final String[]	CHARTGRAPHPOSITION_STR_NAMES = { "FitSize", "Center" };


	public static final int	CHARTMEANLINETYPE_NONE = 0;
	public static final int	CHARTMEANLINETYPE_LINE = 1;
	public static final int	CHARTMEANLINETYPE_CURVE2 = 2;
	public static final int	CHARTMEANLINETYPE_CURVE3 = 3;

	public static final String[]	CHARTMEANLINETYPE_STR_NAMES = { "None", "Line",
																	"Curve2", "Curve3" };


	public static final int	CHARTMODE_RESIZING = 0;
	public static final int	CHARTMODE_ROTATION = 1;

	public static final String[]	CHARTMODE_STR_NAMES = { "Resizing", "Rotation" };


	/**
	 * The ten codes run from 0 to 9, with "Invisible" last rather than at 0. Entries 5 and 8
	 * contain a comma inside the name, so they must not be parsed as comma-separated text.
	 */
	public static final int	CHARTPENSTYLE_SOLIDLINE = 0;
	public static final int	CHARTPENSTYLE_DOTTED = 1;
	public static final int	CHARTPENSTYLE_DASHED = 2;
	public static final int	CHARTPENSTYLE_LONGDASHED = 3;
	public static final int	CHARTPENSTYLE_DASHDOT = 4;
	public static final int	CHARTPENSTYLE_2DOT3DASH = 5;
	public static final int	CHARTPENSTYLE_FINEDOTTED = 6;
	public static final int	CHARTPENSTYLE_LINEDOT = 7;
	public static final int	CHARTPENSTYLE_2DOT2DASH = 8;
	public static final int	CHARTPENSTYLE_INVISIBLE = 9;

	public static final String[]	CHARTPENSTYLE_STR_NAMES = { "Solid Line", "Dotted",
																"Dashed", "Long Dashed",
																"Dash-Dotted",
																"2Dots,3Dashes",
																"Fine Dotted",
																"Line Dots",
																"2Dots,2Dashes",
																"Invisible" };

	public static final int	CHARTPLACEMENT_ORIGIN = 0;
	public static final int	CHARTPLACEMENT_BOTTOM = 1;

	public static final String[]	CHARTPLACEMENT_STR_NAMES = { "Origin", "Bottom" };


	/**
	 * The 38 primary types run from 0 to 37 in the order of CHARTPRIMARYTYPE_STR_NAMES. The same
	 * chart has different numbers in other groups: 2DBarSideBySide is 4 here, 4 in
	 * CHARTSECONDTYPE_ and 7 in CHARTTYPE_, and 2DLineArray is 15 here, 9 and 24.
	 */
	public static final int	CHARTPRIMARYTYPE_2DAREAARRAY = 0;
	public static final int	CHARTPRIMARYTYPE_2DAREAPERCENT = 1;
	public static final int	CHARTPRIMARYTYPE_2DAREASTACK = 2;
	public static final int	CHARTPRIMARYTYPE_2DBARPERCENT = 3;
	public static final int	CHARTPRIMARYTYPE_2DBARSIDEBYSIDE = 4;
	public static final int	CHARTPRIMARYTYPE_2DBARSTACK = 5;
	public static final int	CHARTPRIMARYTYPE_2DBENCHPERCENT = 6;
	public static final int	CHARTPRIMARYTYPE_2DBenchSideBySide = 7;
	public static final int	CHARTPRIMARYTYPE_2DBENCHSTACK = 8;
	public static final int	CHARTPRIMARYTYPE_2DBUBBLE = 9;
	public static final int	CHARTPRIMARYTYPE_2DGAUGEBALL = 10;
	public static final int	CHARTPRIMARYTYPE_2DGAUGEBAR = 11;
	public static final int	CHARTPRIMARYTYPE_2DGAUGEDIAL = 12;
	public static final int	CHARTPRIMARYTYPE_2DHIGH_LOWSTOCK = 13;
	public static final int	CHARTPRIMARYTYPE_2DHIGH_LOW_CLOSESTOCK = 14;
	public static final int	CHARTPRIMARYTYPE_2DLINEARRAY = 15;
	public static final int	CHARTPRIMARYTYPE_2DLINEPERCENT = 16;
	public static final int	CHARTPRIMARYTYPE_2DLINESTACK = 17;
	public static final int	CHARTPRIMARYTYPE_2DOPEN_HIGH_LOW_CLOSESTOCK = 18;
	public static final int	CHARTPRIMARYTYPE_2DPIESIDEBYSIDE = 19;
	public static final int CHARTPRIMARYTYPE_2DRADAR =20;
	public static final int	CHARTPRIMARYTYPE_2DSCATTERARRAY = 21;
	public static final int	CHARTPRIMARYTYPE_2DSCATTERSIDEBYSIDE = 22;
	public static final int	CHARTPRIMARYTYPE_2DSCATTERSTACK = 23;
	public static final int	CHARTPRIMARYTYPE_3DAREARRAY = 24;
	public static final int	CHARTPRIMARYTYPE_3DAREPERCENT = 25;
	public static final int	CHARTPRIMARYTYPE_3DARESTACK = 26;
	public static final int	CHARTPRIMARYTYPE_3DBARARRAY = 27;
	public static final int	CHARTPRIMARYTYPE_3DBARPERCENT = 28;
	public static final int	CHARTPRIMARYTYPE_3DBARSIDEBYSIDE = 29;
	public static final int	CHARTPRIMARYTYPE_3DBARSTACK = 30;
	public static final int	CHARTPRIMARYTYPE_3DBENCHARRAY = 31;
	public static final int	CHARTPRIMARYTYPE_3DBENCHPERCENT = 32;
	public static final int	CHARTPRIMARYTYPE_3DBENCHSIDEBYSIDE = 33;
	public static final int	CHARTPRIMARYTYPE_3DBENCHSTACK = 34;
	public static final int	CHARTPRIMARYTYPE_3DLINEARRAY = 35;
	public static final int	CHARTPRIMARYTYPE_3DPIESIDEBYSIDE = 36;
	public static final int	CHARTPRIMARYTYPE_3DSURFACE = 37;

	public static final String[]	CHARTPRIMARYTYPE_STR_NAMES = { "2DAreaArray",
																   "2DAreaPercent",
																   "2DAreaStack",
																   "2DBarPercent",
																   "2DBarSideBySide",
																   "2DBarStack",
																   "2DBenchPercent",
																   "2DBenchSideBySide",
																   "2DBenchStack",
																   "2DBubble",
																   "2DGaugeBall",
																   "2DGaugeBar",
																   "2DGaugeDial",
																   "2DHigh_LowStock",
																   "2DHigh_Low_CloseStock",
																   "2DLineArray",
																   "2DLinePercent",
																   "2DLineStack",
																   "2DOpen_High_Low_CloseStock",
																   "2DPieSideBySide",
																   "2DRadar",
																   "2DScatterArray",
																   "2DScatterSideBySide",
																   "2DScatterStack",
																   "3DAreaArray",
																   "3DAreaPercent",
																   "3DAreaStack",
																   "3DBarArray",
																   "3DBarPercent",
																   "3DBarSideBySide",
																   "3DBarStack",
																   "3DBenchArray",
																   "3DBenchPercent",
																   "3DBenchSideBySide",
																   "3DBenchStack",
																   "3DLineArray",
																   "3DPieSideBySide",
																   "3DSurface" };


	/**
	 * The secondary list is a 24-entry subset without bubble, gauge, stock, pie, radar, scatter or
	 * surface charts, so its codes pack the remaining kinds closer together and cannot be passed
	 * to a primary-type lookup.
	 */
	public static final int	CHARTSECONDTYPE_2DAREAARRAY = 0;
	public static final int	CHARTSECONDTYPE_2DAREAPERCENT = 1;
	public static final int	CHARTSECONDTYPE_2DAREASTACK = 2;
	public static final int	CHARTSECONDTYPE_2DBARPERCENT = 3;
	public static final int	CHARTSECONDTYPE_2DBARSIDEBYSIDE = 4;
	public static final int	CHARTSECONDTYPE_2DBARSTACK = 5;
	public static final int	CHARTSECONDTYPE_2DBENCHPERCENT = 6;
	public static final int	CHARTSECONDTYPE_2DBENCHSIDEBYSIDE = 7;
	public static final int	CHARTSECONDTYPE_2DBENCHSTACK = 8;
	public static final int	CHARTSECONDTYPE_2DLINEARRAY = 9;
	public static final int	CHARTSECONDTYPE_2DLINEPERCENT = 10;
	public static final int	CHARTSECONDTYPE_2DLINESTACK = 11;
	public static final int	CHARTSECONDTYPE_3DARRAYARRAY = 12;
	public static final int	CHARTSECONDTYPE_3DAREAPERCENT = 13;
	public static final int	CHARTSECONDTYPE_3DAREASTACK = 14;
	public static final int	CHARTSECONDTYPE_3DBARARRAY = 15;
	public static final int	CHARTSECONDTYPE_3DBARPERCENT = 16;
	public static final int	CHARTSECONDTYPE_3DBARSIDEBYSIDE = 17;
	public static final int	CHARTSECONDTYPE_3DBARSTACK = 18;
	public static final int	CHARTSECONDTYPE_3DBENCHARRAY = 19;
	public static final int	CHARTSECONDTYPE_3DBENCHPERCENT = 20;
	public static final int	CHARTSECONDTYPE_3DBENCHSIDEBYSIDE = 21;
	public static final int	CHARTSECONDTYPE_3DBENCHSTACK = 22;
	public static final int	CHARTSECONDTYPE_3DLINEARRAY = 23;

	public static final String[]	CHARTSECONDTYPE_STR_NAMES = { "2DAreaArray",
																  "2DAreaPercent",
																  "2DAreaStack",
																  "2DBarPercent",
																  "2DBarSideBySide",
																  "2DBarStack",
																  "2DBenchPercent",
																  "2DBenchSideBySide",
																  "2DBenchStack",
																  "2DLineArray",
																  "2DLinePercent",
																  "2DLineStack",
																  "3DAreaArray",
																  "3DAreaPercent",
																  "3DAreaStack",
																  "3DBarArray",
																  "3DBarPercent",
																  "3DBarSideBySide",
																  "3DBarStack",
																  "3DBenchArray",
																  "3DBenchPercent",
																  "3DBenchSideBySide",
																  "3DBenchStack",
																  "3DLineArray" };

	/**
	 * "Shadowed & Outlined" has its own code, 5. It is not the sum of SHADOWED (3) and OUTLINED
	 * (4), which would be 7 and out of range.
	 */
	public static final int	CHARTSPECIALEFFECT1_NONE = 0;
	public static final int	CHARTSPECIALEFFECT1_EMBOSSED = 1;
	public static final int	CHARTSPECIALEFFECT1_ENGRAVED = 2;
	public static final int	CHARTSPECIALEFFECT1_SHADOWED = 3;
	public static final int	CHARTSPECIALEFFECT1_OUTLINED = 4;
	public static final int	CHARTSPECIALEFFECT1_SHADOWEDOUTLINED = 5;

	public static final String[]	CHARTSPECIALEFFECT1_STR_NAMES = { "None", "Embossed",
																	  "Engraved", "Shadowed",
																	  "Outlined",
																	  "Shadowed & Outlined" };


	/**
	 * The order None, Superscript, Subscript matches SUPERSUBSCRIPT_ further down, but the names
	 * here capitalize differently ("Superscript" rather than "SuperScript").
	 */
	public static final int	CHARTSPECIALEFFECT2_NONE = 0;
	public static final int	CHARTSPECIALEFFECT2_SUPERSCRIPT = 1;
	public static final int	CHARTSPECIALEFFECT2_SUBSCRIPT = 2;

	public static final String[]	CHARTSPECIALEFFECT2_STR_NAMES = { "None", "Superscript", "Subscript" };


	/**
	 * The hint codes put CategoryName at 0 and Value at 2. VALUELABELTYPE_ lists the same ideas in
	 * another order, with Value at 0.
	 */
	public static final int	CHARTSTATICHINTTYPE_CATEGORYNAME = 0;
	public static final int	CHARTSTATICHINTTYPE_SERIESNAME = 1;
	public static final int	CHARTSTATICHINTTYPE_VALUE = 2;

	public static final String[]	CHARTSTATICHINTTYPE_STR_NAMES = { "CategoryName",
																	  "SeriesName", "Value" };


	/**
	 * "None" is 0 here, so every real line style starts at 1. The plain STRIKETHROUGH_ codes
	 * further down have no "None" and start with single at 0.
	 */
	public static final int	CHARTSTRIKETHROUGH_NONE = 0;
	public static final int	CHARTSTRIKETHROUGH_THINLINE = 1;
	public static final int	CHARTSTRIKETHROUGH_BOLDLINE = 2;
	public static final int	CHARTSTRIKETHROUGH_DOUBLELINE = 3;

	public static final String[]	CHARTSTRIKETHROUGH_STR_NAMES = { "None",
																	 "Thin Line",
																	 "Bold Line",
																	 "Double Lines" };


	public static final int	CHARTSUBPLACEMENT_LEFTTOP = 0;
	public static final int	CHARTSUBPLACEMENT_CENTER = 1;
	public static final int	CHARTSUBPLACEMENT_RIGHTBOTTOM = 2;

	public static final String[]	CHARTSUBPLACEMENT_STR_NAMES = { "Left_Top", "Center",
																	"Right_Bottom" };


	/**
	 * "Default" is 0 and the four title places run from 1 to 4 in the order of
	 * CHARTTITLETYPE_STR_NAMES.
	 */
	public static final int	CHARTTITLETYPE_DEFAULT = 0;
	public static final int	CHARTTITLETYPE_CHARTTITLE = 1;
	public static final int	CHARTTITLETYPE_AXISXTITLE = 2;
	public static final int	CHARTTITLETYPE_AXISYTITLE = 3;
	public static final int	CHARTTITLETYPE_AXISY2TITLE = 4;

	public static final String[]	CHARTTITLETYPE_STR_NAMES = { "Default", "ChartTitle",
																 "AxisXTitle", "AxisYTitle",
																 "AxisY2Title" };


	/**
	 * This list adds dual-axis combinations to the primary kinds and runs from 0 to 47. The name
	 * joins the two parts with a hyphen: CHARTTYPE_2DBARSTACKLINEARRAY2Y is 13, and entry 13 is
	 * "2DBarStack-LineArray2Y".
	 */
	public static final int	CHARTTYPE_2DAREAARRAY = 0;
	public static final int	CHARTTYPE_2DAREAPERCENT = 1;
	public static final int	CHARTTYPE_2DAREASTACK = 2;
	public static final int	CHARTTYPE_2DBARPRECENT = 3;
	public static final int	CHARTTYPE_2DBARPRECENTAREASTACK2Y = 4;
	public static final int	CHARTTYPE_2DBARPERCENTLINEARRAY2Y = 5;
	public static final int	CHARTTYPE_2DBARPERCENTLINESTACK2Y = 6;
	public static final int	CHARTTYPE_2DBARSIDEBYSIDE = 7;
	public static final int	CHARTTYPE_2DBARSIDEBYSIDEAREASTACK2Y = 8;
	public static final int	CHARTTYPE_2DBARSIDEBYSIDELINEARRAY2Y = 9;
	public static final int	CHARTTYPE_2DBARSIDEBYSIDELINESTACK2Y = 10;
	public static final int	CHARTTYPE_2DBARSTACK = 11;
	public static final int	CHARTTYPE_2DBARSTACKAREASTACK2Y = 12;
	public static final int	CHARTTYPE_2DBARSTACKLINEARRAY2Y = 13;
	public static final int	CHARTTYPE_2DBARSTACKLINESTACK2Y = 14;
	public static final int	CHARTTYPE_2DBENCHPERCENT = 15;
	public static final int	CHARTTYPE_2DBENCHSIDEBYSIDE = 16;
	public static final int	CHARTTYPE_2DBENCHSTACK = 17;
	public static final int	CHARTTYPE_2DBUBBLE = 18;
	public static final int	CHARTTYPE_2DGAUGEBALL = 19;
	public static final int	CHARTTYPE_2DGAUAGEBAR = 20;
	public static final int	CHARTTYPE_2DGAUGEDIAL = 21;
	public static final int	CHARTTYPE_2DHIGHLOWSTOCK = 22;
	public static final int	CHARTTYPE_2DHIGHLOWCLOSESTOCK = 23;
	public static final int	CHARTTYPE_2DLINEARRAY = 24;
	public static final int	CHARTTYPE_2DLINEARRAYLINEARRAY2Y = 25;
	public static final int	CHARTTYPE_2DLINEPERCENT = 26;
	public static final int	CHARTTYPE_2DLINESTACK = 27;
	public static final int	CHARTTYPE_2DOPENHIGNLOWCLOSESTOCK = 28;
	public static final int	CHARTTYPE_2DPIESIDEBYSIDE = 29;
	public static final int	CHARTTYPE_2DRADAR =30;
	public static final int	CHARTTYPE_2DSCATTERARRAY = 31;
	public static final int	CHARTTYPE_2DSCATTERSIDEBYSIDE = 32;
	public static final int	CHARTTYPE_2DSCATTERSTACK = 33;
	public static final int	CHARTTYPE_3DAREAARRAY = 34;
	public static final int	CHARTTYPE_3DAREAPERCENT = 35;
	public static final int	CHARTTYPE_3DAREASTACK = 36;
	public static final int	CHARTTYPE_3DBARARRAY = 37;
	public static final int	CHARTTYPE_3DBARPERCENT = 38;
	public static final int	CHARTTYPE_3DBARSIDEBYSIDE = 39;
	public static final int	CHARTTYPE_3DBARSTACK = 40;
	public static final int	CHARTTYPE_3DBENCHARRAY = 41;
	public static final int	CHARTTYPE_3DBENCHPERCENT = 42;
	public static final int	CHARTTYPE_3DBENCHSIDEBYSIDE = 43;
	public static final int	CHARTTYPE_3DBENCHSTACK = 44;
	public static final int	CHARTTYPE_3DLINEARRAY = 45;
	public static final int	CHARTTYPE_3DPIESIDEBYSIDE = 46;
	public static final int	CHARTTYPE_3DSURFACE = 47;

	public static final String[]	CHARTTYPE_STR_NAMES = { "2DAreaArray",
															"2DAreaPercent",
															"2DAreaStack",
															"2DBarPercent",
															"2DBarPercent-AreaStack2Y",
															"2DBarPercent-LineArray2Y",
															"2DBarPercent-LineStack2Y",
															"2DBarSideBySide",
															"2DBarSideBySide-AreaStack2Y",
															"2DBarSideBySide-LineArray2Y",
															"2DBarSideBySide-LineStack2Y",
															"2DBarStack",
															"2DBarStack-AreaStack2Y",
															"2DBarStack-LineArray2Y",
															"2DBarStack-LineStack2Y",
															"2DBenchPercent",
															"2DBenchSideBySide",
															"2DBenchStack",
															"2DBubble",
															"2DGaugeBall",
															"2DGaugeBar",
															"2DGaugeDial",
															"2DHigh_LowStock",
															"2DHigh_Low_CloseStock",
															"2DLineArray",
															"2DLineArray-LineArray2Y",
															"2DLinePercent",
															"2DLineStack",
															"2DOpen_High_Low_CloseStock",
															"2DPieSideBySide",
															"2DRadar",
															"2DScatterArray",
															"2DScatterSideBySide",
															"2DScatterStack",
															"3DAreaArray",
															"3DAreaPercent",
															"3DAreaStack",
															"3DBarArray",
															"3DBarPercent",
															"3DBarSideBySide",
															"3DBarStack",
															"3DBenchArray",
															"3DBenchPercent",
															"3DBenchSideBySide",
															"3DBenchStack",
															"3DLineArray",
															"3DPieSideBySide",
															"3DSurface" };


	/**
	 * Nine codes from 0 to 8, with "None" at 0. UNDERLINE_STYLE_ further down is a separate
	 * 17-code list with no none entry.
	 */
	public static final int	CHARTUNDERLINE_NONE = 0;
	public static final int	CHARTUNDERLINE_SINGLE = 1;
	public static final int	CHARTUNDERLINE_SINGLELOWER = 2;
	public static final int	CHARTUNDERLINE_BOLDLINE = 3;
	public static final int	CHARTUNDERLINE_BOLDLOWER = 4;
	public static final int	CHARTUNDERLINE_DOUBLELINES = 5;
	public static final int	CHARTUNDERLINE_BOLDDOUBLE = 6;
	public static final int	CHARTUNDERLINE_PATTERNEDLINE = 7;
	public static final int	CHARTUNDERLINE_BOLDPATTERNED = 8;

	public static final String[]	CHARTUNDERLINE_STR_NAMES = { "None", "Single",
																 "Single Lower", "Bold Line",
																 "Bold Lower",
																 "Double Lines", "Bold Double",
																 "Patterned Line",
																 "Bold Patterned" };


	/**
	 * The names are lowercase keywords equal to those of the CSS clear property. "none" is the
	 * last code, 3, rather than 0.
	 */
	public static final int		FLOW_CLEAR_LEFT=0;
	public static final int		FLOW_CLEAR_RIGHT=1;
	public static final int		FLOW_CLEAR_BOTH=2;
	public static final int		FLOW_CLEAR_NONE=3;

	public static final String[] FLOW_CLEAR= new String[]{"left","right","both","none"};

	/**
	 * The 45 codes from 0 to 44 index DATATYPE_STR_NAMES, whose entries are the XML Schema
	 * built-in type names with their exact case, such as "QName", "NOTATION" and "NCName". Any
	 * comparison with them must keep that case. For example, DATATYPE_DATETIME is 20 and its name
	 * is "dateTime".
	 */
	public static final int		DATATYPE_BOOLEAN = 0;
	public static final int		DATATYPE_INT = 1;
	public static final int		DATATYPE_SHORT = 2;
	public static final int		DATATYPE_BYTE = 3;
	public static final int		DATATYPE_INTEGER = 4;
	public static final int		DATATYPE_NONPOSITIVE_INTEGER = 5;
	public static final int		DATATYPE_NEGEGATIVE_INTEGER = 6;
	public static final int		DATATYPE_NONNEGATIVE_INTEGER = 7;
	public static final int		DATATYPE_UNSIGNED_LONG = 8;
	public static final int		DATATYPE_LONG = 9;
	public static final int		DATATYPE_UNSIGNED_INT = 10;
	public static final int		DATATYPE_UNSIGNED_SHORT= 11;
	public static final int		DATATYPE_UNSINED_BYTE = 12;
	public static final int		DATATYPE_POSITIVE_INTEGER=13;
	public static final int		DATATYPE_FLOAT = 14;
	public static final int		DATATYPE_DOUBLE = 15;
	public static final int		DATATYPE_DECIMAL = 16;
	public static final int		DATATYPE_STRING = 17;
	public static final int		DATATYPE_DATE = 18;
	public static final int		DATATYPE_TIME = 19;
	public static final int		DATATYPE_DATETIME = 20;
	public static final int		DATATYPE_HEXBINARY = 21;
	public static final int		DATATYPE_DURATION = 22;
	public static final int		DATATYPE_GYEAR = 23;
	public static final int		DATATYPE_GYEARMONTH = 24;
	public static final int		DATATYPE_GMOTHDAY = 25;
	public static final int		DATATYPE_GDAY = 26;
	public static final int		DATATYPE_GMONTH = 27;
	public static final int		DATATYPE_BASE64BINARY = 28;
	public static final int		DATATYPE_ANYURI = 29;
	public static final int		DATATYPE_QNAME = 30;
	public static final int		DATATYPE_NOTATION = 31;
	public static final int		DATATYPE_NORMALIZED_STRING = 32;
	public static final int		DATATYPE_TOKEN = 33;
	public static final int		DATATYPE_LANGUAGE = 34;
	public static final int		DATATYPE_NAME = 35;
	public static final int		DATATYPE_NMTOKEN = 36;
	public static final int		DATATYPE_NMTOKENS = 37;
	public static final int		DATATYPE_NCNAME = 38;
	public static final int		DATATYPE_ID = 39;
	public static final int		DATATYPE_IDREF = 40;
	public static final int		DATATYPE_ENTITY = 41;
	public static final int		DATATYPE_IDREFS = 42;
	public static final int		DATATYPE_ENTITIES = 43;
	public static final int		DATATYPE_ANYSIMPLETYPE = 44;

	public static final String[] DATATYPE_STR_NAMES = { "boolean", "int", "short","byte",
														"integer","nonPositiveInteger","negativeInteger",
														"nonNegativeInteger","unsignedLong","long",
														"unsignedInt","unsignedShort","unsignedByte",
														"positiveInteger","float","double","decimal","string",
														"date","time","dateTime","hexBinary","duration",
														"gYear","gYearMonth","gMonthDay","gDay","gMonth",
														"base64Binary","anyURI","QName","NOTATION",
														"normalizedString","token","language",
														"Name","NMTOKEN","NMTOKENS","NCName",
														"ID","IDREF","ENTITY","IDREFS","ENTITIES",
														"anySimpleType"};

	/**
	 * Two horizontal directions come first, ltr at 0 and rtl at 1, then the two vertical ones, ttb
	 * and btt, at 2 and 3.
	 */
	public static final int		FLOW_DIRECTION_LTR=0;
	public static final int		FLOW_DIRECTION_RTL=1;
	public static final int		FLOW_DIRECTION_TTB=2;
	public static final int		FLOW_DIRECTION_BTT=3;

	public static final String[] FLOW_DIRECTION=new String[]{"ltr","rtl","ttb","btt"};

	/**
	 * The lowercase names equal CSS display keywords, with "none" at 2.
	 */
	public static final int		FLOW_DISPLAY_BLOCK=0;
	public static final int		FLOW_DISPLAY_INLINE=1;
	public static final int		FLOW_DISPLAY_NONE=2;

	public static final String[] FLOW_DISPLAY=new String[]{"block","inline","none"};

	/**
	 * "Auto" is 0 and the explicit choices "Yes" and "No" are 1 and 2, so 0 does not mean no.
	 */
	public static final int		ENCODINGPATTERN_AUTO = 0;
	public static final int		ENCODINGPATTERN_YES = 1;
	public static final int		ENCODINGPATTERN_NO = 2;

	public static final String[]	ENCODINGPATTERN_STR_NAMES = { "Auto", "Yes", "No" };


	public static final int		EXTRANAMEPATTERN_DEFAULT_JDBC = 0;
	public static final int		EXTRANAMEPATTERN_USERDEFINED = 1;

	public static final String[]	EXTRANAMEPATTERN_STR_NAMES = { "Default(JDBC)",
																   "User Defined" };


	/**
	 * The lowercase names equal CSS float keywords. "none" is 2 here, while FLOW_CLEAR puts it at
	 * 3.
	 */
	public static final int		FLOW_FLOAT_LEFT=0;
	public static final int		FLOW_FLOAT_RIGHT=1;
	public static final int		FLOW_FLOAT_NONE=2;

	public static final String[] FLOW_FLOAT= new String[]{"left","right","none"};


	public static final int		FOLDERTYPE_TABLE = 0;
	public static final int		FOLDERTYPE_VIEW = 1;

	public static final String[]	FOLDERTYPE_STR_NAMES = { "Table", "View" };


	/**
	 * BOLDITALIC is 3, which is BOLD (1) plus ITALIC (2), so a style built as BOLD | ITALIC still
	 * indexes "Bold Italic". PLAIN is 0 and has no bits set.
	 */
	public static final int		FONTSTYLE_PLAIN = 0;
	public static final int		FONTSTYLE_BOLD = 1;
	public static final int		FONTSTYLE_ITALIC = 2;
	public static final int		FONTSTYLE_BOLDITALIC = 3;

	public static final String[]	FONTSTYLE_STR_NAMES = { "Plain", "Bold", "Italic",
															"Bold Italic" };


	/**
	 * The names are the lowercase HTML form method words, get at 0 and post at 1.
	 */
	public static final int		FORM_METHOD_GET=0;
	public static final int		FORM_METHOD_POST=1;

	public static final String[] FORM_METHOD=new String[]{"get","post"};

	public static final int		FORM_TARGET_DEFAULT=0;
	public static final int		FORM_TARGET_BLANK=1;
	public static final int		FORM_TARGET_MEDIA=2;
	public static final int		FORM_TARGET_PARENT=3;
	public static final int		FORM_TARGET_SEARCH=4;
	public static final int		FORM_TARGET_SELF=5;
	public static final int		FORM_TARGET_TOP=6;
	public static final int		FORM_TARGET_CUSTOMER=7;

	public static final String[] FORM_TARGET=new String[]{"default","blank","media","parent","search","self","top"};

	/**
	 * Horizontal is 0 and Vertical is 1. Type 41 looks these up in GAUGEBARLAYOUT_STR_NAMES.
	 */
	public static final int	GAUGEBARLAYOUT_HORIZONTAL = 0;
	public static final int	GAUGEBARLAYOUT_VERTICAL = 1;

	public static final String[]	GAUGEBARLAYOUT_STR_NAMES = { "Horizontal", "Vertical" };


	public static final int	GAUGEDIALCURVESTYLE_OUTLINE = 0;
	public static final int	GAUGEDIALCURVESTYLE_MIDDLE = 1;
	public static final int	GAUGEDIALCURVESTYLE_NONE = 2;

	public static final String[]	GAUGEDIALCURVESTYLE_STR_NAMES = { "OutIn", "Middle",
																	  "None" };


	/**
	 * Four gradient codes from 0 to 3, with plain "Linear" at 0 and its cyclic form at 1.
	 */
	public static final int	GRADIENTSTYLE_LINEAR = 0;
	public static final int	GRADIENTSTYLE_CYCLIC_LINEAR = 1;
	public static final int	GRADIENTSTYLE_SQUARERADIAL = 2;
	public static final int	GRADIENTSTYLE_ROUNDRADIAL = 3;

	public static final String[]	GRADIENTSTYLE_STR_NAMES = { "Linear", "Cyclic Linear",
																"Square Radial",
																"Round Radial" };


	/**
	 * These eight codes index both icon alignment arrays. The names agree for codes 0 to 4 and
	 * differ in spelling for 5 to 7, for example "Bottom-Right" against "Right-Bottom" at 5.
	 */
	public static final int	ICONALIGNMENT_LEFTTOP = 0;
	public static final int	ICONALIGNMENT_LEFTCENTER = 1;
	public static final int	ICONALIGNMENT_LEFTBOTTOM = 2;
	public static final int	ICONALIGNMENT_RIGHTTOP = 3;
	public static final int	ICONALIGNMENT_RIGHTCENTER = 4;
	public static final int	ICONALIGNMENT_RIGHTBOTTOM = 5;
	public static final int	ICONALIGNMENT_TOPCENTER = 6;
	public static final int	ICONALIGNMENT_BOTTOMCENTER = 7;

	/**
	 * This is the ENUMTYPE_ICONALIGNMENT_OLD row. A stored name written under one icon alignment
	 * type may not match the same code's name under the other, so lookups by name must use the
	 * right array.
	 */
	public static final String[]	ICONALIGNMENT_OLD_STR_NAMES = { "Left-Top",
																	"Left-Center",
																	"Left-Bottom",
																	"Right-Top",
																	"Right-Center",
																	"Bottom-Right",
																	"Top-Center",
																	"Bottom-Center" };
	public static final String[]	ICONALIGNMENT_STR_NAMES = { "Left-Top",
																"Left-Center",
																"Left-Bottom",
																"Right-Top",
																"Right-Center",
																"Right-Bottom",
																"Center-Top",
																"Center-Bottom" };


	/**
	 * The only code is 0, so this one-element array accepts no other value.
	 */
	public static final int	ICONIMAGELAYOUT_TILE = 0;

	public static final String[]	ICONIMAGELAYOUT_STR_NAMES = { "Tile" };


	/**
	 * "No Icon" is 0 and the nine shapes run from 1 to 9. This order matches LINENODESTYLE_
	 * shifted by one: Rectangle is 1 here and 0 there.
	 */
	public static final int	ICONSTYLE_NOICON = 0;
	public static final int	ICONSTYLE_RECTANGLE = 1;
	public static final int	ICONSTYLE_DIAMOND = 2;
	public static final int	ICONSTYLE_TRIANGLEUP = 3;
	public static final int	ICONSTYLE_TRIANGLEDOWN = 4;
	public static final int	ICONSTYLE_TRIANGLELEFT = 5;
	public static final int	ICONSTYLE_TRIANGLERIGHT = 6;
	public static final int	ICONSTYLE_CIRCLE = 7;
	public static final int	ICONSTYLE_CROSS1 = 8;
	public static final int	ICONSTYLE_CROSS2 = 9;

	public static final String[]	ICONSTYLE_STR_NAMES = { "No Icon",
															"Rectangle",
															"Diamond",
															"TriangleUp",
															"TriangleDown",
															"TriangleLeft",
															"TriangleRight",
															"Circle",
															"Cross1",
															"Cross2" };
	/**
	 * This copies ICONSTYLE_STR_NAMES with slot 0 nulled, so the series type names every shape at
	 * the same code but has no name for ICONSTYLE_NOICON.
	 */
	public static final String[]	ICONSTYLE_SERIES_STR_NAMES = { BLANK_SEPARATOR,
																   ICONSTYLE_STR_NAMES[1],
																   ICONSTYLE_STR_NAMES[2],
																   ICONSTYLE_STR_NAMES[3],
																   ICONSTYLE_STR_NAMES[4],
																   ICONSTYLE_STR_NAMES[5],
																   ICONSTYLE_STR_NAMES[6],
																   ICONSTYLE_STR_NAMES[7],
																   ICONSTYLE_STR_NAMES[8],
																   ICONSTYLE_STR_NAMES[9] };


	/**
	 * "Tile" is 0 here as in ICONIMAGELAYOUT_STR_NAMES, which holds only that one entry. Center
	 * and Scaled exist only in this list.
	 */
	public static final int	IMAGELAYOUT_TILE = 0;
	public static final int	IMAGELAYOUT_CENTER = 1;
	public static final int	IMAGELAYOUT_SCALED = 2;

	public static final String[]	IMAGELAYOUT_STR_NAMES = { "Tile", "Center", "Scaled" };


	/**
	 * These are the values for ENUMTYPE_IMGBTNTYPE (50). Each name carries the suffix "Btn", so it
	 * differs from the bare words Submit, Reset or Push.
	 */
	public static final int		BUTTON_TYPE_SUBMIT = 0;
	public static final int		BUTTON_TYPE_RESET = 1;
	public static final int		BUTTON_TYPE_PUSH = 2;

	public static final String[] BUTTON_TYPE_NAME = new String[]{"SubmitBtn", "ResetBtn", "PushBtn"};


	public static final int	LABELFILTERSOURCE_AXISDATAFILTER = 0;
	public static final int	LABELFILTERSOURCE_LEGENDDATAFILTER = 1;

	public static final String[]	LABELFILTERSOURCE_STR_NAMES = { "AxisDataFilter",
																	"LegendDataFilter" };


	/**
	 * FOOTNODE is 0 and its name is "FootNote", followed by HeadNote and LeftNote.
	 */
	public static final int	LABELLOCATION_FOOTNODE = 0;
	public static final int	LABELLOCATION_HEADNOTE = 1;
	public static final int	LABELLOCATION_LEFTNOTE = 2;

	public static final String[]	LABELLOCATION_STR_NAMES = { "FootNote", "HeadNote",
																"LeftNote" };


	public static final int	LABELPOSITION_STICKER = 0;
	public static final int	LABELPOSITION_SLIMLEG = 1;
	public static final int	LABELPOSITION_BESTFIT = 2;

	public static final String[]	LABELPOSITION_STR_NAMES = { "Sticker", "SlimLeg",
																"BestFit" };


	/**
	 * "Intact" is 0 and "None" is the last code, 2.
	 */
	public static final int	LABELVALUE_INTACT = 0;
	public static final int	LABELVALUE_PERCENT = 1;
	public static final int	LABELVALUE_NONE = 2;

	public static final String[]	LABELVALUE_STR_NAMES = { "Intact", "Percent", "None" };


	/**
	 * "Auto" is 0, and the explicit sides follow clockwise from Top: 1 Top, 2 Right, 3 Bottom, 4
	 * Left.
	 */
	public static final int	LAYOUT_AUTO = 0;
	public static final int	LAYOUT_TOP = 1;
	public static final int	LAYOUT_RIGHT = 2;
	public static final int	LAYOUT_BOTTOM = 3;
	public static final int	LAYOUT_LEFT = 4;

	public static final String[]	LAYOUT_STR_NAMES = { "Auto", "Top", "Right", "Bottom",
														 "Left" };

	/**
	 * These are the values for ENUMTYPE_LAYOUTPOLICY (56), stored in REPLACEELEMENT_LAYOUT with
	 * camelCase names.
	 */
	public static final int		REPLACEELEMENT_LP_CUTRES=	0;
	public static final int		REPLACEELEMENT_LP_PUTRESTONEW=1;
	public static final int		REPLACEELEMENT_LP_NEWANDCUTRES=2;
	public static final int		REPLACEELEMENT_LP_NEWANDPUTRES=3;

	public static final String[] REPLACEELEMENT_LAYOUT = new String[]{
		"cutRedundant",
		"putRedundantNewLine",
		"newLineAndCutRedundant",
		"newLineAndPutRedundantNextLine"
	};

	/**
	 * The three base joints are 0 to 2. ROUNDBOX (3) has a name only in LINEJOINT_FULL_STR_NAMES.
	 */
	public static final int	LINEJOINT_MITER = 0;
	public static final int	LINEJOINT_ROUND = 1;
	public static final int	LINEJOINT_BEVEL = 2;
	public static final int LINEJOINT_ROUNDBOX =3;

	/**
	 * The full list is declared first because the short list below copies its first three entries,
	 * and Java initializes these fields in textual order.
	 */
	public static final String[]	LINEJOINT_FULL_STR_NAMES = { "Miter", "Round", "Bevel", "RoundBox" };
	public static final String[]	LINEJOINT_STR_NAMES = { LINEJOINT_FULL_STR_NAMES[0],
															LINEJOINT_FULL_STR_NAMES[1],
															LINEJOINT_FULL_STR_NAMES[2] };


	/**
	 * The old node style list has 20 codes. Codes 0 to 11 have the same values and names as
	 * LINENODESTYLE_, and 12 to 19 exist only here. "None" is 9, not 0, in both lists.
	 */
	public static final int	LINENODESTYLE_OLD_RECTANGLE = 0;
	public static final int	LINENODESTYLE_OLD_DIAMOND = 1;
	public static final int	LINENODESTYLE_OLD_TRIANGLEUP = 2;
	public static final int	LINENODESTYLE_OLD_TRIANGLEDOWN = 3;
	public static final int	LINENODESTYLE_OLD_TRIANGLELEFT = 4;
	public static final int	LINENODESTYLE_OLD_TRIANGLERIGHT = 5;
	public static final int	LINENODESTYLE_OLD_CIRCLE = 6;
	public static final int	LINENODESTYLE_OLD_CROSS1 = 7;
	public static final int	LINENODESTYLE_OLD_CROSS2 = 8;
	public static final int	LINENODESTYLE_OLD_NONE = 9;
	public static final int LINENODESTYLE_OLD_STAR1 = 10;
	public static final int LINENODESTYLE_OLD_STAR2 = 11;
	public static final int LINENODESTYLE_OLD_CROSS = 12;
	public static final int LINENODESTYLE_OLD_PLUS1 = 13;
	public static final int LINENODESTYLE_OLD_PLUS2 = 14;
	public static final int LINENODESTYLE_OLD_SQUARE1 = 15;
	public static final int LINENODESTYLE_OLD_SQUARE2 = 16;
	public static final int LINENODESTYLE_OLD_STAR = 17;
	public static final int LINENODESTYLE_OLD_TRIANGLE1 = 18;
	public static final int LINENODESTYLE_OLD_TRIANGLE2 = 19;

	public static final String[]	LINENODESTYLE_OLD_STR_NAMES = { "Rectangle", "Diamond",
																	"TriangleUp",
																	"TriangleDown",
																	"TriangleLeft",
																	"TriangleRight", "Circle",
																	"Cross1", "Cross2",
																	"None", "Star1", "Star2",
																	"Cross", "Plus1", "Plus2",
																	"Square1", "Square2",
																	"Star", "Triangle1",
																	"Triangle2" };


	/**
	 * The twelve codes from 0 to 11 index both LINENODESTYLE_STR_NAMES and
	 * LINENODESTYLE_MEAN_STR_NAMES.
	 */
	public static final int	LINENODESTYLE_RECTANGLE = 0;
	public static final int	LINENODESTYLE_DIAMOND = 1;
	public static final int	LINENODESTYLE_TRIANGLEUP = 2;
	public static final int	LINENODESTYLE_TRIANGLEDOWN = 3;
	public static final int	LINENODESTYLE_TRIANGLELEFT = 4;
	public static final int	LINENODESTYLE_TRIANGLERIGHT = 5;
	public static final int	LINENODESTYLE_CIRCLE = 6;
	public static final int	LINENODESTYLE_CROSS1 = 7;
	public static final int	LINENODESTYLE_CROSS2 = 8;
	public static final int	LINENODESTYLE_NONE = 9;
	public static final int LINENODESTYLE_STAR1 = 10;
	public static final int LINENODESTYLE_STAR2 = 11;

	public static final String[]	LINENODESTYLE_STR_NAMES = { "Rectangle", "Diamond",
																"TriangleUp",
																"TriangleDown",
																"TriangleLeft",
																"TriangleRight", "Circle",
																"Cross1", "Cross2",
																"None", "Star1", "Star2" };
	/**
	 * Entries 1 to 11 are taken from LINENODESTYLE_STR_NAMES, so the mean type follows any name
	 * there except index 0, which is its own literal.
	 */
	public static final String[]	LINENODESTYLE_MEAN_STR_NAMES = { "Rectange",
																     LINENODESTYLE_STR_NAMES[1],
																	 LINENODESTYLE_STR_NAMES[2],
																	 LINENODESTYLE_STR_NAMES[3],
																	 LINENODESTYLE_STR_NAMES[4],
																	 LINENODESTYLE_STR_NAMES[5],
																	 LINENODESTYLE_STR_NAMES[6],
																	 LINENODESTYLE_STR_NAMES[7],
																	 LINENODESTYLE_STR_NAMES[8],
																	 LINENODESTYLE_STR_NAMES[9],
																	 LINENODESTYLE_STR_NAMES[10],
																	 LINENODESTYLE_STR_NAMES[11]};


	/**
	 * "None" is 0. Codes 1 to 4 also index LINESTYLE_SIM_STR_NAMES, which has a null where "None"
	 * would be.
	 */
	public static final int	LINESTYLE_NONE = 0;
	public static final int	LINESTYLE_SOLIDLINE = 1;
	public static final int	LINESTYLE_DASHLINE = 2;
	public static final int	LINESTYLE_DOTLINE = 3;
	public static final int	LINESTYLE_DASHDOTLINE = 4;

	public static final String[]	LINESTYLE_ALL_STR_NAMES = { "None", "SolidLine",
																"DashLine", "DotLine",
																"DashDotLine" };


	/**
	 * These gauge-dial codes from 0 to 2 overlap numerically with LINESTYLE_ but name shapes, not
	 * line patterns, so they only make sense under type 62.
	 */
	public static final int	LINESTYLE_CHARTGAUGEDIAL_TRIANGLE = 0;
	public static final int	LINESTYLE_CHARTGAUGEDIAL_DIAMOND = 1;
	public static final int	LINESTYLE_CHARTGAUGEDIAL_ARROW = 2;

	public static final String[]	LINESTYLE_CHARTGAUGEDIAL_STR_NAMES = { "Triangle",
																		   "Diamond",
																		   "Arrow" };


	/**
	 * Two codes, 0 and 1, named "Style1" and "Style2", used by type 63.
	 */
	public static final int	LINESTYLE_CHARTTHRESHOLD_STL1 = 0;
	public static final int	LINESTYLE_CHARTTHRESHOLD_STL2 = 1;

	public static final String[]	LINESTYLE_CHARTTHRESHOLD_STR_NAMES = { "Style1",
																		   "Style2" };


	/**
	 * Copies entries 1 to 4 of LINESTYLE_ALL_STR_NAMES and nulls slot 0, so LINESTYLE_NONE has no
	 * name under this type while the other codes keep theirs.
	 */
	public static final String[]	LINESTYLE_SIM_STR_NAMES = { BLANK_SEPARATOR,
																LINESTYLE_ALL_STR_NAMES[1],
																LINESTYLE_ALL_STR_NAMES[2],
																LINESTYLE_ALL_STR_NAMES[3],
																LINESTYLE_ALL_STR_NAMES[4] };


	/**
	 * The lowercase names have no leading underscore. "default" is 4 and "customized" is 5, so 0
	 * is "blank", not the default.
	 */
	public static final int	LINKURLTARGETFRAME_BLANK = 0;
	public static final int	LINKURLTARGETFRAME_PARENT = 1;
	public static final int	LINKURLTARGETFRAME_SELF = 2;
	public static final int	LINKURLTARGETFRAME_TOP = 3;
	public static final int	LINKURLTARGETFRAME_DEFAULT = 4;
	public static final int	LINKURLTARGETFRAME_CUSTOMIZED  = 5;

	public static final String[]	LINKURLTARGETFRAME_STR_NAMES = { "blank", "parent",
																	 "self", "top",
																	 "default", "customized" };


	/**
	 * Each name is the delimiter character itself: 0 is a single space, 4 (PLAINT) is "!", 5
	 * (DIVISION) is "/", and 6 (SLASH) is one backslash, written escaped in the literal.
	 */
	public static final int LISTDELIMITER_SPACE = 0;
	public static final int LISTDELIMITER_COMMA = 1;
	public static final int LISTDELIMITER_DOT = 2;
	public static final int LISTDELIMITER_SEMICOLON = 3;
	public static final int LISTDELIMITER_PLAINT = 4;
	public static final int LISTDELIMITER_DIVISION = 5;
	public static final int LISTDELIMITER_SLASH = 6;
	public static final int LISTDELIMITER_VERTICAL = 7;

	public static final String[]	LISTDELIMITER_STR_NAMES = { " ", ",", ".", ";", "!",
																"/", "\\", "|"};

	/**
	 * AND is 0, OR is 1 and END is 2. END is a third value in the same list as the two operators.
	 */
	public static final int	LOGIC_AND = 0;
	public static final int	LOGIC_OR = 1;
	public static final int	LOGIC_END = 2;

	public static final String[]	LOGIC_STR_NAMES = { "AND", "OR", "END" };

	/**
	 * These three codes index both media type arrays. The arrays differ only at 0, "GIFJPG"
	 * against "GIF or JPG", so a stored name depends on which of the two types wrote it.
	 */
	public static final int	MEDIA_TYPE_GIFJPG = 0;
	public static final int	MEDIA_TYPE_BITMAP = 1;
	public static final int	MEDIA_TYPE_AUTODETECT = 2;

	public static final String[]	MEDIATYPE_OLD_STR_NAMES = { "GIFJPG", "BITMAP",
																"AUTODETECT" };
	public static final String[]    MEDIA_TYPE_NAME = new String[] {"GIF or JPG", "BITMAP",
																	"AUTODETECT"};


	/**
	 * The names are the comparison symbols. The "or equals" form comes first for greater and
	 * second for less: MOREEQUALS 1 is ">=" and MORETHAN 2 is ">", while LESSTHAN 3 is "<" and
	 * LESSQUALS 4 is "<=".
	 */
	public static final int	OPERATOR_EQUALS = 0;
	public static final int	OPERATOR_MOREEQUALS = 1;
	public static final int	OPERATOR_MORETHAN = 2;
	public static final int	OPERATOR_LESSTHAN = 3;
	public static final int	OPERATOR_LESSQUALS = 4;
	public static final int	OPERATOR_NOTEQUALS = 5;

	public static final String[]	OPERATOR_STR_NAMES = { "=", ">=", ">", "<", "<=", "!=" };


	/**
	 * Ascending is 0 and Descending is 1. SORT_ further down adds "None" at 0, so the same
	 * direction has a different number there.
	 */
	public static final int	ORDER_ASCENDING = 0;
	public static final int	ORDER_DESCENDING = 1;

	public static final String[]	ORDER_STR_NAMES = { "Ascending", "Descending" };

	/**
	 * Filled from Unit at class initialization, so its length and entries are set by that call. No
	 * ORIENTATION_ codes are declared here, and the valid codes are the indices of the returned
	 * array.
	 */
	public static final String[]	ORIENTATION_STR_NAMES = Unit.getOrientNames();

	public static final int	PAGEMODE_LOGIC_PAGE = 0;
	public static final int	PAGEMODE_PHYSICAL_PAGE = 1;

	/**
	 * The lowercase names with underscores are indexed by PAGEMODE_LOGIC_PAGE (0) and
	 * PAGEMODE_PHYSICAL_PAGE (1).
	 */
	public static final String[] PAGEMODE = new String[] {"logic_page","physical_page"};

	/**
	 * Also filled from Unit at class initialization. The paper names it returns fill row 74 of
	 * ENUMTYPE_KEYS, and no PAGETYPE_ codes are declared in this class.
	 */
	public static final String[]	PAGETYPE_STR_NAMES = Unit.getPaperNames();


	/**
	 * "Default" is 0 and CUSTOMIZED (1) is named "Customize".
	 */
	public static final int	PATTERNTYPE_FORMAT_DEFAULT = 0;
	public static final int	PATTERNTYPE_FORMAT_CUSTOMIZED = 1;

	public static final String[]	PATTERNTYPE_FORMAT_STR_NAMES = { "Default",
																	 "Customize" };

	/**
	 * These four codes start at 0 with Color. BG_FILL_NAMES is declared before the pattern fill
	 * arrays because they copy its entries.
	 */
	public static final int BG_FILL_COLOR = 0;
	public static final int BG_FILL_TEXTTURE = 1;
	public static final int BG_FILL_GRADIENT = 2;
	public static final int BG_FILL_IMAGE = 3;

	public static final String[] BG_FILL_NAMES = new String[] {"Color", "Texture", "Gradient", "Image" };

	/**
	 * These codes are one higher than BG_FILL_ because "None" takes 0. For example,
	 * PATTERN_FILL_GRADIENT is 3, and entry 3 of PATTERN_FILL_STR_NAMES is BG_FILL_NAMES[2],
	 * "Gradient", while BG_FILL_GRADIENT is 2.
	 */
	public static final int	PATTERN_FILL_NONE = 0;
	public static final int	PATTERN_FILL_COLOR = 1;
	public static final int	PATTERN_FILL_TEXTTURE = 2;
	public static final int	PATTERN_FILL_GRADIENT = 3;
	public static final int	PATTERN_FILL_IMAGE = 4;

	public static final String[]	PATTERN_FILL_STR_NAMES = { "None",
															   BG_FILL_NAMES[0],
															   BG_FILL_NAMES[1],
															   BG_FILL_NAMES[2],
															   BG_FILL_NAMES[3] };
	/**
	 * Keeps entries 0 to 3 of PATTERN_FILL_STR_NAMES and drops "Image", so PATTERN_FILL_IMAGE (4)
	 * is outside this array under type 77.
	 */
	public static final String[]	PATTERN_FILLAXISX_STR_NAMES = { PATTERN_FILL_STR_NAMES[0],
																	PATTERN_FILL_STR_NAMES[1],
																	PATTERN_FILL_STR_NAMES[2],
																	PATTERN_FILL_STR_NAMES[3] };


	/**
	 * "None" is 0, followed by five pattern styles from 1 to 5.
	 */
	public static final int	PATTERN_STYLE_NONE = 0;
	public static final int	PATTERN_STYLE_PERCENT50 = 1;
	public static final int	PATTERN_STYLE_HORIZONTAL = 2;
	public static final int	PATTERN_STYLE_VERTICAL = 3;
	public static final int	PATTERN_STYLE_HATCH = 4;
	public static final int	PATTERN_STYLE_SLASH = 5;

	public static final String[]	PATTERN_STYLE_STR_NAMES = { "None", "Percent50",
																"Horizontal", "Vertical",
																"Hatch", "Slash" };


	/**
	 * The three states are stored as the words "default", "true" and "false", with default at 0,
	 * so false is 2 and not 0.
	 */
	public static final int		POPUP_WINDOW_DEFAULT=0;
	public static final int		POPUP_WINDOW_TRUE=1;
	public static final int		POPUP_WINDOW_FALSE=2;

	public static final String[] POPUP_WINDOW = new String[]{"default","true","false"};


	/**
	 * The lowercase names equal CSS position keywords, with static at 0.
	 */
	public static final int		FLOW_POSITION_STATIC=0;
	public static final int		FLOW_POSITION_RELATIVE=1;
	public static final int		FLOW_POSITION_ABSOLUTE=2;

	public static final String[] FLOW_POSITION= new String[]{"static","relative","absolute"};

	/**
	 * The values look like bit flags, but INOUT is its own code, 2, and not IN (1) plus OUT (4). A
	 * combined value such as 5 would lie beyond the five-slot name array.
	 */
	public static final int	PROCTYPE_IN = 1;
	public static final int	PROCTYPE_INOUT = 2;
	public static final int	PROCTYPE_OUT = 4;

	// Indexed by the PROCTYPE_ value; unused slots are blank.
	public static final String[]	PROCTYPE_STR_NAMES = { BLANK_SEPARATOR, "IN",
														   "INOUT", BLANK_SEPARATOR,
														   "OUT" };

	/**
	 * Three codes from 0 to 2 index QUALIFIEDNAMEPATTERN_STR_NAMES.
	 */
	public static final int	QUALIFIEDNAMEPATTERN_UNQUALIFIED = 0;
	public static final int	QUALIFIEDNAMEPATTERN_2PART = 1;
	public static final int	QUALIFIEDNAMEPATTERN_3PART = 2;

	public static final String[]	QUALIFIEDNAMEPATTERN_STR_NAMES = { "Unqualified",
																	   "2Part", "3Part" };
	/**
	 * This array has two slots: 0 is null and 1 is "2Part". Under type 83 only
	 * QUALIFIEDNAMEPATTERN_2PART has a name, and 3PART (2) lies past its end.
	 */
	public static final String[]	QUALIFIEDNAMEPATTERN2_STR_NAMES = { BLANK_SEPARATOR,
																		QUALIFIEDNAMEPATTERN_STR_NAMES[1] };

	/**
	 * DEFAULT sits between the explicit choices, so 0 means read-write and 2 means read-only.
	 */
	public static final int	READONLY_READWRITE = 0;
	public static final int	READONLY_DEFAULT = 1;
	public static final int	READONLY_READONLY = 2;

	public static final String[]	READONLY_STR_NAMES = { "Read Write", "Default",
														   "Read Only" };

	/**
	 * RECORDLOCATION_DETAIL (0) is named "Default", and the page header and footer are 1 and 2.
	 */
	public static final int	RECORDLOCATION_DETAIL = 0;
	public static final int	RECORDLOCATION_PAGEHEADER = 1;
	public static final int	RECORDLOCATION_PAGEFOOTER = 2;

	public static final String[]	RECORDLOCATION_STR_NAMES = { "Default",
																 "Page Header",
																 "Page Footer" };


	/**
	 * These codes index SCALING_MODE_STRNAME, where FITCUSTOM (4) is named "Customize".
	 */
	public static final int	SCALINGMODE_ACTUALSIZE = 0;
	public static final int	SCALINGMODE_FITIMAGE = 1;
	public static final int	SCALINGMODE_FITWIDTH = 2;
	public static final int	SCALINGMODE_FITHEIGHT = 3;
	public static final int	SCALINGMODE_FITCUSTOM = 4;

	public static final String[] SCALING_MODE_STRNAME ={"ActualSize",
														"FitImage",
														"FitWidth",
														"FitHeight",
														"Customize"};


	public static final int	SELECTTYPE_ALL = 0;
	public static final int	SELECTTYPE_TOPN = 1;
	public static final int	SELECTTYPE_BOTTOMN = 2;
	public static final int	SELECTTYPE_SELECT = 3;
	public static final int	SELECTTYPE_NONE = 4;

	public static final String[]    SELECTTYPE_STR_NAMES = new String[] {"ALL", "TOP_N", "BOTTOM_N"};

	/**
	 * "None" is 0 here, so ascending is 1. Under ORDER_ ascending is 0.
	 */
	public static final int	SORT_NONE = 0;
	public static final int	SORT_ASCENT = 1;
	public static final int	SORT_DESCENT = 2;

	public static final String[]	SORT_STR_NAMES =  { "None", "Ascent", "Descent" };

	/**
	 * These are the values for ENUMTYPE_STRIKEOUTSTYLE (89), looked up in STRIKETHROUGH_NAME.
	 * There is no none code, so 0 already means a single strikethrough.
	 */
	public static final int	STRIKETHROUGH_SINGLE = 0;
	public static final int	STRIKETHROUGH_DOUBLE = 1;

	public static final String[] STRIKETHROUGH_NAME = new String[]{"StrikeThrough","DoubleStrikeThrough"};

	/**
	 * The order None, super, sub matches CHARTSPECIALEFFECT2_, but these names capitalize
	 * differently ("SuperScript", "SubScript").
	 */
	public static final int	SUPERSUBSCRIPT_NONE = 0;
	public static final int	SUPERSUBSCRIPT_SUPPERSCRIPT = 1;
	public static final int	SUPERSUBSCRIPT_SUBSCRIPT = 2;

	public static final String[] SUPERSUBSCRIPT_NAME = new String[]{"None","SuperScript","SubScript"};


	/**
	 * Declared ahead of the SYMBOLOGY_ codes because SYMBOLOGY_STR_NAMES copies all seven of its
	 * entries. Codes 0 to 6 therefore give the same name in both symbology types.
	 */
	public static final String[]	SYMBOLOGY_OLD_STR_NAMES =  { "UPC A", "UPC E",
															     "EAN 13", "EAN 8",
															     "Code 39", "Code 128",
															     "Codabar" };

	/**
	 * Codes 0 to 6 are valid for both symbology types. The split Code 128 variants, 7 to 9, have
	 * names only in SYMBOLOGY_STR_NAMES.
	 */
	public static final int	SYMBOLOGY_UPCA = 0;
	public static final int	SYMBOLOGY_UPCE =1;
	public static final int	SYMBOLOGY_EAN13 = 2;
	public static final int	SYMBOLOGY_EAN8 = 3;
	public static final int	SYMBOLOGY_CODE39 = 4;
	public static final int	SYMBOLOGY_CODE128 = 5;
	public static final int	SYMBOLOGY_CODABAR = 6;
	public static final int	SYMBOLOGY_CODE128A = 7;
	public static final int	SYMBOLOGY_CODE128B = 8;
	public static final int	SYMBOLOGY_CODE128C = 9;

	public static final String[]	SYMBOLOGY_STR_NAMES =  { SYMBOLOGY_OLD_STR_NAMES[0],
															 SYMBOLOGY_OLD_STR_NAMES[1],
														     SYMBOLOGY_OLD_STR_NAMES[2],
														     SYMBOLOGY_OLD_STR_NAMES[3],
														     SYMBOLOGY_OLD_STR_NAMES[4],
														     SYMBOLOGY_OLD_STR_NAMES[5],
														     SYMBOLOGY_OLD_STR_NAMES[6],
														     "Code 128A","Code 128B",
														     "Code 128C" };


	/**
	 * The field codes run from 1 to 21 and index SYSTEM_FIELD_TYPE directly past its null slot 0.
	 * For example, SYSTEM_FIELD_PAGE_N_OF_M is 16 and its name is "PageNofM". UNDEFINED (-1) has
	 * no slot and must be checked before any lookup.
	 */
	public static final int SYSTEM_FIELD_UNDEFINED = -1;
	public static final int SYSTEM_FIELD_USER_NAME = 1;
	public static final int SYSTEM_FIELD_PRINT_DATE = 2;
	public static final int SYSTEM_FIELD_PRINT_TIME = 3;
	public static final int SYSTEM_FIELD_FETCH_DATE = 4;
	public static final int SYSTEM_FIELD_FETCH_TIME = 5;
	public static final int SYSTEM_FIELD_MODIFIED_DATE = 6;
	public static final int SYSTEM_FIELD_MODIFIED_TIME = 7;
	public static final int SYSTEM_FIELD_RECORD_NUM = 8;
	public static final int SYSTEM_FIELD_GROUP_NAME = 9;
	public static final int SYSTEM_FIELD_GROUP_NUM = 10;
	public static final int SYSTEM_FIELD_TOTAL_GROUP_NUM = 11;
	public static final int SYSTEM_FIELD_PAGE_NUM = 12;
	public static final int SYSTEM_FIELD_TOTAL_PAGE_NUM = 13;
	public static final int SYSTEM_FIELD_QUERY_SQL_STATEMENT = 14;
	public static final int SYSTEM_FIELD_TASK_ID = 15;
	public static final int SYSTEM_FIELD_PAGE_N_OF_M = 16;
	public static final int SYSTEM_FIELD_TOTAL_RECORDS = 17;
	public static final int SYSTEM_FIELD_TOTAL_FETCHED_RECORDS = 18;
	public static final int SYSTEM_FIELD_GLOBAL_PAGE_NUM = 19;
	public static final int SYSTEM_FIELD_GLOBAL_TOTAL_PAGE_NUM = 20;
	public static final int SYSTEM_FIELD_GLOBAL_PAGE_N_OF_M = 21;

	public static final String[] SYSTEM_FIELD_TYPE = new String[] { BLANK_SEPARATOR,
																	"UserName",
																	"PrintDate",
																	"PrintTime",
																	"FetchDate",
																	"FetchTime",
																	"ModifiedDate",
																	"ModifiedTime",
																	"RecordNumber",
																	"GroupName",
																	"GroupNumber",
																	"TotalGroupNumber",
																	"PageNumber",
																	"TotalPageNumber",
																	"SQLStatement",
																	"TaskID",
																	"PageNofM",
																	"TotalRecords",
																	"TotalFetchedRecords",
																	"GlobalPageNumber",
																	"GlobalTotalPageNumber",
																	"GlobalPageNofM"};

	public static final int	TABLETYPE_TABLE = 1;
	public static final int	TABLETYPE_VIEW = 2;
	public static final int	TABLETYPE_ALIAS = 4;
	/**
	 * The alias kinds add the alias bit to the base kind: ALIAS_TABLE is 4 + 1 = 5 and ALIAS_VIEW
	 * is 4 + 2 = 6, which is why "Alias Table" and "Alias View" sit at 5 and 6.
	 */
	public static final int	TABLETYPE_ALIAS_TABLE = TABLETYPE_ALIAS + TABLETYPE_TABLE;
	public static final int	TABLETYPE_ALIAS_VIEW = TABLETYPE_ALIAS + TABLETYPE_VIEW;
	public static final int	TABLETYPE_SYNONYM = 8;

	// Indexed by the TABLETYPE_ value; unused slots are blank.
	public static final String[]	TABLETYPE_STR_NAMES = { BLANK_SEPARATOR, "Table",
															"View", BLANK_SEPARATOR,
															"Alias", "Alias Table",
															"Alias View", BLANK_SEPARATOR,
															"Synonym" };


	/**
	 * Standard is 0 and Password is 1, indexing TEXTFIELD_TYPE_NAME for type 95.
	 */
	public static final int	TEXTFIELD_TYPE_STANDARD = 0;
	public static final int	TEXTFIELD_TYPE_PASSWORD = 1;

	public static final String[] TEXTFIELD_TYPE_NAME= new String[]{"Standard","Password"};


	/**
	 * Unlike most groups here, "None" is the last code, 11, so 0 already selects the small-dot
	 * texture.
	 */
	public static final int	TEXTURESTYLE_SMALLDOT = 0;
	public static final int	TEXTURESTYLE_BIGDOT = 1;
	public static final int	TEXTURESTYLE_HORIZONTALLINE = 2;
	public static final int	TEXTURESTYLE_VERTICALINE = 3;
	public static final int	TEXTURESTYLE_GRID = 4;
	public static final int	TEXTURESTYLE_DIAGONALUP = 5;
	public static final int	TEXTURESTYLE_DIAGONALDOWN = 6;
	public static final int	TEXTURESTYLE_DIAMODGRID = 7;
	public static final int	TEXTURESTYLE_TRIANGLE = 8;
	public static final int	TEXTURESTYLE_RAISEDRECTANGLE = 9;
	public static final int	TEXTURESTYLE_BLURREDDIAMOND = 10;
	public static final int	TEXTURESTYLE_NONE = 11;

	public static final String[]	TEXTURESTYLE_STR_NAMES = { "Small Dot", "Big Dot",
															   "Horizontal Line",
															   "Vertical Line", "Grid",
															   "Diagonal Up",
															   "Diagonal Down",
															   "Diamond Grid", "Triangle",
															   "Raised Rectangle",
															   "Blurred Diamond", "None" };


	public static final int	TICKMARKTYPE_NONE = 0;
	public static final int	TICKMARKTYPE_OUTSIDE = 1;
	public static final int	TICKMARKTYPE_INSIDE = 2;
	public static final int	TICKMARKTYPE_CROSS = 3;

	public static final String[]	TICKMARKTYPE_STR_NAMES = { "None", "Outside", "Inside",
															   "Cross" };


	/**
	 * "Default" is 0 and "None" is 1, so the four isolation levels run from 2 to 5. Both name
	 * arrays follow this numbering.
	 */
	public static final int	TRANSACTIONISOLATION_DEFAULT = 0;
	public static final int	TRANSACTIONISOLATION_NONE = 1;
	public static final int	TRANSACTIONISOLATION_READUNCOMMITTED = 2;
	public static final int	TRANSACTIONISOLATION_READCOMMITTED = 3;
	public static final int	TRANSACTIONISOLATION_REPEATABLEREAD = 4;
	public static final int	TRANSACTIONISOLATION_SERIALIZABLE = 5;

	public static final String[]	TRANSACTIONISOLATION1_STR_NAMES = { "Default", "None",
																		"Read Uncommitted",
																		"Read Committed",
																		"Repeatable Read",
																		"Serializable" };
	/**
	 * This array has the same six entries as TRANSACTIONISOLATION1_STR_NAMES with the second word
	 * in lowercase, so a lookup by text must use the array of the matching type.
	 */
	public static final String[]	TRANSACTIONISOLATION2_STR_NAMES = { "Default", "None",
																		"Read uncommitted",
																		"Read committed",
																		"Repeatable read",
																		"Serializable" };


	/**
	 * "None" is 0 and the four leader styles run from 1 to 4 in TAB_LEADER_NAME.
	 */
	public static final int TAB_LEADER_NONE = 0;
	public static final int TAB_LEADER_DOTBTM = 1;
	public static final int TAB_LEADER_SHORTLINE = 2;
	public static final int TAB_LEADER_LNBTM = 3;
	public static final int TAB_LEADER_DOTCENTER = 4;

	public static final String[] TAB_LEADER_NAME= new String[]{"None", "DotBottom","ShortLine","LineBottom","DotCenter"};


	/**
	 * The 17 codes run from 0 to 16 in UNDERLINE_STYLE_NAME. 0 is "WordOnly", not a none value.
	 */
	public static final int	UNDERLINE_STYLE_WORDONLY = 0;
	public static final int	UNDERLINE_STYLE_LINE = 1;
	public static final int	UNDERLINE_STYLE_DOUBLELINE = 2;
	public static final int	UNDERLINE_STYLE_BOLDLINE = 3;
	public static final int	UNDERLINE_STYLE_DOT = 4;
	public static final int	UNDERLINE_STYLE_BOLDDOT = 5;
	public static final int	UNDERLINE_STYLE_SHORTNESS = 6;
	public static final int	UNDERLINE_STYLE_BOLDSHORTNESS = 7;
	public static final int	UNDERLINE_STYLE_MID = 8;
	public static final int	UNDERLINE_STYLE_BOLDMID = 9;
	public static final int	UNDERLINE_STYLE_DASHDOT = 10;
	public static final int	UNDERLINE_STYLE_BOLDDASHDOT = 11;
	public static final int	UNDERLINE_STYLE_TDASHDOT = 12;
	public static final int	UNDERLINE_STYLE_BOLDTDASHDOT = 13;
	public static final int	UNDERLINE_STYLE_UNDEE = 14;
	public static final int	UNDERLINE_STYLE_BOLDUNDEE = 15;
	public static final int	UNDERLINE_STYLE_DOUBLEUNDEE = 16;

	public static final String[]	UNDERLINE_STYLE_NAME = new String[]{"WordOnly","Line","Doubleline","Boldline",
																		"Dot","Bolddot","Shortline","Boldshortline",
																		"Midline","Boldmidline","Dashdot","Bolddashdot",
																		"TDashdot","Boldtdashdot","Undee","Boldundee","Doubleundee"};


	/**
	 * Value is 0 here, while CHARTSTATICHINTTYPE_ puts Value at 2, so the two lists cannot share
	 * stored codes.
	 */
	public static final int	VALUELABELTYPE_VALUE = 0;
	public static final int	VALUELABELTYPE_CATAGORYNAME = 1;
	public static final int	VALUELABELTYPE_PERCENT = 2;
	public static final int	VALUELABELTYPE_VALUEPERCENT = 3;

	public static final String[]	VALUELABELTYPE_STR_NAMES = { "Value", "CategoryName",
																 "Percent", "ValuePercent" };


	/**
	 * Six input kinds from 0 to 6, with Text at 0, in the order of WEBINPUTTYPE_STR_NAMES.
	 */
	public static final int	WEBINPUTTYPE_TEXT = 0;
	public static final int	WEBINPUTTYPE_PASSWORD = 1;
	public static final int	WEBINPUTTYPE_CHECKBOX = 2;
	public static final int	WEBINPUTTYPE_RADIO = 3;
	public static final int	WEBINPUTTYPE_HIDDEN = 4;
	public static final int	WEBINPUTTYPE_BUTTON = 5;

	public static final String[]	WEBINPUTTYPE_STR_NAMES = { "Text", "Password", "CheckBox",
															   "Radio", "Hidden", "Button" };


	/**
	 * The names are lowercase, outside at 0 and inside at 1.
	 */
	public static final int	AXISLABELPOSITION_OUTSIDE = 0;
	public static final int	AXISLABELPOSITION_INSIDE = 1;

	public static final String[]	AXISLABELPOSITION_STR_NAMES = { "outside", "inside" };


	/**
	 * The formats run from 1 to 10. DEFAULT, declared last, is 0 and is named "None" in
	 * EXPORT_FORMAT_STR_NAMES, so that array has 11 entries. For example, EXPORT_FORMAT_PDF is 3
	 * and names "PDF".
	 */
	public static final int EXPORT_FORMAT_DHTML = 1;
	public static final int EXPORT_FORMAT_HTML = 2;
	public static final int EXPORT_FORMAT_PDF = 3;
	public static final int EXPORT_FORMAT_EXCEL = 4;
	public static final int EXPORT_FORMAT_TEXT = 5;
	public static final int EXPORT_FORMAT_RTF = 6;
	public static final int EXPORT_FORMAT_XML = 7;
	public static final int EXPORT_FORMAT_POSTSCRIPT = 8;
	public static final int EXPORT_FORMAT_APPLET = 9;
	public static final int EXPORT_FORMAT_STUDIO = 10;
	public static final int EXPORT_FORMAT_DEFAULT = 0;

	public static final String[] EXPORT_FORMAT_STR_NAMES = new String[]{"None", "DHTML","HTML","PDF","Excel",
		"Text","RTF","XML","PostScript","Applet","Studio Report"};

	/**
	 * Multiple files is 0 and single file is 1.
	 */
	public static final int HTML_FILES_MULTIPL_FILES = 0;
	public static final int HTML_FILES_SINGLE_FILE = 1;

	public static final String[]	HTML_FILES_STR_NAMES = { "Multiple files",
															 "Single file" };

	/**
	 * Absolute font size is 0 and relative is 1.
	 */
	public static final int HTML_FONT_SIZE_ABSOLUTE = 0;
	public static final int HTML_FONT_SIZE_RELATIVE = 1;

	public static final String[]	HTML_FONT_SIZE_STR_NAMES = { "Absolute Font Size",
																 "Relative Font Size" };

	/**
	 * The applet chart is 0 and the image chart is 1.
	 */
	public static final int USE_CHART_APPLET_CHART = 0;
	public static final int USE_CHART_IMAGE_CHART = 1;

	public static final String[]	USE_CHART_STR_NAMES = { "Applet Chart",
															"Image Chart" };

	public static final int WEB_BROWSER_IE = 0;
	public static final int WEB_BROWSER_FIREFOX = 1;

	public static final String[]	WEB_BROWSER_STR_NAMES = { "IE", "Firefox"};

	public static final int TEXT_OVERFLOW_HIDDEN = 0;
	public static final int TEXT_OVERFLOW_VISIBLE = 1;

	public static final String[] TEXT_OVERFLOW_STR_NAMES = new String[]{"hidden", "visible"};

	/**
	 * The two codes are declared out of numeric order. The name array follows the values, so index
	 * 0 is "Acrobat 3.0 and later" and index 1 is "Acrobat 5.0 and later".
	 */
	public static final int PDF_COMPATIBILITY_ACROBAT5ANDLATER=1;

	public static final int PDF_COMPATIBILITY_ACROBAT3ANDLATER=0;

	public static final String[]	PDF_COMPATIBILITY_STR_NAMES = { "Acrobat 3.0 and later",
																	"Acrobat 5.0 and later"};

	/**
	 * DEFAULT is 1, in the middle, so 0 does not select the default method.
	 */
	public static final int PDF_IMPORT_DIGIT_ID_METHOD_WINDOWS=0;
	public static final int PDF_IMPORT_DIGIT_ID_METHOD_DEFAULT=1;
	public static final int PDF_IMPORT_DIGIT_ID_METHOD_VERISIGN=2;


	public static final String[]	PDF_IMPORT_DIGIT_ID_METHOD_STR_NAMES = { "Windows Certificate Security",
																		"Default Certificate Security",
																		"VeriSign Digital Signatures"};

	/**
	 * Images is 0 and vector graphics is 1.
	 */
	public static final int PDF_GENERATE_CHARTS_BARCODES_IMAGES=0;
	public static final int PDF_GENERATE_CHARTS_BARCODES_VECTOR_GRAPHICS=1;

	public static final String[]	PDF_GENERATE_CHARTS_BARCODES_STR_NAMES = { "images(recommended)",
																			"vector graphics"};

	/**
	 * 0 keeps the existing word wrap, while 1 and 2 force it off and on for all cells.
	 */
	public static final int EXCEL_WORDWRAP_KEEP=0;
	public static final int EXCEL_WORDWRAP_DISABLED=1;
	public static final int EXCEL_WORDWRAP_ENABLED=2;

	public static final String[]	EXCEL_WORDWRAP_STR_NAMES = {"All Keep Existing",
																"All Disabled",
																"All Enabled"};

	/**
	 * Preserving the report formatting is 0, normal formatting is 1 and Excel 2000 is 2.
	 */
	public static final int EXCEL_FORMAT_PRESERVE=0;
	public static final int EXCEL_FORMAT_NORMAL=1;
	public static final int EXCEL_FORMAT_EXCEL2000=2;

	public static final String[]	EXCEL_FORMAT_STR_NAMES = {"Preserve Report Formatting",
															 "Normal Formatting",
															 "Excel 2000"};

	/**
	 * These codes are the values for ENUMTYPE_EXCEL_VERSION, the last row (126) of ENUMTYPE_KEYS.
	 */
	public static final int EXCEL_VERSION_EXCEL_WORKBOOK=0;
	public static final int EXCEL_VERSION_EXCEL2003_WORKBOOK=1;

	public static final String[]	EXCEL_VERSION_STR_NAMES = {"Excel Workbook",
															   "Excel 97-2003 Workbook"};

	/**
	 * Tab is 0, CSV is 1 and the custom delimiter is 2.
	 */
	public static final int TEXT_DELIMITER_TAB=0;
	public static final int TEXT_DELIMITER_CSV_FORMAT=1;
	public static final int TEXT_DELIMITER_CUSTOM_DEFINED=2;

	public static final String[]	TEXT_DELIMITER_STR_NAMES = { "Tab Delimited",
																 "CSV Format",
																 "Custom Defined"};

	/**
	 * Each label states its line ending: 0 is CR-LF and 1 is LF alone.
	 */
	public static final int TEXT_END_OF_LINE_WINDOWS=0;
	public static final int TEXT_END_OF_LINE_UNIX=1;

	public static final String[]	TEXT_END_OF_LINE_STR_NAMES = { "Windows End-of-line(CR-LF)",
																   "UNIX End-of-line(LF)"};

	/**
	 * These are the two applet kinds for type 118, 0 and 1, in APPLET_TYPE_STR_NAMES.
	 */
	public static final int APPLET_TYPE_PLUGIN1_2=0;
	public static final int APPLET_TYPE_PLUGIN1_3=1;

	public static final String[]	APPLET_TYPE_STR_NAMES = { "Java Plug-in 1.2 for Windows",
			                                                  "Java Plug-in 1.3 for Windows"};

	/**
	 * Auto-select is 0, and the fixed formats GIF, JPEG and PNG are 1 to 3.
	 */
	public static final int IMAGE_FORMAT_AUTO_SELECT=0;
	public static final int IMAGE_FORMAT_GIF=1;
	public static final int IMAGE_FORMAT_JPEG=2;
	public static final int IMAGE_FORMAT_PNG=3;
	public static final String[] IMAGE_FORMAT_STR_NAMES =  { "Auto-select", "GIF","JPEG","PNG"};

	/**
	 * Adding to every page is 0 and adding to additional pages is 1.
	 */
	public static final int SUBREPORT_POSTFIX_ADDTOEVERYPAGE=0;
	public static final int SUBREPORT_POSTFIX_ADDTOADDITIONALPAGE=1;

	public static final String[]	SUBREPORT_POSTFIX_NAMES = {"AddToEveryPage",
															   "AddToAdditionalPage"};

	/**
	 * Line is 0, Dot is 1 and Square is 2, in SPECIAL_FEATURE_MEASURE_TYPE_NAMES.
	 */
	public static final int SPECIAL_FEATURE_MEASURE_TYPE_LINE=0;
	public static final int SPECIAL_FEATURE_MEASURE_TYPE_DOT=1;
	public static final int SPECIAL_FEATURE_MEASURE_TYPE_SQUARE=2;

	public static final String[]	SPECIAL_FEATURE_MEASURE_TYPE_NAMES = {"Line",
																		  "Dot",
																		  "Square"};

	/**
	 * These PAGE_ codes are the values for ENUMTYPE_PAGEUSAGE (122) and index PAGEUSAGE_NAMES:
	 * front cover 0, content 1, back cover 2.
	 */
	public static final int PAGE_FRONTCOVER = 0;
	public static final int PAGE_CONTENT = 1;
	public static final int PAGE_BACKCOVER = 2;

	public static final String[] PAGEUSAGE_NAMES = { "FrontCover","Content","BackCover"};

	/**
	 * These codes from 0 to 1 are read under type code DATA_EVALUATION_SETTING (123).
	 */
	public static final int DATA_EVALUATION_CURRENT_COLUMN = 0;
	public static final int DATA_EVALUATION_CURRENT_ROW    = 1;

	public static final String[]	DATA_EVALUATION_SETTING_NAMES = {"Current Column",
	                                                                  "Current Row"};

	/**
	 * Row i holds the name array for type code i, and it is the same array object as the named
	 * field, not a copy. It must stay declared after every array it lists, so that none of its
	 * rows is read before that array is initialized. A lookup checks two bounds, the type against
	 * 0 to 126 and the code against that row's length, and may still yield null from a blank slot.
	 * The ORIENTATION and PAGETYPE rows come from Unit.
	 */
	public static final String[][]	ENUMTYPE_KEYS = {
		ALIGNMENT_ALL_STR_NAMES,
		ALIGNMENT_SIM_STR_NAMES,
		ALIGNMENT_HOR_STR_NAMES,
		ALIGNMENT_HOR2_STR_NAMES,
		TAB_ALIGN_NAME,
		TEXT_ALIGNMENT,
		ALIGNMENT_VER_STR_NAMES,
		ALTCONTENTTYPE_STR_NAMES,
		AREATYPE_STR_NAMES,
		ARROWSTYLE_STR_NAMES,
		BAR128TYPE_STR_NAMES,
		BARCODESCALEMODE_STR_NAMES,
		BORDERSTYLE_STR_NAMES,
		CHARTBORDERSTYLE_STR_NAMES,
		CHARTENDCAPS_STR_NAMES,
		CHARTGRAPHPOSITION_STR_NAMES,
		CHARTMEANLINETYPE_STR_NAMES,
		CHARTMODE_STR_NAMES,
		CHARTPENSTYLE_STR_NAMES,
		CHARTPLACEMENT_STR_NAMES,
		CHARTPRIMARYTYPE_STR_NAMES,
		CHARTSECONDTYPE_STR_NAMES,
		CHARTSPECIALEFFECT1_STR_NAMES,
		CHARTSPECIALEFFECT2_STR_NAMES,
		CHARTSTATICHINTTYPE_STR_NAMES,
		CHARTSTRIKETHROUGH_STR_NAMES,
		CHARTSUBPLACEMENT_STR_NAMES,
		CHARTTITLETYPE_STR_NAMES,
		CHARTTYPE_STR_NAMES,
		CHARTUNDERLINE_STR_NAMES,
		FLOW_CLEAR,
		DATATYPE_STR_NAMES,
		FLOW_DIRECTION,
		FLOW_DISPLAY,
		ENCODINGPATTERN_STR_NAMES,
		EXTRANAMEPATTERN_STR_NAMES,
		FLOW_FLOAT,
		FOLDERTYPE_STR_NAMES,
		FONTSTYLE_STR_NAMES,
		FORM_METHOD,
		FORM_TARGET,
		GAUGEBARLAYOUT_STR_NAMES,
		GAUGEDIALCURVESTYLE_STR_NAMES,
		GRADIENTSTYLE_STR_NAMES,
		ICONALIGNMENT_OLD_STR_NAMES,
		ICONALIGNMENT_STR_NAMES,
		ICONIMAGELAYOUT_STR_NAMES,
		ICONSTYLE_STR_NAMES,
		ICONSTYLE_SERIES_STR_NAMES,
		IMAGELAYOUT_STR_NAMES,
		BUTTON_TYPE_NAME,
		LABELFILTERSOURCE_STR_NAMES,
		LABELLOCATION_STR_NAMES,
		LABELPOSITION_STR_NAMES,
		LABELVALUE_STR_NAMES,
		LAYOUT_STR_NAMES,
		REPLACEELEMENT_LAYOUT,
		LINEJOINT_STR_NAMES,
		LINENODESTYLE_OLD_STR_NAMES,
		LINENODESTYLE_STR_NAMES,
		LINENODESTYLE_MEAN_STR_NAMES,
		LINESTYLE_ALL_STR_NAMES,
		LINESTYLE_CHARTGAUGEDIAL_STR_NAMES,
		LINESTYLE_CHARTTHRESHOLD_STR_NAMES,
		LINESTYLE_SIM_STR_NAMES,
		LINKURLTARGETFRAME_STR_NAMES,
		LISTDELIMITER_STR_NAMES,
		LOGIC_STR_NAMES,
		MEDIATYPE_OLD_STR_NAMES,
		MEDIA_TYPE_NAME,
		OPERATOR_STR_NAMES,
		ORDER_STR_NAMES,
		ORIENTATION_STR_NAMES,
		PAGEMODE,
		PAGETYPE_STR_NAMES,
		PATTERNTYPE_FORMAT_STR_NAMES,
		PATTERN_FILL_STR_NAMES,
		PATTERN_FILLAXISX_STR_NAMES,
		PATTERN_STYLE_STR_NAMES,
		POPUP_WINDOW,
		FLOW_POSITION,
		PROCTYPE_STR_NAMES,
		QUALIFIEDNAMEPATTERN_STR_NAMES,
		QUALIFIEDNAMEPATTERN2_STR_NAMES,
		READONLY_STR_NAMES,
		RECORDLOCATION_STR_NAMES,
		SCALING_MODE_STRNAME,
		SELECTTYPE_STR_NAMES,
		SORT_STR_NAMES,
		STRIKETHROUGH_NAME,
		SUPERSUBSCRIPT_NAME,
		SYMBOLOGY_STR_NAMES,
		SYMBOLOGY_OLD_STR_NAMES,
		SYSTEM_FIELD_TYPE,
		TABLETYPE_STR_NAMES,
		TEXTFIELD_TYPE_NAME,
		TEXTURESTYLE_STR_NAMES,
		TICKMARKTYPE_STR_NAMES,
		TRANSACTIONISOLATION1_STR_NAMES,
		TRANSACTIONISOLATION2_STR_NAMES,
		TAB_LEADER_NAME,
		UNDERLINE_STYLE_NAME,
		VALUELABELTYPE_STR_NAMES,
		WEBINPUTTYPE_STR_NAMES,
		AXISLABELPOSITION_STR_NAMES,
		EXPORT_FORMAT_STR_NAMES,
		HTML_FILES_STR_NAMES,
		HTML_FONT_SIZE_STR_NAMES,
		USE_CHART_STR_NAMES,
		WEB_BROWSER_STR_NAMES,
		TEXT_OVERFLOW_STR_NAMES,
		PDF_COMPATIBILITY_STR_NAMES,
		PDF_IMPORT_DIGIT_ID_METHOD_STR_NAMES,
		PDF_GENERATE_CHARTS_BARCODES_STR_NAMES,
		EXCEL_WORDWRAP_STR_NAMES,
		EXCEL_FORMAT_STR_NAMES,
		TEXT_DELIMITER_STR_NAMES,
		TEXT_END_OF_LINE_STR_NAMES,
		APPLET_TYPE_STR_NAMES,
		IMAGE_FORMAT_STR_NAMES,
		SUBREPORT_POSTFIX_NAMES,
		SPECIAL_FEATURE_MEASURE_TYPE_NAMES,
		PAGEUSAGE_NAMES,
		DATA_EVALUATION_SETTING_NAMES,
		BG_FILL_NAMES,
		LINEJOINT_FULL_STR_NAMES,
		EXCEL_VERSION_STR_NAMES
	};

}
