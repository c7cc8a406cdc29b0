package jet.parameter.runtime.valuelist;

import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * Fetches the list of values a parameter offers, through the context it is given.
 */
public interface IValueListFetcher {

	public void setValueListFetcherContext(IValueListFetcherContext context);

	/**
	 * @return the values of the parameter's bind column, then those of its display columns
	 */
	public Vector[] getValueList(ParamDesc desc) throws Exception;

	/**
	 * Ends the fetch that getValueList made.
	 */
	public void endGettingValueList();

	/**
	 * @return a fetcher of the same source for another parameter
	 */
	public IValueListFetcher copy(ParamDesc desc);
}
