/*
 * Hands out query ids and lets equal raw-data queries share one id and one query object.
 * getRawDataQueryId looks a query up by a key built from its ShareInfo, parameter values and
 * policy, counting a reference on a hit; reduceReferCount drops a reference, and a daemon thread
 * calls evictExpired every 10 seconds to close and forget queries that have no references and have
 * been idle past the expiry window. getQueryId draws from the same counter but records nothing for
 * sharing. The two maps are read and changed only inside synchronized methods.
 */
package jet.dataservice.impl;

import java.util.HashMap;
import java.util.Iterator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine8.query.AQuery;
import jet.dataengine8.query.ARawDataQuery;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.dataservice.api.ShareInfo;
import jet.formula.ParamDesc;

public class QueryKeyManager {
    private final DSLog log = DSLog.getDSLog(getClass().getName());
    private final static long DEFAULT_EXPIRY_MILLIS = 300000;
    /**
     * Holds the idle window in milliseconds that evictExpired subtracts from the clock: 300000
     * unless the constructor supplies another value.
     */
    private long currentTimeMillis = DEFAULT_EXPIRY_MILLIS;
    /**
     * Maps a RealShareInfo key to its Integer id; infoById maps that id to its QueryInfomation.
     * Only shared raw-data queries appear in either map.
     */
    private HashMap idByShareInfo = new HashMap();
    private HashMap infoById = new HashMap();
    private int lastQueryId = 0;
    private boolean closed;
    public QueryKeyManager(){
    	startEvictionThread();
    }
    public QueryKeyManager(long currentTimeMillis){
        this.currentTimeMillis = currentTimeMillis;
        startEvictionThread();
    }
    private void startEvictionThread(){
    	Thread thd = new Thread(new Runnable(){

			public void run() {
				while(true){
					// The flag is checked once per pass, so the loop can run up to one more
					// 10-second sleep after close; close does not close or evict any query.
					if(closed)break;
					evictExpired();
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						if(log.isDebugEnabled()){
							log.debug(e);
						}
					}
				}
			}
    	});
    	// As a daemon, this thread does not keep the JVM running.
    	thd.setDaemon(true);
    	thd.start();
    }
    public void close(){
        closed = true;
    }
    /**
     * @return true if a new query
     */
    public synchronized boolean getRawDataQueryId(ShareInfo ds,AQuery query){
        int queryKey;
        RealShareInfo realInfo = null;
        try {
            // If building the key fails, the query gets a key that equals no other, so it is not shared.
            realInfo = new RealShareInfo(ds,((ARawDataQuery)query).getParameterValues(),((DataSourceQuery)query).getPolicy(),query);
        } catch (DSException e) {
            if(log.isDebugEnabled()){
                log.debug(e);
            }
            // The fallback key is equal only to itself, so no later lookup can match it and the
            // query gets an unshared id.
            realInfo = new RealShareInfo(null,null,null,query){
                public boolean equals(Object obj){
                    return this == obj;
                }
            };
        }
        // A hit reuses the existing id and query state and adds one reference; false tells the
        // caller the query is not new.
        Object x = this.idByShareInfo.get(realInfo);
        if(x!=null){
            Integer key = (Integer)x;
            QueryInfomation quertInfo = (QueryInfomation)infoById.get(key);
            quertInfo.referCount++;
            query.setQueryId(key.intValue());
            return false;
        }
        this.lastQueryId++;
        queryKey = lastQueryId;
        query.setQueryId(queryKey);
        idByShareInfo.put(realInfo, new Integer(queryKey));
        // The new entry starts with one reference; its lastUsedMillis of 0 does not matter,
        // because eviction needs zero references.
        infoById.put(new Integer(queryKey),new QueryInfomation(queryKey, 0, 1,query));
        return true;
    }
    //forceExpire 为true时强制过期清除
    public synchronized boolean reduceReferCount(int queryKey,boolean forceExpire){
        QueryInfomation queryInfo = ((QueryInfomation)infoById.get(new Integer(queryKey)));
        if(queryInfo != null){
            queryInfo.referCount--;
            if(forceExpire)
                queryInfo.forceExpire = true;
            if(queryInfo.referCount == 0){
                queryInfo.lastUsedMillis = System.currentTimeMillis();
                if(queryInfo.forceExpire){
                    // Backdating by twice the window makes the entry expired at once: with 300000
                    // ms, lastUsedMillis becomes now minus 600000, earlier than the cutoff of now
                    // minus 300000, so the evictExpired call right after removes it.
                    queryInfo.lastUsedMillis = System.currentTimeMillis() - currentTimeMillis*2;
                    evictExpired();
                }
            }
            return true;
        }
        return false;
    }
    public synchronized int getQueryId(AQuery query) {
        lastQueryId++;
        query.setQueryId(lastQueryId);
        return lastQueryId;
    }
    /**
     * Example with a 300000 ms window: an entry last used at 1,000,000 survives a pass at
     * 1,250,000 (cutoff 950,000) and is removed at 1,310,000 (cutoff 1,010,000).
     */
    synchronized void evictExpired(){
        long expirBefore = System.currentTimeMillis() - currentTimeMillis;
        for (Iterator it = idByShareInfo.keySet().iterator(); it.hasNext();) {
            RealShareInfo info = (RealShareInfo) it.next();
            Integer key = (Integer) idByShareInfo.get(info);
            QueryInfomation qInfo = (QueryInfomation) infoById.get(key);
            if (qInfo.referCount == 0 && qInfo.lastUsedMillis < expirBefore) {
                // Removing through the iterator keeps the iteration over the key set valid; the
                // query is closed only after it leaves both maps.
                it.remove();
                infoById.remove(key);
                try {
                    qInfo.query.close();
                } catch (DSException e) {
                    if(log.isDebugEnabled()){
                        log.debug(e);
                    }
                }
            }
        }
    }
    /**
     * Per-id sharing state; referCount and lastUsedMillis change only under the manager's lock.
     */
    class QueryInfomation{
        final int queryId;
        long lastUsedMillis;
        int referCount;
        final AQuery query;
        boolean forceExpire = false;
        QueryInfomation(int queryId,long lastUsedMillis,int referCount,AQuery query){
            this.queryId = queryId;
            this.lastUsedMillis = lastUsedMillis;
            this.referCount = referCount;
            this.query = query;
        }
    }
    class RealShareInfo{
        ShareInfo shareInfo;
        ParameterValueList parameterValues;
        String policy ;
        AQuery query;
        public RealShareInfo(ShareInfo shareInfo,ParameterValueList parameterValues,String policy,AQuery query){
            this.shareInfo = shareInfo;
            this.parameterValues = parameterValues;
            this.policy = policy;
            this.query = query;
        }
        /**
         * Only the parameter count enters the hash, not the values; equal keys always have equal
         * counts, so the hash stays consistent with equals.
         */
        public int hashCode(){
            return (this.shareInfo==null ? 0 :this.shareInfo.hashCode())*11+
                    (this.parameterValues == null?0:this.parameterValues.size())*13+
                    (this.policy==null?0:this.policy.hashCode())*17;
        }
        public boolean equals(Object obj){
            if(! (obj instanceof RealShareInfo)) return false;
            RealShareInfo other = (RealShareInfo)obj;
            if(this == obj) return true;
            try {
                // A DynamicQuery whose data description type is 132864 is never shared: it equals
                // only itself, and a DSException while checking also means not equal.
                if( this.query  instanceof DynamicQuery && ((DynamicQuery)this.query).getDataDescription().getType() == 132864
                        || other.query instanceof DynamicQuery && ((DynamicQuery)other.query).getDataDescription().getType()==132864 )
                    return false;
            } catch (DSException e) {
                return false;
            }
            return this.sameShareInfo(shareInfo, other.shareInfo)
            && this.equalsNullable(this.policy,other.policy)
            && this.sameParameters(this.parameterValues, other.parameterValues);
        }
        private boolean equalsNullable(String x1 , String x2){
            if(x1 == null) return x2==null;
            return x1.equals(x2);
        }
        private boolean sameShareInfo(ShareInfo s1,ShareInfo s2){
            return s1.equals(s2);
        }
        /**
         * Two lists match when both are null, or when they have the same size and, for every
         * description in p1, p2 contains that name with an equal value.
         */
        private boolean sameParameters(ParameterValueList p1, ParameterValueList p2) {
            if(p1 == null && p2 == null)return true;
            if(p1 == null || p2 == null )return false;
            if(p1 == p2)return true;
            if(p1.size() != p2.size()) return false;
            ParamDesc[] pd = p1.getParameterDescriptions();
            for(int i=0;i<pd.length;i++){
                if(!p2.contains(pd[i].name))return false;
                if(!p1.getValue(pd[i]).equals(p2.getValue(pd[i]))) return false;
            }
            return true;
        }
    }
}
