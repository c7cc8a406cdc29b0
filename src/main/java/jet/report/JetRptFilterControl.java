package jet.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetFont;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.Propertiable;
import jet.util.ValueToUnit;

/**
 * An on-screen filter control: a list of values of one or more columns (its filter entries) from
 * which the user picks the values that filter the data containers it applies to. It applies to
 * all data containers of the report, or to those named under each identify (the current report
 * is OnScreenFilter.IDENTIFY_CURRENT). A special function child may group the values.
 */
public class JetRptFilterControl extends JetRptTemplateContainer implements OnScreenFilter {

	/**
	 * One filtered column, as the control stores it.
	 */
	public static class OSFEntryInfo implements OSFEntry {
		private int dataResourceType;
		private String catalogName;
		private String dataSourceName;
		private String queryName;
		private String blName;
		private String columnName;
		private String blColumnName;
		private String runtimeColumnName;

		public OSFEntryInfo(int dataResourceType, String catalogName, String dataSourceName,
				String queryName, String blName, String columnName, String blColumnName) {
			this.dataResourceType = dataResourceType;
			this.catalogName = catalogName;
			this.dataSourceName = dataSourceName;
			this.queryName = queryName;
			this.blName = blName;
			this.columnName = columnName;
			this.blColumnName = blColumnName;
		}

		public String getCatalogName() {
			return catalogName;
		}

		public void setCatalogName(String catalogName) {
			this.catalogName = catalogName;
		}

		public String getDataSourceName() {
			return dataSourceName;
		}

		public String getQueryName() {
			return queryName;
		}

		public String getBLName() {
			return blName;
		}

		public int getDataResourceType() {
			return dataResourceType;
		}

		public String getColumnName() {
			return columnName;
		}

		public String getBLColumnName() {
			return blColumnName;
		}

		public String getRuntimeColumnName() {
			return runtimeColumnName;
		}

		public void setRuntimeColumnName(String runtimeColumnName) {
			this.runtimeColumnName = runtimeColumnName;
		}

		/**
		 * Accepts any OSFEntry, not just OSFEntryInfo. The runtime column name is left out, so two
		 * entries that differ only in it are equal.
		 */
		public boolean equals(Object o) {
			if (!(o instanceof OSFEntry))
				return false;
			OSFEntry e = (OSFEntry) o;
			return dataResourceType == e.getDataResourceType() && same(catalogName, e.getCatalogName())
					&& same(dataSourceName, e.getDataSourceName()) && same(queryName, e.getQueryName())
					&& same(blName, e.getBLName()) && same(columnName, e.getColumnName())
					&& same(blColumnName, e.getBLColumnName());
		}

		/**
		 * Only the column name (or the type when it is null) feeds the hash. This stays consistent
		 * with equals, because equal entries share both.
		 */
		public int hashCode() {
			return columnName == null ? dataResourceType : columnName.hashCode();
		}

		private static boolean same(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}
	}

	/** separates the fields of a stored filter entry, and an identify from an instance name */
	private static final String SEP = "\t";

	public JetBoolean applyToAll;
	/** the instance names applied to, as reports before the identifies stored them */
	public JetVector applyToInsts;
	/** the instance names applied to, each stored as identify + SEP + instance name */
	public JetVector applyToInstNames;
	/** the filter entries, each stored as its seven fields joined by SEP */
	public JetVector filterEntries;
	public JetString runtimeColumnName;
	public JetString artificialDataType;
	public JetBoolean useCustomValue;
	public JetVector customValueList;
	public JetVector currentSelects;
	public JetStringList format;
	public JetBoolean titleMapName;

	private JetBoolean isShowTitleProp;
	private JetString titleTextProp;
	private JetBoolean titleBold;
	private JetBoolean titleItalic;
	private JetFont titleFontFace;
	private JetUnitNumber titleFontSize;
	private JetFont fontFace;
	private JetUnitNumber fontSize;
	private JetBoolean bold;
	private JetBoolean italic;

	public JetRptFilterControl() {
		// Starts at 2 by 2 inches. setEditable copies these sizes into the width and height
		// properties.
		setObjectType(65540);
		iNWidth = ValueToUnit.convertInchToUnit(2.0);
		iNHeight = ValueToUnit.convertInchToUnit(2.0);
		applyToAll = new JetBoolean(this, "ApplyToAll", true);
		applyToInsts = new JetVector(this, "ApplyToInsts");
		applyToInstNames = new JetVector(this, "ApplyToInstNames");
		filterEntries = new JetVector(this, "FilterEntries");
		runtimeColumnName = new JetString(this, "RuntimeColumnName");
		artificialDataType = new JetString(this, "ArtificialDataType", "String");
		useCustomValue = new JetBoolean(this, "UseCustomValue", false);
		customValueList = new JetVector(this, "CustomValueList");
		currentSelects = new JetVector(this, "CurrentSelects");
		format = new JetStringList(this, "Format");
		titleMapName = new JetBoolean(this, "TitleMapName", false);
		isShowTitleProp = new JetBoolean(this, "IsShowTitle", true);
		titleTextProp = new JetString(this, "TitleText");
		titleBold = new JetBoolean(this, "TitleBold", true);
		titleItalic = new JetBoolean(this, "TitleItalic", false);
		titleFontFace = new JetFont(this, "TitleFontFace");
		titleFontSize = new JetUnitNumber(this, "TitleFontSize", DEFAULT_FONTSIZE);
		fontFace = new JetFont(this, "FontFace");
		fontSize = new JetUnitNumber(this, "FontSize", DEFAULT_FONTSIZE);
		bold = new JetBoolean(this, "Bold", false);
		italic = new JetBoolean(this, "Italic", false);
	}

	public void setEditable() {
		super.setEditable();
		width.setUnitValue(iNWidth);
		height.setUnitValue(iNHeight);
	}

	public String getInstancePrefix() {
		return "FilterControl";
	}

	public JetBoolean getIsShowTitleProperty() {
		return isShowTitleProp;
	}

	public Propertiable getFormatProperty() {
		return format;
	}

	// ---- filter entries ----

	/**
	 * @return the filter entries, a new list of OSFEntryInfo
	 */
	public List getFilterEntries() {
		List ret = new ArrayList();
		Vector v = filterEntries.get();
		for (int i = 0; i < v.size(); i++) {
			// The limit of -1 keeps trailing empty fields. Without it, "1\tc\td\tq\tb\tcol\t"
			// would give six fields and f[6] would throw. Fields stored from null come back as ""
			// and not as null.
			String[] f = ((String) v.elementAt(i)).split(SEP, -1);
			// The first field must be a whole number, or parseInt throws NumberFormatException.
			OSFEntryInfo e = new OSFEntryInfo(Integer.parseInt(f[0]), f[1], f[2], f[3], f[4], f[5], f[6]);
			// Only one runtime name is stored, so only the first entry gets it. An empty string
			// means there is none.
			if (i == 0 && runtimeColumnName.get() != null && runtimeColumnName.get().length() > 0)
				e.setRuntimeColumnName(runtimeColumnName.get());
			ret.add(e);
		}
		return ret;
	}

	/**
	 * Stores the entries. The runtime column name of the first entry is kept in RuntimeColumnName,
	 * where the engine reads it.
	 */
	public void setFilterEntries(List entries) {
		Vector v = new Vector();
		// Cleared first, so an empty list, or a first entry without a runtime name, leaves no
		// runtime name from an earlier call.
		runtimeColumnName.set("");
		if (entries != null) {
			for (int i = 0; i < entries.size(); i++) {
				OSFEntry e = (OSFEntry) entries.get(i);
				// No field may contain a tab. A tab would shift every later field when the entry
				// is read back.
				v.add(e.getDataResourceType() + SEP + str(e.getCatalogName()) + SEP
						+ str(e.getDataSourceName()) + SEP + str(e.getQueryName()) + SEP
						+ str(e.getBLName()) + SEP + str(e.getColumnName()) + SEP
						+ str(e.getBLColumnName()));
				if (i == 0 && e.getRuntimeColumnName() != null)
					runtimeColumnName.set(e.getRuntimeColumnName());
			}
		}
		filterEntries.set(v);
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	// ---- what the control applies to ----

	public boolean isApplyToAllDataContainer() {
		return applyToAll.booleanValue();
	}

	/**
	 * The control applies to all data containers for every identify, or for none.
	 */
	public boolean isApplyToAllDataContainer(String identify) {
		// The identify is not used. The answer is the same for every identify.
		return applyToAll.booleanValue();
	}

	/**
	 * Setting true drops the instance names of every identify.
	 */
	public void setApplyToAll(boolean b) {
		applyToAll.set(b);
		// Setting false keeps the stored instance names.
		if (b)
			applyToInstNames.set(new Vector());
	}

	/**
	 * @return the identifies that have instance names, in the order they were added
	 */
	public List getAllIdentifies() {
		List ret = new Vector();
		Vector v = applyToInstNames.get();
		for (int i = 0; i < v.size(); i++) {
			String s = (String) v.elementAt(i);
			// Every stored name contains SEP because addNames builds it that way. A value without
			// SEP would make substring throw.
			String id = s.substring(0, s.indexOf(SEP));
			if (!ret.contains(id))
				ret.add(id);
		}
		return ret;
	}

	/**
	 * @return the instance names under the identify, a new list (empty when there are none)
	 */
	public List getApplyToInstNames(String identify) {
		List ret = new Vector();
		// The prefix ends in SEP, so identify "a" does not match the names stored under "ab".
		String prefix = identify + SEP;
		Vector v = applyToInstNames.get();
		for (int i = 0; i < v.size(); i++) {
			String s = (String) v.elementAt(i);
			if (s.startsWith(prefix))
				ret.add(s.substring(prefix.length()));
		}
		return ret;
	}

	private void addNames(String identify, Collection names) {
		if (names == null)
			return;
		// Any non-null collection turns apply-to-all off, even an empty one. A null collection
		// changes nothing.
		applyToAll.set(false);
		// Works on a copy and stores it back with set, so the property's own vector is not changed
		// in place.
		Vector v = new Vector(applyToInstNames.get());
		for (java.util.Iterator it = names.iterator(); it.hasNext();) {
			String s = identify + SEP + it.next();
			// A name is skipped when it is already stored under this identify. The same name under
			// a different identify is kept separately.
			if (!v.contains(s))
				v.add(s);
		}
		applyToInstNames.set(v);
	}

	/**
	 * Adds the instance names under the identify, each once, and turns apply-to-all off.
	 */
	public void addApplyToInstName(String identify, List names) {
		addNames(identify, names);
	}

	public void addApplyToInstName(String identify, Vector names) {
		addNames(identify, names);
	}

	/**
	 * Drops every instance name under the identify.
	 */
	public void delApplyToInstName(String identify) {
		String prefix = identify + SEP;
		Vector v = new Vector(applyToInstNames.get());
		// Walks backwards so that removing an element does not skip the one after it.
		for (int i = v.size() - 1; i >= 0; i--) {
			if (((String) v.elementAt(i)).startsWith(prefix))
				v.removeElementAt(i);
		}
		applyToInstNames.set(v);
	}

	// ---- values ----

	public String getArtificialDataType() {
		return artificialDataType.get();
	}

	public void setArtificialDataType(String type) {
		artificialDataType.set(type);
	}

	public boolean isUseCustomValue() {
		return useCustomValue.booleanValue();
	}

	public List getCustomValueList() {
		// A new vector: changes to it do not reach the stored list.
		return new Vector(customValueList.get());
	}

	public void setCustomValue(boolean b, List newList) {
		useCustomValue.set(b);
		customValueList.set(newList == null ? new Vector() : new Vector(newList));
	}

	public void setCustomValue(boolean b, Vector newList) {
		// The cast picks the List overload, so this does not call itself.
		setCustomValue(b, (List) newList);
	}

	/**
	 * @return the values selected, or null when none are
	 */
	public String[] getCurrentSelects() {
		Vector v = currentSelects.get();
		// An empty selection gives null, not an empty array. A null array and a zero-length array
		// both store as empty.
		return v.isEmpty() ? null : (String[]) v.toArray(new String[v.size()]);
	}

	public void setCurrentSelects(String[] selects) {
		Vector v = new Vector();
		if (selects != null) {
			for (int i = 0; i < selects.length; i++)
				v.add(selects[i]);
		}
		currentSelects.set(v);
	}

	// ---- special function ----

	/**
	 * @return the special function among the children that groups the values, or null
	 */
	public SpecialFunction getSpecialFunction() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			// Only the first special function child counts.
			if (children.elementAt(i) instanceof SpecialFunction)
				return (SpecialFunction) children.elementAt(i);
		}
		return null;
	}

	/**
	 * Puts s in the place of the control's special function (null takes it away).
	 *
	 * @return the function replaced, or null
	 */
	public SpecialFunction setSpecialFunction(SpecialFunction s) {
		SpecialFunction old = getSpecialFunction();
		if (old != null)
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) old);
		if (s != null) {
			// s goes through remove before it is added here. Passing the current function
			// therefore removes it and adds it back, and returns it as old.
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) s);
			ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject) s);
		}
		return old;
	}
}
