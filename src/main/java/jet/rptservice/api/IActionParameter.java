package jet.rptservice.api;

import java.util.Hashtable;

/**
 * One step of a combined action (op COMBINE_ACTIONS): its op code and the parameters it runs
 * with. The caller of the design service hands these in, in the "sub_action_params" list.
 */
public interface IActionParameter
{
	public int getOp();

	/**
	 * These are the parameters this step runs with, keyed the way its op reads them.
	 */
	public Hashtable getParams();
}
