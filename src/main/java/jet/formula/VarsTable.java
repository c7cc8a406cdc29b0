package jet.formula;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The variables known to a set of formulas. It holds the global variables, with the system
 * variables from the start, the user objects (imported UDF classes, keyed "~" + alias) and the
 * formula that declares each UDF alias. A local table holds the variables of one formula.
 */
public class VarsTable implements Cloneable {

	/** the system variables and their types */
	static final String[] SYS_VARS = { "USERNAME", "PRINTDATE", "PRINTTIME", "FETCHDATE", "FETCHTIME",
			"MODIFIEDDATE", "MODIFIEDTIME", "RECORDNUMBER", "GROUPNAME", "GROUPNUMBER", "TOTALGROUPNUMBER",
			"PAGENUMBER", "TOTALPAGENUMBER", "SQLSTATEMENT", "GLOBALPAGENUMBER", "TOTALRECORDS",
			"TOTALFETCHEDRECORDS" };
	/**
	 * SYS_TYPES[i] is the type of SYS_VARS[i], so both arrays must keep the same length and order.
	 */
	static final int[] SYS_TYPES = { 5, 6, 7, 6, 7, 6, 7, 1, 5, 1, 1, 1, 1, 5, 1, 1, 1 };

	/**
	 * Hashtable keeps no order, so order records the names as they were added; both must change
	 * together.
	 */
	private Hashtable vars = new Hashtable();
	private Vector order = new Vector();
	private Hashtable userObjs = new Hashtable();
	private Hashtable definingFormulas = new Hashtable();

	public VarsTable() {
		for (int i = 0; i < SYS_VARS.length; i++)
			addSysVar(i);
	}

	/**
	 * Every system variable is added as a global of kind SYSGVAR.
	 */
	private void addSysVar(int i) {
		addGVar(new GSymbolInfo(null, SYS_VARS[i], null, SYS_TYPES[i], -1, SymbolInfo.SYSGVAR, -1, false, -1, -1));
	}

	/** Leaves the user name as the only variable. */
	public void addOnlyUserName() {
		// This also drops the user objects and defining formulas, not only the variables.
		clear();
		// This relies on USERNAME staying at index 0 of SYS_VARS.
		addSysVar(0);
	}

	/** Adds a global variable; false if the name is taken. */
	public boolean addGVar(GSymbolInfo symbol) {
		return add(symbol);
	}

	/** Adds a local variable; false if the name is taken. */
	public boolean addLVar(SymbolInfo symbol) {
		return add(symbol);
	}

	/**
	 * Globals and locals share one namespace. The first symbol under a name wins and a later one
	 * is refused, not replaced. Hashtable rejects a null name.
	 */
	private boolean add(SymbolInfo symbol) {
		String name = symbol.getSymName();
		if (vars.containsKey(name))
			return false;
		vars.put(name, symbol);
		order.addElement(name);
		return true;
	}

	public SymbolInfo checkVar(String name) {
		return (SymbolInfo) vars.get(name);
	}

	/** the variables in the order they were added */
	public Vector getVars() {
		// A fresh Vector each call, so callers may change it. The symbols in it are the table's
		// own.
		Vector v = new Vector(order.size());
		for (int i = 0; i < order.size(); i++)
			v.addElement(vars.get(order.elementAt(i)));
		return v;
	}

	public boolean addUserObj(String name, String className) {
		// As with variables, the first class under a name wins.
		if (userObjs.containsKey(name))
			return false;
		userObjs.put(name, className);
		return true;
	}

	public String checkUserObj(String name) {
		return (String) userObjs.get(name);
	}

	public Enumeration getUserObjs() {
		return userObjs.keys();
	}

	public void addDefiningFormula(String name, String formulaName) {
		// Unlike addUserObj, this overwrites an earlier entry. A null name or formula name throws,
		// as Hashtable rejects nulls.
		definingFormulas.put(name, formulaName);
	}

	public String getDefiningFormula(String name) {
		return (String) definingFormulas.get(name);
	}

	public void remove(String name) {
		// order is touched only when the name was present, which keeps the two in step.
		if (vars.remove(name) != null)
			order.removeElement(name);
	}

	public int size() {
		return vars.size();
	}

	public void clear() {
		vars.clear();
		order.removeAllElements();
		userObjs.clear();
		definingFormulas.clear();
	}

	@Override
	public Object clone() {
		// The constructor adds the system variables, which clear() then drops, so the copy holds
		// exactly this table's entries.
		VarsTable t = new VarsTable();
		t.clear();
		// Shallow copy: both tables share the same SymbolInfo objects.
		t.vars.putAll(vars);
		t.order.addAll(order);
		t.userObjs.putAll(userObjs);
		t.definingFormulas.putAll(definingFormulas);
		return t;
	}
}
