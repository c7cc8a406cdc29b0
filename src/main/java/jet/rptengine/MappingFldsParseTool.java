/*
 * Resolves the names a report data set uses (mapped fields, group parameters and where formulas)
 * against a universe and sorts them into DB fields, formulas and parameter descriptors. The
 * constructor only records its inputs and finds the hierarchical data source. initialize() must
 * then run to resolve mapping fields, parse where formulas and buffer parameters. prepareStart()
 * follows: it takes the run's parameter values, validates them, drops where-only entries the main
 * buffers already hold and snapshots the formulas. Each formula that is added also pulls the DB
 * fields and parameters it references into the shared htDbFields and paramsBuff tables.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.VarsTable;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.HashVector;

import toolkit.db.DbTools;

/**
 * Instances hold state for one data set. The setters for where formulas, dynamic summaries,
 * on-the-fly formulas and enhanced measures must be called before initialize(), because the
 * resolution steps read those fields.
 */
public class MappingFldsParseTool {

	protected JetUUniverse unvs;
	protected String strQueryName;
	protected String dataSourceName = "";
	/**
	 * One of the ContainerInfo DATASET_ constants. DATASET_HDS enables the hierarchical data
	 * source lookups. DATASET_UNKNOWN turns off name resolution in getResourceEntity and the
	 * CannotFindEntity check in initMappingFields.
	 */
	protected int dataSetType;
	protected Vector mappingFlds;
	protected Hashtable rptFmls;
	protected Vector addMappingFlds;
	protected Vector groupParams;
	/**
	 * Field name to DB field entity for the main query. It is filled from mapping fields, added
	 * fields, column-valued group parameters and fields that formulas reference; putRefFldsToBuf
	 * keeps entries that are already present.
	 */
	protected Hashtable htDbFields = new Hashtable();
	protected RptFormulaContainer fmlsContainer = null;
	/**
	 * Created only when where formulas exist. After prepareStart it holds only the fields the
	 * where formulas reference that htDbFields does not already have.
	 */
	protected Hashtable htDbFieldsInLocalWhere = null;
	protected RptFormulaContainer fmlsInLocalWhere = null;
	protected HashVector vecFormulas = null;
	protected HashVector vecFormulasInLocalWhere = null;
	/**
	 * Upper-cased parameter name to ParamDesc. putParameter keeps the first descriptor stored for
	 * a name, while putParamToBuf, prepareStart and bound-parameter entries overwrite.
	 */
	protected Hashtable paramsBuff = new Hashtable();
	/**
	 * When true, initialize skips group parameters and prepareStart skips the unresolved-parameter
	 * check.
	 */
	protected boolean bResolveRpt = false;
	protected JetUHierDataSource uHDS;
	/**
	 * Full names of HDS tables touched by where-formula fields. Branches where one is a prefix of
	 * another are merged into the longer one; the vector is built by
	 * purifyFldsInLocalWhereCon_HDS.
	 */
	Vector breakBranch = null;
	protected Hashtable fmlWhere; // name -> where formula

	public MappingFldsParseTool(JetUUniverse unvs, String jetdb, String jetds,
		Vector mappingFlds, Vector groupParams, Vector addMappingFlds,
		int dataSetType, Hashtable rptFmls) throws CannotFindEntity,
		CannotFindFrmlRefFld, FormulaHasGrammarError,
		CannotUseGlobalVarInFrmlWhere, FormulaRingException,
		ParseFormulaFailedException, QueryWhereFormulaGrammarError,
		FldNotFoundInQuery, SubLinkError {
		this.unvs = unvs;
		this.mappingFlds = mappingFlds;
		this.groupParams = groupParams;
		this.addMappingFlds = addMappingFlds;
		this.dataSetType = dataSetType;
		this.rptFmls = rptFmls;
		// Only the data source and query names are recorded here; nothing is resolved until
		// initialize().
		setQuery(jetdb, jetds);

	}

	protected void setQuery(String jetdb, String jetds) {
		strQueryName = jetds;
		dataSourceName = jetdb;
		// uHDS stays null for other data set types, and setFormulaWhere(Hashtable) and
		// putParamInHDSToBuf both read it.
		if (dataSetType == ContainerInfo.DATASET_HDS) {

			uHDS = (JetUHierDataSource) unvs.getQueriableByResourceName(jetdb,
				jetds);
		}

	}

	/**
	 * The vector is shared, not copied: initGroupParameters appends upper-cased names to the
	 * caller's vector.
	 */
	protected void setAllGroupParams(Vector v) {
		allGroupParams = v;
	}

	public void setFormulaWhere(Hashtable fw) {
		if (fw != null) {
			// An empty table returns before fmlWhere is created, so haveLocalWhere() stays false
			// and no where container is built.
			if (fw.size() < 1) {
				return;
			}
			fmlWhere = new Hashtable();
			Enumeration en = fw.keys();
			while (en.hasMoreElements()) {
				// Each key names a where formula of the hierarchical data source, and its value is
				// the name it is stored under. For example, an entry W1 -> Region stores uHDS's
				// formula W1 as fmlWhere entry Region. The lookup needs uHDS, which setQuery sets
				// only for HDS data sets.
				String key = (String) en.nextElement();
				String where_name = (String) fw.get(key);
				JetUWhereFormula where_frml = uHDS.getWhereFormula(key);
				fmlWhere.put(where_name, where_frml);
			}
		}
	}

	public void setFormulaWhere(JetUWhereFormula frml) {
		if (fmlWhere == null) {
			fmlWhere = new Hashtable();
		}
		// Stored under the fixed key Report, so a second call replaces the first report-level
		// where formula while entries added by the table overload remain.
		fmlWhere.put("Report", frml);
	}

	public void setDynamicSummary(Hashtable hsDymmanicSummary) {
		dynamicSummary = hsDymmanicSummary;
	}

	public void setRefDymSumFormulas(Hashtable hsRefDymSumFormulas) {
		refDymSumFormulas = hsRefDymSumFormulas;
	}

	private Vector runtimeColumnNames = null;

	public void setAllRefDymSumFormulaRuntimeColumnNames(Vector runtimeColumnNames) {
		this.runtimeColumnNames = runtimeColumnNames;
	}

	private Vector enhanceMeasures = null;

	public void setEnhanceMeasure(Vector v) {
		enhanceMeasures = v;
	}

	private Hashtable onTheFlyFormulas;

	public void setHtOnTheFlyFlms(Hashtable hs) {
		onTheFlyFormulas = hs;
	}

	protected void setUsedDefinedFormula(Vector v) {
		this.usedDefinedFormulas = v;
	}

	public Hashtable getMessureToColDesc() {
		return messureToColDesc;
	}

	/**
	 * Group parameters enter paramsBuff with bColumn 1. Names are upper-cased for both paramsBuff
	 * and allGroupParams, and allGroupParams gets no duplicates.
	 */
	protected void initGroupParameters() {
		if (groupParams != null && !groupParams.isEmpty()) {
			int size = groupParams.size();
			JetUResourceEntity uRes = null;
			for (int i = 0; i < size; i++) {
				String name = (String) groupParams.elementAt(i);
				uRes = null;
				// A name that resolves to something other than a parameter, or to nothing, is not
				// buffered but is still added to allGroupParams.
				Object obj = getResourceEntity(name);
				if (obj instanceof JetUResourceEntity) {
					uRes = (JetUResourceEntity) obj;
				}
				if (uRes != null && uRes instanceof JetUParameter) {
					putParameter(name.toUpperCase(), (JetUParameter) uRes, 1);
				}
				if (allGroupParams != null
					&& !allGroupParams.contains(name.toUpperCase())) {
					allGroupParams.addElement(name.toUpperCase());
				}

			}

		}

	}

	protected void initMappingFields() throws CannotFindEntity,
		CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery,
		FormulaSyntaxErrorException {
		// mappingFlds must be non-null here, so this cannot run after clearMem().
		int size = mappingFlds.size();

		// Without a data source name the container finds the query by query name alone.
		if (dataSourceName == null) {
			fmlsContainer = new RptFormulaContainer(unvs, strQueryName);
		}
		else {
			fmlsContainer = new RptFormulaContainer(unvs, dataSourceName,
				strQueryName);
		}
		// The container gets the same formula sources consulted in the loop below, so formulas it
		// builds can resolve references to them.
		fmlsContainer.setAllRefDymSumFormulaRuntimeColumnNames(runtimeColumnNames);
		fmlsContainer.setRptFormulas(rptFmls);
		fmlsContainer.setHtOnTheFlyFlms(onTheFlyFormulas);
		fmlsContainer.setHtRefDymSumFormulas(refDymSumFormulas);
		JetUResourceEntity uRes = null;
		String strDb = dataSourceName;
		Object obj = null;
		// Sources are tried in a fixed priority: dynamic-summary formula references, dynamic
		// summaries, on-the-fly formulas, report formulas, then the universe query. The first
		// table holding the exact name wins, so a report formula shadows a universe entity of the
		// same name. For DATASET_UNKNOWN nothing is looked up.
		for (int i = 0; i < size; i++) {
			String name = (String) mappingFlds.elementAt(i);
			obj = null;
			if (dataSetType == ContainerInfo.DATASET_UNKNOWN) {
			}
			else if (refDymSumFormulas != null
				&& refDymSumFormulas.containsKey(name)) {
				uRes = (JetUResourceEntity) refDymSumFormulas.get(name);
			}
			else if (dynamicSummary != null && dynamicSummary.containsKey(name)) {
				// Dynamic summaries are kept in obj rather than uRes, which routes them to the
				// putFormula overload that builds a report formula, including one from a
				// MeasureInfo.
				obj = dynamicSummary.get(name);
			}
			else if (onTheFlyFormulas != null && onTheFlyFormulas.containsKey(name)) {
				uRes = (JetUFormula) onTheFlyFormulas.get(name);
			}
			else if (rptFmls != null && rptFmls.containsKey(name)) {
				uRes = (JetUResourceEntity) rptFmls.get(name);
			}
			else if (strDb != null) {
				uRes = unvs.getResourceByName(strDb, strQueryName, name);

			}
			else {
				uRes = unvs.getResourceByName(strQueryName, name);
			}

			if (uRes == null && obj == null) {// get user define parameter from
				// other queries
				JetUResourceEntity res;
				// Only parameters are accepted from the whole universe. A field or formula of that
				// name in another query is ignored, and the name then fails below.
				if ((res = unvs.getAnyResourceByName(name)) != null) {
					if (res instanceof JetUParameter) {
						uRes = res;
					}
				}
			}

			// For DATASET_UNKNOWN an unresolved name is not an error; it falls through to the
			// trace branch.
			if (uRes == null && obj == null
				&& (dataSetType != ContainerInfo.DATASET_UNKNOWN)) {
				throw new CannotFindEntity(name);
			}

			if (obj != null) {
				putFormula(fmlsContainer, name, obj);
			}
			else if (uRes instanceof JetUDBField) {
				htDbFields.put(name, uRes);
			}
			else if (uRes instanceof JetUFormulaInterface) {
				putFormula(fmlsContainer, name, (JetUFormulaInterface) uRes);
			}
			else if (uRes instanceof JetUParameter) {
				putParameter(name.toUpperCase(), (JetUParameter) uRes);
			}
			else {
				if (JRLog.isTrace(5))
					JRLog.trace(5, "Unknow type of field");
			}

		}
		// Runs after the loop so that the referenced fields and parameters of every formula added
		// to fmlsContainer are merged in one pass; fields already mapped keep their entries.
		putRefFldsToBuf(fmlsContainer, htDbFields);
		putRefParamToBuf(fmlsContainer);

	}

	/**
	 * Order matters: initMappingFields builds fmlsContainer before putMapFldsToBuff adds to it,
	 * and the where container and HDS parameters are buffered before prepareStart() fills in
	 * values.
	 */
	public void initialize() throws QueryWhereFormulaGrammarError,
		FormulaRingException, ParseFormulaFailedException,
		CannotUseGlobalVarInFrmlWhere, CannotFindFrmlRefFld,
		FormulaHasGrammarError, CannotFindEntity, FldNotFoundInQuery,
		FormulaSyntaxErrorException {
		if (!bResolveRpt) {
			initGroupParameters();
		}
		initMappingFields();
		initLocalWhere();
		prepareParameters();
		putMapFldsToBuff(addMappingFlds);
	}

	protected void initLocalWhere() throws QueryWhereFormulaGrammarError,
		FormulaRingException, ParseFormulaFailedException,
		CannotUseGlobalVarInFrmlWhere, CannotFindFrmlRefFld,
		FormulaHasGrammarError {
		if (!haveLocalWhere()) {
			return;
		}
		htDbFieldsInLocalWhere = new Hashtable();
		fmlsInLocalWhere = new RptFormulaContainer(unvs, dataSourceName,
			strQueryName);
		putFormulasInLocalWhereToBuffer();
		VarsTable t = new VarsTable();
		t.addOnlyUserName();
		fmlsInLocalWhere.parseFormulas(true, t);
		// The table is cloned before the removals so the container's own table stays intact. Any
		// global variable other than USERNAME, PRINTDATE and PRINTTIME raises
		// CannotUseGlobalVarInFrmlWhere.
		VarsTable v = (VarsTable) fmlsInLocalWhere.getGVarTable().clone();
		v.remove("USERNAME");
		v.remove("PRINTDATE");
		v.remove("PRINTTIME");
		if (!(v.size() == 0)) {
			throw new CannotUseGlobalVarInFrmlWhere();
		}

		// Fields referenced by where formulas go to a separate table so prepareStart can later
		// subtract those the main query already has; their parameters share paramsBuff.
		putRefFldsToBuf(fmlsInLocalWhere, htDbFieldsInLocalWhere);
		putRefParamToBuf(fmlsInLocalWhere);

	}

	protected void putFormulasInLocalWhereToBuffer() throws FormulaHasGrammarError,
		QueryWhereFormulaGrammarError {
		if (fmlWhere != null) {
			Enumeration enu = fmlWhere.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				JetUWhereFormula un_fmlw = (JetUWhereFormula) fmlWhere.get(key);

				// A where formula that did not parse aborts the whole setup with the formula's
				// resource name.
				if (!un_fmlw.isParsedOK()) {
					throw new QueryWhereFormulaGrammarError(un_fmlw
						.getResourceName());
				}

				// Stored under the formula's resource name, not under the fmlWhere key it was
				// found with.
				fmlsInLocalWhere.putFormula(un_fmlw.getResourceName(),
					un_fmlw);

			}

		}

	}

	public boolean haveLocalWhere() {
		return (fmlWhere != null);
	}

	/**
	 * Must follow initialize(), because it reads fmlsContainer and the where containers that
	 * initialize builds. rptParams must be non-null, and its values are picked up only under the
	 * same keys as paramsBuff, which are upper-cased names.
	 */
	public void prepareStart(Hashtable rptParams) throws ParameterNotResolved,
		CannotFindFrmlRefFld, FormulaHasGrammarError, CannotFindEntity {
		// the report's descriptions of the parameters hold the values the run was given
		for (Enumeration en = paramsBuff.keys(); en.hasMoreElements();) {
			Object key = en.nextElement();
			// Only names already buffered are updated; a null value leaves the descriptor taken
			// from the universe in place.
			if (rptParams.get(key) != null)
				paramsBuff.put(key, rptParams.get(key));
		}
		// Column-valued group parameters can add fields, formulas and parameters, so this runs
		// before checkParameters sees the final buffer.
		putMapFldsInParamToBuff(rptParams);
		if (!bResolveRpt) {
			checkParameters();
		}
		if (haveLocalWhere()) {
			// Where-only entries are pruned before prepareFormular takes its snapshot, so the
			// where snapshot leaves out formulas the main container already holds.
			purifyFmlsInLocalWhereCon();// remove formulas which in
			// fmlsInLocalWhere but are
			// already in fmlsContainer
			if (dataSetType == ContainerInfo.DATASET_HDS) {
				purifyFldsInLocalWhereCon_HDS();// remove fields which in
				// htDbFieldsInLocalWhere but are
				// already in htDbFields
			}
			else {
				purifyFldsInLocalWhereCon();
			}
		}
		prepareFormular();
	}

	/**
	 * Besides taking both formula snapshots, attaches each where formula to the main container
	 * under its resource name, including formulas pruned from the where container.
	 */
	protected void prepareFormular() {
		vecFormulas = fmlsContainer.getFormulas();
		if (haveLocalWhere()) {
			vecFormulasInLocalWhere = fmlsInLocalWhere.getFormulas();
			if (fmlWhere != null) {
				Enumeration enu = fmlWhere.keys();
				while (enu.hasMoreElements()) {
					String key = (String) enu.nextElement();
					JetUWhereFormula un_fmlw = (JetUWhereFormula) fmlWhere.get(key);
					fmlsContainer.setFormulaWhere(un_fmlw.getResourceName(),
						un_fmlw);
				}

			}

		}
	}

	public void setAddedEntity(Vector v) {
		addedEntities = v;
	}

	protected void purifyFmlsInLocalWhereCon() {
		HashVector hv = fmlsInLocalWhere.getFormulas();
		String key;
		// Walks indexes from the last one down, so removing the entry at i cannot shift an entry
		// not yet visited.
		for (int i = hv.size() - 1; i >= 0; --i) {
			key = (String) hv.elementAt(i);
			if (fmlsContainer.containsReal(key)) {
				fmlsInLocalWhere.removeFrml(key);
			}
		}
	}

	protected void purifyFldsInLocalWhereCon() {
		Enumeration en = htDbFieldsInLocalWhere.keys();
		String key;
		JetUResourceEntity res;
		while (en.hasMoreElements()) {
			key = (String) en.nextElement();
			res = (JetUResourceEntity) htDbFieldsInLocalWhere.get(key);
			// A field the main query already fetches need not be fetched again for the where
			// clause.
			if (htDbFields.containsKey(key)) {

				htDbFieldsInLocalWhere.remove(key);
			}
		}

	}

	/**
	 * Besides pruning, records the table branch of every where field, including fields that are
	 * then removed because htDbFields has them.
	 */
	protected void purifyFldsInLocalWhereCon_HDS() {
		Enumeration en = htDbFieldsInLocalWhere.keys();
		String key;
		JetUHDSField res;
		JetUResourceEntity parent;
		String branch = null;
		String fld_name = null;

		while (en.hasMoreElements()) {
			key = (String) en.nextElement();
			res = (JetUHDSField) htDbFieldsInLocalWhere.get(key);
			parent = (JetUResourceEntity) res.getParent();
			branch = ((JetUHDSTable) parent).getFullName();

			fld_name = res.getFullName();

			if (breakBranch != null) {
				// split fld's breakbranch
				int fg_length = 0, inner_length = 0;
				int size_of_branch = breakBranch.size();
				boolean bInsert = false;
				// Two branches merge when the shorter equals the start of the longer, compared
				// character by character. With breakBranch [A.B]: branch A.B.C matches over 3
				// characters and, being longer, replaces A.B. Branch A matches over 1 character
				// and leaves A.B. Branch A.D differs at the third character and is appended.
				for (int i = 0; i < size_of_branch; i++) {
					String br_name = (String) breakBranch.elementAt(i);
					fg_length = br_name.length();
					inner_length = branch.length();
					int min = (fg_length > inner_length) ? inner_length
						: fg_length;
					if (!br_name.substring(0, min).equals(
						branch.substring(0, min))) {
						continue;
					}
					if (inner_length > min) {
						breakBranch.setElementAt(branch, i);
					}

					bInsert = true;
					break;
				}
				if (!bInsert) {
					breakBranch.addElement(branch);
				}

			}
			else {
				// The first field creates the vector, and breakBranch then persists across calls
				// until clearMem.
				breakBranch = new Vector();
				breakBranch.addElement(branch);
			}
			if (htDbFields.containsKey(key)) {
				htDbFieldsInLocalWhere.remove(key);
			}
		}

	}

	/**
	 * Returns null when there are no where formulas; otherwise it maps each fmlWhere name to that
	 * formula's JetRptFormula.
	 */
	public Hashtable getRptFormulaWheres_h() {
		Hashtable f_wheres = null;
		if (fmlWhere != null) {
			if (fmlWhere.size() < 1) {
				return null;
			}
			else {
				f_wheres = new Hashtable();
			}

			Enumeration en = fmlWhere.keys();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				JetUWhereFormula un_where = (JetUWhereFormula) fmlWhere.get(key);
				JetRptFormula rpt_w = un_where.getRptFormula();
				f_wheres.put(key, rpt_w);
			}
		}

		return f_wheres;
	}

	protected void putParamInHDSToBuf() {
		// Parameter names embedded in the HDS parameter string are buffered one at a time; the
		// loop ends when the call finds no further name and returns null.
		StringBuffer strP = new StringBuffer(uHDS.getParameter());
		String para_name = null;
		for (; (para_name = DbTools.getFirstParameterNameInString(strP,
			new StringBuffer())) != null;) {
			putParamToBuf(para_name);
		}
		// Names listed by getParams are buffered as well; a name found in both places is simply
		// put twice.
		Vector v = uHDS.getParams();
		if (v != null) {
			int mappingSize = v.size();
			for (int index = 0; index < mappingSize; index++) {
				String str = (String) v.elementAt(index);
				putParamToBuf(str);
			}
		}

	}

	protected void putParamToBuf(String param_name) {
		// Looked up in the data source's database, not in the query, and a name that is not a
		// parameter there is skipped. Unlike putParameter, this replaces any descriptor already
		// buffered under the name.
		JetUResourceEntity rec = unvs.getDatabase(dataSourceName).getResourceByName(param_name);
		if (rec != null && rec instanceof JetUParameter) {
			ParamDesc pd = ((JetUParameter) rec).getParamDesc();
			pd.setBeColumn(0);
			paramsBuff.put(param_name.toUpperCase(), pd);
		}

	}

	/**
	 * Adds the report's extra fields after the mapping fields. Formulas go into fmlsContainer and
	 * also into a fresh temporary container, so only the references of formulas added in this call
	 * are merged afterwards. getResourceEntity resolves nothing for DATASET_UNKNOWN, so any name
	 * then throws CannotFindEntity.
	 */
	public void putMapFldsToBuff(Vector v) throws CannotFindEntity,
		CannotFindFrmlRefFld, FormulaHasGrammarError {
		String name = null;
		JetUResourceEntity record = null;
		Object obj = null;

		RptFormulaContainer temp_fmlsContainer;
		temp_fmlsContainer = new RptFormulaContainer(unvs, dataSourceName,
			strQueryName);
		temp_fmlsContainer.setRptFormulas(rptFmls);
		fmlsContainer.setHtOnTheFlyFlms(onTheFlyFormulas);
		
		
		for (int j = 0; j < v.size(); j++) {
			name = (String) v.elementAt(j);
			record = null;
			obj = getResourceEntity(name);
			
			if(obj instanceof JetUResourceEntity){
				 record = (JetUResourceEntity) obj;
			}
			if (record == null && obj == null) {
				throw new CannotFindEntity(name);
			}
			if (record != null && record instanceof JetUDBField) {
				// The case-insensitive check stops a field already mapped under different casing
				// from being added twice; formulas and parameters get no such check here.
				if (!containsKeyIgnoreCase(htDbFields, name)) {
					htDbFields.put(name, record);
				}
			}
			else if (record != null && record instanceof JetUFormulaInterface) {
				// The cast selects the JetUFormulaInterface overload, which stores the universe
				// formula itself rather than building a JetRptFormula.
				putFormula(fmlsContainer, name,
					(JetUFormulaInterface) record);
				putFormula(temp_fmlsContainer, name,
					(JetUFormulaInterface) record);
				
			}
			else if (record != null && record instanceof JetUParameter) {
				putParameter(name.toUpperCase(),
					(JetUParameter) record);
				// parameters don't contain table id in object name
				String bindg = ((JetUParameter) record).getBinding();
				
				// The parameter named by the binding is also buffered under its own upper-cased
				// name when the data source has it.
				if (bindg != null){
					record = unvs.getMaterialByName(dataSourceName, bindg);
					if (record != null)
					putParameter(bindg.toUpperCase(),
						(JetUParameter) record);
				}
				
			}

			else {
				if (JRLog.isTrace(5))
					JRLog.trace(5, "Unknow type of field");
			}

		}
		
		putRefFldsToBuf(temp_fmlsContainer, htDbFields);
		putRefParamToBuf(temp_fmlsContainer);

	}

	/**
	 * Linear scan over all keys, comparing upper-cased forms, so the cost grows with the table's
	 * size.
	 */
	private boolean containsKeyIgnoreCase(Hashtable ht, String key) {

		boolean bcontains = false;
		String name = null;
		Object obj = null;
		Enumeration en = ht.keys();
		while (en.hasMoreElements()) {
			name = (String) en.nextElement();
			if (name.toUpperCase().equals(key.toUpperCase())) {
				bcontains = true;
				break;
			}
		}
		return bcontains;
	}

	/**
	 * Handles group parameters whose value names a column or formula rather than holding a
	 * literal. For example, a group parameter GRP with a column-calculated value of region
	 * resolves REGION and buffers it like a mapped field. A parameter matches only if groupParams
	 * holds its upper-cased name.
	 */
	protected void putMapFldsInParamToBuff(Hashtable rptParams)
		throws ParameterNotResolved, CannotFindEntity, CannotFindFrmlRefFld,
		FormulaHasGrammarError {
		ParamDesc param = null;
		JetUResourceEntity record = null;
		Object obj = null;

		RptFormulaContainer temp_fmlsContainer;
		temp_fmlsContainer = new RptFormulaContainer(unvs, dataSourceName,
			strQueryName);
		temp_fmlsContainer.setRptFormulas(rptFmls);
		fmlsContainer.setHtOnTheFlyFlms(onTheFlyFormulas);
		
		if (groupParams != null) {
			for (Enumeration en = rptParams.elements(); en.hasMoreElements();) {
				param = (ParamDesc) en.nextElement();
				String name;

				if (!groupParams.contains(param.name.toUpperCase())) {
					continue; // only group parameters are processed
				}

				if (param.isColumnCal()) {
					if ((name = param.getValue().toString()) == null) {
						return;
					}
					name = name.toUpperCase();
				}
				else { // a parameter assigned a value need not be put in
					continue;// the parameter table.
				}
				obj = getResourceEntity(name);
				
				if (obj instanceof JetUResourceEntity) {
					record = (JetUResourceEntity) obj;
				}
				// If the named entity cannot be resolved, the method returns at once, skipping the
				// remaining parameters and the reference merge at the end.
				if (obj == null
					&& groupParams != null
					&& groupParams.contains(param.name.toUpperCase())) {
					return;
				}
				if (record != null && record instanceof JetUDBField) {
					htDbFields.put(name, record);
				}
				else if (record != null
					&& record instanceof JetUFormulaInterface) {
					putFormula(fmlsContainer, name,
						(JetUFormulaInterface) record);
					putFormula(temp_fmlsContainer, name,
						(JetUFormulaInterface) record);
				
				}
				else if (record != null && record instanceof JetUParameter) {
					putParameter(name.toUpperCase(),
						(JetUParameter) record);
					// parameters don't contain table id in object name
					String bindg = ((JetUParameter) record).getBinding();
					if (bindg != null){
						record = unvs.getMaterialByName(dataSourceName, bindg);
						if (record != null)
						putParameter(bindg.toUpperCase(),
							(JetUParameter) record);
					}
				}

				else {
					if (JRLog.isTrace(5))
						JRLog.trace(5,
							"Unknow type of field");
				}
			}
		}
		
		// Only formulas reached through group parameters are in the temporary container, so only
		// their references are merged.
		putRefFldsToBuf(temp_fmlsContainer, htDbFields);
		putRefParamToBuf(temp_fmlsContainer);

	}

	/**
	 * The first descriptor for a key wins; later calls with that key do nothing, including the
	 * walk over referenced parameters. The descriptor is stored before recursing, so parameters
	 * that refer to each other in a cycle stop after one pass.
	 */
	protected void putParameter(String key, JetUParameter param, int bColumn) {
		if (!paramsBuff.containsKey(key)) {
			ParamDesc p = param.getParamDesc();
			paramsBuff.put(key, p);
			String bindg = p.getBinding();
			String column_bindg = p.getColumn();
			// A binding names another parameter of the data source. Its descriptor is stored under
			// the upper-cased binding and, unlike the key itself, replaces any entry already
			// there.
			if (bindg != null) {
				JetUParameter bd_para = (JetUParameter) unvs.getMaterialByName(
					dataSourceName, bindg);
				
				if (bd_para != null) {
					ParamDesc bd_pd = bd_para.getParamDesc();
					paramsBuff.put(bindg.toUpperCase(), bd_pd);
				}
			}
			if (bColumn == 0 && column_bindg != null
				&& column_bindg.length() > 0) { // nothing is done for
				// column-bound parameters

			}

			// Parameters may be linked to other Parameters
			if (!ignoreParaRefPara && param.isReferPara()) {
				// Referenced parameters that are also mapping fields are skipped, because
				// initMappingFields buffers those itself; the rest are added with bColumn 0.
				Hashtable temp = new Hashtable();
				param.getAllReferP(unvs, dataSourceName, strQueryName, temp);
				for (Enumeration refs = temp.keys(); refs.hasMoreElements();) {
					String key1 = (String) refs.nextElement();
					if (!mappingFlds.contains(key1.toUpperCase())) {
						putParameter(key1.toUpperCase(), (JetUParameter) temp
							.get(key1));
					}
				}
			}
		}
	}

	/**
	 * The default for everything except group parameters, which initGroupParameters adds with
	 * bColumn 1.
	 */
	protected void putParameter(String key, JetUParameter param) {
		putParameter(key, param, 0);

	}

	/**
	 * Copies the container's referenced DB fields into the given table without replacing existing
	 * keys, so the first entity recorded for a name stays.
	 */
	protected void putRefFldsToBuf(RptFormulaContainer fc,
		Hashtable htLocalDbFields) throws CannotFindFrmlRefFld,
		FormulaHasGrammarError {
		Hashtable tmp_htDbFields = fc.getRefDbFlds();
		String name = null;
		JetUResourceEntity record = null;

		for (Enumeration en = tmp_htDbFields.keys(); en.hasMoreElements();) {
			name = (String) en.nextElement();
			record = (JetUResourceEntity) tmp_htDbFields.get(name);
			if (!htLocalDbFields.containsKey(name)) {
				htLocalDbFields.put(name, record);
			}
		}
	}

	/**
	 * Each parameter that a formula in the container references is buffered through putParameter,
	 * so its binding and its referenced parameters come along.
	 */
	protected void putRefParamToBuf(RptFormulaContainer fc)
		throws CannotFindFrmlRefFld {
		Hashtable tmp_htParameters = null;
		String key = null;
		JetUParameter val_param = null;
		tmp_htParameters = fc.getRefParameters();

		if (tmp_htParameters != null) {
			for (Enumeration en = tmp_htParameters.keys(); en.hasMoreElements();) {
				key = (String) en.nextElement();
				val_param = (JetUParameter) tmp_htParameters.get(key);
				putParameter(key.toUpperCase(), val_param);

			}
		}

	}

	/**
	 * Used for dynamic summaries: the object is compiled into a JetRptFormula against the
	 * container. A MeasureInfo whose upper-cased name is in enhanceMeasures is built with the
	 * clean flag set. A built formula is recorded in htSummaryInfo even when its parse failed. A
	 * parsed formula also records its column descriptor in messureToColDesc; a failed one throws
	 * FormulaHasGrammarError.
	 */
	protected void putFormula(RptFormulaContainer fmls, String name, Object o)
		throws FormulaHasGrammarError, FormulaSyntaxErrorException {

		JetRptFormula jf = null;
		if (o instanceof JetUFormulaInterface) {
			jf = ReportTools.buildRptFormula(name, (JetUFormulaInterface) o,
				fmls);
		}
		else if (o instanceof MeasureInfo) {
			boolean bClean = false;
			if (enhanceMeasures != null
				&& enhanceMeasures.contains(name.toUpperCase())) {
				bClean = true;
			}
			jf = ReportTools.buildRptFormula(name, (MeasureInfo) o, fmls,
				bClean, runtimeColumnNames);
		}
		else {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "Unknow type of field");
		}

		if (jf != null) {

			if (htSummaryInfo == null) {
				htSummaryInfo = new Hashtable();
			}
			htSummaryInfo.put(name, o);

		}
		if (jf.formulainfo.parseOK) {

			fmls.putFormula(jf);

			if (messureToColDesc == null) {
				messureToColDesc = new Hashtable();
			}

			messureToColDesc.put(name, jf.getColDesc());
		}
		else {
			throw new FormulaHasGrammarError(name);
		}
	}

	/**
	 * Any buffered descriptor still lacking an internal value after prepareStart's copy aborts the
	 * run with that parameter's name. When several are missing, enumeration order decides which
	 * one is reported.
	 */
	protected void checkParameters() throws ParameterNotResolved {
		ParamDesc param = null;
		for (Enumeration en = paramsBuff.elements(); en.hasMoreElements();) {
			param = (ParamDesc) en.nextElement();
			if (param.getInternalValue() == null) {
				throw new ParameterNotResolved(param.name);
			}
		}

	}

	/**
	 * Stores the universe formula by name only if its own parse succeeded, and only summaries are
	 * remembered in htSummaryInfo.
	 */
	protected void putFormula(RptFormulaContainer fmls, String name,
		JetUFormulaInterface uFml) throws FormulaHasGrammarError {
		if (uFml.getFormulaInfo().parseOK) {

			fmls.putFormula(name, uFml);

			// save the fomula which will be used to fill summary formula
			if (uFml instanceof JetUSummary) {
				if (htSummaryInfo == null) {
					htSummaryInfo = new Hashtable();
				}
				htSummaryInfo.put(name, uFml);
			}

		}
		else {
			throw new FormulaHasGrammarError(name);
		}
	}

	/**
	 * Only HDS data sets have extra parameters to buffer here.
	 */
	protected void prepareParameters() {
		if (dataSetType == ContainerInfo.DATASET_HDS) {
			putParamInHDSToBuf();
		}
	}

	public RptFormulaContainer getFormulaContainer() {
		return fmlsContainer;
	}

	public HashVector getFormulasInLocalWhere() {
		return vecFormulasInLocalWhere;
	}

	/**
	 * Returns the live table, so later prepareStart or clearMem calls change what the caller
	 * holds.
	 */
	public Hashtable getParamsBuff() {
		return paramsBuff;
	}

	public ParamDesc getParameter(String key) {
		// Keys are upper-cased, so a lookup ignores the caller's casing.
		return (ParamDesc) paramsBuff.get(key.toUpperCase());
	}

	public Hashtable getFormulaWhere() {
		return fmlWhere;
	}

	/**
	 * Empty until prepareStart has run, because prepareFormular takes the formula snapshots. Each
	 * formula's descriptor is renamed to the formula's name and marked constant when the formula
	 * is. A name present in both snapshots reuses the first descriptor and appears twice in the
	 * result.
	 */
	public Vector getFmlsColDescs() {
		JetRptFormula rf;
		Vector v = new Vector(5);
		Hashtable ht_colDescs = new Hashtable();
		if (vecFormulas != null && vecFormulas.size() != 0) {
			Enumeration keys = vecFormulas.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				rf = (JetRptFormula) vecFormulas.get(key);
				DbColDesc dbColDesc = (DbColDesc) ht_colDescs.get(key);
				if (dbColDesc == null) {
					dbColDesc = rf.getColDesc();

					dbColDesc.setColName(key);
					ht_colDescs.put(key, dbColDesc);
				}

				if (rf.isConstant()) {
					dbColDesc.setConstant(true);
				}
				v.addElement(dbColDesc);
			}
		}
		if (vecFormulasInLocalWhere != null
			&& vecFormulasInLocalWhere.size() != 0) {
			Enumeration keys = vecFormulasInLocalWhere.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				rf = (JetRptFormula) vecFormulasInLocalWhere.get(key);
				DbColDesc dbColDesc = (DbColDesc) ht_colDescs.get(key);
				if (dbColDesc == null) {
					dbColDesc = rf.getColDesc();

					dbColDesc.setColName(key);
					ht_colDescs.put(key, dbColDesc);
				}

				if (rf.isConstant()) {
					dbColDesc.setConstant(true);
				}
				v.addElement(dbColDesc);
			}
		}
		return v;
	}

	public Hashtable getHtDbFields() {
		return htDbFields;
	}

	public Hashtable getHtDbFieldsInLocalWhere() {
		return htDbFieldsInLocalWhere;
	}

	public Vector getBreakBranch() {
		return breakBranch;
	}

	/**
	 * Returns null for DATASET_UNKNOWN. Unlike initMappingFields, it does not consult dynamic
	 * summaries or their formula references, and despite the Object type it returns an entity or
	 * null.
	 */
	protected Object getResourceEntity(String name) {
		JetUResourceEntity record = null;
		// on-the-fly formulas first, then report formulas, then the universe
		Object obj = null;
		if (dataSetType != ContainerInfo.DATASET_UNKNOWN) {
			if (onTheFlyFormulas != null && onTheFlyFormulas.containsKey(name)) {
				obj = onTheFlyFormulas.get(name);
				record = (JetUFormula) obj;
			}
			else if (rptFmls != null && rptFmls.containsKey(name)) {
				obj = rptFmls.get(name);
				record = (JetUResourceEntity) obj;
			}
			else {
				record = unvs.getResourceByName(dataSourceName,
					strQueryName, name);
			}

		}
		return record;

	}

	private Vector addedEntities;
	private Vector usedDefinedFormulas = null;
	private Hashtable dynamicSummary = null;

	/**
	 * Name to column descriptor of each report formula that putFormula(Object) parsed; null until
	 * the first one.
	 */
	private Hashtable messureToColDesc = null;

	// all group parameters, for dynamic parameters
	private Vector allGroupParams = null;

	// for dynamic summary formulas
	private Hashtable refDymSumFormulas; // entity name ->
	// JetUFormulaInterface

	public void clearMem() {
		// Clears the caller's mapping, added-field and group-parameter vectors themselves, since
		// they are held by reference. initialize() cannot run again afterwards because mappingFlds
		// is null.
		if (mappingFlds != null) {
			mappingFlds.clear();
			mappingFlds = null;
		}

		if (addMappingFlds != null) {
			addMappingFlds.clear();
			addMappingFlds = null;
		}

		if (groupParams != null) {
			groupParams.clear();
			groupParams = null;
		}

		htDbFields.clear();
		fmlsContainer = null;
		if (htDbFieldsInLocalWhere != null) {
			htDbFieldsInLocalWhere = null;
		}

		fmlsInLocalWhere = null;
		if (vecFormulas != null) {
			vecFormulas.clear();
			vecFormulas = null;
		}
		if (vecFormulasInLocalWhere != null) {
			vecFormulasInLocalWhere.clear();
			vecFormulasInLocalWhere = null;
		}

		paramsBuff.clear();

		if (breakBranch != null) {
			breakBranch.clear();
			breakBranch = null;
		}

		if (fmlWhere != null) {
			fmlWhere.clear();
			fmlWhere = null;
		}

		if (usedDefinedFormulas != null) {
			usedDefinedFormulas.clear();
			usedDefinedFormulas = null;
		}

		if (dynamicSummary != null) {
			dynamicSummary.clear();
			dynamicSummary = null;
		}

		if (htSummaryInfo != null) {
			htSummaryInfo.clear();
			htSummaryInfo = null;
		}

		allGroupParams = null;
	}

	// add a hashtable to save formulas used to fill summary formula
	protected Hashtable htSummaryInfo = null;

	/* return a hashtable of new summary formula info */
	public Hashtable getSummaryInfo() {
		return htSummaryInfo;
	}

	/* set the hashtable of new summary formula info */
	public void setSummaryInfo(Hashtable ht) {
		htSummaryInfo = ht;
	}

	/**
	 * When true, putParameter does not follow parameters that refer to other parameters.
	 */
	private boolean ignoreParaRefPara = false;
	
	public void setIgnoreParaRefPara(boolean b){
		ignoreParaRefPara = b;
	}

}
