package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.IQueryIDFetcher;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.IntVector;

/**
 * Per-report-engine access to the group trees of the data containers. A container's data is a
 * chain of queries in the data service: the shared raw data query of its data set, a component
 * filter query that applies the container's filters and parameters, and a group query that
 * groups the records into the tree. The ids are kept by container instance name, and the chains
 * in a QueryIdManager (raw id, component id, group id).
 */
public class GTAccessor implements IQueryIDFetcher {

	JReportEngine reportEngine;

	JDataService dataService;

	QueryManager queryManager;

	/**
	 * Records each raw, component and group id chain. closeDataBuffer and closeLocalRQueryByRawId
	 * look up here what still hangs on a raw id.
	 */
	QueryIdManager idManager = new QueryIdManager();

	/**
	 * The parameter values the queries are built with: upper-cased name to ParamDesc. Unless a
	 * table was given, they are the engine's, read again at each init.
	 */
	Hashtable params;

	/**
	 * True only through the two-argument constructor; then init reads params from the engine
	 * again.
	 */
	boolean engineParams = false;

	/**
	 * Whether the group queries of a run may be reused by the next run (see init).
	 */
	boolean reUse;

	/**
	 * Set by stopRunning and cleared by init. checkStop and the preprocess loop read it.
	 */
	boolean stopping = false;

	// container instance name -> ArrayList of Integer query ids
	Hashtable groupQueryIds = new Hashtable();
	Hashtable componentQueryIds = new Hashtable();
	/**
	 * Container instance name to an ArrayList of group query ids kept from the last run that no
	 * container has taken up yet.
	 */
	HashMap reUsedQueryIds = new HashMap();

	// container instance name -> Integer id of its current group query
	Hashtable currQueryIds = new Hashtable();

	// Integer group query id -> the key of the parameters and filter it was built for,
	// its component query id, its QueryRuntimeInfo
	Hashtable queryKeys = new Hashtable();
	Hashtable componentOfGroup = new Hashtable();
	Hashtable runtimeInfos = new Hashtable();

	// the queries made by getCommGroupTree
	IntVector commGTQueryIds = new IntVector();

	public GTAccessor(JReportEngine reportEngine, Hashtable params) {
		this(reportEngine, params, true);
		// Set after this(...), so this constructor always reuses queries.
		engineParams = true;
	}

	public GTAccessor(JReportEngine reportEngine, Hashtable params, boolean reUse) {
		super();
		this.reportEngine = reportEngine;
		this.params = params;
		this.reUse = reUse;
		this.dataService = reportEngine.getDataService();
		// With no data service, queryManager stays null until init finds one.
		if (dataService != null)
			queryManager = new QueryManager(dataService, dataService.getQueryFactory());
	}

	JReportEngine getReportEngine() {
		return reportEngine;
	}

	QueryManager getQueryManager() {
		return queryManager;
	}

	/**
	 * Starts a run. The group queries still open from the last run become reusable: a container
	 * asking for a tree with the same parameters and filter gets the open one again.
	 */
	public synchronized void init() {
		stopping = false;
		if (engineParams)
			params = reportEngine.getParameters();
		// A changed data service gets a new query manager.
		if (reportEngine.getDataService() != dataService) {
			dataService = reportEngine.getDataService();
			queryManager = new QueryManager(dataService, dataService.getQueryFactory());
		}
		if (reUse) {
			// The ids are merged into the kept ones without duplicates, so a query kept over
			// several runs is listed once.
			for (Enumeration en = groupQueryIds.keys(); en.hasMoreElements();) {
				String name = (String) en.nextElement();
				ArrayList ids = (ArrayList) groupQueryIds.get(name);
				ArrayList reused = (ArrayList) reUsedQueryIds.get(name);
				if (reused == null) {
					reused = new ArrayList();
					reUsedQueryIds.put(name, reused);
				}
				for (int i = 0; i < ids.size(); i++) {
					if (!reused.contains(ids.get(i)))
						reused.add(ids.get(i));
				}
			}
			// This run starts with no query of its own and no current query; a container gets its
			// old query back only through findReusable. With reUse off, nothing here changes.
			groupQueryIds.clear();
			currQueryIds.clear();
		}
	}

	/**
	 * Sends the shared raw data queries of the containers that run a query of their own, so that
	 * their data is fetched while the layout of the run starts.
	 */
	public void preprocess() {
		if (reportEngine.getReportViewCenter() == null)
			return;
		String[] names = reportEngine.getReportViewCenter().getAllDataContainerNames();
		for (int i = 0; names != null && i < names.length && !stopping; i++) {
			ContainerInfo info = reportEngine.getContainerInfo(names[i]);
			// Skips containers with no query, cube containers, and those that do not run a query
			// for themselves.
			if (info == null || !info.canGetQuery() || info.isCubeAble()
					|| !reportEngine.canGetQueryForSelf(info.getContainer()))
				continue;
			try {
				JRawDataQuery raw = reportEngine.getShareRawDataQuery(info.getContainer());
				if (raw != null)
					sendRawQuery(raw);
			} catch (Exception e) {
				// the query is sent again, and the error raised, when the tree is asked for
				if (JRLog.isError(3))
					JRLog.error(3, name() + "preprocess of " + names[i] + " failed", e);
			}
		}
	}

	/**
	 * Ends a run: the queries kept from the last run that no container took up again are closed.
	 */
	public synchronized void submit() {
		// Works on copies, because closeGroup removes ids from reUsedQueryIds and its lists while
		// the loop runs.
		for (Iterator it = new ArrayList(reUsedQueryIds.keySet()).iterator(); it.hasNext();) {
			String name = (String) it.next();
			ArrayList ids = new ArrayList((ArrayList) reUsedQueryIds.get(name));
			for (int i = 0; i < ids.size(); i++)
				closeGroup(name, ((Integer) ids.get(i)).intValue());
		}
		reUsedQueryIds.clear();
	}

	/**
	 * The open group queries a next run may take up again, by container instance name: those of
	 * this run and those kept from the last one. Empty when queries are not reused.
	 */
	public synchronized HashMap getreUsedQueryIds() {
		HashMap ret = new HashMap();
		if (!reUse)
			return ret;
		// A name can sit in both tables, so the containsKey check computes it once.
		Vector names = new Vector(groupQueryIds.keySet());
		names.addAll(reUsedQueryIds.keySet());
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			if (!ret.containsKey(name))
				ret.put(name, groupIdsOf(name));
		}
		return ret;
	}

	public void stopRunning() {
		stopping = true;
	}

	private void checkStop() throws JRStopEngineException {
		// Both this accessor's flag and the engine's own stop are honoured.
		if (stopping || reportEngine.isStopping())
			throw new JRStopEngineException(225026,
					new String[] { "engine is stopped when getting group tree." }, null);
	}

	/**
	 * The group tree of the container. Unless a new one is asked for, an open group query of the
	 * container built for the same parameter values and filter is used again.
	 */
	public synchronized Group getGroupTree(JetRptDataContainer dc, JSubLinkContainer linkContainer,
			boolean addNew) throws JRScheduleException, JRStopEngineException {
		checkStop();
		String name = dc.getInstName();
		ContainerInfo info = reportEngine.getContainerInfo(name);
		if (info == null)
			return null;

		long a = 0;
		if (JRLog.isTrace(5))
			a = System.currentTimeMillis();

		try {
			String key = queryKey(info);
			// -1 means no reusable query, so a new chain is built; addNew always builds one.
			int gid = addNew ? -1 : findReusable(name, key);
			if (gid == -1)
				gid = buildQueries(info, -1, key);
			// The query is made current before its result is read.
			setCurrent(info, gid);
			Group g = queryManager.getResult(gid);

			if (JRLog.isTrace(5))
				JRLog.trace(5, name() + "getGroupTree(" + name + ") query " + gid + " : "
						+ (System.currentTimeMillis() - a));
			return g;
		} catch (DSException e) {
			throw new JRScheduleException(225001, new String[] { " DataContainer [" + name + "]" }, e);
		}
	}

	/**
	 * The tree of the container's group query at index xy of its current queries; null when there
	 * is none.
	 */
	public Group getGroupTree(JetRptDataContainer dc, int xy) throws JRScheduleException,
			JRStopEngineException {
		List ids = getCurQueryIds(dc);
		if (ids == null || xy < 0 || xy >= ids.size())
			return null;
		try {
			return queryManager.getResult(((Integer) ids.get(xy)).intValue());
		} catch (DSException e) {
			throw new JRScheduleException(225001, new String[] { " DataContainer ["
					+ dc.getInstName() + "]" }, e);
		}
	}

	/**
	 * Builds a group tree for a container of the common group tree. With a base id the group query
	 * is built on that component filter query, whose parameters matched; with -1 the whole chain
	 * is built.
	 */
	public synchronized Group getCommGroupTree(JetRptDataContainer dc, int baseId)
			throws JRScheduleException, JRStopEngineException {
		checkStop();
		String name = dc.getInstName();
		ContainerInfo info = reportEngine.getContainerInfo(name);
		try {
			// Always builds a new group query; no reuse lookup is made here.
			int gid = buildQueries(info, baseId, queryKey(info));
			commGTQueryIds.addElement(gid);
			setCurrent(info, gid);
			return queryManager.getResult(gid);
		} catch (DSException e) {
			throw new JRScheduleException(225001, new String[] { " DataContainer [" + name + "]" }, e);
		}
	}

	/**
	 * Closes the queries getCommGroupTree built, except those kept for reuse.
	 */
	public synchronized void closeAllQuerysNonReUsedForCommGT() {
		for (int i = 0; i < commGTQueryIds.size(); i++) {
			int gid = commGTQueryIds.elementAt(i);
			// Kept queries stay open so the next run can take them up.
			if (isReUsed(gid))
				continue;
			// containerOf gives null for an id in no table; closeGroup then closes it by id and
			// skips the per-name tables.
			String name = containerOf(gid);
			closeGroup(name, gid);
		}
		commGTQueryIds.removeAllElements();
	}

	private boolean isReUsed(int gid) {
		if (!reUse)
			return false;
		for (Iterator it = reUsedQueryIds.values().iterator(); it.hasNext();) {
			if (((ArrayList) it.next()).contains(Integer.valueOf(gid)))
				return true;
		}
		return false;
	}

	/**
	 * Builds and sends the component filter query and the group query of the container, on the
	 * given component query or, with -1, on the shared raw data query of its data set.
	 * Returns the group query id.
	 */
	private int buildQueries(ContainerInfo info, int baseId, String key)
			throws JRScheduleException, JRStopEngineException, DSException {
		String name = info.getContainer().getInstName();
		QueryBuilder builder = new QueryBuilder(this);
		JRawDataQuery raw;
		int cid;
		if (baseId == -1) {
			raw = reportEngine.getShareRawDataQuery(info.getContainer());
			if (raw == null)
				throw new JRScheduleException(225001, new String[] { " DataContainer [" + name + "]" }, null);
			// The raw query must be sent before a component query is built on its id.
			sendRawQuery(raw);
			JComponentFilterQuery cq = builder.buildComponentQuery(info, raw.getQueryId(), params);
			queryManager.sendQueries(new JQuery[] { cq });
			cid = cq.getQueryId();
			// Recorded only when built here; a given base id belongs to the container that built
			// it.
			addId(componentQueryIds, name, cid);
		} else {
			cid = baseId;
			JComponentFilterQuery cq = (JComponentFilterQuery) queryManager.getQuery(cid);
			// The raw query is found through the component query's base id.
			raw = queryManager.getRootRawDataQuery(cq.getBaseId());
		}
		// A stop here leaves the component query sent and recorded, so closeComponentQuery can
		// still close it.
		checkStop();
		JGroupQuery gq = builder.buildGroupQuery(info, cid);
		queryManager.sendQueries(new JQuery[] { gq });
		int gid = gq.getQueryId();
		int rid = raw.getQueryId();

		idManager.addIdPath(rid, cid, gid);
		addId(groupQueryIds, name, gid);
		queryKeys.put(Integer.valueOf(gid), key);
		componentOfGroup.put(Integer.valueOf(gid), Integer.valueOf(cid));
		QueryRuntimeInfo rt = new QueryRuntimeInfo();
		// Compared against params as they are at build time.
		rt.setbCacheRQuery(sameParameterValues(raw.getParameterValues()));
		runtimeInfos.put(Integer.valueOf(gid), rt);

		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + "built queries for " + name + ": raw " + rid + ", component "
					+ cid + ", group " + gid);
		return gid;
	}

	/**
	 * Sends the raw data query unless it was sent already (a sent query can no longer be changed).
	 */
	private void sendRawQuery(JRawDataQuery raw) throws DSException, JRStopEngineException {
		// canBeChange is false once the query has been sent, so each raw query is sent only once.
		if (raw.canBeChange())
			queryManager.sendQueries(new JQuery[] { raw });
	}

	/**
	 * Whether the raw data query was run with the values the engine's parameters have now.
	 */
	private boolean sameParameterValues(ParameterValueList values) {
		// No parameter values counts as a match.
		if (values == null)
			return true;
		ParamDesc[] pds = values.getParameterDescriptions();
		for (int i = 0; pds != null && i < pds.length; i++) {
			// Looked up by upper-cased name, as params are keyed. A parameter the engine lacks
			// means no match.
			ParamDesc cur = params == null ? null : (ParamDesc) params.get(pds[i].getName().toUpperCase());
			if (cur == null)
				return false;
			DbValue v = pds[i].getValue();
			DbValue w = cur.getValue();
			// Two null values match; a null against a value does not.
			if (v == null ? w != null : !v.equals(w))
				return false;
		}
		return true;
	}

	/**
	 * The key of what the container's queries depend on: the values of its parameters and its
	 * record level filter.
	 */
	private String queryKey(ContainerInfo info) {
		StringBuffer sb = new StringBuffer();
		Hashtable dcParams = info.getDCParams();
		if (dcParams != null && params != null) {
			Vector names = new Vector(dcParams.keySet());
			// Sorting makes the key independent of Hashtable order. Names are sorted before being
			// upper-cased. For keys "b" and "A" with filter x>0 the key is "A=<value of
			// A>;B=<value of B>;|x>0". A missing parameter and a null filter both append "null".
			java.util.Collections.sort(names);
			for (int i = 0; i < names.size(); i++) {
				String n = ((String) names.elementAt(i)).toUpperCase();
				ParamDesc pd = (ParamDesc) params.get(n);
				sb.append(n).append('=').append(pd == null ? null : pd.getValue()).append(';');
			}
		}
		sb.append('|').append(info.getRecordLevelFilter());
		return sb.toString();
	}

	/**
	 * An open group query of the container, of this run or kept from the last one, built for the
	 * key; -1 when there is none. A kept one joins the queries of this run.
	 */
	private int findReusable(String name, String key) {
		// Queries of this run are tried before the kept ones.
		ArrayList ids = (ArrayList) groupQueryIds.get(name);
		int gid = find(ids, key);
		if (gid != -1)
			return gid;
		ArrayList reused = (ArrayList) reUsedQueryIds.get(name);
		gid = find(reused, key);
		if (gid != -1) {
			// Moving a taken-up query into this run's list keeps submit from closing it.
			reused.remove(Integer.valueOf(gid));
			if (reused.isEmpty())
				reUsedQueryIds.remove(name);
			addId(groupQueryIds, name, gid);
		}
		return gid;
	}

	private int find(ArrayList ids, String key) {
		if (ids == null)
			return -1;
		for (int i = 0; i < ids.size(); i++) {
			Integer id = (Integer) ids.get(i);
			// Besides a matching key, the query must still exist in the data service and be open.
			if (key.equals(queryKeys.get(id))) {
				try {
					JQuery q = queryManager.getQuery(id.intValue());
					if (q != null && !q.isClosed())
						return id.intValue();
				} catch (DSException e) {
					// not in the data service any more: not reusable
				}
			}
		}
		return -1;
	}

	private void setCurrent(ContainerInfo info, int gid) {
		currQueryIds.put(info.getContainer().getInstName(), Integer.valueOf(gid));
		// The current id is kept both here and on the container info.
		info.setCurrQid(gid);
	}

	private static void addId(Hashtable table, String name, int id) {
		ArrayList ids = (ArrayList) table.get(name);
		if (ids == null) {
			ids = new ArrayList();
			table.put(name, ids);
		}
		Integer v = Integer.valueOf(id);
		// Ids are never listed twice under a name.
		if (!ids.contains(v))
			ids.add(v);
	}

	private static void removeId(Map table, String name, int id) {
		// A null name removes nothing.
		if (name == null)
			return;
		ArrayList ids = (ArrayList) table.get(name);
		if (ids != null) {
			ids.remove(Integer.valueOf(id));
			if (ids.isEmpty())
				table.remove(name);
		}
	}

	/**
	 * Searches this run's ids first, then the kept ones; null when neither holds the id.
	 */
	private String containerOf(int gid) {
		Integer id = Integer.valueOf(gid);
		for (Enumeration en = groupQueryIds.keys(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			if (((ArrayList) groupQueryIds.get(name)).contains(id))
				return name;
		}
		for (Iterator it = reUsedQueryIds.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			if (((ArrayList) reUsedQueryIds.get(name)).contains(id))
				return name;
		}
		return null;
	}

	/**
	 * Closes a group query and forgets it.
	 */
	private void closeGroup(String name, int gid) {
		// The query is closed first, then forgotten in every table and in idManager.
		queryManager.closeQueryById(gid);
		Integer id = Integer.valueOf(gid);
		removeId(groupQueryIds, name, gid);
		if (name != null) {
			ArrayList reused = (ArrayList) reUsedQueryIds.get(name);
			if (reused != null) {
				reused.remove(id);
				if (reused.isEmpty())
					reUsedQueryIds.remove(name);
			}
			// The current entry goes only if it is this query.
			if (id.equals(currQueryIds.get(name)))
				currQueryIds.remove(name);
		}
		idManager.removeId(gid);
		queryKeys.remove(id);
		componentOfGroup.remove(id);
		runtimeInfos.remove(id);
	}

	public int getCurrQueryId(JetRptDataContainer dc) {
		if (dc == null)
			return -1;
		Integer id = (Integer) currQueryIds.get(dc.getInstName());
		return id == null ? -1 : id.intValue();
	}

	/**
	 * The group query ids of the container in this run, in the order they were built; null when
	 * there are none.
	 */
	public List getCurQueryIds(JetRptDataContainer dc) {
		ArrayList ids = (ArrayList) groupQueryIds.get(dc.getInstName());
		// A copy, so callers can change it without touching the table.
		return ids == null ? null : new ArrayList(ids);
	}

	/**
	 * All open group query ids of the container: those of this run and those kept from the last.
	 */
	public List getGroupQueryIds(JetRptDataContainer dc) {
		return groupIdsOf(dc.getInstName());
	}

	private List groupIdsOf(String name) {
		ArrayList ret = null;
		ArrayList ids = (ArrayList) groupQueryIds.get(name);
		if (ids != null)
			ret = new ArrayList(ids);
		ArrayList reused = (ArrayList) reUsedQueryIds.get(name);
		if (reused != null) {
			if (ret == null)
				ret = new ArrayList();
			// This run's ids come before the kept ones; getGroupQuery's level numbering follows
			// this order.
			ret.addAll(reused);
		}
		return ret;
	}

	public List getComponentQueryIds(JetRptDataContainer dc) {
		ArrayList ids = (ArrayList) componentQueryIds.get(dc.getInstName());
		return ids == null ? null : new ArrayList(ids);
	}

	@Override
	public int[] getGroupQueryIDs(String dcName) {
		List ids = groupIdsOf(dcName);
		if (ids == null)
			return new int[0];
		int[] ret = new int[ids.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = ((Integer) ids.get(i)).intValue();
		return ret;
	}

	/**
	 * The index, among the container's current queries, of the query whose tree holds the group;
	 * -1 when none does.
	 */
	public int getQueryIndex(JetRptDataContainer dc, Group group) throws JRScheduleException,
			JRStopEngineException {
		List ids = getCurQueryIds(dc);
		if (ids == null || group == null)
			return -1;
		Group root = group;
		// Climbs to the root, which is compared by identity with each query's result.
		while (root.getParent() != null)
			root = root.getParent();
		for (int i = 0; i < ids.size(); i++) {
			try {
				if (queryManager.getResult(((Integer) ids.get(i)).intValue()) == root)
					return i;
			} catch (DSException e) {
				throw new JRScheduleException(225001, new String[] { " DataContainer ["
						+ dc.getInstName() + "]" }, e);
			}
		}
		return -1;
	}

	/**
	 * The index of the query among the container's current queries; -1 when it is not one.
	 */
	public int getQueryIndex(JetRptDataContainer dc, int queryId) {
		List ids = getCurQueryIds(dc);
		return ids == null ? -1 : ids.indexOf(Integer.valueOf(queryId));
	}

	/**
	 * The group query of the container at the 1-based level among its open group queries; null
	 * when there is none.
	 */
	public JGroupQuery getGroupQuery(JetRptDataContainer dc, int level) throws JRScheduleException {
		List ids = getGroupQueryIds(dc);
		// level is 1-based: level 1 is the first id.
		if (ids == null || level < 1 || level > ids.size())
			return null;
		try {
			JQuery q = queryManager.getQuery(((Integer) ids.get(level - 1)).intValue());
			return q instanceof JGroupQuery ? (JGroupQuery) q : null;
		} catch (DSException e) {
			throw new JRScheduleException(225001, new String[] { " DataContainer ["
					+ dc.getInstName() + "]" }, e);
		}
	}

	/**
	 * Whether the raw data under the group query was run with other parameter values than the
	 * engine has now, so it cannot serve as a cache for them.
	 */
	public boolean isNoCachedByPValue(int gid) {
		QueryRuntimeInfo rt = (QueryRuntimeInfo) runtimeInfos.get(Integer.valueOf(gid));
		// An unknown id counts as not cached.
		return rt == null || !rt.isCacheRQuery();
	}

	public synchronized void closeGroupQuery(String name) {
		List ids = groupIdsOf(name);
		for (int i = 0; ids != null && i < ids.size(); i++)
			closeGroup(name, ((Integer) ids.get(i)).intValue());
		ContainerInfo info = reportEngine.getContainerInfo(name);
		if (info != null)
			info.setCurrQid(-1);
	}

	public synchronized void closeComponentQuery(String name) {
		// Removing first forgets the name even if a close fails.
		ArrayList ids = (ArrayList) componentQueryIds.remove(name);
		for (int i = 0; ids != null && i < ids.size(); i++) {
			int cid = ((Integer) ids.get(i)).intValue();
			queryManager.closeQueryById(cid);
			idManager.removeId(cid);
		}
	}

	/**
	 * Closes the group query of the container and returns the ids of the group queries still open
	 * on the raw data query rid. The query is forgotten under the container that holds it, which may
	 * be the one the given container takes its data from.
	 */
	public synchronized IntVector closeDataBuffer(String name, int gid, int rid) {
		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + "closeDataBuffer(" + name + ", " + gid + ", " + rid + ") at: "
					+ new Timestamp(System.currentTimeMillis()));
		String owner = containerOf(gid);
		// Closed under the container that holds the id, falling back to the given name when none
		// does.
		closeGroup(owner != null ? owner : name, gid);
		// The grandchildren of a raw id are its group queries; these are the ones still open.
		IntVector left = idManager.getGrandchildIds(rid);
		return left == null ? new IntVector() : left;
	}

	/**
	 * Closes the component filter queries on the raw data query rid that no open group query uses
	 * any more: the containers' local data on it.
	 */
	public synchronized void closeLocalRQueryByRawId(int rid) {
		IntVector cids = idManager.getChildIds(rid);
		for (int i = 0; cids != null && i < cids.size(); i++) {
			Integer cid = Integer.valueOf(cids.elementAt(i));
			// A component query that some open group query still builds on is kept.
			if (componentOfGroup.containsValue(cid))
				continue;
			queryManager.closeQueryById(cid.intValue());
			idManager.removeId(cid.intValue());
			// A copy of the names, because removeId may drop entries while the loop runs.
			Vector names = new Vector(componentQueryIds.keySet());
			for (int j = 0; j < names.size(); j++)
				removeId(componentQueryIds, (String) names.elementAt(j), cid.intValue());
		}
	}

	public synchronized void closeAllGroups() {
		// All names from both tables, each listed once.
		Vector names = new Vector(groupQueryIds.keySet());
		for (Iterator it = reUsedQueryIds.keySet().iterator(); it.hasNext();) {
			Object n = it.next();
			if (!names.contains(n))
				names.addElement(n);
		}
		for (int i = 0; i < names.size(); i++)
			closeGroupQuery((String) names.elementAt(i));
		names = new Vector(componentQueryIds.keySet());
		for (int i = 0; i < names.size(); i++)
			closeComponentQuery((String) names.elementAt(i));
		commGTQueryIds.removeAllElements();
		// Cleared after the closes above, which remove ids from it one by one.
		idManager.clear();
	}

	public synchronized void clearMem() {
		closeAllGroups();
		// Drops whatever closeAllGroups left behind.
		groupQueryIds.clear();
		componentQueryIds.clear();
		reUsedQueryIds.clear();
		currQueryIds.clear();
		queryKeys.clear();
		componentOfGroup.clear();
		runtimeInfos.clear();
	}

	/**
	 * Text used in trace output, for example "GTAccessor of <engine name> ".
	 */
	String name() {
		String engine = "";
		if (reportEngine != null)
			engine = reportEngine.name();
		// An empty engine name gives "GTAccessor  " with two spaces.
		if (engine != null && engine.length() > 0)
			engine = "of " + engine;
		return "GTAccessor " + engine + " ";
	}
}
