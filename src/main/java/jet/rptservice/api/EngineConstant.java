package jet.rptservice.api;

import jet.formula.AggDesc;

public interface EngineConstant {
	
	public static final int UNDO = 0;
	public static final int REDO = 1;
	public static final int NEW_REPORT_SHEET = 2;
	public static final int OPEN_REPORT_SHEET = 3;
	public static final int CLOSE_REPORT= 4;
	public static final int CLOSE_REPORT_SHEET = 5;
	public static final int REMOVE_REPORT_SHEET = 6;
	public static final int ACTIVE_REPORT_SHEET = 7;
	public static final int REFRESH_DATA_SET = 8;
	public static final int FILTER_COMPONENT = 9;
	public static final int SORT_DETAIL = 10;
	public static final int CHANGE_PROPERTIES = 11;
	public static final int SAVE = 12;
	public static final int SAVE_AS = 13;
	public static final int SAVE_RST = 14;
	public static final int SAVE_RSD = 15;
	public static final int CAN_UNDO  = 16;
	public static final int CAN_REDO = 17;
	public static final int CHANGE_GROUP_STYLE = 18;
	public static final int CANCEL = 19;
	public static final int STOP = 20;
	public static final int ZOOM = 21;
	public static final int ROTATE_CROSSTAB = 22;
	public static final int PIVOT_ON_CROSSTAB = 23;
	public static final int INSERT_CROSSTAB_MEASURE = 24;
	public static final int INSERT_DIMENSION_ON_CROSSTAB = 25;
	public static final int INSERT_GROUP_ON_TABLE = 26;
	public static final int INSERT_GROUP_ON_SECTION_OBJECT = 27;
	public static final int REMOVE_DIMENSION = 28;
	public static final int INSERT_MEASURE = 29;
	public static final int REMOVE_MEASURE = 30;
	//for drill to ..........
	public static final int DRILL_TO_ON_CROSSTAB = 31;
	public static final int DRILL_TO_ON_TABLE_GROUP = 32;
	public static final int DRILL_TO_ON_SECTION_GROUP = 33;
	public static final int DRILL_TO_BY_VALUE_ON_CROSSTAB = 34;
	public static final int DRILL_TO_BY_VALUE_ON_TABLE_GROUP = 35;
	public static final int DRILL_TO_BY_VALUE_ON_SECTION_GROUP = 36;
	public static final int DRILL_DOWN_ON_CROSSTAB = 37;
	public static final int DRILL_DOWN_ON_TABLE_GROUP = 38;
	public static final int DRILL_DOWN_ON_SECTION_GROUP = 39;
	public static final int DRILL_TO_DETAIL_ON_CROSSTAB = 40;
	public static final int DRILL_TO_DETAIL_ON_TABLE_GROUP = 41;
	public static final int DRILL_TO_DETAIL_ON_SECTION_GROUP = 42;
	public static final int RESET_REPORT = 43;
	public static final int SET_LINK_REPORT_SHEET=44;
	public static final int OPEN_LINK_REPORT_SHEET=45;
	public static final int OPEN_DETAIL_REPORT_SHEET=46;
	public static final int FILTER_DATASET=47;
	public static final int SORT_DATASET=48;
	public static final int GROUP_BY = 49;
	public static final int PIVOT_GROUP_PANEL=50;
	public static final int PIVOT_TABLE_GROUP=51;
	public static final int CHANGE_TABLE_COLUMN=52;
	public static final int MERGE_TABULAR_CELL=53;
	public static final int SPLIT_TABULAR_CELL=54;
	public static final int MERGE_TABLE_CELL=55;
	public static final int MOVE_COMPONENT=56;
	public static final int RESIZE_COMPONENT=57;
	public static final int RESIZE_TABLE_ROW_OR_COLUMN=58;
	public static final int RESIZE_HEADER_ON_CROSSTAB=59;
	public static final int UNMERGE_TABULAR_CELL=60;
	public static final int REMOVE_CROSSTAB_MEASURE=61;
	public static final int REMOVE_DIMENSION_ON_CROSSTAB=62;
	public static final int REMOVE_GROUP_ON_TABLE=63;
	public static final int REMOVE_GROUP_ON_SECTION_OBJECT=64;
	public static final int SORT_GROUP=65;
	public static final int SORT_ON_SECTIONOBJECT = 66;
	public static final int SORT_ON_CROSSTAB = 67;
	public static final int NAVIGATOR = 68;
	public static final int SORT_ON_TABLE = 69;
	public static final int TOP_N_ON_SECTIONOBJECT = 70;
	public static final int TOP_N_ON_TABLE = 71;
	public static final int TOP_N_ON_GROUP = 72;
	public static final int INSERT_DBFIELDS = 73;
	public static final int REMOVE_DBFIELDS = 74;
	public static final int INSERT_TABLE_COLUMN = 75;
	public static final int REMOVE_TABLE_COLUMN = 76;
	public static final int RENAME_REPORT_SHEET = 77;
	
	public static final int GO_TO = 78;
	public static final int GO_UP = 79;
	public static final int GO_DOWN = 80;
	public static final int GOTO_DETAIL = 81;
	public static final int BROWSE_SORT = 82;
	public static final int BROWSE_SORT_OTHER = 83;
	public static final int BROWSE_FILTER = 84;
	public static final int RESET_SECTION = 85;
	public static final int RESET = 86;
	public static final int LINK_TO_DETAIL = 87;
	public static final int CHANGE_REPORT_STYLE = 88;
	public static final int ROTATE_TABLE = 89;
	public static final int CROSSTAB_TO_CHART = 90;
	public static final int CHART_TO_CROSSTAB = 91;
	public static final int INSERT_TABLE = 92;
	public static final int INSERT_TABULA = 93;
	public static final int INSERT_CROSSTAB = 94;
	public static final int INSERT_CHART = 95;
	public static final int INSERT_SECTIONOBJECT = 96;
	
	public static final int FORMAT_CHART = 97;
	public static final int BIND_DATA_ON_TABLE_COLUMN = 98;
	public static final int REMOVE_COMPONENT = 99;
	public static final int SHOW_TABLE_COLUMN = 100;
	public static final int HIDE_TABLE_COLUMN = 101;
	public static final int DRILL_BACK_TO = 102;
	public static final int EDIT_PRE_FILTER = 103;
	public static final int INSERT_FIELDS = 104;
	
	public static final int INSERT_PICTURE = 105;
	public static final int CHANGE_ZORDER = 106;
	public static final int REPLACE_CONDITION_FORMAT = 107;
	public static final int CHANGE_HORIZONTAL_ALIGNMENT = 108;
	public static final int CHANGE_VERTICAL_ALIGNMENT = 109;
	public static final int CHANGE_GROUP_HEADER_STATUS = 110;
	public static final int CHANGE_AGG_FIELD_FORMAT = 111;
	
	public static final int CONVERT_COLUMN_DETAIL_TO_GROUP = 112;
	public static final int CONVERT_COLUMN_GROUP_TO_DETAIL = 113;
	public static final int FORMAT_TABLE_GROUP = 114;
	public static final int CHANGE_MULTI_COMP_PROPERTIES = 115;
	public static final int CHANGE_TABLE_GROUP_HEADER_TO_VERTICAL = 116;
	public static final int CHANGE_TABLE_GROUP_COLUMN_TO_HORIZONTAL= 117;
	public static final int SORT_CROSSTAB_DIMENTION = 118;
	public static final int FORMAT_TABLE = 119;
	public static final int FORMAT_CROSSTAB = 120;
	public static final int AGGRAGATE_ON_TABLE_DC = 121;
	
	
	public static final int INSERT_MULTI_MEDIA_OBJECT = 122;	
	public static final int CHANGE_PARAM_VALUES = 123;	
	public static final int SET_CURRENT_VALUES = 124;
	public static final int COMBINE_ACTIONS = 125;
	public static final int DRILL_UP = 126;
	public static final int SET_DRILL_FILTER = 127;
	
	public static final int INSERT_PARAMETER_FORM=128;
	public static final int INSERT_PARAMETER_CONTROL=129;
	public static final int INSERT_FILTER_CONTROL=130;
	public static final int INSERT_NAVIGATION=131;
	public static final int DO_NAVIGATE=132;
	public static final int ON_SCREEN_FILTER=133;
	public static final int CLEAR_FILTER_CONTROL_SELECTION=134;
	public static final int EDIT_OBJECT_LINK_TO_REPORT_PROPERTIES=135;
	public static final int BROWSE_FILTERS=136;
	public static final int DELETE_LABEL_IN_CROSSTAB=137;
	public static final int CHANGE_FILTER_CONTROL_COLUMN=138;	
	public static final int FIT_SIZE=139;
	public static final int MOVE_TABLE_GROUP=140;	
	public static final int SLIDER_FILTER = 141;	
	public static final int INSERT_GOOGLE_MAP = 142;
	public static final int FORMAT_GOOGLE_MAP = 143;
	
	
	//------Export Types----------------------
	public static final int EXPORT_TYPE_HTML = 0;
	public static final int EXPORT_TYPE_DHTML = 1;
	public static final int EXPORT_TYPE_PDF = 2;
	public static final int EXPORT_TYPE_PS = 3;
	public static final int EXPORT_TYPE_RTF = 4;
	public static final int EXPORT_TYPE_TEXT = 5;
	public static final int EXPORT_TYPE_XLS = 6;
	public static final int EXPORT_TYPE_XML = 7;
	public static final int EXPORT_TYPE_PRINTER = 8;	
	public static final int EXPORT_TYPE_MAIL = 9;	
	public static final int EXPORT_TYPE_FAX = 10;	
	
	public static final String EXPORT_PARAMETER = "export_parameter";	
	
	public static final int CHANGE_BY_NORMAL_FORMULA = 0;
	public static final int CHANGE_BY_FLY_FORMULA = 2;
	
	
	public static final int FIELD_SIMPLE_DBFIELD = 10;
	public static final int FIELD_SIMPLE_TEXTFIELD = 9;
	public static final int FIELD_SIMPLE_SYSTEMFIELD = 37;
	public static final int FIELD_SIMPLE_PARAMETERFIELD = 45;
	
	public static final int RENDER_TEXT = 0;
	public static final int RENDER_RANK = 1;
	public static final int RENDER_BARCODE = 2;
	public static final int RENDER_IMAGE = 3;
	public static final int RENDER_TEXTFIELD = 4;
	public static final int RENDER_TEXTAREA = 5;
	public static final int RENDER_CHECKBOX = 6;
	public static final int RENDER_RADIOBTN = 7;
	public static final int RENDER_LIST = 8;
	public static final int RENDER_DROPDOWNLIST = 8;
	
	public static final int RENDER_IMAGEBUTTON = 10;
	public static final int RENDER_BUTTON = 11;
	public static final int RENDER_SUBMITBUTTON = 12;
	public static final int RENDER_RESETBUTTON = 13;
	
	/**all of these aggregate function expression must coordinate with aggdesc */
	public static final String AVERAGE = AggDesc.mapCodeToString(
			6);
    public static final String COUNT = AggDesc.mapCodeToString(
            1);
    public static final String DISTINCTCOUNT = AggDesc.mapCodeToString(
            5);
    public static final String MAXIMUM = AggDesc.mapCodeToString(
            4);
    public static final String MINIMUM = AggDesc.mapCodeToString(
            3);
    public static final String SUMMARY = AggDesc.mapCodeToString(
            2);
    public static final String POPSTDDEV = AggDesc.mapCodeToString(
            8);
    public static final String POPVRNCE = AggDesc.mapCodeToString(
            9);
    public static final String STDDEV = AggDesc.mapCodeToString(
            10);
    public static final String VARIANCE = AggDesc.mapCodeToString(
            11);
    
	/** transpose or not transpose*/
	public static final String ROW = "row";
	public static final String COLUMN = "column";
	/** four sort types. Empty sort string makes sense, as same as NO_SORT.*/
	public static final String ASC ="ASCENDING";
	public static final String DESC="DESCENDING";
	public static final String NO_SORT="ORIGINAL";
	//------For sort, int value----------------------
	public static final int ASC_INT = 0;
	public static final int DESC_INT = 1;
	public static final int NO_SORT_INT = 3;
	
	public static final String TOP_N = "top_n";
	public static final String BOTTOM_N="bottom_n";
	public static final int SELECTE_TYPE_All = 0;
	public static final int SELECTE_TYPE_BOTTOM_N = 2;
	public static final int SELECTE_TYPE_TOP_N = 1;
	public static final int SELECTE_TYPE_SELECT = 3;
	public static final int SELECTE_TYPE_NONE = 4;
	
	public static final String SELECTE_TYPE_S_All = "ALL";
	public static final String SELECTE_TYPE_S_BOTTOM_N = "BOTTOM_N";
	public static final String SELECTE_TYPE_S_TOP_N = "TOP_N";
	public static final String SELECTE_TYPE_S_SELECT = "SELECT";
	public static final String SELECTE_TYPE_S_NONE = "NONE";
	
	//------group column type for insert column on store table-------------------
	public static final int COLUMN_TYPE_GROUP  = 0;
	public static final int COLUMN_TYPE_DETAIL = 1;
	public static final int COLUMN_TYPE_SUMMARY= 2;
	public static final int COLUMN_TYPE_COMMON = 3;
	
	//-----GROUP_NAME_LOCATION-------------------
	public static final int GROUP_NAME_LOCATION_ABOVE = 0;
	public static final int GROUP_NAME_LOCATION_LEFT = 1 ;
	public static final int GROUP_NAME_LOCATION_LEFT_ABOVE = 2;
	
	//-----FILTER_CONTROL_TYPE-------------------
	public static final int FILTER_CONTROL_TYPE_NORMAL = 1;
	public static final int FILTER_CONTROL_TYPE_BUILDIN = 2;
	
	
	//---------Relative_Location-----------------
	public static final int FLOW_LAYOUT_CURRENT_LINE = 0;//current layout line
	public static final int FLOW_LAYOUT_BEFORE_CURRENT_LINE = -1;//before layout line
	public static final int FLOW_LAYOUT_AFTER_CURRENT_LINE = 1;//after layout line
	
	
	//---------ActionEnvorinment--------------
	public static final int ACTION_ENV_DHTML = 0 ;
	public static final int ACTION_ENV_STUDIO = 1 ;
	
	
	//-------------------WITH VALUES-------------------------------
	
	public static final String ENGINE_KEYWORD = "engine_keyword";	
	public static final String RPT_SET_ID = "rpt_set_id";	
	public static final String RPT_NAME = "rpt_name";	

	public static final String VIEW_NAME = "view_name";	
	public static final String COMP_NAME = "comp_name";			
	public static final String COMP_TITLE = "comp_title";	
	public static final String PROPERTIES = "properties";	
	
	public static final String MARKS = "marks";
	
	public static final String RENDER_PROPERTIES = "render_properties";
	public static final String RENDER_MARKS = "render_marks";
	
	public static final String RENDER_TYPE = "render_type";	
	public static final String RPT_SET_NAME = "rpt_set_name";	
	
	public static final String REPORT_SET = "report_set";

	public static final String USER_ID = "user_id";	
	public static final String KEY = "key";	
	public static final String CALLER_ID="caller_id";
	
	public static final String USER_NAME = "user_name";	

	public static final String REAL_PATH = "real_path";	
	public static final String SECURITY_DATA="security_data";
	public static final String SECURITY_CONTEXT="security_context";
	
	public static final String PRIORITY = "priority";	
	public static final String LOG_LEVEL = "log_level";	
	public static final String SINGLE_THREAD = "single_thread";	
	public static final String STYLE_GROUP = "style_group";	
	public static final String LOCALE= "locale";	
	public static final String ENCODING = "encoding";	
	public static final String CONVERT_FROM_ENCODING = "convert_from_encoding";	
	public static final String CONVERT_TO_ENCODING = "convert_to_encoding";	
	
	public static final String TIMEZONE = "timezone";	
	public static final String CLIENT_NAME = "client_name";	
	public static final String TEMP_PATH = "temp_path";	
	public static final String TEMPLATE_PATH = "template_path";	
	public static final String REPORT_HOME = "report_home";
	public static final String LOG_FILE = "log_file";	
	
	public static final String PARAM_VALUES = "param_values";	
	public static final String PARAM_FILE = "param_file";
	
	public static final String PARAM_VALUE_DESCS = "param_value_descs";	

	public static final String EXPORT_TYPE = "export_type";
	public static final String FILTER_EXPRESSION = "filter_expression";
	public static final String PRE_EXPRESSION = "pre_expression";
	
	public static final String DATA_CONTAINER_NAME = "data_container_name";
	public static final String MAPPING_NAME = "mapping_name";
	public static final String ORDER="order";
	
	public static final String SAVE_FILE_NAME = "save_file_name";
	public static final String RST_FILE_NAME = "rst_file_name";
	public static final String RSD_FILE_NAME = "save_file_name";
	public static final String DIMENSION_NAMES = "dimension_names";
	public static final String SOURCE_DIMENSION_NAME = "source_dimension_name";
	public static final String DEST_DIMENSION_NAME = "dest_dimension_ name";
	public static final String MEASURE_NAME = "measure_name";
	public static final String DIRECTION = "direction";
	public static final String INDEX = "index";
	public static final String VALUE = "value";
	public static final String DRILL_SOURCE = "drill_source";
	public static final String DRILL_DESTINATION = "drill_destination";
	
	public static final String IF_NEW_REPORT_SHEET = "if_new_report";
	public static final String COMP_NAME1 = "comp_name1";
	
	public static final String WHOLE_CROSSTAB = "whole_crosstab";
	public static final String DIMENSIONS = "dimensions";
	public static final String DIMENSION_VALUES = "dimension_values";
	public static final String POSITION_INDEX = "position_index";
	public static final String IF_ROW = "if_row";
	public static final String POSITION_INDEX1 = "position_index1";
	
	public static final String STEP = "setp";
	public static final String SIZE = "size";
	public static final String HORIZONTAL_SIZE = "horizontal_size";
	public static final String VERTICAL_SIZE = "vertical_size";
	
	public static final String ROW_INDEX = "row_index";
	public static final String COLUMN_INDEX = "column_index";
	
	public static final String DEEPS = "deeps";
	public static final String DEST_DEEP = "dest_deep";
	
	public static final String CROSSTAB_AREA = "crosstab_area";
	public static final String FROM_INDEX = "from_index";
	public static final String TO_INDEX = "to_index";
	public static final String FIELD_NAME = "field_name";
	public static final String GROUP_QUERY_ID = "group_quer_id";
	public static final String RECORD_INDEX = "record_index";
	public static final String CHILD_COMPONENT = "child_component";
	
	//group
	public static final String SOURCE_GROUP_NAME="source_group_name";
	public static final String DESTINATION_GROUP_NAME="destination_group_name";
	public static final String FUNCTION_TYPE="function_type";
	public static final String GROUP_NAME="group_name";
	public static final String GROUP_PANEL_NAME="group_panel_name";
	public static final String TABLE_GROUP_NAME="table_group_name";
	public static final String IF_UP="if_up";
	public static final String IS_BEFORE="is_before";
	public static final String CELL_IDS="cell_ids";
	public static final String CELL_ID="cell_id";
	public static final String IS_INCREASE_CONTAINER="is_increase_container";
	public static final String TO_CONTAINER_NAME = "to_container_name";
	public static final String REFERENCE_POINT="reference_point";
	public static final String ROW_NUM="row_num";
	public static final String COL_NUM="col_num";
	public static final String VALUE_INFO="value_info";
	public static final String IF_REMOVE_CHILDREN="if_remove_children";
	public static final String SORT_TYPE="sort_type";
	public static final String LINK_INFO = "link_info";
	public static final String IS_INCREASE_TABLE="is_increase_table";
	
	public static final String HORIZONTAL_OLD_SIZE="horizontal_old_size";
	public static final String VERTICAL_OLD_SIZE="vertical_old_size";
	
	
	public static final String GROUPBY_SORT_TYPE="groupby_sort_type";
	public static final String COL_VALUE="col_value";
	
	public static final String DHTML_VIEW="dhtml_view";
	public static final String OPERATION="operation";
	public static final String FROM_DHTML_VIEW = "from_dhtml_view";
	
	public static final String FIELD_NAMES="field_names";
	public static final String POSITION_X="position_x";
	public static final String POSITION_Y="position_y";
	
	public static final String HEADER_NAME="header_name";
	
	public static final String SELECT_TYPE="select_type";
	public static final String START_POSITION="start_position";
	public static final String ON_DEMAND_REPORT="on_demand_report";
	public static final String SERVER_INFO = "server_info";
	public static final String USER_PASSWORD = "user_password";
	public static final String SOURCE_GROUP_HEADER_NAME = "source_group_header_name";
	public static final String DESTINATION_GROUP_HEADER_NAME = "destination_group_header_name";
	public static final String NEW_NAME = "new_name";	
	
	public static final String REPORT_NAMES="report_names";
	public static final String SORT_CONTAINER="sort_container";
	public static final String IS_ASC="is_asc";
	public static final String STYLE_NAME="style_name";
	
	public static final String IS_URL="is_url";
	public static final String DB_URL="db_url";
	public static final String DB_USER_NAME="db_user_name";
	public static final String DB_USER_PASSWORD="db_user_password";
	public static final String DB_JDBC_DRIVER="db_jdbc_driver";
	
	public static final String WHERE_PORTION="where_portion";
	public static final String WHERE_NAME="where_name";
	
	public static final String LIMITED_RECORDS="limited_records";
	
	
	public static final String ENGINE_ERROR_LISTENER = "engine_error_listener";
	
	public static final String FIELD_INFO = "field_ifno";
	
	public static final String PICTURE_NAME = "picture_name";	
	public static final String PICTURE_SCALINGMODE = "picture_scalingmode";	
	
	public static final String DISPLAY_NAME = "display_name";	
	
	public static final String AUTO_SET_PAGE = "auto_set_page";	
	
	public static final String CHANGE_TYPE = "change_type";	
	public static final String CHANGEBY_FLAG = "changeby_flag";	
	public static final String RENDER_CHANGEBY_FLAG = "render_changeby_flag";	
	
	public static final String VERTICAL_TO_DETAIL = "vertical_to_detail";
	public static final String INDENT_GROUP_NAME = "indent_group_name";
	public static final String INDENT_SIZE = "indent_size";	
	
	public static final String COLUMN_TYPE = "column_type";
	public static final String CREATE_GROUP_COLUMN = "create_group_column";
	public static final String GROUP_COLUMN_REFERENCE_INDEX = "group_column_reference_index";
	public static final String GROUP_COLUMN_REFERENCE_DIRECTION_IF_BEFORE = "group_column_reference_direction_if_before";
	
	public static final String GROUP_NAME_LOCATION = "group_name_location";
	public static final String COLUMN_NAME = "column_name";
	
	public static final String MULTPLE_COMPONENT_PROPERTIES_INFO = "multiple_component_properties_info";
	
	public static final String COMPONENT_TITLE_INFOMATION = "component_title_information";
	
	
	public static final String FILE_NAME="file_name";
	
	public static final String PLUG_IN_PAGE="plug_in_page";
	
	public static final String MODIFY_PRE_EXPRESSION="modify_pre_expression";
	
	public static final String AUTO_RESIZE_CHILDREN="auto_resize_children";
	
	public static final String OFFSET="offset";
	
	public static final String IS_BL_COLUMN_NAME="is_bl_column_name";
	
	public static final String RESIZE_TABULAR="resize_tabular";
	
	public static final String INSERT_AS_NEW_LINE_TYPE="insert_as_new_line_type";
	
	public static final String IS_STUDIO_ENV="is_studio_env";
	
	public static final String MODIFY_COMPONENT_TITLE="modify_component_title";
	
	public static final String SPLIT_TABULAR_CELL_BY_PERCENTAGE="split_tabular_cell_by_percentage";
	public static final String X_PERCENTAGE="x_percentage";
	public static final String Y_PERCENTAGE="y_percentage";
	public static final String KEEP_OTHER_CELL_SIZE="keep_other_cell_size";


    public static final String CONNECTION="connection";
    
    public static final String SORT_MEMORY_SIZE = "sort_memory_size";
    public static final String CONDITION_FORMAT_INFO = "condition_format_info";
    
    public static final String BURSTING_RSD_PROVIDOR = "bursting_rsd_providor";
    
    public static final String PARAMDESCS = "paramdescs";    
    public static final String DYNAMIC_QUERY_INFO_PROVIDER = "dynamic_query_info_provider";    
    
    //for rotate----------------------------
    public static final String GROUP_TREE = "group_tree";
    public static final String GROUP_NAMES = "group_names";   
    public static final String GROUP_INDEXES = "group_indexes";   
    public static final String GROUP_TREE_INDEX = "group_tree_index";    
    public static final String GROUP_NO = "group_no";
    public static final String GROUP_INDEX = "group_index";

    //copy component
    public static final String CHART_INFORMATION = "chart_infomation";
    public static final String CHART_CATEGORY_GROUP_INFO = "chart_category_group_info";
    public static final String CHART_SERIES_GROUP_INFO = "chart_series_group_info";
    public static final String CHART_MOTION_GROUP_INFO = "chart_motion_group_info";
    public static final String CROSSTAB_INFOMATION = "crosstab_infomation";
    public static final String TABLE_INFOMATION = "table_infomation";
    public static final String SECTIONOBJECT_INFOMATION = "sectionobject_infomation";
    public static final String PARENT_CONTAINER = "parent_container";
    public static final String X = "x";
    public static final String Y = "y";
    public static final String BL_NAME = "bl_name";
    public static final String IS_INHERIT = "is_inherit";
    
    public static final String CONNECTION_INFO_PROVIDER="connection_info_provider";
    public static final String CELL_NAME="cell_name";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    
    public static final String SECURITY_NAME = "security_name";    
    
	//------- on demand reporting-----------------
	public static final String REPORT_ID = "rpt_set_id";
	public static final String RPT_SHEET_NAME = "rpt_name";
	public static final String REPORT_NAME = "rpt_set_name";
	public static final String DATA_SERVICE = "data_service";
	public static final String CATALOG = "catalog";
	public static final String CATALOG_KEY = "catalog_key";
	public static final String RUNTIME_INFO = "runtime_info";
	public static final String STYLE_INHERIT = "style_inherit";
    public static final String REPLACE_CURRENT_STYLE = "replace_current_style";
    
    //for new pipeline
    public static final String RSD_RUNTIME_INFO = "rsd_runtime_info";
    public static final String JDBC_DRIVERS_CONFIG = "jdbc_drivers_config";
    public static final String IS_DHTML_PIPELINE = "is_dhtml_pipeline";
    //load nls
    public static final int NLS_ENABLE = 1;
    public static final int NLS_DISABLE = 2;
    public static final int NLS_AUTO = 3;
    
    //schedule
    public static final String SCHEDULE_LISTENER = "schedule_listener";
    //cache zip
    public static final String B_CACHE_ZIP = "b_cache_zip";
    //nls apply para
    public static final String NLS_APPLY_PARAM = "nls_apply_param";
    
	public static final String SUB_ACTION_PARAMS = "sub_action_params";
	public static final String FILTER = "filter";
	public static final String OBJECT_INFO = "object_info";

	public static final String NAVIGATION_BUTTON_ORDER="navigation_button_order";
	
	public static final String NAVIGATE_TYPE="navigate_type";
	public static final String RPT_SET_PROVIDER="rpt_set_provider";
	public static final String TO_REPORT_SET="to_report_set";
	public static final String TO_REPORT="to_report";
	public static final String SUB_LINK_CONTAINER="sub_link_container";
	public static final String PARAMETER_LINK="parameter_link";
	public static final String TARGET_COMPONENT="target_component";
	public static final String IS_TRANSFER_STYLE_GROUP="is_transfer_style_group";

	/**link target*/
	public static final String LINK_TARGET_FRAME = "link_target_frame";
	public static final String CUSTOMIZED_TARGET_FRAME = "customized_target_frame";
	
	public static final String FILTER_CONTROL_TYPE="filter_control_type";
	
	public static final String SHARE_ENGINE = "share_engine";

	public static final String DATASOURCE_INFO = "datasource_info";
	
	/**error code and datamangerinfo*/
	
	public static final int ERR_CODE_OK = 0;
	public static final int ERR_CODE_UNKNOW_REASON = -1;
	public static final int ERR_CODE_PREPARE_MAPPINGNAME = 1;
	public static final int ERR_CODE_PREPARE_RAW_QUERY_INFO = 2;
	public static final int ERR_CODE_INVALID_PARAMETER = 3;
	public static final int ERR_CODE_NEED_JOINPATH = 4;
	public static final int ERR_CODE_NEED_PARAMETER = 5;
	public static final int ERR_CODE_NO_REPORT_SET = 6;
	public static final int ERR_CODE_NO_REPORT = 7;
	public static final int ERR_CODE_FAILED_BEFORE_RUN = 8;
	public static final int ERR_CODE_AFTER_INIT_PARAM = 9;
	public static final int ERR_CODE_FAILED_AFTER_RUN = 10;
	

	public static final String EXPORT_FILE_NAME = "export_file_name";
	public static final String EXPORT_STREAM = "export_stream";
	public static final String PAGE_NUM = "page_num";
	//for exportoption(update key at update this desc too)
	public static final String B_CHART_APPLET = "b_chart_applet";
	public static final String B_MULTI_FILE = "b_multi_file";
	public static final String B_USING_TABLE = "b_using_table";
	public static final String B_HYPERLINK = "b_hyperlink";
	public static final String B_PAGENO = "b_pageno";
	public static final String B_ABSOLUTE = "b_absolute";
	public static final String BROWSER = "browser";
	public static final String B_INC_DRILL_DOWN_FILE = "b_inc_drill_down_file";
	public static final String B_NO_MARGIN = "b_no_margin";

	public static final String TITLE = "title";
	public static final String RESOLUTION = "resolution";
	public static final String OVER_FLOW_TYPE = "over_flow_type";

	public static final String IMAGE_TYPE = "image_type";
	public static final String USE_HTML_TABLE = "use_html_table";

	public static final String USE_SCOPE = "use_scope";
	public static final String PAGE_NUMBER_RANGE = "page_number_range";//string
	public static final String PAGE_NUMBER_LIST = "page_number_list";//string

	public static final String EMBEDED_CSS = "embeded_css";

	public static final String NLS_PROPERTIES = "nls_properties";
	public static final String B_PRINT_MODE = "b_print_mode";
	public static final String COMPRESS_IMAGE = "compress_image";
	public static final String B_TRANSPARENT = "b_transparent";
	public static final String B_TOC = "b_toc";
	public static final String B_DRILL = "b_drill";
	public static final String PASSWORD = "parssword";



	public static final String B_SIGN = "b_sign";
	public static final String SIGNATURE_METHOD = "signature_method";
	public static final String DIGITAL_ID_STREAM = "diginal_id_stream";//stream
	public static final String DIGITAL_PASSWORD = "diginal_password";
	public static final String SIGNATURE_REASON = "signature_reason";
	public static final String SIGNATURE_LOCATION = "location";
	public static final String CONTACT_INFORMATION = "contact_information";

	public static final int WINCER_SIGNED = 2;
	public static final int SELF_SIGNED = 0;
	public static final int VERISIGN_SIGNED = 1;


	public static final String B_ENCRYPT = "b_encrypt";
	public static final String B_STRENGTH128BITS = "b_strength128bits";
	public static final String ENCRYPT_USER_PASSWORD = "encrypt_user_password";
	public static final String ENCRYPT_OWNER_PASSWORD = "encrypt_owner_password";
	public static final String ENCRYPT_PRINT_ALLOW = "encrypt_print_allow";
	public static final String ENCRYPT_CHANGE_ALLOW = "encrypt_change_allow";
	public static final String ENCRYPT_ALLOW_COPY = "encrypt_allow_copy";
	public static final String ENCRYPT_ALLOW_SCREEN_READER ="encrypt_allow_screen_reader";

	int AllowNone = 0;
	int AllowLowResPrint = 4;
	int AllowHighResPrint = 2052;
	int AllowInsertDeleteRotate = 1024;
	int AllowFillInSign = 256;
	int AllowCommentFillIn = 32;
	int AllowAnyExceptExtract = 40;
	int AllowLayoutFillInSign = 8;

	/**only for excel,if rtf flow is set true,means use object flow to export.
	 * otherwise use block to export.
	 */
	public static final String B_RTF_FLOW = "b_rtf_flow";
	/**text only*/
	public static final String B_NORMAL_TEXT = "b_normal_text";
	public static final String B_REPORT = "b_report";
	public static final String DELIMITER = "delimiter";
	public static final String UDCH_WIDTH = "udch_width";
	public static final String UDCH_HEIGHT = "udch_height";
	/**xml only*/
	public static final String B_COMPRESS = "b_compress";
	public static final String B_QUOTE_MARK = "quote_mark";
	public static final String B_HAS_HEAD_FOOT = "b_has_head_foot";
	public static final String B_FOR_WIN = "b_for_win";
	public static final String WORD_WRAP = "b_word_wrap";
	/**excel only*/
	public static final String B_BIFF8 = "b_biff8";
	public static final String PARAM = "param";
	/**rtf only*/
	public static final String B_SHARE_LABEL = "b_share_label";
	public static final String B_NEW_EXCEL_LAYOUT = "b_new_excel_layout";
	public static final String PAGE_HEADER = "page_header";
	public static final String PAGE_FOOTER = "page_footer";
	/* print grid lines : used for excel. */
	public static final String B_PRINT_GRID_LINES = "b_print_grid_lines";
	/* whether export excel 2007 format : 0 excel 2003-2000, 1 excel 2007. */
	public static final String EXCEL_FILE_FORMAT = "excel_file_format";
	/*used for apply excel format, use bit-operation*/
	public static final int EXCEL_FILE_FORMAT_XLS = 0x00000000 ;
	public static final int EXCEL_FILE_FORMAT_XLSX = 0x00000001;
	//xls only
	public static final String B_ONLY_DATA = "b_only_data";
	public static final String EXIST_SCHEMA_FILE = "exist_schema_file";	
	/**last ,for print normal option!(update key at update this desc too)*/
	public static final String PRINT_JOB = "print_job";
	public static final String PAGE_FORMAT = "page_format";
	public static final String B_INTERACTIVE = "b_interactive";
	public static final String B_IN_BACKGROUND = "b_in_background";
	public static final String B_USE_JDK11 = "b_use_jdk11";
	public static final String B_SEPARATE_LARGE_PAGE = "b_separate_large_page";
	public static final String B_JOB_NAME = "b_job_name";
	public static final String PRINTER = "printer";
	public static final String REPORT_PRINT_LISTENER = "report_print_listener";
	public static final String USE_JDK = "use_jdk";
	public static final String ATTRIBUTE_INFO = "attribute_info";
	
	//The level of report data close
	public static final int CLOSE_DATA_LEVEL_COMPONENT = 1;
	public static final int CLOSE_DATA_LEVEL_GROUP = 2;
	public static final int CLOSE_DATA_LEVEL_GOTO = 3;
	public static final int CLOSE_DATA_LEVEL_SORT = 4;
	
	public static final String STR_BOOL_TRUE = "true";
	public static final String STR_BOOL_FALSE = "false";
	
	public static final int RPT_STATUS_ALL = 0;
	public static final int RPT_STATUS_OPEN = 1;
	public static final int RPT_STATUS_CLOSE = 2;
	
	
	//for change type
	public static final String NEW_VALUES = "0";
	public static final String OLD_VALUES = "1";
	
	public static final int CURRENT_VALUES = 0;
	public static final int ORIGINAL_VALUES = 1;
	

	/**
	 * to easy find the style which defined in studio export plugin.
	 * if you want add new style in studio, please add the constants following the same rule.
	 * ----------------------------------------------------
	 *								<br>
	 * 	defined + \u0007 + feature + \u0007 + rpt + \u0007 + style<br>
	 * e.g:											<br>
	 *	defined + \u0007 + dhtml + \u0007 + export + \u0007 + style
	 */
	public static final String DEFINED_DHTML_EXPORT_STYLE = "defined"+'\u0007'+"dhtml"+'\u0007'+"export"+'\u0007'+"style";
	public static final String DEFINED_RST_EXPORT_STYLE = "defined"+'\u0007'+"rst"+'\u0007'+"export"+'\u0007'+"style";
	public static final String DEFINED_HTML_EXPORT_STYLE = "defined"+'\u0007'+"html"+'\u0007'+"export"+'\u0007'+"style";
	public static final String DEFINED_EXCEL_EXPORT_STYLE = "defined"+'\u0007'+"excel"+'\u0007'+"export"+'\u0007'+"style";
	public static final String DEFINED_PDF_EXPORT_STYLE = "defined"+'\u0007'+"pdf"+'\u0007'+"export"+'\u0007'+"style";
	public static final String DEFINED_TEXT_EXPORT_STYLE = "defined"+'\u0007'+"text"+'\u0007'+"export"+'\u0007'+"style";
	public static final String DEFINED_RTF_EXPORT_STYLE = "defined"+'\u0007'+"rtf"+'\u0007'+"export"+'\u0007'+"style";
	public static final String DEFINED_XML_EXPORT_STYLE = "defined"+'\u0007'+"xml"+'\u0007'+"export"+'\u0007'+"style";
	public static final String DEFINED_PS_EXPORT_STYLE = "defined"+'\u0007'+"ps"+'\u0007'+"export"+'\u0007'+"style";
	public static final String DEFINED_FAX_EXPORT_STYLE = "defined"+'\u0007'+"fax"+'\u0007'+"export"+'\u0007'+"style";
	//nivigate by forward or back
	public static final int NAVIGATE_TYPE_BACK = 3;
	public static final int NAVIGATE_TYPE_FORWARD = 2;
	public static final int NAVIGATE_TYPE_CLEAR = 5;
}
