/*
 * Defines the abstract base for report datasets, holding persisted properties such as paging
 * limits, record security, catalog, business-logic name and additional mapping names as named
 * property objects bound to the dataset. Its universe comes from an explicitly set value or,
 * failing that, from the root report set or report, and feeds the business-logic, business-view
 * and ACL lookups. Column display attributes, record-security objects, typed filter expressions
 * and DHTML views are all stored as children and found by scanning getChildren by type. afterInit
 * wraps plain filter expression children into typed ones. getIndecialMap and
 * getPropGrpsDescDirectly build their results once into static caches.
 */
package jet.reportset;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.acl.JetAcl;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetCommand;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.report.JetRptColAttr;
import jet.report.JetRptColumns;
import jet.report.JetRptContainer;
import jet.report.JetRptDataContainer;
import jet.report.JetRptExdColumns;
import jet.report.JetRptObject;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.exception.SecurityEntryException;
import jet.universe.tools.UniverseTools;
import jet.util.HashVector;

public abstract class JetRptDataSet extends JetRptContainer implements DataSet {
	/**
	 * Paging and record limits default to -1 here; configureEditors marks maxRecords transient and
	 * locks these three against change by other objects.
	 */
	public JetNumber recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);// 每页显示记录数 
	public JetNumber maxPageNumber = new JetNumber(this, "MaxPageNumber", -1);// 最大页数
	public JetStringList dataDriver = new JetStringList(this, "DataDriver"); //	数据驱动
	public JetNumber maxRecords = new JetNumber(this, "MaxRecords", -1);// 最大记录数
	public JetCommand uQueryEditor = new JetCommand(this, "QueryEditor"); // 显示查询编辑器命令
	public JetCommand rcdSecu = new JetCommand(this, "RecordSecurity"); //	记录级安全策略
	public JetString functionName = new JetColumnName(this, "Function"); //	所基于的存储过程名
	public JetString secuName = new JetString(this, "SecurityName"); // 所基于的安全控制名
	public JetBoolean isAlphabeticOrder = new JetBoolean(this, "IsAlphabeticOrder", true);
	private JetUUniverse universe = null;
	JetString catalogName = new JetString(this, "CatalogName", ""); //目录名
	JetNumber mappingListType = new JetNumber(this, "SrcListType"); // 元数据对象类型
	JetNumber datasetType = new JetNumber(this, "dataSrc"); // 数据源类型
	JetVector additionalMappingNames = new JetVector(this, "additionalMappingNames");//补充映射列表
	JetString blName = new JetString(this, "blName", null);//所基于的业务逻辑层名

	/**
	 * Read through getDataResourceType; fromBl treats 1 and 2 as business-sourced, and setBlName
	 * and afterInit switch it to 1.
	 */
	private JetNumber dataResourceType = new JetNumber(this, "DataResourceType"); //数据资源类型: 0:无来源; 1:业务逻辑层; 2:业务视图


	/**
	 * Not bound to the dataset as a named property like the fields above, so it keeps the default
	 * 65600 until setVersion is called.
	 */
	private int version = 65600;//版本号，非持久化属性

    /**
     * 属性编辑起始配置
     */
    void configureEditors() {
    	// Edit flag 0 on the catalog name and 2 on the three editor-backed names below; each of
    	// those names is tied to its own editor type and locked against change by other objects.
    	catalogName.setEditFlag(0);

        dataDriver.setCanChangeByOthers(false);
        blName.setEditFlag(2);
        blName.setEditorType(JetProperty.QUERY_EDITOR);
        blName.setCanChangeByOthers(false);

        functionName.setEditFlag(2);
        functionName.setEditorType(JetProperty.RECORDDB_EDITOR);
        functionName.setCanChangeByOthers(false);

        secuName.setEditFlag(2);
        secuName.setEditorType(JetProperty.SECURITY_EDITOR);
        secuName.setCanChangeByOthers(false);

        maxRecords.setTransient(true);
        recordsPerPage.setCanChangeByOthers(false);
        maxPageNumber.setCanChangeByOthers(false);
        maxRecords.setCanChangeByOthers(false);
    }

	public JetRptDataSet() {
	}

	/**
	 * @return 现在总是返回false
     */
	public boolean isHDS() {
		return false;
	}

    /**
     * @see jet.reportset.DataSet#setCurrentUniverse(JetUUniverse cUniverse)
     */
	public void setCurrentUniverse(JetUUniverse cUniverse) {
		this.universe = cUniverse;
	}

    /**
     * @see jet.reportset.DataSet#getCurrentUniverse()
     */
	public JetUUniverse getCurrentUniverse() {
		// An explicitly set universe takes precedence; when none is set the root object supplies
		// it, either directly from a report set or through a report's report set, and any other
		// root yields null.
		if (universe == null && getRoot(this) instanceof JetRptReportSet) {
			return ((JetRptReportSet)getRoot(this)).getUniverse();
		} else if (universe == null && getRoot(this) instanceof JetRptReport) {
			return ((JetRptReport)getRoot(this)).getReportset().getUniverse();
		}
		return universe;
	}

    /**
     * @see jet.reportset.DataSet#getUniversePath()
     */
	public String getUniversePath() {
		// Returns null when no universe can be resolved, so callers must handle a missing path.
		JetUUniverse u = getCurrentUniverse();
		if (u != null) {
			return u.getFilePath();
		}
		return null;
	}

    /**
     * @see jet.reportset.DataSet#getCatalogName()
     */
	public String getCatalogName() {
		String str = catalogName.get();
		if (str == null) {
			// Falls back to the report set two levels up; this cast assumes the parent is a
			// JetRptDataSets whose parent is a JetRptReportSet, and any other layout throws
			// ClassCastException.
			str = ((JetRptReportSet)((JetRptDataSets)getParent()).getParent()).getCatalogName();
		}
		return str;
	}

	public void setCatalogName(String _catalogName) {
		catalogName.set(_catalogName);
	}

	/**
	 * 设置数据源类型的标志位
	 * TODO:不符合java编码规范
	 */
	public void setMappingListType(int x) {
		mappingListType.set(x);
	}

	/**
	 * 返回数据源类型的标志位
	 * TODO:不符合java编码规范
	 */
	public int getMappingListType() {
		return mappingListType.get();
	}

	/**
	 * 设置数据集的数据源类型
	 * TODO:不符合java编码规范
	 */
	public void setMappingListSrc(int x) {
		setDatasetType(x);
	}

	public int getMappingListSrc() {
		return getDatasetType();
	}

	public void setDatasetType(int x) {
		datasetType.set(x);
	}

	public int getDatasetType() {
		return datasetType.get();
	}

	/**
	 * 向该成员变量数组添加元素
	 */
	public void addAdditionalMappingName(String x) {
		// The contains check runs on a cloned copy of the vector, so adding the same name twice
		// leaves a single entry.
		if(!getAdditionalNames().contains(x))
			additionalMappingNames.add(x);
	}
	/**
	 * 从该成员变量数组删除相应的元素
	 */
	public void deleteAdditionalMappingName(String x) {
		additionalMappingNames.remove(x);
	}
	/**
	 * 返回该成员变量数组
	 */
	public Vector getAdditionalNames() {
		// Returns a clone, so callers can change the result without touching the stored list.
		return (Vector) additionalMappingNames.get().clone();
	}


	/**
	 * Returns uppercased names, and when the dataset is business-sourced it resolves each one to
	 * its referenced mapping name; for example ["a","b"] becomes ["A","B"], and if "A" resolves to
	 * "col_x" the result is ["COL_X","B"].
	 */
	public Vector getAdditionMappingNames(){
		Vector v = (Vector) additionalMappingNames.get().clone();
		for(int i=0;i<v.size();i++) {
			// Removes the element and inserts it back uppercased at the same index, so the order
			// and size of the vector stay unchanged.
			v.add(i, ((String)v.remove(i)).toUpperCase());
		}
		if (v.size() > 0) {
			if (fromBl()){
				Vector newVec = new Vector();
				for (int i = 0; i < v.size(); i++) {
					String realName = getRefMappingName((String) v
							.elementAt(i));
					// Unresolved names fall back to the uppercased original and are skipped if
					// already present; resolved names go through getRefMappingName, which returns
					// null when the element is missing or is not of type 4, 5 or 7.
					if (realName != null) {
						newVec.add(realName.toUpperCase());
					} else if (!newVec.contains(v.elementAt(i))) {
						newVec.add(v.elementAt(i));
					}
				}
				return newVec;
			}
			return v;
		}
		return v;
	}

	/**
	 * Business-logic sources store column names directly in the additional list, so the copy is
	 * returned as is; any other source gets an empty vector.
	 */
	public Vector getAdditionBlColumnNames(){
		Vector v = (Vector) additionalMappingNames.get().clone();

		if (v.size() > 0) {
			if (fromBl()) {
				//BusinessLogic 里面的集合就是 ColumnNames
				return v;
			}
			return new Vector();
		}
		return v;
	}
	/**
	 *@see DataSet#getRefMappingName(String)
	 */
	public String getRefMappingName(String realName){
		// Resource type 0 maps a name to itself, types 1 and 2 look it up in the business logic or
		// business view named by the data source and query names, and any other type, or a missing
		// universe, gives null.
		String ret=null;
		JetUUniverse universe=getCurrentUniverse();
		if (universe==null){
			return null;
		}
		switch (this.getDataResourceType()) {
		case 0:
			ret = realName;
			break;
		case 1:
			JBusinessLogic bl = getBusinessLogic(universe, getDataSourceName(), getQueryName());
			if (bl == null){
				// Logs code 3215006 with the requested name and returns null when the business
				// logic cannot be found; the same code is logged below when the element is
				// missing.
				JRLog.error(2, 3215006, new String[]{realName}, null);
				return ret;
			}
			BLNode node = (BLNode) bl.get(realName);
			if(node==null){
				JRLog.error(2, 3215006, new String[]{realName}, null);
				return ret;
			}
			// Only elements of type 7, 4 or 5 are cast to DataElementInfo; any other type leaves
			// ret null without logging.
			if(node.getElementType()==7 || node.getElementType()==4 || node.getElementType()==5){
				ret = ((DataElementInfo)node).getRefMappingName();
			}
			break;
		case 2:
			JBusinessView businessView = getBusinessView(universe, getDataSourceName(), getQueryName());
			if (businessView == null) {
				JRLog.error(2, 3215006, new String[] { realName }, null);
				return ret;
			}
			BLNode bNode = businessView.get(realName);
			if (bNode == null) {
				JRLog.error(2, 3215006, new String[] { realName }, null);
				return ret;
			}
			if (bNode.getElementType() == 7
					|| bNode.getElementType() == 5
					|| bNode.getElementType() == 4) {
				ret = ((DataElementInfo) bNode).getRefMappingName();
			}
			break;
		default:
			break;
		}
		return ret;
	}

	private JBusinessView getBusinessView(JetUUniverse universe,
			String dataSourceName, String businessViewName) {
		return UniverseTools.getBusinessView(universe, dataSourceName,
				businessViewName);
	}
	private JBusinessLogic getBusinessLogic(JetUUniverse universe,
			String dataSourceName, String businessLogicName) {
		return UniverseTools.getBusinessLogic(universe, dataSourceName,
				businessLogicName);
	}

	 /**
	 *@see DataSet#getRefDataElement(String)
	 */
	public BLNode getRefDataElement(String elementName) {
		BLNode ret=null;
		JetUUniverse universe=getCurrentUniverse();
		if (universe==null){
			return null;
		}
		switch (getDataResourceType()) {
		case 1:
			JBusinessLogic bl = getBusinessLogic(universe, getDataSourceName(), getQueryName());
			if (bl == null){
				JRLog.error(2, 3215006, new String[] { elementName }, null);
				return null;
			}
			ret = (BLNode) bl.get(elementName);
			if(ret==null)
				JRLog.error(2, 3215006, new String[] { elementName }, null);
			break;
		case 2:
			JBusinessView businessView = getBusinessView(universe, getDataSourceName(), getQueryName());
			if (businessView == null) {
				JRLog.error(2, 3215006, new String[] { elementName }, null);
				return null;
			}
			ret = (BLNode) businessView.get(elementName);
			if (ret == null)
				JRLog.error(2, 3215006, new String[] { elementName }, null);
			break;
		default:
			break;
		}
		return ret;
	}

    /**
     * @see jet.reportset.DataSet#fromBl()
     */
	public boolean fromBl(){
		// True only for resource type 1 (business logic) or 2 (business view); type 0 and any
		// other value count as not business-sourced.
		return this.getDataResourceType() == 1 || this.getDataResourceType() == 2;
	}


	/**
	 *
	 * @return Instancename
	 */
	public String getName() {
		// The instance name serves as the dataset name.
		return getInstName();
	}

	public void setVersion(int v) {
		version = v;
	}

	public int getVersion() {
		return version;
	}
    /**
     * @see jet.reportset.DataSet#getResourceAttrs()
     */
	public Vector getResourceAttrs() {
		return getResourceAttrs(null);
	}
    /**
     * @see jet.reportset.DataSet#getResourceAttrs(JetRptDataContainer)
     */
	public Vector getResourceAttrs(JetRptDataContainer container) {
		JetRptColumns columns = null;
		if (container == null) {
			columns = findTopColumns();
		}else{
			columns = findColumnsFor(container);
		}
		if (columns != null) {
			return columns.getChildren();
		}
		return null;
	}
	
	/**
	 * 用于获得本数据集及各子表单/引用对象的显示属性列表
	 */
	public Hashtable getAllResourceAttrs(){
		// Builds a map from each referenced container, or from this dataset for the top-level
		// list, to its display attributes, and leaves out entries whose attribute lookup gives
		// null.
		Hashtable attrs = new Hashtable();
		Vector children = getChildren();
		for(int i=0;i<children.size();i++){
			Object o = children.elementAt(i);
			if(o instanceof JetRptExdColumns){
				Vector tmp = ((JetRptExdColumns)o).getRefObjects();
				if(tmp!=null && tmp.size()>0){
					Vector attr = getResourceAttrs((JetRptDataContainer)tmp.get(0));
					if(attr!=null)
						attrs.put(tmp.get(0), attr);
				}
			}else if (o instanceof JetRptColumns){
				Vector attr = getResourceAttrs();
				if(attr!=null)
					attrs.put(this, attr);
			}
		}
		return attrs;
	}
	
	/**
	 * Matches only plain JetRptColumns children; the extended subclass is excluded because it
	 * belongs to a referenced container.
	 */
	private JetRptColumns findTopColumns(){
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object cl = children.elementAt(i);
			if (	cl instanceof JetRptColumns && 
					!(cl instanceof JetRptExdColumns) ) {
				return (JetRptColumns) cl;
			}
		}
		return null;
	}
	
	private JetRptColumns findColumnsFor(JetRptDataContainer container){
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object cl = children.elementAt(i);
			if ( cl instanceof JetRptExdColumns ) {
				Vector tmp = ((JetRptExdColumns)cl).getRefObjects(); 
				// An extended column list is matched only by its first referenced object, compared
				// with equals.
				if(tmp!=null && tmp.size()>0 && tmp.get(0).equals(container)){
					return (JetRptColumns)cl;
				}
			}
		}
		return null;
	}


    /**
     * @see jet.reportset.DataSet#addResourceAttr(JetRptColAttr attr)
     */
	public void addResourceAttr(JetRptColAttr attr) {
		// Creates the top-level column list on first use, so attributes can be added before any
		// list exists.
		JetRptColumns columns = findTopColumns();
		if (columns == null) {
			columns = new JetRptColumns();
			add(columns);
		}
		columns.add(attr);
	}

	public void addResourceAttr(JetRptDataContainer container, JetRptColAttr attr) {
		JetRptColumns columns = findColumnsFor(container);
		if (columns == null) {
			// A new extended list is both added as a child and registered on the container through
			// setColumnAttrs, which lets later findColumnsFor calls locate it through its
			// references.
			columns = new JetRptExdColumns();
			add(columns);
			container.setColumnAttrs((JetRptExdColumns)columns);
		}
		columns.add(attr);
	}

    /**
     * @see jet.reportset.DataSet#removeResourceAttr(JetRptColAttr attr)
     */
	public void removeResourceAttr(JetRptColAttr attr) {
		removeResourceAttr(null, attr);
	}

	public void removeResourceAttr(JetRptDataContainer container, JetRptColAttr attr) {
		JetRptColumns columns = null; 
		if (container == null) {
			columns = findTopColumns();
		}else{
			columns = findColumnsFor(container);
		}
		// Removing from a container that has no column list does nothing.
		if (columns == null){
			return;
		}
		
		columns.remove(attr);

	}

    /**
     * @see jet.reportset.DataSet#hasDisplayName()
     *
     */
	public boolean hasDisplayName() {
		// True only when a top-level column list exists and holds at least one attribute; the
		// container overload below applies the same test to the container's extended list.
		JetRptColumns cl = findTopColumns();
		Vector cls = null;
		if (cl != null){
			cls = cl.getChildren();
		}
		if (cls != null && cls.size() > 0)
			return true;
		else
			return false;
	}
	
	public boolean hasDisplayName(JetRptDataContainer container) {
		JetRptColumns cl = findColumnsFor(container);
		Vector cls = null;
		if (cl != null) {
			cls = cl.getChildren();
		}
		if (cls != null && cls.size() > 0)
			return true;
		else
			return false;
	}

    /**
     * @see jet.reportset.DataSet#getAcl()
     */
	public JetAcl getAcl() throws JSecurityEntryException {
		// Returns null when there is no universe, no database for this dataset's data source name,
		// or a blank security name.
		JetAcl jacl = null;
		JetUUniverse universe=getCurrentUniverse();
		if(universe==null){
			return null;
		}
		JetUDatabase db = universe.getDatabase(getDataSourceName());
		if(db==null){
			return null;
		}
		String aclName = secuName.get();
		if ((aclName == null) || aclName.trim().length() == 0){
			return null;
		}
		JetUAcl acl = db.getAclByResourceName(aclName);
		if (acl == null) {
			// A non-blank security name with no matching ACL resource in the database is an error
			// rather than a null result, reported with code 72192 and a localized message.
			throw new JSecurityEntryException(72192, new SecurityEntryException(
					JResource.getMessage("CAT_SECURITY_NOT_FOUND", aclName)));
		}
		jacl = acl.getAcl();

		return jacl;
	}

    /**
     * @see jet.reportset.DataSet#getRecordSecurity()
     */
	public JetRecordSecurity getRecordSecurity() {
		// Scans children from last to first, so when several record security children exist the
		// last one is returned; getRcdSecuStore below follows the same rule.
		Vector v = getChildren();
		int i = v.size();
		while (--i >= 0) {
			JetObject obj = (JetObject) v.elementAt(i);
			if (obj instanceof JetRecordSecurity)
				return (JetRecordSecurity) obj;
		}

		return null;
	}

    /**
     * @see jet.reportset.DataSet#hasRecSec()
     */
	public boolean hasRecSec() {
		// True when a function name or security name is non-blank, or when a non-empty
		// JetRecordSecurity child exists; the child scan runs only when both names are blank.
		Vector cls = getChildren();
		String temp = functionName.get();
		boolean flag = (temp != null) && (temp.trim().length() > 0);
		if (!flag) {
			temp = secuName.get();
			flag = (temp != null) && (temp.trim().length() > 0);
			if (!flag) {
				int size = cls.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						Object cle = cls.elementAt(i);
						if (cle instanceof JetRecordSecurity) {
							if (!((JetRecordSecurity) cle).isEmpty())
								return true;

							// As a side effect, empty JetRecordSecurity children are removed from
							// the vector returned by getChildren during the check.
							cls.remove(cle);
							// 删除后列表变短，索引回退
							size--;
							i--;
						}
					}
				}
			}

		}
		return flag;
	}

    /**
     * @see jet.reportset.DataSet#setRcdSecu(JetRecordSecurity jrs)
     */
	public JetRecordSecurity setRcdSecu(JetRecordSecurity jrs) {
		// Replaces the current record security, which is removed even when the new one is null or
		// empty, and returns the replaced object or null.
		JetRecordSecurity srs = null;
		Vector cls = getChildren();
		srs = getRecordSecurity();
		if(srs != null)
			cls.remove(srs);

		if (jrs != null && !jrs.isEmpty()) {
			// Empty record security objects are never attached; the new object is added to the
			// children and its parent set to this dataset.
			cls.add(jrs);
			jrs.setParent(this);
		}

		return srs;
	}

	/**
	 * @see jet.reportset.DataSet#getRcdSecuStore()
	 */
	public RcdSecuStore getRcdSecuStore() {
		Vector v = getChildren();
		int i = v.size();
		while (--i >= 0) {
			JetObject obj = (JetObject) v.elementAt(i);
			if (obj instanceof RcdSecuStore)
				return (RcdSecuStore) obj;
		}

		return null;
	}
	
	/**
	 * @see jet.reportset.DataSet#setRcdSecuStore(RcdSecuStore store)
	 */
	public RcdSecuStore setRcdSecuStore(RcdSecuStore store)
	{
		// Replaces the stored record security store and also keeps the derived record security in
		// step: a non-empty store is converted and installed, while a null or empty store clears
		// it. The previous store is returned.
		RcdSecuStore origin = null;
		Vector cls = getChildren();
		origin = getRcdSecuStore();
		if(origin != null)
			cls.remove(origin);

		if (store != null && !store.isEmpty()) {
			cls.add(store);
			store.setParent(this);
			setRcdSecu(store.convert());
		}else
			setRcdSecu(null);

		return origin;
	}

    /**
     * @see jet.reportset.DataSet#getFunc()
     */
	public String getFunc() {
		return functionName.get();
	}

    /**
     * @see jet.reportset.DataSet#getSecuName()
     */
	public String getSecuName() {
		return secuName.get();
	}
	
	/**
	 * 获取显示名称
	 */
	public String getDisplayName(){
		return displayName.get();
	}

	/**
	 * 设置显示名称
	 */
	public void setDisplayName(String name){
		displayName.set(name);
	}

	public void setIExpression(IExpression iExpression) throws ConditionException{
		// Keeps one type-17 typed filter as the main filter: the first existing one is removed,
		// and when the argument is not null a new one holding the converted expression is
		// attached; null only clears it.
		CvIExpression transfter = new CvIExpression();
		Vector children = getTypedFilterExpressions();
		for (int i = 0; i < children.size(); i++) {
			JetRptTypedFilterExpression jtFilterExpression = (JetRptTypedFilterExpression) children.elementAt(i);
			if (jtFilterExpression.isSearchedType(17)) {
				ObjectLogicFactory.getBasicComponentLogic().remove(jtFilterExpression);
				break;
			}
		}
		if (iExpression != null) {
			JetRptTypedFilterExpression jtFilterExpression = new JetRptTypedFilterExpression();
			jtFilterExpression.setUsedType(17);
			ObjectLogicFactory.getBasicComponentLogic().add(jtFilterExpression, transfter.cvIExpresstion(iExpression));
			ObjectLogicFactory.getBasicComponentLogic().add(this, jtFilterExpression);
		}
	}

	/**
	 * Works like setIExpression with used type 18, the pre-filter read by the getPre methods, and
	 * also copies the name, display name and description from the info object; a null info or a
	 * null inner expression only clears the existing one.
	 */
	public void setPreIExpression(IExpressionInfo eInfo) throws ConditionException{
		CvIExpression transfter = new CvIExpression();
		Vector children = getTypedFilterExpressions();
		for (int i = 0; i < children.size(); i++) {
			JetRptTypedFilterExpression jtFilterExpression = (JetRptTypedFilterExpression) children.elementAt(i);
			if (jtFilterExpression.isSearchedType(18)) {
				ObjectLogicFactory.getBasicComponentLogic().remove(jtFilterExpression);
				break;
			}
		}
		if (eInfo != null && eInfo.getIExp() != null) {
			JetRptTypedFilterExpression jtFilterExpression = new JetRptTypedFilterExpression();
			jtFilterExpression.setUsedType(18);
			jtFilterExpression.name.set(eInfo.getName());
			jtFilterExpression.displayName.set(eInfo.getDisplayName());
			jtFilterExpression.description.set(eInfo.getDescription());
			ObjectLogicFactory.getBasicComponentLogic().add(jtFilterExpression, transfter.cvIExpresstion(eInfo.getIExp()));
			ObjectLogicFactory.getBasicComponentLogic().add(this, jtFilterExpression);
		}
	}
	/**
	 * Collects typed filter children into a new vector, so the setters can remove entries without
	 * changing the vector they iterate.
	 */
	private Vector getTypedFilterExpressions(){
		Vector rel = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object object = children.elementAt(i);
			if (object instanceof JetRptTypedFilterExpression) {
				rel.add(object);
			}
		}
		return rel;
	}
    /**
     * @see jet.reportset.DataSet#getFilterExp()
     */
	public JetFilterExpression getFilterExp() {
		// Returns the raw filter of the first type-17 child, or null when none exists; no
		// conversion takes place.
		Vector children = getChildren();
		JetRptTypedFilterExpression jtFilterExpression = null;
		for (int i = 0; i < children.size(); i++) {
			Object obj = (Object) children.elementAt(i);
			if (obj instanceof JetRptTypedFilterExpression) {
				if(((JetRptTypedFilterExpression) obj).isSearchedType(17)){
					jtFilterExpression = (JetRptTypedFilterExpression) obj;
					return jtFilterExpression.getJetFilterExpression();
				}
			}
		}
		return null;
	}

	/**
	 * @see jet.reportset.DataSet#getIExpression()
	 */
	public IExpression getIExpression() throws ConditionException {
		return getIExpression(false);
	}
	/**
	 * @see jet.reportset.DataSet#getIExpression(boolean)
	 */
	public IExpression getIExpression(boolean fresh) throws ConditionException {
		// The loop does not stop at a match, so the last type-17 child is the one converted; the
		// fresh flag is passed to the conversion unchanged.
		JetFilterExpression jfexp = null;
		Vector cls = getChildren();
		if (cls == null) {
			return null;
		}

		for (int i = 0; i < cls.size(); i++) {
			Object obj = (Object) cls.elementAt(i);
			if (obj instanceof JetRptTypedFilterExpression) {
				if(((JetRptTypedFilterExpression) obj).isSearchedType(17))
					jfexp = ((JetRptTypedFilterExpression) obj).getJetFilterExpression();
			}
		}

		if (jfexp != null) {
			return new CvJetExpression().cvExpression(this, jfexp, fresh);
		} else {
			return null;
		}
	}

	/**
	 * Same scan as getIExpression with used type 18, again keeping the last match.
	 */
	public IExpression getPreIExpression(boolean fresh) throws ConditionException {
		JetFilterExpression jfexp = null;
		Vector cls = getChildren();
		if (cls == null) {
			return null;
		}

		for (int i = 0; i < cls.size(); i++) {
			Object obj = (Object) cls.elementAt(i);
			if (obj instanceof JetRptTypedFilterExpression) {
				if(((JetRptTypedFilterExpression) obj).isSearchedType(18))
					jfexp = ((JetRptTypedFilterExpression) obj).getJetFilterExpression();
			}
		}

		if (jfexp != null) {
			return new CvJetExpression().cvExpression(this, jfexp, fresh);
		} else {
			return null;
		}
	}

	/**
	 * Wraps the last type-18 child's converted expression together with its name, display name and
	 * description, the reverse of setPreIExpression.
	 */
	public IExpressionInfo getPreIExpressionWithName(boolean fresh) throws ConditionException {
		JetRptTypedFilterExpression node = null;
		Vector cls = getChildren();
		if (cls == null) {
			return null;
		}

		for (int i = 0; i < cls.size(); i++) {
			Object obj = (Object) cls.elementAt(i);
			if (obj instanceof JetRptTypedFilterExpression) {
				if(((JetRptTypedFilterExpression) obj).isSearchedType(18))
					node = ((JetRptTypedFilterExpression) obj);
			}
		}

		if (node != null) {
			IExpressionInfo iExpressionInfo = new IExpressionInfo(node.name.get());
			iExpressionInfo.setIExp(new CvJetExpression().cvExpression(this, node.getJetFilterExpression(), fresh));
			iExpressionInfo.setDisplayName(node.displayName.get());
			iExpressionInfo.setDescription(node.description.get());
			return iExpressionInfo;
		} else {
			return null;
		}
	}

	/**
	 * First type-18 child's raw filter, or null.
	 */
	public JetFilterExpression getPreFilterExp() {
		Vector children = getChildren();
		JetRptTypedFilterExpression jtFilterExpression = null;
		for (int i = 0; i < children.size(); i++) {
			Object obj = (Object) children.elementAt(i);
			if (obj instanceof JetRptTypedFilterExpression) {
				if(((JetRptTypedFilterExpression) obj).isSearchedType(18)){
					jtFilterExpression = (JetRptTypedFilterExpression) obj;
					return jtFilterExpression.getJetFilterExpression();
				}
			}
		}
		return null;
	}

	/**
	 * Returns a new vector of the DHTML view children; addDHTMLView simply adds one as a child.
	 */
	public Vector getDHTMLViews(){
		Vector vec = new Vector();
		Vector children = getChildren();
		for(int i=0;i<children.size();i++){
			Object obj = children.elementAt(i);
			if(obj instanceof JetRptDHTMLView){
				vec.add(obj);
			}
		}
		return vec;
	}

	public void addDHTMLView(JetRptDHTMLView dhtmlView){
		this.add(dhtmlView);
	}

    /**
     * @see jet.reportset.DataSet#getDataSourceName()
     */
	public String getDataSourceName(){
		// This implementation returns null, so BL lookups receive a null data source name and
		// getAcl looks up a null database name unless a subclass returns a value.
		return null;
	}

    /**
     * @see jet.reportset.DataSet#setQueryName(String queryName)
     */
	public void setQueryName(String queryName) {
	}

    /**
     * @see jet.reportset.DataSet#getQueryName()
     */
	public String getQueryName(){
		// Returns null here, and setQueryName above ignores its argument, so the business logic or
		// view name passed to lookups is null at this level.
		return null;
	}

    /**
     * @see jet.reportset.DataSet#setDataSourceName(String dataSourceName)
     */
	public void setDataSourceName(String dataSourceName){
	}

	public String getBlName(){
		return blName.get();
	}
	/**
	 * Setting a business-logic name also switches the resource type to 1, making fromBl true.
	 */
	public void setBlName(String blName){
		this.blName.set(blName);
		setDataResourceType(1);
	}

	public Object getResourceByName(String elementName) {
		return null;
	}

	public boolean isAlphabeticOrder() {
		return isAlphabeticOrder.get();
	}
	public void setAlphabeticOrder(boolean value) {
		isAlphabeticOrder.set(value);
	}

	/**
	 * Always false for this class.
	 */
	public boolean isExtends() {
		return false;//数据子集目前不能作为扩展对象
	}
	public void afterInit() {
		// Runs after the superclass initialization has finished.
		super.afterInit();
		Vector cls = getChildren();
		if (cls == null)
			return;

		for (int i = 0; i < cls.size(); i++) {
			Object obj = (Object) cls.elementAt(i);
			// Converts a plain JetFilterExpression child into a type-17 typed wrapper: it is
			// removed from this dataset, placed inside the wrapper, and the wrapper is added back,
			// so getFilterExp and getIExpression can find it.
			if (obj instanceof JetFilterExpression) {
				JetRptTypedFilterExpression expression = new JetRptTypedFilterExpression();
				expression.setUsedType(17);
				ObjectLogicFactory.getBasicComponentLogic().add(expression, ObjectLogicFactory.getBasicComponentLogic().remove((JetRptObject) obj));
				ObjectLogicFactory.getBasicComponentLogic().add(this, expression);
			}
		}
		// A stored non-blank business-logic name with resource type still 0 is upgraded to type 1,
		// so fromBl agrees with blName.
		if(blName.get()!=null && blName.get().trim().length() != 0){
			if(getDataResourceType() == 0)
				setDataResourceType(1);
		}
	}

    /**
     * Static, so one map is shared by every instance once built.
     */
    private static HashMap indecialMapCache = null;
    /**
     * Double-checked lazy build: the first caller copies the superclass map and appends this
     * class's property names in the order shown.
     */
    public HashMap getIndecialMap() {
        if (indecialMapCache != null) {
            return indecialMapCache;
        }
        synchronized (this.getClass()) {
            if (indecialMapCache != null) {
                return indecialMapCache;
            }
            HashMap rtnMap = new HashMap();
            HashMap superMap = super.getIndecialMap();
            rtnMap.putAll(superMap);
            // Indices continue after the superclass entries; for example, if the superclass map
            // has 10 entries, RecordsPerPage gets 10, CatalogName 11 and so on up to blName at 23,
            // across the 14 names.
            int startIndex = superMap.size();
            rtnMap.put(new String("RecordsPerPage"), new Integer(startIndex++));
            rtnMap.put(new String("CatalogName"), new Integer(startIndex++));
            rtnMap.put(new String("MaxPageNumber"), new Integer(startIndex++));
            rtnMap.put(new String("SrcListType"), new Integer(startIndex++));
            rtnMap.put(new String("RecordSecurity"), new Integer(startIndex++));
            rtnMap.put(new String("SecurityName"), new Integer(startIndex++));
            rtnMap.put(new String("additionalMappingNames"), new Integer(startIndex++));
            rtnMap.put(new String("MaxRecords"), new Integer(startIndex++));
            rtnMap.put(new String("IsAlphabeticOrder"), new Integer(startIndex++));
            rtnMap.put(new String("QueryEditor"), new Integer(startIndex++));
            rtnMap.put(new String("dataSrc"), new Integer(startIndex++));
            rtnMap.put(new String("DataDriver"), new Integer(startIndex++));
            rtnMap.put(new String("Function"), new Integer(startIndex++));
            rtnMap.put(new String("blName"), new Integer(startIndex++));
            indecialMapCache = rtnMap;
        }
        return indecialMapCache;
    }



	public void destory() {
		// Only drops the explicit universe, after which getCurrentUniverse falls back to the
		// root's universe.
		this.universe=null;
	}

	private static HashVector propGrpsDescCache = null;

	/**
	 * Builds the three property groups (Others, Security, DataBuffer) once into a static cache;
	 * callers that edit groups must work on a copy, as getPropGrpsDesc does, or the change would
	 * reach every dataset.
	 */
	protected HashVector getPropGrpsDescDirectly() {
		if (propGrpsDescCache != null) {
			return propGrpsDescCache;
		}

		propGrpsDescCache = new HashVector();
		{
			String propertyGroup = "Others";
			List properties = new Vector(6);
			properties.add("QueryEditor");
			properties.add("DataDriver");
			properties.add("MaxRecords");
			properties.add("CatalogName");
			properties.add("queryName");
			properties.add("dsName");

			propGrpsDescCache.put(propertyGroup, properties);
		}

		{
			String propertyGroup = "Security";
			List properties = new Vector(3);
			properties.add("RecordSecurity");
			properties.add("Function");
			properties.add("SecurityName");

			propGrpsDescCache.put(propertyGroup, properties);
		}

		{
			String propertyGroup = "DataBuffer";
			List properties = new Vector(2);
			properties.add("RecordsPerPage");
			properties.add("MaxPageNumber");

			propGrpsDescCache.put(propertyGroup, properties);
		}

		return propGrpsDescCache;
	}

    public HashVector getPropGrpsDesc() {
        // Non-editable datasets expose no property groups and return null.
        if (bEditable) {
        	if(getParent() instanceof JetRptDataSets){//属于数据集合的对象
                // A dataset inside a dataset collection hides CatalogName but keeps the other
                // shared groups.
                HashVector thisPropGrpDesc = duplicatePropGrpsDesc(getPropGrpsDescDirectly());

                List othersProps = (List) thisPropGrpDesc.get("Others");
                othersProps.remove("CatalogName");

                return thisPropGrpDesc;

              }else{//单独对象
            	// A standalone dataset shows only MaxRecords under Others, only SecurityName under
            	// Security, keeps DataBuffer, and gains a General group with dsName and queryName.
            	HashVector thisPropGrpDesc = duplicatePropGrpsDesc(getPropGrpsDescDirectly());
            	List list = (List)thisPropGrpDesc.get("Others");
            	list.clear();
            	list.add("MaxRecords");

            	List securities = (List) thisPropGrpDesc.get("Security");
            	securities.remove("Function");
            	securities.remove("RecordSecurity");

            	//对于独立的对象，把基本属性供开用户选择编辑
            	String propertyGroup = "General";
            	List properties = new Vector(2);
            	properties.add("dsName");
            	properties.add("queryName");
            	thisPropGrpDesc.put(propertyGroup, properties);
            	return thisPropGrpDesc;
            }
        }else {
        	return null;
        }
    }

	public String toString() {
	  // Produces a single line such as "{ InstName: ds1, type: 0, catalogName: c, dsName: null,
	  // queryName: null }"; getCatalogName is called here, so its parent fallback rules apply.
	  StringBuffer content = new StringBuffer();
	  content.append("{ InstName: ").append(getInstName()); //$NON-NLS-1$
	  content.append(", type: ").append(getMappingListType()); //$NON-NLS-1$
	  content.append(", catalogName: ").append(getCatalogName()); //$NON-NLS-1$

	  content.append(", dsName: ").append(getDataSourceName());
	  content.append(", queryName: ").append(getQueryName()).append(" }");//$NON-NLS-2$//$NON-NLS-1$
	  return content.toString();
	}

	/**
	 * Aliases used by the dsName property listed in the property groups; they forward to the data
	 * source name methods.
	 */
	public String getDsName(){
		return getDataSourceName();
	}

	public void setDsName(String str){
		setDataSourceName(str);
	}

	/* (non-Javadoc)
	 * @see jet.reportset.DataSet#getDataResourceType()
	 */
	public int getDataResourceType() {
		return dataResourceType.get();
	}
	
	/* (non-Javadoc)
	 * @see jet.reportset.DataSet#setDataResourceType(int)
	 */
	public void setDataResourceType(int dataResourceType) {
		this.dataResourceType.set(dataResourceType);
	}
}
