/*
 * Scope ties a report, a universe and a data source/query/rc name triple with a scope type, and
 * resolves measure nodes and on-the-fly formulas within that context. Node lookups first ask the
 * business logic object of the queriable picked by scope type (getBL for 1, getBV for 2), then
 * fall back to the report's fly-formula measure set stored under the same keys.
 * resolveFlyFormulaMeasureSet is the single path to that set, and it can optionally create and
 * register one. getReferencedMeasure follows formula references until it reaches a base measure,
 * and a formula that reaches none counts as dynamic.
 */
package jet.report.onTheFlyFormula;

import com.mirevo.util.JRLog;

import java.util.Iterator;
import java.util.Vector;

import jet.ireport.IReport;
import jet.reportset.DataSet;
import jet.universe.JetUFileQuery;
import jet.universe.JetUHDSTable;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;

public class Scope {
	private final IReport report;
	private final JetUUniverse universe;
	/**
	 * Together with scopeType, these keys pick the queriable in getBusinessLogic and the measure
	 * set in resolveFlyFormulaMeasureSet.
	 */
	private String dataSourceName = "";
	private String queryName = "";
	private String rcName = "";
	/**
	 * In getBusinessLogic, 1 selects the getBL object and 2 selects the getBV object; any other
	 * value yields null.
	 */
	private final int scopeType;

	public JBusinessLogic getBusinessLogic(){
		// The queriable is found by data source and query name only; rcName plays no part in this
		// lookup.
		final JetUQueriable q = this.universe.getQueriableByResourceName( dataSourceName, queryName);
		if( 1 == scopeType) {
			if( q instanceof JetUQuery) {
				return ((JetUQuery)q).getBL();
			}else if( q instanceof JetUProcedure) {
				return ((JetUProcedure)q).getBL();
			}else if( q instanceof JetUFileQuery) {
				return ((JetUFileQuery)q).getBL();
			}else if( q instanceof JetUUserDataSource) {
				return ((JetUUserDataSource)q).getBL();
			}else if( q instanceof JetUHDSTable) {
				// This throws rather than returning null, so callers get an exception instead of
				// falling back to the fly-formula measure set.
				throw new RuntimeException("Does not support JetUHDSTable(" + q + ")");
			}
		}else if( 2 == scopeType) {
			if( q instanceof JetUQuery) {
				return ((JetUQuery)q).getBV();
			}else if( q instanceof JetUProcedure) {
				return ((JetUProcedure)q).getBV();
			}else if( q instanceof JetUFileQuery) {
				return ((JetUFileQuery)q).getBV();
			}else if( q instanceof JetUUserDataSource) {
				return ((JetUUserDataSource)q).getBV();
			}else if( q instanceof JetUHDSTable) {
				throw new RuntimeException("Does not support JetUHDSTable(" + q + ")");
			}
		}
		// Reached for a scope type other than 1 or 2, or when the queriable is none of the listed
		// kinds, including a null lookup result, because null fails every instanceof.
		return null;
	}

	public JetUUniverse getCatalog(){return this.universe;}
	public IReport getReport(){return this.report;}
	public String getRCName(){return this.rcName;}
	public String getDataSourceName(){return this.dataSourceName;}
	public String getQueryName(){return this.queryName;}
	public int getScopeType(){return this.scopeType;}

	/**
	 * Scope 构造函数 <br>
	 *
	 * @param aReport IReport
	 * @param aUniverse JetUUniverse
	 * @param aDataSourceName String
	 * @param aQueryName String
	 * @param aRCName String
	 */
	public Scope( final IReport aReport,
				final JetUUniverse aUniverse,
				 final String aDataSourceName,
                 final String aQueryName,
                 final String aRCName) {
		// With no explicit type the scope defaults to 1, the business logic object.
		this( aReport, aUniverse, aDataSourceName, aQueryName, aRCName, 1);
	}
	/**
	 * Scope 构造函数 <br>
	 *
	 * @param aReport IReport
	 * @param aUniverse JetUUniverse
	 * @param aDataSourceName String
	 * @param aQueryName String
	 * @param aRCName String
	 * @param aScopeType int 1:指逻辑管理对象 2:指视图管理对象
	 */
	public Scope( final IReport aReport,
				final JetUUniverse aUniverse,
				 final String aDataSourceName,
                 final String aQueryName,
                 final String aRCName,
                 final int aScopeType) {
		this.report = aReport;
		// Null names become "" so the keys handed to the universe and the report are never null.
		this.queryName = aQueryName == null? "": aQueryName;
		this.universe = aUniverse;
		this.dataSourceName = aDataSourceName == null? "": aDataSourceName;
		this.rcName = aRCName == null? "" : aRCName;
		this.scopeType = aScopeType;
		JRLog.trace( 6,  "new Scope :  " +
				"report=" + this.report +
				",catalog=" + this.universe +
				",dataSourceName=" + this.dataSourceName +
				",queryName=" + aQueryName +
				",rcName=" + this.rcName +
				",scopeType=" + this.scopeType);
	}
	/**
	 * @param aReport IReport
	 * @param aDataSet DataSet
	 */
	public Scope( final IReport aReport, final DataSet aDataSet) {
		// Every key comes from the data set: its bl name becomes rcName and its data resource type
		// becomes scopeType.
		final JetUUniverse aUniverse = aDataSet.getCurrentUniverse();
		final String aDSName = aDataSet.getDataSourceName();
		String aQuryName = aDataSet.getQueryName();
		final String aRCName =  aDataSet.getBlName();
		this.report = aReport;
		this.queryName = aQuryName == null? "": aQuryName;
		this.universe = aUniverse;
		this.dataSourceName = aDSName == null? "": aDSName;
		this.rcName = aRCName;
		this.scopeType = aDataSet.getDataResourceType();
		JRLog.trace( 6,  "new Scope :  " +
				"report=" + this.report +
				",catalog=" + this.universe +
				",dataSourceName=" + this.dataSourceName +
				",queryName=" + aQuryName +
				",rcName=" + this.rcName +
				",scopeType=" + this.scopeType);
	}
	/**
	 * 直接返回传入的显示名 <br>
	 *
	 * @param aDisplayName String
	 * @return String
	 */
	public String getQualifiedDisplayName( final String aDisplayName) {
		return aDisplayName;
	}
	/**
	 * Looks the name up in the scope's business logic first, then in the existing fly-formula
	 * measure set; it returns null when neither has it.
	 */
	public BLNode getBLNodeByQualifiedDisplayName( final String aMeasureDisplayName) {
		BLNode aRet = null;
		if(this.getBusinessLogic() != null) {
			aRet = this.getBusinessLogic().getByDisplayName( aMeasureDisplayName);
		}
		if( aRet == null) {
			// Passing false means a lookup never creates and registers an empty measure set on the
			// report.
			final JetRptFlyFormulaMeasureSet aFormulaMeasureSet = resolveFlyFormulaMeasureSet( false);
			if( aFormulaMeasureSet != null) {
				aRet = aFormulaMeasureSet.getBLNodeByQualifiedDisplayName(aMeasureDisplayName);
			}
		}
		JRLog.trace( 6,  "Scope.getBLNodeByQualifiedDisplayName(" + aMeasureDisplayName + ")" + ", ScopeType=" + this.scopeType +
											", return " + aRet);
		return aRet;
	}
	public BLNode getBLNodeByBLQualifyName( final String aMeasureBLQualifyName) {
		// 如果参数为空,直接返回 null
		if( aMeasureBLQualifyName == null) {
			return null;
		}
		BLNode aRet = null;
		final JBusinessLogic aBLoigc = this.getBusinessLogic();
		if( aBLoigc != null) {
			// Unlike the display-name lookup, this matches the business logic's qualified name
			// through get.
			aRet = aBLoigc.get(aMeasureBLQualifyName);
		}
		if( aRet == null) {
			final JetRptFlyFormulaMeasureSet aFormulaMeasureSet = resolveFlyFormulaMeasureSet( false);
			if( aFormulaMeasureSet != null) {
				aRet = aFormulaMeasureSet.getBLNodeByBLQualifyName(aMeasureBLQualifyName);
			}
		}
		JRLog.trace( 6,  "Scope.getBLNodeByBLQualifyName(" + aMeasureBLQualifyName + ")" + ", ScopeType=" + this.scopeType +
											", return " + aRet);
		return aRet;
	}
	/**
	 * 获取所有的二级计算公式列表
	 * @return Vector
	 */
	public synchronized Vector getOnTheFlyFormulaList() {
		JRLog.trace( 6,  "Scope.getOnTheFlyFormulaList()" + ", ScopeType=" + this.scopeType);
		Vector aRet;
		final JetRptFlyFormulaMeasureSet aFormMeasureSet = resolveFlyFormulaMeasureSet( false);
		if( aFormMeasureSet != null) {
			aRet = aFormMeasureSet.getOnTheFlyFormulaList();
		}else {
			aRet = new Vector(0);
		}
		return aRet;
	}
	/**
	 * 获取动态度量列表
	 * @return Vector
	 */
	public Vector getDynamicMeasureList() {
		JRLog.trace( 6,  "Scope.getDynamicMeasureList()" + ", ScopeType=" + this.scopeType);
		Vector aRet;
		final JetRptFlyFormulaMeasureSet aFormMeasureSet = resolveFlyFormulaMeasureSet( false);
		if( aFormMeasureSet != null) {
			aRet = aFormMeasureSet.getDynamicMeasureList();
		}else {
			aRet = new Vector(0);
		}
		return aRet;
	}
	/**
	 * @return JetRptFlyFormulaClass
	 */
	public synchronized JetRptFlyFormulaClass getJetRptFlyFormulaClass() {
		JRLog.trace( 6,  "Scope.getJetRptFlyFormulaClass()" +
								", ScopeType=" + this.scopeType);
		JetRptFlyFormulaClass aRet = null;
		final JetRptFlyFormulaMeasureSet aFormulaMeasureSet = resolveFlyFormulaMeasureSet( false);
		if(  aFormulaMeasureSet != null) {
			aRet = aFormulaMeasureSet.getFormulaClass();
		}
		return aRet;
	}
	/**
	 * 根据 动态度量模型 返回对应的动态度量表 ( 不一定存在 )<br>
	 *
	 * @param isCreateNewOne boolean
	 * @return JetRptFlyFormulaMeasureSet
	 */
	synchronized JetRptFlyFormulaMeasureSet resolveFlyFormulaMeasureSet(final boolean isCreateNewOne) {
		final String aDataSourceName = this.getDataSourceName();
		final String aRCName = this.getRCName();
		final String aQueryName = this.getQueryName();
		final int aScopeType = this.getScopeType();
		JetRptFlyFormulaMeasureSet aRet = this.report.getFlyFormulaMeasureSet( "", aDataSourceName, aRCName, aQueryName, aScopeType);
		if( isCreateNewOne && ( aRet == null)) {
			// The constructor takes query name before rc name, the reverse of the order used in
			// the lookup above.
			aRet = new JetRptFlyFormulaMeasureSet( aDataSourceName, aQueryName, aRCName, this.scopeType);
			aRet.setCurrentUniverse(this.universe);
			this.report.addFlyFormulaMeasureSet(aRet);
		}
		return aRet;
	}
	/**
	 * 检查二级计算公式的名称是否存在
	 * @param NameToCheck String
	 * @return boolean
	 */
	public boolean checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(final String NameToCheck) {
		// Because this goes through getBLNodeByQualifiedDisplayName, a name counts as taken if it
		// is either a business logic node or a fly formula.
		return this.getBLNodeByQualifiedDisplayName( NameToCheck) != null;
	}
	/**
	 * 根据二级计算公式的内部映射名得到 <BR>
	 * 二级计算公式模板对象 <BR>
	 * @param aMappingName String 二级计算公式内部映射名
	 * @return JetRptFlyFormula
	 */
	public JetRptFlyFormula getOnTheFlyFormulaByMappingName( final String aMappingName) {
		JRLog.trace( 6,  "Scope.getOnTheFlyFormulaByMappingName(" + aMappingName + ")" +
								", ScopeType=" + this.scopeType);
		// A linear scan in list order: the first formula whose mapping name matches ignoring case
		// wins, and null is returned when none does.
		final Vector all = getOnTheFlyFormulaList();
		for( int i = 0; i < all.size(); i ++) {
			final JetRptFlyFormula aFlyFormula = (JetRptFlyFormula)all.get(i);
			if( aFlyFormula.getMappingName().equalsIgnoreCase( aMappingName)) {
				return aFlyFormula;
			}
		}
		return null;
	}
	/**
	 * 取得当前二级计算公式对应的度量
	 * @param aFlyFormula JetRptFlyFormula
	 * @return String
	 */
	String getReferencedMeasure( final JetRptFlyFormula aFlyFormula) {
		// If the formula refers to measures directly, the first is returned. Otherwise the
		// referenced formulas are walked depth-first in order. For example, if A refers to formula
		// B and B refers to measure M, the result for A is M. The result is null when no chain
		// reaches a measure.
		String aRet = null;
		// 判断该二级计算公式是否基于度量
		if( aFlyFormula.getJetUFormula().formulainfo.refMeasure.size() > 0) {
			aRet = (String)aFlyFormula.getJetUFormula().formulainfo.refMeasure.get(0);
		}else {
			for( Iterator iterator = aFlyFormula.getJetUFormula().formulainfo.refFormula.iterator(); iterator.hasNext();) {
				final String aTmpFlyFormulaName = (String)iterator.next();
				final JetRptFlyFormula aTmpFlyFormulaObj = getOnTheFlyFormulaByMappingName( aTmpFlyFormulaName);
				// This test also skips a null lookup result for an unknown mapping name.
				if( aTmpFlyFormulaObj instanceof JetRptFlyFormula) {
					final String aTmpResult = getReferencedMeasure( (JetRptFlyFormula)aTmpFlyFormulaObj);
					if( aTmpResult != null) {
						return aTmpResult;
					}
				}
			}
		}
		return aRet;
	}
	/**
	 * 检查是否为动态度量 <br>
	 * 不引用度量的二级计算公式认为是动态度量（不明确的是：否包括聚合二级计算公式） <br>
	 * @param aFlyFormula JetRptFlyFormula
	 * @return boolean
	 */
	public boolean isReferenceDynamicResource(final JetRptFlyFormula aFlyFormula) {
		// A formula is dynamic when no measure is reachable. For example, one that only references
		// formulas which themselves reference no measure counts as dynamic.
		return getReferencedMeasure(aFlyFormula) == null;
	}

}
