/*
 * Looks up the dynamic query info for one query by its name.
 */
package jet.rptservice.api;

public abstract interface IDynamicQueryInfoProvider {
	public abstract IDynamicQueryInfo getDynamicQueryInfo(String queryName);
}
