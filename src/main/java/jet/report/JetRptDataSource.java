/*
 * Binds a report to one named data source and query inside a universe, and works out which
 * universe fields the report uses. addMappngFldsToDS walks the report tree and reference-counts
 * each field name that objects, properties, group and sort settings and row-level security
 * policies refer to. prepareParameter then feeds those names, plus the parameters used for
 * grouping or sorting, into a UQueryEngine and returns the parameters that engine reports. The
 * plain-string names sNSourceName and sNQueryName drive every universe lookup; toPrimitive or
 * setPrimUnit must fill them from the editable properties first. Child objects carry record
 * security, the HDS data source, column attributes and a bound universe, and formula bytes are
 * split over eight byte properties.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.connect.DbColDesc;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetCommand;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.SecurityData;
import jet.dataengine.groupengine.DataBuffer;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.server.api.SecurityContext;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UHDSEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.util.HashVector;
import jet.util.RLSTools;
import jet.util.StringTools;
import jet.util.TreeIterater;

/**
 * A <tt>JetRptDataSource</tt> maps a report to a particular query/data source
 * in a universe.
**/
public class JetRptDataSource extends JetRptObject implements JetContainable {
	private static JRLogger log = JRLogger.getLogger(JetRptDataSource.class.getName());
	/**
	 * Command ids taken once per class from JetCommand's shared pool; initProperties stores them
	 * in the two command properties so the editor can tell which command was invoked.
	 */
	public static int EDIT_QUERY = JetCommand.allocCommand();

	public static int EDIT_RCDSECU = JetCommand.allocCommand();
	private final static int UNIVERSE_FLAG = 1 << 3;
	private final static int QUERY_FLAG = 1 << 4;
	protected Vector datasourceListeners = new Vector();
	protected JetUUniverse curUniverse = null;
	protected UQueryEngine engine = null;
	protected Vector tabFldsBuff = null;
	protected HashVector frmlsBuff = null;
	protected Hashtable paramsBuff = null;
	protected DataBuffer dataBuffer = null;
	protected GroupModel reportModel = null;
	protected LeafGroupList groupable = null;
	/**
	 * Distinct mapping names in first-seen order. mappingCounts holds a reference count for every
	 * name in this vector, and both must change together, because addMappingField and
	 * removeMappingFld unbox the count of any name they find here.
	 */
	private Vector mappingFields = new Vector();
	private Vector securityFields = null;
	private int sedu = 0;

	protected Hashtable usedColDescs = new Hashtable();
	private Hashtable mappingCounts = new Hashtable();
	private Hashtable mappedNames = new Hashtable();
	private int mappingFieldCount = 0;

	Hashtable parameterFile;
	private boolean allocated = false;
	/**
	 * Parameter names used as a group-by or report sort, passed to the engine as extra fields.
	 * prepareParameter resets it, and it is set to null when nothing was collected.
	 */
	private Vector appendFields;
	private Vector validationFields = new Vector(3);
	private String rptUserName;
	Vector children = new Vector(1);

	protected JetRptHDSDataSource hdsDataSource;
	/**
	 * Static, so one value is shared by every data source; it is read only when no SecurityContext
	 * is set.
	 */
	private static SecurityData securityData;

	/**
	 * When set, permission managers are built from this context instead of from rptUserName and
	 * securityData.
	 */
	protected SecurityContext secCxt = null;

	public JetString uQueryName;
	public JetString sourceName;
	/**
	 * Plain-string copies of the QueryName and DataSourceName properties; the universe lookups,
	 * validation and writePrim all read these and never the properties.
	 */
	public String sNQueryName = "";
	public String sNSourceName = "Data Source 1";
	public short primProSize = 2;

	private boolean primPropsRegistered = false;
	/**
	 * Maps a primitive property name to the integer key that the switches in toPrimitive and
	 * setPrimUnit select on.
	 */
	private static Hashtable primPropKeys = new Hashtable();

	public JetCommand uQueryEditor;
	public JetCommand rcdSecu;
	public JetString functionName;
	public JetString secuName;
	/**
	 * Eight byte properties, Formulae0 to Formulae7, that together hold one formula byte array;
	 * see setFormulae.
	 */
	JetBytes[] formulaParts;

	static {
		primPropKeys.put("QueryName", new Integer(81));
		primPropKeys.put("DataSourceName", new Integer(149));
	}

	public JetRptDataSource() {
		// Passing null makes the other constructor fall back to the current universe.
		this(null);
	}

	/**
	 * Create a <tt>DataSource</tt> based on the given <tt>jet.universe.JetUUniverse</tt>.
	 * @param uverse
	 */
	public JetRptDataSource(JetUUniverse uverse) {
		// Only the command, function, security and formula properties exist after this; QueryName
		// and DataSourceName are created later by setEditable.
		initProperties();

		if (uverse != null)
			curUniverse = uverse;
		else
			curUniverse = JetUUniverse.GetCurrentUniverse();
	}

	/**
	 * Returns a clone, so callers cannot change the static table that every instance shares; the
	 * puts only rewrite the two keys that the static block already added.
	 */
	public Hashtable getPrimProp() {
		if (!primPropsRegistered) {
			primPropsRegistered = true;
			primPropKeys.put("QueryName", new Integer(81));
			primPropKeys.put("DataSourceName", new Integer(149));
		}
		return (Hashtable) primPropKeys.clone();
	}

	public void setEditable() {
		super.setEditable();
		// Until this runs, uQueryName and sourceName are null and toPrimitive does nothing.
		initQueryProperties();
	}

	/**
	 * Copies a property's current value into its plain-string field. Each block handles only its
	 * own key. A name that is not in primPropKeys goes to the parent class, which happens in the
	 * first block whose property exists. For "DataSourceName" with both properties present, the
	 * first block finds key 149, matches no case and continues, then the second block sets
	 * sNSourceName. When neither property exists, the call does nothing at all.
	 */
	public void toPrimitive(String name) {
		if (this.uQueryName != null) {
			int i = 0;
			String newModPro = null;
			int propKey = 0;
			Integer key = (Integer) primPropKeys.get(name);
			if (key == null) { //parent's method will convert parent's properties.
				super.toPrimitive(name);
				return;
			}

			propKey = key.intValue();
			boolean flag = false;
			switch (propKey) {
				case 81 :
					this.sNQueryName = this.uQueryName.get();
					flag = true;
					break;
				default :
					break;
			}
			if (newModPro != null) {
				this.addPrimByF(newModPro, propKey);
			}
		}

		if (this.sourceName != null) {
			int i = 0;
			String newModPro = null;
			int propKey = 0;
			Integer key = (Integer) primPropKeys.get(name);
			if (key == null) { //parent's method will convert parent's properties.
				super.toPrimitive(name);
				return;
			}

			propKey = key.intValue();
			boolean flag = false;
			switch (propKey) {
				case 149 :
					this.sNSourceName = this.sourceName.get();
					flag = true;
					break;
				default :
					break;
			}
			if (newModPro != null) {
				this.addPrimByF(newModPro, propKey);
			}
		}

	}

	/**
	 * Needs curUniverse set; the column type is resolved against the current plain-string source
	 * and query names.
	 */
	public DbColDesc getSQLType(String colName) {
		return this.curUniverse.getSQLType(sNSourceName, sNQueryName, colName);
	}

	/**
	 * Get the <tt>GroupModel</tt> module for this <tt>DataSource</tt>.
	 * For details, please refer to <tt>GroupModel</tt>
	 * @see GroupModel
	 */
	public GroupModel getReportModel() {
		return reportModel;
	}

	/**
	 * Get all the mapping fields for this <tt>DataSource</tt>.
	 */
	
	public Vector getMappingFlds() {
		// Only a data source under a query component rebuilds its list, with atReport false. Any
		// other data source returns the list as last built. The live vector is returned, and after
		// a UserException it holds only what was gathered before the throw.
		if (this.getParent() instanceof JetRptQueryComponent)
			try {
				addMappngFldsToDS(false);
			} catch (UserException ue) {
				if (log.isErrorEnabled())
					log.error("UserException\n" + ue.getMessage(), ue);
			}
			return mappingFields;
	}

	public void setParameterFile(Hashtable file) {
		this.parameterFile = file;
	}

	/**
	 * Reference-counts a name: a repeat only raises its count, so adding "AMOUNT" twice leaves one
	 * entry with a count of 2. The name is stored exactly as passed, so names that differ only in
	 * case count as separate entries.
	 */
	private void addMappingField(String field) {
		String s = field;
		if (mappingFields.contains(s)) {
			int cnt = ((Integer) mappingCounts.get(s)).intValue() + 1;
			Integer t = new Integer(cnt);
			mappingCounts.put(s, t);
			return;
		}

		hasNonParameterFields(mappingFields);
		mappingFields.addElement(s);
		hasNonParameterFields(mappingFields);

		mappingCounts.put(s, new Integer(1));
	}

	private void clearMappingFields() {
		// Walks backwards because removeMappingFld may delete the current element. Each name's
		// count drops by only one per pass, so a name counted twice stays in the list.
		for (int i = mappingFields.size() - 1; i >= 0; i--) {
			removeMappingFld((String) mappingFields.elementAt(i));
		}
	}

	/**
	 * To remove a mapping field from this <tt>DataSource</tt>.
	 * @param field
	 */
	public void removeMappingFld(String field) {
		// Upper-cases the argument before lookup. Counts go 2 to 1 (kept) or 1 to 0 (removed from
		// both the vector and the count table). Unknown names are ignored.
		String s = field.toUpperCase();
		if (!mappingFields.contains(s)) {
			return;
		}
		int cnt = ((Integer) mappingCounts.get(s)).intValue();
		Integer t = new Integer(--cnt);
		if (cnt == 0) {
			mappingFields.removeElement(s);
			mappingCounts.remove(s);
		} else {
			mappingCounts.put(s, new Integer(cnt));
		}
	}

	/**
	 * Get the <tt>Universe</tt> object referred to by this <tt>DataSource</tt>.
	 * @see jet.universe.JetUUniverse
	 */
	public JetUUniverse getUniverse() {
		// Under a query component, a missing universe is borrowed once from the root report
		// panel's data source and then cached; the root must be a JetRptReportPanel or the cast
		// fails.
		if (this.curUniverse == null && this.getParent() instanceof JetRptQueryComponent)
			this.curUniverse = ((JetRptReportPanel) JetObject.getRoot(this)).getDataSource().getUniverse();
		return this.curUniverse;
	}

	/**
	 * Gets the absolute path in the file system where the universe resides.
	 * @return The absolute path of universe file.
	 */
	public String getUniversePath() {
		if (this.curUniverse == null && this.getParent() instanceof JetRptQueryComponent)
			this.curUniverse = ((JetRptReportPanel) JetObject.getRoot(this)).getDataSource().getUniverse();

		// With no universe available, a trace entry is logged and null returned.
		if (this.curUniverse == null) {
			JRLog.trace(3, 3200001);
			return null;
		} else
			return this.curUniverse.getFilePath();
	}

	/**
	 * To do some validation checking before generate the report
	 * including :<br>
	 *   1. check whether the current query referred to by the datasource
	 *      is valid.Because new query is able to be added to the referred universe,
	 *      to generate the report successfully, referred query must be loaded at first.<br>
	 *   2. check whether the mapping fields is valid for the current query.<br>
	 * @throw CannotFindQuery if current query is not a valid one.
	 * @throw InvalidEntityException if any unvalid field is found.
	 * @throw MappingFldInvalidToQuery if a mapping field is not valid for the current query.
	 */
	public void reportValidationCheck()
		throws CannotFindQuery, InvalidEntityException, MappingFldInvalidToQuery {

		// Validation uses the plain-string names, so these must already be synced from the
		// properties.
		String dataSourceName = this.sNSourceName;
		String queryName = this.sNQueryName;

		// 1. check whether the query referred to by datasource is valid
		if (queryName == null || queryName.equals("")) {
			// A null or empty query name fails at once, before the universe is consulted.
			throw new CannotFindQuery("");
		}

		// 2. check whether the mapping field is valid for current query
		curUniverse.checkIfMappingFldsValidToQuery(dataSourceName, queryName, mappingFields);

	}

	/**
	 * Get all the column objects in the current query.
	 */
	public Vector getAllColumnsInCurQry() throws CannotFindQuery, UserException, InvalidEntityException {
		// Rebuilds the mapping fields for the whole report first, as a side effect, then returns
		// the query's fields, or null when the universe does not know the query.
		addMappngFldsToDS();
		JetUQueriable queriable =
			curUniverse.getQueriableByResourceName(this.sNSourceName, this.sNQueryName);
		if (queriable == null)
			return null;
		else
			return queriable.getFields();
	}

	public Vector getAllFomulasInCurQuery() {
		// Both this and the summary lookup below expect the named data source to exist in the
		// universe.
		return curUniverse.getDatabase(this.sNSourceName).getAllFomulasValidToQuery(this.sNQueryName);
	}

	public Vector getSummariesInCurQuery() {
		return curUniverse.getDatabase(this.sNSourceName).getAllSumsValidToQuery(this.sNQueryName);
	}
	public JetUResourceEntity getResourceByName(String name) {
		return this.curUniverse.getMaterialByName(this.sNSourceName, name);
	}

	public void setUniverse(JetUUniverse universe) {
		curUniverse = universe;
	}

	public String getInstancePrefix() {
		return "DataSource";
	}

	/**
	 * Gets the prefix string to display in the Resource Tree.
	 * @return The prefix String.
	 */
	public String getPrefix() {
		return JResource.getMessage("DataSource");
	}

	/**
	 * Indicates whether this data source can be browsed.
	 */
	public boolean canBeBrowse() {
		return true;
	}

	/**
	 * Synchronized because it rebuilds the shared mapping and append-field state.
	 */
	public synchronized Hashtable prepareParameter() throws UserException {
		return prepareParameter(true);
	}

	/**
	 * Collect fields, validate, then build and initialize an engine. A UserException from
	 * collection propagates, but any failure inside the try, including a missing query, returns
	 * null, as does an empty mapping list.
	 */
	public synchronized Hashtable prepareParameter(boolean fire) throws UserException {
		appendFields = new Vector(3);
		addMappngFldsToDS(true, fire);
		if (appendFields.size() == 0)
			appendFields = null;
		try {
			reportValidationCheck();

			if (mappingFields.size() == 0)
				return null;

			// This engine is a local variable; the engine field is not updated here.
			UQueryEngine engine =
				UQueryEngine.createEngine(
					curUniverse,
					sNSourceName,
					sNQueryName,
					mappingFields,
					appendFields,
					securityFields,
					false);
			// Only an HDS engine receives the formula conditions from the HDS child.
			if (engine instanceof UHDSEngine)
				((UHDSEngine) engine).setFormulaWhere(this.getFormulaWheres());

			engine.initialize();
			Hashtable params = engine.getParamsBuff();
			if (params != null) {
				for (Enumeration e = params.keys(); e.hasMoreElements();) {
					// Engine parameters are counted like other mapping fields, so a parameter
					// already collected just has its count raised.
					addMappingField((String) e.nextElement());
				}
			}
			return params;
		} catch (Exception ie) {
			return null;
		}
	}

	public JetRptFormula getFormula(String name) {
		JetRptFormula formula = null;
		if (frmlsBuff != null) {
			// Formula and parameter buffers are keyed in upper case, so lookups upper-case the
			// name; both return null when the buffer was never filled.
			formula = (JetRptFormula) frmlsBuff.get(name.toUpperCase());
		}
		return formula;
	}


	public Vector getTabFldsBuff() {
		return tabFldsBuff;
	}

	public ParamDesc getParameter(String name) {
		if (paramsBuff != null) {
			return (ParamDesc) paramsBuff.get(name.toUpperCase());
		}
		return null;
	}
	public Hashtable getParameters() {
		return paramsBuff;
	}
	public int getParameterCount() {
		if (paramsBuff != null)
			return paramsBuff.size();
		else
			return 0;
	}

	public HashVector getFomulas() {
		return frmlsBuff;
	}
	public int getFomulaCount() {
		if (frmlsBuff != null) {
			return frmlsBuff.size();
		}
		return 0;
	}

	/**
	 * Checks whether any of the given fields is not a parameter of the current query.
	 * @param fields
	 */
	private boolean hasNonParameterFields(Vector fields) {
		int i = 0, cnt = fields.size();
		boolean b = false;
		JetUResourceEntity rsc = null;
		for (i = 0; i < cnt; i++) {
			rsc = curUniverse.getResourceByName(sNSourceName, sNQueryName, (String) fields.elementAt(i));
			if (!(rsc instanceof JetUParameter)) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * Collects the mapping fields used by the whole report.
	 * @throws UserException
	 */
	public void addMappngFldsToDS() throws UserException {
		// Collects for the whole report, with atReport true.
		addMappngFldsToDS(true);
	}

	/**
	 * @param atReport
	 * @throws UserException
	 */
	public void addMappngFldsToDS(boolean atReport) throws UserException {
		// Uses fire true.
		addMappngFldsToDS(atReport, true);
	}

	/**
	 * @param atReport
	 * @param fire
	 * @throws UserException
	 */
	public void addMappngFldsToDS(boolean atReport, boolean fire) throws UserException {
		validationFields.removeAllElements();
		if (appendFields == null)
			appendFields = new Vector(3);

		PermissionManager pm = null;

		JetRptObject root;
		JetRptDataSource ds;
		if (atReport) {
			root = (JetRptReportPanel) JetObject.getRoot(this);
			ds = ((JetRptReportPanel) root).getDataSource();
		} else {
			root = (JetRptQueryComponent) getParent();
			ds = ((JetRptQueryComponent) root).getDataSource();
		}

		// Property lookups below resolve names in the chosen root data source's source, while type
		// checks use this instance's names.
		String universe = ds.sNSourceName;
		mappingFields.removeAllElements();
		mappingCounts.clear();
		mappedNames.clear(); // unused

		TreeIterater ti = new TreeIterater(root, false, atReport);

		JetObject jobj = null;
		while ((jobj = (JetObject) ti.next()) != null) {
			// if a object is not belong to this part of report,don't iterate it's branch
			if (atReport && jobj.getParent() instanceof JetRptQueryComponent)
				if (!(jobj instanceof JetRptSubLink)) {
					ti.skipBranch();
					continue;
				}

			Vector vals = jobj.getPrimByF();

			if (vals != null)
				for (int i = 0, cnt = vals.size(); i < cnt; i++) {
					addMappingField(((String) vals.elementAt(i)).toUpperCase());
				}

			Hashtable currProps = jobj.getProperties();
			JetProperty prop = null;

			for (Enumeration ek = currProps.keys(); ek.hasMoreElements();) {
				prop = (JetProperty) currProps.get(ek.nextElement());

				// Query components contribute only properties that are changed by another object.
				// Such a property maps to that object's name and takes priority over the column
				// checks.
				if (!(jobj instanceof JetRptQueryComponent) || prop.isChangeByOther()) {
					if (prop.isChangeByOther()) {
						if (((String) prop.getChangeByObject()).trim().equals("")) {
							if (log.isErrorEnabled())
								log.error(
									"\""
										+ prop.getName()
										+ "\"" + " Property of "
										+ jobj.getPrefix()
										+ "--"
										+ jobj.getInstName()
										+ " has an invalid value which causes an invalid mapping name");
						}
						addMappingField(((String) prop.getChangeByObject()).toUpperCase());
					} else if (prop instanceof JetColumnable) {
						if (prop instanceof JetColumnName) {
							String s = prop.toString();
							if ((s != null) && (s.length() != 0)) {
								addMappingField(s);
							}

						} else if (prop instanceof JetVector) {
							Vector v = ((JetVector) prop).get();
							String str = null;

							for (int i = 0; i < v.size(); i++) {
								str = v.elementAt(i).toString().toUpperCase();
								addMappingField(str);

								JetUResourceEntity rsc = this.curUniverse.getMaterialByName(universe, str);
								if (rsc instanceof JetUParameter) {
									String s = ((JetUParameter) rsc).getBinding();
									if (s != null) {
										rsc = this.curUniverse.getMaterialByName(universe, s.toUpperCase());
										if (rsc != null) {
											addMappingField(rsc.getResourceName().toUpperCase());
											if (paramsBuff != null)
												paramsBuff.put(rsc.getResourceName(), rsc);
										}
									}
								}
							}
						}
					}
				}
			}

			JetUResourceEntity rsc = null;
			if (jobj instanceof JetRptDBField) {
				rsc = this.curUniverse.getResourceByName(this.sNSourceName, this.sNQueryName, ((JetRptDBField) jobj).sNColumnName);
				if (rsc instanceof JetUParameter)
					throw new UserException(
						200006,
						new String[] { JResource.getMessage("ENG_OBJ_MISMATCH", rsc.getResourceName())},
						null);

			} else if (jobj instanceof JetRptParameterField) {
				rsc = this.curUniverse.getResourceByName(this.sNSourceName, this.sNQueryName, ((JetRptParameterField) jobj).sNParameter);
				if (rsc instanceof JetUFormula)
					throw new UserException(
						200006,
						new String[] { JResource.getMessage("ENG_OBJ_MISMATCH", rsc.getResourceName())},
						null);

			} else if (jobj instanceof JetRptGroupPanel) {
				JetRptGroupPanel group = (JetRptGroupPanel) jobj;
				Vector mapfiles;
				// The report panel has no group-by of its own, so only inner groups check it; a
				// group-by that resolves to a parameter becomes an append field.
				if (!(group instanceof JetRptReportPanel)) {
					rsc = this.curUniverse.getResourceByName(this.sNSourceName, this.sNQueryName, group.sNGroupBy);

					if (rsc != null && rsc instanceof JetUParameter)
						appendFields.addElement(group.sNGroupBy);
				}
				String str = null;
				mapfiles = ((JetVector) group.nameToProperty("SortBy")).get();
				boolean reportSort = jobj instanceof JetRptReportPanel;

				// Sort-by parameters are appended only for the report panel's own sort list.
				if (reportSort)
					for (int i = 0; i < mapfiles.size(); i++) {
						str = mapfiles.elementAt(i).toString().toUpperCase();
						rsc = this.curUniverse.getResourceByName(this.sNSourceName, this.sNQueryName, str);
						if (rsc != null && rsc instanceof JetUParameter)
							appendFields.addElement(str);
					}
			} else if (jobj instanceof JetRptSubReport) {
				JetRptSubReport rpt = (JetRptSubReport) jobj;

				String source = rpt.sourceName.get();
				String query = rpt.queryName.get();
				String secu = rpt.security.get();
				Vector vParams = null;

				JetUDatabase db;

				// A blank source name asks the universe for its default database, passing null.
				if (StringTools.nullOrAllSpaces(source))
					db = this.curUniverse.getDatabase(null);
				else
					db = this.curUniverse.getDatabase(source);

				JetPolicy policy = null;
				pm = null;

				try {
					// Without a context, a permission manager needs a non-blank user name, a
					// non-blank security name and a database; with a context, one is always
					// attempted. A policy is used only when it is a valid row-level one, and any
					// failure leaves the sub-report without one.
					if (secCxt == null) {
						if (!StringTools.nullOrAllSpaces(rptUserName)
							&& !StringTools.nullOrAllSpaces(secu)
							&& db != null)
							pm = new PermissionManager(db, rptUserName, secu, securityData);
					} else
						pm = new PermissionManager(db, secu, secCxt);
					if (pm != null && pm.isValidRLS())
						policy = pm.getRLSPolicy();
				} catch (Exception ex) {
					// no policy is applied to the sub report
				}
				if (policy != null) {
					// Every parameter the policy refers to for the sub-report's query must reach
					// the engine, so each one is added as a mapping field.
					vParams = RLSTools.getParamsInPolicy(db, query, policy);
					for (int i = 0, cnt = vParams.size(); i < cnt; i++)
						addMappingField((String) vParams.elementAt(i));
				}
			}

		}

		JetPolicy policy = null;
		pm = null;
		// Same policy rules as for sub-reports, applied to this data source's own security name
		// and query; here a failure prints a stack trace instead of being silently dropped.
		JetUDatabase db = this.curUniverse.getDatabase(this.sNSourceName);

		try {
			String secu = this.secuName.get();
			if (secCxt == null) {
				if (!StringTools.nullOrAllSpaces(rptUserName)
					&& !StringTools.nullOrAllSpaces(secu)
					&& db != null)
					pm = new PermissionManager(db, rptUserName, secu, securityData);
			} else
				pm = new PermissionManager(db, secu, secCxt);
			if (pm != null && pm.isValidRLS())
				policy = pm.getRLSPolicy();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (policy != null) {
			Vector vParams = RLSTools.getParamsInPolicy(db, this.sNQueryName, policy);
			for (int i = 0, cnt = vParams.size(); i < cnt; i++)
				addMappingField((String) vParams.elementAt(i));
		}

	}

	public void prepareDataSource() throws UserException {
		// Same as prepareParameter(true), with the result discarded.
		prepareParameter();
	}

	public JetObject add(JetObject o) {
		// Every object joins the children, but only record-security, security-store and
		// virtual-node children get this object as parent.
		children.addElement(o);
		if (o instanceof JetRecordSecurity
			|| o instanceof RcdSecuStore
			|| o instanceof JetRptVirtualNode)
			o.setParent(this);
		return o;
	}

	public JetObject remove(JetObject o) {
		// The parent is cleared even when the object was not a child, in which case null is
		// returned.
		o.setParent(null);
		return children.removeElement(o) ? o : null;
	}

	public void broadcast(JetObject o, int flag) {

	}

	public Vector getChildren() {
		// A shallow copy, so callers can reorder it without touching the children list.
		return (Vector) children.clone();
	}

	public boolean hasRecSecInSubReport() {
		// Walks the entire report from its root and stops at the first sub-report with a non-blank
		// security name.
		TreeIterater ti = new TreeIterater((JetRptReportPanel) JetObject.getRoot(this),false,false);
		JetObject jo = null;
		boolean hasRcdSec = false;
		while ((jo = (JetObject) ti.next()) != null) { // -- Loop thru tree
			if (jo instanceof JetRptSubReport) {
				JetRptSubReport subReport = (JetRptSubReport)jo;
				if (!StringTools.nullOrAllSpaces(subReport.security.get())) {
					hasRcdSec = true;
					break;
				}
				
			}
		}
		return hasRcdSec;
	}

	// Empty record securities found among the children are removed on the way.
	public boolean hasRecSec() {
		// Checked in order: function name, then security name, then child record securities.
		// Example: children [empty RS, universe, filled RS] removes the empty RS, steps the index
		// back, skips the universe and returns true at the filled RS.
		boolean vorf = false;

		String func = this.functionName.get();
		if (func != null && func.trim().length() > 0) {
			vorf = true;
		} else {

			String secu = this.secuName.get();
			if (secu != null && secu.trim().length() > 0) {
				vorf = true;
			} else {
				JetRecordSecurity rs = null;
				int i = 0, cnt = children.size();
				if (cnt > 0) {
					for (i = 0; i < cnt; i++) {
						Object child = children.elementAt(i);
						if (child instanceof JetRecordSecurity) {
							rs = (JetRecordSecurity) child;
							if (!(vorf = !rs.isEmpty())) {
								children.remove(rs);
								i--;
								cnt--;
							} else
								break;
						}
					}
				}
			}
		}


		return vorf;
	}

	/**
	 * True if any child is a JetUUniverse.
	 */
	public boolean isBundled() {
		int i = 0, cnt = children.size();

		if (cnt > 0) {
			for (i = 0; i < cnt; i++) {
				if (children.elementAt(i) instanceof JetUUniverse)
					return true;
			}
		}
		return false;
	}

	public JetUUniverse getBindUniverse() {
		// These three finders scan from the end, so the last matching child added is returned.
		for (int i = children.size(); --i >= 0;) {
			JetObject child = (JetObject)children.elementAt(i);
			if(child instanceof JetUUniverse) {
				return (JetUUniverse)child;
			}
		}
		return null;
	}
	
	public RcdSecuStore getRcdSecuStore() {
		for (int i = children.size(); --i >= 0;) {
			JetObject child = (JetObject)children.elementAt(i);
			if(child instanceof RcdSecuStore) return (RcdSecuStore)child;
		}
		return null;
	}
	
	public JetRecordSecurity getRecordSecurity() {
		for (int i = children.size(); --i >= 0;) {
			JetObject child = (JetObject)children.elementAt(i);
			if(child instanceof JetRecordSecurity) return (JetRecordSecurity)child;
		}
		return null;
	}

	public String getFunc() {
		return this.functionName.get();
	}
	public String getSecuName() {
		return this.secuName.get();
	}

	/**
	 * Removes only the last matching child, attaches the new one when it is non-null and
	 * non-empty, and returns the one removed. Passing null therefore just detaches the old one.
	 */
	public JetRecordSecurity setRcdSecu(JetRecordSecurity rcdSecu) {
		JetRecordSecurity rs = this.getRecordSecurity();
		if (rs != null)
			children.remove(rs);
		if (rcdSecu != null && !rcdSecu.isEmpty()){
			children.add(rcdSecu);
			rcdSecu.setParent(this);
		}
		return rs;
	}
	/**
	 * Replacing the store also replaces the record security with the store's converted form; an
	 * empty or null store clears both.
	 */
	public RcdSecuStore setRcdSecuStore(RcdSecuStore rcdSecuStore) {
		RcdSecuStore rss = this.getRcdSecuStore();
		if (rss != null)
			children.remove(rss);
		if (rcdSecuStore != null && !rcdSecuStore.isEmpty()){
			children.add(rcdSecuStore);
			rcdSecuStore.setParent(this);
			this.setRcdSecu(rcdSecuStore.convert());
		}
		else this.setRcdSecu(null);
		return rss;
	}

	/**
	 * Splits b into 4899-byte chunks stored from Formulae7 downward; the part after the last chunk
	 * and all lower parts are set empty. Example: 10000 bytes gives 4899 in part 7, 4899 in part
	 * 6, 202 in part 5, and parts 4 to 0 empty. At most 8 × 4899 = 39192 bytes are kept, and b
	 * must not be null.
	 */
	public void setFormulae(byte[] b) {
		for (int i = formulaParts.length; --i >= 0;) {
			if (b.length <= 4899) {
				formulaParts[i].set(b);
				for (int j = i; --j >= 0;)
					formulaParts[j].set(new byte[0]);
				break;
			} else {
				byte[] part = new byte[4899];
				System.arraycopy(b, 0, part, 0, 4899);
				formulaParts[i].set(part);
				byte[] remain = new byte[b.length - 4899];
				System.arraycopy(b, 4899, remain, 0, b.length - 4899);
				b = remain;
			}
		}
	}

	/**
	 * Rejoins the parts from Formulae7 downward and stops at the first empty one. Returns null
	 * when Formulae7 is empty, which is the inverse of setFormulae for any input it fully stores.
	 */
	public byte[] getFormulae() {
		byte[] b = null;
		byte[] part = null;
		int i = formulaParts.length;
		while (--i >= 0 && (part = formulaParts[i].get()).length>0) {
			if (b == null)
				b = part;
			else {
				byte[] tmp = b;
				b = new byte[tmp.length + part.length];
				System.arraycopy(tmp, 0, b, 0, tmp.length);
				System.arraycopy(part, 0, b, tmp.length, part.length);
			}
		}
		return b;
	}

	public void releaseSelf(JetUUniverse uverse) {
		// Empties every formula part and drops all children, without resetting their parents, then
		// switches to the given universe.
		for (int i = formulaParts.length; --i >= 0;)
			formulaParts[i].set((byte[]) null);
		children.removeAllElements();
		curUniverse = uverse;
	}

	public void printTree() {
		TreeIterater ti = new TreeIterater(this, false);

		JetObject jobj = null;
		while ((jobj = (JetObject) ti.next()) != null) {
			Hashtable currProps = jobj.getProperties();
			JetProperty prop = null;
			for (Enumeration ek = currProps.keys(); ek.hasMoreElements();) {
				prop = (JetProperty) currProps.get(ek.nextElement());
			}
		}
	}

    /**
     * The result argument is not read; both getters return the current plain-string names.
     */
    public String getQueryName( JRObjectResult jrResult ){
		 return this.sNQueryName;
	 }

    public String getDataSourceName( JRObjectResult jrResult ){
		return this.sNSourceName;
	} 

	/**
	 * Sets the plain-string fields directly, bypassing the JetString properties; unknown names are
	 * ignored.
	 */
	public void setPrimUnit(String primPro, String unit) {
		int propKey = 0;
		Integer key = (Integer) primPropKeys.get(primPro);
		if (key == null)
			return;

		propKey = key.intValue();
		switch (propKey) {
			case 81 :
				sNQueryName = unit;
				break;
			case 149 :
				this.sNSourceName = unit;
				break;
		} //switch
	}

	/**
	 * Ids are shared through modProps, so each name gets one id across all writers. Example: objID
	 * 10 with an empty table gives QueryName 10 and DataSourceName 11 and returns 12; when both
	 * are present, objID comes back unchanged. The query name is always written before the source
	 * name.
	 */
	public short writePrim(short objID, HashVector modProps, DataOutput writer)
		throws IOException {
		Short rawUnit = (Short) modProps.get("QueryName");
		if (rawUnit == null) {
			rawUnit = new Short(objID++);
			modProps.put("QueryName", rawUnit);
		}

		WriterTool.writePrimString(rawUnit, false, this.sNQueryName, null, writer);

		rawUnit = (Short) modProps.get("DataSourceName");
		if (rawUnit == null) {
			rawUnit = new Short(objID++);
			modProps.put("DataSourceName", rawUnit);
		}

		WriterTool.writePrimString(rawUnit, false, this.sNSourceName, null, writer);

		return objID;
	}

	public void setHDSDS(JetRptHDSDataSource ds) {
		// A previous HDS source is detached through remove, which clears its parent; null leaves
		// none attached.
		if (hdsDataSource != null) {
			this.remove(hdsDataSource);
		}
		this.hdsDataSource = ds;
		if (this.hdsDataSource != null) {
			this.hdsDataSource.setParent(this);
			this.children.add(hdsDataSource);
		}
	}

	/** find the hds datasource from the children */
	public void prepareHDSDS() {
		// Forgets the cached reference, then adopts the first HDS child found and sets its parent.
		hdsDataSource = null;
		if (children == null || children.size() == 0)
			return;

		for (int i = 0; i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptHDSDataSource) {
				hdsDataSource = (JetRptHDSDataSource) obj;
				hdsDataSource.setParent(this);
				return;
			}
		}
	}

	/** get the hdsdatasouce of this datasource */
	public JetRptHDSDataSource getHDSDS() {
		// Looked up lazily from the children; the field stays null when there is no HDS child.
		if (hdsDataSource == null)
			prepareHDSDS();
		return hdsDataSource;
	}

	public String getFormulaWhere() {
		if (getHDSDS() != null) {
			return hdsDataSource.formulaName.toString();
		}
		return null;
	}
	
	public JetAcl getAcl(){
		// Returns null at the first missing step: database, non-blank security name, or ACL
		// resource.
		JetUDatabase db = curUniverse.getDatabase(this.sNSourceName);
		if(db == null)
			return null;
		
		String aclName = this.secuName.get();
		if(aclName == null || aclName.trim().length() == 0)
			return null;
			
		JetUAcl acl = db.getAclByResourceName(aclName);
		if(acl == null)
			return null;
			
		return acl.getAcl();
	}

	/** Gets the formula conditions of the HDS data source, keyed by formula name. */
	public Hashtable getFormulaWheres() {
		// With exactly one branch, it maps the formula name to that branch, or returns an empty
		// map when the name is blank. With any other branch count, zero included, it returns the
		// HDS source's own formula map. With no HDS child, it returns null.
		Hashtable formulas = new Hashtable();
		if (getHDSDS() != null) {
			if (hdsDataSource.getBranchs().size() == 1) {
				if (hdsDataSource.formulaName != null) {
					String fw = hdsDataSource.formulaName.toString();
					if (fw.length() > 0)
						formulas.put(fw, hdsDataSource.getBranchs().elementAt(0));
				}
			} else
				return hdsDataSource.getFormulas();
			return formulas;
		}
		return null;
	}

	/**
	 * Static setter, so it changes the security data used by every data source.
	 */
	public static void secSecData(SecurityData scdt) {
		securityData = scdt;
	}
	public void setSecurityContext(SecurityContext scexecontext) {
		secCxt = scexecontext;
	}

	public boolean hasDisplayName() {
		// True when the column-attribute container has at least one child.
		Vector vColAttr = getAllColumnAttr();
		if (vColAttr != null && vColAttr.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the first JetRptColumns child and returns its children, or null when there is no such
	 * child.
	 */
	public Vector getAllColumnAttr() {
		JetRptColumns colattrs = null;
		Vector vAllColAttr = null;
		Vector vColAttr = new Vector();

		for (int k = 0; k < children.size(); k++) {
			if (children.elementAt(k) instanceof JetRptColumns) {
				colattrs = (JetRptColumns) children.elementAt(k);
				break;
			}
		}

		if (colattrs != null) {
			vAllColAttr = colattrs.getChildren();
		}

		return vAllColAttr;
	}

	/**
	 * Returns {resourceName, displayName} pairs for attributes with the sort flag, in child order.
	 * Example: A sorted, B not, C sorted gives [[A.res, A.disp], [C.res, C.disp]]. The result is
	 * an empty array when there are none; the filter, drill and search variants below work the
	 * same way on their own flags.
	 */
	public String[][] getSortDispName() {
		Vector vAllColAttr = getAllColumnAttr();
		Vector vDispName = new Vector();
		String[][] sortname = new String[0][];

		if (vAllColAttr != null) {
			for (int i = 0; i < vAllColAttr.size(); i++) {
				JetRptColAttr colattr = (JetRptColAttr) vAllColAttr.elementAt(i);
				if (colattr.sort.get())
					vDispName.add(colattr);
			}
		}

		if (vDispName != null) {
			sortname = new String[vDispName.size()][2];
			for (int i = 0; i < vDispName.size(); i++) {
				sortname[i][0] = ((JetRptColAttr) vDispName.elementAt(i)).resourceName.get();
				sortname[i][1] = ((JetRptColAttr) vDispName.elementAt(i)).displayName.get();
			}
		}
		return sortname;
	}

	public String[][] getFilterDispName() {
		Vector vAllColAttr = getAllColumnAttr();
		Vector vDispName = new Vector();
		String[][] filtername = new String[0][];

		if (vAllColAttr != null) {
			for (int i = 0; i < vAllColAttr.size(); i++) {
				JetRptColAttr colattr = (JetRptColAttr) vAllColAttr.elementAt(i);
				if (colattr.filter.get())
					vDispName.add(colattr);
			}
		}

		if (vDispName != null) {
			filtername = new String[vDispName.size()][2];
			for (int i = 0; i < vDispName.size(); i++) {
				filtername[i][0] = ((JetRptColAttr) vDispName.elementAt(i)).resourceName.get();
				filtername[i][1] = ((JetRptColAttr) vDispName.elementAt(i)).displayName.get();
			}
		}
		return filtername;
	}

	public String[][] getDrillDispName() {
		Vector vAllColAttr = getAllColumnAttr();
		Vector vDispName = new Vector();
		String[][] drillname = new String[0][];

		if (vAllColAttr != null) {
			for (int i = 0; i < vAllColAttr.size(); i++) {
				JetRptColAttr colattr = (JetRptColAttr) vAllColAttr.elementAt(i);
				if (colattr.drill.get())
					vDispName.add(colattr);
			}
		}

		if (vDispName != null) {
			drillname = new String[vDispName.size()][2];
			for (int i = 0; i < vDispName.size(); i++) {
				drillname[i][0] = ((JetRptColAttr) vDispName.elementAt(i)).resourceName.get();
				drillname[i][1] = ((JetRptColAttr) vDispName.elementAt(i)).displayName.get();
			}
		}
		return drillname;
	}
	public String[][] getSearchDispName() {
		Vector vAllColAttr = getAllColumnAttr();
		Vector vDispName = new Vector();
		String[][] searchname = new String[0][];

		if (vAllColAttr != null) {
			for (int i = 0; i < vAllColAttr.size(); i++) {
				JetRptColAttr colattr = (JetRptColAttr) vAllColAttr.elementAt(i);
				if (colattr.search.get())
					vDispName.add(colattr);
			}
		}

		if (vDispName != null) {
			searchname = new String[vDispName.size()][2];
			for (int i = 0; i < vDispName.size(); i++) {
				searchname[i][0] = ((JetRptColAttr) vDispName.elementAt(i)).resourceName.get();
				searchname[i][1] = ((JetRptColAttr) vDispName.elementAt(i)).displayName.get();
			}
		}
		return searchname;
	}

	public void setRptUserName(String name) {
		rptUserName = name;
	}

	public String getRptUserName() {
		return rptUserName;
	}
	/**
	 * Static, so it is built once and shared by all instances.
	 */
	private static HashMap indecialCache = null;

	/**
	 * List the clearable properties.
	 */
	public HashMap getIndecialMap() {
		// Double-checked on the class object, so the map is built at most once. Indexes continue
		// after the parent's. Example: a parent map of 5 entries gives DataSourceName 5 through
		// Formulae7 18.
		if (indecialCache == null) // minimize synchronization
			{
			synchronized (getClass()) {
				if (indecialCache == null) {
					HashMap map = new HashMap();
					HashMap pMap = super.getIndecialMap();
					map.putAll(pMap); // first use index of parent
					int i = pMap.size();
					map.put("DataSourceName", new Integer(i++));
					map.put("QueryEditor", new Integer(i++));
					map.put("RecordSecurity", new Integer(i++));
					map.put("QueryName", new Integer(i++));
					map.put("SecurityName", new Integer(i++));
					map.put("Function", new Integer(i++));

					map.put("Formulae0", new Integer(i++));
					map.put("Formulae1", new Integer(i++));
					map.put("Formulae2", new Integer(i++));
					map.put("Formulae3", new Integer(i++));
					map.put("Formulae4", new Integer(i++));
					map.put("Formulae5", new Integer(i++));
					map.put("Formulae6", new Integer(i++));
					map.put("Formulae7", new Integer(i++));
					indecialCache = map;
				}
			}
		}
		return indecialCache;
	}

	private void initProperties() {
		uQueryEditor = new JetCommand(this, "QueryEditor"); // put at first
		rcdSecu = new JetCommand(this, "RecordSecurity"); // put at second,and below same as earlier order
		functionName = new JetColumnName(this, "Function");
		secuName = new JetString(this, "SecurityName");
		formulaParts = new JetBytes[8];
		// Creates Formulae7 down to Formulae0, matching the names and the indexes that setFormulae
		// and getFormulae use.
		for (int i = formulaParts.length; --i >= 0;) {
			formulaParts[i] = new JetBytes(this, "Formulae" + i);
		}
		// The command values are the class-wide ids, so every instance reports the same two
		// commands.
		uQueryEditor.set(JetRptDataSource.EDIT_QUERY);
		rcdSecu.set(JetRptDataSource.EDIT_RCDSECU);
		functionName.setEditFlag(2);
		functionName.setEditorType(JetProperty.RECORDDB_EDITOR);
		functionName.setCanChangeByOthers(false);
		secuName.setEditFlag(2);
		secuName.setEditorType(JetProperty.SECURITY_EDITOR);
		secuName.setCanChangeByOthers(false);
	}

	private void initQueryProperties() {
		uQueryName = new JetString(this, "QueryName");
		// Defaults to "Data Source 1", the same as the initial value of sNSourceName.
		sourceName = new JetString(this, "DataSourceName", "Data Source 1");

		uQueryName.setEditFlag(2);
		uQueryName.setEditorType(JetProperty.QUERY_EDITOR);
		uQueryName.setCanChangeByOthers(false);

		sourceName.setEditFlag(2);
		sourceName.setEditorType(JetProperty.DATASOURCE_EDITOR);
		sourceName.setCanChangeByOthers(false);
	}

	/**
	 * Property groups of the editable data source.
	 */
	private static final HashVector propertyGroups = new HashVector(2);

	static {
		String catName = null;
		Vector vEntry = null;
		catName = "Others";
		vEntry = new Vector(3);
		vEntry.add("QueryName");
		vEntry.add("DataSourceName");
		vEntry.add("QueryEditor");
		propertyGroups.put(catName, vEntry);
		catName = "Security";
		vEntry = new Vector(3);
		vEntry.add("RecordSecurity");
		vEntry.add("Function");
		vEntry.add("SecurityName");
		propertyGroups.put(catName, vEntry);
	}
	public HashVector getPropGrpsDesc() {
		// Groups are exposed only while the object is editable; otherwise this returns null.
		if (this.bEditable)
			return propertyGroups;
		else
			return null;
	}
}
