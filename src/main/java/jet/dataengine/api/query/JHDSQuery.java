/*
 * Read-only contract for a query on a hierarchical data source, extending JQuery: it gives the
 * engine the catalog and its key, the data source and query names, the branch descriptions, the
 * formula queue, the group model and the record model, plus the security and parameter inputs.
 * Every method may throw DSException. setCatalog is the only setter, so the catalog is the one
 * part a caller can replace after the query is built.
 */
package jet.dataengine.api.query;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.groupengine.GroupModel;
import jet.datasource.InputStreamFactory;
import jet.formula.FormulaQueue;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * A query on a hierarchical (HDS) user data source: its branches are read in parallel and
 * grouped by its group model.
 */
public interface JHDSQuery extends JQuery
{
	public int getBaseId() throws DSException;

	/**
	 * Returns one description per branch, and each carries its own index, mapping names, pass-one
	 * formulas, filters and sublinks.
	 */
	public HDSBranchDescription[] getBranchDescriptions() throws DSException;

	public JetUUniverse getCatalog() throws DSException;

	public CatalogKey getCatalogID() throws DSException;

	public void setCatalog(JetUUniverse catalog) throws DSException;

	public String getDataSourceName() throws DSException;

	public String getQueryName() throws DSException;

	public FormulaQueue getFormulaQueue() throws DSException;

	public GroupModel getGroupModel() throws DSException;

	public InputStreamFactory getInputStremFactory() throws DSException;

	/**
	 * Returns the HDS-specific option, where a getMaxRecords of -1 means there is no row limit.
	 */
	public HDSQueryOption getOption() throws DSException;

	public ParameterValueList getParameterValues() throws DSException;

	public ParallelRecordModel getRecordModel() throws DSException;

	public SecurityContext getSecurityContext() throws DSException;

	public String getSecurityPolicy() throws DSException;

	public SpecialFields getSpecialFields() throws DSException;
}
