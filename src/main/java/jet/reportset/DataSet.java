/*
 * Describes a report data set through a shared contract. This covers its kind, how its mapping
 * list is chosen, its resource attributes (overall or per data container), its security objects
 * and filter expressions, and the data source, query and business-logic names it reads from. Some
 * implementations here store these values in their own properties. JetRptExtendsDataSet instead
 * forwards reads to another data set. The three constant groups give the codes for mapping list
 * type, data set type and data resource type.
 */
package jet.reportset;

import java.util.Hashtable;
import java.util.Vector;

import jet.acl.JetAcl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.report.JetRptColAttr;
import jet.report.JetRptDataContainer;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;

public interface DataSet {
	
	/**
	 * The subclass constructors pass one of the LIST_* constants here. The query and modeling int
	 * constructors pass their argument straight through.
	 */
	public abstract void setMappingListType(int mappingListType);
	
	/**
	 * @return int
	 */
	public abstract int getMappingListType();

	/**
	 * JetRptExtendsDataSet ignores this setter and always reports LIST_USED from
	 * getMappingListSrc.
	 */
	void setMappingListSrc(int mappingListSrc);
	
	/**
	 * @return int
	 */
	public abstract int getMappingListSrc();;

	/**
	 * Set DatasetType
	 *
	 */
	public abstract void setDatasetType(int extendsType);

	/**
	 * Returns the code given to setDatasetType. Each concrete subclass here sets it in its
	 * constructor, for example DATA_QUERY for the query data set.
	 */
	public abstract int getDatasetType();
	

	/**
	 * Adds additionalName to List
	 *
	 * @param additionalNameParm additionalName to be added
	 */
	public abstract void addAdditionalMappingName(String additionalNameParm);
	/**
	 * Delete additionalNameleParm
	 * @param additionalNameParm additionalName to be deleted
	 */
	public abstract void deleteAdditionalMappingName(String additionalNameParm);

	/**
	 * Gets the additional names
	 *
	 * @return Vector
	 */
	public abstract Vector getAdditionalNames();

	public abstract Vector getAdditionMappingNames();
	
	/**
	 * set/get CurrentUniverse
	 */
	public abstract void setCurrentUniverse(JetUUniverse CurrentUniverse);
	public abstract JetUUniverse getCurrentUniverse();

	/**
	 * JetRptExtendsDataSet returns true, and its reads come from its based data set.
	 */
	public abstract boolean isExtends();
	
	
	// Retrieve methods
	/**
	 * isHDSDataSet 
	 *  
	 * @return boolean
	 */
	public abstract boolean isHDS();
	

	/**
	 * get Name
	 *
	 * @return String Name
	 */
	public abstract String getName();

	/**
	 * get CatalogName
	 *
	 * @return String CatalogName
	 */
	public abstract String getCatalogName();

	/**
	 * get Universe
	 *
	 * @return String Universe
	 */
	public abstract String getUniversePath();

	/**
	 * has different display name?
	 */
	public abstract boolean hasDisplayName();

	/**
	 * has different display name?
	 */
	public abstract boolean hasDisplayName(JetRptDataContainer _JetCtn);

	/**
	 * get the res attr list
	 */
	public abstract Vector getResourceAttrs();
	/**
	 * The container overloads keep attributes per JetRptDataContainer. JetRptExtendsDataSet
	 * overrides only the no-container forms of these methods.
	 */
	public abstract Vector getResourceAttrs(JetRptDataContainer _JetCtn); 
	
	public abstract void addResourceAttr(JetRptColAttr resAttr);
	public abstract void addResourceAttr(JetRptDataContainer ctn , JetRptColAttr resAttr);
	
	public abstract void removeResourceAttr(JetRptColAttr resAttr);
	public abstract void removeResourceAttr(JetRptDataContainer ctn , JetRptColAttr resAttr);

	
	/**
	 * JSecurityEntryException is a checked exception, so every caller that asks for the ACL must
	 * handle it.
	 */
	public abstract JetAcl getAcl() throws JSecurityEntryException;	
	
	/**
	 * @return the recordSecurity
	 */
	public abstract JetRecordSecurity getRecordSecurity(); 
	public abstract boolean hasRecSec();
	/**
	 * @param rcdSecu the recordSecurity to set
	 */
	public abstract JetRecordSecurity setRcdSecu(JetRecordSecurity rcdSecu) ;
	
	/**
	 * @return the rcdSecuStore
	 */
	public abstract RcdSecuStore getRcdSecuStore();
	
	/**
	 * Returns a RcdSecuStore rather than void. The extends data set ignores the argument and
	 * returns null.
	 */
	public abstract RcdSecuStore setRcdSecuStore(RcdSecuStore rcdSecuStore);
	
	public abstract String getFunc();
	public abstract String getSecuName();
	
	/**
	 * Both the setter and the getter can throw ConditionException when the expression is
	 * converted.
	 */
	public abstract void setIExpression(IExpression rec) throws ConditionException;
	public abstract IExpression getIExpression() throws ConditionException;
	public abstract JetFilterExpression getFilterExp() ;
	public abstract Vector getDHTMLViews();
	public abstract void addDHTMLView(JetRptDHTMLView node);

	public abstract String getDataSourceName() ;
	public abstract void setDataSourceName(String dataSourceName);
	
	public abstract String getQueryName() ;
	public abstract void setQueryName(String queryName);
	
	public abstract String getBlName() ;
	public abstract void setBlName(String queryName);
	
	/**
	 * Maps a resource name to its referenced mapping name. The extends data set answers from its
	 * base.
	 */
	public abstract String getRefMappingName(String resName);
	
	public abstract boolean fromBl();
	
	public abstract Object getResourceByName(String resName);
	/**
	 * @return the alphabeticOrder
	 */
	public abstract boolean isAlphabeticOrder();
	/**
	 * @param alphabeticOrder the alphabeticOrder to set
	 */
	public abstract void setAlphabeticOrder(boolean alphabeticOrder);
	
	public abstract void setPreIExpression(IExpressionInfo expr) throws ConditionException;
	/**
	 * The isCard flag selects a variant of the expression. The pre-expression getters below take
	 * the same flag.
	 */
	public abstract IExpression getIExpression(boolean isCard) throws ConditionException;
	
	public abstract IExpressionInfo getPreIExpressionWithName(boolean isCard) throws ConditionException;
	public abstract IExpression getPreIExpression(boolean isCard  ) throws ConditionException;
	public abstract JetFilterExpression getPreFilterExp();
	
	public abstract Hashtable getAllResourceAttrs();
	
	/**
	 * Mapping list kinds. The default constructors use LIST_USED for query and on-demand data
	 * sets, and LIST_LIMITED_DATA for modeling data sets.
	 */
	public final static int LIST_ALL = 0,
		LIST_USED = 1,
		LIST_ADDITIONAL = 2,
		LIST_LIMITED_DATA = 3;
	
	/**
	 * Data set type codes passed to setDatasetType: DATA_MODELING for modeling, DATA_QUERY for
	 * query and DATA_ON_DEMAND for on-demand data sets.
	 */
	public final static int DATA_MODELING = 0,
		DATA_QUERY = 1,
		DATA_HDS = 3,
		DATA_ON_DEMAND = 4, 
		DATA_ONEXTENDS = 5;


	/**
	 * Data resource type codes. The on-demand constructor and the query int constructor both set
	 * DATA_RESOURCE_TYPE_QUERY.
	 */
	public static final int DATA_RESOURCE_TYPE_QUERY = 0;
	public static final int DATA_RESOURCE_TYPE_BUSINESS_LOGIC = 1;
	public static final int DATA_RESOURCE_TYPE_BUSINESS_VIEW = 2; 
	
	public abstract int getDataResourceType() ;
	public abstract void setDataResourceType(int dataResourceType) ;

	public abstract BLNode getRefDataElement(String name);

	
}
