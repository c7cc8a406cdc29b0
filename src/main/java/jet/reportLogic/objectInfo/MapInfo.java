/*
 * Holds the settings of one map object in a report: a string property table with a per-property
 * not-display mark, the bound or inherited data set with its group and filter, a list of AreaInfo
 * children, a list of other infos, and conditional settings. Sizes and location are stored as
 * decimal strings through setProperty and parsed back with Integer.parseInt. Conditional settings
 * can be pushed down by name to each non-default AreaInfo, which needs the area list to be set
 * first. The XML methods write the areas as children and only the properties whose mark is not
 * true.
 */
package jet.reportLogic.objectInfo;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptArea;
import jet.reportset.DataSet;
import jet.util.HashVector;
import jet.util.ValueToUnit;

public class MapInfo implements FormattedInfo {
	private static final String MAP_NAME = "Map";

	/**
	 * Default width and height of a new map, 5 by 4 inches converted to the report unit by
	 * ValueToUnit, used for both actual and display size.
	 */
	private static final int DEFAULT_WIDTH = ValueToUnit.convertInchToUnit(5.0);

	private static final int DEFAULT_HEIGHT = ValueToUnit.convertInchToUnit(4.0);

	/**
	 * Returns the two live tables, values first and settings second; applyConditionalSettings
	 * refills them in place, so these references stay current.
	 */
	public Object[] getConditionalSettings() {
		return new Object[] { conditionalValues, conditionalSettings };
	}

	/**
	 * Conditional values and settings tables; cleared and refilled by applyConditionalSettings but
	 * never replaced.
	 */
	private HashVector conditionalValues = new HashVector();

	private Hashtable conditionalSettings = new Hashtable();

	/**
	 * Records whether the last apply pushed settings down to the areas; true until set otherwise.
	 */
	private boolean transToArea = true;

	/**
	 * Stores the settings and also resets each non-default area's conditional settings from them.
	 */
	public void setConditionalSettings(HashVector conditionalValues,
			Hashtable conditionalSettings) {
		applyConditionalSettings(conditionalValues, conditionalSettings, true);
	}

	/**
	 * Stores the settings without touching the areas.
	 */
	public void setConditionalSettingsDirectly(HashVector conditionalValues,
			Hashtable conditionalSettings) {
		applyConditionalSettings(conditionalValues, conditionalSettings, false);
	}

	private void applyConditionalSettings(HashVector conditionalValues,
			Hashtable conditionalSettings, boolean transToArea) {
		// Tables taken from getConditionalSettings are copied first, because the fields are
		// cleared below and would otherwise empty the source before it is read.
		if (conditionalValues == this.conditionalValues) {
			conditionalValues = conditionalValues.clone();
		}
		if (conditionalSettings == this.conditionalSettings) {
			conditionalSettings = new Hashtable(conditionalSettings);
		}
		this.conditionalValues.clear();
		if (conditionalValues != null) {
			Object tmp;
			// Each element taken by index is re-put as a key, with the value the source maps it
			// to.
			for (int i = 0; i < conditionalValues.size(); i++) {
				tmp = conditionalValues.get(i);
				this.conditionalValues.put(tmp, conditionalValues.get(tmp));
			}
		}
		this.conditionalSettings.clear();
		this.transToArea = transToArea;
		if (conditionalSettings != null) {
			this.conditionalSettings.putAll(conditionalSettings);
			// Requires areaInfos to be set by resetAreaInfos or setXMLChildren, since its size is
			// read directly. Settings are matched to areas by each area's Name property; an area
			// without an entry is restored instead.
			if (transToArea) {
				int areaIndex = areaInfos.size();
				AreaInfo area;
				String areaName;
				for (int i = 0; i < areaIndex; i++) {
					area = (AreaInfo) areaInfos.get(i);
					if (!area.isDefaultArea()) {
						areaName = area.getPropertyVal("Name");
						if (conditionalSettings.containsKey(areaName)) {
							area.resetConditionalSettings((Map) conditionalSettings
									.get(areaName));
						} else {
							area.restoreConditionalSettings();
						}
					}
				}
			}
		} else if (transToArea) {
			int areaIndex = areaInfos.size();
			AreaInfo area;
			for (int i = 0; i < areaIndex; i++) {
				area = (AreaInfo) areaInfos.get(i);
				if (!area.isDefaultArea()) {
					area.restoreConditionalSettings();
				}
			}
		}
	}

	public boolean isConditionalTransToArea() {
		return this.transToArea;
	}

	public void setConditionalTransToArea(boolean trans) {
		this.transToArea = trans;
	}

	public MapInfo() {
		// 设置名称、初始大小（实际大小、显示大小）
		setProperty("Name", MAP_NAME, false);
		setActualSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		setDisplaySize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	public void setDisplaySize(int width, int height) {
		setProperty("Width", String.valueOf(width), false);
		setProperty("Height", String.valueOf(height), false);
	}

	public void setActualSize(int width, int height) {
		setProperty("ActualWidth", String.valueOf(width), false);
		setProperty("ActualHeight", String.valueOf(height), false);
	}

	/**
	 * 
	 * @return 宽、高
	 */
	public int[] getDisplaySize() {
		// Integer.parseInt throws NumberFormatException if the property is missing; the
		// constructor sets Width and Height, but X and Y stay unset until setLocation.
		String width = getPropertyVal("Width");
		String height = getPropertyVal("Height");
		int[] result = new int[] { Integer.parseInt(width),
				Integer.parseInt(height) };
		return result;
	}

	public int[] getActualSize() {
		String width = getPropertyVal("ActualWidth");
		String height = getPropertyVal("ActualHeight");
		int[] result = new int[] { Integer.parseInt(width),
				Integer.parseInt(height) };
		return result;
	}

	public void setLocation(int x, int y) {
		setProperty("X", String.valueOf(x), false);
		setProperty("Y", String.valueOf(y), false);
	}

	public int[] getLocation() {
		String x = getPropertyVal("X");
		String y = getPropertyVal("Y");
		int[] result = new int[] { Integer.parseInt(x), Integer.parseInt(y) };
		return result;
	}

	/**
	 * Replaces both tables with copies of the given ones, then drops dataInherit, dataSet and
	 * CondiArea, which setProperty refuses as well.
	 */
	public void resetAllProperties(Hashtable properties,
			Hashtable propertyMarks) {
		this.properties = new Hashtable(properties.size());
		this.properties.putAll(properties);
		this.propertyMarks = new Hashtable(propertyMarks.size());
		this.propertyMarks.putAll(propertyMarks);
		Iterator keys = protectedProperties.iterator();
		Object key;
		while (keys.hasNext()) {
			key = keys.next();
			this.properties.remove(key);
			this.propertyMarks.remove(key);
		}
	}

	/**
	 * Merges the given entries over copies of the current tables, so new values win on duplicate
	 * keys and tables handed out earlier by getProperties or getMarks are left unchanged.
	 */
	public void appendProperties(Hashtable properties, Hashtable propertyMarks) {
		this.properties = new Hashtable(this.properties);
		this.properties.putAll(properties);
		this.propertyMarks = new Hashtable(this.propertyMarks);
		this.propertyMarks.putAll(propertyMarks);
		Iterator keys = protectedProperties.iterator();
		Object key;
		while (keys.hasNext()) {
			key = keys.next();
			this.properties.remove(key);
			this.propertyMarks.remove(key);
		}
	}

	/**
	 * Keys that setProperty, resetAllProperties and appendProperties never store.
	 */
	private static HashSet protectedProperties = new HashSet();
	static {
		protectedProperties.add("dataInherit");
		protectedProperties.add("dataSet");
		protectedProperties.add("CondiArea");
	}

	private Hashtable properties = new Hashtable();
	private Hashtable propertyMarks = new Hashtable();

	/**
	 * Ignores protected keys; otherwise stores the value and records notDisplay as the key's mark,
	 * which later keeps it out of getToXMLProperties.
	 */
	public void setProperty(String property, String value, boolean notDisplay) {
		if (protectedProperties.contains(property))
			return;
		this.properties.put(property, value);
		this.propertyMarks.put(property, notDisplay);
		if (property.equals("dataInherit")) {
			inheritDataSet = Boolean.valueOf(value).booleanValue();
		}
	}

	/**
	 * True only when a mark is stored for the name and it is true; an unknown name gives false.
	 */
	public boolean isPropertyChangeBy(String name) {
		Boolean flag = (Boolean) propertyMarks.get(name);
		if (flag != null && flag.booleanValue()) {
			return true;
		} else {
			return false;
		}
	}

	public String getPropertyVal(String property) {
		return (String) this.properties.get(property);
	}

	/**
	 * Returns the live table, not a copy.
	 */
	public Hashtable getProperties() {
		return this.properties;
	}

	public Hashtable getMarks() {
		return this.propertyMarks;
	}

	/**
	 * Set by resetDataSetInfo; toString reads it only when dataSet is null.
	 */
	private boolean inheritDataSet = false;

	private DataSet dataSet;

	private MapGroupInfo groupInfo;

	private IExpression filterInfo;

	public void resetDataSetInfo(boolean inheritDataSet, DataSet dataSet) {
		this.inheritDataSet = inheritDataSet;
		this.dataSet = dataSet;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public void resetGroupInfo(MapGroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public MapGroupInfo getGroupInfo() {
		return this.groupInfo;
	}

	public void setFilterInfo(IExpression filterInfo) {
		this.filterInfo = filterInfo;
	}

	public IExpression getFilterInfo() {
		return this.filterInfo;
	}

	/**
	 * Null until resetAreaInfos or setXMLChildren; also serves as the XML children list.
	 */
	private List areaInfos = null;

	private List otherInfos = null;

	/**
	 * Copies only the AreaInfo elements, in order, into a new Vector.
	 */
	public void resetAreaInfos(List areaInfos) {
		int size = areaInfos.size();
		this.areaInfos = new Vector(size);
		Object obj;
		for (int i = 0; i < size; i++) {
			obj = areaInfos.get(i);
			if (obj instanceof AreaInfo) {
				this.areaInfos.add(obj);
			}
		}
	}

	public List getAreaInfos() {
		return this.areaInfos;
	}

	public List getOtherInfos() {
		return this.otherInfos;
	}

	/**
	 * Keeps every element that is neither an AreaInfo nor a JetRptArea.
	 */
	public void resetOtherInfos(List others) {
		int size = others.size();
		this.otherInfos = new Vector(size);
		Object obj;
		for (int i = 0; i < size; i++) {
			obj = others.get(i);
			if (!(obj instanceof AreaInfo) && !(obj instanceof JetRptArea)) {
				otherInfos.add(obj);
			}
		}
	}

	/**
	 * Returns the DisplayFieldInfo entries of otherInfos whose isSummary is true; a null
	 * otherInfos gives an empty list.
	 */
	public List getSelfSummaryInfos() {
		int size = (otherInfos == null) ? 0 : otherInfos.size();
		List result = new Vector();
		Object info;
		for (int i = 0; i < size; i++) {
			info = otherInfos.get(i);
			if ((info instanceof DisplayFieldInfo)) {
				if (((DisplayFieldInfo) info).isSummary()) {
					result.add(info);
				}
			}
		}
		return result;
	}

	/**
	 * Collects at most one default area, then at most one display field of field type 59, then all
	 * of the group's summary infos, in that order. Example: areas [A, default D1, default D2] add
	 * only D1 because of the break. areaInfos must already be set.
	 */
	public List getDefaultInfos() {
		List result = new Vector();
		int size = areaInfos.size();
		for (int i = 0; i < size; i++) {
			if (((AreaInfo) areaInfos.get(i)).isDefaultArea()) {
				result.add(areaInfos.get(i));
				break;
			}
		}
		size = (otherInfos == null) ? 0 : otherInfos.size();
		Object info;
		for (int i = 0; i < size; i++) {
			info = otherInfos.get(i);
			if ((info instanceof DisplayFieldInfo)) {
				// 字段类型 59
				if (((DisplayFieldInfo) info).getFieldType() == 59) {
					result.add(info);
					break;
				}
			}
		}

		if (this.groupInfo != null)
			result.addAll(groupInfo.getSummaryInfos());
		return result;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("MapInfo : ");
		if (dataSet == null) {
			if (inheritDataSet) {
				buf.append("inherit dataset,");
			} else {
				buf.append("bound null dataset,");
			}
		} else {
			buf.append("bound dataset ").append(dataSet).append(",");
			if (this.groupInfo != null) {
				buf.append(" with group : ").append(groupInfo).append(",");
			}
			if (this.filterInfo != null) {
				buf.append(" with filter : ").append(filterInfo).append(",");
			}
		}
		buf.append(this.areaInfos == null ? 0 : areaInfos.size()).append(
				" area(s)");
		buf.append(this.otherInfos == null ? 0 : otherInfos.size()).append(
				" other(s)");
		return buf.toString();
	}

	/**
	 * @return 此对象相应的版本号
	 */
	@Override
	public double getInfoVersion() {
		return 1.0d;
	}

	@Override
	public List getToXMLChildren() {
		return this.areaInfos;
	}

	@Override
	public Hashtable getToXMLPropMarks() {
		return new Hashtable();
	}

	@Override
	public Hashtable getToXMLProperties() {
		// Copies every property whose mark is absent or false; a property marked true is left out
		// of the XML.
		Hashtable properties = new Hashtable(this.properties.size());
		Entry ent;
		for (Iterator iter = this.properties.entrySet().iterator(); iter
				.hasNext();) {
			ent = (Entry) iter.next();
			if (this.propertyMarks.containsKey(ent.getKey())
					&& ((Boolean) propertyMarks.get(ent.getKey()))
							.booleanValue()) {
				continue;
			}
			properties.put(ent.getKey(), ent.getValue());
		}
		return properties;
	}

	@Override
	public String getXMLTagName() {
		return MAP_NAME;
	}

	/**
	 * Stores the given list itself as the area list, without the AreaInfo filtering that
	 * resetAreaInfos applies.
	 */
	@Override
	public void setXMLChildren(List children) {
		this.areaInfos = children;
	}

	@Override
	public void setXMLProperty(String name, String value, boolean notDisplay) {
		// Properties read with notDisplay true are dropped, so every restored property gets a
		// false mark.
		if (notDisplay)
			return;
		setProperty(name, value, notDisplay);
	}

}
