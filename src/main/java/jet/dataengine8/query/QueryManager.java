/*
 * Registers queries by id and builds, caches and tears down the tasks that run them, using two
 * shared Hashtables: one maps query ids to queries, the other maps ids to tasks. Raw data and
 * iterative tasks are stored wrapped in a TaskDesc, while group, cube, HDS, component filter and
 * cross table tasks are stored directly, so each reader either checks the entry's class or infers
 * it from the query's type. Building a group, cube or cross table task first resolves its base
 * chain recursively, reusing cached base tasks and registering new ones, and then wraps the base
 * task. Closing, cancelling and reporting walk these tables, and a third table holds one StateLock
 * per query id.
 */
package jet.dataengine8.query;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.AQueryTask;
import jet.dataengine8.core.ATask;
import jet.dataengine8.core.ComponentFilterQueryTask;
import jet.dataengine8.core.CrossTableQueryTask;
import jet.dataengine8.core.CubeQueryTask;
import jet.dataengine8.core.FilterSortTask;
import jet.dataengine8.core.GroupQueryTask;
import jet.dataengine8.core.HDSQueryTask;
import jet.dataengine8.core.IterativeQueryTask;
import jet.dataengine8.core.RawDataQueryTask;
import jet.dataengine8.core.SortConverter;
import jet.dataengine8.core.StateLock;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.dbbuffer.HDSEngine;
import jet.dataengine8.olap.core.CubeInstanceManager;
import jet.formula.SpecFormula;
import jet.universe.JetUField;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.CubeQueryInfo;
import jet.util.DataEngineInfo;
import jet.util.GroupQueryInfo;
import jet.util.HDSQueryInfo;
import jet.util.RawDataQueryInfo;

public class QueryManager {
	
	private final DSLog log = DSLog.getDSLog(getClass().getName());
    /**
     * Query id to registered query; filled by addQuery and emptied by removeQuery.
     */
    private final Map queries = new Hashtable();
    /**
     * Values are TaskDesc for raw data and iterative tasks and AQueryTask otherwise. Most keys are
     * query ids, but raw tasks from getOrCreateTask(JRawDataQuery) go under the raw data id, and
     * group and cube tasks go under their group or cube query id.
     */
    private final Map tasks = new Hashtable();
    private final DataEngineOption engineOption;

    public QueryManager(DataEngineOption engineOption) {
        this.engineOption = engineOption;
    }
    
    /**
     * Returns null when no query is registered under the key.
     */
    public JQuery getQuery(Integer key){
    	return (JQuery)queries.get(key);
    }

    public JQuery getQuery(int id) {
        return (JQuery)queries.get(new Integer(id));
    }
    
    /**
     * Guards registration: fails with code 1063, carrying the id as text, if any query already
     * holds that id.
     */
    void checkQueryAbsent(int id) throws DSException {
    	if(queries.get(new Integer(id)) != null)
    		throw new DSException(1063, new Object[]{String.valueOf(id)});
    }

    void addQuery(AQuery query) {
        queries.put(query.id, query);
    }

    /**
     * The query entry and its lock are dropped before the task is closed, so a failing close still
     * leaves the query unregistered.
     */
    void removeQuery(AQuery query) throws DSException {
        queries.remove(query.id);
        lockers.remove(query.id);
        releaseTask(query);
    }
    
    /**
     * The query's type decides how the task entry is cast: raw data queries own a TaskDesc, all
     * others an AQueryTask. A missing entry is ignored, so releasing twice does nothing.
     */
    void releaseTask(AQuery query) throws DSException{
    	if(query instanceof JRawDataQuery){
            TaskDesc task = (TaskDesc)tasks.remove(query.id);
            if(task == null){
            	return;
            }
            task.close();
    	}else{
            AQueryTask task = (AQueryTask)tasks.remove(query.id);
    		if(task != null){
                task.close();
    		}
    	}
    }

    /**
     * Despite its name this only looks up; it returns null unless a group or cross table build
     * already registered a filter task under the query id.
     */
    public ComponentFilterQueryTask getOrCreateTask(JComponentFilterQuery filterQuery)throws DSException{
    	Integer iqueryID = new Integer(filterQuery.getQueryId());
    	return (ComponentFilterQueryTask)tasks.get(iqueryID);
    }
    
    public AQueryTask getOrCreateTask(JRawDataQuery rawQuery) throws DSException {
		long start = System.currentTimeMillis();
		
		// The finally block logs elapsed milliseconds with code 1008 whether creation succeeds or
		// throws.
		try{
	    	Integer id = new Integer(rawQuery.getRawDataId());
	    	
	        // Locking on the query object keeps two callers holding the same query from both
	        // creating and storing a task for it.
	        synchronized(rawQuery){
	        	
		    	TaskDesc task = (TaskDesc)tasks.get(id);
		        if (task == null) {
		            // An iterative query first gets or creates the task of its base query by
		            // recursion, then wraps it. The new entry is stored under the query id, while
		            // the lookup above uses the raw data id.
		            if (rawQuery instanceof IterativeQuery) {
		            	IterativeQuery iterQuery = (IterativeQuery)rawQuery;
		                Integer baseID = new Integer(iterQuery.getBaseId());
		                
		                AQueryTask baseTask = getOrCreateTask((JRawDataQuery)queries.get(baseID));
		                IterativeQueryTask iterTask = new IterativeQueryTask(iterQuery, engineOption, baseTask);
		                iterTask.setThreadPriority(this.threadPriority);
				        TaskDesc iTask = new TaskDesc();
				        iTask.task = iterTask;
				        tasks.put(new Integer(rawQuery.getQueryId()), iTask);// put in query id
		                return iterTask;
		            }
		            // A plain raw query runs with the query's own sorter and is cached under its
		            // raw data id.
		            RawDataQueryTask result = new RawDataQueryTask(rawQuery, engineOption, null, rawQuery.getSorter());
		            result.setThreadPriority(this.threadPriority);
			        TaskDesc iTask = new TaskDesc();
			        iTask.task = result;
			        tasks.put(id, iTask);
			        return result;
		        } else {
			        return ((TaskDesc)task).task;
		        }
	        }
		}finally{
			if(log.isInfoEnabled())
				log.info(1008, new Object[]{"RawDataQueryTask" , String.valueOf(rawQuery.getQueryId()), String.valueOf(System.currentTimeMillis() - start)});
		}
    }

    /**
     * Builds a group task over the task of the base query, which may be a raw, iterative or
     * component filter query, caching the result under the group query id.
     */
    public GroupQueryTask getOrCreateTask(JGroupQuery groupQuery) throws DSException {
		long start = System.currentTimeMillis();
		
		try{
	        Integer id = new Integer(groupQuery.getGroupQueryId());
	        synchronized(groupQuery){
		
		        GroupQueryTask result = (GroupQueryTask)tasks.get(id);
		        if (result == null) {
		            boolean fastPass;
		            Integer baseId = new Integer(groupQuery.getBaseId());
		            
		            Object object = queries.get(baseId);
		            assert(object instanceof JQuery);
		            JQuery query = (JQuery)object;
		            // handle the iterative raw query
		            AQueryTask baseTask = resolveTask(query, groupQuery);

		            // The fast pass flag always comes from a raw query: for a filter base it is
		            // read from the filter's own base raw query.
		            if (query instanceof JComponentFilterQuery) {
		                fastPass = ((JRawDataQuery)getQuery(((JComponentFilterQuery)query).getBaseId())).getOption().isFastPass();
		            } else {
		                fastPass = ((JRawDataQuery)query).getOption().isFastPass();
		            }
		            result = new GroupQueryTask(groupQuery, engineOption, baseTask, fastPass);
		            result.setThreadPriority(this.threadPriority);
		            tasks.put(id, result);
		        }
		        return result;
	        }
		}finally{
			if(log.isInfoEnabled())
				log.info(1008, new Object[]{"GroupQueryTask" , String.valueOf(groupQuery.getQueryId()), String.valueOf(System.currentTimeMillis() - start)});
		}
    }
    
    /**
     * Walks an iterative chain downward and builds tasks on the way back up. For iterative 7 over
     * iterative 5 over raw 3, the call for 7 recurses to 5, which calls createFilterTask for 3;
     * the raw task is stored under 3, then iterative tasks under 5 and 7. An iterative task
     * already cached under its query id is reused.
     */
    private AQueryTask resolveTask(JQuery query, JGroupQuery groupQuery) throws DSException{
    	
    	if(!(query instanceof IterativeQuery))
    		return createFilterTask(query, groupQuery);
    	
    	synchronized(query){
            TaskDesc tk = (TaskDesc)tasks.get(new Integer(query.getQueryId()));// query id
            if(tk != null){
            	return tk.task;
            }
    		
    		IterativeQuery iterQuery = (IterativeQuery)query;
            Integer baseID = new Integer(iterQuery.getBaseId());
            Object object = queries.get(baseID);
            assert(object instanceof JRawDataQuery);
    		
            AQueryTask baseTask = resolveTask((JRawDataQuery)object, groupQuery);
            IterativeQueryTask iterTask = new IterativeQueryTask(iterQuery, engineOption, baseTask);
            iterTask.setThreadPriority(this.threadPriority);
	        TaskDesc iTask = new TaskDesc();
	        iTask.task = iterTask;
	        tasks.put(new Integer(query.getQueryId()), iTask);// put in query id
            return iterTask;
    	}
    }
    
    /**
     * Returns the task that feeds a group query. A raw base gets a cached unsorted raw task. A
     * component filter base gets a new filter task over its raw task, with optional sort pushdown
     * and, where needed, a sorting wrapper.
     */
    private AQueryTask createFilterTask(JQuery query, JGroupQuery groupQuery) throws DSException{
		long start = System.currentTimeMillis();
		Object behindInfo = null;
		try{
	        // Not a component filter: the base is treated as a raw query and its task is reused,
	        // or created without a sort expression.
	        if (!(query instanceof ComponentFilterQuery)) {
	        	
	    		synchronized(query){
	    			JRawDataQuery rawQuery = (JRawDataQuery)query;
			        TaskDesc task = (TaskDesc)tasks.get(new Integer(rawQuery.getQueryId()));
			        if(task == null){
				        TaskDesc iTask = new TaskDesc();
				        iTask.task = new RawDataQueryTask(rawQuery, engineOption, null, null);
				        iTask.task.setThreadPriority(this.threadPriority);
				        tasks.put(new Integer(rawQuery.getQueryId()), iTask);
				        task = iTask;
			        }
		            return task.task;
	    		}
	        } else {
	            ComponentFilterQuery filterQuery = (ComponentFilterQuery)query;
	            
	            JRawDataQuery rawQuery = (JRawDataQuery) getQuery(filterQuery.getBaseId());
	        	
	        	// Locks the raw query rather than the filter, since several filters can share one
	        	// raw task.
	        	synchronized(rawQuery){
			        TaskDesc task = (TaskDesc)tasks.get(new Integer(filterQuery.getBaseId()));
			        // Pushdown requires both the group query's option and the filter's support;
			        // only then is a sort expression built from the group model.
			        boolean isPushDownSort = groupQuery.getOption().isPushdownOrder() && filterQuery.supportPushdown();
			        ISortExpression pushdownExp = null;
			        boolean needSort = false;
	
			        boolean hasValueChange = hasValueChangeFormula(groupQuery);
	
			        if(isPushDownSort){
			        	pushdownExp = extractSortExpression(rawQuery, groupQuery);
			        }
	
			        // First use of this raw query: a non-iterative task is built with the pushdown
			        // expression, which TaskDesc keeps for later comparison.
			        if (task == null) {
			            task = new TaskDesc();
			            if (rawQuery instanceof IterativeQuery) {
			                task.task = resolveTask(rawQuery, groupQuery);
			            } else {
			                task.setExp(pushdownExp);
			                task.task = new RawDataQueryTask(rawQuery, engineOption, null, pushdownExp);
			            }
	                	
			            task.task.setThreadPriority(this.threadPriority);
			            // Without pushdown, a value change formula still needs ordered rows, so
			            // the filter output is sorted locally.
			            if(!isPushDownSort && hasValueChange){
			            	needSort = true;
			            }
	
				        tasks.put(new Integer(rawQuery.getQueryId()), task);// put in query id
			        	
			        }else{
			        	// The cached raw task was built for another sort. Example: an earlier
			        	// group query cached it with a null expression and this one derives
			        	// expression E; the two differ, so with a value change formula the rows
			        	// are re-sorted, otherwise server sorting is turned off in this group
			        	// model.
			        	if(!task.equlasExp(pushdownExp)){
			        		if(hasValueChange){
			        			needSort = true;
			        		}else{
			        			disableServerSort(groupQuery.getGroupModel());
			        		}
			        	}
			        }
			        // A new filter task is always created and replaces any earlier one stored
			        // under the filter's id.
			        AQueryTask filterTask = new ComponentFilterQueryTask(filterQuery, engineOption, task.task, rawQuery);
			        tasks.put(filterQuery.id, filterTask);
			        
			        if(needSort){
			        	// The sort expression is derived only from this group query's group model.
			        	IExpression sortExp = SortConverter.convert(null, groupQuery.getGroupModel());
			        	// Wraps the filter task so its rows come out in the order derived from the
			        	// group model. The columns are those of the root raw query, also under an
			        	// iterative base, whose rows keep them.
			        	RawDataQueryTask rootTask = (RawDataQueryTask)((TaskDesc)tasks.get(new Integer(rawQuery.getRootQuery().getQueryId()))).task;
			        	filterTask = new FilterSortTask(rawQuery, engineOption, sortExp, (ComponentFilterQueryTask) filterTask, rootTask.getQueryinfo());
			        }
			        return filterTask;
	        	}
	        }
		}finally{
			// Logs elapsed time with code 1009 when outline logging is on; the behind info passed
			// is always null.
			if(log.isOutlineEnabled())
				log.outline(1009, new Object[]{"RawDataQueryTask" , String.valueOf(query.getQueryId()), behindInfo, String.valueOf(System.currentTimeMillis() - start)});
		}
    }
    
    /**
     * True as soon as any special group formula reports a value change; an empty array gives
     * false.
     */
    private boolean hasValueChangeFormula(JGroupQuery groupQuery) throws DSException{
        SpecFormula[] formulas = groupQuery.getSpecialGroupFormulas();
        for(int i=0;i<formulas.length;i++){
        	if(formulas[i].isValueChange())
        		return true;
        }
        return false;
    }

    /**
     * Builds the pushdown sort for a raw query from the group model, keeping only those mapped
     * columns that the catalog resolves to fields. The catalog and data source name come from the
     * data source, demand or dynamic query; a dynamic query supplies them only for the two
     * description types tested.
     */
    private ISortExpression extractSortExpression(JRawDataQuery rawQuery,
    		JGroupQuery groupQuery) throws DSException{
		JetUUniverse universe = null;
		String dataSourceName = null;
		if(rawQuery instanceof JDataSourceQuery){
			universe = ((JDataSourceQuery)rawQuery).getCatalog();
			dataSourceName = ((JDataSourceQuery)rawQuery).getDataSourceName();
		}else if(rawQuery instanceof JDemandQuery){
			universe = ((JDemandQuery)rawQuery).getCatalog();
			dataSourceName = ((JDemandQuery)rawQuery).getDataSourceName();
		}else if(rawQuery instanceof JDynamicQuery){
			JDynamicQuery dynaQuery = (JDynamicQuery)rawQuery;
			if(dynaQuery.getDataDescription().getType() == 1959688 || dynaQuery.getDataDescription().getType() == 1840903 ){
				universe = dynaQuery.getDataDescription().getCatalog();
				dataSourceName = dynaQuery.getDataDescription().getDataSourceName();
			}else{
				assert(false):"Other Dynamic Query should not goto here, because for other Dynamic Query the rawQuery.supportPushdown() should return false , so the isPushDownSort will be false, and this method, extractExpression(),will not be revoke";
			}
		}

		// Mapping names that resolve to anything other than a JetUField or JetUQueryField are
		// dropped before conversion, so the sort refers only to catalog fields.
		List retem = new ArrayList();
		String[] mappings = rawQuery.getMappingNames();
		JetUResourceEntity res;
		for(int i=0;i<mappings.length;i++){
			res = universe.getResourceByName(dataSourceName, null, mappings[i]);
			if(res instanceof JetUField || res instanceof JetUQueryField){
				retem.add(mappings[i]);
			}
		}
		mappings = new String[retem.size()];
		retem.toArray(mappings);
		ISortExpression exp;
		// A conversion failure is rethrown as DSException 1081 carrying the cause's message.
		try {
			exp = SortConverter.convert(groupQuery.getGroupModel(), mappings);
		} catch (ConditionException e) {
			throw new DSException(1081, new Object[]{e.getMessage()}, e);
		}
    	return exp;
    }
    
    /**
     * Turns off server sorting on every group model that has a preprocess, unless its
     * order-before-grouping value is 3. It walks the main chain first, then the sort-group chain
     * held by the last leaf.
     */
    private void disableServerSort(GroupModel model){
		GroupModel current = model;
    	while(current != null){
			if(current.getPreprocess() != null){
				if(current.getOrderBeforeGrouping() != 3)
					current.setSortByServer(false);
			}
			current = current.nextGroupModel();
    	}
    	// The leaf's sort groups form a second chain that the main walk never reaches.
    	current = ((LeafGroupModel)model.getLastLeaf()).getSortGroupInLeaf();
    	while(current != null){
			if(current.getPreprocess() != null){
				if(current.getOrderBeforeGrouping() != 3)
					current.setSortByServer(false);
			}
    		current = current.nextGroupModel();
    	}
    }
	
    /**
     * Builds a cube task over the base raw query's task, reusing or creating it through
     * getOrCreateTask(JRawDataQuery), and caches it under the cube query id.
     */
    public CubeQueryTask getOrCreateTask(JCubeQuery cubeQuery ,CubeInstanceManager em) throws DSException {
		long start = System.currentTimeMillis();
		
		try{
	        Integer id = new Integer(cubeQuery.getCubeQueryId());
	        
	        synchronized(cubeQuery){

		        CubeQueryTask result = (CubeQueryTask)tasks.get(id);
		        if (result == null) {
		            Integer baseID = new Integer(cubeQuery.getBaseId());
		            JRawDataQuery query = (JRawDataQuery)queries.get(baseID);
		            // handle the iterative raw query
		            AQueryTask baseTask = getOrCreateTask(query);
		            result = new CubeQueryTask(cubeQuery, engineOption, baseTask, em);
		            result.setThreadPriority(this.threadPriority);
		            tasks.put(id, result);
		        }
		        return result;
	        }
		}finally{
			// Logs with the group task label, although the task here is a cube task.
			if(log.isInfoEnabled())
				log.info(1008, new Object[]{"GroupQueryTask" , String.valueOf(cubeQuery.getQueryId()), String.valueOf(System.currentTimeMillis() - start)});
		}
    }
    
    /**
     * HDS tasks need no base task and are cached under the query id, created at most once per id
     * while callers share the same query object.
     */
    public HDSQueryTask getOrCreateTask(JHDSQuery hdsTask) throws DSException {
    	Integer id = new Integer(hdsTask.getQueryId());
    	
        synchronized(hdsTask){

        	HDSQueryTask hdsQueryTask = (HDSQueryTask)tasks.get(id);
	        if(hdsQueryTask == null) {
		        
	        	hdsQueryTask = new HDSQueryTask(hdsTask, engineOption);
	        	hdsQueryTask.setThreadPriority(this.threadPriority);
		        tasks.put(id, hdsQueryTask);
	        }
	        return hdsQueryTask;
        }
    }
    
    /**
     * A raw data query's TaskDesc receives the cancel event unconditionally. Other tasks are
     * cancelled only when they have not already been cancelled or failed. A missing task is
     * ignored.
     */
    public void cancelQuery(Integer queryId, CancelEvent e) throws DSException{    	
    	if(getQuery(queryId) instanceof JRawDataQuery){
    		TaskDesc task = (TaskDesc)tasks.get(queryId);
    		if(task == null){
    			return;
    		}
    		task.cancel(e);
    	}else{
            AQueryTask task = (AQueryTask)tasks.get(queryId);
    		if(task != null && !task.isCanceled() && !task.isError()){
    			task.cancel(e);
    		}
    	}
    }

    /**
     * Iterates over a snapshot of the queries, so changes to the map made while closing do not
     * disturb the loop.
     */
    public void close() throws DSException {
    	Iterator it = (new ArrayList(queries.values())).iterator();
    	while(it.hasNext()){
    		AQuery query = (AQuery)it.next();
    		query.close();
    	}
    }

    /**
     * Cancels through each query rather than through the task table, over a snapshot of the
     * registered queries.
     */
    public void cancelAllQuery(CancelEvent event) throws DSException {
    	Iterator it = (new ArrayList(queries.values())).iterator();
    	while(it.hasNext()){
    		JQuery query = (JQuery)it.next();
    		query.cancel(event);
    	}
    }

    /**
     * Gathers every thread of every cached task, unwrapping TaskDesc entries first.
     */
    public Thread[] getThreadList(){
    	List list = new ArrayList();
    	Iterator it = tasks.values().iterator();
    	while(it.hasNext()){
    		Object obj = it.next();
    		if(obj instanceof TaskDesc){
        		TaskDesc task = (TaskDesc)obj;
        		collectThreads(list, task.task.getThreadList());
    		}else if(obj instanceof AQueryTask){
    			ATask task = (ATask)obj;
        		collectThreads(list, task.getThreadList());
    		}else{
    			assert(false):"unknown item: " + obj;
    		}
    	}
    	
		return (Thread[])list.toArray(new Thread[list.size()]);
    }
    
    private void collectThreads(List list, Thread[] thread){
    	for(int i=0;i<thread.length;i++){
    		list.add(thread[i]);
    	}
    }
    
    /**
     * Fills the engine info with per-task status, grouped into raw data, HDS, group and cube
     * lists; entries matching none of these four checks are left out.
     */
    public void getTaskInfo(DataEngineInfo info){
    	
    	List rdatainfolist = new ArrayList();
    	List hdsqueryinfo = new ArrayList();
    	List groupqueryinfo = new ArrayList(); 
    	List cubequeryinfo = new ArrayList();
    	Iterator it = tasks.keySet().iterator();
    	while(it.hasNext()){
    		Object key = it.next();
    		// Re-reads each value by key while iterating the key set of the shared table.
    		Object obj = tasks.get(key);
    		int queryId = ((Integer)key).intValue();
    		ATask task = null;
    		if(obj instanceof TaskDesc){
        		task = ((TaskDesc)obj).task;
    		}else if(obj instanceof AQueryTask){
    			task = (ATask)obj;
    		}else{
    			assert(false):"unknown item: " + obj;
    		}
    		if(task instanceof RawDataQueryTask){
    			RawDataQueryTask rdataTask = (RawDataQueryTask)task;
    			FetchMessage msg = null;
    			boolean hasException = false;
    			boolean hasJRStopEngineException = false;
    			try{   
    				msg = rdataTask.getFetchMessage();
    			}catch(DSException e){
    				hasException = true;
    			}catch(JRStopEngineException e){
    				hasJRStopEngineException = true;
    			}
    			// A raw task whose fetch message cannot be read is left out of the report rather
    			// than failing it.
    			if(hasException || hasJRStopEngineException){
    				continue;
    			}
    			RawDataQueryInfo rdqInfo = new RawDataQueryInfo();
    			rdqInfo.setQueryID(queryId);
    			rdqInfo.setIsRunning(task.isProcessing());
    			rdqInfo.setBeginGetResultset(msg.isBeginGetResultSet());
    			rdqInfo.setGotResultset(msg.isHasGottenResultSet());
    			rdqInfo.setFetchedRecord(msg.getFetchRecordNO());
    			
    			// Only the task's first thread is reported, or null if it has none.
    			rdqInfo.setThread(threadOf(task));
    			rdatainfolist.add(rdqInfo);
    		}else if(task instanceof HDSEngine){
    			HDSQueryInfo hqInfo = new HDSQueryInfo();
    			hqInfo.setQueryID(queryId);
    			hqInfo.setIsRunning(task.isProcessing());
    			hqInfo.setIsFinished(task.isSuccess());
    			
    			hqInfo.setThread(threadOf(task));
    			hdsqueryinfo.add(hqInfo);
    		}else if(task instanceof GroupQueryTask){
    			GroupQueryInfo gqInfo = new GroupQueryInfo();
    			gqInfo.setQueryID(queryId);
    			gqInfo.setIsRunning(task.isProcessing());
    			gqInfo.setIsFinished(task.isSuccess());    			
    			gqInfo.setThread(threadOf(task));
    			groupqueryinfo.add(gqInfo);
    		}else if(task instanceof CubeQueryTask){
    			CubeQueryInfo cubeQueryInfo = new CubeQueryInfo();
    			cubeQueryInfo.setQueryID(queryId);
    			cubeQueryInfo.setIsRunning(task.isProcessing());
    			cubeQueryInfo.setIsFinished(task.isSuccess());
    			cubeQueryInfo.setThread(threadOf(task));
    			cubequeryinfo.add(cubeQueryInfo);
    		}
    	}
    	
    	CubeQueryInfo[] cqInfos = new CubeQueryInfo[cubequeryinfo.size()];
    	cubequeryinfo.toArray(cqInfos);
    	info.setCubeQueryInfo(cqInfos);
    	GroupQueryInfo[] gqInfos = new GroupQueryInfo[groupqueryinfo.size()];
    	groupqueryinfo.toArray(gqInfos);
    	info.setGroupQueryInfo(gqInfos);
    	HDSQueryInfo[] hdsInfos = new HDSQueryInfo[hdsqueryinfo.size()];
    	hdsqueryinfo.toArray(hdsInfos);
    	info.setHDSQueryInfo(hdsInfos);
    	RawDataQueryInfo[] rdataInfos = new RawDataQueryInfo[rdatainfolist.size()];
    	rdatainfolist.toArray(rdataInfos);
    	info.setRawDataQueryInfo(rdataInfos);
    }
    
    /**
     * Returns the first thread of the task, or null when its thread list is empty.
     */
    private Thread threadOf(ATask task){
    	Thread[] th = task.getThreadList();
    	Thread ret = null;
    	if(th.length == 0){
    		ret = null;
    	}else{
    		ret = th[0];
    	}
    	return ret;
    }

	public DataEngineOption getEngineOption() {
		return engineOption;
	}
	
	/**
	 * Applied to each task when it is created; -1 until set. Changing it later does not touch
	 * tasks that already exist.
	 */
	private int threadPriority = -1;
	
	public void setThreadPriority(int q){
		this.threadPriority = q;
	}
	
	/**
	 * Looks up only; returns null when no filter task is registered under the filter's query id.
	 */
	public ComponentFilterQueryTask getComponentFilterQueryTask(
			JComponentFilterQuery filter)  throws DSException{
    	Integer iqueryID = new Integer(filter.getQueryId());
    	return (ComponentFilterQueryTask)tasks.get(iqueryID);
	}
	
	/**
	 * Builds a cross table task much like a group task, but without locking, so concurrent calls
	 * for one query may each create a task, and the last one stored wins.
	 */
	public CrossTableQueryTask getOrCreateTask(JCrossTableQuery groupQuery)
			throws DSException {
		
		long start = System.currentTimeMillis();
		try{			
	        Integer id = new Integer(groupQuery.getQueryId());
	        
	        CrossTableQueryTask task = (CrossTableQueryTask)tasks.get(id);
	        if (task == null) {
	            boolean fastPass;
	            Integer baseId = new Integer(groupQuery.getBaseId());
	            
	            Object object = queries.get(baseId);
	            assert(object instanceof JQuery);
	            JQuery query = (JQuery)object;
	            // handle the iterative raw query
	            AQueryTask baseTask = createCrossTableTask(query, groupQuery); 
	            if (query instanceof JComponentFilterQuery) {
	                fastPass = ((JRawDataQuery)getQuery(((JComponentFilterQuery)query).getBaseId())).getOption().isFastPass();
	            } else {
	                fastPass = ((JRawDataQuery)query).getOption().isFastPass();
	            }
	            task = new CrossTableQueryTask(groupQuery, engineOption, baseTask, fastPass);
	            task.setThreadPriority(this.threadPriority);
	            tasks.put(id, task);
	        }
	        return task;
		} finally {
			if(log.isInfoEnabled())
				log.info(1008, new Object[]{"crossTableQueryTask" , String.valueOf(groupQuery.getQueryId()), String.valueOf(System.currentTimeMillis() - start)});
		}
	}

    /**
     * Follows an iterative chain like resolveTask, but creates a new iterative task on each call
     * and replaces any entry under the query id instead of reusing it.
     */
    private AQueryTask createCrossTableTask(JQuery query, JCrossTableQuery groupQuery) throws DSException {
    	
    	if(!(query instanceof IterativeQuery))
    		return createComponentFilterTask(query, groupQuery);
    	
		IterativeQuery iterQuery = (IterativeQuery)query;
        Integer baseID = new Integer(iterQuery.getBaseId());
        Object object = queries.get(baseID);
        assert(object instanceof JRawDataQuery);
		
        AQueryTask baseTask = createCrossTableTask((JRawDataQuery)object, groupQuery);
        IterativeQueryTask iterTask = new IterativeQueryTask(iterQuery, engineOption, baseTask);
        iterTask.setThreadPriority(this.threadPriority);
        TaskDesc iTask = new TaskDesc();
        iTask.task = iterTask;
        tasks.put(new Integer(query.getQueryId()), iTask);// put in query id
        return iterTask;
    
    }
  
    /**
     * Cross table counterpart of createFilterTask with no pushdown or sort wrapper: the raw task
     * always gets a null sort expression, and a new filter task replaces any earlier one under the
     * filter id.
     */
    private AQueryTask createComponentFilterTask(JQuery query, JCrossTableQuery crossTableQuery) throws DSException{
		long start = System.currentTimeMillis();
		Object behindInfo = null;
		try{
	        if (!(query instanceof ComponentFilterQuery)) {	        		
	        	JRawDataQuery rawQuery = (JRawDataQuery)query;
		        TaskDesc task = (TaskDesc)tasks.get(new Integer(rawQuery.getQueryId()));
		        if(task == null){
			        TaskDesc iTask = new TaskDesc();
			        iTask.task = new RawDataQueryTask(rawQuery, engineOption, null, null);
			        iTask.task.setThreadPriority(this.threadPriority);
			        tasks.put(new Integer(rawQuery.getQueryId()), iTask);
			        task = iTask;
		        }
	            return task.task;
	        } else {
	        	
	            ComponentFilterQuery filterQuery = (ComponentFilterQuery)query;
		        TaskDesc task = (TaskDesc)tasks.get(new Integer(filterQuery.getBaseId()));
		        JRawDataQuery rawQuery = (JRawDataQuery) getQuery(filterQuery.getBaseId());
		        ISortExpression pushdownExp = null;
		        
		        if (task == null) {
		            task = new TaskDesc();
		            if (rawQuery instanceof IterativeQuery) {
		                task.task = createCrossTableTask(rawQuery, crossTableQuery);
		            } else {
		                task.setExp(pushdownExp);
		                task.task = new RawDataQueryTask(rawQuery, engineOption, null, pushdownExp);
		            }
                	
		            task.task.setThreadPriority(this.threadPriority);
			        tasks.put(new Integer(rawQuery.getQueryId()), task);// put in query id
		        }
		        AQueryTask filterTask = new ComponentFilterQueryTask(filterQuery, engineOption, task.task, rawQuery);
		        tasks.put(filterQuery.id, filterTask);
		        
		        return filterTask;
	        }
		}finally{
			if(log.isOutlineEnabled())
				log.outline(1009, new Object[]{"RawDataQueryTask" , String.valueOf(query.getQueryId()), behindInfo, String.valueOf(System.currentTimeMillis() - start)});
		}
    }

	/**
	 * Rebuilds the whole chain of a group query over a component filter base: the group task, the
	 * filter task and every base task are released, then new raw, filter and group tasks are
	 * registered. When incremental, rows already produced by the old filter task are carried into
	 * the new one.
	 */
	public GroupQueryTask reCreateTask(GroupQuery query,boolean isIncrement) throws DSException {
		synchronized(query){
			releaseTask(query);
	        Integer id = new Integer(query.getGroupQueryId());
	        
	        Integer baseId = new Integer(query.getBaseId());
            ComponentFilterQuery filter = (ComponentFilterQuery)queries.get(baseId);
	        
            // The filter task is taken out of the table here so its result can still be read
            // before it is closed.
            ComponentFilterQueryTask task = (ComponentFilterQueryTask)tasks.remove(Integer.valueOf(filter.getQueryId()));
                        
	        IRelationData relation = null;
            //if using multiple filter and the current filter is increment then we must keep the original data 
            RelationPool pool = null;
	        // Only an incremental rebuild with an old filter task keeps data; if its result cannot
	        // be read, the relation stays null and no pool is built.
	        if(isIncrement && task != null){
	        	try{
	        		relation = (IRelationData)task.getResult();
	        	}catch(JRStopEngineException e){
	        		//ignore the exception
	        	}
	        	if(relation != null)
	        		pool = new RelationPool(relation.createRelation());
	        }
	        // Closed only after its result relation has been copied into the pool.
	        if (task != null)
                task.close();
            
            // clear previous base tasks other than component filter tasks
            JQuery q = query;
            // Releases the task of each query down the base chain; the filter task is already
            // gone, so its release is a no-op.
            while (q.getBaseQuery() != null) {
            	q = q.getBaseQuery();
            	releaseTask((AQuery)q);
            }

            // The raw task is always recreated without a sort expression, so any earlier pushdown
            // sort is dropped.
            JRawDataQuery raw = (JRawDataQuery)getQuery(filter.getBaseId());
            TaskDesc taskDesc = new TaskDesc();
            if (raw instanceof IterativeQuery) {
                taskDesc.task = resolveTask(raw, query);
            } else {
                taskDesc.task = new RawDataQueryTask(raw, engineOption, null, null);
            }
            taskDesc.task.setThreadPriority(this.threadPriority);
            tasks.put(new Integer(raw.getQueryId()), taskDesc);
            
            AQueryTask filterTask = null;
	        // With a pool the new filter task starts from the rows kept from the old one;
	        // otherwise it starts empty.
	        if(isIncrement && pool != null){
	        	filterTask = new ComponentFilterQueryTask(filter, engineOption, taskDesc.task, raw, pool);
	        	tasks.put(filter.id, filterTask);
	        }else{
	        	filterTask = new ComponentFilterQueryTask(filter, engineOption, taskDesc.task, raw);
	        	tasks.put(filter.id, filterTask);
	        }
            // The rebuilt group task always has fast pass turned off.
            GroupQueryTask result = new GroupQueryTask(query, engineOption, filterTask, false);
            result.setThreadPriority(this.threadPriority);
            tasks.put(id, result);
            return result;
		}
	}

	// keyed by query id
	Hashtable lockers = new Hashtable();
	
	/**
	 * Replaces any lock already held for the id; removeQuery drops it.
	 */
	public void createLocker(int id){
		lockers.put(id, new StateLock());
	}
	
	/**
	 * Returns null if createLocker was never called for the id or the query was removed.
	 */
	public StateLock getLocker(int id){
		return (StateLock)lockers.get(id);
	}
}
