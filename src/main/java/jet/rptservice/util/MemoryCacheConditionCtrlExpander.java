/*
 * Caches the result of a wrapped IConditionControlExpander in memory, keyed first by dcName and
 * then by ctrlObjName. The expand method checks the two-level map through isCached, then either
 * reads it with getCached or calls the wrapped expander and stores the answer with putCached. The
 * map is created lazily and set back to null when the last dcName entry is removed. The public
 * methods are synchronized, so the helpers and the map are only touched under the instance lock.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.conditional.ConditionalControlObject;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * 缓存结果的ConditionControlExpander. 根据dcName和ctrlObjName缓存结果. expand和reset需要同步.
 */
public class MemoryCacheConditionCtrlExpander implements IConditionControlExpander {
    /**
     * Delegate that does the real work on a cache miss; the constructor rejects null, so it is
     * never null.
     */
    private IConditionControlExpander expander;

    /**
     * Maps dcName to a HashMap of ctrlObjName to ConditionalControlObject; null until the first
     * putCached and again after the last entry is reset.
     */
    private HashMap cache;

    public MemoryCacheConditionCtrlExpander(IConditionControlExpander expander) {
        if (expander == null)
            throw new IllegalArgumentException("expander == null!");
        this.expander = expander;
    }

    /**
     * 缓存了dcName和ctrlObjName对应的结果.下次请求相同dcName和ctrlObjName的结果时, 首先查看内存中是否有缓存值.
     *
     * @see jet.rptservice.api.IConditionControlExpander#expand(String,String)
     */
    @Override
    public synchronized ConditionalControlObject expand(String dcName, String ctrlObjName)
            throws DSException, JRScheduleException, ConditionException, SQLException, JRStopEngineException {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "MemoryCacheConditionCtrlExpander.expand()..., dcName: " + dcName + " ctrlObjName: " + ctrlObjName);
        ConditionalControlObject control = null;
        // isCached uses containsKey, so a null result from the delegate is cached too and later
        // returned without calling the delegate again.
        if (this.isCached(dcName, ctrlObjName)) {
            JRLog.trace(6, "get cached result.");
            control = this.getCached(dcName, ctrlObjName);
        } else {
            JRLog.trace(6, "expand result.");
            // If the delegate throws, the exception propagates before putCached runs, so failures
            // are not cached and the next call retries.
            control = expander.expand(dcName, ctrlObjName);
            putCached(dcName, ctrlObjName, control);
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of MemoryCacheConditionCtrlExpander.expand(), return " + control);
        return control;
    }

    /**
     * Creates the outer map and the inner table for dcName on demand; putting the same pair again
     * replaces the earlier result.
     */
    private void putCached(String dcName, String ctrlObjName, ConditionalControlObject condCtrl) {
        if (cache == null)
            cache = new HashMap();
        HashMap table = (HashMap) cache.get(dcName);
        if (table == null) {
            table = new HashMap();
            cache.put(dcName, table);
        }
        table.put(ctrlObjName, condCtrl);
    }

    private boolean isCached(String dcName, String ctrlObjName) {
        if (cache == null)
            return false;
        HashMap table = (HashMap) cache.get(dcName);
        // A dcName with no table means nothing is cached for any of its ctrlObjNames.
        return table != null ? table.containsKey(ctrlObjName) : false;
    }

    private ConditionalControlObject getCached(String dcName, String ctrlObjName) {
        if (cache == null)
            return null;
        HashMap table = (HashMap) cache.get(dcName);
        return table == null ? null : (ConditionalControlObject) table.get(ctrlObjName);
    }

    /**
     * 清除所有dcName的缓存结果
     */
    public synchronized void reset() {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "MemoryCacheConditionCtrlExpander.reset()...");
        if (cache == null || cache.isEmpty())
            return;

        // Keys are copied to an array first because reset(dcName) removes entries from cache and
        // may set it to null; iterating the live keySet while removing would break. Calls to
        // reset(dcName) re-enter the lock this thread already holds.
        String[] dcNames = (String[]) cache.keySet().toArray(new String[0]);
        for (int i = 0; i < dcNames.length; i++)
            reset(dcNames[i]);
    }

    public synchronized void reset(String dcName) {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "MemoryCacheConditionCtrlExpander.reset()..., dcName: " + dcName);
        // Unknown dcName or an empty cache makes this a no-op.
        if (cache == null || !cache.containsKey(dcName))
            return;

        HashMap table = (HashMap) cache.get(dcName);
        if (table != null) {
            for (ConditionalControlObject cond : (Collection<ConditionalControlObject>) table.values()) {}
            table.clear();
        }
        cache.remove(dcName);
        // Dropping the empty map restores the initial state, so isCached and getCached take their
        // cache == null branch.
        if (cache.isEmpty())
            cache = null;
    }

    public static void main(String[] args) {
        HashMap map = new HashMap();
        map.put("A", "aa");
        map.put("B", "bb");
        map.put("C", "cc");
        map.put("D", "dd");
        map.put("E", "ee");

        System.out.println("before reset: " + map);
        for (String key : (Set<String>) map.keySet()) {
            map.remove(key);
        }
        String[] keys = (String[]) map.keySet().toArray(new String[0]);
        for (int i = 0; i < keys.length; i++)
            map.remove(keys[i]);
        System.out.println("after reset: " + map);
    }
}
