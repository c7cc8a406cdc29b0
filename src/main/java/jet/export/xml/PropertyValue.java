package jet.export.xml;

import chart.data.ChartTypeInfo;
import chart.data.ChartTypeInfoVersion2;

import guitools.toolkit.Unit;

import java.util.Hashtable;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptTextObject;

/**
 * Has no instance fields and every member is static, so the class is used through its static
 * lookups and the public enumPropNames table; nothing here depends on creating an instance.
 */
public class PropertyValue {		

    /**
     * Seven names in one array: positions 0 to 3 take EnumerationConstant.ALIGNMENT_HOR_STR_NAMES
     * entries 2, 0, 1 and 3, and positions 4 to 6 take ALIGNMENT_VER_STR_NAMES entries 2, 0 and 1.
     * Both the HorizontalAlignment and the VerticalAlignment rows point here, so a stored value n
     * reads position n: 0 yields horizontal entry 2 and 4 yields vertical entry 2.
     */
    private static final String ALIGNMENT_HOR_STR_NAMES[] = {
    	EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[2],
    	EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0],
    	EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[1],
    	EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[3],
    	EnumerationConstant.ALIGNMENT_VER_STR_NAMES[2],
	    EnumerationConstant.ALIGNMENT_VER_STR_NAMES[0],
	    EnumerationConstant.ALIGNMENT_VER_STR_NAMES[1]	
    };
    
    
    /**
     * Shares EnumerationConstant.SCALING_MODE_STRNAME by reference, copying no elements, and the
     * ScalingMode row reads it. Rows further down that name EnumerationConstant.X directly get
     * EnumerationConstant's array, which is a different array from a field of this class that is
     * also called X.
     */
    private static final String ALIGNMENT_SIM_STR_NAMES[] = EnumerationConstant.SCALING_MODE_STRNAME;
		
	/**
	 * Same array object as EnumerationConstant.BUTTON_TYPE_NAME; the ImgBtnType row converts with
	 * it.
	 */
	private static final String ALIGNMENT_VER_STR_NAMES[] = EnumerationConstant.BUTTON_TYPE_NAME;
	
	/**
	 * Same array object as EnumerationConstant.PAGEMODE, read by the pageMode row; the PAGEMODE
	 * field of this class is a separate local list used by the Alignment row.
	 */
	private static final String AXISLABELPOSITION_STR_NAMES[] = EnumerationConstant.PAGEMODE;
	
	/**
	 * Same array object as EnumerationConstant.POPUP_WINDOW, read by the PopUpNewWindow row. The
	 * BLANK_SEPARATOR that getSortName compares against is EnumerationConstant's own member, not
	 * this array.
	 */
	private static final String BLANK_SEPARATOR[] = EnumerationConstant.POPUP_WINDOW;
	
	/**
	 * Same array object as EnumerationConstant.SELECTTYPE_STR_NAMES, read by the SelectType row;
	 * the chart code tables compared in the conversion methods are the BUILTINTYPES members of
	 * ChartTypeInfo and ChartTypeInfoVersion2, not this field.
	 */
	private static final String BUILTINTYPES[] = EnumerationConstant.SELECTTYPE_STR_NAMES;
	
	/**
	 * Same array object as EnumerationConstant.FORM_METHOD, read by the FormMethod row.
	 */
	private static final String BUTTON_TYPE_NAME[] = EnumerationConstant.FORM_METHOD;

	/**
	 * Same array object as EnumerationConstant.FORM_TARGET; the LinkURLTargetFrame and FormTarget
	 * rows both point here under the type name FormTargetType, so
	 * getEnumerationNames("FormTargetType") returns it through the first of the two.
	 */
	private static final String CHARTBORDERSTYLE_STR_NAMES[] = EnumerationConstant.FORM_TARGET;
	
	/**
	 * Same array object as EnumerationConstant.FLOW_POSITION, read by the position row; the chart
	 * end-cap rows lower down name EnumerationConstant.CHARTENDCAPS_STR_NAMES directly and never
	 * see this field.
	 */
	private static final String CHARTENDCAPS_STR_NAMES[] = EnumerationConstant.FLOW_POSITION;
	
	/**
	 * Same array object as EnumerationConstant.FLOW_DISPLAY, read by the display row.
	 */
	private static final String CHARTGRAPHPOSITION_STR_NAMES[] = EnumerationConstant.FLOW_DISPLAY;
	
	/**
	 * Same array object as EnumerationConstant.FLOW_FLOAT, read by the float row.
	 */
	private static final String CHARTPENSTYLE_STR_NAMES[] = EnumerationConstant.FLOW_FLOAT;
	
	/**
	 * Same array object as EnumerationConstant.FLOW_CLEAR, read by the clear row.
	 */
	private static final String CHARTPLACEMENT_STR_NAMES[] = EnumerationConstant.FLOW_CLEAR;
	
	/**
	 * Same array object as EnumerationConstant.FLOW_DIRECTION, read by the direction row.
	 */
	private static final String CHARTSPECIALEFFECT1_STR_NAMES[] = EnumerationConstant.FLOW_DIRECTION;
	
	/**
	 * Same array object as EnumerationConstant.TAB_ALIGN_NAME, read by the TAB_Alignment row.
	 */
	private static final String CHARTSPECIALEFFECT2_STR_NAMES[] = EnumerationConstant.TAB_ALIGN_NAME;
	
	/**
	 * Same array object as EnumerationConstant.TAB_LEADER_NAME, read by the TAB_Leader row.
	 */
	private static final String CHARTSTRIKETHROUGH_STR_NAMES[] = EnumerationConstant.TAB_LEADER_NAME;
	
	/**
	 * Same array object as EnumerationConstant.UNDERLINE_STYLE_NAME, read by the UnderlineStyle
	 * row.
	 */
	private static final String CHARTSUBPLACEMENT_STR_NAMES[] = EnumerationConstant.UNDERLINE_STYLE_NAME;
	
	/**
	 * Same array object as EnumerationConstant.STRIKETHROUGH_NAME, read by the StrikeoutStyle row;
	 * the PatternStyle row uses this class's own STRIKETHROUGH_NAME list instead.
	 */
	private static final String CHARTTITLETYPE_STR_NAMES[] = EnumerationConstant.STRIKETHROUGH_NAME;
	
	/**
	 * Same array object as EnumerationConstant.TEXTFIELD_TYPE_NAME, read by the TextFieldType row;
	 * the legendAnchor row uses the local TEXTFIELD_TYPE_NAME list instead.
	 */
	private static final String CHARTUNDERLINE_STR_NAMES[] = EnumerationConstant.TEXTFIELD_TYPE_NAME;
	
	/**
	 * Same array object as EnumerationConstant.SUPERSUBSCRIPT_NAME, read by the SupersubScript
	 * row; the DataEvaluationSetting row at the end of the table points at
	 * EnumerationConstant.DATA_EVALUATION_SETTING_NAMES instead.
	 */
	private static final String DATA_EVALUATION_SETTING_NAMES[] = EnumerationConstant.SUPERSUBSCRIPT_NAME;
		
	private static final String FLOW_CLEAR[] = {"Clustered Bar 2-D", "Stacked Bar 2-D", "100% Stacked Bar 2-D",
		"Clustered Bar 3-D", "Stacked Bar 3-D", "100% Stacked Bar 3-D", "Bar 3-D", "Clustered Bench 2-D",
		"Stacked Bench 2-D", "100% Stacked Bench 2-D", "Clustered Bench 3-D", "Stacked Bench 3-D",
		"100% Stacked Bench 3-D", "Bench 3-D", "Line 2-D", "Stacked Line 2-D", "100% Stacked Line 2-D", "Line 3-D",
		"Area 2-D", "Stacked Area 2-D", "100% Stacked Area 2-D", "Area 3-D", "Stacked Area 3-D",
		"100% Stacked Area 3-D", "Clustered Pie", "Radar 2-D", "Gauge Dial 2-D", "Gauge Bar 2-D",
		"Gauge Bubble 2-D", "Surface 3-D", "Scatter 2-D", "Scatter Straight Line 2-D", "Scatter Curved Line 2-D",
		"Bubble 2-D", "High-Low 2-D", "High-Low-Close 2-D", "Open-High-Low-Close 2-D"};
	
	private static final String FLOW_DIRECTION[] = {"Value", "CategoryName", "SeriesName"};
	
	/**
	 * Fifteen names for the valuelabelposition row, in the same order as VALUELABELPOSITION_CODES.
	 * For objects that carry bits 0x40 and 0x08 the stored value is one of those codes rather than
	 * a position, so 17 reads FLOW_DISPLAY[3] and the reverse lookup turns position 3 back into
	 * 17.
	 */
	private static final String FLOW_DISPLAY[] = {"None", "All_AutoFit", "Bar_OutSideTop", "Bar_InSideTop",
		"Bar_InSideCenter", "Bar_InSideBottom", "Line_TopCenter", "Line_TopLeft", "Line_TopRight",
		"Line_BottomLeft", "Line_BottomCenter", "Line_BottomRight", "Pie_Sticker", "Pie_SlimLeg", "Pie_BestFit"};
	
	private static final String FLOW_FLOAT[] = {"FitSize", "Center"};
	
	/**
	 * Names for the SelectedLine row; a stored value n maps to position n, so 2 reads as LastLine.
	 */
	private static final String FLOW_POSITION[] = {"", "FirstLine", "LastLine", "MiddleLine", "NonSelected"};
	
	/**
	 * Names for the LayoutPolicy row, indexed directly by the stored value.
	 */
	private static final String FONTSTYLE_STR_NAMES[] = {"", "cutRedundant", "putRedundantNewLine",
		"newLineAndCutRedundant", "newLineAndPutRedundantNextLine"};	
	
	/**
	 * Names for the paraAlignment row. The stored value is the position, so 3 reads as Right and
	 * 10 as Justified, and the array has eleven slots so that position 10 exists.
	 */
	private static final String FORM_METHOD[] = {"", "Left", "Centered", "Right", "", "", "", "", "", "", "Justified"};	
	
	/**
	 * Names for the Spacing_line row; a stored 2 reads as Double.
	 */
	private static final String FORM_TARGET[] = {"", "Single", "Double", "Multiple"};
	
	/**
	 * Empty, and the chkboxStyle row points here, so that property converts to null in both
	 * directions: the range check in getEnumerationValue fails for every value and the name scan
	 * in getInterValue finds nothing.
	 */
	private static final String GAUGEBARLAYOUT_STR_NAMES[] = new String[0];
	
	/**
	 * Names for the rankType row.
	 */
	private static final String GRADIENTSTYLE_STR_NAMES[] = {"", "pentacle", "rotundity", "square"};	 
	
	/**
	 * Empty; the PatternType row points here, so that property converts to null either way.
	 * getEnumerationNames("PatternType") searches type names instead and lands on the PatternStyle
	 * row, returning STRIKETHROUGH_NAME.
	 */
	private static final String IMAGELAYOUT_STR_NAMES[] = new String[0];	 
	
	/**
	 * Empty; the radioBtnStyle row points here, so that property converts to null in both
	 * directions.
	 */
	private static final String LAYOUT_STR_NAMES[] = new String[0];
	
	/**
	 * Names for the Bar128Type row; four entries, positions 0 to 3.
	 */
	private static final String LINEJOINT_FULL_STR_NAMES[] = {"Code 128A", "Code 128B", "Code 128C", "Code 128Auto"};
 	
	/**
	 * Names for the Symbology row; a stored 5 reads as Code 128.
	 */
	private static final String LINEJOINT_STR_NAMES[] = {"UPC A", "UPC E", "EAN 13", "EAN 8", "Code 39", "Code 128",
		"Codabar", "Code 128A", "Code 128B", "Code 128C"};	
	
	/**
	 * Names for the ScaleMode row, positions 0 to 2.
	 */
	private static final String MEDIA_TYPE_NAME[] = {"Mils(0.001 inch)", "Metric(0.01 millimeter)", "Points(1/72 inch)"};
	
	/**
	 * Names for the Alignment row and the array getPageModeName indexes; thirteen entries, so
	 * valid positions run from 0 to 12.
	 */
	private static final String PAGEMODE[] = {"", "LeftTop", "CenterTop", "RightTop", "LeftCenter", "CenterCenter",
		"RightCenter", "LeftBottom", "CenterBottom", "RightBottom", "JustifyTop", "JustifyCenter", "JustifyBottom"};
	
	/**
	 * Names for the chart variant of BorderStyle: for objects with bit 0x40, findEnumerationIndex
	 * steps from the first BorderStyle row to the CharBorderType row, and this is that row's list.
	 */
	private static final String PATTERN_FILLAXISX_STR_NAMES[] = {"None", "Lined", "Raised", "Recess", "Shadow"};
	
	/**
	 * Thirty-eight names for PrimaryType, positions 0 to 37. For chart objects the stored value is
	 * a ChartTypeInfo.BUILTINTYPES code, and both conversion methods walk that table row by row in
	 * the same order as this array.
	 */
	private static final String PATTERN_FILL_STR_NAMES[] = {"2DBarSideBySide", "2DBarStack", "2DBarPercent",
		"3DBarSideBySide", "3DBarStack", "3DBarPercent", "3DBarArray", "2DBenchSideBySide", "2DBenchStack",
		"2DBenchPercent", "3DBenchSideBySide", "3DBenchStack", "3DBenchPercent", "3DBenchArray", "2DLineArray",
		"2DLineStack", "2DLinePercent", "3DLineArray", "2DAreaArray", "2DAreaStack", "2DAreaPercent", "3DAreaArray",
		"3DAreaStack", "3DAreaPercent", "2DPieSideBySide", "3DPieSideBySide", "2DRadar", "2DGaugeDial",
		"2DGaugeBar", "2DGaugeBall", "3DSurface", "2DScatterArray", "2DScatterStack", "2DScatterSideBySide",
		"2DBubble", "2DHigh_LowStock", "2DHigh_Low_CloseStock", "2DOpen_High_Low_CloseStock"};
	
	/**
	 * Forty-three names for the chart variant of Type, the oldChartType row, positions 0 to 42.
	 * They pair with ChartTypeInfoVersion2.BUILTINTYPES read row by row, so position 26 pairs with
	 * BUILTINTYPES[5][0] and position 42 with BUILTINTYPES[11][0].
	 */
	private static final String POPUP_WINDOW[] = {"2DBarSideBySide", "2DBarStack", "2DBarPercent", "3DBarSideBySide",
		"3DBarStack", "3DBarPercent", "3DBarArray", "2DBenchSideBySide", "2DBenchStack", "2DBenchPercent",
		"3DBenchSideBySide", "3DBenchStack", "3DBenchPercent", "3DBenchArray", "2DLineArray", "2DLineStack",
		"2DLinePercent", "3DLineArray", "2DAreaArray", "2DAreaStack", "2DAreaPercent", "3DAreaArray", "3DAreaStack",
		"3DAreaPercent", "2DPieSideBySide", "3DPieSideBySide", "2DBarSideBySide-LineArray2Y",
		"2DBarStack-LineArray2Y", "2DBarPercent-LineArray2Y", "2DBarSideBySide-LineStack2Y",
		"2DBarStack-LineStack2Y", "2DBarPercent-LineStack2Y", "2DLineArray-LineArray2Y",
		"2DBarSideBySide-AreaStack2Y", "2DBarStack-AreaStack2Y", "2DBarPercent-AreaStack2Y",
		"2DHigh_Low_CloseStock", "2DOpen_High_Low_CloseStock", "2DRadar", "2DScatterArray", "2DScatterStack",
		"2DScatterSideBySide", "2DBubble"};
	
	/**
	 * Twenty-four names for SecondType, positions 0 to 23; they repeat the first 24 entries of
	 * PATTERN_FILL_STR_NAMES, and the conversions pair them with rows 0 to 3 of
	 * ChartTypeInfo.BUILTINTYPES.
	 */
	private static final String SCALING_MODE_STRNAME[] = {"2DBarSideBySide", "2DBarStack", "2DBarPercent",
		"3DBarSideBySide", "3DBarStack", "3DBarPercent", "3DBarArray", "2DBenchSideBySide", "2DBenchStack",
		"2DBenchPercent", "3DBenchSideBySide", "3DBenchStack", "3DBenchPercent", "3DBenchArray", "2DLineArray",
		"2DLineStack", "2DLinePercent", "3DLineArray", "2DAreaArray", "2DAreaStack", "2DAreaPercent", "3DAreaArray",
		"3DAreaStack", "3DAreaPercent"};

	/**
	 * Names for the LabelLocation row; getInterValue returns a String for this property, the only
	 * branch there whose result is not an Integer.
	 */
	private static final String LABELLOCATION_STR_NAMES[] = {"HeadNote", "FootNote", "LeftNote"};
	
	/**
	 * Names for the LabelValue row.
	 */
	private static final String SELECTTYPE_STR_NAMES[] = {"Intact", "Percent", "None"};
	
	/**
	 * Package-visible alias of EnumerationConstant.SYSTEM_FIELD_TYPE; the FieldType row reads it
	 * and getSortName indexes it. The SortSeries and SortCategory rows use
	 * EnumerationConstant.SORT_STR_NAMES, a separate array.
	 */
	static final String SORT_STR_NAMES[] = EnumerationConstant.SYSTEM_FIELD_TYPE;
	
	/**
	 * Ten border names shared by every BorderType row (the four border-*-style rows, the non-chart
	 * BorderStyle row, TopLine to RightLine and BoundaryStyle) and by
	 * getSpecialFeatureMeasureName; getEnumerationNames("BorderType") reaches it through the first
	 * of those rows.
	 */
	private static final String SPECIAL_FEATURE_MEASURE_TYPE_NAMES[] = {"None", "Solid", "Dashed", "Dotted", "Dashdot",
		"Double", "SolidLine", "DashLine", "DotLine", "DashDotLine"};
		
	/**
	 * Names for the PatternStyle row and the array getStrikethroughName indexes; positions 0 to 5.
	 */
	private static final String STRIKETHROUGH_NAME[] = {"None", "Percent50", "Horizontal", "Vertical", "Hatch", "Slash"};
	
	/**
	 * Names for the RecordLocation row and for getSubreportPostfixName; the Postfix row reads
	 * EnumerationConstant.SUBREPORT_POSTFIX_NAMES instead.
	 */
	private static final String SUBREPORT_POSTFIX_NAMES[] = {"Default", "Page Header", "Page Footer"};
	
	/**
	 * Names for the LineStyle row and for getSuperSubscriptName; positions 0 to 4.
	 */
	private static final String SUPERSUBSCRIPT_NAME[] = {"", "SolidLine", "DashLine", "DotLine", "DashDotLine"};
	
	/**
	 * Same array object as EnumerationConstant.MEDIA_TYPE_NAME, read by the MediaType row; the
	 * ScaleMode row uses the local MEDIA_TYPE_NAME list.
	 */
	private static final String SYSTEM_FIELD_TYPE[] = EnumerationConstant.MEDIA_TYPE_NAME;
	
	/**
	 * Names for the styleStatues row.
	 */
	private static final String TAB_ALIGN_NAME[] = {"Fixed", "Increasable"};
	
	/**
	 * Names for the attachedBorder row.
	 */
	private static final String TAB_LEADER_NAME[] = {"Top", "Bottom", "Left", "Right"};
	
	/**
	 * Compass names for legendAnchor. Their positions are not the stored codes: the conversion
	 * methods pair codes 17, 16, 18, 1, 2, 33, 32 and 34 with positions 0 to 7, so a stored 16
	 * reads North and Northeast reads back as 17.
	 */
	private static final String TEXTFIELD_TYPE_NAME[] = {"Northeast", "North", "Northwest", "East", "West", "Southeast",
		"South", "Southwest"}; 	
	
	/**
	 * Names for the EncodingPattern row.
	 */
	private static final String TEXTURESTYLE_STR_NAMES[] = {"Auto", "Yes", "No"};
	
	/**
	 * Names for the ReadOnly row. Both conversion methods special-case this property so that a
	 * stored 0 and the name Read Write correspond.
	 */
	private static final String TICKMARKTYPE_STR_NAMES[] = {"Default", "Read Only", "Read Write"};
	
	/**
	 * Names for the ExtraNamePattern row.
	 */
	private static final String UNDERLINE_STYLE_NAME[] = {"Default(JDBC)", "User Defined"};
	
	/**
	 * Six names for TransactionIsolation; stored values 0 to 5 map to the same positions, and any
	 * other value gives null.
	 */
	private static final String VALUELABELTYPE_STR_NAMES[] = {"Default", "None", "Read uncommitted", "Read committed",
		"Repeatable read", "Serializable"};
	
	/**
	 * Names for the QualifiedNamePattern row.
	 */
	private static final String QUALIFIED_NAME_PATTERN_NAMES[] = {"Unqualified", "2Part", "3Part"};
	
	/**
	 * Names for TableType, whose stored values are the single bits 1, 2, 4 and 8 rather than
	 * positions, so a stored 4 reads Alias and View reads back as 2.
	 */
	private static final String TABLE_TYPE_NAMES[] = {"Table", "View", "Alias", "Synonym"};
	
	/**
	 * Names for the IncreaseOrientation row.
	 */
	private static final String INCREASE_ORIENTATION_NAMES[] = {"Vertical", "Horizontal"};	
	
	/**
	 * Names for the LabelPosition row.
	 */
	private static final String CHART_LABEL_POSITION_NAMES[] = {"Sticker", "SlimLeg", "BestFit"};
	
	/**
	 * Names shared by the SortX and SortZ rows.
	 */
	private static final String CHART_SORT_NAMES[] = {"None", "Ascent", "Descent"};
	
	/**
	 * Ten pen style names shared by every PenStyleType row, so a stored 9 reads Invisible for any
	 * of those properties.
	 */
	private static final String PEN_STYLE_NAMES[] = {"Solid Line", "Dotted", "Dashed", "Long Dashed", "Dash-Dotted",
		"2Dots,3Dashes", "Fine Dotted", "Line Dots", "2Dots,2Dashes", "Invisible"};

	/**
	 * Names shared by the EndCapsType rows; positions 0 to 2.
	 */
	private static final String END_CAPS_NAMES[] = {"Butt", "Round", "Square"};
		
	/**
	 * Names shared by the FillPatternType rows; a stored 3 reads Gradient.
	 */
	private static final String FILL_PATTERN_NAMES[] = {"None", "Color", "Texture", "Gradient", "Image"};
	
	/**
	 * Twelve texture names for the TextureStyleType rows, with None last at position 11 rather
	 * than first.
	 */
	private static final String TEXTURE_STYLE_NAMES[] = {"Small Dot", "Big Dot", "Horizontal Line", "Vertical Line", "Grid",
		"Diagonal Up", "Diagonal Down", "Diamond Grid", "Triangle", "Raised Rectangle", "Blurred Diamond", "None"};
	
	/**
	 * Names shared by the GradientStyleType rows; positions 0 to 3.
	 */
	private static final String GRADIENT_STYLE_NAMES[] = {"Linear", "Cyclic Linear", "Square Radial", "Round Radial"};
	
	/**
	 * The first two GRADIENT_STYLE_NAMES entries in the same order, used by FloorGradientStyle, so
	 * its valid positions are 0 and 1.
	 */
	private static final String FLOOR_GRADIENT_STYLE_NAMES[] = {"Linear", "Cyclic Linear"};
	
	/**
	 * Names for the ImageLayout row.
	 */
	private static final String IMAGE_LAYOUT_NAMES[] = {"Tile", "Center", "Scaled"};	
	
	/**
	 * Names for the Mode row.
	 */
	private static final String MODE_NAMES[] = {"Rotation", "Resizing"};
	
	/**
	 * Names shared by the JointType rows; positions 0 to 2.
	 */
	private static final String JOINT_NAMES[] = {"Miter", "Round", "Bevel"};
	
	/**
	 * Tick mark names for the TickMarkType rows. Outside sits at positions 1 and 4, and
	 * getInterValue stops at the first case-insensitive match, so a stored 4 is written as Outside
	 * and reads back as 1.
	 */
	private static final String TICK_MARK_NAMES[] = {"None", "Outside", "Inside", "Cross", "Outside"};	
	
	/**
	 * Names for the FontUnderLineType rows, positions 0 to 8.
	 */
	private static final String FONT_UNDERLINE_NAMES[] = {"None", "Single", "Single Lower", "Bold Line", "Bold Lower",
		"Double Lines", "Bold Double", "Patterned Line", "Bold patterned"};	
	
	/**
	 * Names for the StrikeThroughType rows.
	 */
	private static final String STRIKE_THROUGH_NAMES[] = {"None", "Thin Line", "Bold Line", "Double Lines"};
	
	/**
	 * Names for the SpecialEffect1Type rows.
	 */
	private static final String SPECIAL_EFFECT1_NAMES[] = {"None", "Embossed", "Engraved", "Shadowed", "Outlined",
		"Shadowed & Outlined"};
	
	/**
	 * Names for the SpecialEffect2Type rows.
	 */
	private static final String SPECIAL_EFFECT2_NAMES[] = {"None", "Superscript", "Subscript"};
	
	/**
	 * Names for the Layout row.
	 */
	private static final String LAYOUT_NAMES[] = {"Auto", "Top", "Right", "Bottom", "Left"};
	
	/**
	 * Same array object as EnumerationConstant.ALIGNMENT_SIM_STR_NAMES, read by the TextAlignment
	 * row; the local ALIGNMENT_SIM_STR_NAMES field is a different array.
	 */
	private static final String TEXT_ALIGNMENT_NAMES[] = EnumerationConstant.ALIGNMENT_SIM_STR_NAMES;
	
	/**
	 * Names for the IconAlignment row.
	 */
	private static final String ICON_ALIGNMENT_NAMES[] = {"Left-Top", "Left-Center", "Left-Bottom", "Bottom-Center",
		"Bottom-Right", "Right-Center", "Right-Top", "Top-Center"};
	
	/**
	 * Icon names for IconStyle and Grp2IconStyle; ten entries ending with No Icon at position 9.
	 */
	private static final String ICON_STYLE_NAMES[] = {"Rectangle", "Diamond", "TriangleUp", "TriangleDown", "TriangleLeft",
		"TriangleRight", "Circle", "Cross1", "Cross2", "No Icon"};
	
	/**
	 * The first nine ICON_STYLE_NAMES entries without No Icon, for SeriesIconStyle, so a stored 9
	 * has no name for that property and converts to null.
	 */
	private static final String SERIES_ICON_STYLE_NAMES[] = {"Rectangle", "Diamond", "TriangleUp", "TriangleDown", "TriangleLeft",
		"TriangleRight", "Circle", "Cross1", "Cross2"};
	
	/**
	 * Font style names for every fontStyleType row. Six of those properties go through an explicit
	 * switch over 0 to 3 and HintFontStyle goes through the generic position lookup, which gives
	 * the same names.
	 */
	private static final String FONT_STYLE_NAMES[] = {"Plain", "Bold", "Italic", "Bold Italic"};
		
	/**
	 * Node names for LineNodeStyle and MeanLineNodeStyle; twelve entries.
	 */
	private static final String LINE_NODE_STYLE_NAMES[] = {"Rectangle", "Diamond", "TriangleUp", "TriangleDown",
		"TriangleLeft", "TriangleRight", "Circle", "Cross1", "Cross2", "None", "Star1", "Star2"};
	
	/**
	 * Names for AxisXPlacement, AxisYPlacement and AxisY1Placement; AxisY2Placement and
	 * AxisZPlacement use EnumerationConstant.CHARTPLACEMENT_STR_NAMES instead.
	 */
	private static final String AXIS_PLACEMENT_NAMES[] = {"Origin", "Bottom"};
	
	/**
	 * Names for the LabelFilterSource row.
	 */
	private static final String LABEL_FILTER_SOURCE_NAMES[] = {"AxisDataFilter", "LegendDataFilter"};
	
	/**
	 * A single entry for IconImageLayout, so only a stored 0 has a name.
	 */
	private static final String ICON_IMAGE_LAYOUT_NAMES[] = {"Tile"};
	
	/**
	 * Names for the RadarArrowStyle row.
	 */
	private static final String RADAR_ARROW_STYLE_NAMES[] = {"Arrow1", "Arrow2", "Arrow3"};
	
	/**
	 * Names for GaugeDialLineArrowStyle; the same entries as RADAR_ARROW_STYLE_NAMES, held in a
	 * separate array.
	 */
	private static final String GAUGE_DIAL_LINE_ARROW_STYLE_NAMES[] = {"Arrow1", "Arrow2", "Arrow3"};
	
	/**
	 * Names for the MeanLineType row.
	 */
	private static final String MEAN_LINE_TYPE_NAMES[] = {"None", "Line", "Curve1", "Curve2"};
		
	/**
	 * Names for the ThresholdLineStyle row.
	 */
	private static final String THRESHOLD_LINE_STYLE_NAMES[] = {"Style1", "Style2"};
		
	/**
	 * Names for the AltContentType row.
	 */
	private static final String ALT_CONTENT_TYPE_NAMES[] = {"Name", "Value", "Customized"};
	
	/**
	 * Names for the default Type row: findEnumerationIndex stays here for Type when no object-type
	 * rule shifts it, for example objType -1 or a positive code without bit 0x40.
	 */
	private static final String AREA_TYPE_NAMES[] = {"Default", "Rectangle", "Circle", "Polygon"};
	
	/**
	 * Names for the Type row chosen when objType is -2.
	 */
	private static final String INPUT_TYPE_NAMES[] = {"Text", "Password", "CheckBox", "Radio", "Hidden", "Button"};
	
	/**
	 * Names for the Type row chosen when objType is 0; positions 1, 2 and 4 carry IN, INOUT and
	 * OUT.
	 */
	private static final String PROCEDURE_PARAMETER_TYPE_NAMES[] = {"", "IN", "INOUT", "", "OUT"};
	
	/**
	 * Names for the FolderType row.
	 */
	private static final String FOLDER_TYPE_NAMES[] = {"Table", "View"};
	
	/**
	 * Names for the GaugeDialCurveStyle row.
	 */
	private static final String GAUGE_DIAL_CURVE_STYLE_NAMES[] = {"OutIn", "Middle", "None"};
	
	/**
	 * Names for the GaugeDialLineStyle row.
	 */
	private static final String GAUGE_DIAL_LINE_STYLE_NAMES[] = {"Triangle", "Diamond", "Arrow"};
	
	/**
	 * Names for the StaticHintType row.
	 */
	private static final String STATIC_HINT_TYPE_NAMES[] = {"Value", "CategoryName", "SeriesName"};
		
	/**
	 * Comparison operators for the Operator row, stored as positions 0 to 5, so a stored 5 reads
	 * !=.
	 */
	private static final String OPERATOR_NAMES[] = {"=", ">=", ">", "<", "<=", "!="};
	
	/**
	 * Names for the Logic row.
	 */
	private static final String LOGIC_NAMES[] = {"AND", "OR", "END"};
	
	/**
	 * Names for the Order row.
	 */
	private static final String ORDER_NAMES[] = {"Ascending", "Descending"};	
	
	/**
	 * Stored valuelabelposition codes in FLOW_DISPLAY order: getInterValue returns
	 * VALUELABELPOSITION_CODES[i] for the name at position i, so Line_TopLeft at position 7
	 * becomes 33. getEnumerationValue lists the same codes in its switch, so the two listings must
	 * change together.
	 */
	private static final int VALUELABELPOSITION_CODES[] = {0, -1, 16, 17, 18, 19, 32, 33, 34, 35, 36, 37, 48, 49, 50};
	
	
	/**
	 * 0-enumeration name, 1-enumeration type, 2-enumeration text value
	 */
	public static final Object[][] enumPropNames = {
		{"HorizontalAlignment", "AlignmentHorVerType", ALIGNMENT_HOR_STR_NAMES},
		{"VerticalAlignment", "AlignmentHorVerType", ALIGNMENT_HOR_STR_NAMES},
		{"ScalingMode", "ScalingModeType", ALIGNMENT_SIM_STR_NAMES},	
		{"ImgBtnType", "ImgBtnTypeType", ALIGNMENT_VER_STR_NAMES},	
		{"pageMode", "PageModeType", AXISLABELPOSITION_STR_NAMES},	
		{"PopUpNewWindow", "PopUpWindowType", BLANK_SEPARATOR},	
		{"SelectType", "SelectTypeType", BUILTINTYPES},	
		{"LinkURLTargetFrame", "FormTargetType", CHARTBORDERSTYLE_STR_NAMES},	
		{"FormMethod", "FormMethodType", BUTTON_TYPE_NAME},	
		{"FormTarget", "FormTargetType", CHARTBORDERSTYLE_STR_NAMES},	
		{"valuelabelposition", "ValueLabelPositionType", FLOW_DISPLAY},	
		{"SelectedLine", "SelectedLineType", FLOW_POSITION},	
		{"TextFieldType", "TextFieldTypeType", CHARTUNDERLINE_STR_NAMES},	
		{"SupersubScript", "SupersubScriptType", DATA_EVALUATION_SETTING_NAMES},	
		{"LayoutPolicy", "LayoutPolicyType", FONTSTYLE_STR_NAMES},	
		{"direction", "DirectionType", CHARTSPECIALEFFECT1_STR_NAMES},	
		{"paraAlignment", "ParaAlignmentType", FORM_METHOD},	
		{"Spacing_line", "Spacing_lineType", FORM_TARGET},	
		{"TAB_Alignment", "TAB_AlignmentType", CHARTSPECIALEFFECT2_STR_NAMES},	
		{"TAB_Leader", "TAB_LeaderType", CHARTSTRIKETHROUGH_STR_NAMES},	
		{"UnderlineStyle",  "UnderlineStyleType", CHARTSUBPLACEMENT_STR_NAMES},	
		{"StrikeoutStyle",  "StrikeoutStyleType", CHARTTITLETYPE_STR_NAMES},	
		{"chkboxStyle", "ChkboxStyleType", GAUGEBARLAYOUT_STR_NAMES},	
		{"rankType",  "RankType", GRADIENTSTYLE_STR_NAMES},	
		{"PatternType", "RankPatternType", IMAGELAYOUT_STR_NAMES},	
		{"radioBtnStyle",  "RadioBtnStyleType", LAYOUT_STR_NAMES},	
		{"Bar128Type",  "Bar128Type", LINEJOINT_FULL_STR_NAMES},
		{"Symbology",  "SymbologyType", LINEJOINT_STR_NAMES},	
		{"ScaleMode",  "ScaleModeType", MEDIA_TYPE_NAME},	
		{"border-top-style",  "BorderType", SPECIAL_FEATURE_MEASURE_TYPE_NAMES},	
		{"border-bottom-style",  "BorderType", SPECIAL_FEATURE_MEASURE_TYPE_NAMES},	
		{"border-left-style",  "BorderType", SPECIAL_FEATURE_MEASURE_TYPE_NAMES},	
		{"border-right-style",  "BorderType", SPECIAL_FEATURE_MEASURE_TYPE_NAMES},		
		{"position", "PositionType", CHARTENDCAPS_STR_NAMES},	
		{"display", "DisplayType", CHARTGRAPHPOSITION_STR_NAMES},
		{"float", "FloatType", CHARTPENSTYLE_STR_NAMES},
		{"clear", "ClearType", CHARTPLACEMENT_STR_NAMES},
		
		{"BorderStyle", "BorderType", SPECIAL_FEATURE_MEASURE_TYPE_NAMES},	
		{"BorderStyle", "CharBorderType", PATTERN_FILLAXISX_STR_NAMES},	
		
		// entries sharing a name must stay adjacent, see findEnumerationIndex
		{"Type", "AreaType", AREA_TYPE_NAMES},
		{"Type", "oldChartType", POPUP_WINDOW},
		{"Type", "ProcedureParameterType", PROCEDURE_PARAMETER_TYPE_NAMES},	
		{"Type", "InputType", INPUT_TYPE_NAMES},	
		
		{"PrimaryType", "ChartType", PATTERN_FILL_STR_NAMES},	
		{"SecondType", "ChartComboType", SCALING_MODE_STRNAME},	
		{"LabelValue",  "ChartLabelType", SELECTTYPE_STR_NAMES},	
		{"LabelPosition", "ChartLabelPositionType", CHART_LABEL_POSITION_NAMES},
		{"LabelLocation", "LabelLocationType", LABELLOCATION_STR_NAMES},	
		{"SortX", "ChartSortType", CHART_SORT_NAMES},	
		{"SortZ", "ChartSortType", CHART_SORT_NAMES},
		
		{"Alignment", "AlignmentType", PAGEMODE},
		{"PageType", "PageType", Unit.getPaperNames()},
		{"Orientation", "OrientationType", Unit.getOrientNames()},
		{"FieldType", "FieldType", SORT_STR_NAMES},
		{"RecordLocation", "RecordLocationType", SUBREPORT_POSTFIX_NAMES},
		{"LineStyle", "LineType", SUPERSUBSCRIPT_NAME},
		{"PatternStyle", "PatternType", STRIKETHROUGH_NAME},
		{"MediaType",  "MediaType", SYSTEM_FIELD_TYPE},
		
		{"styleStatues", "StyleStatusType", TAB_ALIGN_NAME},
		{"attachedBorder", "AttachedBorderType", TAB_LEADER_NAME},
		
		{"IncreaseOrientation", "IncreaseOrientationType", INCREASE_ORIENTATION_NAMES},
		
		{"TopLine",  "BorderType", SPECIAL_FEATURE_MEASURE_TYPE_NAMES},
		{"BottomLine",  "BorderType", SPECIAL_FEATURE_MEASURE_TYPE_NAMES},	
		{"LeftLine",  "BorderType", SPECIAL_FEATURE_MEASURE_TYPE_NAMES},	
		{"RightLine",  "BorderType", SPECIAL_FEATURE_MEASURE_TYPE_NAMES},	
		
		{"EncodingPattern",  "EncodingType", TEXTURESTYLE_STR_NAMES},	
		{"ReadOnly", "ReadOnlyType", TICKMARKTYPE_STR_NAMES},
		{"ExtraNamePattern", "ExtraNamePatternType",  UNDERLINE_STYLE_NAME},	
		{"TransactionIsolation", "TransactionIsolationType",  VALUELABELTYPE_STR_NAMES},
		{"QualifiedNamePattern",  "QualifiedNamePatternType", QUALIFIED_NAME_PATTERN_NAMES},	
		{"TableType",  "TableType", TABLE_TYPE_NAMES},	
		
		//Chart;
		{"legendAnchor", "LegendAnchorType", TEXTFIELD_TYPE_NAME},
		{"PenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"EndCaps",  "EndCapsType", END_CAPS_NAMES},	
		{"FillPattern",  "FillPatternType", FILL_PATTERN_NAMES},	
		{"TextureStyle",  "TextureStyleType", TEXTURE_STYLE_NAMES},	
		{"GradientStyle",  "GradientStyleType", GRADIENT_STYLE_NAMES},	
		
		{"ImageLayout",  "ImageLayoutType", IMAGE_LAYOUT_NAMES},	
		{"Mode",  "ModeType", MODE_NAMES},	
		{"LineJoint",  "JointType", JOINT_NAMES},	
		{"GridXLineJoint",  "JointType", JOINT_NAMES},	
		{"GridYLineJoint",  "JointType", JOINT_NAMES},	
		{"GridZLineJoint",  "JointType", JOINT_NAMES},	
		
		{"XYWallFillPattern",  "FillPatternType", FILL_PATTERN_NAMES},	
		{"XYWallTextureStyle",  "TextureStyleType", TEXTURE_STYLE_NAMES},	
		{"XYWallGradientStyle",  "GradientStyleType", GRADIENT_STYLE_NAMES},	
		{"YZWallFillPattern",  "FillPatternType", FILL_PATTERN_NAMES},	
		{"YZWallTextureStyle",  "TextureStyleType", TEXTURE_STYLE_NAMES},	
		{"YZWallGradientStyle",  "GradientStyleType", GRADIENT_STYLE_NAMES},	
		{"FloorFillPattern",  "FillPatternType", FILL_PATTERN_NAMES},	
		{"FloorTextureStyle",  "TextureStyleType", TEXTURE_STYLE_NAMES},
		{"TickMarkTypeX",  "TickMarkType", TICK_MARK_NAMES},
		{"TickMarkTypeY",  "TickMarkType", TICK_MARK_NAMES},
		{"TickMarkTypeZ",  "TickMarkType", TICK_MARK_NAMES},
		
		{"AxisXPenLineJoint",  "JointType", JOINT_NAMES},
		{"TickMarkXPenLineJoint",  "JointType", JOINT_NAMES},
		{"AxisXFontUnderline",  "FontUnderLineType", FONT_UNDERLINE_NAMES},
		{"AxisYFontUnderline",  "FontUnderLineType", FONT_UNDERLINE_NAMES},
		{"AxisZFontUnderline",  "FontUnderLineType", FONT_UNDERLINE_NAMES},
		{"AxisXFontStrikeThrough",  "StrikeThroughType", STRIKE_THROUGH_NAMES},
		{"AxisYFontStrikeThrough",  "StrikeThroughType", STRIKE_THROUGH_NAMES},
		{"AxisZFontStrikeThrough",  "StrikeThroughType", STRIKE_THROUGH_NAMES},
		{"AxisXFontSpecialEffect1",  "SpecialEffect1Type", SPECIAL_EFFECT1_NAMES},
		{"AxisYFontSpecialEffect1",  "SpecialEffect1Type", SPECIAL_EFFECT1_NAMES},
		{"AxisZFontSpecialEffect1",  "SpecialEffect1Type", SPECIAL_EFFECT1_NAMES},
		{"AxisXFontSpecialEffect2",  "SpecialEffect2Type", SPECIAL_EFFECT2_NAMES},
		{"AxisYFontSpecialEffect2",  "SpecialEffect2Type", SPECIAL_EFFECT2_NAMES},
		{"AxisZFontSpecialEffect2",  "SpecialEffect2Type", SPECIAL_EFFECT2_NAMES},
		{"FloorGradientStyle",  "FloorGradientStyleType", FLOOR_GRADIENT_STYLE_NAMES},
		{"AxisXGradientStyle",  "GradientStyleType", GRADIENT_STYLE_NAMES},
		{"AxisYGradientStyle",  "GradientStyleType", GRADIENT_STYLE_NAMES},
		{"AxisZGradientStyle",  "GradientStyleType", GRADIENT_STYLE_NAMES},
		{"GridXPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"GridYPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"GridZPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"AxisXPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"TickMarkXPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"AxisXFontPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"AxisYPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"TickMarkYPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"AxisYFontPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"AxisZPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"TickMarkZPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"AxisZFontPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"AxisXFontPenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"AxisXPenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"AxisYFontPenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"AxisYPenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"AxisZFontPenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"AxisZPenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"GridXEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"GridYEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"GridZEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"TickMarkXPenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"TickMarkYPenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"TickMarkZPenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"AxisXFontPenLineJoint",  "JointType", JOINT_NAMES},
		{"AxisYPenLineJoint",  "JointType", JOINT_NAMES},
		{"TickMarkYPenLineJoint",  "JointType", JOINT_NAMES},
		{"AxisYFontPenLineJoint",  "JointType", JOINT_NAMES},
		{"AxisZPenLineJoint",  "JointType", JOINT_NAMES},
		{"TickMarkZPenLineJoint",  "JointType", JOINT_NAMES},
		{"AxisZFontPenLineJoint",  "JointType", JOINT_NAMES},
		{"AxisXFillPattern",  "FillPatternType", FILL_PATTERN_NAMES},
		{"AxisYFillPattern",  "FillPatternType", FILL_PATTERN_NAMES},
		{"AxisZFillPattern",  "FillPatternType", FILL_PATTERN_NAMES},
		{"AxisXTextureStyle",  "TextureStyleType", TEXTURE_STYLE_NAMES},
		{"AxisYTextureStyle",  "TextureStyleType", TEXTURE_STYLE_NAMES},
		{"AxisZTextureStyle",  "TextureStyleType", TEXTURE_STYLE_NAMES},

		{"Layout", "LayoutType", LAYOUT_NAMES},
		{"TextAlignment",  "TextAlignmentType", TEXT_ALIGNMENT_NAMES},
		{"Grp2IconStyle",  "IconStyleType", ICON_STYLE_NAMES},
		{"IconStyle",  "IconStyleType", ICON_STYLE_NAMES},
		{"SeriesIconStyle",  "SeriesIconStyleType", SERIES_ICON_STYLE_NAMES},
		{"IconPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"FontPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"IconEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"FontPenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"IconLineJoint",  "JointType", JOINT_NAMES},
		{"FontPenLineJoint",  "JointType", JOINT_NAMES},
		{"IconFillPattern",  "FillPatternType", FILL_PATTERN_NAMES},
		{"FontFillPattern",  "FillPatternType", FILL_PATTERN_NAMES},
		{"IconTextureStyle",  "TextureStyleType", TEXTURE_STYLE_NAMES},
		{"FontTextureStyle",  "TextureStyleType", TEXTURE_STYLE_NAMES},
		{"IconGradientStyle",  "GradientStyleType", GRADIENT_STYLE_NAMES},
		{"FontGradientStyle",  "GradientStyleType", GRADIENT_STYLE_NAMES},
		{"IconAlignment", "IconAlignmentType", ICON_ALIGNMENT_NAMES},
		{"FontUnderline",  "FontUnderLineType", FONT_UNDERLINE_NAMES},
		{"FontStrikeThrough",  "StrikeThroughType", STRIKE_THROUGH_NAMES},	
		{"FontSpecialEffect1",  "SpecialEffect1Type", SPECIAL_EFFECT1_NAMES},
		{"FontSpecialEffect2",  "SpecialEffect2Type", SPECIAL_EFFECT2_NAMES},
		
		{"AxisY2PenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"AxisY2PenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"AxisY2PenLineJoint",  "JointType", JOINT_NAMES},
		{"TickMarkY2PenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"TickMarkY2PenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"TickMarkY2PenLineJoint",  "JointType", JOINT_NAMES},
		{"FontStyle", "fontStyleType", FONT_STYLE_NAMES},
		{"AxisY2FontUnderline",  "FontUnderLineType", FONT_UNDERLINE_NAMES},
		{"AxisY1FontSpecialEffect1",  "SpecialEffect1Type", SPECIAL_EFFECT1_NAMES},
		
		{"AxisY2FontStrikeThrough",  "StrikeThroughType", STRIKE_THROUGH_NAMES},	
		{"AxisY2FontSpecialEffect1",  "SpecialEffect1Type", SPECIAL_EFFECT1_NAMES},
		{"AxisY1FontSpecialEffect2",  "SpecialEffect2Type", SPECIAL_EFFECT2_NAMES},
		{"AxisY2FontSpecialEffect2",  "SpecialEffect2Type", SPECIAL_EFFECT2_NAMES},
		
		{"AxisY2FontPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"AxisY2FontPenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"AxisY2FontPenLineJoint",  "JointType", JOINT_NAMES},
		{"AxisY2FillPattern",  "FillPatternType", FILL_PATTERN_NAMES},
		{"AxisY2TextureStyle",  "TextureStyleType", TEXTURE_STYLE_NAMES},
		{"AxisY2GradientStyle",  "GradientStyleType", GRADIENT_STYLE_NAMES},
		
		{"AxisXFontStyle", "fontStyleType", FONT_STYLE_NAMES},
		{"AxisY1FontStyle", "fontStyleType", FONT_STYLE_NAMES},
		{"AxisY2FontStyle", "fontStyleType", FONT_STYLE_NAMES},
		
		{"AxisY1FillPattern",  "FillPatternType", FILL_PATTERN_NAMES},
		{"AxisY1FontPenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"AxisY1FontPenLineJoint",  "JointType", JOINT_NAMES},
		{"AxisY1FontPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"AxisY1FontStrikeThrough",  "StrikeThroughType", STRIKE_THROUGH_NAMES},
		
		{"AxisYFontStyle", "fontStyleType", FONT_STYLE_NAMES},
		{"AxisZFontStyle", "fontStyleType", FONT_STYLE_NAMES},
		
		{"AxisY1FontUnderline",  "FontUnderLineType", FONT_UNDERLINE_NAMES},
		{"AxisY1GradientStyle",  "GradientStyleType", GRADIENT_STYLE_NAMES},	
		{"AxisY1PenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"AxisY1PenLineJoint",  "JointType", JOINT_NAMES},
		{"AxisY1PenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"AxisY1TextureStyle",  "TextureStyleType", TEXTURE_STYLE_NAMES},	
		{"GridY1EndCaps",  "EndCapsType", END_CAPS_NAMES},	
		{"GridY1LineJoint",  "JointType", JOINT_NAMES},	
		{"GridY1PenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"GridY2EndCaps",  "EndCapsType", END_CAPS_NAMES},	
		{"GridY2LineJoint",  "JointType", JOINT_NAMES},
		{"GridY2PenStyle",  "PenStyleType", PEN_STYLE_NAMES},

		{"LineNodeStyle",  "LineNodeStyleType", LINE_NODE_STYLE_NAMES},
		{"TickMarkTypeY1",  "TickMarkType", TICK_MARK_NAMES},
		{"TickMarkTypeY2",  "TickMarkType", TICK_MARK_NAMES},
		{"TickMarkY1PenEndCaps",  "EndCapsType", END_CAPS_NAMES},	
		{"TickMarkY1PenLineJoint",  "JointType", JOINT_NAMES},
		{"TickMarkY1PenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"AxisXPlacement",  "AxisXPlacementType", AXIS_PLACEMENT_NAMES},
		{"LabelFilterSource",  "LabelFilterSourceType", LABEL_FILTER_SOURCE_NAMES},
		{"IconImageLayout",  "IconImageLayoutType", ICON_IMAGE_LAYOUT_NAMES},

		{"RadarArrowStyle",  "RadarArrowStyleType", RADAR_ARROW_STYLE_NAMES},
		{"MeanLineType",  "MeanLineTypeType", MEAN_LINE_TYPE_NAMES},
		{"ThresholdLineStyle",  "ThresholdLineStyleType", THRESHOLD_LINE_STYLE_NAMES},
		{"MeanLineNodeStyle",  "LineNodeStyleType", LINE_NODE_STYLE_NAMES},
		{"AxisYPlacement", "AxisYPlacementType", AXIS_PLACEMENT_NAMES},
		{"AxisY1Placement", "AxisY1PlacementType", AXIS_PLACEMENT_NAMES},
		
		{"StaticHintType", "StaticHintType", STATIC_HINT_TYPE_NAMES},
		{"AltContentType", "AltContentType", ALT_CONTENT_TYPE_NAMES},
		{"BoundaryStyle",  "BorderType", SPECIAL_FEATURE_MEASURE_TYPE_NAMES},
		
		{"FolderType", "FolderType", FOLDER_TYPE_NAMES},
		
		{"GaugeDialCurveStyle", "GaugeDialCurveStyle", GAUGE_DIAL_CURVE_STYLE_NAMES},
		{"GaugeDialLineStyle", "GaugeDialLineStyle", GAUGE_DIAL_LINE_STYLE_NAMES},
		{"GaugeDialLineArrowStyle", "GaugeDialLineArrowStyle", GAUGE_DIAL_LINE_ARROW_STYLE_NAMES},
		
		{"WallBoundFillPattern",  "FillPatternType", FILL_PATTERN_NAMES},
		
		{"HintFontPenLineJoint",  "JointType", JOINT_NAMES},
		{"HintFontPenEndCaps",  "EndCapsType", END_CAPS_NAMES},
		{"HintFontPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		
		{"ContourPenEndCaps",  "EndCapsType", END_CAPS_NAMES},	
		{"HintFontStyle", "fontStyleType", FONT_STYLE_NAMES},
		{"HintFontTextureStyle",  "TextureStyleType", TEXTURE_STYLE_NAMES},
		{"HintFontFillPattern",  "FillPatternType", FILL_PATTERN_NAMES},
		{"HintFontGradientStyle",  "GradientStyleType", GRADIENT_STYLE_NAMES},
		
		{"HintFontSpecialEffect1",  "SpecialEffect1Type", SPECIAL_EFFECT1_NAMES},
		{"HintFontSpecialEffect2",  "SpecialEffect2Type", SPECIAL_EFFECT2_NAMES},
		
		{"HintFontStrikeThrough",  "StrikeThroughType", STRIKE_THROUGH_NAMES},	
		
		{"ContourPenStyle",  "PenStyleType", PEN_STYLE_NAMES},
		{"ContourPenLineJoint",  "JointType", JOINT_NAMES},	
		{"WallBoundFillTextureStyle",  "TextureStyleType", TEXTURE_STYLE_NAMES},
		{"HintFontUnderline",  "FontUnderLineType", FONT_UNDERLINE_NAMES},
		{"WallBoundFillGradientStyle",  "GradientStyleType", GRADIENT_STYLE_NAMES},	
		
		{"Operator",  "OperatorType", OPERATOR_NAMES},	
		{"Logic", "LogicType", LOGIC_NAMES},
		{"Order", "OrderType", ORDER_NAMES},
		{"SortSeries", "SortSeriesType",  EnumerationConstant.SORT_STR_NAMES},
		{"PlatformBackgroundBorderPenEndCaps",  "PlatformBackgroundBorderPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"PlatformBackgroundFillPatternGradientStyle", "PlatformBackgroundFillPatternGradientStyleType",  EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"PlatformBackgroundBorderStyle", "PlatformBackgroundBorderStyleType", EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES},
		{"PlatformBackgroundFillPatternTextureStyle",  "PlatformBackgroundFillPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		{"PlatformBackgroundFillPatternImageLayout",  "PlatformBackgroundFillPatternImageLayoutType", EnumerationConstant.IMAGELAYOUT_STR_NAMES},
		{"PlatformBackgroundBorderPenLineJoint",  "PlatformBackgroundBorderPenLineJointType", EnumerationConstant.LINEJOINT_FULL_STR_NAMES},
		{"PlatformBackgroundFillPatternType", "PlatformBackgroundFillPatternType", EnumerationConstant.PATTERN_FILL_STR_NAMES},
		{"SortCategory", "SortCategoryType",  EnumerationConstant.SORT_STR_NAMES},
		{"PlatformBackgroundBorderPenStyle", "PlatformBackgroundBorderPenStyleType",  EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"AxisYLabelPosition",  "AxisYLabelPositionType",  EnumerationConstant.AXISLABELPOSITION_STR_NAMES},
		{"AxisYTickMarkPenStyle",  "AxisYTickMarkPenStyleType",  EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"AxisXTickMarkPenLineJoint",  "AxisXTickMarkPenLineJointType",  EnumerationConstant.LINEJOINT_STR_NAMES},
		{"HintTextPatternType", "HintTextPatternType",  EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
		{"AxisXLabelPosition", "AxisXLabelPositionType",  EnumerationConstant.AXISLABELPOSITION_STR_NAMES},
		{"HintTextPenLineJoint",  "HintTextPenLineJointType",  EnumerationConstant.LINEJOINT_STR_NAMES},
		{"AxisXLabelTextPatternTextureStyle",  "AxisXLabelTextPatternTextureStyleType",  EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		{"ValueLabelType",  "ValueLabelType", EnumerationConstant.VALUELABELTYPE_STR_NAMES},
		{"AxisXLabelTextFontStyle", "AxisXLabelTextFontStyleType",  EnumerationConstant.FONTSTYLE_STR_NAMES},
		{"AxisXLabelTextUnderline",  "AxisXLabelTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
		{"WallBoundFillPatternGradientStyle", "WallBoundFillPatternGradientStyleType",  EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"PaperBackgroundBorderPenEndCaps", "PaperBackgroundBorderPenEndCapsType",  EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"HintTextPenEndCaps", "HintTextPenEndCapsType",  EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"AxisYLabelTextSpecialEffect2",  "AxisYLabelTextSpecialEffect2Type", EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
		{"AxisYLabelTextSpecialEffect1",  "AxisYLabelTextSpecialEffect1Type", EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
		{"AxisXGridPenEndCaps",  "AxisXGridPenEndCapsType",  EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"AxisXTickMarkPenStyle",  "AxisXTickMarkPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"WallFillPatternTextureStyle", "WallFillPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		
		{"AxisYGridPenLineJoint", "AxisYGridPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"AxisXTickMarkType",  "AxisXTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
		{"AxisYTickMarkType", "AxisYTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
		{"WallBorderPenEndCaps", "WallBorderPenEndCapsType",  EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"AxisXLabelTextStrikethrough",  "AxisXLabelTextStrikethroughType", EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
		{"HintTextPenStyle", "HintTextPenStyleType",  EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"PaperBackgroundFillPatternImageLayout", "PaperBackgroundFillPatternImageLayoutType", EnumerationConstant.IMAGELAYOUT_STR_NAMES},
		{"WallBoundFillPatternType",	"WallBoundFillPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
		{"HintTextPatternGradientStyle", "HintTextPatternGradientStyleType",  EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"AxisYLabelTextPatternType",  "AxisYLabelTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
		{"WallFillPatternImageLayout", "WallFillPatternImageLayoutType",  EnumerationConstant.IMAGELAYOUT_STR_NAMES},
		{"GraphPosition", "GraphPositionType", EnumerationConstant.CHARTGRAPHPOSITION_STR_NAMES},
		
		{"AxisXGridPenLineJoint", "AxisXGridPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"AxisYLabelTextPatternTextureStyle", "AxisYLabelTextPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		{"HintTextSpecialEffect2", "HintTextSpecialEffect2Type", EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
		{"HintTextSpecialEffect1", "HintTextSpecialEffect1Type",  EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
		{"HintTextFontStyle", "HintTextFontStyleType",  EnumerationConstant.FONTSTYLE_STR_NAMES},
		{"HintTextUnderline", "HintTextUnderlineType",  EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
		{"WallFillPatternGradientStyle", "WallFillPatternGradientStyleType",  EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"AxisXLabelTextPenEndCaps",  "AxisXLabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"AxisXLabelTextPatternGradientStyle",  "AxisXLabelTextPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"AxisXLabelTextPenLineJoint",  "AxisXLabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"AxisYTickMarkPenEndCaps", "AxisYTickMarkPenEndCapsType",  EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"WallBoundFillPatternTextureStyle",  "WallBoundFillPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		{"PaperBackgroundBorderPenStyle", "PaperBackgroundBorderPenStyleType",  EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"PaperBackgroundFillPatternTextureStyle", "PaperBackgroundFillPatternTextureStyleType",  EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		{"AxisYLabelTextPenLineJoint",  "AxisYLabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"AxisYMinorTickMarkType", "AxisYMinorTickMarkType",  EnumerationConstant.TICKMARKTYPE_STR_NAMES},
		{"AxisYTickMarkPenLineJoint",  "AxisYTickMarkPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"AxisXLabelTextPatternType", "AxisXLabelTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
		{"AxisXGridPenStyle", "AxisXGridPenStyleType",  EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"AxisYLabelTextStrikethrough", "AxisYLabelTextStrikethroughType", EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
		{"AxisYGridPenStyle", "AxisYGridPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"PaperBackgroundFillPatternType", "PaperBackgroundFillPatternType", EnumerationConstant.PATTERN_FILL_STR_NAMES},
		{"AxisXMinorTickMarkType", "AxisXMinorTickMarkType",  EnumerationConstant.TICKMARKTYPE_STR_NAMES},
		{"HintTextPatternTextureStyle", "HintTextPatternTextureStyleType",  EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		{"WallBorderPenLineJoint", "WallBorderPenLineJointType",  EnumerationConstant.LINEJOINT_STR_NAMES},
		{"AxisXLabelTextSpecialEffect2",  "AxisXLabelTextSpecialEffect2Type", EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
		{"AxisXLabelTextSpecialEffect1",  "AxisXLabelTextSpecialEffect1Type",  EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
		{"AxisYLabelTextPatternGradientStyle", "AxisYLabelTextPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"HintTextStrikethrough",  "HintTextStrikethroughType",  EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
		{"PaperBackgroundBorderStyle", "PaperBackgroundBorderStyleType",  EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES},
		{"AxisXTickMarkPenEndCaps", "AxisXTickMarkPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"AxisYGridPenEndCaps", "AxisYGridPenEndCapsType",  EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"AxisYLabelTextPenEndCaps", "AxisYLabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"WallFillPatternType", "WallFillPatternType",  EnumerationConstant.PATTERN_FILL_STR_NAMES},
		{"PaperBackgroundFillPatternGradientStyle", "PaperBackgroundFillPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"AxisYLabelTextPenStyle", "AxisYLabelTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"PaperBackgroundBorderPenLineJoint", "PaperBackgroundBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"AxisYLabelTextFontStyle", "AxisYLabelTextFontStyleType", EnumerationConstant.FONTSTYLE_STR_NAMES},
		{"AxisYLabelTextUnderline", "AxisYLabelTextUnderlineType",  EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
		{"WallBorderPenStyle", "WallBorderPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"AxisXLabelTextPenStyle", "AxisXLabelTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"LabelTextSpecialEffect2",  "LabelTextSpecialEffect2Type", EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
		{"LabelTextUnderline", "LabelTextUnderlineType",  EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
		{"LabelTextSpecialEffect1",  "LabelTextSpecialEffect1Type", EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
		{"LegendBackgroundFillPatternImageLayout",  "LegendBackgroundFillPatternImageLayoutType", EnumerationConstant.IMAGELAYOUT_STR_NAMES},
		{"IconBorderPenEndCaps", "IconBorderPenEndCapsType",  EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		
		{"LabelTextPenStyle", "LabelTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"LegendBackgroundBorderPenEndCaps",  "LegendBackgroundBorderPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"LegendBackgroundFillPatternTextureStyle",  "LegendBackgroundFillPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		{"LabelTextStrikethrough",  "LabelTextStrikethroughType", EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
		{"LabelTextFontStyle", "LabelTextFontStyleType",  EnumerationConstant.FONTSTYLE_STR_NAMES},
		{"LegendBackgroundBorderPenLineJoint",  "LegendBackgroundBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"SubPlacement",  "SubPlacementType", EnumerationConstant.CHARTSUBPLACEMENT_STR_NAMES},
		{"Placement",  "PlacementType", EnumerationConstant.LAYOUT_STR_NAMES},
		{"LegendBackgroundBorderPenStyle", "LegendBackgroundBorderPenStyleType",  EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"LabelTextPatternTextureStyle",  "LabelTextPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		{"LegendBackgroundFillPatternGradientStyle", "LegendBackgroundFillPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"LabelTextPenLineJoint", "LabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"IconBorderPenStyle", "IconBorderPenStyleType",  EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"LabelTextPenEndCaps",  "LabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"LegendBackgroundBorderStyle", "LegendBackgroundBorderStyleType",  EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES},
		{"IconBorderPenLineJoint",  "IconBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"LegendBackgroundFillPatternType", "LegendBackgroundFillPatternType", EnumerationConstant.PATTERN_FILL_STR_NAMES},
		{"LabelTextPatternGradientStyle", "LabelTextPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"LabelTextPatternType", "LabelTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
		{"CategorySelectType", "CategorySelectType",  EnumerationConstant.SELECTTYPE_STR_NAMES},
		{"SeriesSelectType",  "SeriesSelectType", EnumerationConstant.SELECTTYPE_STR_NAMES},
		{"FloorBorderPenEndCaps", "FloorBorderPenEndCapsType",  EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"AxisZTickMarkPenLineJoint",  "AxisZTickMarkPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"GaugeErrorType",  "GaugeErrorType", new String[] {"None", "Color", "Gradient"}},
		{"GaugeAlertType",  "GaugeAlertType", new String[] {"None", "Color", "Gradient"}},
		{"LineNodeBorderPenStyle", "LineNodeBorderPenStyleType",  EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"GaugeNormalType", "GaugeNormalType", new String[] {"None", "Color", "Gradient"}},
		{"FloorBorderPenLineJoint", "FloorBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"AxisY2LabelTextPatternTextureStyle", "AxisY2LabelTextPatternTextureStyleType",  EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		{"AxisY2LabelTextSpecialEffect2", "AxisY2LabelTextSpecialEffect2Type",  EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
		{"AxisY2LabelTextSpecialEffect1", "AxisY2LabelTextSpecialEffect1Type",  EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
		{"AxisZLabelTextPatternTextureStyle",  "AxisZLabelTextPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		{"LineNodeBorderPenLineJoint",  "LineNodeBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"GaugeBarPenStyle", "GaugeBarPenStyleType",  EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"AxisZLabelTextSpecialEffect2",  "AxisZLabelTextSpecialEffect2Type", EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
		{"AxisZLabelTextSpecialEffect1",  "AxisZLabelTextSpecialEffect1Type", EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
		{"AxisY2GridPenEndCaps", "AxisY2GridPenEndCapsType",  EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"AxisY2LabelTextStrikethrough",  "AxisY2LabelTextStrikethroughType", EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
		{"AxisY2LabelTextPenEndCaps", "AxisY2LabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"AxisZLabelTextUnderline",  "AxisZLabelTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
		{"GaugeErrorGradientStyle",  "GaugeErrorGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"AxisY2LabelTextFontStyle",  "AxisY2LabelTextFontStyleType", EnumerationConstant.FONTSTYLE_STR_NAMES},
		{"AxisY2Placement",  "AxisY2PlacementType",  EnumerationConstant.CHARTPLACEMENT_STR_NAMES},
		{"AxisY2MinorTickMarkType", "AxisY2MinorTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
		{"FloorFillPatternGradientStyle", "FloorFillPatternGradientStyleType",  EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"GaugeAlertGradientStyle",  "GaugeAlertGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"SpecialFeatureMeasureType",  "SpecialFeatureMeasureType", EnumerationConstant.SPECIAL_FEATURE_MEASURE_TYPE_NAMES},
		{"FloorFillPatternType", "FloorFillPatternType", EnumerationConstant.PATTERN_FILL_STR_NAMES},
		{"GaugeNormalGradientStyle",  "GaugeNormalGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"FloorBoundFillPatternType",  "FloorBoundFillPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
		{"AxisZLabelTextPatternType",  "AxisZLabelTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
		{"AxisY2GridPenStyle", "AxisY2GridPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"AxisY2TickMarkPenStyle", "AxisY2TickMarkPenStyleType",  EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"AxisZTickMarkType",  "AxisZTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
		{"AxisY2GridPenLineJoint", "AxisY2GridPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"AxisZTickMarkPenEndCaps", "AxisZTickMarkPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"AxisZLabelTextPenStyle", "AxisZLabelTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"AxisZGridPenStyle", "AxisZGridPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"FloorBorderPenStyle", "FloorBorderPenStyleType",  EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"AxisZPlacement", "AxisZPlacementType",  EnumerationConstant.CHARTPLACEMENT_STR_NAMES},
		{"AxisZLabelTextPenLineJoint",  "AxisZLabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"AxisY2TickMarkPenLineJoint", "AxisY2TickMarkPenLineJointType",  EnumerationConstant.LINEJOINT_STR_NAMES},
		{"AxisY2LabelPosition",  "AxisY2LabelPositionType", EnumerationConstant.AXISLABELPOSITION_STR_NAMES},
		{"AxisY2LabelTextPatternGradientStyle", "AxisY2LabelTextPatternGradientStyleType",  EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"AxisY2LabelTextPenLineJoint",  "AxisY2LabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"AxisZLabelTextPenEndCaps",  "AxisZLabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"AxisZLabelTextStrikethrough", "AxisZLabelTextStrikethroughType",  EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
		{"GaugeBarPenEndCaps", "GaugeBarPenEndCapsType",  EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"GaugeBarPenLineJoint",  "GaugeBarPenLineJointType",  EnumerationConstant.LINEJOINT_STR_NAMES},
		{"AxisZGridPenEndCaps",  "AxisZGridPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"AxisY2LabelTextUnderline",  "AxisY2LabelTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
		{"FloorBoundFillPatternGradientStyle",  "FloorBoundFillPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"LineNodeBorderPenEndCaps", "LineNodeBorderPenEndCapsType",  EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"AxisZLabelPosition", "AxisZLabelPositionType",  EnumerationConstant.AXISLABELPOSITION_STR_NAMES},
		{"AxisY2TickMarkType",  "AxisY2TickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
		{"AxisZTickMarkPenStyle", "AxisZTickMarkPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"FloorFillPatternImageLayout", "FloorFillPatternImageLayoutType",  EnumerationConstant.IMAGELAYOUT_STR_NAMES},
		{"AxisZGridPenLineJoint", "AxisZGridPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
		{"FloorFillPatternTextureStyle", "FloorFillPatternTextureStyleType",  EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		{"AxisZMinorTickMarkType", "AxisZMinorTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
		{"AxisY2TickMarkPenEndCaps", "AxisY2TickMarkPenEndCapsType",  EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"AxisZLabelTextFontStyle", "AxisZLabelTextFontStyleType",  EnumerationConstant.FONTSTYLE_STR_NAMES},
		{"FloorBoundFillPatternTextureStyle",  "FloorBoundFillPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		{"GaugeBarLayout",  "GaugeBarLayoutType",  EnumerationConstant.GAUGEBARLAYOUT_STR_NAMES},
		{"AxisY2LabelTextPenStyle", "AxisY2LabelTextPenStyleType",  EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"AxisY2LabelTextPatternType",  "AxisY2LabelTextPatternType",  EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
		{"AxisZLabelTextPatternGradientStyle",  "AxisZLabelTextPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"IconFillPatternTextureStyle", "IconFillPatternTextureStyleType",  EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		{"IconFillPatternType", "IconFillPatternType",  EnumerationConstant.PATTERN_FILL_STR_NAMES},
		{"IconFillPatternImageLayout", "IconFillPatternImageLayoutType",  EnumerationConstant.IMAGELAYOUT_STR_NAMES},
		{"IconFillPatternGradientStyle", "IconFillPatternGradientStyleType",  EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"LabelBackgroundFillPatternImageLayout", "LabelBackgroundFillPatternImageLayoutType",  EnumerationConstant.IMAGELAYOUT_STR_NAMES},
		{"LabelBackgroundBorderPenStyle", "LabelBackgroundBorderPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
		{"LabelBackgroundFillPatternType", "LabelBackgroundFillPatternType",  EnumerationConstant.PATTERN_FILL_STR_NAMES},
		{"LabelBackgroundFillPatternTextureStyle", "LabelBackgroundFillPatternTextureStyleType",  EnumerationConstant.TEXTURESTYLE_STR_NAMES},
		{"TitleType", "TitleType",  EnumerationConstant.CHARTTITLETYPE_STR_NAMES},
		{"LabelBackgroundBorderStyle", "LabelBackgroundBorderStyleType",  EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES},
		{"LabelBackgroundBorderPenEndCaps", "LabelBackgroundBorderPenEndCapsType",  EnumerationConstant.CHARTENDCAPS_STR_NAMES},
		{"LabelBackgroundFillPatternGradientStyle", "LabelBackgroundFillPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
		{"LabelBackgroundBorderPenLineJoint", "LabelBackgroundBorderPenLineJointType",  EnumerationConstant.LINEJOINT_STR_NAMES},
		{"Postfix", "PostfixType",  EnumerationConstant.SUBREPORT_POSTFIX_NAMES},
		{"DataEvaluationSetting", "DataEvaluationSettingType",  EnumerationConstant.DATA_EVALUATION_SETTING_NAMES}
	};
	
    /**
     * Shared logger for lookup failures; each failure branch in this class checks isErrorEnabled
     * or isDebugEnabled before it builds its message string.
     */
    private static JRLogger logger = JRLogger.getLogger(PropertyValue.class.getName());
    	
    /**
     * GetEnumerationValue
     *
     * @param objType - object type
     * @param propName - property name
     * @param objInterValue - property internal value
	 * @return String - property enumeration value, or null if none matches
     */    
    static String getEnumerationValue(int objType, String propName, Object objInterValue){
    	
		// Stays null when no branch assigns it, which is how the method reports a value without a
		// name.
		String enumerationValue = null;
		// Only an Integer supplies a number; null or any other type leaves 0, so a null value on
		// an ordinary row reads as the name at position 0.
		int objInterValue1 = 0;
		if(objInterValue instanceof Integer)
			objInterValue1 = ((Integer)objInterValue).intValue();

		// Column 0 lookup; objType matters for Type and BorderStyle, where it selects among
		// adjacent rows, so getInterValue must get the same objType for a value to read back.
		int propIdx = findEnumerationIndex(propName, objType, 0);
		if(propIdx > -1){
			// The chosen row's names; the generic case at the end of the chain indexes this array
			// by the stored value.
			String[] typeValues = (String[])enumPropNames[propIdx][2];
			// A row whose array is null gives null without any log message.
			if(typeValues != null){
				// LabelLocation is stored as a compass word, not a number. "North", "South" and
				// "West" map to the three LABELLOCATION_STR_NAMES, and any other string gives null.
				if(objInterValue instanceof String && propName.equals("LabelLocation")){
					// An Integer LabelLocation never enters this branch and falls through to the
					// generic position lookup at the end of the chain; the string comparisons are
					// case-sensitive, so north in lower case gives null.
					String value =(String)objInterValue;
					if(value.equals("North"))
						enumerationValue = LABELLOCATION_STR_NAMES[0];
					else if(value.equals("South"))
						enumerationValue = LABELLOCATION_STR_NAMES[1];
					else if(value.equals("West"))
						enumerationValue = LABELLOCATION_STR_NAMES[2];
				}else if(propName.equals("Type") && objType >0 && (objType & 0x40)== 0x40){
					// Chart Type codes are compared against ChartTypeInfoVersion2.BUILTINTYPES
					// read row by row, and the count of entries passed is the POPUP_WINDOW
					// position: rows 0 and 1 give seven each, row 2 four, row 3 six, row 4 two,
					// row 5 six, row 6 one, row 7 three, row 8 two, row 9 one, row 10 three and
					// row 11 one, ending at position 42. A code matching none leaves null, since
					// this branch never falls through to position indexing.
					if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[0][0])
						enumerationValue = POPUP_WINDOW[0];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[0][1])
						enumerationValue = POPUP_WINDOW[1];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[0][2])
						enumerationValue = POPUP_WINDOW[2];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[0][3])
						enumerationValue = POPUP_WINDOW[3];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[0][4])
						enumerationValue = POPUP_WINDOW[4];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[0][5])
						enumerationValue = POPUP_WINDOW[5];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[0][6])
						enumerationValue = POPUP_WINDOW[6];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[1][0])
						enumerationValue = POPUP_WINDOW[7];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[1][1])
						enumerationValue = POPUP_WINDOW[8];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[1][2])
						enumerationValue = POPUP_WINDOW[9];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[1][3])
						enumerationValue = POPUP_WINDOW[10];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[1][4])
						enumerationValue = POPUP_WINDOW[11];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[1][5])
						enumerationValue = POPUP_WINDOW[12];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[1][6])
						enumerationValue = POPUP_WINDOW[13];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[2][0])
						enumerationValue = POPUP_WINDOW[14];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[2][1])
						enumerationValue = POPUP_WINDOW[15];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[2][2])
						enumerationValue = POPUP_WINDOW[16];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[2][3])
						enumerationValue = POPUP_WINDOW[17];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[3][0])
						enumerationValue = POPUP_WINDOW[18];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[3][1])
						enumerationValue = POPUP_WINDOW[19];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[3][2])
						enumerationValue = POPUP_WINDOW[20];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[3][3])
						enumerationValue = POPUP_WINDOW[21];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[3][4])
						enumerationValue = POPUP_WINDOW[22];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[3][5])
						enumerationValue = POPUP_WINDOW[23];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[4][0])
						enumerationValue = POPUP_WINDOW[24];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[4][1])
						enumerationValue = POPUP_WINDOW[25];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[5][0])
						enumerationValue = POPUP_WINDOW[26];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[5][1])
						enumerationValue = POPUP_WINDOW[27];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[5][2])
						enumerationValue = POPUP_WINDOW[28];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[5][3])
						enumerationValue = POPUP_WINDOW[29];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[5][4])
						enumerationValue = POPUP_WINDOW[30];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[5][5])
						enumerationValue = POPUP_WINDOW[31];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[6][0])
						enumerationValue = POPUP_WINDOW[32];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[7][0])
						enumerationValue = POPUP_WINDOW[33];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[7][1])
						enumerationValue = POPUP_WINDOW[34];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[7][2])
						enumerationValue = POPUP_WINDOW[35];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[8][0])
						enumerationValue = POPUP_WINDOW[36];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[8][1])
						enumerationValue = POPUP_WINDOW[37];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[9][0])
						enumerationValue = POPUP_WINDOW[38];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[10][0])
						enumerationValue = POPUP_WINDOW[39];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[10][1])
						enumerationValue = POPUP_WINDOW[40];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[10][2])
						enumerationValue = POPUP_WINDOW[41];
					else if(objInterValue1 == ChartTypeInfoVersion2.BUILTINTYPES[11][0])
						enumerationValue = POPUP_WINDOW[42];
				}else if(propName.equals("PrimaryType") && objType >0 && (objType & 0x40)== 0x40){
					// PrimaryType compares against the other table, ChartTypeInfo.BUILTINTYPES,
					// with a different layout: rows 0 to 4 as for Type, then row 5 one entry, row
					// 6 three, row 7 one, row 8 three, row 9 one and row 10 three, giving
					// positions 0 to 37. Example: BUILTINTYPES[6][1] is the 29th entry passed,
					// position 28, which reads 2DGaugeBar.
					if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[0][0])
						enumerationValue = PATTERN_FILL_STR_NAMES[0];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[0][1])
						enumerationValue = PATTERN_FILL_STR_NAMES[1];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[0][2])
						enumerationValue = PATTERN_FILL_STR_NAMES[2];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[0][3])
						enumerationValue = PATTERN_FILL_STR_NAMES[3];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[0][4])
						enumerationValue = PATTERN_FILL_STR_NAMES[4];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[0][5])
						enumerationValue = PATTERN_FILL_STR_NAMES[5];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[0][6])
						enumerationValue = PATTERN_FILL_STR_NAMES[6];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[1][0])
						enumerationValue = PATTERN_FILL_STR_NAMES[7];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[1][1])
						enumerationValue = PATTERN_FILL_STR_NAMES[8];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[1][2])
						enumerationValue = PATTERN_FILL_STR_NAMES[9];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[1][3])
						enumerationValue = PATTERN_FILL_STR_NAMES[10];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[1][4])
						enumerationValue = PATTERN_FILL_STR_NAMES[11];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[1][5])
						enumerationValue = PATTERN_FILL_STR_NAMES[12];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[1][6])
						enumerationValue = PATTERN_FILL_STR_NAMES[13];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[2][0])
						enumerationValue = PATTERN_FILL_STR_NAMES[14];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[2][1])
						enumerationValue = PATTERN_FILL_STR_NAMES[15];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[2][2])
						enumerationValue = PATTERN_FILL_STR_NAMES[16];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[2][3])
						enumerationValue = PATTERN_FILL_STR_NAMES[17];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[3][0])
						enumerationValue = PATTERN_FILL_STR_NAMES[18];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[3][1])
						enumerationValue = PATTERN_FILL_STR_NAMES[19];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[3][2])
						enumerationValue = PATTERN_FILL_STR_NAMES[20];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[3][3])
						enumerationValue = PATTERN_FILL_STR_NAMES[21];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[3][4])
						enumerationValue = PATTERN_FILL_STR_NAMES[22];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[3][5])
						enumerationValue = PATTERN_FILL_STR_NAMES[23];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[4][0])
						enumerationValue = PATTERN_FILL_STR_NAMES[24];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[4][1])
						enumerationValue = PATTERN_FILL_STR_NAMES[25];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[5][0])
						enumerationValue = PATTERN_FILL_STR_NAMES[26];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[6][0])
						enumerationValue = PATTERN_FILL_STR_NAMES[27];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[6][1])
						enumerationValue = PATTERN_FILL_STR_NAMES[28];	
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[6][2])
						enumerationValue = PATTERN_FILL_STR_NAMES[29];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[7][0])
						enumerationValue = PATTERN_FILL_STR_NAMES[30];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[8][0])
						enumerationValue = PATTERN_FILL_STR_NAMES[31];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[8][1])
						enumerationValue = PATTERN_FILL_STR_NAMES[32];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[8][2])
						enumerationValue = PATTERN_FILL_STR_NAMES[33];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[9][0])
						enumerationValue = PATTERN_FILL_STR_NAMES[34];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[10][0])
						enumerationValue = PATTERN_FILL_STR_NAMES[35];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[10][1])
						enumerationValue = PATTERN_FILL_STR_NAMES[36];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[10][2])
						enumerationValue = PATTERN_FILL_STR_NAMES[37];
				}else if(propName.equals("SecondType") && objType >0 && (objType & 0x40)== 0x40){
					// SecondType walks only rows 0 to 3 of ChartTypeInfo.BUILTINTYPES, twenty-four
					// codes, into SCALING_MODE_STRNAME; a code from row 4 or later leaves null.
					if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[0][0])
						enumerationValue = SCALING_MODE_STRNAME[0];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[0][1])
						enumerationValue = SCALING_MODE_STRNAME[1];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[0][2])
						enumerationValue = SCALING_MODE_STRNAME[2];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[0][3])
						enumerationValue = SCALING_MODE_STRNAME[3];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[0][4])
						enumerationValue = SCALING_MODE_STRNAME[4];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[0][5])
						enumerationValue = SCALING_MODE_STRNAME[5];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[0][6])
						enumerationValue = SCALING_MODE_STRNAME[6];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[1][0])
						enumerationValue = SCALING_MODE_STRNAME[7];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[1][1])
						enumerationValue = SCALING_MODE_STRNAME[8];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[1][2])
						enumerationValue = SCALING_MODE_STRNAME[9];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[1][3])
						enumerationValue = SCALING_MODE_STRNAME[10];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[1][4])
						enumerationValue = SCALING_MODE_STRNAME[11];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[1][5])
						enumerationValue = SCALING_MODE_STRNAME[12];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[1][6])
						enumerationValue = SCALING_MODE_STRNAME[13];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[2][0])
						enumerationValue = SCALING_MODE_STRNAME[14];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[2][1])
						enumerationValue = SCALING_MODE_STRNAME[15];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[2][2])
						enumerationValue = SCALING_MODE_STRNAME[16];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[2][3])
						enumerationValue = SCALING_MODE_STRNAME[17];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[3][0])
						enumerationValue = SCALING_MODE_STRNAME[18];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[3][1])
						enumerationValue = SCALING_MODE_STRNAME[19];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[3][2])
						enumerationValue = SCALING_MODE_STRNAME[20];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[3][3])
						enumerationValue = SCALING_MODE_STRNAME[21];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[3][4])
						enumerationValue = SCALING_MODE_STRNAME[22];
					else if(objInterValue1 == ChartTypeInfo.BUILTINTYPES[3][5])
						enumerationValue = SCALING_MODE_STRNAME[23];
				}else if(propName.equals("valuelabelposition") && objType > 0 && (objType & 0x48) == 0x48){
					// This branch needs both bits 0x40 and 0x08 of objType; among the codes named
					// in getParticularTypeName that holds for 72 to 75. Objects without both bits
					// skip the switch and read FLOW_DISPLAY by position, and an unlisted code here
					// leaves null.
					switch(objInterValue1){
					case 0:
						enumerationValue = FLOW_DISPLAY[0];//"None";
						break;
					case -1:
						enumerationValue = FLOW_DISPLAY[1];//"All_AutoFit";
						break;
					case 16:
						enumerationValue = FLOW_DISPLAY[2];//"Bar_OutSideTop";
						break;
					case 17:
						enumerationValue = FLOW_DISPLAY[3];//"Bar_InSideTop";
						break;
					case 18:
						enumerationValue = FLOW_DISPLAY[4];//"Bar_InSideCenter";
						break;
					case 19:
						enumerationValue = FLOW_DISPLAY[5];//"Bar_InSideBottom";
						break;
					case 32:
						enumerationValue = FLOW_DISPLAY[6];//"Line_TopCenter";
						break;
					case 33:
						enumerationValue = FLOW_DISPLAY[7];//"Line_TopLeft";
						break;
					case 34:
						enumerationValue = FLOW_DISPLAY[8];//"Line_TopRight";
						break;
					case 35:
						enumerationValue = FLOW_DISPLAY[9];//"Line_BottomLeft";
						break;
					case 36:
						enumerationValue = FLOW_DISPLAY[10];//"Line_BottomCenter";
						break;
					case 37:
						enumerationValue = FLOW_DISPLAY[11];//"Line_BottomRight";
						break;
					case 48:
						enumerationValue = FLOW_DISPLAY[12];//"Pie_Sticker";
						break;
					case 49:
						enumerationValue = FLOW_DISPLAY[13];//"Pie_SlimLeg";
						break;
					case 50:
						enumerationValue = FLOW_DISPLAY[14];//"Pie_BestFit";
						break;
					default: break;
					}
				}else if(propName.equals("legendAnchor") ){
					// No objType test here: any object's legendAnchor is read as a compass code,
					// and an unlisted code, including a plain position such as 0, leaves null.
					switch(objInterValue1){
					case 1:
						enumerationValue = TEXTFIELD_TYPE_NAME[3];//"East";
						break;
					case 2:
						enumerationValue = TEXTFIELD_TYPE_NAME[4];//"West";
						break;
					case 16:
						enumerationValue = TEXTFIELD_TYPE_NAME[1];//"North";
						break;
					case 17:
						enumerationValue = TEXTFIELD_TYPE_NAME[0];//"Northeast";
						break;
					case 18:
						enumerationValue = TEXTFIELD_TYPE_NAME[2];//"Northwest";
						break;
					case 32:
						enumerationValue = TEXTFIELD_TYPE_NAME[6];//"South";
						break;
					case 33:
						enumerationValue = TEXTFIELD_TYPE_NAME[5];//"Southeast";
						break;
					case 34:
						enumerationValue = TEXTFIELD_TYPE_NAME[7];//"Southwest";
						break;
					default: break;
					}
				}else if(propName.equals("ReadOnly")){
					// Only 0, 1 and 2 fit the three-name array. A stored 0 is moved to position 2,
					// so 0 reads Read Write and 1 reads Read Only; position 0, Default, cannot
					// come out of this branch, and getInterValue turns Default into 0 as well.
					if(objInterValue1 == 0)
						enumerationValue = TICKMARKTYPE_STR_NAMES[2];
					else 
						enumerationValue = TICKMARKTYPE_STR_NAMES[objInterValue1];
				}else if(propName.equals("TransactionIsolation")){
					// Identity mapping of 0 to 5; other values leave null, and like every special
					// branch this one never reaches the log call of the generic case.
					switch(objInterValue1){
					case 0:
						enumerationValue = VALUELABELTYPE_STR_NAMES[0];
						break;
					case 1:
						enumerationValue = VALUELABELTYPE_STR_NAMES[1];
						break;
					case 2:
						enumerationValue = VALUELABELTYPE_STR_NAMES[2];
						break;
					case 3:
						enumerationValue = VALUELABELTYPE_STR_NAMES[3];
						break;
					case 4:
						enumerationValue = VALUELABELTYPE_STR_NAMES[4];
						break;
					case 5:
						enumerationValue = VALUELABELTYPE_STR_NAMES[5];
						break;
					default: break;
					}
				}else if(propName.equals("FontStyle") || propName.equals("AxisXFontStyle")
						|| propName.equals("AxisYFontStyle") || propName.equals("AxisZFontStyle")
						|| propName.equals("AxisY1FontStyle") || propName.equals("AxisY2FontStyle")){
					// Identity mapping of 0 to 3 for the six listed font style properties; an
					// out-of-range value leaves null here without the generic branch's log call.
					switch(objInterValue1){
					case 0:
						enumerationValue =  FONT_STYLE_NAMES[0];//"Plain";
						break;
					case 1:
						enumerationValue =  FONT_STYLE_NAMES[1];//"Bold";
						break;
					case 2:
						enumerationValue =  FONT_STYLE_NAMES[2];//"Italic";
						break;
					case 3:
						enumerationValue =  FONT_STYLE_NAMES[3];//"Bold Italic";
						break;
					default: break;
					}
				}else if(propName.equals("TableType")){
					// Stored TableType values are single bits; 1, 2, 4 and 8 map to positions 0 to
					// 3, and a combination such as 3 matches no case and leaves null.
					switch(objInterValue1){
					case 1:
						enumerationValue =  TABLE_TYPE_NAMES[0];//"Table";
						break;
					case 2:
						enumerationValue =  TABLE_TYPE_NAMES[1];//"View";
						break;
					case 4:
						enumerationValue =  TABLE_TYPE_NAMES[2];//"Alias";
						break;
					case 8:
						enumerationValue =  TABLE_TYPE_NAMES[3];//"Synonym";
						break;
					default: break;
					}
				}else if(objInterValue1 > -1 && objInterValue1 < typeValues.length)
					enumerationValue =  typeValues[objInterValue1];
				else if(logger.isErrorEnabled())
					logger.debug("GetEnumerationValue\n"
							+ "Fail to get the enumeration value of ["
							+ propName + "], [" +objInterValue + "] in "
							+ JRLogger.ary("type:", typeValues));
			}
		}
		
		// When no special branch applies, the generic case returns typeValues[n] for 0 <= n <
		// length and otherwise logs the row's names and returns null; a property absent from the
		// table also ends here with null.
		return enumerationValue;
	}
    
    /**
     * GetEnumerationNames
     *
     * @param propName - converted property name (the enumeration type)
     * @return String[] - property enumeration values
     */    
    static String[] getEnumerationNames(String propName){
    
		// Null when no row carries the given type name.
		String[] enumValues = null;
		
		// Searches column 1, the type names, with objType -1, and since the row shifts only apply
		// to column 0 no adjacent row is chosen. When several rows share a type name, as the
		// BorderType and PenStyleType rows do, the first row's array is returned.
		int propIdx = findEnumerationIndex(propName, -1, 1);
		if(propIdx > -1)			
			enumValues = (String[])enumPropNames[propIdx][2];
		
		// The table's array itself, not a copy, so a caller writing into it changes every row that
		// shares it and every later conversion.
		return enumValues;
	}
	
    /**
     * GetEnumerationType
     *
     * @param objType - object type
     * @param propName - property name
     * @return String - property enumeration type
     */     
    static String getEnumerationType(int objType, String propName){		
    
		// Null when no row matches the property name.
		String typeName = null;

    	// Same row choice as the value conversions, so for Type the answer depends on objType:
    	// oldChartType for positive codes with bit 0x40, ProcedureParameterType for 0, InputType
    	// for -2 and AreaType otherwise. BorderStyle gives CharBorderType or BorderType by the
    	// same chart rule.
    	int propIdx = findEnumerationIndex(propName, objType, 0);
		if(propIdx > -1)			
			typeName = (String)enumPropNames[propIdx][1];
		// The failure message is built only when the logger reports the error level enabled.
		if(typeName == null && logger.isErrorEnabled())
			logger.debug("GetEnumerationType\nFail to find [" 
					+ objType + "] value in propName: " + propName );
		
		return typeName;
    }
    
	/**
     * GetInterValue
     *
     * @param propName - property name
     * @param strValue - property value
     * @param objType - object type
     * @return Object - property value's internal value, or null if none matches
     */    
	public static Object getInterValue(String propName, String strValue, int objType){

		// Precondition: propName names a row, for example one for which isEnumeration returns
		// true, because the index read here is used directly to fetch the row. objType picks among
		// the Type and BorderStyle rows exactly as in getEnumerationValue.
		int propIdx = findEnumerationIndex(propName, objType, 0);
		// The chosen row's names; for a chart object's Type this is POPUP_WINDOW and for its
		// BorderStyle it is PATTERN_FILLAXISX_STR_NAMES.
		String[] typeValues = (String[])enumPropNames[propIdx][2];
		// Stays -1 when no name matches; otherwise it becomes the matching position.
		int internalValue = -1;
		// Null until a branch below sets it, which is also the result for a name that matches
		// nothing.
		Object result = null;
		String typeValue = null;
		// Linear, case-insensitive scan in which the first matching position wins, so duplicated
		// names resolve to their lowest index. strValue must not be null because equalsIgnoreCase
		// is called on it.
		for(int i=0;i<typeValues.length; i++){
			typeValue = typeValues[i];
			// Null slots are skipped with a debug message rather than ending the scan.
			if(typeValue != null){
				if(strValue.equalsIgnoreCase(typeValue)){
					internalValue = i;
					// Stopping here keeps the first match; a later duplicate is never reached.
					break;
				}
			}else if(logger.isDebugEnabled())
				logger.debug("GetInterValue\nGet null ["
						+ objType + "] value in propName: " + propName );
		}				
		
		// Past this test internalValue is a valid position in typeValues; the branches below turn
		// that position into the stored form, which for most properties is the position itself.
		if(internalValue > -1){
			if(propName.equals("LabelLocation")){
				// Reverse of the LabelLocation mapping: HeadNote gives North, FootNote gives South
				// and LeftNote gives West, all as Strings.
				switch(internalValue){
				case 0:
					result = "North";
					break;
				case 1:
					result = "South";
					break;
				case 2:
					result = "West";
					break;
				default: break;
				}
			}else if(propName.equals("Type") && objType >0 && (objType & 0x40)== 0x40){
				// Reverse of the Type chain in getEnumerationValue: position i of POPUP_WINDOW
				// returns the i-th ChartTypeInfoVersion2.BUILTINTYPES code in row-by-row order, so
				// 33 returns BUILTINTYPES[7][0]. The two listings must stay in the same order for
				// values to read back unchanged.
				switch(internalValue){
				case 0:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][0]);
					break;
				case 1:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][1]);
					break;
				case 2:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][2]);
					break;
				case 3:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][3]);
					break;
				case 4:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][4]);
					break;
				case 5:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][5]);
					break;
				case 6:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][6]);
					break;
				case 7:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][0]);
					break;
				case 8:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][1]);
					break;
				case 9:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][2]);
					break;
				case 10:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][3]);
					break;
				case 11:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][4]);
					break;
				case 12:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][5]);
					break;
				case 13:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][6]);
					break;
				case 14:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[2][0]);
					break;
				case 15:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[2][1]);
					break;
				case 16:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[2][2]);
					break;
				case 17:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[2][3]);
					break;
				case 18:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][0]);
					break;
				case 19:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][1]);
					break;
				case 20:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][2]);
					break;
				case 21:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][3]);
					break;
				case 22:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][4]);
					break;
				case 23:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][5]);
					break;
				case 24:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[4][0]);
					break;
				case 25:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[4][1]);
					break;
				case 26:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][0]);
					break;
				case 27:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][1]);
					break;
				case 28:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][2]);
					break;
				case 29:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][3]);
					break;
				case 30:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][4]);
					break;
				case 31:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][5]);
					break;
				case 32:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[6][0]);
					break;
				case 33:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[7][0]);
					break;
				case 34:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[7][1]);
					break;
				case 35:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[7][2]);
					break;
				case 36:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[8][0]);
					break;
				case 37:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[8][1]);
					break;
				case 38:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[9][0]);
					break;
				case 39:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[10][0]);
					break;
				case 40:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[10][1]);
					break;
				case 41:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[10][2]);
					break;
				case 42:
					result = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[11][0]);
					break;
				default: break;
				}
			}else if(propName.equals("PrimaryType") && objType >0 && (objType & 0x40)== 0x40){
				// Reverse of the PrimaryType chain, using ChartTypeInfo.BUILTINTYPES; position 30,
				// 3DSurface, returns BUILTINTYPES[7][0].
				switch(internalValue){
				case 0:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[0][0]);
					break;
				case 1:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[0][1]);
					break;
				case 2:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[0][2]);
					break;
				case 3:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[0][3]);
					break;
				case 4:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[0][4]);
					break;
				case 5:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[0][5]);
					break;
				case 6:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[0][6]);
					break;
				case 7:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[1][0]);
					break;
				case 8:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[1][1]);
					break;
				case 9:
					result =  new Integer(ChartTypeInfo.BUILTINTYPES[1][2]);
					break;
				case 10:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[1][3]);
					break;
				case 11:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[1][4]);
					break;
				case 12:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[1][5]);
					break;
				case 13:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[1][6]);
					break;
				case 14:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[2][0]);
					break;
				case 15:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[2][1]);
					break;
				case 16:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[2][2]);
					break;
				case 17:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[2][3]);
					break;
				case 18:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[3][0]);
					break;
				case 19:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[3][1]);
					break;
				case 20:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[3][2]);
					break;
				case 21:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[3][3]);
					break;
				case 22:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[3][4]);
					break;
				case 23:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[3][5]);
					break;
				case 24:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[4][0]);
					break;
				case 25:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[4][1]);
					break;
				case 26:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[5][0]);
					break;
				case 27:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[6][0]);
					break;
				case 28:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[6][1]);
					break;
				case 29:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[6][2]);
					break;
				case 30:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[7][0]);
					break;
				case 31:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[8][0]);
					break;
				case 32:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[8][1]);
					break;
				case 33:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[8][2]);
					break;
				case 34:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[9][0]);
					break;
				case 35:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[10][0]);
					break;
				case 36:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[10][1]);
					break;
				case 37:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[10][2]);
					break;
				default: break;
				}
			}else if(propName.equals("SecondType") && objType >0 && (objType & 0x40)== 0x40){
				// Reverse of the SecondType chain over rows 0 to 3 of ChartTypeInfo.BUILTINTYPES,
				// positions 0 to 23.
				switch(internalValue){
				case 0:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[0][0]);
					break;
				case 1:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[0][1]);
					break;
				case 2:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[0][2]);
					break;
				case 3:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[0][3]);
					break;
				case 4:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[0][4]);
					break;
				case 5:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[0][5]);
					break;
				case 6:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[0][6]);
					break;
				case 7:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[1][0]);
					break;
				case 8:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[1][1]);
					break;
				case 9:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[1][2]);
					break;
				case 10:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[1][3]);
					break;
				case 11:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[1][4]);
					break;
				case 12:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[1][5]);
					break;
				case 13:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[1][6]);
					break;
				case 14:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[2][0]);
					break;
				case 15:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[2][1]);
					break;
				case 16:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[2][2]);
					break;
				case 17:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[2][3]);
					break;
				case 18:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[3][0]);
					break;
				case 19:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[3][1]);
					break;
				case 20:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[3][2]);
					break;
				case 21:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[3][3]);
					break;
				case 22:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[3][4]);
					break;
				case 23:
					result = new Integer(ChartTypeInfo.BUILTINTYPES[3][5]);
					break;
				default: break;
				}
			}else if(propName.equals("legendAnchor")){
				// Position to compass code, the inverse of the legendAnchor switch in
				// getEnumerationValue: North at position 1 gives 16 and Southwest at position 7
				// gives 34. Like its counterpart, this branch ignores objType.
				switch(internalValue){
				case 0:
					result = new Integer(17);//"Northeast";
					break;
				case 1:
					result = new Integer(16);//"North";
					break;
				case 2:
					result = new Integer(18);//"Northwest";
					break;
				case 3:
					result = new Integer(1);//"East";
					break;
				case 4:
					result = new Integer(2);//"West";
					break;
				case 5:
					result = new Integer(33);//"Southeast";
					break;
				case 6:
					result = new Integer(32);//"South";
					break;
				case 7:
					result = new Integer(34);//"Southwest";
				break;
				default: break;
				}
			}else if(propName.equals("ReadOnly")){
				// Read Write at position 2 is stored as 0, and positions 0 and 1 are returned
				// unchanged, so Default also becomes 0 and reads back as Read Write.
				if(internalValue == 2)
					result = new Integer(0);
				else
					result = new Integer(internalValue);
			}else if(propName.equals("TransactionIsolation")){
				// Identity mapping, kept parallel to the TransactionIsolation switch in
				// getEnumerationValue.
				switch(internalValue){
				case 0:
					result = new Integer(0);
					break;
				case 1:
					result = new Integer(1);
					break;
				case 2:
					result = new Integer(2);
					break;
				case 3:
					result = new Integer(3);
					break;
				case 4:
					result = new Integer(4);
					break;
				case 5:
					result = new Integer(5);
					break;
				default: break;
				}
			}else if(propName.equals("FontStyle") || propName.equals("AxisXFontStyle")
					|| propName.equals("AxisYFontStyle") || propName.equals("AxisZFontStyle")
					|| propName.equals("AxisY1FontStyle") || propName.equals("AxisY2FontStyle")){
				// Identity mapping for the six listed font style properties.
				switch(internalValue){
				case 0:
					result =  new Integer(0);//"Plain";
					break;
				case 1:
					result =  new Integer(1);//"Bold";
					break;
				case 2:
					result =  new Integer(2);//"Italic";
					break;
				case 3:
					result =  new Integer(3);//"Bold Italic";
					break;
				default: break;
				}
			}else if(propName.equals("TableType")){
				// Position i becomes the bit 1 << i: Table 1, View 2, Alias 4, Synonym 8.
				switch(internalValue){
				case 0:
					result =  new Integer(1);//"Table";
					break;
				case 1:
					result =  new Integer(2);//"View";
					break;
				case 2:
					result =  new Integer(4);//"Alias";
					break;
				case 3:
					result =  new Integer(8);//"Synonym";
					break;
				default: break;
				}
			}else if(propName.equals("valuelabelposition") && objType > 0 && (objType & 0x48) == 0x48){
				// Positions are stored as grouped codes, the reverse of getEnumerationValue.
				if(internalValue < VALUELABELPOSITION_CODES.length)
					result = new Integer(VALUELABELPOSITION_CODES[internalValue]);
			}else if(internalValue > -1 && internalValue < typeValues.length)
				result =  new Integer(internalValue);
		}
		// Reached with null when no name matched; the message includes JRLogger.ary over the row's
		// names.
		if(result == null && logger.isErrorEnabled())
			logger.debug("Get Enumeration Internal Value\n"
					+ "Fail to get the enumeration value of [" + propName
					+ "] : [" + strValue + "] in " + JRLogger.ary("type:", typeValues));
    	return result;    	
	}
    
	/**
     * findEnumerationIndex
     *
     * @param propName - property name
	 * @param objType - object type
     * @param type - search propName(type=0) or  converted propName(type=1, for EnumerationNames); 
	 * @return int - matched index for the above parameters, or -1
     */    
   private static int findEnumerationIndex(String propName, int objType, int type){   	

		// Stays -1 when no row matches, which callers test with > -1.
		int propIdx = -1;
		
		// Linear scan from the top, in which the first row whose chosen column equals propName,
		// ignoring case, decides. A null propName never matches, since equalsIgnoreCase returns
		// false for null.
		for(int i=0; i<enumPropNames.length; i++){
			// type picks the column, 0 for property names and 1 for type names, and shifts happen
			// only for type 0. Offsets count from the first Type row, AreaType: +1 reaches
			// oldChartType for positive codes with bit 0x40, +2 ProcedureParameterType for 0 and
			// +3 InputType for -2. BorderStyle only takes the +1 chart shift, to CharBorderType,
			// so inserting a row inside either group moves these targets.
			if(((String)enumPropNames[i][type]).equalsIgnoreCase(propName)){
				
				// shared names pick one of the adjacent entries that follow the first match
				if(type == 0 && (propName.equalsIgnoreCase("Type") || propName.equalsIgnoreCase("BorderStyle"))
							&& objType > 0 && (objType & 0x40)== 0x40)
					propIdx = i + 1;
				else if(type == 0 && objType==0 && propName.equalsIgnoreCase("Type"))					
					propIdx = i + 2;
				else if(type == 0 && objType==-2 && propName.equalsIgnoreCase("Type"))					
					propIdx = i + 3;
				else 
					propIdx = i;
				
				// Stops at the first match, so rows repeating a name are reached only through the
				// offsets above.
				break;
			}
		}
		
		return propIdx;
   }
    
	/**
	 *	isEnumeration
	 *
     * @param propName - property name
	 *
	 * @return - is the property an enum type
	 */
	public static boolean isEnumeration(String propName){
				
		// Asks only whether some row has this property name, ignoring case; objType -1 disables
		// the shifts, which in any case only move a hit to another row and never turn it into a
		// miss.
		return (findEnumerationIndex(propName, -1, 0) > -1);
	}

    /**
     * isOldJavaVersion
     *
     * @return boolean - true on a 1.1 Java runtime
     */
   static boolean isOldJavaVersion(){
	
	    // Reads the running JVM's java.version system property.
	    String javaVar = System.getProperty("java.version");
        // Plain prefix test: 1.1.8 returns true, while 1.8.0 and 11.0.2 return false.
        return javaVar.startsWith("1.1");
   }
	
	/**
	 *	getObjectTypeName: the type group name of an object type.
	 */	
	static String getObjectTypeName(int particularType){
		
		// Every branch below overwrites this initial value.
		String objectType = "";
	
		// Bits are tested in a fixed priority, 0x10, 0x40, 0x80, 0x100, 0x200, 0x20, then 0x01,
		// and the first set bit decides. 19 (0x13) gives SHAPE; 257 (0x101) passes the earlier
		// tests to 0x100 and gets TEXTFIELD from getParticularTypeName; 33 (0x21) reaches 0x20 and
		// gets SUB_REPORT; 72 (0x48) gives CHART.
		if((particularType & 0x10) == 0x10)
			objectType = "SHAPE";
		else if((particularType & 0x40) == 0x40)
			objectType = "CHART";
		else if((particularType & 0x80) == 0x80)
			objectType = "PICTURE";
		else if((particularType & 0x100) == 0x100)
			objectType = getParticularTypeName(particularType);
		else if((particularType & 0x200) == 0x200)
			objectType = getParticularTypeName(particularType);
		else if((particularType & 0x20) == 0x20)
			objectType = getParticularTypeName(particularType);
		else if((particularType & 0x01) == 0x01)
			objectType = "REPORT_OBJECT";
		else
			objectType = getParticularTypeName(particularType);
		
		// Codes with none of those bits, such as 2 or 4096, go to the exact-value switch, which
		// names them ERROR and UDO.
		return objectType;
	}	
		
	
	/**
	 *	isFieldObject: true for db, text, parameter and system fields and for types with bit 0x200 set.
	 */	
	static boolean isFieldObject(int objType){
		
		// True for exactly 257, 258, 260 and 261, and for any code with bit 0x200 set, which
		// covers codes 512 to 521 named in getParticularTypeName; 259 (0x103) and 263 (0x107) lack
		// that bit and return false.
		return (objType==258  
				 || objType==257
				 || objType==261
				 || objType==260
				 || (objType & 0x200) == 0x200);
	}	
	
	/**
	 *	getParticularTypeName
	 */	
	static String getParticularTypeName(int particularType){
		
		// Overwritten on every path through the switch, default included.
		String particularTypeName = "";
				
		// Exact-value lookup with no bit masking, so a code must equal a case label to get a
		// specific name.
		switch(particularType){							
			///REPORT;
			case 1:
				particularTypeName = "REPORT_OBJECT";
			break;
			case 2:
				particularTypeName = "ERROR";
			break;
			///SHAPE;
			case 16:
				particularTypeName = "SHAPE";
			break;
			case 18:
				particularTypeName = "ARCSHAPE";
			break;
			case 19:
				particularTypeName = "OVALSHAPE";
			break;
			case 20:
				particularTypeName = "ROUNDBOXSHAPE";
			break;
			case 22:
				particularTypeName = "LINE";
			break;
			case 23:
				particularTypeName = "BOX";
			break;
			// no break: these types fall through and are reported as CONTAINER
			case 40:
				particularTypeName = "MAP";
			// Entering at 265 assigns MAPLABEL, then MAPDBFIELD, AREA, TOC, TOCNODE and TOCGRP in
			// turn, and the last assignment, CONTAINER, is what is returned.
			case 265:
				particularTypeName = "MAPLABEL";
			case 266:
				particularTypeName = "MAPDBFIELD";
			case 41:
				particularTypeName = "AREA";
			case 42:
				particularTypeName = "TOC";
			case 43:
				particularTypeName = "TOCNODE";
			case 44:
				particularTypeName = "TOCGRP";
			//CONTAINER;
			case 32:
				particularTypeName = "CONTAINER";
			break;
			case 33:
			case 37:
				particularTypeName = "SUB_REPORT";
			break;
			case 34:
				particularTypeName = "CROSS_TAB";
			break;
			case 36:
				particularTypeName = "TEXTOBJECT";
			break;
			//CHART;	
			case 64:
				particularTypeName = "CHART";
			break;
			case 65:
				particularTypeName = "BARCHART";
			break;
			case 66:
				particularTypeName = "PIECHART";
			break;
			case 67:
				particularTypeName = "LINECHART";
			break;
			case 68:
				particularTypeName = "AREACHART";
			break;			
			case 69:
				particularTypeName = "CHARTLABEL";
			break;
			case 70:
				particularTypeName = "CHARTLEGEND";
			break;
			case 71:
				particularTypeName = "CHARTPLATFORM";
			break;
			case 72:
				particularTypeName = "CHARTCOORDINATEPAPER";
			break;
			case 73:
				particularTypeName = "CHARTDATASOURCE";
			break;
			case 74:
				particularTypeName = "CHART2DCOORDINATEPAPER";
			break;
			case 75:
				particularTypeName = "CHART3DCOORDINATEPAPER";
			break;
			//PICTURE;
			case 128:
				particularTypeName = "PICTURE";
			break;
			case 129:
				particularTypeName = "MEDIAFIELD";
			break;
			///FIELD		
			case 256:
				particularTypeName = "FIELD";
			break;
			///for particular field;
			case 257:
				particularTypeName = "TEXTFIELD";
			break;
			case 258:
				particularTypeName = "DBFIELD";
			break;
			case 259:
				particularTypeName = "GROUPFIELD";
			break;
			case 260:
				particularTypeName = "SYSTEMFIELD";
			break;
			case 261:
				particularTypeName = "PARAMETERFIELD";
			break;
			case 262:
				particularTypeName = "OTHERFIELD";
			break;
			case 263:
				particularTypeName = "JETRPTCTFIELD";
			break;
			case 512:
				particularTypeName = "SECTION";
			break;
			////SECTION;
			case 513:
				particularTypeName = "REPORT_HEADER_PANEL";
			break;
			case 514:
				particularTypeName = "PAGE_HEADER_PANEL";
			break;		
			case 515:
				particularTypeName = "GROUP_HEADER_PANEL";
			break;
			case 516:
				particularTypeName = "REPORT_FOOTER_PANEL";
			break;
			case 517:
				particularTypeName = "PAGE_FOOTER_PANEL";
			break;
			case 518:
				particularTypeName = "GROUP_FOOTER_PANEL";
			break;
			case 519:
				particularTypeName = "DETAIL_PANEL";
			break;
			case 520:
				particularTypeName = "SMART_HEADER";
			break;
			case 521:
				particularTypeName = "SMART_FOOTER";
			break;
			// no break: falls through to the default branch
			case 1024:
				particularTypeName = "GROUPFILTER";
			default:
				if(logger.isErrorEnabled())
					logger.debug("getParticularType\nFail to Get the Type of ["
							+ Integer.toHexString(particularType) + "].");
				// Any code without a label, and 1024 by falling through, ends here with UNKNOW
				// after the log call.
				particularTypeName = "UNKNOW";
			break;			
			// Java matches case labels wherever the default sits, so 4096 to 16386 below still get
			// their own names; only unlabelled codes and 1024 run the default block.
			case 4096:
				particularTypeName = "UDO";
			break;
			case 8192:
				particularTypeName = "REFERENCE";
			break;
			case 16384:
				particularTypeName = "GRID";
			break;
			case 16385:
				particularTypeName = "TABLE";
			break;
			case 16386:
				particularTypeName = "COLUMN";
			break;
		}
	
		return particularTypeName;
	}
	
	
	/**
	 *	getSimpleClassName
	 */
	private static String getSimpleClassName(Object obj){
	
		// Runtime class name including its package; obj must not be null.
		String uri = obj.getClass().getName();
		// Everything after the last dot is kept, so jet.report.JetRptSection gives JetRptSection;
		// a nested class keeps its Outer$Inner form because only dots are cut, and a class in the
		// default package is returned whole.
		int pos = uri.lastIndexOf(".");
		if(pos > -1)
			uri = uri.substring(pos + 1);
		
		return uri;
	}
	/**
	 * Keys that checkProperties removes from its copy of a property table.
	 */
	private static String[] internalPropKeys = {"QualifyName", "Name_"};
    
	
	/**
	 * checkProperties
	 * @param props - properties to check
	 * @return a copy of the properties without the internal keys
	 */
	public static Hashtable checkProperties(Hashtable props){
		// Hashtable.clone makes a shallow copy: keys and values are shared, but removing keys from
		// the copy leaves the caller's table untouched.
		Hashtable propsCopy = (Hashtable)props.clone();
		// A key that is absent from the copy is ignored by remove.
		for(int i = 0; i< internalPropKeys.length; i++)
			propsCopy.remove(internalPropKeys[i]);
		return propsCopy;
	}
	
	/**
	 * getEditableProperties
	 *
	 * @param obj 
	 * @return Hashtable
	 */
	static Hashtable getEditableProperties(JetObject obj){
		
		// The table comes from the object; the first branch below deletes keys straight from this
		// table, and whether that reaches the object's own storage depends on getEditalbeJetProp.
		Hashtable props = obj.getEditalbeJetProp();
		// A field whose parent is a JetRptTextObject loses fit, wrap, border, shadow and geometry
		// keys in place; this path skips checkProperties, so QualifyName and Name_ stay in the
		// table.
		if(obj instanceof JetRptField && obj.getParent() instanceof JetRptTextObject){
			props.remove("AutoFit");
			props.remove("WordWrap");
			props.remove("BorderWidth");
			props.remove("TopLine");
			props.remove("BottomLine");
			props.remove("Shadow");
			props.remove("BorderColor");
			props.remove("ShadowColor");
			props.remove("LeftLine");
			props.remove("RightLine");
			props.remove("X");
			props.remove("Y");
			props.remove("Width");
			props.remove("Height");
		}else
			props = checkProperties(props);
		// Either the table from the object with keys removed or a copy without the internal keys,
		// depending on the branch taken.
		return props;
	}
	
	/**
	 *	removeUnsupportedProps
	 */
	static Hashtable removeUnsupportedProps(JetObject obj, Hashtable props){
		
		// Edits props in place and returns the same table. JRObjectTemplate objects get a
		// class-based pass and then a pass keyed on getObjectType; other objects are checked
		// against the link, aggregate and group classes at the bottom instead.
		if(obj instanceof JRObjectTemplate){
			// The class tests form an else-if chain, so an object matching several classes gets
			// only the first matching list, with JetRptSection checked before the query, geometry
			// and field cases.
			if(obj instanceof JetRptSection){
				props.remove("X");
				props.remove("Y");
			}else if(obj instanceof JetRptQueryComponent){
				props.remove("QueryName");
				props.remove("Report");				
				props.remove("SQLStatement");
			}else if(obj instanceof JetRptGeometryObject){
				props.remove("TopAttach");
				props.remove("BottomAttach");
				props.remove("X");
				props.remove("Y");
				props.remove("Width");
				props.remove("Height");				
				props.remove("Suppressed");
			}else if(obj instanceof JetRptField && obj.getParent() instanceof JetRptTextObject){
				props.remove("AutoFit");
				props.remove("WordWrap");
				props.remove("BorderWidth");
				props.remove("TopLine");
				props.remove("BottomLine");
				props.remove("Shadow");
				props.remove("BorderColor");
				props.remove("ShadowColor");
				props.remove("LeftLine");
				props.remove("RightLine");
				props.remove("X");
				props.remove("Y");
				props.remove("Width");
				props.remove("Height");
			}

			// The codes here are the ones getParticularTypeName names, e.g. 22 LINE, 514
			// PAGE_HEADER_PANEL and 129 MEDIAFIELD; a code with no case keeps whatever the class
			// pass left.
			switch( ((JRObjectTemplate)obj).getObjectType() ){							
				// Cases 19, 18 and 20 are OVALSHAPE, ARCSHAPE and ROUNDBOXSHAPE in
				// getParticularTypeName, and all three apply the same version test.
				case 19:
					{
							// String comparison of java.version with 1.2: 1.1.8 compares lower at
							// the third character and loses BorderStyle, while 1.8.0 and 11.0.2
							// compare higher and keep it.
							if(System.getProperty("java.version").compareTo("1.2") < 0){
								props.remove("BorderStyle");
							}
					}
				break;
				case 18: 		
					{
							if(System.getProperty("java.version").compareTo("1.2") < 0){
								props.remove("BorderStyle");
							}
					}
				break;
				case 20:  
					{
							if(System.getProperty("java.version").compareTo("1.2") < 0){
								props.remove("BorderStyle");
							}
					}
				break;
				// 22, LINE, loses both color keys.
				case 22:
					{
						props.remove("Background");
						props.remove("Foreground");						
					}
				break;			
				///SECTION
				case 514:
					{
						// Page header and page footer, 514 and 517, drop the same three page-flow
						// keys.
						props.remove("OnNewPage");
						props.remove("CanCrossPage");
						props.remove("FillWholePage");						
					}
				break;
				// Group header and group footer, 515 and 518, drop their group binding keys.
				case 515:
					{
						props.remove("Group");
						props.remove("GroupNumber");						
					}
				break;
				case 517:
					{
						props.remove("OnNewPage");
						props.remove("CanCrossPage");
						props.remove("FillWholePage");
					}
				break;
				case 518:
					{
						props.remove("Group");
						props.remove("GroupNumber");
					}
				break;
				// 33 drops Report; 37, which getParticularTypeName also names SUB_REPORT, has no
				// case here and keeps it.
				case 33:
					props.remove("Report");
				break;
				// 36, TEXTOBJECT, drops RTFFile.
				case 36:
					props.remove("RTFFile");
				break;
				// 128, PICTURE, loses its two color keys; 129, MEDIAFIELD, also loses its font,
				// alignment, format and wrapping keys.
				case 128:
					props.remove("Background");
					props.remove("Foreground");
				break;
				case 129:
					props.remove("Background");
					props.remove("Foreground");
					props.remove("FontFace");
					props.remove("FontSize");
					props.remove("Bold");
					props.remove("Italic");
					props.remove("StrikeOut");
					props.remove("Underline");
					props.remove("Alignment");
					props.remove("Format");
					props.remove("AutoFit");
					props.remove("MaxWidth");
					props.remove("WordWrap");
					props.remove("TransWhileToHtml");
					props.remove("DispalyNull");
				break;
				// Chart label, legend and coordinate paper, 69, 70 and 72, lose suppression and
				// geometry keys; 71 and 73 to 75 are not listed and keep them.
				case 69:
				case 70:
				case 72:
					props.remove("Suppressed");
					props.remove("X");
					props.remove("Y");
					props.remove("Width");
					props.remove("Height");
				break;
				// 257, TEXTFIELD, loses only Format in this pass.
				case 257:
					props.remove("Format");
				break;
				// Every 263 object loses AutoFit; the further keys removed depend on the concrete
				// class tested below.
				case 263:
					props.remove("AutoFit");
					// JetRptCTHdTextField is tested first; JetRptCTHdDBField and JetRptCTAggField
					// are reached only when the object is also a JetRptCTDBField, because their
					// tests sit inside that branch.
					if(obj instanceof JetRptCTHdTextField){						
						props.remove("IsXHeader");
						props.remove("Depth");
						props.remove("X");
						props.remove("Y");
						props.remove("Width");
						props.remove("Height");
					}else if(obj instanceof JetRptCTDBField){
						props.remove("Invisible");
						props.remove("ColumnName");
						if(obj instanceof JetRptCTHdDBField){
							props.remove("IsXHeader");
							props.remove("Depth");
							props.remove("SortOrder");
							props.remove("FillColor");
							props.remove("X");
							props.remove("Y");
							props.remove("Width");
							props.remove("Height");
						}else if(obj instanceof JetRptCTAggField){
								props.remove("XDepth");
								props.remove("YDepth");
								props.remove("Index");
						}
					}
				break;
				case 4096:
				{
						// A UDO keeps Background only when its Color property group lists it; a
						// missing group or property list surfaces as a NullPointerException, which
						// is caught and treated as absent, so Background is removed.
						try{
							if(!obj.getPropertyGroup("Color").getProperties().contains("Background"))
								props.remove("Background");
						}catch(NullPointerException e){
							props.remove("Background");
						}
				}
				break;
				// A table object loses border, attach, geometry, suppression and visibility keys.
				case 16385:
				{
						props.remove("BorderWidth");
						props.remove("BorderColor");
						props.remove("TopAttach");
						props.remove("BottomAttach");
						props.remove("X");
						props.remove("Y");
						props.remove("Width");
						props.remove("Height");
						props.remove("Suppressed");
						props.remove("Invisible");
				}
				break;
				// Columns always lose border, visibility and position keys; the size key removed
				// depends on the report found at the root.
				case 16386:
				{
						props.remove("BorderWidth");
						props.remove("BorderColor");
						props.remove("Invisible");						
						props.remove("X");
						props.remove("Y");
                        // Walks to the top of the object tree; when that root is a
                        // JetRptReportPanel with bNHorizontal set, Width is removed and Height
                        // kept, otherwise Height is removed, also when the root is of another
                        // class.
                        JetObject root = JetObject.getRoot( obj );
						if( root instanceof JetRptReportPanel && ((JetRptReportPanel)root).bNHorizontal ) 
							props.remove("Width");
						else
							props.remove("Height");
				}
				break;
				default:
				break;
			}

		}else if(obj instanceof JetRptSubLink){
			// Objects that are not JRObjectTemplate start here: sub links lose their column and
			// operator keys.
			props.remove("MainColumn");
			props.remove("SubColumn");
			props.remove("Operator");
			// Tested inside the sub-link branch, so only a JetRptParamLink that is also a
			// JetRptSubLink loses IsColumn.
			if(obj instanceof JetRptParamLink)
				props.remove("IsColumn");
		}else if(obj instanceof JetRptCTAggInfo){
			// Aggregate info objects drop their function, relative field and index keys.
			props.remove("Function");
			props.remove("RelativeField");
			props.remove("Index");
		}else if(obj instanceof JetRptGroupPanel){
			// Group panels drop grouping and top-N keys. The JetRptReportPanel test is nested, so
			// the report-level keys go only for a report panel that is also a JetRptGroupPanel and
			// not a JRObjectTemplate.
			props.remove("GroupType");
			props.remove("GroupBy");
			props.remove("GroupOrder");
			props.remove("SpecialFunc");
			props.remove("NeedTopN");
			props.remove("KeepOthers");
			props.remove("OthersName");
			props.remove("TopN");
			if(obj instanceof JetRptReportPanel){
				props.remove("CatalogName");
				props.remove("Template");
				props.remove("tplName");
				props.remove("groupID");
				props.remove("itemID");
				props.remove("CompressIfNoRecord");
				props.remove("ZipResult");
				props.remove("Horizontal");
				props.remove("ShowSubHeaderFooter");
				props.remove("key");
				props.remove("restrict");
				props.remove("KeepGroupTogether");
				props.remove("RepeatWhileGF");
				props.remove("Grant");
				props.remove("Cascade");
			}
		}
		// The same table that was passed in, now without the removed keys.
		return props;
	}
	
	/**
	 * Direct index into the ten border names; value must be 0 to 9.
	 */
	static String getSpecialFeatureMeasureName(int value){
		return SPECIAL_FEATURE_MEASURE_TYPE_NAMES[value];
	}
	
	/**
	 * Index into this class's five-entry SUPERSUBSCRIPT_NAME list, the one the LineStyle row uses,
	 * not EnumerationConstant's array of that name; value must be 0 to 4.
	 */
	static String getSuperSubscriptName(int value){
		return SUPERSUBSCRIPT_NAME[value];
	}
	
	/**
	 * Reads this class's thirteen-entry PAGEMODE list, the one the Alignment row uses, not
	 * EnumerationConstant.PAGEMODE, which the pageMode row uses; value must be 0 to 12.
	 */
	static String getPageModeName(int value){
		return PAGEMODE[value];
	}
	
	/**
	 * Index into this class's STRIKETHROUGH_NAME, the PatternStyle list; value must be 0 to 5.
	 */
	static String getStrikethroughName(int value){
		return STRIKETHROUGH_NAME[value];
	}
	
	static String getSortName(int value)
	{
		// Indexes the alias of EnumerationConstant.SYSTEM_FIELD_TYPE, so value must lie within
		// that array's length.
		String s = SORT_STR_NAMES[value];
		// The identity test catches the same String object and equals catches an equal copy;
		// either way the separator entry comes back as an empty string. The comparison is against
		// EnumerationConstant.BLANK_SEPARATOR, not this class's array field of that name.
		if(s == EnumerationConstant.BLANK_SEPARATOR || s.equals(EnumerationConstant.BLANK_SEPARATOR))
			return "";
		else		
		return SORT_STR_NAMES[value];
	}
	
	/**
	 * Index into this class's three postfix names, the RecordLocation list; value must be 0 to 2.
	 */
	static String getSubreportPostfixName(int value){
		return SUBREPORT_POSTFIX_NAMES[value];
	}
}
