package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.datastream.TextobjFieldable;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.textobj.Obj;
import jet.textobj.RtfDest;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.JStringToolKit;
import jet.util.LinkPar;
import jet.util.MiscTools;

/**
 * The base of the report objects that show one value as text: labels, data base fields,
 * parameter fields and system fields. A field adds to a box its font, colour, alignment, format,
 * and whether it grows to fit its text.
 */
public abstract class JetRptField extends JetRptBox implements Renderable, ConditionalFormatable, TextobjFieldable {

	public JetFont fontFace;
	public JetUnitNumber fontSize;
	public JetBoolean bold;
	public JetBoolean italic;
	public JetBoolean underline;
	public JetColor foreground;
	public JetEnumeration HAlignment;
	public JetEnumeration VAlignment;
	/** the alignment of the text as the engine reads it */
	public JetEnumeration align;
	/** the font face, under the name the language support uses */
	public JetFont fontName;
	/** the report or URL the field links to */
	protected JetLink link;
	/** the detail report the field drills to */
	public JetString detailRpt;
	/** whether clicking the field goes to the detail */
	public JetBoolean gotoDetail;
	/** how the detail report is joined to the field's record: columns, operators and logics */
	public JetString detailJoin;
	public JetString joinOp;
	public JetColumnName masterJoin;
	public JetVector detailCols;
	public JetVector ops;
	public JetVector logics;
	public JetColumnVector masterCols;
	public static final String[] LOGIC = {"AND", "OR", "END"};
	/** the components of the detail report and of the linked report the link goes to */
	public JetVector detailTargetCompInst;
	public JetVector linkTargetCompInst;
	/** the conditions of each linked component, by its position in linkTargetCompInst */
	public JetMappingTable linkTargetCondition;
	public JetEnumeration linkURLTargetFrame;
	public JetBoolean transferStyle;
	/** the logic column (1 or 2) of the field; a table's group fields stand in column 2 */
	public JetNumber logicColumn;
	public JetStringList format;
	public JetBoolean autoFit;
	public JetBoolean wordWrap;

	// primitive values
	public String sNFontFace = "SansSerif";
	public int iNFontSize = DEFAULT_FONTSIZE;
	public boolean bNBold, bNItalic, bNUnderline;
	/** struck out; only text object runs set it, from their char format */
	public boolean bNStrikeOut;
	/**
	 * For each property, bF is true exactly when cF holds a formula; bN, iN, sN and cN hold the
	 * plain value.
	 */
	public boolean bFBold, bFItalic, bFFontFace;
	public String cFBold, cFItalic, cFFontFace;
	public Color cNForeground = Color.black;
	public boolean bFForeground;
	public String cFForeground;
	public int iNAlignment;
	public int iNVAlignment;
	public String sNFormat = "";
	public boolean bFFormat;
	public String cFFormat;
	public boolean bNAutoFit, bFAutoFit;
	public String cFAutoFit;
	public boolean bNWordWrap, bFWordWrap;
	public String cFWordWrap;

	/** separates the report set, the report and the view in a report name */
	public static final char RPT_NAME_SEPARATOR = '|';

	/**
	 * Joins a report set, a report and a view into one report name; null parts count as empty, and
	 * empty parts at the end are left out.
	 */
	public static String assembleRptName(String reportSet, String report, String view) {
		String[] parts = { reportSet, report, view };
		// last is the index of the last non-empty part. It is -1 when all parts are empty, which
		// gives "". For example ("s", "r", null) gives "s|r" and ("s", null, "v") gives "s||v".
		int last = -1;
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null && parts[i].length() > 0)
				last = i;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i <= last; i++) {
			if (i > 0)
				sb.append(RPT_NAME_SEPARATOR);
			sb.append(parts[i] == null ? "" : parts[i]);
		}
		return sb.toString();
	}

	/**
	 * @return the report set, the report and the view of a report name made by assembleRptName;
	 *         parts it does not give are empty
	 */
	public static String[] parseRptName(String name) {
		// null gives three empty parts. Only the first two separators split, so "a|b|c|d" gives
		// "a", "b", "c|d", and "a" gives "a", "", "". A set or report name that contains '|' does
		// not come back as it went in.
		String[] parts = { "", "", "" };
		if (name == null)
			return parts;
		int start = 0;
		for (int i = 0; i < 3; i++) {
			// At i == 2 end is forced to -1, so the rest of the name becomes the view.
			int end = i < 2 ? name.indexOf(RPT_NAME_SEPARATOR, start) : -1;
			if (end < 0) {
				parts[i] = name.substring(start);
				break;
			}
			parts[i] = name.substring(start, end);
			start = end + 1;
		}
		return parts;
	}

	public JetRptField() {
		super();
		// The eleven primitive properties with ids 51 to 61 in primIdMap, all written by
		// writePrim.
		primProSize += 11;
		initProperties();
		// a new field is as large as a new table cell
		iNWidth = convertSize(80);
		iNHeight = convertSize(20);
	}

	private void initProperties() {
		fontFace = new JetFont(this, "FontFace");
		fontSize = new JetUnitNumber(this, "FontSize", DEFAULT_FONTSIZE);
		bold = new JetBoolean(this, "Bold", false);
		italic = new JetBoolean(this, "Italic", false);
		underline = new JetBoolean(this, "Underline", false);
		foreground = new JetColor(this, "Foreground", Color.black);
		HAlignment = new JetEnumeration(this, "HorizontalAlignment", EnumerationConstant.ENUMTYPE_ALIGNMENT_HOR2);
		VAlignment = new JetEnumeration(this, "VerticalAlignment", EnumerationConstant.ENUMTYPE_ALIGNMENT_VER);
		// align and HAlignment are one object, so a change through either shows in both.
		align = HAlignment;
		format = new JetStringList(this, "Format");
		autoFit = new JetBoolean(this, "AutoFit", false);
		wordWrap = new JetBoolean(this, "WordWrap", false);
		conditionalFormatList = new JetQualifyReference(this, "ConditionalFormatList");
		// fontName and fontFace are one object, as with align and HAlignment.
		fontName = fontFace;
		link = new JetLink(this, "Link");
		detailRpt = new JetString(this, "DetailReport");
		gotoDetail = new JetBoolean(this, "GotoDetail", false);
		detailJoin = new JetString(this, "DetailJoin");
		joinOp = new JetString(this, "JoinOP");
		masterJoin = new JetColumnName(this, "MasterJoin");
		detailCols = new JetVector(this, "DetailCols");
		ops = new JetVector(this, "Operators");
		logics = new JetVector(this, "Logics");
		masterCols = new JetColumnVector(this, "MasterCols");
		detailTargetCompInst = new JetVector(this, "DetailTargetComponent");
		linkTargetCompInst = new JetVector(this, "LinkTargetComponent");
		linkTargetCondition = new JetMappingTable(this, "LinkTargetCompCondition");
		linkURLTargetFrame = new JetEnumeration(this, "LinkURLTargetFrame", 65);
		transferStyle = new JetBoolean(this, "TransferStyle");
		logicColumn = new JetNumber(this, "LogicColumn", 1);
	}

	/**
	 * @return the conditions (JetRptSubLink) that the link passes to the linked report
	 */
	public List getParameterLinks() {
		// Returns the link's own list, so changes to it change the link.
		return link.getLink().links;
	}

	/**
	 * One container for each entry of LinkTargetComponent, with the conditions stored for it under
	 * its position. An entry may name several components, separated by ';'.
	 */
	public List getSubLinkContainers() {
		List targets = linkTargetCompInst.get();
		Map mappings = linkTargetCondition.getMappingHash();
		List containers = new Vector();
		for (int i = 0; i < targets.size(); i++) {
			JetRptSubLinkContainer container = new JetRptSubLinkContainer();
			container.setEditable();
			String[] names = JStringToolKit.splitString((String) targets.get(i), ";");
			for (int k = 0; k < names.length; k++)
				container.addTargetComponetInstName(names[k]);
			// Conditions are keyed by the target's position as a string, so the first entry's
			// conditions are under "0".
			List conditions = (List) mappings.get(String.valueOf(i));
			for (int k = 0; conditions != null && k < conditions.size(); k++) {
				String c = (String) conditions.get(k);
				// Blank conditions are skipped, so a container may end up with no sub links.
				if (c == null || c.trim().length() == 0)
					continue;
				LinkPar lp = new LinkPar(c);
				JetRptSubLink sub = new JetRptSubLink();
				sub.setEditable();
				sub.blMainColumn.set(lp.blLeft);
				sub.blSubColumn.set(lp.blRight);
				sub.mainColumn.set(lp.left);
				sub.subColumn.set(lp.right);
				// lp.oper indexes DbValueComparer.strOper, and the sub link stores the operator as
				// text.
				sub.operator.set(DbValueComparer.strOper[lp.oper]);
				container.add(sub);
			}
			containers.add(container);
		}
		return containers;
	}

	/**
	 * @return whether the field links to a report or a URL
	 */
	public boolean isLinkable() {
		return !link.isEmpty();
	}

	public JetLink getLinkProperty() {
		return link;
	}

	/** the mode's current renderer, or null when the field has no mode */
	public RptRenderer getCurrentUsedRenderer() {
		JetRptMode mode = getJetRptMode();
		if (mode == null)
			return null;
		return mode.getCurrentRender();
	}

	// ---------------------------------------------------------------- run-time values

	public Color getForeground(JRObjectResult env) {
		// Without a formula the plain value is returned and env is not touched, so env may then be
		// null.
		if (!bFForeground)
			return cNForeground;
		return env.getColor(cFForeground, cNForeground);
	}

	public String getFormat(JRObjectResult env) {
		if (!bFFormat)
			return sNFormat;
		return env.getString(cFFormat, sNFormat);
	}

	public boolean getAutoFit(JRObjectResult env) {
		if (!bFAutoFit)
			return bNAutoFit;
		return env.getBoolean(cFAutoFit, bNAutoFit);
	}

	public boolean getWordWrap(JRObjectResult env) {
		if (!bFWordWrap)
			return bNWordWrap;
		return env.getBoolean(cFWordWrap, bNWordWrap);
	}

	public short getFontFaceChangeByType() {
		return getChangeByType(fontFace);
	}

	public short getFontSizeChangeByType() {
		return getChangeByType(fontSize);
	}

	public short getBoldChangeByType() {
		return getChangeByType(bold);
	}

	public short getItalicChangeByType() {
		return getChangeByType(italic);
	}

	public short getUnderlineChangeByType() {
		return getChangeByType(underline);
	}

	public short getForegroundChangeByType() {
		return getChangeByType(foreground);
	}

	// ---------------------------------------------------------------- primitive properties

	private static final Hashtable primIdMap = new Hashtable();
	static {
		// These ids must stay in step with the case labels of toPrimitive, setInt, setPrimUnit and
		// setChangeBy.
		primIdMap.put("FontFace", new Integer(51));
		primIdMap.put("FontSize", new Integer(52));
		primIdMap.put("Bold", new Integer(53));
		primIdMap.put("Italic", new Integer(54));
		primIdMap.put("Underline", new Integer(55));
		primIdMap.put("Foreground", new Integer(56));
		primIdMap.put("HorizontalAlignment", new Integer(57));
		primIdMap.put("VerticalAlignment", new Integer(58));
		primIdMap.put("Format", new Integer(59));
		primIdMap.put("AutoFit", new Integer(60));
		primIdMap.put("WordWrap", new Integer(61));
	}

	public Hashtable getPrimProp() {
		Hashtable t = super.getPrimProp();
		// A key in both tables takes its id from primIdMap.
		t.putAll(primIdMap);
		return t;
	}

	public void toPrimitive(String propName) {
		Integer id = (Integer) primIdMap.get(propName);
		if (id == null) {
			super.toPrimitive(propName);
			return;
		}
		// Collects the formula of the properties that may have one, so it is registered once after
		// the switch.
		String exp = null;
		switch (id.intValue()) {
		case 51:
			sNFontFace = fontFace.toString();
			cFFontFace = (String) fontFace.getRuntimeChangeBy();
			bFFontFace = cFFontFace != null;
			exp = cFFontFace;
			break;
		// Font size, underline and the alignments read only their plain values here and register
		// no formula.
		case 52:
			iNFontSize = fontSize.getUnit();
			break;
		case 53:
			bNBold = bold.get();
			cFBold = (String) bold.getRuntimeChangeBy();
			bFBold = cFBold != null;
			exp = cFBold;
			break;
		case 54:
			bNItalic = italic.get();
			cFItalic = (String) italic.getRuntimeChangeBy();
			bFItalic = cFItalic != null;
			exp = cFItalic;
			break;
		case 55:
			bNUnderline = underline.get();
			break;
		case 56:
			cNForeground = foreground.get();
			cFForeground = (String) foreground.getRuntimeChangeBy();
			bFForeground = cFForeground != null;
			exp = cFForeground;
			break;
		case 57:
			iNAlignment = HAlignment.intValue();
			break;
		case 58:
			iNVAlignment = VAlignment.intValue();
			break;
		case 59:
			// A null format becomes "", so sNFormat is not null after this step.
			sNFormat = format.get() == null ? "" : format.get();
			cFFormat = (String) format.getRuntimeChangeBy();
			bFFormat = cFFormat != null;
			exp = cFFormat;
			break;
		case 60:
			bNAutoFit = autoFit.get();
			cFAutoFit = (String) autoFit.getRuntimeChangeBy();
			bFAutoFit = cFAutoFit != null;
			exp = cFAutoFit;
			break;
		case 61:
			bNWordWrap = wordWrap.get();
			cFWordWrap = (String) wordWrap.getRuntimeChangeBy();
			bFWordWrap = cFWordWrap != null;
			exp = cFWordWrap;
			break;
		}
		if (exp != null)
			addPrimByF(exp, id.intValue());
	}

	public void setInt(String propName, int value, int unit) {
		Integer id = (Integer) primIdMap.get(propName);
		if (id == null) {
			super.setInt(propName, value, unit);
			return;
		}
		// Font face, foreground and format are not ints; they come through setPrimUnit. Any id
		// without a case is ignored.
		switch (id.intValue()) {
		case 52:
			// Only the font size converts from unit; the other cases ignore it.
			iNFontSize = Unit.upgrade(value, unit, true);
			break;
		case 53:
			bNBold = value != 0;
			break;
		case 54:
			bNItalic = value != 0;
			break;
		case 55:
			bNUnderline = value != 0;
			break;
		case 57:
			iNAlignment = value;
			break;
		case 58:
			iNVAlignment = value;
			break;
		case 60:
			bNAutoFit = value != 0;
			break;
		case 61:
			bNWordWrap = value != 0;
			break;
		}
	}

	public void setPrimUnit(String propName, String value) {
		Integer id = (Integer) primIdMap.get(propName);
		if (id == null) {
			super.setPrimUnit(propName, value);
			return;
		}
		// Only the three string-valued properties are handled here; other ids of this class do
		// nothing.
		switch (id.intValue()) {
		case 51:
			sNFontFace = value;
			break;
		case 56:
			cNForeground = MiscTools._mapStringToColor(value);
			break;
		case 59:
			sNFormat = value;
			break;
		}
	}

	public void setChangeBy(String propName, String expr) {
		Integer id = (Integer) primIdMap.get(propName);
		if (id == null) {
			super.setChangeBy(propName, expr);
			return;
		}
		// For ids without a case, such as Bold, only the registration below happens and the bF and
		// cF fields stay as they were.
		switch (id.intValue()) {
		case 56:
			bFForeground = true;
			cFForeground = expr;
			break;
		case 59:
			bFFormat = true;
			cFFormat = expr;
			break;
		case 60:
			bFAutoFit = true;
			cFAutoFit = expr;
			break;
		case 61:
			bFWordWrap = true;
			cFWordWrap = expr;
			break;
		}
		addPrimByF(expr, id.intValue());
	}

	public short writePrim(short propID, HashVector PrimPropEntry, DataOutput os) throws IOException {
		// The superclass writes first and returns the next free id. Each name reuses its id in
		// PrimPropEntry or takes the next one, so in a fresh table the order below fixes the ids.
		// If the superclass returns 10, FontFace gets 10 and WordWrap gets 20.
		propID = super.writePrim(propID, PrimPropEntry, os);
		Short id = (Short) PrimPropEntry.get("FontFace");
		if (id == null)
			PrimPropEntry.put("FontFace", id = new Short(propID++));
		// Font face, size, bold, italic and underline are written as plain values only.
		// Foreground, format, AutoFit and WordWrap carry their formula.
		WriterTool.writePrimString(id, false, sNFontFace, null, os);
		id = (Short) PrimPropEntry.get("FontSize");
		if (id == null)
			PrimPropEntry.put("FontSize", id = new Short(propID++));
		WriterTool.writePrimUnit(id, false, iNFontSize, null, os, 4);
		id = (Short) PrimPropEntry.get("Bold");
		if (id == null)
			PrimPropEntry.put("Bold", id = new Short(propID++));
		WriterTool.writePrimBool(id, false, bNBold, null, os);
		id = (Short) PrimPropEntry.get("Italic");
		if (id == null)
			PrimPropEntry.put("Italic", id = new Short(propID++));
		WriterTool.writePrimBool(id, false, bNItalic, null, os);
		id = (Short) PrimPropEntry.get("Underline");
		if (id == null)
			PrimPropEntry.put("Underline", id = new Short(propID++));
		WriterTool.writePrimBool(id, false, bNUnderline, null, os);
		id = (Short) PrimPropEntry.get("Foreground");
		if (id == null)
			PrimPropEntry.put("Foreground", id = new Short(propID++));
		WriterTool.writePrimColor(id, bFForeground, cNForeground, cFForeground, os);
		id = (Short) PrimPropEntry.get("HorizontalAlignment");
		if (id == null)
			PrimPropEntry.put("HorizontalAlignment", id = new Short(propID++));
		WriterTool.writePrimUnit(id, false, iNAlignment, null, os, 3);
		id = (Short) PrimPropEntry.get("VerticalAlignment");
		if (id == null)
			PrimPropEntry.put("VerticalAlignment", id = new Short(propID++));
		WriterTool.writePrimUnit(id, false, iNVAlignment, null, os, 3);
		id = (Short) PrimPropEntry.get("Format");
		if (id == null)
			PrimPropEntry.put("Format", id = new Short(propID++));
		WriterTool.writePrimString(id, bFFormat, sNFormat, cFFormat, os);
		id = (Short) PrimPropEntry.get("AutoFit");
		if (id == null)
			PrimPropEntry.put("AutoFit", id = new Short(propID++));
		WriterTool.writePrimBool(id, bFAutoFit, bNAutoFit, cFAutoFit, os);
		id = (Short) PrimPropEntry.get("WordWrap");
		if (id == null)
			PrimPropEntry.put("WordWrap", id = new Short(propID++));
		WriterTool.writePrimBool(id, bFWordWrap, bNWordWrap, cFWordWrap, os);
		return propID;
	}

	public void afterInit() {
		// getPrimProp is virtual, so subclass keys are converted too. Hashtable keys come in no
		// fixed order, so no conversion may rely on another having run first.
		super.afterInit();
		for (java.util.Enumeration e = getPrimProp().keys(); e.hasMoreElements();)
			toPrimitive((String) e.nextElement());
	}

	// ---------------------------------------------------------------- property index and groups

	private static HashMap indecialMapCache = null;

	/**
	 * Built once and shared by every field class. The names are indexed after the superclass's, in
	 * array order: with 30 superclass entries FontFace is 30 and LogicColumn is 57.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (JetRptField.class) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap sp = super.getIndecialMap();
					map.putAll(sp);
					// New names go at the end; inserting one shifts the index of every later name
					// and of every subclass entry.
					String[] names = { "FontFace", "FontSize", "Bold", "Italic", "Underline", "Foreground",
							"HorizontalAlignment", "VerticalAlignment", "Format", "AutoFit", "WordWrap", "ConditionalFormatList", "Link", "DetailReport", "GotoDetail", "DetailJoin", "JoinOP", "MasterJoin", "DetailCols", "Operators", "Logics", "MasterCols", "DetailTargetComponent", "LinkTargetComponent", "LinkTargetCompCondition", "LinkURLTargetFrame", "TransferStyle", "LogicColumn" };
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
		return getPropGrpsDescDirectly();
	}

	/**
	 * The box's groups with the font, the text format and the field's own settings.
	 */
	public HashVector getPropGrpsDescDirectly() {
		// A field that is not editable gets no groups, so the cache is only ever built from an
		// editable field.
		if (!bEditable)
			return null;
		if (propGrpsDescCache == null) {
			synchronized (JetRptField.class) {
				if (propGrpsDescCache == null) {
					HashVector groups = duplicatePropGrpsDesc(super.getPropGrpsDesc());
					if (groups == null)
						groups = new HashVector();
					Vector color = (Vector) groups.get("Color");
					if (color == null)
						groups.put("Color", color = new Vector());
					// Color is added to the superclass group, while Font and TextFormat replace
					// any group of the same name.
					color.addElement("Foreground");
					Vector font = new Vector();
					font.addElement("FontFace");
					font.addElement("FontSize");
					font.addElement("Bold");
					font.addElement("Italic");
					font.addElement("Underline");
					groups.put("Font", font);
					Vector textFormat = new Vector();
					textFormat.addElement("HorizontalAlignment");
					textFormat.addElement("VerticalAlignment");
					textFormat.addElement("Format");
					textFormat.addElement("AutoFit");
					textFormat.addElement("WordWrap");
					groups.put("TextFormat", textFormat);
					((List) groups.get("Others")).add("LogicColumn");
					propGrpsDescCache = groups;
				}
			}
		}
		return propGrpsDescCache;
	}

	// ---------------------------------------------------------------- conditional formatting

	/** the conditional formats of the field */
	private JetQualifyReference conditionalFormatList;
	/** a list kept aside while the formats are edited */
	private JetRptConditionalFormatList savedConditionalFormatList;
	/** the conditional format infos a crosstab keeps for the field while it is rebuilt */
	private Vector cfInfoVectorForCrosstab;

	/**
	 * The properties conditional formats may set on a field, with their positions in a format: the
	 * border lines, the font and the colours.
	 */
	public HashMap getIndecialMapForCF() {
		// Positions 0 to 10 follow this order, and a new map is built on every call.
		String[] names = { "TopLine", "BottomLine", "LeftLine", "RightLine", "FontFace", "FontSize", "Bold",
				"Italic", "Underline", "Foreground", "Background" };
		HashMap mp = new HashMap(names.length);
		for (int i = 0; i < names.length; i++)
			mp.put(names[i], new Integer(i));
		return mp;
	}

	public JetProperty getPropertyByCFControlName(String controlName) {
		JetProperty property = nameToProperty(controlName);
		// An unknown name is treated as a programming error and thrown as Error rather than
		// returned as null.
		if (property == null)
			throw new Error(getClass().getName() + " has no property '" + controlName + "' for conditional formats");
		return property;
	}

	public boolean canDoConditionalFormatting() {
		return true;
	}

	public boolean hasConditionalFormat() {
		return conditionalFormatList.getValue() != null;
	}

	public JetRptConditionalFormatList getConditionalFormatList() {
		return (JetRptConditionalFormatList) conditionalFormatList.getValue();
	}

	/**
	 * Clears what the old formats set, then refers to the new list (null: no formats).
	 */
	public void setConditionalFormatList(JetRptConditionalFormatList list) {
		// The properties a format may set lose their format expression first. Nothing from the old
		// list then stays in force, even when the new list is null.
		java.util.Iterator it = getIndecialMapForCF().keySet().iterator();
		while (it.hasNext()) {
			JetProperty p = nameToProperty((String) it.next());
			if (p != null)
				p.setChangeByFmtt((String) null);
		}
		if (list == null)
			conditionalFormatList.set((String) null);
		else {
			Vector v = list.getRefObjects();
			if (v != null)
				v.clear();
			conditionalFormatList.setReference(list);
		}
	}

	public void saveTemporaryConditionalFormatList(JetRptConditionalFormatList list) {
		savedConditionalFormatList = list;
	}

	public JetRptConditionalFormatList getSavedTemporaryConditionalFormatList() {
		return savedConditionalFormatList;
	}

	public void tempSaveConditionalFormatInfoVectorForCrosstab(Vector conditionalFormatInfoVector) {
		cfInfoVectorForCrosstab = conditionalFormatInfoVector;
	}

	public Vector getTempSaveConditionalFormatInfoVectorForCrosstab() {
		return cfInfoVectorForCrosstab;
	}

	/** whether the field stands in a text object, which lays its text out with the text around it */
	private boolean textobjFieldable;

	public boolean isTextobjFieldable() {
		return textobjFieldable;
	}

	public void setTextobjFieldable(boolean b) {
		textobjFieldable = b;
	}

	public JetRptReport getRptReport() {
		return JetRptReport.getReport(this);
	}

	/**
	 * @return the data set of the data container the field is bound to
	 */
	public JetRptDataSet getDataSet() {
		JetRptDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(this);
		return (JetRptDataSet) ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
	}

	/**
	 * Gives a field made for a run of a text object the char format of the run: font, size (the
	 * RTF's half points in report units), bold, italic, underline, strike out and colours.
	 */
	public static void copyTxtPropsToJet(Obj obj, JetRptField field, RtfDest rtf) {
		Obj fmt = obj.getObjValue("chrfmt");
		// A run without a char format of its own takes the RTF's template char format.
		if (fmt == null) {
			fmt = rtf.chrMtrcTmpl;
		}
		field.sNFontFace = rtf.getFontName(fmt.getIntValue("f"));
		// fs is in half points, and a missing fs counts as 24, that is 12 pt.
		int fs = fmt.hasProp("fs") ? fmt.getIntValue("fs") : 24;
		// fs * Unit.UNIT / 144 equals (fs / 2) points times Unit.UNIT / 72. Multiplying first
		// keeps precision, and the integer division truncates. For example fs = 24 gives Unit.UNIT
		// / 6.
		field.iNFontSize = fs * Unit.UNIT / 144;
		field.bNBold = fmt.getBooleanValue("b");
		field.bNItalic = fmt.getBooleanValue("i");
		field.bNUnderline = fmt.getBooleanValue("ul");
		field.bNStrikeOut = fmt.getBooleanValue("strike");
		Color fg = rtf.getColor(fmt.getIntValue("cf"));
		// An unknown foreground falls back to black, while the background is taken as given, null
		// included.
		field.cNForeground = fg == null ? Color.black : fg;
		field.cNBackground = rtf.getColor(fmt.getIntValue("cb"));
	}
}
