/*
 * Describes a data set built on another one. It stores a reference to the based data set and an
 * inheritance mode as two properties, and forwards nearly every read to that base through
 * getBasedDataSet. Its setters and adders do nothing and the two record security setters return
 * null, so values can only be changed on the base. The mapping list source is always LIST_USED.
 * getIndecialMap adds this class's two property keys after the indices inherited from the
 * superclass.
 */
package jet.reportset;

import java.util.HashMap;
import java.util.Vector;

import jet.acl.JetAcl;
import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.report.JetRptColAttr;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.universe.JetUUniverse;

public class JetRptExtendsDataSet extends JetRptDataSet {
	/**
	 * Inheritance mode codes stored in extendsType. A new instance starts as BASED_NOINHERIT.
	 */
	public static final int BASED_FULLINHERIT = 1;
	public static final int BASED_NOINHERIT = 2;
	
	/**
	 * The property name "ExtendsFrom" must match the key added in getIndecialMap, and likewise
	 * "ExtendsType" below.
	 */
	JetQualifyReference extendsFrom = new JetQualifyReference(this,"ExtendsFrom");
	JetNumber extendsType = new JetNumber(this,"ExtendsType",BASED_NOINHERIT);

	public boolean isExtends(){
		return true;
	}

	/**
	 * Returns "Error" when no base is set, instead of letting getBasedDataSet throw.
	 */
	public String toString(){
		if (this.extendsFrom.getObject() == null)
			return "Error";
		else
			return "Extends From " + String.valueOf(extendsFrom.getObject());
	}
	
	public String getDataSourceName(){
		return getBasedDataSet().getDataSourceName();
	}
	
	public String getQueryName(){
		return getBasedDataSet().getQueryName();
	}
	
	public Object getResourceByName(String resName){
		return getBasedDataSet().getResourceByName(resName);
	}
	
	/**
	 * The base is cast to JetRptDataSet, so a base of any other DataSet class throws
	 * ClassCastException. With no base set it throws IllegalAccessError, which is an Error rather
	 * than an Exception, and so every forwarding method fails the same way. If the base is itself
	 * an extends data set, the call passes on through it in turn.
	 */
	public DataSet getBasedDataSet() {
		JetRptDataSet basedDataSet = (JetRptDataSet)(extendsFrom.getObject());
		if (basedDataSet == null)
			throw new IllegalAccessError();
		return basedDataSet;
	}

	public int getBasedType() {
		return extendsType.intValue();
	}

	/**
	 * A base given without a mode is stored as BASED_NOINHERIT.
	 */
	public void setBasedOnDataSet(DataSet genDataSet) {
		setBasedOnDataSet(genDataSet , JetRptExtendsDataSet.BASED_NOINHERIT);
	}

	/**
	 * Both the reference and the mode are overwritten, and basedType is stored without checking
	 * it.
	 */
	public void setBasedOnDataSet(DataSet genDataSet, int basedType) {
		extendsFrom.setObject(genDataSet);
		extendsType.setInt(basedType);
	}

	public String getInstancePrefix() {
		return "ExtendsDataSet";
	}
	
	public boolean canBeBrowse() {
		return false;
	}
	
	/**
	 * Equality is identity. Two extends data sets on the same base are still unequal.
	 */
	public boolean equals(Object param) {
		return this==param;
	}
    public boolean fromBl() {
        return getBasedDataSet().fromBl();
    }
    public JetAcl getAcl() throws JSecurityEntryException {
        return getBasedDataSet().getAcl();
    }
    public Vector getAdditionMappingNames() {
        return getBasedDataSet().getAdditionMappingNames();
    }
    public Vector getAdditionalNames() {
        return getBasedDataSet().getAdditionalNames();
    }
    public String getBlName() {
        return getBasedDataSet().getBlName();
    }
    public String getCatalogName() {
        return getBasedDataSet().getCatalogName();
    }
    public JetUUniverse getCurrentUniverse() {
        return getBasedDataSet().getCurrentUniverse();
    }
    public Vector getDHTMLViews() {
        return getBasedDataSet().getDHTMLViews();
    }
    public JetFilterExpression getFilterExp() {
        return getBasedDataSet().getFilterExp();
    }
    public String getFunc() {
        return getBasedDataSet().getFunc();
    }
    public IExpression getIExpression() throws ConditionException {
        return getBasedDataSet().getIExpression();
    }
    public IExpression getIExpression(boolean isCard) throws ConditionException {
        return getBasedDataSet().getIExpression(isCard) ;
    }
    /**
     * This is fixed at LIST_USED whatever the base reports, and setMappingListSrc below does not
     * change it.
     */
    public int getMappingListSrc() {
        return DataSet.LIST_USED;
    }
    public int getMappingListType() {
        return getBasedDataSet().getMappingListType();
    }
    public JetFilterExpression getPreFilterExp() {
        return getBasedDataSet().getPreFilterExp();
    }
    public IExpression getPreIExpression(boolean isCard) throws ConditionException {
        return getBasedDataSet().getPreIExpression(isCard);
    }
    public IExpressionInfo getPreIExpressionWithName(boolean isCard) throws ConditionException {
        return getBasedDataSet().getPreIExpressionWithName(isCard);
    }
    public RcdSecuStore getRcdSecuStore() {
        return getBasedDataSet().getRcdSecuStore();
    }
    public JetRecordSecurity getRecordSecurity() {
        return getBasedDataSet().getRecordSecurity();
    }
    public String getRefMappingName(String resName) {
        return getBasedDataSet().getRefMappingName(resName);
    }
    public Vector getResourceAttrs() {
        return getBasedDataSet().getResourceAttrs();
    }
    public String getSecuName() {
        return getBasedDataSet().getSecuName();
    }
    public String getUniversePath() {
        return getBasedDataSet().getUniversePath();
    }
    public boolean hasDisplayName() {
        return getBasedDataSet().hasDisplayName();
    }
    public boolean hasRecSec() {
        return getBasedDataSet().hasRecSec();
    }
    public boolean isAlphabeticOrder() {
        return getBasedDataSet().isAlphabeticOrder();
    }
    public boolean isHDS() {
        return getBasedDataSet().isHDS();
    }

	// Mutators are ignored; the based data set owns these values.
	public void removeResourceAttr(JetRptColAttr resAttr) {
	}
	public void setAlphabeticOrder(boolean alphabeticOrder) {
	}
	public void setBlName(String queryName) {
	}
	public void setCurrentUniverse(JetUUniverse CurrentUniverse) {
	}
	public void setDataSourceName(String dataSourceName) {
	}
	public void setIExpression(IExpression rec) throws ConditionException {
	}
	public void setMappingListSrc(int mappingListSrc) {
	}
	public void setMappingListType(int mappingListType) {
	}
	public void setPreIExpression(IExpressionInfo expr) throws ConditionException {
	}
	public void setQueryName(String queryName) {
	}
	/**
	 * No record security is stored here. Null is always returned.
	 */
	public JetRecordSecurity setRcdSecu(JetRecordSecurity recSec) {
		return null;
	}
	public RcdSecuStore setRcdSecuStore(RcdSecuStore rcdSecu) {
		return null;
	}
	public void addAdditionalMappingName(String additionalNameParm) {
	}
	public void addDHTMLView(JetRptDHTMLView node) {
	}
	/**
	 * Only the single-argument form is a no-op here. The container form addResourceAttr(ctn,
	 * resAttr) is inherited from JetRptDataSet.
	 */
	public void addResourceAttr(JetRptColAttr resAttr) {
	}
	public void deleteAdditionalMappingName(String additionalNameParm) {
	}

	/**
	 * Returns the same value as getBasedType.
	 */
	public int getExtendsType() {
		return extendsType.intValue();
	}

	/**
	 * Static, so one map is built for the class and shared by all its instances.
	 */
	private static HashMap indecialMapCache = null;

	/**
	 * The map is built once under a lock on the class, with the null check repeated inside the
	 * lock. The new keys continue numbering from the ancestor map's size. For example, if the
	 * superclass map holds 20 keys, ExtendsType gets 20 and ExtendsFrom gets 21, which avoids a
	 * clash as long as the ancestor indices run from 0 to 19.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache != null)
			return indecialMapCache;
		synchronized (this.getClass()) {
			if (indecialMapCache != null)
				return indecialMapCache;
			HashMap indecialMap = new HashMap();
			HashMap ancestorIndecialMap = super.getIndecialMap();
			indecialMap.putAll(ancestorIndecialMap);
			int i = ancestorIndecialMap.size();
			indecialMap.put("ExtendsType",new Integer(i++));
			indecialMap.put("ExtendsFrom",new Integer(i++));
			indecialMapCache = indecialMap;
		}
		return indecialMapCache;
	}	
	
}
