/*
 * Creates the query kinds the data service runs: data source, demand, dynamic, iterative, HDS, HDS
 * raw data, component filter, group, cross table and cube. It can also copy an existing JQuery.
 * The data source, demand, iterative and HDS factories take a CatalogKey, while the rest take no
 * argument. Every method may throw DSException.
 */
package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine8.query.HDSRawDataQuery;

public abstract interface JQueryFactory {
	public abstract JDataSourceQuery createDataSourceQuery(CatalogKey catalogID) throws DSException;

	public abstract JDemandQuery createDemandQuery(CatalogKey catalogID) throws DSException;

	public abstract JDynamicQuery createDynammicQuery() throws DSException;

	public abstract JIterativeQuery createIteativeQuery(CatalogKey catalogID) throws DSException;

	public abstract HDSRawDataQuery createHDSRawDataQuery() throws DSException;

	public abstract JComponentFilterQuery createComponentFilterQuery() throws DSException;

	public abstract JHDSQuery createHDSQuery(CatalogKey catalogID) throws DSException;

	public abstract JGroupQuery createGroupQuery() throws DSException;

	public abstract JCrossTableQuery createCrossTabQuery() throws DSException;

	public abstract JCubeQuery createCubeQuery() throws DSException;

	/**
	 * Returns a JQuery built from source; whether it shares inner objects with source is not fixed
	 * by this interface.
	 */
	public abstract JQuery copy(JQuery source) throws DSException;
}
