/*
 * Named int codes for report builders: edit directions, corner points, sort orders, builder and
 * drill types, object types, group-name placements and column types. Values are shared between
 * groups, so an int only has meaning once the caller knows which group it belongs to.
 */
package jet.reportLogic.builder;

public class BuilderConstant
{
	/**
	 * The direction codes count down from 99 to 94, which is above every other code here except
	 * EDIT_PROPERTY.
	 */
	public static final int DIRECTION_FORESIDE = 99;

	public static final int DIRECTION_BACKSIDE = 98;

	public static final int DIRECTION_UPSIDE = 97;

	public static final int DIRECTION_UNDERSIDE = 96;

	public static final int DIRECTION_TOP = 95;

	public static final int DIRECTION_BOTTOM = 94;

	/**
	 * By value the corners run left upside 1, right upside 2, right underside 3, left underside 4,
	 * which is not the order they are declared in.
	 */
	public static final int LEFT_UPSIDE_POINT = 1;

	public static final int LEFT_UNDERSIDE_POINT = 4;

	public static final int RIGHT_UPSIDE_POINT = 2;

	public static final int RIGHT_UNDERSIDE_POINT = 3;

	/**
	 * Only 0, 1 and 3 are sort-order codes; no order type here takes 2.
	 */
	public static final int ORDER_TYPE_ASCENDING = 0;

	public static final int ORDER_TYPE_DESCENDING = 1;

	public static final int ORDER_TYPE_NOTSORTED = 3;

	/**
	 * The type to build up Action for inserting object.
	 */
	public static final int BUILDER_TYPE_CREATE_OBJECT = 1;

	/**
	 * The type to build up Action for inserting the exist object.
	 */
	public static final int BUILDER_TYPE_INSERT_OBJECT = 2;

	/**
	 * Builder type codes 1 to 6 reuse the values of the corner points and sort orders.
	 */
	public static final int BUILDER_TYPE_REMOVE_OBJECT = 3;

	public static final int BUILDER_TYPE_EDIT_OBJECT = 4;

	public static final int BUILDER_TYPE_EDIT_PROPERTIES = 5;

	public static final int BUILDER_TYPE_DRILL_OBJECT = 6;

	/**
	 * The drill codes take 10 to 14, and 10, 11, 13 and 14 are also the report set, dataset,
	 * report and view object types.
	 */
	public static final int DRILL_TO = 10;

	/**
	 * The type of drill to detail object.
	 */
	public static final int DRILL_TO_DETAIL = 11;

	public static final int DRILL_TO_BY_VALUE = 12;

	/** The type of drill up. */
	public static final int DRILL_UP = 13;

	/**
	 * The type of drill down.
	 */
	public static final int DRILL_DOWN = 14;

	/**
	 * PIVOT_CROSSTABLE has the same value, 19, as OBJECT_TYPE_SECTION_OBJECT.
	 */
	public static final int PIVOT_CROSSTABLE = 19;

	/**
	 * At 201, EDIT_PROPERTY is far above every other code in this class.
	 */
	public static final int EDIT_PROPERTY = 201;

	/**
	 * Object type codes run from 10 to 76, and 12, 27 and 72 are not taken. A new type needs its
	 * own value, because two object types with the same code would compare as equal.
	 */
	public static final int OBJECT_TYPE_REPORTSET = 10;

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
	
	public static final int OBJECT_TYPE_POLYLINE = 70;
	
	public static final int OBJECT_TYPE_MAPADDTEXTFIELD = 71;
	
	/**
	 * Here the value 69 comes after 70 and 71, so declared order does not follow numeric order
	 * among the object types.
	 */
	public static final int OBJECT_TYPE_EXPORT_OPTION = 69;

	public static final int OBJECT_TYPE_REFPARAMETERFIELD = 73;
	
	public static final int OBJECT_TYPE_PARAMETERFORM = 74;
	
	public static final int OBJECT_TYPE_FILTERCONTROL = 75;
	
	public static final int OBJECT_TYPE_NAVIGATIONCTRL = 76;
   
    /**
     * Group name placement codes are 0 to 2, the same values as some column types and sort orders.
     */
    public static final int GROUP_NAME_LOCATION_ABOVE = 0;
    
    public static final int GROUP_NAME_LOCATION_LEFT = 1;
    
    public static final int GROUP_NAME_LOCATION_LEFT_ABOVE = 2;
    
    /**
     * Column type codes 0 to 3 overlap the sort-order and group-name codes.
     */
    public static final int COLUMN_TYPE_GROUP = 0;
    
    public static final int COLUMN_TYPE_DETAIL = 1;
    
    public static final int COLUMN_TYPE_SUMMARY = 2;
    
    public static final int COLUMN_TYPE_COMMON = 3;
		                   
}
