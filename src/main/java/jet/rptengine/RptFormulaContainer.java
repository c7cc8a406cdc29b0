package jet.rptengine;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.JetRptSummary;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.report.conditionalFormatting.JetRptUFormula;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

/**
 * The catalog formulas a query computes for its mapping names, with the formulas they refer to:
 * it parses them against the query (its fields and parameters), orders them so that a formula
 * comes after those it refers to, gives the fields and parameters they read, and tells in which
 * sections of the report each formula is needed.
 */
public class RptFormulaContainer implements FormulaContainer {
	private final JetUUniverse universe;
	private final String dataSourceName;
	private final String queryName;

	/** formula name to its JetRptFormula, in the order they are computed */
	private HashVector formulas = new HashVector();
	/** upper-cased name to the name the formula was put under */
	private final Hashtable names = new Hashtable();
	/** names of the formulas put for mapping names, not only for the local where */
	private final Vector realNames = new Vector();
	/**
	 * Field name to its catalog entity; only names that resolve are kept.
	 */
	private final Hashtable refDbFlds = new Hashtable();
	private final Hashtable refParameters = new Hashtable();
	/**
	 * Formula name, as put, to a Vector of sections; rebuilt by each checkDAG.
	 */
	private final Hashtable formulaToSection = new Hashtable();
	private final Hashtable globalVars = new Hashtable();
	private Hashtable rptFormulas;
	private Hashtable onTheFlyFormulas;
	private Hashtable refDymSumFormulas;
	private Vector refDymSumColumnNames;
	/**
	 * Replaced by the globals passed to parseFormulas.
	 */
	private VarsTable gVarTable = new VarsTable();
	private Hashtable fldToBranch;
	private Hashtable branchToGroupIdx;
	private Hashtable fmlWithoutSec;
	private Hashtable formulaToBreakContainer;
	private FormulaQueue formulaQueue;

	/** The formulas of a query of a catalog without data sources. */
	public RptFormulaContainer(JetUUniverse universe, String queryName) {
		this(universe, null, queryName);
	}

	public RptFormulaContainer(JetUUniverse universe, String dataSourceName, String queryName) {
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	/**
	 * The entity of that name: a dynamic summary formula, an on-the-fly formula or a report
	 * formula the container was given, in that order, else the catalog's.
	 */
	private JetUResourceEntity resource(String name) {
		// A non-null value that is not an entity stops the search of the later maps and leaves the
		// name to the catalog.
		Object o = refDymSumFormulas == null ? null : refDymSumFormulas.get(name);
		if (o == null && onTheFlyFormulas != null) {
			o = onTheFlyFormulas.get(name);
		}
		if (o == null && rptFormulas != null) {
			o = rptFormulas.get(name);
		}
		if (o instanceof JetUResourceEntity) {
			return (JetUResourceEntity) o;
		}
		return dataSourceName == null ? universe.getResourceByName(queryName, name)
				: universe.getResourceByName(dataSourceName, queryName, name);
	}

	/** The report's own formulas, by name. */
	public void setRptFormulas(Hashtable rptFormulas) {
		this.rptFormulas = rptFormulas;
	}

	/** The on-the-fly formulas of the data set, by name. */
	public void setHtOnTheFlyFlms(Hashtable onTheFlyFormulas) {
		this.onTheFlyFormulas = onTheFlyFormulas;
	}

	/** The formulas that dynamic summaries refer to, by name. */
	public void setHtRefDymSumFormulas(Hashtable refDymSumFormulas) {
		this.refDymSumFormulas = refDymSumFormulas;
	}

	/** The runtime column names of the formulas that dynamic summaries refer to. */
	public void setAllRefDymSumFormulaRuntimeColumnNames(Vector names) {
		this.refDymSumColumnNames = names;
	}

	/**
	 * Takes the catalog formula computed for the mapping name, with the formulas it refers to,
	 * and notes the fields and parameters they read.
	 */
	public void putFormula(String name, JetUFormulaInterface entity) {
		add(name, entity, true);
	}

	private void add(String name, JetUFormulaInterface entity, boolean real) {
		// Keys are upper-cased, so names that differ only in case are one formula. The first put
		// wins; a later real put only marks it as real.
		String key = name.toUpperCase();
		if (real && !realNames.contains(key)) {
			realNames.addElement(key);
		}
		if (names.containsKey(key)) {
			return;
		}
		names.put(key, name);
		// An entity that is not a JetUFormula is kept by name with a null formula. Parsing and
		// queuing skip it, but it still blocks a later put of that name.
		JetRptFormula formula = entity instanceof JetUFormula ? ((JetUFormula) entity).getRptFormula() : null;
		// The name is registered before its references are followed. A ring of references then
		// stops at the names check, not in endless recursion.
		formulas.put(name, formula);
		noteReferences(entity.getFormulaInfo());
	}

	/**
	 * Takes a formula built for a mapping name of the report, such as one over a measure, and
	 * notes what it reads.
	 */
	public void putFormula(JetRptFormula formula) {
		String name = formula.getName();
		String key = name.toUpperCase();
		if (!realNames.contains(key)) {
			realNames.addElement(key);
		}
		// Unlike add, this replaces a formula already put under the same name.
		names.put(key, name);
		formulas.put(name, formula);
		noteReferences(formula.formulainfo);
	}

	/** Notes the fields and parameters a formula reads, and takes the formulas it refers to. */
	private void noteReferences(FormulaInfo info) {
		for (int i = 0; i < info.refDBfield.size(); i++) {
			String field = (String) info.refDBfield.elementAt(i);
			JetUResourceEntity res = resource(field);
			if (res != null) {
				refDbFlds.put(field, res);
			}
		}
		for (int i = 0; i < info.refParameter.size(); i++) {
			String param = (String) info.refParameter.elementAt(i);
			JetUResourceEntity res = resource(param);
			if (res == null) {
				// A parameter unknown to the query is looked up anywhere in the catalog. Only
				// JetUParameter entities are noted.
				res = universe.getAnyResourceByName(param);
			}
			if (res instanceof JetUParameter) {
				refParameters.put(param, res);
			}
		}
		for (int i = 0; i < info.refFormula.size(); i++) {
			String ref = (String) info.refFormula.elementAt(i);
			JetUResourceEntity res = resource(ref);
			if (res instanceof JetUFormulaInterface) {
				// Referred formulas are taken as not real: they are computed, but no mapping name
				// is given for them.
				add(ref, (JetUFormulaInterface) res, false);
			}
		}
	}

	/** A formula the query filters its records by in memory. */
	public void setFormulaWhere(String name, JetUFormulaInterface entity) {
		add(name, entity, false);
	}

	/** Whether the formula is computed for a mapping name of the query. */
	public boolean containsReal(String name) {
		return realNames.contains(name.toUpperCase());
	}

	public void removeFrml(String name) {
		String key = name.toUpperCase();
		// The formulas this one referred to, and the fields and parameters it read, stay.
		String put = (String) names.remove(key);
		realNames.removeElement(key);
		if (put != null) {
			formulas.remove(put);
		}
	}

	/** Formula name to JetRptFormula, each after the formulas it refers to once parsed. */
	public HashVector getFormulas() {
		return formulas;
	}

	/** Field name to the catalog field the formulas read. */
	public Hashtable getRefDbFlds() {
		return refDbFlds;
	}

	/** Parameter name to the catalog parameter the formulas read. */
	public Hashtable getRefParameters() {
		return refParameters;
	}

	/**
	 * Parses the formulas with the global variables given, and orders them so that each comes
	 * after the formulas it refers to.
	 */
	public void parseFormulas(boolean fullParse, VarsTable globals) throws FormulaRingException, ParseFormulaFailedException {
		this.gVarTable = globals;
		parseFormulas(fullParse);
	}

	@Override
	public void parseFormulas(boolean fullParse) throws FormulaRingException, ParseFormulaFailedException {
		Vector errors = new Vector();
		FormulatoJava parser = new FormulatoJava("", null);
		for (int i = 0; i < formulas.size(); i++) {
			JetRptFormula formula = (JetRptFormula) formulas.objAt(i);
			// Null entries are skipped here but still go through ordering.
			if (formula == null) {
				continue;
			}
			// The formula resolves its names through this container.
			formula.setDataSource(this);
			try {
				formula.parseFormula(parser);
			} catch (FormulaSyntaxErrorException e) {
				errors.addElement(e);
			}
		}
		// Every syntax error is collected first, so one exception lists all failing formulas. The
		// order is then left as put.
		if (!errors.isEmpty()) {
			throw new ParseFormulaFailedException(errors);
		}
		// Depth-first order: a formula goes in after everything it refers to. Example: A refers to
		// B, and B to C, gives C, B, A. formulas is replaced only when no ring is found.
		HashVector ordered = new HashVector();
		Vector visiting = new Vector();
		for (int i = 0; i < formulas.size(); i++) {
			order((String) formulas.elementAt(i), ordered, visiting);
		}
		formulas = ordered;
	}

	private void order(String name, HashVector ordered, Vector visiting) throws FormulaRingException {
		if (ordered.containsKey(name)) {
			return;
		}
		// Meeting a name again while it is still on the current path means the formulas refer to
		// each other in a ring.
		if (visiting.contains(name)) {
			throw new FormulaRingException();
		}
		visiting.addElement(name);
		Vector refs = references(name);
		for (int i = 0; i < refs.size(); i++) {
			order((String) refs.elementAt(i), ordered, visiting);
		}
		visiting.removeElement(name);
		ordered.put(name, formulas.get(name));
	}

	/** The names, as put, of the formulas of this container that the formula refers to. */
	private Vector references(String name) {
		Vector refs = new Vector();
		JetRptFormula formula = (JetRptFormula) formulas.get(name);
		Vector refNames = formula == null ? null : formula.getRefFormuFld();
		for (int i = 0; refNames != null && i < refNames.size(); i++) {
			// Names not in this container, such as catalog fields, are ignored. A name referred to
			// twice counts once.
			String put = (String) names.get(((String) refNames.elementAt(i)).toUpperCase());
			if (put != null && !refs.contains(put)) {
				refs.addElement(put);
			}
		}
		return refs;
	}

	/**
	 * Works out the sections each formula is needed in: those the report puts it in (newFields,
	 * formula name to a section name or a Vector of them), and those of every formula that
	 * refers to it. Formulas in exist (the group columns) and the parameters (exp2Area) are
	 * there before any section, so they give no section to what they read. Returns the formulas
	 * in the order they are computed.
	 */
	public HashVector checkDAG(Frame parent, Hashtable newFields, Vector exist, Hashtable exp2Area) throws UserException {
		// Cleared on each call, so the sections come from newFields alone.
		formulaToSection.clear();
		if (newFields != null) {
			for (Enumeration e = newFields.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				if (exist != null && exist.contains(name)) {
					continue;
				}
				Object sections = newFields.get(name);
				// A section value is either one section or a Vector of them. Null gives none.
				Vector list = sections instanceof Vector ? (Vector) sections : new Vector();
				if (!(sections instanceof Vector) && sections != null) {
					list.addElement(sections);
				}
				String put = (String) names.get(name.toUpperCase());
				if (put != null) {
					for (int i = 0; i < list.size(); i++) {
						// A fresh done list per section keeps shared references from being walked
						// twice, and stops rings.
						addSection(put, list.elementAt(i), new Vector());
					}
				}
			}
		}
		// The order from the last parseFormulas; nothing is reordered here.
		return formulas;
	}

	private void addSection(String name, Object section, Vector done) {
		if (done.contains(name)) {
			return;
		}
		done.addElement(name);
		Vector sections = (Vector) formulaToSection.get(name);
		if (sections == null) {
			sections = new Vector();
			formulaToSection.put(name, sections);
		}
		if (!sections.contains(section)) {
			sections.addElement(section);
		}
		Vector refs = references(name);
		for (int i = 0; i < refs.size(); i++) {
			addSection((String) refs.elementAt(i), section, done);
		}
	}

	/** Field name to the branch (group column) of the report it is grouped under. */
	public void setFldToBranch(Hashtable fldToBranch) {
		this.fldToBranch = fldToBranch;
	}

	/** Branch to the index of its group in the formula queue. */
	public void setBranchToGroupIdx(Hashtable branchToGroupIdx) {
		this.branchToGroupIdx = branchToGroupIdx;
	}

	/** The page-level formulas that no section holds, by name: they run for the whole container. */
	public void setFmlWithoutSec(Hashtable fmlWithoutSec) {
		this.fmlWithoutSec = fmlWithoutSec;
	}

	/** Summary formula name to the branch it breaks on. */
	public void setFormulaToBreakContainer(Hashtable formulaToBreakContainer) {
		this.formulaToBreakContainer = formulaToBreakContainer;
	}

	/**
	 * Works out the sections of the formulas as checkDAG does, then sorts them by when the engine
	 * runs them into the formula queue, one summary group per group name given: the formulas of
	 * the report's conditional formats go to their own queue; summaries go to the group their
	 * break branch has (the first without one), in the second pass when they
	 * refer to another summary; page-level formulas to their sections, or to the whole container
	 * when no section holds them; formulas that read no field, formula or page value and set no
	 * global variable run once; the rest per record, in the second pass when they refer to a summary.
	 */
	public void checkDAG1(Frame parent, Hashtable newFields, Vector groups, Hashtable exp2Area) throws UserException {
		// The groups are passed as exist, so formulas for group columns get no section.
		checkDAG(parent, newFields, groups, exp2Area);
		// There is always at least one summary group, even when no groups are given.
		formulaQueue = new FormulaQueue(Math.max(1, groups == null ? 0 : groups.size()));
		for (int i = 0; i < formulas.size(); i++) {
			String name = (String) formulas.elementAt(i);
			JetRptFormula formula = (JetRptFormula) formulas.objAt(i);
			if (formula == null || formula.formulainfo == null) {
				continue;
			}
			FormulaInfo info = formula.formulainfo;
			boolean late = refersToSummary(formula);
			// The report formulas are looked up here under the upper-cased name, unlike in
			// resource, which uses the name as given.
			if (rptFormulas != null && rptFormulas.get(name.toUpperCase()) instanceof JetRptUFormula) {
				formulaQueue.getCFFormulas().addElement(formula);
			} else if (formula instanceof JetRptSummary) {
				formulaQueue.getSumFmlQueue(late ? 1 : 0, groupIndex(name)).addElement(formula);
			} else if (info.isUsePageVar()) {
				Vector sections = (Vector) formulaToSection.get(name);
				// With && binding tighter than ||, any formula listed in fmlWithoutSec goes to the
				// container queue whatever its sections.
				if (sections == null || sections.isEmpty() || fmlWithoutSec != null && fmlWithoutSec.containsKey(name)) {
					formulaQueue.getContainerQueue().addElement(formula);
				} else {
					for (int j = 0; j < sections.size(); j++) {
						Vector queue = (Vector) formulaQueue.getSectionQueue().get(sections.elementAt(j));
						if (queue == null) {
							queue = new Vector();
							formulaQueue.getSectionQueue().put(sections.elementAt(j), queue);
						}
						queue.addElement(formula);
					}
				}
			} else if (!info.isGlobal && info.refDBfield.isEmpty() && info.refFormula.isEmpty()) {
				formulaQueue.getConstFmlQueue().addElement(formula);
			} else {
				formulaQueue.getByRecordQueue(late ? 1 : 0).addElement(formula);
			}
		}
	}

	/** The formula queue that checkDAG1 built; null before it ran. */
	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}

	/** The queue index of the group the summary breaks on; the first group without one. */
	private int groupIndex(String name) {
		Object branch = formulaToBreakContainer == null ? null : formulaToBreakContainer.get(name);
		if (branch == null && fldToBranch != null) {
			branch = fldToBranch.get(name);
		}
		Object idx = branch == null || branchToGroupIdx == null ? null : branchToGroupIdx.get(branch);
		int group = idx instanceof Integer ? ((Integer) idx).intValue() : 0;
		// An index past the queue's groups falls back to 0. Example: with 2 groups, index 3 gives
		// 0.
		return group < formulaQueue.getGroupSize() ? group : 0;
	}

	/** Whether the formula refers to a summary of this container, directly or through others. */
	private boolean refersToSummary(JetRptFormula formula) {
		Vector refs = references(formula.getName());
		for (int i = 0; i < refs.size(); i++) {
			JetRptFormula ref = (JetRptFormula) formulas.get(refs.elementAt(i));
			// ref != formula only skips a formula that refers directly to itself.
			if (ref instanceof JetRptSummary || ref != null && ref != formula && refersToSummary(ref)) {
				return true;
			}
		}
		return false;
	}

	/** Formula name to the Vector of sections it is needed in, as checkDAG worked it out. */
	public Hashtable getFormulaToSection() {
		return formulaToSection;
	}

	@Override
	public VarsTable getGVarTable() {
		return gVarTable;
	}

	@Override
	public JetRptFormula getFormula(String name) {
		String put = (String) names.get(name.toUpperCase());
		return put == null ? null : (JetRptFormula) formulas.get(put);
	}

	@Override
	public SymbolInfo getParameterType(String name) {
		// Parameters the formulas read come first; other names fall back to the full lookup.
		JetUResourceEntity res = (JetUResourceEntity) refParameters.get(name);
		if (res == null) {
			res = resource(name);
		}
		return res instanceof JetUParameter ? ((JetUParameter) res).getInfo() : null;
	}

	@Override
	public DbColDesc getDbSQLType(String name) {
		JetUResourceEntity res = resource(name);
		return res instanceof JetUDBField ? res.getColDesc() : null;
	}

	@Override
	public ParserOption getParserOption() {
		// A new default option on each call.
		return new ParserOption();
	}

	/** A query of the catalog has no measures. */
	@Override
	public SymbolInfo getMeasure(String name) {
		return null;
	}

	@Override
	public Hashtable getGlobalVarContainer() {
		return globalVars;
	}
}
