package jet.rptservice.pub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.reportLogic.objectInfo.SubRptParamInfo;

/**
 * What initializing one parameter starts from: its standard description, the queries that use
 * it as a group parameter, the group values the sub reports it is passed to make available, and
 * how the report set gives parameters their value lists.
 */
public class ParamInitRadicle {

	private String paramName;
	private ParamDesc paramDesc;
	private List groupQueries;
	private Vector subRptGroupValues;
	private boolean passedToSubRpt;
	/**
	 * True until init sets it.
	 */
	private boolean paramListAuto = true;
	private String importParamValuesClass;

	/**
	 * @param pd the standard description of the parameter
	 * @param groupParamQueries parameter name to the List of the query names that use it as a group
	 *            parameter, may be null
	 * @param subRptParamInfo what the sub reports ask of the parameters, may be null
	 * @param paramListAuto whether the value lists are loaded automatically
	 * @param importParamValuesClass the class that gives the value lists when they are not
	 */
	public void init(ParamDesc pd, Map groupParamQueries, SubRptParamInfo subRptParamInfo, boolean paramListAuto,
			String importParamValuesClass) {
		this.paramDesc = pd;
		// The name is upper-cased, so groupParamQueries and the sub report maps match only
		// upper-case keys. A description with a null name throws here.
		this.paramName = pd == null ? null : pd.getName().toUpperCase();
		this.paramListAuto = paramListAuto;
		this.importParamValuesClass = importParamValuesClass;
		// init resets every field, so one instance can be initialized again for another parameter
		// without keeping old state.
		this.groupQueries = new ArrayList();
		if (groupParamQueries != null && paramName != null && groupParamQueries.get(paramName) != null)
			this.groupQueries.addAll((List) groupParamQueries.get(paramName));
		this.passedToSubRpt = false;
		this.subRptGroupValues = null;
		if (subRptParamInfo != null && paramName != null
				&& subRptParamInfo.getParamToSubRpt().containsKey(paramName)) {
			passedToSubRpt = true;
			// Takes the first sub report, in the map's iteration order, that offers group values
			// for the parameter. passedToSubRpt stays true even when none does, and the values
			// then stay null.
			for (java.util.Iterator it = subRptParamInfo.getSubRptAvlGrp().values().iterator(); it.hasNext();) {
				Map avlGroups = (Map) it.next();
				if (avlGroups != null && avlGroups.containsKey(paramName)) {
					subRptGroupValues = (Vector) avlGroups.get(paramName);
					break;
				}
			}
		}
	}

	/** The parameter's name, in upper case; null when no description was given. */
	public String getParamName() {
		return paramName;
	}

	public ParamDesc getParamDesc() {
		return paramDesc;
	}

	/** The names of the queries that use the parameter as a group parameter. */
	public List getGroupQueries() {
		return groupQueries;
	}

	public boolean isGroupParam() {
		return groupQueries != null && !groupQueries.isEmpty();
	}

	/** Whether the parameter is passed to a sub report. */
	public boolean isPassedToSubRpt() {
		return passedToSubRpt;
	}

	/** The group values a sub report the parameter is passed to makes available; null if none. */
	public Vector getSubRptGroupValues() {
		return subRptGroupValues;
	}

	public boolean isParamListAuto() {
		return paramListAuto;
	}

	public String getImportParamValuesClass() {
		return importParamValuesClass;
	}

	/** The names of the parameters this one takes its values through: those it imports and its cascade level above. */
	public List getReferredParamNames() {
		List names = new ArrayList();
		if (paramDesc == null)
			return names;
		Vector imports = paramDesc.getImportParams();
		for (int i = 0; imports != null && i < imports.size(); i++) {
			// Imports are upper-cased and kept once, and a non-empty previous cascade level
			// follows them unless already there. Imports ["a","A"] with previous level "b" give
			// ["A","B"].
			String name = ((String) imports.elementAt(i)).toUpperCase();
			if (!names.contains(name))
				names.add(name);
		}
		if (paramDesc.isCascading() && paramDesc.getPreviousLevel() != null && paramDesc.getPreviousLevel().length() > 0) {
			String name = paramDesc.getPreviousLevel().toUpperCase();
			if (!names.contains(name))
				names.add(name);
		}
		return names;
	}

	public String toString() {
		return "ParamInitRadicle[" + paramName + ", groupQueries=" + groupQueries + ", passedToSubRpt=" + passedToSubRpt + "]";
	}
}
