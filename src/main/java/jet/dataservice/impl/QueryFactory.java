/*
 * Creates the engine's concrete query objects behind the JQueryFactory interface. Every creating
 * method follows one sequence: build the query, give it a new id from the shared QueryKeyManager,
 * attach the QueryManager, and trace it at level 5. The methods taking a CatalogKey first reject a
 * catalog that the CatalogContainer has not registered. copy applies the same id and manager steps
 * to the copy a query makes of itself.
 */
package jet.dataservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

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
import jet.dataengine8.query.AQuery;
import jet.dataengine8.query.ComponentFilterQuery;
import jet.dataengine8.query.CrossTableQuery;
import jet.dataengine8.query.CubeQuery;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DemandQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.dataengine8.query.GroupQuery;
import jet.dataengine8.query.HDSQuery;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.dataengine8.query.IterativeQuery;
import jet.dataengine8.query.QueryManager;
import jet.dataservice.api.JQueryFactory;

public class QueryFactory implements JQueryFactory{
	/**
	 * Ids come from this manager's single counter, the same one it uses for shared raw-data
	 * queries, so ids from the two paths do not collide.
	 */
	QueryKeyManager queryKeyManager;
	CatalogContainer catalogContainer;
	QueryManager queryManager;

	/**
	 * The three collaborators are held by reference and may be shared with other holders.
	 */
	public QueryFactory(CatalogContainer catalogContainer,QueryKeyManager queryKeyManager,QueryManager queryManager) {
		this.queryKeyManager = queryKeyManager;
		this.catalogContainer = catalogContainer;
		this.queryManager = queryManager;
	}

	@Override
	public JComponentFilterQuery createComponentFilterQuery() throws DSException {
		ComponentFilterQuery query = new ComponentFilterQuery();
		// getQueryId writes the new id into the query itself, so its return value is not needed
		// here.
		queryKeyManager.getQueryId(query);
		// Attaching the manager comes after the id is set, so the query already has its id when
		// the manager is attached.
		query.setManager(queryManager);
		// The level check avoids building the trace string when level 5 tracing is off.
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+query.getQueryId()+" query:"+query);
		}
		return query;
	}

	@Override
	public JDataSourceQuery createDataSourceQuery(CatalogKey catalogID) throws DSException {
		// An unregistered catalog raises DSException 4170 with the catalog key as its argument,
		// before any query is built or any id is used up.
		if(!catalogContainer.isRegistered(catalogID)){
			throw new DSException(4170,new Object[]{catalogID});
		}
		DataSourceQuery query = new DataSourceQuery();
		// The catalog key is set before the id is assigned; the order of these two setters is the
		// same in every catalog-based method.
		query.setCatalogid(catalogID);
		queryKeyManager.getQueryId(query);
		query.setManager(queryManager);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+query.getQueryId()+" query:"+query);
		}
		return query;
	}

	@Override
	public JDemandQuery createDemandQuery(CatalogKey catalogID)throws DSException {
		if(!catalogContainer.isRegistered(catalogID)){
			throw new DSException(4170,new Object[]{catalogID});
		}
		DemandQuery query = new DemandQuery();
		query.setCatalogID(catalogID);
		queryKeyManager.getQueryId(query);
		query.setManager(queryManager);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+query.getQueryId()+" query:"+query);
		}
		return query;
	}

	@Override
	public JDynamicQuery createDynammicQuery() throws DSException {
		DynamicQuery query = new DynamicQuery();
		queryKeyManager.getQueryId(query);
		query.setManager(queryManager);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+query.getQueryId()+" query:"+query);
		}
		return query;
	}

	@Override
	public JGroupQuery createGroupQuery() throws DSException {
		GroupQuery query = new GroupQuery();
		queryKeyManager.getQueryId(query);
		query.setManager(queryManager);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+query.getQueryId()+" query:"+query);
		}
		return query;
	}

	@Override
	public JCrossTableQuery createCrossTabQuery() throws DSException {
		CrossTableQuery query = new CrossTableQuery();
		queryKeyManager.getQueryId(query);
		query.setManager(queryManager);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+query.getQueryId()+" query:"+query);
		}
		return query;
	}

	@Override
	public JHDSQuery createHDSQuery(CatalogKey catalogID)throws DSException {
		if(!catalogContainer.isRegistered(catalogID)){
			throw new DSException(4170,new Object[]{catalogID});
		}
		HDSQuery query = new HDSQuery();
		query.setCatalogID(catalogID);
		queryKeyManager.getQueryId(query);
		query.setManager(queryManager);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+query.getQueryId()+" query:"+query);
		}
		return query;
	}

	@Override
	public HDSRawDataQuery createHDSRawDataQuery() throws DSException {
		HDSRawDataQuery query = new HDSRawDataQuery();
		queryKeyManager.getQueryId(query);
		query.setManager(queryManager);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+query.getQueryId()+" query:"+query);
		}
		return query;
	}

	@Override
	public JIterativeQuery createIteativeQuery(CatalogKey catalogID)throws DSException {
		if(!catalogContainer.isRegistered(catalogID)){
			throw new DSException(4170,new Object[]{catalogID});
		}
		IterativeQuery query = new IterativeQuery();
		query.setCatalogID(catalogID);
		queryKeyManager.getQueryId(query);
		query.setManager(queryManager);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+query.getQueryId()+" query:"+query);
		}
		return query;
	}

	@Override
	public JCubeQuery createCubeQuery() throws DSException {
		CubeQuery query = new CubeQuery();
		queryKeyManager.getQueryId(query);
		query.setManager(queryManager);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+query.getQueryId()+" query:"+query);
		}
		return query;
	}
	@Override
	public JQuery copy(JQuery source) throws DSException{
		// source.copy() must return an AQuery or the casts below throw ClassCastException; the
		// copy then receives its own new id, so source and target ids differ.
		JQuery target = source.copy();
		queryKeyManager.getQueryId((AQuery)target);
		((AQuery)target).setManager(queryManager);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory copy query , " +
					"source query id:"+source.getQueryId()+" query:"+source+
					" target query id:"+target.getQueryId()+" target query:"+target);
		}
		return target;
	}
}
