/*
 * Builds report fields, pictures, area texts and shapes, and converts area texts and shapes to and
 * from the infos that hold their properties as unit strings with change marks. Fields come from
 * type codes: fieldClass maps a code to a class, createField builds it by reflection and gives it
 * a plain-text mode, and the typed builders then fill the column, parameter, text or system type.
 * getSimpleComponentType reads a field's code back by testing classes in a fixed order. Shape
 * points are written as one comma list of coordinates for a polyline, and as top and bottom attach
 * points for every other shape. Adding, removing, display field infos and property maps are handed
 * to other logics taken from ObjectLogicFactory.
 */
package jet.reportLogic.objectLogic;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptArcShape;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGTBox;
import jet.report.JetRptLine;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptPolyLine;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportset.DataSet;

/**
 * Creates the simple components of a report (fields, texts, pictures, shapes and the texts of
 * map areas) from their type codes, and describes them in the infos the actions keep.
 */
class SimpleComponentLogicImpl implements SimpleComponentLogic {
	/** The points of a shape are kept in these properties of the shape, not in its info. */
	private static final String[] ATTACH_X = {"TopAttachPosX", "BottomAttachPosX"};
	/**
	 * ATTACH_Y pairs with ATTACH_X by index: 0 is the top point and 1 the bottom point. The loops
	 * bound both arrays by ATTACH_X.length, so the two arrays must stay the same length.
	 */
	private static final String[] ATTACH_Y = {"TopAttachPosY", "BottomAttachPosY"};
	/**
	 * A polyline keeps all of its points in this property as one flat list, x0,y0,x1,y1 and so on.
	 */
	private static final String COORDINATES = "Coordinates";

	public JetRptField createSimpleField(String objName, int displayFormat) {
		// objName becomes the expression, there is no business logic column, and flag 0 keeps the
		// plain-text mode.
		return createSimpleField(objName, null, displayFormat, 0);
	}

	/**
	 * Its caller hands in the column name and the format of the field: a blank format keeps the
	 * default one.
	 */
	public JetRptField createSimpleField(String navigPath, String objName, int displayFormat) {
		// navigPath is passed as the expression, so the switch below makes it the column or text
		// of the field.
		JetRptField field = createSimpleField(navigPath, null, displayFormat, 0);
		// A format made only of spaces counts as blank and leaves the default format in place.
		if (objName != null && objName.trim().length() > 0) {
			field.format.set(objName);
		}
		return field;
	}

	public JetRptField createSimpleField(String objName, int displayFormat, int flag) {
		return createSimpleField(objName, null, displayFormat, flag);
	}

	/**
	 * Its callers hand in the column (the text of a text field, the presentation name of a system
	 * field), the business logic column, the type code and the render type; a render type other
	 * than plain text gives the field that renderer.
	 */
	public JetRptField createSimpleField(String expression, String objName, int displayFormat, int flag) {
		JetRptField field;
		// The named cases use the typed builders, which fill more than createField does, for
		// example the business logic column of a data field. Every other code goes through
		// fieldClass, which throws IllegalArgumentException for a code it does not know.
		switch (displayFormat) {
		case FIELD_SIMPLE_DBFIELD:
			field = createDBField(objName, expression);
			break;
		case FIELD_SIMPLE_MAPDBFIELD:
			field = createMapDBField(objName, expression);
			break;
		case FIELD_SIMPLE_MAPTEXTFIELD:
		// Both map text codes build the same class and the code is not kept on the field, so
		// getSimpleComponentType reports either one as FIELD_SIMPLE_MAPTEXTFIELD.
		case FIELD_SIMPLE_MAPADDTEXTFIELD:
			field = createMapTextField(expression);
			break;
		case FIELD_SIMPLE_SYSTEMFIELD:
			field = createSystemField(expression);
			break;
		case FIELD_SIMPLE_PARAMETERFIELD:
			field = createParameterField(expression);
			// A null or empty objName leaves blParam unset.
			if (objName != null && objName.length() > 0) {
				((JetRptParameterField) field).blParam.set(objName);
			}
			break;
		case FIELD_SIMPLE_REFPARAMETERFIELD:
			// No alias is given, so the field keeps its default display name.
			field = createRefParameterField(expression, null);
			break;
		case FIELD_SIMPLE_COMPONENTTITLE:
			field = createComponentTitleField(expression);
			break;
		case FIELD_SIMPLE_TEXTFIELD:
			field = createTextField(expression);
			break;
		default:
			// The expression is stored by createField according to the class of the new field.
			field = createField(fieldClass(displayFormat), expression, 0);
		}
		// A flag of 0 or below keeps the plain-text mode that createField gave the field.
		if (flag > 0) {
			ObjectLogicFactory.getModeRendererLogic().changeRenderer(field, flag);
		}
		return field;
	}

	public JetRptField insertField(JetContainable parent, JetRptField field, int order) {
		// The cast requires add to return a field; any other object throws ClassCastException.
		return (JetRptField) ObjectLogicFactory.getBasicComponentLogic().add(parent, field, order);
	}

	public JetRptField removeField(JetRptField field) {
		return (JetRptField) ObjectLogicFactory.getBasicComponentLogic().remove(field);
	}

	/**
	 * A field of the crosstab: a header field at a level of its rows or columns (arrange 0 for
	 * the rows), else an aggregate field.
	 */
	public JetRptField createCrosstableField(int level, int arrange) {
		// Without a drill field the header keeps its default order.
		return createCrosstableField(level, null, arrange);
	}

	public JetRptField createCrosstableField(int level, String drillFieldId, int arrange) {
		// A negative level means the aggregate area, and drillFieldId and arrange are then
		// ignored.
		if (level < 0) {
			return createCrosstableField(FIELD_CROSSTABLE_AGGFIELD);
		}
		// Only an arrange of 1 makes a column header. For example, level 2 with arrange 1 gives a
		// column header at depth 2, and level 2 with arrange 0 gives a row header at depth 2.
		JetRptCTHdDBField field = createCTHdDBField(arrange);
		field.depth.set(level);
		if (drillFieldId != null) {
			field.orderby.set(drillFieldId);
		}
		return field;
	}

	public JetRptField createCrosstableField(int regionType) {
		// Subtype 0 sets no system type, and no name is filled in.
		return createField(fieldClass(regionType), 0);
	}

	/** The field class of a type code. */
	private static Class fieldClass(int type) {
		// Both map text codes map to one class, so this mapping cannot be reversed for them.
		switch (type) {
		case FIELD_CROSSTABLE_AGGFIELD: return JetRptCTAggField.class;
		case FIELD_CROSSTABLE_HDDBFIELD: return JetRptCTHdDBField.class;
		case FIELD_CROSSTABLE_HDTEXTFIELD: return JetRptCTHdTextField.class;
		case FIELD_CROSSTABLE_HDLABELFIELD: return JetRptCTHdLabelField.class;
		case FIELD_CROSSTABLE_HDDBTITLEFIELD: return JetRptCTHdDBTitleField.class;
		case FIELD_CROSSTABLE_AGGSPECIALFIELD: return JetRptCTAggSpecialField.class;
		case FIELD_SIMPLE_DBFIELD: return JetRptDBField.class;
		case FIELD_SIMPLE_MAPDBFIELD: return JetRptMapDBField.class;
		case FIELD_SIMPLE_MAPTEXTFIELD:
		case FIELD_SIMPLE_MAPADDTEXTFIELD: return JetRptMapTextField.class;
		case FIELD_SIMPLE_SYSTEMFIELD: return JetRptSystemField.class;
		case FIELD_SIMPLE_PARAMETERFIELD: return JetRptParameterField.class;
		case FIELD_SIMPLE_REFPARAMETERFIELD: return JetRptRefParameterField.class;
		case FIELD_SIMPLE_COMPONENTTITLE: return JetRptTitleTextField.class;
		case FIELD_SIMPLE_TEXTFIELD: return JetRptTextField.class;
		default: throw new IllegalArgumentException("No field of type " + type);
		}
	}

	/**
	 * @param subType the system field type, for a system field
	 */
	public JetRptField createField(Class fieldClass, int subType) {
		try {
			// The class needs an accessible no-argument constructor. Any reflection failure comes
			// out as an IllegalArgumentException that names the class.
			JetRptField field = (JetRptField) fieldClass.getDeclaredConstructor().newInstance();
			field.setEditable();
			// a new field is drawn as plain text until its renderer is changed
			field.refMode.setObject(ObjectLogicFactory.getModeRendererLogic().createMode(0));
			// The subtype is used only by system fields and only when it is positive; 0 keeps the
			// default system type.
			if (field instanceof JetRptSystemField && subType > 0) {
				((JetRptSystemField) field).fieldType.set(subType);
			}
			return field;
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create a field of " + fieldClass.getName() + ": " + e);
		}
	}

	/**
	 * The field named fieldName: the column of a data field, the parameter of a parameter field,
	 * the text of a text field.
	 */
	public JetRptField createField(Class fieldClass, String fieldName, int subType) {
		JetRptField field = createField(fieldClass, subType);
		// A null name returns the bare field, but an empty string is still stored.
		if (fieldName == null) {
			return field;
		}
		// Only the first branch that matches is applied, so a subclass of one of these classes
		// takes that class's property. A class outside all five gets no name.
		if (field instanceof JetRptDBField) {
			((JetRptDBField) field).columnName.set(fieldName);
		} else if (field instanceof JetRptParameterField) {
			((JetRptParameterField) field).param.set(fieldName);
		} else if (field instanceof JetRptRefParameterField) {
			((JetRptRefParameterField) field).param.set(fieldName);
		} else if (field instanceof JetRptTextField) {
			((JetRptTextField) field).text.set(fieldName);
		} else if (field instanceof JetRptSystemField) {
			((JetRptSystemField) field).setFieldType(fieldName);
		}
		return field;
	}

	/**
	 * @return the type code of the field, the most special class first; -1 for none of them
	 */
	public int getSimpleComponentType(JetRptField field) {
		// isInstance also matches subclasses, so every code must come before any code whose class
		// its own class extends. FIELD_SIMPLE_MAPADDTEXTFIELD is left out because its class is the
		// same as that of FIELD_SIMPLE_MAPTEXTFIELD.
		int[] types = {FIELD_CROSSTABLE_AGGSPECIALFIELD, FIELD_CROSSTABLE_HDDBTITLEFIELD, FIELD_CROSSTABLE_HDLABELFIELD,
				FIELD_CROSSTABLE_HDTEXTFIELD, FIELD_CROSSTABLE_HDDBFIELD, FIELD_CROSSTABLE_AGGFIELD, FIELD_SIMPLE_MAPDBFIELD,
				FIELD_SIMPLE_MAPTEXTFIELD, FIELD_SIMPLE_COMPONENTTITLE, FIELD_SIMPLE_REFPARAMETERFIELD, FIELD_SIMPLE_PARAMETERFIELD,
				FIELD_SIMPLE_SYSTEMFIELD, FIELD_SIMPLE_DBFIELD, FIELD_SIMPLE_TEXTFIELD};
		// Area texts return early with text codes, so the list below never reports a field code
		// for them. The data-bound area text is tested first.
		if (field instanceof JetRptAreaDBText) {
			return TEXT_COMPLEX_AREADBTEXT;
		}
		if (field instanceof JetRptAreaText) {
			return TEXT_COMPLEX_AREATEXT;
		}
		for (int i = 0; i < types.length; i++) {
			if (fieldClass(types[i]).isInstance(field)) {
				return types[i];
			}
		}
		// -1 is returned for a field whose class matches none of the codes.
		return -1;
	}

	/**
	 * @param subType the render type of the container
	 */
	public JetRptMultiValueContainer createMultiValueContainer(int subType) {
		JetRptMultiValueContainer container = new JetRptMultiValueContainer();
		container.setEditable();
		// The subtype is passed on even when it is 0, whereas createSimpleField changes the
		// renderer only for a positive flag.
		ObjectLogicFactory.getModeRendererLogic().changeRenderer(container, subType);
		return container;
	}

	public JetRptField createRefParameterField(String paramName, String aliasName) {
		JetRptRefParameterField field = (JetRptRefParameterField) createField(JetRptRefParameterField.class, paramName, 0);
		// A null alias keeps the default display name; an empty string is still applied.
		if (aliasName != null) {
			field.setDisplayName(aliasName);
		}
		return field;
	}

	public JetRptSystemField createSystemField(int fieldSubType) {
		// A fieldSubType of 0 or below leaves the default system type.
		return (JetRptSystemField) createField(JetRptSystemField.class, fieldSubType);
	}

	/**
	 * A date separator given comes in the format of the field.
	 */
	public JetRptSystemField createSystemField(int fieldSubType, int dateSeparator) {
		JetRptSystemField field = createSystemField(fieldSubType);
		if (dateSeparator > 0) {
			// The separator is a character code, so 47 gives the format "/". A value above 0xFFFF
			// is truncated by the char cast.
			field.format.set(String.valueOf((char) dateSeparator));
		}
		return field;
	}

	/**
	 * @param objName the presentation name of the system field
	 */
	public JetRptSystemField createSystemField(String objName) {
		// createField passes the name to setFieldType(String).
		return (JetRptSystemField) createField(JetRptSystemField.class, objName, 0);
	}

	public JetRptSystemField createSystemField(String objNamePath, int objType) {
		JetRptSystemField field = createSystemField(objNamePath);
		// A positive objType replaces the type that was set from the name.
		if (objType > 0) {
			field.setFieldType(objType);
		}
		return field;
	}

	public JetRptTextField createTextField(String text) {
		return (JetRptTextField) createField(JetRptTextField.class, text, 0);
	}

	public JetRptTextField createTextField(String text, int textAlignEnum) {
		JetRptTextField field = createTextField(text);
		// The alignment is set even when it is 0, so it always replaces the default.
		field.HAlignment.set(textAlignEnum);
		return field;
	}

	public JetRptDBField createDBField(String objName) {
		// The field gets no business logic column.
		return createDBField(null, objName);
	}

	public JetRptDBField createDBField(String objName, int sqlType) {
		return createDBField(null, objName);
	}

	/**
	 * @param navigPath the business logic column of the field, when it reads one
	 */
	public JetRptDBField createDBField(String navigPath, String objName) {
		JetRptDBField field = (JetRptDBField) createField(JetRptDBField.class, objName, 0);
		// A null or empty navigPath leaves blColumnName unset.
		if (navigPath != null && navigPath.length() > 0) {
			field.blColumnName.set(navigPath);
		}
		return field;
	}

	/**
	 * The SQL type comes from the data set the field reads; it is not kept on the field.
	 */
	public JetRptDBField createDBField(String navigPath, String objName, int sqlType) {
		return createDBField(navigPath, objName);
	}

	public JetRptParameterField createParameterField(String objNamePath) {
		return (JetRptParameterField) createField(JetRptParameterField.class, objNamePath, 0);
	}

	/**
	 * The parameter's type is the catalog's; it is not kept on the field.
	 */
	public JetRptParameterField createParameterField(String objNamePath, int paraType) {
		return createParameterField(objNamePath);
	}

	public JetRptMapDBField createMapDBField(String objName) {
		return createMapDBField(null, objName);
	}

	public JetRptMapDBField createMapDBField(String objName, int sqlType) {
		return createMapDBField(null, objName);
	}

	public JetRptMapDBField createMapDBField(String navigPath, String objName) {
		// No name is passed to createField, so the column is set here and a null objName leaves it
		// unset.
		JetRptMapDBField field = (JetRptMapDBField) createField(JetRptMapDBField.class, 0);
		if (objName != null) {
			field.columnName.set(objName);
		}
		if (navigPath != null && navigPath.length() > 0) {
			field.blColumnName.set(navigPath);
		}
		return field;
	}

	public JetRptMapDBField createMapDBField(String navigPath, String objName, int sqlType) {
		return createMapDBField(navigPath, objName);
	}

	public JetRptMapTextField createMapTextField(String defaultValue, int sqlType) {
		return createMapTextField(defaultValue);
	}

	public JetRptMapTextField createMapTextField(String defaultValue) {
		JetRptMapTextField field = (JetRptMapTextField) createField(JetRptMapTextField.class, 0);
		// A null default value leaves the text unset.
		if (defaultValue != null) {
			field.text.set(defaultValue);
		}
		return field;
	}

	public JetRptCTHdDBField createCTHdDBField() {
		// Type 0 makes a header of the rows.
		return createCTHdDBField(0);
	}

	/**
	 * @param type 1 for a header of the columns, 0 for one of the rows
	 */
	public JetRptCTHdDBField createCTHdDBField(int type) {
		JetRptCTHdDBField field = (JetRptCTHdDBField) createField(JetRptCTHdDBField.class, 0);
		// Only 1 makes a column header; any other value makes a row header.
		field.isXheader.set(type == 1);
		return field;
	}

	/**
	 * @param bitmapType the picture's auto size, 1 to fit the image
	 * @param embeddedType 1 to embed the image read from path into the report
	 */
	public JetRptPicture createSimplePicture(String path, int bitmapType, int embeddedType) {
		JetRptPicture picture = new JetRptPicture();
		picture.setEditable();
		// A null path sets no name, and readFile returns null for it, so nothing is embedded
		// either.
		if (path != null) {
			picture.pictureName.setUnitValue(path);
		}
		// Only a bitmapType of 1 turns on auto size.
		picture.autosize.set(bitmapType == 1);
		if (embeddedType == 1) {
			// The whole file is read into memory. If the path is missing, is a directory, or
			// cannot be read, the result is null: the picture is not embedded but still keeps its
			// name.
			byte[] data = readFile(path);
			if (data != null) {
				picture.setEmbedImage(data);
			}
		}
		return picture;
	}

	private static byte[] readFile(String path) {
		try {
			File file = path == null ? null : new File(path);
			// isFile is false for a directory and for a path that does not exist, so neither is
			// read.
			return file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		}
		catch (IOException e) {
			// A read failure returns null, which the caller treats as having no data to embed.
			return null;
		}
	}

	public JetRptPicture createSimplePicture(String path) {
		return createSimplePicture(path, 0, 0);
	}

	/**
	 * The section logic builds fields from display infos for every container.
	 */
	public JetRptField createField(DisplayFieldInfo fieldInfo) {
		return ObjectLogicFactory.getSectionObjectLogic().createField(fieldInfo);
	}

	public DisplayFieldInfo createFieldInfo(JetRptField field, DataSet ds) {
		return ObjectLogicFactory.getSectionObjectLogic().getDisplayFieldInfo(field, ds);
	}

	public AreaTextInfo createAreaTextInfo(JetRptAreaText text) {
		// A texture area text carries no column, while a data-bound one carries its column name.
		AreaTextInfo info = new AreaTextInfo(AreaTextInfo.AREATEXT_TEXTURE, null);
		fillInfo(text, info);
		return info;
	}

	public AreaTextInfo createAreaTextInfo(JetRptAreaDBText text, DataSet ds) {
		AreaTextInfo info = new AreaTextInfo(AreaTextInfo.AREATEXT_DBCOLUMN, text.columnName.get());
		fillInfo(text, info);
		// Besides its property strings, the data-bound info also holds the display field info
		// computed against the data set.
		info.setBasedDislayFieldInfo(createFieldInfo(text, ds));
		return info;
	}

	private void fillInfo(JetRptObject object, AreaTextInfo info) {
		// Each property's unit string is copied together with its changed-by-other mark. Reference
		// properties and null unit strings are skipped, so the info never holds a null value.
		for (Iterator it = object.getProperties().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			JetProperty property = (JetProperty) entry.getValue();
			if (!(property instanceof JetReference) && property.toUnitString() != null) {
				info.setProperty((String) entry.getKey(), property.toUnitString(), property.isChangeByOther());
			}
		}
	}

	/**
	 * The properties of the shape, and its points: two for a line or box, the coordinates for a
	 * polyline, each attached to the shape's parent.
	 */
	public GeometryObjInfo createGeometryInfo(JetRpt2DGeometryObject text) {
		GeometryObjInfo info = new GeometryObjInfo(getGeometryType(text));
		// props and marks are keyed by the same property names and are handed to the info as a
		// pair.
		Hashtable props = new Hashtable();
		Hashtable marks = new Hashtable();
		for (Iterator it = text.getProperties().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			JetProperty property = (JetProperty) entry.getValue();
			if (!(property instanceof JetReference) && property.toUnitString() != null) {
				props.put(entry.getKey(), property.toUnitString());
				marks.put(entry.getKey(), Boolean.valueOf(property.isChangeByOther()));
			}
		}
		info.resetProperties(props, marks);
		// Every point is attached to the shape's parent.
		Object parent = text.getParent();
		JetProperty coordinates = text.nameToProperty(COORDINATES);
		// A polyline whose coordinates are missing or null falls through to the two attach points.
		if (text instanceof JetRptPolyLine && coordinates != null && coordinates.toUnitString() != null) {
			String[] values = coordinates.toUnitString().split(",");
			// Values are read in pairs and a trailing odd value is dropped, so "10,20,30,40,50"
			// gives (10,20) and (30,40). A value that is not an integer throws
			// NumberFormatException.
			for (int i = 0; i + 1 < values.length; i += 2) {
				info.appendAttachPos(parent, Integer.parseInt(values[i].trim()), Integer.parseInt(values[i + 1].trim()));
			}
		} else {
			// The top point comes first, then the bottom one. A pair with either property or value
			// missing is skipped, so the info can hold 0, 1 or 2 points.
			for (int i = 0; i < ATTACH_X.length; i++) {
				JetProperty x = text.nameToProperty(ATTACH_X[i]);
				JetProperty y = text.nameToProperty(ATTACH_Y[i]);
				if (x != null && y != null && x.toUnitString() != null && y.toUnitString() != null) {
					info.appendAttachPos(parent, Integer.parseInt(x.toUnitString()), Integer.parseInt(y.toUnitString()));
				}
			}
		}
		return info;
	}

	/**
	 * The first match wins, and any shape not listed counts as a box, which createGeometryObject
	 * builds as a JetRptGTBox.
	 */
	private static int getGeometryType(JetRpt2DGeometryObject object) {
		if (object instanceof JetRptArcShape) return SHAPE_GEOMETRY_ARC;
		if (object instanceof JetRptOvalShape) return SHAPE_GEOMETRY_OVAL;
		if (object instanceof JetRptRoundBoxShape) return SHAPE_GEOMETRY_ROUNDBOX;
		if (object instanceof JetRptPolyLine) return SHAPE_GEOMETRY_POLYLINE;
		if (object instanceof JetRptLine) return SHAPE_GEOMETRY_LINE;
		return SHAPE_GEOMETRY_BOX;
	}

	public JetRptAreaText createAreaText(String text) {
		JetRptAreaText areaText = new JetRptAreaText();
		areaText.setEditable();
		if (text != null) {
			areaText.text.set(text);
		}
		return areaText;
	}

	public JetRptAreaText createAreaText(AreaTextInfo textInfo) {
		// The cast selects the String overload, so the text starts unset and comes only from the
		// info's properties.
		JetRptAreaText areaText = createAreaText((String) null);
		// The info's properties are applied after creation, so they replace the defaults of the
		// new text.
		ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(areaText, textInfo.getProperties(), textInfo.getMarks());
		return areaText;
	}

	public JetRptAreaDBText createAreaDBText(String fieldName, String text) {
		JetRptAreaDBText areaText = new JetRptAreaDBText();
		areaText.setEditable();
		if (fieldName != null) {
			areaText.columnName.set(fieldName);
		}
		if (text != null) {
			areaText.setDisplayName(text);
		}
		return areaText;
	}

	public JetRptAreaDBText createAreaDBText(AreaTextInfo textInfo) {
		// Only the column is taken from the info here; the display name is left to the property
		// map.
		JetRptAreaDBText areaText = createAreaDBText(textInfo.getDbColumnText(), null);
		ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(areaText, textInfo.getProperties(), textInfo.getMarks());
		return areaText;
	}

	public JetRpt2DGeometryObject createGeometryObject(GeometryObjInfo geometryInfo) {
		JetRpt2DGeometryObject object;
		switch (geometryInfo.getGeometryType()) {
		case SHAPE_GEOMETRY_LINE: object = new JetRptLine(); break;
		case SHAPE_GEOMETRY_ARC: object = new JetRptArcShape(); break;
		case SHAPE_GEOMETRY_OVAL: object = new JetRptOvalShape(); break;
		case SHAPE_GEOMETRY_ROUNDBOX: object = new JetRptRoundBoxShape(); break;
		case SHAPE_GEOMETRY_POLYLINE: object = new JetRptPolyLine(); break;
		case SHAPE_GEOMETRY_BOX: object = new JetRptGTBox(); break;
		// An unknown type throws before any shape is created.
		default: throw new IllegalArgumentException("No shape of type " + geometryInfo.getGeometryType());
		}
		object.setEditable();
		resetPropertiesToGeometryObj(object, geometryInfo);
		return object;
	}

	/**
	 * The info's properties, then its points, which a polyline keeps as its coordinates and the
	 * other shapes as their two attach points.
	 */
	public void resetPropertiesToGeometryObj(JetRpt2DGeometryObject geometryObj, GeometryObjInfo geometryInfo) {
		// The properties go first and the points after, so the points replace any coordinate or
		// attach values that the property map carried.
		ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(geometryObj, geometryInfo.getProperties(), geometryInfo.getMarks());
		int count = geometryInfo.getGPointInfoCount();
		if (geometryObj instanceof JetRptPolyLine) {
			StringBuffer coordinates = new StringBuffer();
			for (int i = 0; i < count; i++) {
				int[] point = geometryInfo.getGPointInfoAt(i).getCoordinate();
				// Points (10,20) and (30,40) give "10,20,30,40", which is the format
				// createGeometryInfo parses. With no points, an empty string is written.
				coordinates.append(i == 0 ? "" : ",").append(point[0]).append(',').append(point[1]);
			}
			// setValue does nothing when the shape lacks the named property.
			setValue(geometryObj, COORDINATES, coordinates.toString());
		} else {
			// At most two points are used and any more are ignored. With a single point, only the
			// top attach point is set and the bottom one keeps its value.
			for (int i = 0; i < count && i < ATTACH_X.length; i++) {
				int[] point = geometryInfo.getGPointInfoAt(i).getCoordinate();
				setValue(geometryObj, ATTACH_X[i], String.valueOf(point[0]));
				setValue(geometryObj, ATTACH_Y[i], String.valueOf(point[1]));
			}
		}
	}

	private static void setValue(JetRptObject object, String name, String value) {
		JetProperty property = object.nameToProperty(name);
		if (property != null) {
			property.setUnitValue(value);
		}
	}

	public JetRptTitleTextField createComponentTitleField(String title) {
		return (JetRptTitleTextField) createField(JetRptTitleTextField.class, title, 0);
	}
}
