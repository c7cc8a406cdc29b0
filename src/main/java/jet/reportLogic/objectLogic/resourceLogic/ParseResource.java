/*
 * Collects the resources that a data set, given by scope and owner, refers to: database fields,
 * formulas, parameters and business-logic columns. Plain names and business-logic columns are kept
 * in separate maps. parseMappingNames registers each name through findResource, while
 * parseBlColumns resolves full names to BLNodes and then to entities; both paths end in
 * registerEntity, which dispatches on the entity type. Formulas pull in the fields, parameters and
 * formulas they reference, and parameters pull in their binding and any referred parameters.
 * Failures are logged and recorded in unresolvedNames rather than thrown. setNamesInReturnValue
 * must run before parsing for resolvedParamNames to be filled.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.formula.FormulaInfo;
import jet.formula.ParamDesc;
import jet.ireport.IReport;
import jet.report.conditionalFormatting.JetRptReportFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUDBField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

import toolkit.db.DbTools;

class ParseResource {

	/**
	 * Every lookup in this class goes through this universe.
	 */
	private final JetUUniverse universe;
	private IReport report = null;
	private String resourceType = null;
	/**
	 * A parameter whose name is in this list is added to resolvedParamNames when it is first
	 * stored.
	 */
	private List returnValueNames = new ArrayList();
	private String ownerName;// 资源所属数据集
	private String scope = "";

	/**
	 * dbFields and formulas are keyed by the name as given, while referredParams and blParams are
	 * keyed in upper case.
	 */
	private Map dbFields = new HashMap(); // f_resourcename,dbfield
	private Map formulas = new HashMap();
	private Hashtable referredParams = new Hashtable();
	private Vector resolvedParamNames = new Vector();

	protected Map htMesures = new HashMap();// 节点全路径名称 -> BLNode (mesure)

	protected Map htDimension = new HashMap();// 节点全路径名称 -> BLNode (Dimension)

	protected Map htDetailInfo = new HashMap();// 节点全路径名称 -> BLNode (Detail Information)

	/**
	 * Holds only nodes that are fly formulas or fly measures.
	 */
	private Map blNodes = new HashMap();// for jet_rpt_fly_xxx 节点全路径 -> BLNode
	private Map blDbFields = new HashMap(); // 业务逻辑节点名称,dbfield
	private Map blFormulas = new HashMap();// 业务逻辑节点名称,formula
	private Map blParams = new HashMap();// 业务逻辑节点名称,ParamDesc

	/**
	 * A mode of 1 makes findBLNode use the queriable's business logic, any other value the
	 * business view; it is also passed to the data set logic and to Scope.
	 */
	private int mode = 0;

	/**
	 * A parameter named here gets beColumn 1 and is always stored in referredParams, even for a
	 * business-logic column.
	 */
	private List dataSetParamNames = new ArrayList();

	public ParseResource(JetUUniverse uu, IReport report, String scope, String ownerName, String resourceType, int mode) {
		super();
		this.universe = uu;
		this.report = report;
		this.ownerName = ownerName;
		this.scope = scope;
		this.resourceType = resourceType;
		this.mode = mode;
	}

	/**
	 * A null list keeps the current one; otherwise the given list itself is kept.
	 */
	protected void setNamesInReturnValue(List names) {
		if (names == null)
			return;
		returnValueNames = names;
	}

	private void addAllNames(List names){
		if (names == null)
			return;
		for (int i = 0, n = names.size(); i < n; i++) {
			registerName((String) names.get(i));
		}
	}

	/**
	 * Each full name must resolve to a DataElementInfo node and then to an entity; a failure is
	 * logged and the name skipped. Element types 4, 7 and 5 go to htDimension, htDetailInfo and
	 * htMesures, and any other type to none of them.
	 */
	private void resolveBlColumns(List names){
		if (names == null)
			return;
		for (int i = 0; i < names.size(); i++) {
			String fullName = (String) names.get(i);
			BLNode node = findBLNode(fullName);
			JetUResourceEntity entity = null;
			if (node != null && node instanceof DataElementInfo) {
				entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(universe, report, scope, ownerName, resourceType, mode, (DataElementInfo) node);
				if (entity == null) {
					JRLog.error(3, 3215003, new Object[] { fullName }, null);
					continue;
				}
				if (node instanceof JetRptFlyFormula || node instanceof JetRptFlyMeasure) {
					blNodes.put(fullName, node);
				}
				if (((DataElementInfo) node).getElementType() == 4 || ((DataElementInfo) node).getElementType() == 4) {
					htDimension.put(fullName, node);
				} else if (((DataElementInfo) node).getElementType() == 7 || ((DataElementInfo) node).getElementType() == 7) {
					htDetailInfo.put(fullName, node);
				} else if (((DataElementInfo) node).getElementType() == 5 || ((DataElementInfo) node).getElementType() == 5) {
					htMesures.put(fullName, node);
				}
			} else {
				JRLog.error(3, 3215003, new Object[] { fullName }, null);
				continue;
			}

			// Registered under the entity's resource name, not the full node name, and flagged as
			// a business-logic column.
			registerEntity(entity.getResourceName(), entity, true);
		}
	}

	/**
	 * Names that failed once; isKnown treats them as known, so they are not looked up again.
	 */
	private List unresolvedNames = new ArrayList();

	/**
	 * Already-known names return early, so each plain name is looked up at most once.
	 */
	private void registerName(String name) {
		if (name == null)
			return;
		// 资源名称唯一
		if (isKnown(name))
			return;

		JetUResourceEntity entity = findResource(scope, ownerName, name);
		registerEntity(name, entity, false);

	}

	/**
	 * A null entity is recorded and logged; fields keep their first entry, and entities that are
	 * neither fields, formulas nor parameters are ignored.
	 */
	private void registerEntity(String name, JetUResourceEntity entity, boolean isBlColumn) {
		if (entity == null) {
			if (!unresolvedNames.contains(name))
				unresolvedNames.add(name);
			JRLog.error(3, 3215003, new Object[] { name }, null);
			return;
		}
		if (entity instanceof JetUDBField) {
			if (isBlColumn) {
				if (!blDbFields.containsKey(name))
					blDbFields.put(name, entity);
			} else {
				if (!dbFields.containsKey(name))
					dbFields.put(name, entity);
			}
		} else if (entity instanceof JetUFormulaInterface) {
			putFormula(name, (JetUFormulaInterface) entity, isBlColumn);
		} else if (entity instanceof JetUParameter) {
			// Parameter names are upper-cased, so "p1" and "P1" share one entry.
			putParameter(name.toUpperCase(), (JetUParameter) entity, isBlColumn);
		}
	}

	/**
	 * Looks up by scope and owner first. A hit found with neither a scope nor an owner is logged
	 * and dropped. After that, only a universe-wide parameter is accepted as a fallback.
	 */
	private JetUResourceEntity findResource(String scope, String ownerName, String name) {
		JetUResourceEntity entity = null;
		if (scope != null)
			entity = universe.getResourceByName(scope, ownerName, name);
		else
			entity = universe.getResourceByName(ownerName, name);
		// A hit with both scope and owner null is dropped, and the error log receives those two
		// null values.
		if (entity != null && scope == null && ownerName == null) {
			JRLog.error(3, 3215003, new Object[] { scope, ownerName }, null);
			entity = null;
		}
		// Conditional-format formulas are searched only when both a report and a scope are
		// present.
		if (entity == null && report != null && scope != null)
			entity = findConditionalFormula(name);
		// 取universe的全局变量
		if (entity == null) {
			JetUResourceEntity am = universe.getAnyResourceByName(name);
			if (am != null && am instanceof JetUParameter)
				entity = am;
		}
		return entity;
	}

	/**
	 * The formula of a conditional format of the report over the data source, as the report's
	 * conditional formatting manager compiled it; null when the report compiled none for it.
	 */
	private JetUResourceEntity findConditionalFormula(String name) {
		Vector classes = report.getConditionalFormatClassSet().getChildren();
		for (int i = 0; i < classes.size(); i++) {
			// Names are compared ignoring case, and the first matching formula of the first
			// matching class is returned.
			if (scope.equals(((JetRptReportFormulaClass) classes.get(i)).getdataSourceName())) {
				Vector formulas = report.getUFormulaSet(scope).getChildren();
				for (int j = 0; j < formulas.size(); j++)
					if (((JetUResourceEntity) formulas.get(j)).getResourceName().equalsIgnoreCase(name))
						return (JetUResourceEntity) formulas.get(j);
			}
		}
		return null;
	}

	/**
	 * 检测名称是否已处理过
	 * 
	 * 
	 * @param name
	 *            资源名称
	 * @return boolean
	 */
	private boolean isKnown(String name) {
		// Only the plain maps and unresolvedNames are checked; because referredParams keys are
		// upper case, a parameter is only found here under its upper-case name.
		if (dbFields.containsKey(name) || formulas.containsKey(name) || referredParams.containsKey(name) || unresolvedNames.contains(name))
			return true;
		return false;
	}

	/**
	 * A formula that fails to parse is recorded and logged; otherwise it is stored before its
	 * references are walked, so a plain formula that refers back to itself is already known when
	 * reached again.
	 */
	protected void putFormula(String name, JetUFormulaInterface aebo, boolean isBlColumn) {
		// 名称需唯一
		if (name == null || isKnown(name))
			return;

		FormulaInfo info = aebo.getFormulaInfo();
		if (info.parseOK == false) {
			if (!unresolvedNames.contains(name))
				unresolvedNames.add(name);
			JRLog.error(3, 3215004, new Object[] { name }, null);
		} else {
			if (isBlColumn) {
				if (!blFormulas.containsKey(name))
					blFormulas.put(name, aebo);
			} else {
				if (!formulas.containsKey(name))
					formulas.put(name, aebo);
			}
			putRefFldsToBuf(info.refDBfield, isBlColumn);
			putRefParamToBuf(info.refParameter, isBlColumn);
			putRefFormulas(info.refFormula, isBlColumn);
		}
	}

	private void putRefFormulas(List names, boolean isBlColumn) {
		JetUFormulaInterface formula = null;
		for (int i = 0; names != null && i < names.size(); i++) {
			String name = (String) names.get(i);
			// Names that are already known, do not resolve, or resolve to anything other than a
			// formula are skipped without logging.
			if (name != null && !isKnown(name)) {
				JetUResourceEntity entity = findResource(scope, ownerName, name);
				if (entity instanceof JetUFormulaInterface) {
					formula = (JetUFormulaInterface) entity;
					putFormula(name, formula, isBlColumn);
				}
			}
		}
	}

	/**
	 * Names listed in dataSetParamNames get beColumn 1 and the plain map; all others get 0 and the
	 * map chosen by isBlColumn.
	 */
	protected void putParameter(String name, JetUParameter parameter, boolean isBlColumn) {
		if (dataSetParamNames.contains(name)) {
			putParameter(name, parameter, 1, false);
		} else {
			putParameter(name, parameter, 0, isBlColumn);
		}
	}

	/**
	 * Only the first call for a name does anything. Its desc ends with beColumn as given, or 4
	 * when beColumn is 0 and a column name exists; a resolved binding is stored under its
	 * upper-cased name with 5, replacing any earlier entry.
	 */
	protected void putParameter(String name, JetUParameter parameter, int beColumn, boolean isBlColumn) {
		if (!referredParams.containsKey(name)) {
			ParamDesc pd = parameter.getParamDesc();
			pd.setBeColumn(beColumn);
			if (!resolvedParamNames.contains(name) && returnValueNames.contains(name)) {
				resolvedParamNames.add(name);
			}
			if(isBlColumn){
				blParams.put(name, pd);
			}else{
				referredParams.put(name, pd);
			}

			String binding = pd.getBinding();
			String colName = pd.getColumn();
			// Binding对应实际参数
			if (binding != null) {
				// The binding is looked up by material name in the scope, without the owner or the
				// universe-wide fallback of findResource.
				JetUParameter tp = (JetUParameter) universe.getMaterialByName(scope, binding);
				if (tp != null) {
					ParamDesc bindPd = tp.getParamDesc();
					bindPd.setBeColumn(5);

					if (isBlColumn) {
						blParams.put(binding.toUpperCase(), bindPd);
					} else {
						referredParams.put(binding.toUpperCase(), bindPd);
					}

				}
			}
			// pd is still the desc stored under name, so a column name changes that desc to 4.
			if (beColumn == 0 && colName != null && colName.length() > 0) {
				pd.setBeColumn(4);
			}

			// Each referred parameter is upper-cased and sent back through the three-argument
			// overload unless it is in mappingNames.
			if (parameter.isReferPara()) {
				Hashtable params = new Hashtable();
				parameter.getAllReferP(universe, scope, ownerName, params);
				Iterator it = params.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry en = (Map.Entry) it.next();
					String fmlName = ((String) en.getKey()).toUpperCase();
					if (!mappingNames.contains(fmlName)) {
						putParameter(fmlName, (JetUParameter) en.getValue(), isBlColumn);
					}
				}
			}
		}
	}

	/**
	 * Field entities found are added unless the plain map already has the name; missing ones are
	 * logged but not recorded in unresolvedNames.
	 */
	protected void putRefFldsToBuf(List names, boolean isBlColumn) {
		for (int i = 0; names != null && i < names.size(); i++) {
			String name = (String) names.get(i);
			JetUResourceEntity entity = findResource(scope, ownerName, name);
			if (!dbFields.containsKey(name) && entity != null) {
				if (isBlColumn) {
					blDbFields.put(name, entity);
				} else {
					dbFields.put(name, entity);
				}
			} else if (entity == null) {
				JRLog.error(3, 3215003, new Object[] { name }, null);
			}
		}
	}

	/**
	 * Found names are upper-cased and stored as parameters; missing names are recorded and logged.
	 */
	protected void putRefParamToBuf(List names, boolean isBlColumn) {
		if (names == null)
			return;
		JetUResourceEntity resource;
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			resource = findResource(scope, ownerName, name);
			if (resource != null) {
				putParameter(name.toUpperCase(), (JetUParameter) resource, isBlColumn);
			} else {
				if (!unresolvedNames.contains(name)) {
					unresolvedNames.add(name);
				}
				JRLog.error(3, 3215003, new Object[] { name }, null);
			}
		}
	}

	/**
	 * Each getter builds a new Vector in HashMap iteration order, which is not insertion order;
	 * business-logic names are returned upper-cased.
	 */
	protected Vector getHtDbFieldNames() {
		Vector res = new Vector();
		Iterator it = dbFields.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry en = (Map.Entry) it.next();
			res.add(en.getKey());
		}
		return res;
	}

	protected Vector getBlRefHtDbFieldNames() {
		Vector res = new Vector();
		Iterator it = blDbFields.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry en = (Map.Entry) it.next();
			res.add(((String) en.getKey()).toUpperCase());
		}
		return res;
	}

	protected Vector getHtDbFields() {
		Vector res = new Vector();
		Iterator it = dbFields.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry en = (Map.Entry) it.next();
			res.add(en.getValue());
		}
		return res;
	}

	/**
	 * Returns the live table itself, so callers see and share later changes.
	 */
	protected Hashtable getParamsBuff() {
		return referredParams;
	}

	protected Map getBlRefParamsBuff() {
		return blParams;
	}

	protected Vector getFmlNames() {
		Vector res = new Vector();
		Iterator it = formulas.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry en = (Map.Entry) it.next();
			res.add(en.getKey());
		}
		return res;
	}

	protected Vector getBlRefFmlNames() {
		Vector res = new Vector();
		Iterator it = blFormulas.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry en = (Map.Entry) it.next();
			res.add(((String) en.getKey()).toUpperCase());
		}
		return res;
	}

	/**
	 * Gathers parameters from three places: names in the parameter string, a URI starting with ":"
	 * or "@", and the getParams list. All are stored upper-cased as plain parameters, and anything
	 * that is not a parameter is logged.
	 */
	protected void putParamInHDSToBuf(JetUHierDataSource ds) {
		String params = ds.getParameter();
		StringBuffer sb = new StringBuffer(params);
		String tempName = null;
		// collect the parameters named in the data source's parameter string
		while ((tempName = (DbTools.getFirstParameterNameInString(sb, new StringBuffer()))) != null) {
			JetUResourceEntity entity = findResource(scope, ownerName, tempName);
			if (entity instanceof JetUParameter) {
				putParameter(tempName.toUpperCase(), (JetUParameter) entity, false);
			} else {
				JRLog.error(3, 3215003, new Object[] { tempName }, null);
			}
		}

		String uri = ds.getURI();
		if (uri.startsWith(":") || uri.startsWith("@")) {
			// Drops the one-character prefix, e.g. ":P" is looked up as "P".
			uri = uri.substring(1);
			JetUResourceEntity entity = findResource(scope, ownerName, uri);
			if (entity instanceof JetUParameter) {
				putParameter(uri.toUpperCase(), (JetUParameter) entity, false);
			} else {
				JRLog.error(3, 3215003, new Object[] { uri }, null);
			}
		}

		List paramNames = ds.getParams();
		if (paramNames != null) {
			int pnCount = paramNames.size();
			for (int i = 0; i < pnCount; i++) {
				String fullName = (String) paramNames.get(i);
				JetUResourceEntity entity = findResource(scope, ownerName, (String) paramNames.get(i));
				if (entity instanceof JetUParameter) {
					putParameter(fullName.toUpperCase(), (JetUParameter) entity, false);
				} else {
					JRLog.error(3, 3215003, new Object[] { fullName }, null);
				}
			}
		}
	}

	/**
	 * With a report, the qualified name is resolved through Scope; otherwise through the business
	 * logic or business view that mode selects, or null when there is none.
	 */
	private BLNode findBLNode(String fullName) {
		if (report != null) {
			return (new Scope(report, universe, scope, ownerName, resourceType, mode)).getBLNodeByBLQualifyName(fullName);
		}
		JetUQueriable queriable = universe.getQueriableByResourceName(scope, ownerName);
		JBusinessLogic blBusinessView = null;
		if (mode == 1)
			blBusinessView = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		else
			blBusinessView = ObjectLogicFactory.getDataSetLogic().getBusinessView(universe, scope, ownerName);
		if (blBusinessView != null)
			return blBusinessView.get(fullName);
		return null;
	}

	protected List getReturnValueParams() {
		return resolvedParamNames;
	}


	/**
	 * Referred parameters whose upper-cased names are in this list are skipped when following
	 * referred parameters.
	 */
	private List mappingNames = new ArrayList();

	public void parseMappingNames(List names) {
		if (names == null)
			return;
		// The list is stored before its names are registered, so those registrations already skip
		// mapped names.
		mappingNames = names;
		addAllNames(names);
	}

	public void parseBlColumns(List names) {
		resolveBlColumns(names);

	}
}
