/*
 * Declares how simple report components are made and classified: database, text, parameter,
 * system, map and crosstab fields, pictures, area texts and geometric shapes. Fields are created
 * directly from names and codes or from a DisplayFieldInfo, and turned back into such infos
 * against a DataSet; area texts and shapes follow the same info round trip. Int constants name
 * type codes for the field, picture, text and shape families, and insertField and removeField
 * place or drop a field in a JetContainable parent.
 */
package jet.reportLogic.objectLogic;

import jet.controls.JetContainable;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportset.DataSet;

public interface SimpleComponentLogic
{
    /**
     * The 24 codes declared here are all distinct, but they are neither contiguous nor grouped by
     * family (shape codes 3 to 7 sit below field code 9, and picture code 12 sits between field
     * codes), so a range test cannot tell the families apart.
     */
    public static final int FIELD_SIMPLE_DBFIELD = 10;
    public static final int FIELD_CROSSTABLE_AGGFIELD = 20;
    public static final int FIELD_CROSSTABLE_AGGSPECIALFIELD 	= 130;	//Listing以下文本值类型, 包括FIELD_CROSSTABLE_HDDBFIELD, FIELD_CROSSTABLE_HDTEXTFIELD和FIELD_CROSSTABLE_HDLABELFIELD
    public static final int FIELD_CROSSTABLE_HDDBFIELD = 22;
    public static final int FIELD_SIMPLE_MAPDBFIELD = 60;
    public static final int FIELD_SIMPLE_PARAMETERFIELD = 45;
    public static final int FIELD_SIMPLE_SYSTEMFIELD = 37;
    public static final int FIELD_SIMPLE_TEXTFIELD = 9;
    public static final int FIELD_CROSSTABLE_HDTEXTFIELD	= 43;
    public static final int FIELD_CROSSTABLE_HDDBTITLEFIELD 	= 131;
    public static final int FIELD_CROSSTABLE_HDLABELFIELD 	= 129;
    public static final int FIELD_SIMPLE_MAPTEXTFIELD = 59;
    public static final int FIELD_SIMPLE_MAPADDTEXTFIELD = 323;
    public static final int FIELD_SIMPLE_COMPONENTTITLE = 343;
    public static final int FIELD_SIMPLE_REFPARAMETERFIELD = 344;
    
    public static final int PICTURE_SIMPLE_PICTURE = 12;

    public static final int TEXT_COMPLEX_AREATEXT = 320;
    public static final int TEXT_COMPLEX_AREADBTEXT = 321;

    public static final int SHAPE_GEOMETRY_LINE = 5;
    public static final int SHAPE_GEOMETRY_BOX = 4;
    public static final int SHAPE_GEOMETRY_ARC = 3;
    public static final int SHAPE_GEOMETRY_OVAL = 6;
    public static final int SHAPE_GEOMETRY_ROUNDBOX = 7;
    public static final int SHAPE_GEOMETRY_POLYLINE = 322;
	
	/**
	 * The simple-field overloads differ by an optional navigation path ahead of the object name;
	 * the flag overloads below add an int flag.
	 */
	public JetRptField createSimpleField(String objName, int displayFormat);
	public JetRptField createSimpleField(String navigPath, String objName, int displayFormat);
	
	/**
	 * Places an existing field into a JetContainable parent at the given order and returns a
	 * JetRptField; removeField takes only the field, with no parent argument.
	 */
	public JetRptField insertField(JetContainable parent, JetRptField field, int order);
	public JetRptField removeField(JetRptField field);
	
    /**
     * Crosstab fields are created from a level and arrange value, optionally with a drill field
     * id, or from a region type alone.
     */
    public JetRptField createCrosstableField(int level, int arrange);
    public JetRptField createCrosstableField(int level, String drillFieldId, int arrange);

    /**
     * Generic factory taking the field's Class and a subtype code, with an optional field name.
     */
    public JetRptField createField(Class fieldClass, int subType);
    public JetRptField createField(Class fieldClass, String fieldName, int subType);

    public int getSimpleComponentType(JetRptField field);

    public JetRptMultiValueContainer createMultiValueContainer(int subType);

    public JetRptField createRefParameterField(String paramName, String aliasName);
    
    /** 根据flag的值在取DBField或AggField, 本着谁不为null就取谁的原则 */
    public JetRptField createSimpleField(String expression, String objName, int displayFormat, int flag);
    
    /** 根据flag的值在取DBField或AggField, 本着谁不为null就取谁的原则 */
    public JetRptField createSimpleField(String objName, int displayFormat, int flag);
    
    public JetRptField createCrosstableField(int regionType);
    /**
     * System fields are created from a subtype code, optionally with a date separator, from an
     * object name, or from an object name path with an object type.
     */
    public JetRptSystemField createSystemField(int fieldSubType);
    public JetRptSystemField createSystemField(int fieldSubType, int dateSeparator);
    public JetRptSystemField createSystemField(String objName);
    /**
     * 创建systemfield类型
     * @param objNamePath 数据对象名
     * @param objType 数据对象类型
     */
    public JetRptSystemField createSystemField(String objNamePath, int objType);
    public JetRptTextField createTextField(String text);
    public JetRptTextField createTextField(String text, int textAlignEnum);
    /**
     * The DB and map-DB field factories share one pattern: object name alone or with a navigation
     * path, each with or without an SQL type.
     */
    public JetRptDBField createDBField(String objName);
    public JetRptDBField createDBField(String objName, int sqlType);
    public JetRptDBField createDBField(String navigPath, String objName);
    public JetRptDBField createDBField(String navigPath, String objName, int sqlType);
    public JetRptParameterField createParameterField(String objNamePath);
    public JetRptParameterField createParameterField(String objNamePath, int paraType);
    public JetRptMapDBField createMapDBField(String objName);
    public JetRptMapDBField createMapDBField(String objName, int sqlType);
    public JetRptMapDBField createMapDBField(String navigPath, String objName);
    public JetRptMapDBField createMapDBField(String navigPath, String objName, int sqlType);
    public JetRptMapTextField createMapTextField(String defaultValue, int sqlType);
    public JetRptMapTextField createMapTextField(String defaultValue);
    public JetRptCTHdDBField createCTHdDBField();
    public JetRptCTHdDBField createCTHdDBField(int type);
    
    /**
     * The one-argument picture overload omits bitmapType and embeddedType.
     */
    public JetRptPicture createSimplePicture(String path, int bitmapType, int embeddedType);
    public JetRptPicture createSimplePicture(String path);
    
    /**
     * createField and createFieldInfo go in opposite directions; turning a field back into info
     * also needs a DataSet.
     */
    public JetRptField createField(DisplayFieldInfo fieldInfo);
    public DisplayFieldInfo createFieldInfo(JetRptField field, DataSet ds);
    
    /** 取得非JFC的文本对象的信息 */
    public AreaTextInfo createAreaTextInfo(JetRptAreaText text);
    /**
     * Unlike plain area text, info for a data-bound area text also takes a DataSet.
     */
    public AreaTextInfo createAreaTextInfo(JetRptAreaDBText text, DataSet ds);
    
    /** 取得非JFC的图像对象的信息 */
    public GeometryObjInfo createGeometryInfo(JetRpt2DGeometryObject text);
    
    public JetRptAreaText createAreaText(String text);
    public JetRptAreaText createAreaText(AreaTextInfo textInfo);
    public JetRptAreaDBText createAreaDBText(String fieldName, String text);
    public JetRptAreaDBText createAreaDBText(AreaTextInfo textInfo);
    public JetRpt2DGeometryObject createGeometryObject(GeometryObjInfo geometryInfo);
    /**
     * Applies a GeometryObjInfo to an existing geometry object, whereas createGeometryObject
     * builds a new one from the same info type.
     */
    public void resetPropertiesToGeometryObj(JetRpt2DGeometryObject geometryObj, GeometryObjInfo geometryInfo) ;
    
    public JetRptTitleTextField createComponentTitleField(String title);
}
