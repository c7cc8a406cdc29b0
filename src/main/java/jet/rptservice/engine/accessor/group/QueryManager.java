/*
 * Forwards query work to two objects given at construction: the factory builds iterative, raw
 * data, component filter, group and HDS queries and copies them, while the data service sends,
 * fetches, closes and processes them by query id. No state is kept besides these two references.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.dataservice.api.JDataInfo;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.ShareInfo;

public class QueryManager {

	private JQueryFactory factory;
	private JDataService dataService;

	public QueryManager(JDataService dataService, JQueryFactory factory) {
		this.factory = factory;
		this.dataService = dataService;
	}

	/**
	 * Sends in array order; an exception from one query stops the loop, so later ones are not
	 * sent.
	 */
	void sendQueries(JQuery[] queries) throws DSException, JRStopEngineException {
		for (int i = 0; i < queries.length; i++) {
			JQuery query = queries[i];
			this.dataService.sendQuery(query);
		}
	}

	/**
	 * Close the query in the data service.
	 * 
	 * @param id
	 *            query id
	 */
	void closeQueryById(int id) {
		this.dataService.closeQuery(id);

	}

	JIterativeQuery createIterativeQuery(CatalogKey catalogKey) throws DSException, JRStopEngineException {
		return factory.createIteativeQuery(catalogKey);
	}

	HDSRawDataQuery createHDSRawDataQuery() throws DSException, JRStopEngineException {
		return factory.createHDSRawDataQuery();
	}

	JComponentFilterQuery createComponentFilterQuery() throws DSException, JRStopEngineException {
		return factory.createComponentFilterQuery();
	}

	JGroupQuery createGroupQuery() throws DSException, JRStopEngineException {
		return factory.createGroupQuery();
	}

	JHDSQuery createHDSQuery(CatalogKey catalogKey) throws DSException, JRStopEngineException {
		return factory.createHDSQuery(catalogKey);
	}

	JQuery getQuery(int id) throws DSException {
		return this.dataService.getQuery(id);
	}

	/**
	 * Walks base ids until the query is no longer iterative, e.g. id 5 based on 3 based on 1
	 * returns query 1; each query on the chain must be a raw data query or the cast throws.
	 */
	JRawDataQuery getRootRawDataQuery(int qid) throws DSException {
		JRawDataQuery rawDataQuery = (JRawDataQuery) this.dataService.getQuery(qid);
		while (rawDataQuery instanceof JIterativeQuery) {
			int baseId = ((JIterativeQuery) rawDataQuery).getBaseId();
			rawDataQuery = (JRawDataQuery) this.dataService.getQuery(baseId);
		}
		return rawDataQuery;
	}

	/**
	 * How deep the copy goes is up to the factory.
	 */
	JQuery copyQuery(JQuery query) throws DSException, JRStopEngineException {
		return this.factory.copy(query);
	}

	Group getResult(int id) throws DSException, JRStopEngineException {
		return this.dataService.getResult(id);
	}

	DbValue getSpecialField(int qid, int field) throws DSException, JRStopEngineException {
		return this.dataService.getSpecialField(qid, field);

	}

	void dataProcess(JDataInfo dataInfo) throws DSException, JRStopEngineException {
		dataService.dataProcess(dataInfo);
	}

	/**
	 * The same share info goes with every query, sent in array order; a failure stops the rest.
	 */
	void sendRawDataQueries(ShareInfo shareinfo, JRawDataQuery[] rawDataQueries) throws DSException,
			JRStopEngineException {
		for (int i = 0; i < rawDataQueries.length; i++) {
			JRawDataQuery query = rawDataQueries[i];
			dataService.sendRawDataQuery(shareinfo, query);
		}
	}
}
