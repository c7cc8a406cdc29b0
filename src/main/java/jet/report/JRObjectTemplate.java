package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Event;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.connect.Record;
import jet.datastream.DSEntry;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.report.mode.JetRptMode;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.Propertiable;

/**
 * The template of a report object that is laid out on the page: its place and size, whether it
 * shows, its style and its flow settings. A template keeps each property twice: as a JetProperty
 * for the designer, and as a primitive field (iN*, bN*) for the engine, with a flag (bF*) and an
 * expression (cF*) when a formula or field gives the value at run time. toPrimitive copies the
 * property into the fields; setInt, setPrimUnit and setChangeBy set the fields straight from a
 * template file; writePrim writes them. Each class keeps its own primitive ids and passes names
 * it does not know to its superclass.
 */
public abstract class JRObjectTemplate extends JetRptObject implements DSEntry {

	/** the default font size, 10 points, in units */
	public static final int DEFAULT_FONTSIZE = Unit.UNIT * 10 / 72;

	// the default style names of the kinds of object
	public static final String LABEL_STL = "Label";
	public static final String DBFIELD_STL = "DBField";
	public static final String PARAMETERFIELD_STL = "ParameterField";
	public static final String SPECIALFIELD_STL = "SpecialField";
	public static final String CTTEXTFIELD_STL = "CTTextField";
	public static final String MEDIAFIELD_STL = "MediaField";
	public static final String IMAGE_STL = "Image";
	public static final String BOX_STL = "Box";
	public static final String LINE_STL = "Line";
	public static final String ARCSHAPE_STL = "ArcShape";
	public static final String OVALSHAPE_STL = "OvalShape";
	public static final String ROUNDBOXSHAPE_STL = "RoundBoxShape";
	public static final String TEXT_STL = "Text";
	public static final String TABLE_STL = "Table";
	public static final String MAP_STL = "Map";
	public static final String SUBREPORT_STL = "SubReport";
	public static final String DATAOBJECT_STL = "DataObject";
	public static final String DATAOBJHEADERPANEL_STL = "DataObjectHeaderPanel";
	public static final String DATAOBJGRPHEADERPANEL_STL = "DataObjectGroupHeaderPanel";
	public static final String PAGEHEADERPANEL_STL = "PageHeaderPanel";
	public static final String PAGEFOOTERPANEL_STL = "PageFooterPanel";
	public static final String GROUPHEADERPANEL_STL = "GroupHeaderPanel";
	public static final String GROUPFOOTERPANEL_STL = "GroupFooterPanel";
	public static final String RPTHEADERPANEL_STL = "ReportHeaderPanel";
	public static final String RPTFOOTERPANEL_STL = "ReportFooterPanel";
	public static final String SECTIONHEADER_STL = "SectionHeader";
	public static final String SECTIONPAGEHEADER_STL = "SectionPageHeader";
	public static final String SECTIONFOOTER_STL = "SectionFooter";
	public static final String SECTIONPAGEFOOTER_STL = "SectionPageFooter";

	// geometry
	public JetUnitNumber x;
	public JetUnitNumber y;
	public JetUnitNumber width;
	public JetUnitNumber height;

	// showing
	public JetBoolean invisible;
	public JetBoolean suppressed;
	public JetBoolean suppressedIfNoRecords;

	// style
	public JetStringList style;
	/** the CSS ids and classes of the object, as the style sheets match them */
	public JetStringList id;
	/**
	 * Capitalised because class is a Java keyword; the property keeps the CSS name "class".
	 */
	public JetStringList Class;
	public JetString wstyleName;
	public JetString wstyleGrp;

	public JetColor backColor;

	// flow layout
	public JetEnumeration position;
	public JetEnumeration display;
	public JetEnumeration Float;
	public JetEnumeration clear;
	public JetEnumeration location;
	public JetNumber zOrder;

	// export
	public JetNumber columnIndex;
	public JetNumber rowIndex;
	public JetNumber objectIndex;
	public JetNumber rtfId;
	public JetBoolean exportToCSV;
	public JetBoolean exportToXLS;
	public JetBoolean exportToDHTML;

	// user defined objects
	public JetString udoName;
	public JetString udoResultName;
	public JetString udoRenderName;

	// HTML attributes
	public JetString externalCSSClassValue;
	public JetString externalID;
	public JetString externalStyle;
	public JetString lang;
	public JetString templateProperty;

	/** the mode (renderer and actions) the object is shown in */
	public JetQualifyReference refMode;

	// primitive values
	public int iNX, iNY, iNWidth, iNHeight;
	/**
	 * After toPrimitive, bF* is true exactly when cF* holds an expression.
	 */
	public boolean bFX, bFY, bFWidth, bFHeight;
	public String cFX, cFY, cFWidth, cFHeight;
	public boolean bNInvisible, bFInvisible;
	public String cFInvisible;
	public boolean bNSuppressed, bFSuppressed;
	public String cFSuppressed;
	public boolean bNSuppressedIfNoRecords, bFSuppressedIfNoRecords;
	public String cFSuppressedIfNoRecords;
	/** the background; null is transparent */
	public Color cNBackground;
	public boolean bFBackground;
	public String cFBackground;

	/** how many primitive properties the object has; each class adds its own */
	public int primProSize = 8;

	private int objectType = REPORT_OBJECT;
	/**
	 * -1 while the template has no index in the engine's list.
	 */
	private short templateIndex = -1;
	private JetRptTitleTextField titleObject;


	public JRObjectTemplate() {
		super();
		initProperties();
	}

	private void initProperties() {
		x = new JetUnitNumber(this, "X");
		y = new JetUnitNumber(this, "Y");
		width = new JetUnitNumber(this, "Width");
		height = new JetUnitNumber(this, "Height");
		invisible = new JetBoolean(this, "Invisible", false);
		suppressed = new JetBoolean(this, "Suppressed", false);
		suppressedIfNoRecords = new JetBoolean(this, "SuppressedIfNoRecords", false);
		style = new JetStringList(this, "Style");
		Class = new JetStringList(this, "class");
		id = new JetStringList(this, "id");
		backColor = new JetColor(this, "Background");
		wstyleName = new JetString(this, "WebStyleName");
		wstyleGrp = new JetString(this, "WebStyleGroup");
		position = new JetEnumeration(this, "position", EnumerationConstant.ENUMTYPE_POSITION);
		display = new JetEnumeration(this, "display", EnumerationConstant.ENUMTYPE_DISPLAY);
		Float = new JetEnumeration(this, "float", EnumerationConstant.ENUMTYPE_FLOAT);
		clear = new JetEnumeration(this, "clear", EnumerationConstant.ENUMTYPE_CLEAR);
		location = new JetEnumeration(this, "RecordLocation", EnumerationConstant.ENUMTYPE_RECORDLOCATION);
		zOrder = new JetNumber(this, "z-order");
		// -1 is no index yet: the columned exports index a container none of whose objects has one
		columnIndex = new JetNumber(this, "ColumnIndex", -1);
		rowIndex = new JetNumber(this, "RowIndex", -1);
		objectIndex = new JetNumber(this, "ObjectIndex");
		rtfId = new JetNumber(this, "RTFID");
		// An object goes to CSV, Excel and DHTML unless this is turned off.
		exportToCSV = new JetBoolean(this, "ExportToCSV", true);
		exportToXLS = new JetBoolean(this, "ExportToXLS", true);
		exportToDHTML = new JetBoolean(this, "ExportToDHTML", true);
		udoName = new JetString(this, "UDOName");
		udoResultName = new JetString(this, "UDOResultName");
		udoRenderName = new JetString(this, "UDORenderName");
		externalCSSClassValue = new JetString(this, "ExternalCSSClassValue");
		externalID = new JetString(this, "ExternalID");
		externalStyle = new JetString(this, "ExternalStyle");
		lang = new JetString(this, "Lang");
		templateProperty = new JetString(this, "Template");
		refMode = new JetQualifyReference(this, "refMode");

		// a new object sits where it is put, shown as a block with nothing floating around it
		position.set(EnumerationConstant.FLOW_POSITION_ABSOLUTE);
		display.set(EnumerationConstant.FLOW_DISPLAY_BLOCK);
		Float.set(EnumerationConstant.FLOW_FLOAT_NONE);
		clear.set(EnumerationConstant.FLOW_CLEAR_NONE);
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int type) {
		objectType = type;
	}

	/** the index of the template in the list the engine builds of a report's templates */
	public short getTemplateIndex() {
		return templateIndex;
	}

	public void setTemplateIndex(short index) {
		templateIndex = index;
	}

	/**
	 * @return a size in pixels, in units
	 */
	public int convertSize(int pixels) {
		return Unit.convertPixelToUnit(pixels);
	}

	public int convertSize(short pixels) {
		return convertSize((int) pixels);
	}

	public int getWidth() {
		return width.getUnit();
	}

	public int getHeight() {
		return height.getUnit();
	}

	/**
	 * Moves and sizes the object, in units.
	 */
	public void reshape(int x, int y, int width, int height) {
		// The primitive fields are set here as well, so they hold the new geometry without a
		// toPrimitive call.
		this.x.setUnitValue(x);
		this.y.setUnitValue(y);
		this.width.setUnitValue(width);
		this.height.setUnitValue(height);
		iNX = x;
		iNY = y;
		iNWidth = width;
		iNHeight = height;
	}

	/**
	 * Sets a number property by name; a length is given in pixels.
	 */
	public void set(String propName, int value) {
		JetProperty prop = nameToProperty(propName);
		// A unit number takes pixels and stores units; other numbers and flags take the value as
		// it is, nonzero being true.
		if (prop instanceof JetUnitNumber)
			((JetUnitNumber) prop).setUnitValue(convertSize(value));
		else if (prop instanceof JetNumber)
			((JetNumber) prop).set(value);
		else if (prop instanceof JetBoolean)
			((JetBoolean) prop).set(value != 0);
		// An unknown name changes nothing; a known one is also copied to its primitive field, and
		// toPrimitive skips names without an id.
		if (prop != null)
			toPrimitive(propName);
	}

	/** A property by name; "Name_" is the object's instance name, which no property holds. */
	public Propertiable getPropertyByName(String name) {
		JetProperty prop = nameToProperty(name);
		// A real property named Name_ comes first; otherwise a new JetString with no owner is made
		// on each call.
		return prop == null && "Name_".equals(name) ? new JetString(null, name, getInstName()) : prop;
	}

	public JetProperty getProperty(String name) {
		return nameToProperty(name);
	}

	/**
	 * @return the object of the given (qualified) name in this object's report
	 */
	public Object nameToObj(String name) {
		return nameToObject(name);
	}

	/** the mode the object refers to, or null */
	public JetRptMode getJetRptMode() {
		// Anything but a JetRptMode in refMode makes this cast throw.
		return (JetRptMode) refMode.getObject();
	}

	public JetBoolean getInvisible() {
		return invisible;
	}

	public JetBoolean getSuppressed() {
		return suppressed;
	}

	public boolean getInvisible(JRObjectResult env) {
		// Without a formula the static value holds; with one, the result evaluates cFInvisible and
		// is given bNInvisible as well.
		if (!bFInvisible)
			return bNInvisible;
		return env.getBoolean(cFInvisible, bNInvisible);
	}

	public boolean getSuppressed(JRObjectResult env) {
		if (!bFSuppressed)
			return bNSuppressed;
		return env.getBoolean(cFSuppressed, bNSuppressed);
	}

	// ---------------------------------------------------------------- DSEntry

	// What a result reads of its template: the property of that name as the result resolves it
	// for its record; the objects that read a value in their own way give it in their classes.

	private Object resultValue(JRObjectResult result, String name, Record record) {
		// With no result the template's own property is read; a result resolves the property
		// itself, for the record when one is given.
		Propertiable p = result == null ? getPropertyByName(name) : result.getPropertyByName(name, record);
		return p == null ? null : p.getObject();
	}

	private boolean resultFlag(JRObjectResult result, String name) {
		// Only Boolean.TRUE counts: a missing property or any other value is false.
		return Boolean.TRUE.equals(resultValue(result, name, null));
	}

	private int resultNumber(JRObjectResult result, String name, int def) {
		Object v = resultValue(result, name, null);
		// A missing or non-numeric value gives def, so each caller chooses what "none" is, such as
		// -1 for GroupNumber or 0 for FontSize.
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	private String resultText(JRObjectResult result, String name, Record record) {
		Object v = resultValue(result, name, record);
		return v == null ? null : v.toString();
	}

	public Color getBackground(JRObjectResult result) {
		// The formula is evaluated only when there is a result to evaluate it against; otherwise
		// the static colour, which may be null.
		return bFBackground && result != null ? result.getColor(cFBackground, cNBackground) : cNBackground;
	}

	/** The group a group panel belongs to; -1 for other objects. */
	public int getGroupNumber(JRObjectResult result) {
		return resultNumber(result, "GroupNumber", -1);
	}

	public boolean getShowBorder(JRObjectResult result) {
		return resultFlag(result, "ShowBorder");
	}

	public boolean getUnderlay(JRObjectResult result) {
		return resultFlag(result, "Underlay");
	}

	public String getFormat(JRObjectResult result) {
		return getFormat(result, null);
	}

	public String getFormat(JRObjectResult result, Record record) {
		return resultText(result, "Format", record);
	}

	public String getDisplayNull(JRObjectResult result) {
		return getDisplayNull(result, null);
	}

	public String getDisplayNull(JRObjectResult result, Record record) {
		return resultText(result, "DisplayNull", record);
	}

	public boolean getSuppressedIfNull(JRObjectResult result, Record record) {
		return Boolean.TRUE.equals(resultValue(result, "SuppressedIfNull", record));
	}

	public String getText(JRObjectResult result) {
		return resultText(result, "Text", null);
	}

	public String getLabel(JRObjectResult result) {
		return resultText(result, "Label", null);
	}

	public int getFieldType(JRObjectResult result) {
		return resultNumber(result, "FieldType", -1);
	}

	public String getFontFace(JRObjectResult result) {
		return resultText(result, "FontFace", null);
	}

	public int getFontSize(JRObjectResult result) {
		return resultNumber(result, "FontSize", 0);
	}

	public boolean getBold(JRObjectResult result) {
		return resultFlag(result, "Bold");
	}

	public boolean getItalic(JRObjectResult result) {
		return resultFlag(result, "Italic");
	}

	public boolean getShadow(JRObjectResult result) {
		return resultFlag(result, "Shadow");
	}

	public int getBorderWidth(JRObjectResult result) {
		return resultNumber(result, "BorderWidth", 0);
	}

	public int getTopLine(JRObjectResult result) {
		return resultNumber(result, "TopLine", 0);
	}

	public int getBottomLine(JRObjectResult result) {
		return resultNumber(result, "BottomLine", 0);
	}

	public int getLeftLine(JRObjectResult result) {
		return resultNumber(result, "LeftLine", 0);
	}

	public int getRightLine(JRObjectResult result) {
		return resultNumber(result, "RightLine", 0);
	}

	/**
	 * The title field of the object. A title read from a template file knows its owner only
	 * through its BelongedTo reference, so it is looked up among the siblings once.
	 */
	public JetRptTitleTextField getTitleObject() {
		// With no parent there is no title. While no sibling claims this object, the search runs
		// again on every call.
		if (titleObject == null && getParent() != null) {
			Vector siblings = getParent().getChildren();
			for (int i = 0; i < siblings.size(); i++) {
				Object o = siblings.elementAt(i);
				// Matched by identity: the title must hold this very object as its BelongedTo.
				if (o instanceof JetRptTitleTextField && ((JetRptTitleTextField) o).getBelongedTo() == this) {
					titleObject = (JetRptTitleTextField) o;
					break;
				}
			}
		}
		return titleObject;
	}

	public void setTitleObject(JetRptTitleTextField title) {
		titleObject = title;
	}

	public void clearTitleObject() {
		titleObject = null;
	}

	// ---------------------------------------------------------------- DSTemplatible

	public boolean isLinkable() {
		return false;
	}

	/**
	 * @return the link of the template; a template that is not linkable (see isLinkable) has none
	 *         and gives null
	 */
	public JetLink getLinkProperty() {
		return null;
	}

	/** Bit flags: 0x01 changed by another property, 0x02 by a format, 0x04 by a BL condition. */
	protected static short getChangeByType(JetProperty prop) {
		// -1 marks a missing property; test for it before reading bits, since -1 has every bit
		// set. A property nothing changes gives 0.
		if (prop == null)
			return -1;
		short type = 0;
		if (prop.isChangeByOther())
			type |= 0x01;
		if (prop.isChagneByFmtt())
			type |= 0x02;
		if (prop.isChangeByBL())
			type |= 0x04;
		// A property changed by a format and by a BL condition gives 0x02 | 0x04 = 6.
		return type;
	}

	public short getTopLineChangeByType() {
		return getChangeByType(nameToProperty("TopLine"));
	}

	public short getBottomLineChangeByType() {
		return getChangeByType(nameToProperty("BottomLine"));
	}

	public short getLeftLineChangeByType() {
		return getChangeByType(nameToProperty("LeftLine"));
	}

	public short getRightLineChangeByType() {
		return getChangeByType(nameToProperty("RightLine"));
	}

	public short getFontFaceChangeByType() {
		return getChangeByType(nameToProperty("FontFace"));
	}

	public short getFontSizeChangeByType() {
		return getChangeByType(nameToProperty("FontSize"));
	}

	public short getBoldChangeByType() {
		return getChangeByType(nameToProperty("Bold"));
	}

	public short getItalicChangeByType() {
		return getChangeByType(nameToProperty("Italic"));
	}

	public short getUnderlineChangeByType() {
		return getChangeByType(nameToProperty("Underline"));
	}

	public short getForegroundChangeByType() {
		return getChangeByType(nameToProperty("Foreground"));
	}

	public short getBackgroundByType() {
		return getChangeByType(nameToProperty("Background"));
	}

	/** Only areas and map fields take defaults from another template. */
	public DSTemplatible getBasedArea() {
		return null;
	}

	public DSTemplatible getBasedMapTextField() {
		return null;
	}

	public DSTemplatible getBasedMapDBField() {
		return null;
	}

	/** Only areas and map fields take defaults from another template. */
	public Hashtable getDefaultProperties() {
		return null;
	}

	// ---------------------------------------------------------------- primitive properties

	private static final Hashtable primIdMap = new Hashtable();
	static {
		// These ids select the cases of toPrimitive, setInt, setPrimUnit and setChangeBy; an id
		// changed here must change in all four switches.
		primIdMap.put("X", new Integer(1));
		primIdMap.put("Y", new Integer(2));
		primIdMap.put("Width", new Integer(3));
		primIdMap.put("Height", new Integer(4));
		primIdMap.put("Invisible", new Integer(5));
		primIdMap.put("Suppressed", new Integer(6));
		primIdMap.put("Background", new Integer(7));
		// SuppressedIfNoRecords has id 21; the ids 8 to 20 are not used by this class.
		primIdMap.put("SuppressedIfNoRecords", new Integer(21));
	}

	/**
	 * @return a new table of the primitive property names with their ids; subclasses add theirs
	 */
	public Hashtable getPrimProp() {
		// A copy, so a subclass can add its names without changing the table this class switches
		// on.
		return (Hashtable) primIdMap.clone();
	}

	/**
	 * Copies the named property into its primitive fields, and registers the expression that
	 * gives it at run time.
	 */
	public void toPrimitive(String propName) {
		// A name without an id here is ignored; subclasses handle their own names.
		Integer id = (Integer) primIdMap.get(propName);
		// the properties that the constructor is still building (refMode comes last) wait for afterInit
		if (id == null || refMode == null)
			return;
		String exp = null;
		switch (id.intValue()) {
		case 1:
			iNX = x.getUnit();
			// A null expression clears the flag, so only the static value is used.
			cFX = (String) x.getRuntimeChangeBy();
			bFX = cFX != null;
			exp = cFX;
			break;
		case 2:
			iNY = y.getUnit();
			cFY = (String) y.getRuntimeChangeBy();
			bFY = cFY != null;
			exp = cFY;
			break;
		case 3:
			iNWidth = width.getUnit();
			cFWidth = (String) width.getRuntimeChangeBy();
			bFWidth = cFWidth != null;
			exp = cFWidth;
			break;
		case 4:
			iNHeight = height.getUnit();
			cFHeight = (String) height.getRuntimeChangeBy();
			bFHeight = cFHeight != null;
			exp = cFHeight;
			break;
		case 5:
			bNInvisible = invisible.get();
			cFInvisible = (String) invisible.getRuntimeChangeBy();
			bFInvisible = cFInvisible != null;
			exp = cFInvisible;
			break;
		case 6:
			bNSuppressed = suppressed.get();
			cFSuppressed = (String) suppressed.getRuntimeChangeBy();
			bFSuppressed = cFSuppressed != null;
			exp = cFSuppressed;
			break;
		case 7:
			cNBackground = backColor.get();
			cFBackground = (String) backColor.getRuntimeChangeBy();
			bFBackground = cFBackground != null;
			exp = cFBackground;
			break;
		case 21:
			bNSuppressedIfNoRecords = suppressedIfNoRecords.get();
			cFSuppressedIfNoRecords = (String) suppressedIfNoRecords.getRuntimeChangeBy();
			bFSuppressedIfNoRecords = cFSuppressedIfNoRecords != null;
			exp = cFSuppressedIfNoRecords;
			break;
		}
		// Only a property driven at run time is registered with addPrimByF, under its id.
		if (exp != null)
			addPrimByF(exp, id.intValue());
	}

	/**
	 * Sets a primitive number; lengths come in the given unit and are kept in units.
	 */
	public void setInt(String propName, int value, int unit) {
		Integer id = (Integer) primIdMap.get(propName);
		if (id == null)
			return;
		// Background (7) has no case: a colour is not a number and comes through setPrimUnit.
		switch (id.intValue()) {
		case 1:
			// Unit.upgrade takes the value from the given unit to the units the fields hold.
			iNX = Unit.upgrade(value, unit, true);
			break;
		case 2:
			iNY = Unit.upgrade(value, unit, true);
			break;
		case 3:
			iNWidth = Unit.upgrade(value, unit, true);
			break;
		case 4:
			iNHeight = Unit.upgrade(value, unit, true);
			break;
		case 5:
			bNInvisible = value != 0;
			break;
		case 6:
			bNSuppressed = value != 0;
			break;
		case 21:
			bNSuppressedIfNoRecords = value != 0;
			break;
		}
	}

	/**
	 * Sets a primitive value given as text.
	 */
	public void setPrimUnit(String propName, String value) {
		Integer id = (Integer) primIdMap.get(propName);
		// A null text is ignored. A number that does not parse throws NumberFormatException; a
		// flag is true only for "true" in any case, anything else false.
		if (id == null || value == null)
			return;
		switch (id.intValue()) {
		case 1:
			// Unlike setInt, the text is taken as units already and is not converted.
			iNX = Integer.parseInt(value.trim());
			break;
		case 2:
			iNY = Integer.parseInt(value.trim());
			break;
		case 3:
			iNWidth = Integer.parseInt(value.trim());
			break;
		case 4:
			iNHeight = Integer.parseInt(value.trim());
			break;
		case 5:
			bNInvisible = Boolean.valueOf(value.trim()).booleanValue();
			break;
		case 6:
			bNSuppressed = Boolean.valueOf(value.trim()).booleanValue();
			break;
		case 7:
			cNBackground = MiscTools._mapStringToColor(value);
			break;
		case 21:
			bNSuppressedIfNoRecords = Boolean.valueOf(value.trim()).booleanValue();
			break;
		}
	}

	/**
	 * Records the expression that gives a primitive value at run time.
	 */
	public void setChangeBy(String propName, String expr) {
		Integer id = (Integer) primIdMap.get(propName);
		if (id == null)
			return;
		// Unlike toPrimitive, nothing is registered with addPrimByF here.
		switch (id.intValue()) {
		case 1:
			bFX = true;
			cFX = expr;
			break;
		case 2:
			bFY = true;
			cFY = expr;
			break;
		case 3:
			bFWidth = true;
			cFWidth = expr;
			break;
		case 4:
			bFHeight = true;
			cFHeight = expr;
			break;
		case 5:
			bFInvisible = true;
			cFInvisible = expr;
			break;
		case 6:
			bFSuppressed = true;
			cFSuppressed = expr;
			break;
		case 7:
			bFBackground = true;
			cFBackground = expr;
			break;
		case 21:
			bFSuppressedIfNoRecords = true;
			cFSuppressedIfNoRecords = expr;
			break;
		}
	}

	/**
	 * Writes the primitive values, giving each name an id in PrimPropEntry the first time it is
	 * met, and returns the next free id.
	 */
	public short writePrim(short propID, HashVector PrimPropEntry, DataOutput os) throws IOException {
		// Values are written in this fixed order. Each name gets its id once in PrimPropEntry, and
		// propID grows only for a name met for the first time: with X already at 1 and propID 5, X
		// is written with 1, a new Y gets 5, and propID becomes 6.
		Short id = entryId("X", propID, PrimPropEntry);
		if (id.shortValue() == propID)
			propID++;
		WriterTool.writePrimUnit(id, bFX, iNX, cFX, os, 4);
		id = entryId("Y", propID, PrimPropEntry);
		if (id.shortValue() == propID)
			propID++;
		WriterTool.writePrimUnit(id, bFY, iNY, cFY, os, 4);
		id = entryId("Width", propID, PrimPropEntry);
		if (id.shortValue() == propID)
			propID++;
		WriterTool.writePrimUnit(id, bFWidth, iNWidth, cFWidth, os, 4);
		id = entryId("Height", propID, PrimPropEntry);
		if (id.shortValue() == propID)
			propID++;
		WriterTool.writePrimUnit(id, bFHeight, iNHeight, cFHeight, os, 4);
		id = entryId("Invisible", propID, PrimPropEntry);
		if (id.shortValue() == propID)
			propID++;
		WriterTool.writePrimBool(id, bFInvisible, bNInvisible, cFInvisible, os);
		id = entryId("Suppressed", propID, PrimPropEntry);
		if (id.shortValue() == propID)
			propID++;
		WriterTool.writePrimBool(id, bFSuppressed, bNSuppressed, cFSuppressed, os);
		id = entryId("Background", propID, PrimPropEntry);
		if (id.shortValue() == propID)
			propID++;
		WriterTool.writePrimColor(id, bFBackground, cNBackground, cFBackground, os);
		id = entryId("SuppressedIfNoRecords", propID, PrimPropEntry);
		if (id.shortValue() == propID)
			propID++;
		WriterTool.writePrimBool(id, bFSuppressedIfNoRecords, bNSuppressedIfNoRecords, cFSuppressedIfNoRecords, os);
		// The next free id, for a subclass to go on writing its own values.
		return propID;
	}

	/** the id of name in the entry table, registering it under next when it is new */
	private static Short entryId(String name, short next, HashVector PrimPropEntry) {
		Short id = (Short) PrimPropEntry.get(name);
		if (id == null) {
			id = new Short(next);
			PrimPropEntry.put(name, id);
		}
		return id;
	}

	/**
	 * Before the object is edited, its primitive values are copied back into its properties, so
	 * the designer shows what the engine would use.
	 */
	public void setEditable() {
		// super runs first; the primitives then overwrite the properties, so the engine's values
		// win.
		super.setEditable();
		x.setUnitValue(iNX);
		y.setUnitValue(iNY);
		width.setUnitValue(iNWidth);
		height.setUnitValue(iNHeight);
		invisible.set(bNInvisible);
		suppressed.set(bNSuppressed);
		suppressedIfNoRecords.set(bNSuppressedIfNoRecords);
		// A null background (transparent) leaves the colour property as it was.
		if (cNBackground != null)
			backColor.set(cNBackground);
	}

	/**
	 * A change of one of the object's own properties is copied into its primitive fields before
	 * the event goes up to the parent.
	 */
	public boolean handleEvent(Event event) {
		// Only a change to this object's own property, with the property's name as arg, is copied;
		// a child's property event passes on untouched.
		if (event.id == -1000 && event.target instanceof JetProperty
				&& ((JetProperty) event.target).getParent() == this && event.arg instanceof String)
			toPrimitive((String) event.arg);
		return super.handleEvent(event);
	}

	public void afterInit() {
		// super.afterInit runs first. toPrimitive does nothing while the constructor runs, so all
		// eight values are copied here; the names must match primIdMap's keys.
		super.afterInit();
		String[] names = { "X", "Y", "Width", "Height", "Invisible", "Suppressed", "Background",
				"SuppressedIfNoRecords" };
		for (int i = 0; i < names.length; i++)
			toPrimitive(names[i]);
	}

	// ---------------------------------------------------------------- property index and groups

	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		// Built once for the whole class and shared by every instance.
		if (indecialMapCache == null) {
			synchronized (JRObjectTemplate.class) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap sp = super.getIndecialMap();
					map.putAll(sp);
					// the properties take the indexes after the parent's entries, in this order
					String[] names = { "X", "Y", "Width", "Height", "Invisible", "Suppressed", "Background",
							"SuppressedIfNoRecords", "Style", "class", "id", "WebStyleName", "WebStyleGroup",
							"position", "display", "float", "clear", "RecordLocation", "z-order", "ColumnIndex",
							"RowIndex", "ObjectIndex", "RTFID", "ExportToCSV", "ExportToXLS", "ExportToDHTML",
							"UDOName", "UDOResultName", "UDORenderName", "ExternalCSSClassValue", "ExternalID",
							"ExternalStyle", "Lang", "Template", "refMode" };
					// The parent's entries keep their indexes and these follow: with 10 parent
					// entries, X is 10 and refMode 44. Inserting a name shifts every later index.
					int index = sp.size();
					for (int i = 0; i < names.length; i++)
						map.put(names[i], new Integer(index++));
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}

	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc() {
		// Both return the shared groups built by templateGroups.
		return templateGroups();
	}

	public HashVector getPropGrpsDescDirectly() {
		return templateGroups();
	}

	/**
	 * The groups of the designer's property sheet, built once and shared; null while the object
	 * is not editable.
	 */
	private HashVector templateGroups() {
		// Checked before the cache, so an object that is not editable gets null even once the
		// groups exist.
		if (!bEditable)
			return null;
		if (propGrpsDescCache == null) {
			synchronized (JRObjectTemplate.class) {
				if (propGrpsDescCache == null) {
					// The parent's groups are the base; a null from it starts an empty set.
					HashVector groups = duplicatePropGrpsDesc(super.getPropGrpsDesc());
					if (groups == null)
						groups = new HashVector();
					// ObjectIndex, RTFID, the UDO names, Template and refMode are put in no group
					// here.
					groups.put("Geometry", group(new String[] { "X", "Y", "Width", "Height" }));
					groups.put("Color", group(new String[] { "Background" }));
					groups.put("CSS", group(new String[] { "Style", "class", "id", "WebStyleName", "WebStyleGroup" }));
					groups.put("Others", group(new String[] { "position", "display", "float", "clear", "z-order",
							"ExportToDHTML", "Invisible", "Suppressed", "SuppressedIfNoRecords", "RecordLocation",
							"ExportToCSV", "ExportToXLS" }));
					groups.put("Excel", group(new String[] { "ColumnIndex", "RowIndex" }));
					groups.put("Accessibility", group(new String[] { "ExternalCSSClassValue", "ExternalID",
							"ExternalStyle", "Lang" }));
					propGrpsDescCache = groups;
				}
			}
		}
		return propGrpsDescCache;
	}

	private static Vector group(String[] names) {
		Vector v = new Vector(names.length);
		for (int i = 0; i < names.length; i++)
			v.addElement(names[i]);
		return v;
	}
}
