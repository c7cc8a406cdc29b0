package jet.dataengine.api.query;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;

/**
 * This object must be changable. The user will add the parameter value through it
 * so the object is mutatable.
 * The methods add and remove can be called to set the values.
 * WARNING
 * the methods are not synchronized, thus the application can get a incorrect
 * Value.
 */

public class ParameterValueList extends ACanBeChange {
	private static String indentName = "ParameterValues";
	private final DSLog log = DSLog.getDSLog(getClass().getName());

	/**
	 * Shared read-only empty list; the static block below turns off canBeChange, so add, remove
	 * and clear on it go through checkCanBeChange instead of changing the shared instance.
	 */
	public static final ParameterValueList NULL_ParameterList = new ParameterValueList();

	static {
		NULL_ParameterList.canBeChange = false;
	}

	/**
	 * Keyed by ParamDesc name, so adding a second ParamDesc with the same name replaces the first.
	 * Hashtable rejects null keys and values, so a ParamDesc with a null name cannot be stored.
	 */
	private Hashtable parameterValues = new Hashtable(); // ParamDesc(name, type, DbValue)

	/** Adds a copy of the ParamDesc into the list. */
	public void addParameterValue(ParamDesc pValue) throws DSException {
		super.checkCanBeChange();

		// The clone is stored so that later changes to the caller's ParamDesc do not reach this
		// list.
		ParamDesc pc = (ParamDesc) pValue.clone();
		parameterValues.put(pc.getName(), pc);
	}

	public ParamDesc[] getParameterDescriptions() {
		Collection s = parameterValues.values();
		ParamDesc[] ret = new ParamDesc[s.size()];
		int i = 0;
		for (Iterator it = s.iterator(); it.hasNext();) {
			ret[i] = (ParamDesc) it.next();
			i++;
		}
		return ret;
	}

	/** Gets the ParamDesc by name */
	public ParamDesc getParameterDescription(String name) {
		return (ParamDesc) parameterValues.get(name);
	}

	/** Returns the value by param name. */
	public DbValue getValue(String name) {
		// Throws NullPointerException when no parameter has this name; call contains first if the
		// name may be missing.
		return (DbValue) ((ParamDesc) parameterValues.get(name)).getValue();
	}
	public DbValue getValue(ParamDesc pd) {
		return getValue(pd.getName());
	}

	/** Removes a ParamDesc. return true, if removed. */
	public boolean removeParameterValue(ParamDesc pd)	throws DSException {
		super.checkCanBeChange();
		return parameterValues.remove(pd.getName()) != null;
	}

	/** Removes a parameter value by name. return true, if removed. */
	public boolean removeParameterValue(String name) throws DSException {
		super.checkCanBeChange();
		return parameterValues.remove(name) != null;
	}

	/** Remove all parameter value */
	public void clear() throws DSException {
		super.checkCanBeChange();
		parameterValues.clear();
	}


	/** Returns number of parameter values. */
	public int size(){
		return parameterValues.size();
	}

	public void dump() {
		if(!log.isDebugEnabled())	return;

		log.debug("Parameter valus list:");
		log.indent(indentName);
		Collection entries = parameterValues.values();
		log.debug("Size: "+entries.size());

		int i = 0;
		for(Iterator it = entries.iterator(); it.hasNext();) {
			ParamDesc pvd = (ParamDesc)it.next();
			log.debug(i++ + ") "+ "name: " +pvd.getName()
					+ " value: "+ pvd.getValue());
		}
		log.deIndent(indentName);
		log.debug("End Parameter valus list:");
	}

	public ParameterValueList copy() throws DSException {
		ParameterValueList l = new ParameterValueList();
		for(Iterator it = parameterValues.values().iterator(); it.hasNext(); ) {
			ParamDesc p = (ParamDesc)it.next();
			// addParameterValue clones each ParamDesc, so the copy holds its own descriptors and
			// is always changeable, even when this list is the read-only NULL_ParameterList.
			l.addParameterValue(p);
		}
		return l;
	}

	/** Returns true if contains the parameter(by name). */
	public boolean contains(String name) {
		return parameterValues.containsKey(name);
	}

	public void updateParameterName(JetUDatabase db) {
	}

    /** Returns the parameter values keyed by upper-case parameter name. */
    public Hashtable getJavaFormulaParameters() {
        // Names that differ only by case map to the same upper-case key, and the last one iterated
        // wins. Hashtable order is unspecified, so which one wins is too.
        Hashtable ret = new Hashtable(size());
        ParamDesc[] pds = this.getParameterDescriptions();
        for(int i = 0; i < pds.length; i++) {
            ParamDesc pd = pds[i];
            ret.put(pd.getName().toUpperCase(), getValue(pd));
        }
        return ret;
    }

	/** If two ParameterValueLists are equals by DbValue, return true.
	 */
	public boolean isEquals(ParameterValueList o) {
		// Equal sizes plus a match for every key of this list means both lists hold the same
		// names. A name found only in the other list would make getValue throw rather than return
		// false.
		if(size() != o.size())	return false;

		Set s = parameterValues.keySet();
		Object key;
		for(Iterator it = s.iterator(); it.hasNext(); ) {
			key = it.next();
			if(!getValue((String) key).equals(o.getValue((String) key)))
				return false;
		}
		return true;
	}

	/** If the obj is a subset of this, return true.
     * DbValue object compared by its equals()
     */
	public boolean isSubset(ParameterValueList obj) {
        // Every name in obj must also exist here, otherwise getValue throws NullPointerException
        // instead of returning false.
        if(size() < obj.size())    return false;

        Set s = obj.parameterValues.keySet();
        String name;
        for(Iterator it = s.iterator(); it.hasNext();) {
            name = (String) it.next();
            if(!getValue(name).equals(obj.getValue(name)))
                return false;
        }
        return true;
	}


    /** If the obj is a superset of this, return true.
     * DbValue object compared by its equals()
     */
	public boolean isSuperset(ParameterValueList obj) {
        // Mirror of isSubset: every name here must exist in obj, or obj.getValue throws.
        if(size() > obj.size())    return false;

        Set s = parameterValues.keySet();
        String name;
        for(Iterator it = s.iterator(); it.hasNext(); ) {
            name = (String)it.next();
            if(!getValue(name).equals(obj.getValue(name)))
                return false;
        }
        return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		Set s = parameterValues.keySet();
        String name;
        DbValue val;
		for(Iterator it = s.iterator(); it.hasNext(); ) {
            name = (String)it.next();
            val = getValue(name);
            // Values are appended with no null check, and a stored ParamDesc whose value is null
            // throws here.
            sb.append(name).append(" = ").append(val.toString()).append(';');
		}
		sb.append('}');
		sb.append("  hashCode: ").append(Integer.toHexString(this.hashCode()));
		return sb.toString();
	}
}
