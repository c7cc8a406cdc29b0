package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.FormulaQueue;

/**
 * The names a data container of a running view maps: its database fields (upper case), the
 * queue of its formulas, and the parameters (by upper-case name) it uses.
 */
public class MappingFieldContainer {

	private Vector dbFields = new Vector();
	private FormulaQueue formulaQueue;
	private Hashtable paramBuff = new Hashtable();

	/** Adds a database field the container maps, once. */
	public void addDbField(String name) {
		// The duplicate test is case-sensitive, so names must be upper-cased before adding or "a"
		// and "A" both stay.
		if (!dbFields.contains(name))
			dbFields.addElement(name);
	}

	/** The database fields the container maps, in the order added. */
	public Vector getDbFieldNames() {
		// This is the live Vector; elements added through it skip the duplicate test.
		return dbFields;
	}

	public void setFormulaQueue(FormulaQueue formulaQueue) {
		this.formulaQueue = formulaQueue;
	}

	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}


	/** The names of the record formulas of the pass (0 or 1); empty when the container has no formulas. */
	public Vector getFormulaNames(int pass) {
		// The pass is not checked here but goes straight to the FormulaQueue.
		return formulaQueue == null ? new Vector() : formulaQueue.getByRecordQueue(pass);
	}

	/** Parameter name (upper case) to the parameter the container uses; the live table. */
	public Hashtable getParamBuff() {
		return paramBuff;
	}

	/** The names of the parameters the container uses, in a new Vector. */
	public Vector getParamNames() {
		// The order follows the Hashtable keys, not the order the parameters were put in.
		return new Vector(paramBuff.keySet());
	}
}
