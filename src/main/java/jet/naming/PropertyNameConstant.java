/*
 * Maps a numeric property ID to its property name. NAMES pairs each ID, written as decimal text,
 * with its name. The static initializer parses every ID once, when the class is loaded, and fills
 * byId. getNameByID then answers each lookup from byId alone. Only the initializer reads NAMES,
 * and only the initializer writes byId, so byId is the one state all lookups share and it does not
 * change after loading.
 */
package jet.naming;

import java.util.Hashtable;

/**
 * The names of the properties of the report objects, by their IDs. The IDs follow the order of
 * the names, upper case before lower case; the names added later (from 1868 on) follow at the
 * end. A name is always the same String object, so callers may compare names with ==.
 */
public class PropertyNameConstant {
	/**
	 * Each entry is a two-element pair: the ID as a decimal string first, the name second. The IDs
	 * leave gaps, such as 3 or 5, and looking up a gap finds nothing. Integer.valueOf throws
	 * NumberFormatException on text that is not a decimal integer, which would fail class
	 * initialization, so a new ID must be plain digits. If two pairs share an ID, the later put
	 * replaces the earlier one, so the later name wins.
	 */
	private static final String[][] NAMES = {
		{ "0", "AConstValue" }, { "1", "AConstValueType" }, { "2", "AParamValue" }, { "4", "Accesskey" },
		{ "8", "Alt" }, { "10", "AnchorDispValue" }, { "24", "Archive" }, { "30", "AutoWrap" },
		{ "504", "Background" }, { "507", "BackgroundType" }, { "511", "BarHeight" },
		{ "522", "BorderColor" }, { "525", "BorderWidth" }, { "532", "BottomLine" }, { "540", "BuildId" },
		{ "542", "CTSpecialType" }, { "552", "CaseSensitive" }, { "573", "CharWidth" },
		{ "575", "CheckEnable" }, { "576", "Check_Condition" }, { "577", "Checked" }, { "579", "Class" },
		{ "580", "ClassId" }, { "581", "Codebase" }, { "584", "ColumnName" }, { "592", "ControlName" },
		{ "593", "ContentFromURL" }, { "608", "Currency" }, { "609", "CustomActionApplyTo" },
		{ "610", "CustomActionHandler" }, { "611", "CustomActionScope" }, { "616", "DataFormat" },
		{ "619", "DataType" }, { "621", "Declare" }, { "622", "DefaultImagePath" },
		{ "623", "DefaultName" }, { "624", "DefaultRotate" }, { "628", "DefaultValue" },
		{ "629", "DetailFields" }, { "630", "DetailJoin" }, { "632", "DetailTargetComponent" },
		{ "634", "Dir" }, { "635", "Direct" }, { "636", "Disabled" }, { "637", "DisplayTitle" },
		{ "639", "DisplayComponent" }, { "640", "DisplayUserName" }, { "648", "DrillDown" },
		{ "660", "Exp1" }, { "661", "Exp2" }, { "662", "Exp3" }, { "663", "ExternalAccessKey" },
		{ "665", "ExternalTabIndex" }, { "678", "FieldType" }, { "688", "FilterExpUseType" },
		{ "689", "FilterNameIndex" }, { "692", "FilterValueIndex" }, { "800", "Format" },
		{ "813", "FromEmbedImage" }, { "814", "Function" }, { "841", "GotoDetail" },
		{ "894", "GroupBy" }, { "899", "GroupByName" }, { "901", "GroupName" }, { "906", "HRDisplay" },
		{ "907", "HSpace" }, { "912", "Height" }, { "979", "HorizontalAlignment" }, { "988", "ID" },
		{ "1029", "IconHeight" }, { "1041", "IconRadio" }, { "1049", "IconWidth" }, { "1061", "Images" },
		{ "1062", "ImagesRotate" }, { "1068", "ImageDisplayHeight" }, { "1069", "ImageDisplayWidth" },
		{ "1070", "ImageButtonType" }, { "1078", "IsAggField" }, { "1089", "IsChangeBy" },
		{ "1098", "IsTotal" }, { "1194", "Lang" }, { "1196", "LayoutDisplay" }, { "1198", "LeftLine" },
		{ "1235", "Length" }, { "1249", "LinkName" }, { "1251", "LogicOp" },
		{ "1261", "MaxScalingRatio" }, { "1263", "MaxValues" }, { "1265", "Maxlength" },
		{ "1269", "MediaScalingMode" }, { "1271", "Message" }, { "1273", "MinValues" },
		{ "1274", "Mode" }, { "1276", "Multiple" }, { "1277", "Name" }, { "1278", "Names" },
		{ "1280", "NarrowWidth" }, { "1287", "Nullable" }, { "1293", "NumberOfRows" },
		{ "1306", "Orientation" }, { "1307", "OriginalRatio" }, { "1351", "ParamName" },
		{ "1352", "ParamValue" }, { "1353", "Parameter" }, { "1354", "ParameterNameIndex" },
		{ "1355", "ParameterValueIndex" }, { "1402", "Precision" }, { "1411", "Prompt" },
		{ "1414", "QuietZone" }, { "1423", "Ratio" }, { "1424", "ReadOnly" }, { "1439", "RefField" },
		{ "1440", "RefFieldType" }, { "1442", "RelationOp" }, { "1461", "RightLine" },
		{ "1473", "RuntimeColumn" }, { "1474", "RuntimeDataSource" }, { "1475", "RuntimeField" },
		{ "1476", "RuntimeQuery" }, { "1477", "RuntimeReference" }, { "1484", "Scale" },
		{ "1485", "ScaleMode" }, { "1489", "SchemaMediaType" }, { "1500", "Selected" },
		{ "1501", "SelectedValue" }, { "1502", "SelectedValues" }, { "1522", "Shadow" },
		{ "1523", "ShadowColor" }, { "1557", "Size" }, { "1563", "SortNameIndex" }, { "1565", "Source" },
		{ "1568", "SourceValueIndex" }, { "1581", "Src" }, { "1583", "Standby" },
		{ "1612", "StyleName" }, { "1613", "StyleType" }, { "1614", "StyleValue" },
		{ "1620", "Supplement" }, { "1632", "Symbology" }, { "1637", "TOCAnchor" },
		{ "1640", "TabIndex" }, { "1645", "TextFieldType" }, { "1708", "Title" }, { "1718", "TopLine" },
		{ "1723", "Type" }, { "1734", "UseDefaultMessage" }, { "1742", "UseRuntimeSelected" },
		{ "1744", "Usemap" }, { "1749", "VSpace" }, { "1753", "ValueFromDB" }, { "1757", "Value" },
		{ "1760", "VerticalAlignment" }, { "1761", "VerticalAutoSize" }, { "1822", "WebValue" },
		{ "1823", "Width" }, { "1826", "X" }, { "1827", "XHyperLink" }, { "1845", "Y" },
		{ "1850", "ZHyperLink" }, { "1868", "RefAction" }, { "1871", "FuncName" },
		{ "1876", "LinkedTitle" }, { "1877", "border-bottom" }, { "1878", "border-color" },
		{ "1880", "border-left" }, { "1881", "border-style" }, { "1882", "border-right" },
		{ "1883", "border-width" }, { "1884", "border-top" }, { "1885", "border" }, { "1888", "class" },
		{ "1893", "Conditions" }, { "1899", "CurrentRenderNumber" }, { "1901", "dataSource" },
		{ "1902", "dataObject" }, { "1911", "EventType" }, { "1918", "FormulaName" }, { "1923", "id" },
		{ "1924", "IgnoreCase" }, { "1944", "onblur" }, { "1945", "onchange" }, { "1946", "onclick" },
		{ "1947", "ondblclick" }, { "1948", "onfocus" }, { "1949", "onkeydown" },
		{ "1950", "onkeypress" }, { "1951", "onkeyup" }, { "1952", "onmousedown" },
		{ "1953", "onmousemove" }, { "1954", "onmouseout" }, { "1955", "onmouseover" },
		{ "1956", "onmouseup" }, { "1957", "onselect" }, { "1958", "Operator" },
		{ "1960", "padding-bottom" }, { "1961", "padding-left" }, { "1962", "padding-right" },
		{ "1963", "padding-top" }, { "1969", "ParaName" }, { "1970", "ParaValue" },
		{ "1975", "DispTextInfo" }, { "1976", "QualifiedName" }, { "1977", "StyleClass" },
		{ "1978", "AttrDisplayName" }, { "1990", "SortInfo" }, { "1994", "ActionRef" },
		{ "1999", "TopNExpression" }, { "2001", "ExpType" }, { "2003", "EmbedDynamicImage" },
		{ "2004", "TopN" }
	};

	/**
	 * Sized at twice the number of pairs so the initializer fills it without a rehash: with
	 * Hashtable's default load factor of 0.75, a table of 2n buckets holds up to 1.5n keys before
	 * growing.
	 */
	private static final Hashtable byId = new Hashtable(NAMES.length * 2);

	static {
		// Walks NAMES in order; the order matters only when an ID repeats, since the last pair for
		// that ID is the one kept.
		for (int i = 0; i < NAMES.length; i++) {
			// Keys are Integer objects rather than the ID strings, so getNameByID can look up an
			// int boxed the same way; the pair {"912", "Height"}, for example, is stored under
			// Integer 912.
			byId.put(Integer.valueOf(NAMES[i][0]), NAMES[i][1]);
		}
	}

	/**
	 * Private so the class is never instantiated; all access goes through the static lookup.
	 */
	private PropertyNameConstant() {
	}

	/**
	 * The name of the property with the given ID, or null for an ID that names no property.
	 */
	public static String getNameByID(int id) {
		// Boxes the ID to match the Integer keys built above. getNameByID(912) finds "Height".
		// getNameByID(3), a negative ID, or one past the last entry such as 5000 matches no key,
		// so Hashtable.get returns null rather than throwing as an array index out of range would.
		return (String) byId.get(Integer.valueOf(id));
	}
}
