/*
 * Maps report-object property names to an integer action type and an integer operation code,
 * either of which can be overridden per sub-object name. The first time an instance is
 * constructed, a static table is parsed from the definition strings into one PropertyActionType
 * record per distinct property name, and later instances reuse that table. Callers ask for a type
 * by a sub-object name or by the owning JetObject, whose class is turned into a tag that selects
 * an override. Operations are looked up the same way, and names missing from the table fall back
 * to fixed values.
 */
package jet.reportLogic.service;

import java.util.Hashtable;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.naming.ClassType;
import jet.util.JStringToolKit;

/**
 * ActionTypeForObjectProperty analyzes properties of object to decides the
 * action-type of each property.
 * <p>
 * The action-type is used to indicate what is the use of current specified
 * property: is it a columnable property? or it defines the layout of current
 * object?
 * <p>
 * All of these properties are saved in a text formed define. The definition is
 * composed of 3 fields: property's name; property's default action type;
 * settings for subobject of the property. The third field has following
 * sub-fields: sub-object's name; sub-object's default action type; the way the
 * sub-object will be operated on.
 */
public class ActionTypeForObjectProperty extends ActionType {
	
	/**
	 * Shared by all instances and built by initPropertyActionTypes, keyed by property name with
	 * PropertyActionType records as values. It stays null until the first constructor call, so the
	 * lookup methods rely on an instance having been created first.
	 */
	private static Hashtable propertyActionTypes;
	/**
	 * Each entry is split on semicolons into the property name, an optional default action name,
	 * and any number of sub-object settings whose parts are split on commas into name, action name
	 * and operation code. For example, the HorizontalAlignment entry records operation 108 for
	 * TableCell and keeps the layout default. Several names repeat, such as ShowAxis, BorderColor,
	 * WordWrap and Orientation. The first occurrence fixes the default type, so a later different
	 * default, such as the second WordWrap, has no effect.
	 */
	private static String[] PROPERTY_DEFINITIONS = {
// Object's properties :
//  property-name ; default-action-type ; sub-object's name, sub-object's default action type, operation for sub-object
		"Name;" + STR_LAYOUT_ACTION + ";" + "TableComp,layoutaction;" + "TableCell,layoutaction",

		"X;layoutaction",
		"Y;layoutaction",
		"Width;layoutaction",
		"Height;layoutaction",
		"Background;styleaction",
		"position;layoutaction",
		"inline;" + STR_LAYOUT_ACTION + ";" + "TableGroupHeader,," + 110,
		"BorderColor;styleaction",
		"BorderWidth;layoutaction",
		"TopLine;layoutaction",		
		"BottomLine;layoutaction",
		"LeftLine;layoutaction",
		"RightLine;layoutaction",
		
		"TOCAnchor;layoutaction",
		"SuppressedIfNoRecords;layoutaction",
		"ExportToXLS;styleaction",
		"ExportToCSV;styleaction",
		"Horizontal;layoutaction",
		"HasBorder;layoutaction",
		"HorizontalGap;layoutaction" ,
		"VerticalGap;layoutaction" ,
		"VerticalLayout;layoutaction" ,
		"BoundaryValue;layoutaction" ,
		"RowTotalOnTop;layoutaction" ,
		"ColumnTotalOnLeft;layoutaction" ,
		"RepeatRowHeader;layoutaction" ,
		"AvoidOrphanHeader;layoutaction" ,
		"BolockGap;layoutaction" ,
		"SuppressRowHeader;layoutaction" ,
		"SuppressColumnHeader;layoutaction" ,
		"IsTableStyle;layoutaction" ,
		"RepeatAgg;layoutaction" ,
		"CanExpandData;layoutaction" ,
		"IsoutSideAggTitle;layoutaction",
		"BLOrderBy;" + STR_WHOLE_DATA_ACTION,
		"Orderby;" + STR_WHOLE_DATA_ACTION,
		"SuppressedIfNull;layoutaction",
		"CurrentRowBlockIndex;layoutaction",
		"CurrentColBlockIndex;layoutaction",
		"ItemsPerRowBlock;layoutaction",
		"ItemsPerColBlock;layoutaction",
		"AutoSizeBand;layoutaction",
		"SuppressedBlankSection;layoutaction",
		"ShowBottomLine;layoutaction",
		"IsExpandData;layoutaction",
		"ShrinkFooter;layoutaction",

		"Sort;layoutaction",
		"Special Funtion;layoutaction",
		"KeepGroupTogether;layoutaction",
		"RepeatWhileGF;layoutaction",
		"VerticalAutoSize;layoutaction",
		"HorizontalAutoSize;layoutaction",
		"RepeatContent;layoutaction",
		"HorizontalAlignment;" + STR_LAYOUT_ACTION + ";" + "TableCell,," + 108,
		"VerticalAlignment;" + STR_LAYOUT_ACTION + ";" + "TableCell,," + 109,
		"FontFace;styleaction",
		"FontSize;styleaction",
		"Bold;styleaction",
		"Italic;styleaction",
		"Foreground;styleaction",
		"CanCrossPage;styleaction",
		"FillType;styleaction",
		"PlatformBackgroundFillPatternColor;styleaction",
		"PlatformBackgroundFillPatternTransparency;styleaction",
		"SortCategory;styleaction",
		"SortSeries;styleaction",
		"ReverseCategory;styleaction",
		"ReverseSeries;styleaction",
		"CategoryStartOffset;styleaction",
		"CategoryEndOffset;styleaction",
		"SeriesStartOffset;styleaction",
		"SeriesEndOffset;styleaction",
		"GroupValueFormat;styleaction",
		"SeriesValueEncoding;styleaction",
		"SwapGroup;styleaction",
		"BorderType;styleaction",
		"BorderStyle;styleaction",
		"BorderColor;styleaction",
		"BorderTransparency;styleaction",
		"BorderThickness;layoutaction",
		"FillTransparency;styleaction",
		
		"ScaleX;styleaction",
		"ScaleY;styleaction",
		"ScaleZ;styleaction",
		"AngleX;styleaction",
		"AngleY;styleaction",
		"AngleZ;styleaction",
		"Perspective;styleaction",
		"Interactive;styleaction",
		
		"BarWidth;styleaction",
		"LineThickness;styleaction",
		"ShowWall;styleaction",
		"ShowFloor;styleaction",
		"UseDepth;styleaction",
		"BarDepth;styleaction",
		"BarDepthDirection;styleaction",
		
		"ValueLabelPositionList;styleaction",
		"ValueLabelType;styleaction",
		"ShowPieName;styleaction",
		"ShowThresholdLine1;styleaction",
		"ThresholdValue1;styleaction",
		"ThresholdLineColor1;styleaction",
		"ShowThresholdLine2;styleaction",
		"ThresholdValue2;styleaction",
		"ThresholdLineColor2;styleaction",
		"FillTRansparent;styleaction",

		"ShowAxis;styleaction",
		"Placement;styleaction",
		"MaxValue;styleaction",
		"MinValue;styleaction",
		"Increment;styleaction",
		"UseStartValue;styleaction",
		"StartValue;styleaction",

		"ShowAxis;styleaction",
		"Placement;styleaction",
		"MaxValue;styleaction",
		"MinValue;styleaction",
		"Increment;styleaction",
		"UseStartValue;styleaction",
		"StartValue;styleaction",
		
		"ShowAxis;styleaction",
		"Placement;styleaction",
		"SubPlacement;styleaction",
		"LabelVSpacing;styleaction",
		"LabelHSpacing;styleaction",
		"ReverseLabels;styleaction",
		
		"FontStyle;styleaction",
		"FontRotation;styleaction",
		"FontUnderline;styleaction",
		"FontStrikeout;styleaction",
		"FontEffect;styleaction",
		"WordWrap;styleaction",
		
		"FillType;styleaction",
		"FontColor;styleaction",		
		"LabelTextShearing;styleaction",
		"FontTransparency;styleaction",
		
		"Text;styleaction",
		"TextAlignment;styleaction",
		"LabelBackgroundFillPatternType;styleaction",
		"LabelBackgroundFillPatternColor;styleaction",
		"LabelBackgroundFillPatternTransparency;styleaction",
		
		"Underline;layoutaction",
		"Strikeout;layoutaction",
		"WordWrap;layoutaction",
		"Alignment;layoutaction",
		"AutoFit;layoutaction",
		"TransWhileToHtml;styleaction",
		"Shadow;layoutaction",
		"ShadowColor;styleaction",
				
		"FieldType",										 		
		"Format;" + STR_LAYOUT_ACTION + ";" + "CTAggField,," + 111,

		"Padding-top;layoutaction",
		"Padding-left;layoutaction",
		"Padding-bottom;layoutaction",
		"Padding-right;layoutaction",
		"PictureName;layoutaction",
		"ScalingMode;layoutaction",
		"Rotation;layoutaction",
		"Alt;layoutaction",
		"Title;layoutaction",

		"RecordsPerPage",
		"PageBackground",
		"MaxPageNumber",
		"MaxRecords",
		"ResultBufferSize",
		"ParaListAuto",
		"CompressIfNoRecord",
		"EmbeddedFonts",
		"nationalLanguageSuppor",
		"ZipResult",
		"ExcelBufferSize",
		"FastPass",
		"RowsPerSheet",
		
		"AppletWidth",
		"AppletHeight",
		
		"PageType;layoutaction",
		"Orientation;layoutaction",
		"TopMargin;layoutaction",
		"LeftMargin;layoutaction",
		"BottomMargin;layoutaction",
		"RightMargin;layoutaction",
		
		"DefaultImagePath",
		"DefaultName",
		
		"Symbology",
		"ScaleMode",
		"QuietZone",
		"NarrowWidth",
		"Supplement",
		"BarHeight;layoutaction",
		"Message",
		"Ratio",
		"UseDefaultMessage",
		"CheckEnable",
		"Orientation",
		"HRDisplay",

		"Src",
		"Name",
		"ScalingMode;layoutaction",
		"Rotation",
		"Alt",
		"MaxScalingRatio",
		"Image_Display_Height;layoutaction",
		"Image_Display_Height;layoutaction",
		"Original_Size",

		"WebValue",

		"TextFieldType",
		"WebValue;layoutaction",
		"rTitle",
		"CharactorWidth",
		"Maxlength",
		"ReadOnly",
		"Disabled",
		"Autowarp",
		"Check_Condition",
		"ValueFromDB",

		"SelectType;" + STR_BROWSE_DATA_ACTION,
		"SelectN;" + STR_BROWSE_DATA_ACTION,
		"SelectStartPosition;" + STR_BROWSE_DATA_ACTION,
		"GroupType;" + STR_BROWSE_DATA_ACTION,
		"DisplayName;" + STR_STYLE_ACTION};
		
	/**
	 * Separates the top-level fields of a definition entry.
	 */
	private String fieldSeparator = ";";
	/**
	 * Separates the name, action and operation parts inside one sub-object setting.
	 */
	private String valueSeparator = ",";
	
	/**
	 * init the relationship between properties and action-type .
	 */
	private synchronized void initPropertyActionTypes() {
		// Returns at once once the table exists, so only the first construction parses the
		// definitions.
		if(propertyActionTypes != null){
			return;
		}
		propertyActionTypes = new Hashtable();
		for(int i = 0; i < PROPERTY_DEFINITIONS.length; i++) {
			String[] propertyActionType = JStringToolKit.splitString(PROPERTY_DEFINITIONS[i], fieldSeparator);
			int l = propertyActionType.length;
			// each field in the definition is composed by :
			// property-name ; default-action ; sub-object's name,sub-object's default-action-type,operation-for-sub-object ; ......
			if(propertyActionType.length > 0) {
				// A repeated name reuses its existing record, so its default action is not
				// replaced, but sub-object settings from the repeat are still added to it.
				PropertyActionType pa = (PropertyActionType)propertyActionTypes.get(propertyActionType[0]);
				if(pa == null) { 
					// An entry holding only a name passes null to getActionType, so its default is
					// whatever that method yields for a missing action name.
					pa = new PropertyActionType(propertyActionType[0], getActionType(propertyActionType.length > 1 ? propertyActionType[1] : null));
					propertyActionTypes.put(propertyActionType[0], pa);
				}
				// Fields from index 2 onward are sub-object settings, so an entry with one or two
				// fields skips this loop.
				for(int j = 2; j < l; j++) { // settings for sub-objects
					String[] valuesForObjects = JStringToolKit.splitString(propertyActionType[j], valueSeparator);
					String objectName = valuesForObjects.length > 0 ? valuesForObjects[0] : null;
					String value = valuesForObjects.length > 1 ? valuesForObjects[1] : null;
					String operation = valuesForObjects.length > 2 ? valuesForObjects[2] : null;
					if(objectName != null) { 
						// A blank action part stores no override, so getValueType for that
						// sub-object falls back to the property default and only the operation is
						// kept.
						if(value != null && value.trim().length() != 0) {
							pa.setValueType(objectName, getActionType(value));
						}
						// The operation stays 11 when the third part is missing or not an integer,
						// because the caught NumberFormatException leaves the default untouched.
						// So "TableComp,layoutaction" stores 11, while a trailing 110 stores 110.
						int op = 11;
						if(operation != null) {
							try{
								op = Integer.parseInt(operation);
							}catch(NumberFormatException e) {
							}
						}
						// Stored for every named sub-object, even without an operation part, so
						// the map holds an entry for each sub-object named in the definitions.
						pa.setOpType(objectName, op);
					}
				}
			}
		}
	}
	
	/**
	 * Construction triggers the one-time table build that every lookup method reads.
	 */
	public ActionTypeForObjectProperty() {
		initPropertyActionTypes();
	}
	
	/**
	 * get out the action type of given property of object.
	 *	@param propertyName the property name
	 *  @param actionName	action name for all, or the name of class of sub-object. 
	 */
	public int getPropertyActionType(String propertyName, String actionName) {
		// search for searching object
		PropertyActionType pa = (PropertyActionType)propertyActionTypes.get(propertyName);
		// Unknown property names give 31 whatever actionName is. A known name with a null or
		// unmatched actionName gives the property's default type.
		if(pa == null) {
			return 31;
		}else{
			return pa.getValueType(actionName);
		}
	}
	
	/**
	 * get out the action type of given property of object.
	 *	@param propertyName the property name
	 *  @param owner		which object uses the property ?   
	 */
	public int getPropertyActionType(String propertyName, JetObject owner) {
		PropertyActionType pa = (PropertyActionType)propertyActionTypes.get(propertyName);
		if(pa == null) {
			// For names missing from the table, the answer comes from the owner's own property.
			// Columnable properties, under either interface, give 31, and anything else gives 3,
			// including a null result from nameToProperty, since instanceof is false for null.
			JetProperty property = owner.nameToProperty(propertyName);
			if(property instanceof JetColumnable || property instanceof JetBLColumnable) {
				return 31;
			}else{
				return 3;
			}
		}else{
			// The owner's class name is converted to a class tag and matched against the
			// sub-object names stored during parsing. A tag equal to TableCell, for instance,
			// selects that override, and an unmatched tag gets the property default.
			return pa.getValueType(ClassType.getClassTagByClassName(owner.getClass().getName()));
		}
	}
	
	/**
	 * get out the operation of given property of object.
	 *	@param propertyName the property name
	 * 	@param actionName	which object uses the property ?   
	 */
	public int getPropertyActionOp(String propertyName, String actionName) {
		PropertyActionType pa = (PropertyActionType)propertyActionTypes.get(propertyName);
		// Unknown properties, a null actionName and sub-objects with no stored setting all give
		// 11, the same value the parser uses as its default operation.
		if(pa == null) {
			return 11;
		}else{
			return pa.getOpType(actionName);
		}
	}

	/**
	 * Hands the value straight to the superclass and does not consult the property table.
	 */
	public int getPropertyActionLevel(int t) {
		return super.getActionLevel(t);
	}
	
	/**
	 * Int overload that only forwards to ActionType.getActionType(int), unlike the String-keyed
	 * lookups above.
	 */
	public int getPropertyActionType(int t) {
		return super.getActionType(t);
	}
	
	/**
	 * Record for one property: a default action type plus two maps keyed by sub-object name, one
	 * for action-type overrides and one for operation codes. Both maps are filled only while the
	 * static table is being parsed.
	 */
	private class PropertyActionType{
		private int actionType;
		private Hashtable valueTypes = new Hashtable();
		private Hashtable opTypes = new Hashtable();
		
		private PropertyActionType(String propertyName, int actionType) {
			this.actionType = actionType;
		}
		
		private void setValueType(String objectName, int actionType) {
			valueTypes.put(objectName, new Integer(actionType));
		}
		
		/**
		 * A null name and a name with no override both return the property-wide default.
		 */
		private int getValueType(String objectName) {
			if(objectName == null) {
				return this.actionType;
			}
			Integer at = (Integer)valueTypes.get(objectName);
			if(at != null) {
				return at.intValue();
			}else{
				return this.actionType;
			}
		}
		
		private void setOpType(String objectName, int opType) {
			opTypes.put(objectName, new Integer(opType));
		}
		
		/**
		 * Returns 11 for a null or unknown sub-object name. Otherwise it returns the code stored
		 * during parsing, which is itself 11 when the definition gave no valid operation.
		 */
		private int getOpType(String objectName) {
			if(objectName == null) {
				return 11;
			}
			Integer op = (Integer)opTypes.get(objectName);
			if(op != null) {
				return op.intValue();
			}else{
				return 11;
			}
		}
	}
}
