package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the sub reports of a report view ask of the parameters: which sub reports each parameter
 * is passed to, the group values each sub report makes available for a parameter, and the
 * parameters the sub report links name. The collections are live: whoever gathers the info
 * fills them.
 */
public class SubRptParamInfo {
	/**
	 * The references are final and the getters return them, not copies. These are plain HashMap
	 * and ArrayList, so concurrent fillers must synchronize.
	 */
	private final Map paramToSubRpt = new HashMap();
	/**
	 * Values are Maps of parameter name to a Vector of group values.
	 */
	private final Map subRptAvlGrp = new HashMap();
	private final List subRptLinkParams = new ArrayList();

	/**
	 * @return parameter name to the sub reports it is passed to
	 */
	public Map getParamToSubRpt() {
		return paramToSubRpt;
	}

	/**
	 * @return sub report to a Map of parameter name to the Vector of group values available for it
	 */
	public Map getSubRptAvlGrp() {
		return subRptAvlGrp;
	}

	/**
	 * @return the names of the parameters the sub report links pass
	 */
	public List getSubRptLinkParams() {
		return subRptLinkParams;
	}
}
