/*
 * Holds the settings a report engine run reads: user, locale, time zone, encoding, NLS and
 * security data, a record limit, where clauses, listeners, style groups, runtime infos, a dynamic
 * query provider and a single-thread flag. Where portions and where names are looked up by data
 * source and then by query, falling back to one default value. Runtime infos go through
 * EngineRuntimeInfo.createEngineRuntimeInfo whenever they are stored, and a missing one is
 * replaced by a default on lookup. Session id, report id and temporary path are always null, and
 * getParamBuf always throws.
 */
package jet.rptservice.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jet.cs.jacl.SecurityData;
import jet.rptengine.EngineListener;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.server.api.SecurityContext;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;

public class EngineEnvImpl implements EngineEnv
{
    private int limitedRecordNumber;
    private Locale locale;
    private TimeZone timeZone;

    private NLSApplyParam nlsParam;
    private SecurityContext securityContext;
    private SecurityData securityData;
    private String userName;
    private String encoding;

    /**
     * Maps a data source name to a HashMap from query name to where portion; whereNames has the
     * same shape.
     */
    private HashMap wherePortions;
    private HashMap whereNames;
    /**
     * Defaults that getWherePortion and getWhereName return only when the map has no entry for the
     * data source.
     */
    private String wherePortion = null, whereName = null;
    private boolean singleThread;

    private EngineListener[] listeners;
    private IDynamicQueryInfoProvider dynamicQueryInfoProvider;

    /* String key, RuntimeInfo value */
    private HashMap runtimeInfos;

    /* String key, String value */
    private HashMap styleGroups;

    /**
     * runtimeinfos is rebuilt into a new map by copyRuntimeInfos; the other maps and the listeners
     * array are kept as passed, so later changes the caller makes to them show here.
     */
    public EngineEnvImpl(String userName, Locale locale, TimeZone timeZone,
            String encoding, NLSApplyParam nlsParam, int limitedRecordNumber,
            SecurityContext securityContext, SecurityData securityData,
            String wherename, String whereportion, HashMap wherePortions,
            HashMap whereNames, HashMap runtimeinfos,
            EngineListener[] listeners, HashMap styleGroups,
            IDynamicQueryInfoProvider dynamicQueryProvider, boolean singleThread)
    {
        this.userName = userName;
        this.locale = locale;
        this.timeZone = timeZone;
        this.encoding = encoding;
        this.nlsParam = nlsParam;
        this.securityContext = securityContext;
        this.securityData = securityData;
        this.limitedRecordNumber = limitedRecordNumber;
        this.wherePortions = wherePortions;
        this.whereNames = whereNames;
        this.listeners = listeners;
        this.singleThread = singleThread;
        this.runtimeInfos = copyRuntimeInfos(runtimeinfos);
        this.styleGroups = styleGroups;
        this.whereName = wherename;
        this.wherePortion = whereportion;
        this.dynamicQueryInfoProvider = dynamicQueryProvider;
    }

    public void setNLSParam(NLSApplyParam nlsParam)
    {
        this.nlsParam = nlsParam;
    }

    public void setSecurityContext(SecurityContext securityContext)
    {
        this.securityContext = securityContext;
    }

    public void setSecurityData(SecurityData securityData)
    {
        this.securityData = securityData;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * The default and the per-data-source map are replaced together; a null map leaves only the
     * default in effect.
     */
    public void setWherePortions(String wherePortion, HashMap wherePortions)
    {
        this.wherePortion = wherePortion;
        this.wherePortions = wherePortions;
    }

    public void setWhereNames(String whereName, HashMap whereNames)
    {
        this.whereName = whereName;
        this.whereNames = whereNames;
    }

    public EngineListener[] getEngineListeners()
    {
        return listeners;
    }

    /**
     * The map is created on first use; when it came from the constructor, the put also goes into
     * the caller's map.
     */
    public void setStyleGroup(String group, String value)
    {
        if (styleGroups == null)
            styleGroups = new HashMap();
        styleGroups.put(group, value);
    }

    public void setLimitedRecordNumber(int limitedRecordNumber)
    {
        this.limitedRecordNumber = limitedRecordNumber;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public void setSingleThread(boolean single)
    {
        this.singleThread = single;
    }

    public String getEncoding()
    {
        return this.encoding;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    /**
     * Always null; no session id is stored here.
     */
    public String getSessionId()
    {
        return null;
    }

    public String getReportId()
    {
        return null;
    }

    public EngineListener[] getListeners()
    {
        return listeners;
    }

    /**
     * With no map, an empty one is created, so every group then reads as null.
     */
    public String getStyleGroup(String group)
    {
        if (styleGroups == null)
            styleGroups = new HashMap();
        return (String) styleGroups.get(group);
    }

    public String getTemporaryPath()
    {
        return null;
    }

    /**
     * A key that is absent or maps to null gets a fresh default from
     * EngineRuntimeInfo.createDefaultRuntimeInfo. That default is not stored, so each such call
     * makes another one.
     */
    public RuntimeInfo getRuntimeInfo(String key)
    {
        RuntimeInfo runtimeInfo = null;
        if (runtimeInfos != null)
            runtimeInfo = (RuntimeInfo) runtimeInfos.get(key);
        if (runtimeInfo == null)
            runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
        return runtimeInfo;
    }
    
    /**
     * The value is stored as converted by createEngineRuntimeInfo, the same conversion the
     * constructor applies.
     */
    public void setRuntimeInfo(String key, RuntimeInfo runtimeInfo)
    {
    	if (runtimeInfos == null)
    		runtimeInfos = new HashMap();
    	runtimeInfos.put(key, EngineRuntimeInfo.createEngineRuntimeInfo(runtimeInfo));
    }

    /**
     * Always throws UnsupportedOperationException; this environment keeps no parameter buffer.
     */
    public Map getParamBuf()
    {
        throw new UnsupportedOperationException();
    }

    public boolean isSingleThread()
    {
        return this.singleThread;
    }

    public IDynamicQueryInfoProvider getDynamicQueryInfoProvider()
    {
        return dynamicQueryInfoProvider;
    }

    public void setDynamicQueryInfoProvider(
            IDynamicQueryInfoProvider provider)
    {
        this.dynamicQueryInfoProvider = provider;
    }

    public int getLimitedRecordNumber()
    {
        return limitedRecordNumber;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public NLSApplyParam getNLSParam()
    {
        return nlsParam;
    }

    public SecurityContext getSecurityContext()
    {
        return securityContext;
    }

    public SecurityData getSecurityData()
    {
        return securityData;
    }

    public String getUserName()
    {
        return userName;
    }

    /**
     * Once the data source has a map, its answer for the query is returned even when null, and the
     * default is not consulted. With whereNames {DS1: {Q1: n1}} and default d, (DS1, Q1) gives n1,
     * (DS1, Q2) gives null, and (DS2, Q1) gives d.
     */
    public String getWhereName(String ds, String qry)
    {
        if (whereNames != null)
        {
            HashMap hash = (HashMap) whereNames.get(ds);
            if (hash != null)
            {
                return (String) hash.get(qry);
            }
        }
        if (whereName != null)
            return whereName;
        return null;
    }

    /**
     * Follows the same lookup rule as getWhereName, over wherePortions and the default
     * wherePortion.
     */
    public String getWherePortion(String ds, String qry)
    {
        if (wherePortions != null)
        {
            HashMap hash = (HashMap) wherePortions.get(ds);
            if (hash != null)
            {
                return (String) hash.get(qry);
            }
        }
        if (wherePortion != null)
            return wherePortion;
        return null;
    }

    /**
     * A null source gives an empty map; a null value is kept as null, so getRuntimeInfo later
     * serves a default for that key.
     */
    private HashMap copyRuntimeInfos(final HashMap src)
    {
        HashMap dest = new HashMap();
        if (src != null)
        {
            Iterator it = null;
            String name = null;
            RuntimeInfo rnInfo = null;
            for (it = src.keySet().iterator(); it.hasNext();)
            {
                name = (String) it.next();
                rnInfo = (RuntimeInfo) src.get(name);
                if (rnInfo != null)
                    rnInfo = EngineRuntimeInfo.createEngineRuntimeInfo(rnInfo);
                dest.put(name, rnInfo);
            }
        }
        return dest;
    }
}
