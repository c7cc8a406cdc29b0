package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetVector;
import jet.css.JCSSException;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.lc.LCObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.ImageLoader;
import jet.util.IntVector;
import jet.util.JStringToolKit;
import jet.util.TreeIterater;

/**
 * Offers the common function methods.
 */

public abstract class AtomicAction {

	/**
	 * Type of action:create a object
	 */
	public static final int CREATEOBJECT = 1;

	/**
	 * Type of action : insert a object
	 */
	public static final int INSERTOBJECT = 2;

	/**
	 * Type of action : remove a object
	 */
	public static final int REMOVEOBJECT = 3;

	/**
	 * Type of action : edit a object
	 */
	public static final int EDITOBJECT = 4;

	/**
	 * Type of action : edit a property of a object
	 */
	public static final int EDITPROPERTIES = 5;

	/**
	 * Stand for the action type
	 */
	protected int actionType;

	/**
	 * stand for export information
	 */
	protected Vector exportInfo;

	/**
	 * Stand for the information of result
	 */
	protected Vector rstInfo = new Vector();

	/**
	 * Atomic Action constructor, set the action type
	 * 
	 * @param objType, the action type
	 */
	protected AtomicAction(int objType) {

		actionType = objType;
		exportInfo = new Vector();
	}

	/**
	 * Judge whether the action is undoable and redoable .
	 * 
	 * @return boolean, true if undo/redo is implemented
	 */
	protected boolean isUndoRedoImplement() {

		if (this instanceof UndoRedoable)
			return true;
		return false;
	}

	/**
	 * @return Object, the current Object which the action operated
	 */
	protected abstract Object doAtomicAction();

	/**
	 * @return List, the information of result
	 */
	protected Vector getActionResultInfo() {

		return rstInfo;
	}

	/**
	 * @param parent, object, Parent object
	 * @param child, object, Child object
	 * @return obj, int, the position of child obj in the parent obj, or the number of children if it is not found
	 */
	protected int getChildrenIndex(JetObject parent, JetObject child) {

		if (parent != null && child != null) {
			if (parent instanceof JetContainable) {
				Vector list = parent.getChildren();
				int i;
				for (i = 0; i < list.size(); i++) {
					if (list.get(i) == child)
						break;
				}
				return i;
			}
		}
		return -1;
	}

	/**
	 * @param obj, object the JetObject which was used to get the root
	 * @return JetObject the root of the obj
	 */
	protected JetObject getRoot(JetObject obj) {

		JetObject root = obj;
		while (root.getParent() != null && !(root.getParent() instanceof JetRootable)) root = (JetObject) root.getParent();
		if (root.getParent() == null)
			return null;
		return root;
	}

	/**
	 * @param root, JetObject the JetObject which was used to get the root
	 * @param obj, Object the JetObject which is used for looking for the original object
	 * @return JetObject the original object by name of obj
	 */
	protected Object getOriginalObject(Object root, Object obj) {

		if (root == null) {
			return obj;
		}
		else {
			JetObject found = ((JetObject) (JetRootable) JetObject.getRoot((JetObject) root)).nameToObject(((JetObject) obj).getInstName());
			return (found == null ? obj : found);
		}
	}

	/**
	 * set the applied style to experience object's properties
	 * 
	 * @param exObj, the experienced object
	 * @param cssName, css file name of the style to be applied
	 * @param inheritStyle, whether or not to inherit the current style
	 * @param subButApplyStyle, whether or not to apply the applied style for its sub objects
	 */
	protected void applyStyle(Object exObj, String cssName, boolean inheritStyle, boolean subButApplyStyle) {

		applyStyle(exObj, cssName, inheritStyle);
		if (subButApplyStyle) {
			if (exObj instanceof JetRptObject) {
				Vector children = ((JetRptObject) exObj).getChildren() == null ? new Vector() : ((JetRptObject) exObj).getChildren();
				for (int i = 0; i < children.size(); i++) {
					if (children.elementAt(i) instanceof JetRptObject)
						applyStyle((JetRptObject) children.elementAt(i), cssName, inheritStyle, subButApplyStyle);
				}
			}
		}
	}

	/**
	 * set the style to experience object's properties
	 * 
	 * @param exObj, the experienced object
	 * @param cssName, css file name of the style to be applied
	 * @param inheritStyle, whether or not to inherit the current style
	 */
	protected void applyStyle(Object exObj, String cssName, boolean inheritStyle) {

		Hashtable modifingProps = null;
		String propName = null;
		String newValue = null;
		try {
			modifingProps = ObjectLogicFactory.getViewLogic().getModifingProperty((JetRptObject) exObj, cssName, inheritStyle, true);
		}
		catch (JCSSException ex) {
			return;
		}
		JetProperty property = null;
		Enumeration enumeration = modifingProps.keys();
		while (enumeration.hasMoreElements()) {
			property = (JetProperty) enumeration.nextElement();
			propName = property.getName();
			newValue = (String) modifingProps.get(property);
			if (property instanceof JetVector && newValue.length() > 1)
				newValue = JStringToolKit.replaceAll(newValue.substring(newValue.indexOf('\'', 1) + 1), "'", String.valueOf((char) 7));
			if (property instanceof JetColor && newValue.startsWith("#"))
				newValue = "0x" + newValue.substring(1);
			if (newValue.length() > 2 && newValue.startsWith("@") && newValue.endsWith("@")) {
				newValue = newValue.substring(1, newValue.length() - 1);
				((JetProperty) property.getParent().nameToProperty(propName)).setChangeByObject(newValue);
			}
			else {
				if (exObj instanceof JetRptRectangle) {
					if (propName.equals(((JetRptRectangle) exObj).borderWidth.getName())) {
						JetObject obj = property.getParent();
						setPropertyValue((JetProperty) obj.nameToProperty(propName), newValue);
						setPropertyValue((JetProperty) obj.nameToProperty(((JetRptRectangle) exObj).topBorderWidth.getName()), newValue);
						setPropertyValue((JetProperty) obj.nameToProperty(((JetRptRectangle) exObj).bottomBorderWidth.getName()), newValue);
						setPropertyValue((JetProperty) obj.nameToProperty(((JetRptRectangle) exObj).leftBorderWidth.getName()), newValue);
						setPropertyValue((JetProperty) obj.nameToProperty(((JetRptRectangle) exObj).rightBorderWidth.getName()), newValue);
					}
					else if (propName.equals(((JetRptRectangle) exObj).borderColor.getName())) {
						JetObject obj = property.getParent();
						setPropertyValue((JetProperty) obj.nameToProperty(propName), newValue);
						setPropertyValue((JetProperty) obj.nameToProperty(((JetRptRectangle) exObj).topBorderColor.getName()), newValue);
						setPropertyValue((JetProperty) obj.nameToProperty(((JetRptRectangle) exObj).bottomBorderColor.getName()), newValue);
						setPropertyValue((JetProperty) obj.nameToProperty(((JetRptRectangle) exObj).leftBorderColor.getName()), newValue);
						setPropertyValue((JetProperty) obj.nameToProperty(((JetRptRectangle) exObj).rightBorderColor.getName()), newValue);
					}
					else
						setPropertyValue((JetProperty) property.getParent().nameToProperty(propName), newValue);
				}
				else
					setPropertyValue((JetProperty) property.getParent().nameToProperty(propName), newValue);
			}
		}
	}

	private void setPropertyValue(JetProperty prop, String value) {

		if (prop != null && value != null) {
			// Make sure the changeByObject field is null.
			prop.setChangeByObject(null);
			prop.setUnitValue(value);
		}
	}

	/**
	 * Computes the index path from the top-level container down to the given object.
	 * 
	 * @param obj
	 *            JetRptObject
	 * @return int[] the index path
	 */
	protected int[] checkPos(JetRptObject obj) {

		JetRptObject rpt = obj;
		JetRptObject parent = (JetRptObject) obj.getParent();
		IntVector indexList = new IntVector();
		while (parent != null && !(rpt instanceof JetRptReport)) {
			if (rpt instanceof JetRptTabularCell)
				indexList.addElement(((JetRptTabularCell) rpt).cellId.get());
			else
				indexList.addElement(rpt.getIndexInChildren());

			rpt = parent;
			parent = (JetRptObject) rpt.getParent();
		}
		// invert the order of input vector and store the result in a array.
		int[] aList = new int[indexList.size()];
		int size = aList.length - 1; // Count pointer
		int i = 0, j;
		for (int kk = 0; kk <= size; kk++, size--) {
			i = kk;
			j = size;
			aList[i] = (int) indexList.elementAt(j);
			aList[j] = (int) indexList.elementAt(i);
		}
		return aList;
	}

	/**
	 * Computes the index path of an object, walking up until the parent of the boundary object is reached.
	 * 
	 * @param obj, boundary object, the walk stops at its parent
	 * @param parent, object whose position is computed
	 * @return int[]
	 */
	protected int[] checkPos(JetObject obj, JetObject parent) {

		JetObject rpt = parent;
		JetObject container = (JetObject) parent.getParent();
		JetObject root = (JetObject) obj.getParent();
		IntVector indexList = new IntVector();
		while (container != null && container != root && !(rpt instanceof JetRptReport)) {
			if (rpt instanceof JetRptTabularCell)
				indexList.addElement(((JetRptTabularCell) rpt).cellId.get());
			else
				indexList.addElement(getIndexInParent(rpt));

			rpt = container;
			container = (JetObject) rpt.getParent();
		}

		// invert the order of input vector and store the result in a array.
		int[] aList = new int[indexList.size()];
		int size = aList.length - 1; // Count pointer
		int i = 0, j;
		for (int kk = 0; kk <= size; kk++, size--) {
			i = kk;
			j = size;
			aList[i] = (int) indexList.elementAt(j);
			aList[j] = (int) indexList.elementAt(i);
		}
		return aList;
	}

	private int getIndexInParent(JetObject obj) {

		int index = -1;
		JetContainable parent = obj.getParent();
		if (parent != null) {
			Vector list = parent.getChildren();
			if (list != null) {
				index = list.indexOf(obj);
			}
		}
		return index;
	}

	/**
	 * Finds the object at the given index path below the root object.
	 * 
	 * @param el
	 *            root object
	 * @param indexList
	 *            index list
	 */
	protected JetObject getObjAtPos(JetObject el, int[] indexList) {

		JetObject rtnVal = el;
		int count = indexList.length;
		Vector list;
		for (int i = 0; i < count; i++) {
			if (rtnVal instanceof JetRptTabular) { // Need special process for tabular component
				JetRptTabular container = (JetRptTabular) rtnVal;
				rtnVal = container.getTabularCell(indexList[i]);
			}
			else {
				list = rtnVal.getChildren();
				rtnVal = (JetObject) list.get(indexList[i]);
			}
		}
		return rtnVal;
	}

	/**
	 * Maps saved properties to the live object's properties of the same names.
	 * 
	 * @param obj
	 *            live object
	 * @param saved
	 *            saved property to value table
	 */
	protected static Hashtable toLiveProperties(JetObject obj, Hashtable saved) {
		Hashtable liveProps = new Hashtable(0);
		Enumeration props = saved.keys();
		while (props.hasMoreElements()) {
			JetProperty prop = (JetProperty) props.nextElement();
			liveProps.put(obj.nameToProperty(prop.getName()), saved.get(prop));
		}
		return liveProps;
	}

	/**
	 * Walks up from the given object and returns the first JetRptReport met, or the topmost ancestor if there is none.
	 * 
	 * @param param
	 * @return end boundary
	 */
	protected JetObject getCheckPosRoot(JetObject param) {

		JetObject tmp = param;
		while (tmp != null && !(param instanceof JetRptReport)) {
			param = tmp;
			tmp = (JetObject) tmp.getParent();
		}
		return param;
	}

	/**
	 * Get style Hashtable
	 * 
	 * @param rptObj Object
	 * @param exObj JetObject
	 * @param cssName String
	 * @param inheritStyle boolean
	 * @param clearAllAppliedProps boolean
	 * @throws JCSSException
	 */
	protected Hashtable getStyleProps(Object rptObj, JetRptObject exObj, String cssName, boolean inheritStyle, boolean clearAllAppliedProps) throws JCSSException {

		if (cssName == null || cssName.indexOf("nullStyle*.css") != -1)
			return new Hashtable(0);
		else
			return collectStyleProps(rptObj, exObj, cssName, isCssName(cssName), inheritStyle, clearAllAppliedProps);
	}

	/**
	 * 
	 * @param fileName String
	 * @return boolean whether it is a file name
	 */
	private boolean isCssName(String fileName) {

		return !ImageLoader.isFileFormat(fileName);
	}

	/**
	 * Collects the style properties to apply to the object and the objects sharing its style.
	 * 
	 * @param rptObj object
	 * @param exObj JetObject
	 * @param fileOrCss
	 * @param isFileName
	 * @param inheritStyle
	 * @param clearAllAppliedProps
	 * @return Hashtable of properties and their new values
	 * @throws JCSSException
	 */
	private Hashtable collectStyleProps(Object rptObj, JetRptObject exObj, String fileOrCss, boolean isFileName, boolean inheritStyle, boolean clearAllAppliedProps) throws JCSSException {

		JRLog.trace(6, "ApplyCSSStyleActionBuilder: cssName " + fileOrCss + " inheritStyle: " + inheritStyle + " replace:" + clearAllAppliedProps);
		if (fileOrCss.indexOf("nullStyle*.css") != -1)
			return new Hashtable(0);
		String cssName = isFileName ? fileOrCss : ObjectLogicFactory.getViewLogic().getRelativeStyleName(fileOrCss);

		Hashtable modifingProps = new Hashtable();
		Hashtable initialProps = new Hashtable();
		Vector cssNameList = null;
		Hashtable retHash = new Hashtable(0);
		Hashtable mergedProp = new Hashtable();

		Enumeration enumeration;
		JetProperty property = null;
		if (inheritStyle) {
			if (clearAllAppliedProps) {
				initialProps = ObjectLogicFactory.getViewLogic().getInitialProps((JetRptObject) exObj);
			}
			cssNameList = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject) exObj.getParent());
			String styleName;
			String physicalName;
			for (int i = 0; i < cssNameList.size(); i++) {
				retHash = new Hashtable();
				try {
					boolean existDataSet = false;
					styleName = (String) cssNameList.get(i);
					if (styleName.indexOf("//") != -1) {
						existDataSet = true;
					}
					physicalName = existDataSet ? styleName : ObjectLogicFactory.getViewLogic().getFullFileName(styleName);
					retHash = ObjectLogicFactory.getViewLogic().getModifingProperty((JetRptObject) exObj, physicalName, existDataSet, true);
				}
				catch (JCSSException e) {
					continue;
				}
				enumeration = retHash.keys();
				while (enumeration.hasMoreElements()) {
					property = (JetProperty) enumeration.nextElement();
					modifingProps.put(property, retHash.get(property));
				}
			}
		}
		else if (fileOrCss.indexOf("<Custom>.css") != -1) {
			modifingProps = new Hashtable(0);
		}
		else {
			if ((cssName != null && (cssName.equals("<Customize*>.css") || cssName.equals("nullStyle*.css"))) || cssName == null) {
				return new Hashtable(0);
			}
			if ((cssName != null && cssName.equals("None*.css")) || clearAllAppliedProps) {
				initialProps = ObjectLogicFactory.getViewLogic().getInitialProps((JetRptObject) exObj);
			}
			modifingProps = ObjectLogicFactory.getViewLogic().getModifingProperty((JetRptObject) exObj, isFileName ? fileOrCss : ObjectLogicFactory.getViewLogic().getFullFileName(fileOrCss), isFileName, true);
		}

		enumeration = initialProps.keys();
		while (enumeration.hasMoreElements()) {
			property = (JetProperty) enumeration.nextElement();
			mergedProp.put(property, initialProps.get(property));
		}
		enumeration = modifingProps.keys();
		while (enumeration.hasMoreElements()) {
			property = (JetProperty) enumeration.nextElement();
			mergedProp.put(property, modifingProps.get(property));
		}

		Vector vec = ObjectLogicFactory.getViewLogic().getApplyStyleObject(exObj, true);
		JetObject obj;
		String cssLastFileNameInStyleList = null;
		JetProperty attr1 = null;
		for (int i = 0; i < vec.size(); i++) {
			obj = (JetObject) vec.get(i);
			boolean isrpt = obj instanceof JetRptReport;

			if (obj == exObj || (obj != null && obj != exObj && (ObjectLogicFactory.getViewLogic().isStyleInherit(obj) || (isrpt && !ObjectLogicFactory.getViewLogic().isStyleInherit(obj))))) {
				if (!isrpt) {
					if (obj.equals(exObj)) {
						String value = "false";
						if (inheritStyle)
							value = "true";
						mergedProp.put(obj.nameToProperty("StyleInherit"), value);
					}
				}
				if (!inheritStyle) {
					if (isrpt) {
						property = (JetProperty) ((JetRptReport) obj).getCurrentViewObject().nameToProperty("StyleList");
					}
					else {
						property = (JetProperty) obj.nameToProperty("StyleList");
					}
					Vector styleList = (Vector) ((Vector) property.getValue()).clone();
					if (clearAllAppliedProps || fileOrCss == null || fileOrCss.trim().length() == 0 || fileOrCss.equals("None*.css"))
						styleList.clear();
					if (fileOrCss != null && !fileOrCss.equals("None*.css")) {
						styleList.add(isFileName ? fileOrCss : cssName);
					}
					mergedProp.put(property, joinStyleList(styleList));

					String onlyStyle = (isFileName ? fileOrCss : cssName);
					if (onlyStyle == null || onlyStyle.trim().length() == 0)
						onlyStyle = "None*.css";
					if (obj instanceof JetRptSectionObject || obj instanceof JetRptCTCrossTab || obj instanceof JetRptNewTable)
						mergedProp.put(obj.nameToProperty("StyleFile"), onlyStyle);
					if (obj instanceof JetRptChartPlatform)
						mergedProp.put(obj.nameToProperty("StyleName"), onlyStyle);
					if (isrpt) {
						mergedProp.put(((JetRptReport) obj).getCurrentViewObject().nameToProperty("CSSFileName"), onlyStyle);
					}
				}
				else if (!isrpt) {
					cssLastFileNameInStyleList = null;
					if (cssNameList != null) {
						mergedProp.put(obj.nameToProperty("StyleList"), joinStyleList(cssNameList));

						if (cssNameList.size() > 0)
							cssLastFileNameInStyleList = (String) cssNameList.get(cssNameList.size() - 1);
					}
					attr1 = (JetProperty) obj.nameToProperty("StyleFile");
					if (obj instanceof JetRptChartPlatform)
						attr1 = (JetProperty) obj.nameToProperty("StyleName");
					if (cssLastFileNameInStyleList == null)
						mergedProp.put(attr1, "");
					else
						mergedProp.put(attr1, cssLastFileNameInStyleList);
				}
			}
		}
		return mergedProp;
	}

	// Joins the style names with the \u0007 separator.
	private String joinStyleList(Vector vec) {
		String sx = "";
		int size;
		size = vec.size();
		for (int i = 0; i < size; i++) {
			sx += vec.elementAt(i);
			if (i != size - 1) {
				sx += String.valueOf((char) 7);
			}
		}
		return sx;
	}

	public boolean formulaCompile() {

		return false;
	}

	/**
	 * Collects the data containers the given filter controls are applied to.
	 */
	List getOnScreenFilterControls(IReport iRpt, List appliedISList) {

		List ret = new ArrayList();
		if (appliedISList != null) {
			for (Iterator iter = appliedISList.iterator(); iter.hasNext();) {
				JetRptFilterControl filterControl = (JetRptFilterControl) iter.next();
				if (filterControl == null)
					continue;
				List appliedTo = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo(filterControl, iRpt, true);
				for (Iterator it = appliedTo.iterator(); it.hasNext();) {
					JetRptDataContainer jetRptDataCon = (JetRptDataContainer) it.next();
					if (!ret.contains(jetRptDataCon))
						ret.add(jetRptDataCon);
				}
			}
		}
		return ret;
	}

	/**
	 * is the given object a data bound one?
	 * @param jetObj JetObject
	 * @return boolean
	 */
	boolean isDataBoundObject(JetObject jetObj) {

		if (jetObj instanceof JetRptDataContainer) {
			JetRptDataContainer container = (JetRptDataContainer) jetObj;
			if (ObjectLogicFactory.getDataContainerLogic().isBindDataContainer(container)) {
				if (container instanceof JetRptParagraph)
					return false;
				else
					return true;
			}
			return false;
		}
		else if (jetObj instanceof JetRptDBField || jetObj instanceof JetRptParameterField)
			return true;
		else
			return false;
	}

	/**
	 * add onscreen filters and schema filters into a list
	 * @param jetObj JetObject
	 * @return List
	 */
	List getContainerFilters(JetObject jetObj) {

		List ret = new ArrayList();
		if (jetObj instanceof JetRptDataContainer) {
			IReport iRpt = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(jetObj);
			ret = getAppliedFilterControls(iRpt, (JetRptDataContainer) jetObj, true, true);
		}
		return ret;
	}

	/**
	 * find all the onscreen filter applied to a data container and put into List
	 * @param iRpt IReport
	 * @param jetRptDataCon JetRptDataContainer
	 * @param expandAllDataContainer boolean
	 * @param addBuiltIn boolean
	 * @return List
	 */
	private List getAppliedFilterControls(IReport iRpt, JetRptDataContainer jetRptDataCon, boolean expandAllDataContainer, boolean addBuiltIn) {

		if (jetRptDataCon instanceof JetRptSectionObject || jetRptDataCon instanceof JetRptNewTable || jetRptDataCon instanceof JetRptChartPlatform || jetRptDataCon instanceof JetRptCTCrossTab) {
			List ret = new Vector();
			IRptBody body = iRpt == null ? null : iRpt.getIRptBody();
			String containerInstName = body == null ? null : jetRptDataCon.getInstNameDirectly();
			if (containerInstName == null)
				return null;
			DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(jetRptDataCon);
			if (dataSet == null)
				return null;
			String dataSetIdentifier = getDataSetId(dataSet.getDataSourceName(), dataSet.getQueryName());
			BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
			List appliedTo = new Vector();
			basicComponentLogic.getAllPosterityComponentByClass((JetObject) body, JetRptFilterControl.class, appliedTo);
			for (Iterator iter = appliedTo.listIterator(); iter.hasNext();) {
				JetRptFilterControl filterControl = (JetRptFilterControl) iter.next();
				if (!getFilterDataSetIds(filterControl).contains(dataSetIdentifier))
					continue;
				if (expandAllDataContainer && filterControl.isApplyToAllDataContainer()) {
					ret.add(filterControl);
				}
				else {
					List container = filterControl.getApplyToInstNames("~@IDCURRENT@~");
					if (container.contains(containerInstName))
						ret.add(filterControl);
				}
			}

			if (iRpt instanceof JetRptReport && expandAllDataContainer && addBuiltIn) {
				JetRptReport report = (JetRptReport) iRpt;
				List builtins = report.getBuildInFilterControls();
				for (Iterator iter = builtins.listIterator(); iter.hasNext();) {
					JetRptFilterControl filter = (JetRptFilterControl) iter.next();
					if (getFilterDataSetIds(filter).contains(dataSetIdentifier)) {
						ret.add(filter);
					}
				}
			}
			return ret;
		}
		else {
			return new ArrayList();
		}
	}

	/**
	 * @param dataSourceName String
	 * @param queryName String
	 * @return String
	 */
	private String getDataSetId(String dataSourceName, String queryName) {

		return dataSourceName + "+" + queryName;
	}

	/**
	 * retrun the dataset identifiers for filtercontrol
	 * @param filterControl JetRptFilterControl
	 * @return List
	 */
	private List getFilterDataSetIds(JetRptFilterControl filterControl) {

		List ret = new ArrayList();
		for (Iterator iter = filterControl.getFilterEntries().iterator(); iter.hasNext();) {
			OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) iter.next();
			String id = getDataSetId(entry.getDataSourceName(), entry.getQueryName());
			if (!ret.contains(id))
				ret.add(id);
		}
		return ret;
	}

	/**
	 * record ActionResultInfo
	 * @param removeFilterControls List
	 */
	void recordRemovedFilterControls(List removeFilterControls) {

		ActionResultInfo result = null;
		if (removeFilterControls == null)
			return;

		for (Iterator iter = removeFilterControls.iterator(); iter.hasNext();) {
			JetRptFilterControl jetRptFilterControl = (JetRptFilterControl) iter.next();
			if (jetRptFilterControl == null)
				continue;
			result = new ActionResultInfo(jetRptFilterControl);
			result.setActionType(REMOVEOBJECT);
			result.setParentcomponent((JetObject) jetRptFilterControl.getParent());
			rstInfo.add(result);
		}
	}

	/**
	 * @param searchedRoot JetObject search root
	 * @param removedOne JetObject
	 * @return List
	 */
	protected List processUsedDataSetAfterRemove(JetObject searchedRoot, JetObject removedOne) {

		List result = new ArrayList();
		Vector dataSetList = getUsedDataSets(removedOne);
		if (dataSetList.size() == 0)
			return result;
		JetObject ls = JetObject.getRoot(searchedRoot);
		JetRptReportSet rptReportSet = null;
		JetObject root = null;
		if (ls instanceof JetRptReportSet) {
			rptReportSet = (JetRptReportSet) ls;
			root = rptReportSet.getDataSets();
		}
		else if (ls instanceof LCObject) {
			LCObject lc = (LCObject) ls;
			root = (JetObject) lc.getContent().getDataSource();
		}
		for (Iterator it = dataSetList.iterator(); it.hasNext();) {
			DataSet dataSet = (DataSet) it.next();
			Vector usedByList = ObjectLogicFactory.getDataSetLogic().getDataContainers(dataSet);
			if (usedByList != null && usedByList.size() > 0)
				continue;
			if (((JetObject) dataSet).getParent() != null) {
				ObjectLogicFactory.getBasicComponentLogic().remove((JetRptDataSet) dataSet);
				ActionResultInfo r = new ActionResultInfo((JetRptDataSet) dataSet);
				r.setActionType(REMOVEOBJECT);
				r.setOperation(INSERTOBJECT);
				r.setParentcomponent(root);
				result.add(r);
			}
		}
		return result;
	}

	/**
	 * @param restoreRoot JetObject
	 * @return List
	 */
	protected List processUsedDataSetAfterAdd(JetObject restoreRoot) {

		List result = new ArrayList();
		Vector dataSetList = getUsedDataSets(restoreRoot);
		if (dataSetList.size() == 0)
			return result;
		JetObject ls = JetObject.getRoot(restoreRoot);
		JetRptReportSet rptReportSet = null;
		JetObject root = null;
		if (ls instanceof JetRptReportSet) {
			rptReportSet = (JetRptReportSet) ls;
			root = rptReportSet.getDataSets();
		}
		else if (ls instanceof LCObject) {
			LCObject lc = (LCObject) ls;
			root = (JetObject) lc.getContent().getDataSource();
		}

		for (Iterator it = dataSetList.iterator(); it.hasNext();) {
			DataSet dataSet = (DataSet) it.next();
			JetContainable parent = ((JetObject) dataSet).getParent();
			if (parent == null || (parent instanceof JetRptDataSets ? ((JetRptDataSets) parent).getParent() != ls : parent != root)) {
				if (ls instanceof JetRptReportSet)
					ObjectLogicFactory.getReportSetLogic().addDataSet(rptReportSet, (JetRptDataSet) dataSet);
				else if (ls instanceof LCObject) {
					LCObject lc = (LCObject) ls;
					ObjectLogicFactory.getBasicComponentLogic().add(lc.getContent().getDataSource(), (JetRptDataSet) dataSet);
				}
				// add action result
				ActionResultInfo r = new ActionResultInfo((JetRptDataSet) dataSet);
				r.setActionType(REMOVEOBJECT);
				r.setOperation(1);
				r.setParentcomponent(root);
				result.add(r);
			}
		}
		return result;
	}

	// Collects the data sets bound directly (not inherited) by the data containers below obj.
	private Vector getUsedDataSets(JetObject obj) {

		Vector vec = new Vector();
		Object x;
		TreeIterater it = new TreeIterater(obj, false);
		while ((x = it.next()) != null) {
			if (x instanceof JetRptObject && ObjectLogicFactory.getDataContainerLogic().isBindDataContainer((JetRptObject) x)) {
				if (((JetRptDataContainer) x).dataInherit.get())
					continue;
				DataSet dataSet = (DataSet) ((JetRptDataContainer) x).dataSet.getObject();
				if (dataSet != null && !vec.contains(dataSet))
					vec.add(dataSet);
			}
		}
		return vec;
	}

	/**
	 * @param totalResult List , can be null
	 * @param processedFilterControls List
	 */
	protected List mergeActionResult(List totalResult, List processedFilterControls) {

		if (totalResult == null)
			totalResult = new Vector();
		if (processedFilterControls == null || processedFilterControls.size() == 0)
			return totalResult;
		if (totalResult.size() == 0)
			totalResult.addAll(processedFilterControls);
		else {
			for (int i = 0; i < processedFilterControls.size(); i++) {
				ActionTool.mergeResultInfo(totalResult, (ActionResultInfo) processedFilterControls.get(i));
			}
		}
		return totalResult;
	}
}
