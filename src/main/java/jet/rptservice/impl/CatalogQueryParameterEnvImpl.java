/*
 * Collects the ParamDesc objects that a fixed list of queries in one data source need, plus every
 * parameter they reference through bindings, cascades and bound-column queries. The constructor
 * runs init, which reads all inputs from a CatalogParameterEnvInfo and rebuilds the buffers
 * through initParamBuff. There, initParameters gathers and expands the parameters,
 * importParamValues loads values for pseudo column ones, and each query's list is reordered.
 * paramBuff holds each parameter once under its upper-case name, queryParams maps each query to
 * the parameters it names directly, and curParams records them in the order they were added.
 */
package jet.rptservice.impl;

import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.ParameterEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.Tools;
import jet.universe.tools.UniverseTools;
import jet.util.ParameterValueDesc;

/**
 * Each ParamDesc is shared by reference among paramBuff, curParams and the per-query vectors, so a
 * change made through one view, such as the pseudo column mark, shows in the others.
 */
public class CatalogQueryParameterEnvImpl extends ParameterEnvImpl implements
        ParameterEnv
{
    /**
     * Data source name taken from the info; query parameter names and the universe lookups for
     * directly named parameters use it.
     */
    private String dataSource;

    /**
     * Maps each query name to a Vector of the ParamDesc objects that query names directly;
     * parameters pulled in only by reference are not listed here.
     */
    private Hashtable queryParams = new Hashtable();

    private HashMap paramCache = new HashMap();

    /**
     * Query names from the info; initParameters, initParamBuff and getParameters read its length,
     * so it must not be null.
     */
    private String[] queryNames;

    /**
     * info has to be a CatalogParameterEnvInfo, because init casts it to read the data source and
     * query names; it is stored before init because init reads everything from it.
     */
    public CatalogQueryParameterEnvImpl(ParameterEnvInfo info)
            throws JRScheduleException
    {
        this.info = info;
        init();
    }

    /**
     * Rereads all inputs from info on each call, so calling it again, as getAllParameters(true)
     * does, rebuilds every buffer from scratch.
     */
    protected void init() throws JRScheduleException
    {
        JRLog.trace(4, "CatalogQueryParameterEnvImpl init():" + info);
        unv = info.getUnv();
        runtimeEnv = info.getRuntimeEnv();
        ds = info.getDs();
        catalogKey = info.getCatalogKey();
        dataSource = ((CatalogParameterEnvInfo) info).getDataSource();
        queryNames = ((CatalogParameterEnvInfo) info).getQrys();

        // The universe's ordered parameter names replace vFinalOrderParamNames only when present;
        // a null order keeps whatever value the field already had.
        String[] orderParams = unv.getOrderedParameterNames();
        if (orderParams != null)
            vFinalOrderParamNames = new Vector(Arrays.asList(orderParams));
        if (JRLog.isTrace(6))
            JRLog.trace(6, this.getClass().getName()
                    + " catalog Params order: " + vFinalOrderParamNames);
        initParamBuff(queryNames);
    }

    /**
     * Order matters here: initParameters fills paramBuff and marks bind-column parameters with 4.
     * Only after that can importParamValues find those marks and load their values, before each
     * query's list is adjusted and reordered.
     */
    private void initParamBuff(String[] queryNames) throws JRScheduleException
    {
        queryParams.clear();

        if (JRLog.isTrace(6))
            JRLog.trace(6, "ParameterEnv.initPramBuff("
                    + Tools.toString(queryNames) + ")");

        // The tables are cleared in place when they exist and created when absent, as they are
        // after clear().
        if (paramBuff == null)
            paramBuff = new Hashtable();
        else
            paramBuff.clear();

        if (curParams == null)
            curParams = new Vector();
        else
            curParams.clear();

        initParameters(queryNames);
        addReferedParameters(paramBuff, paramBuff);
        importParamValues(true);

        // addQueryParams has stored a vector under every query name, so each lookup finds one; the
        // adjusted and reordered vector replaces the stored one.
        for (int i = 0; i < queryNames.length; i++)
        {
            Vector vtParams = (Vector) queryParams.get(queryNames[i]);
            vtParams = applyValueChangeAndCollectParams(vtParams, null, null);
            queryParams.put(queryNames[i], orderParameters(vtParams));
        }

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of ParameterEnv.initPramBuff("
                    + Tools.toString(queryNames) + "): " + queryParams);
            JRLog.trace(6, "End of ParameterEnv.initPramBuff(), all param: "
                    + this.paramBuff);
        }
    }

    /**
     * Reads one query's parameter names using that query's where portion and where name from the
     * runtime environment, and records each ParamDesc in paramBuff and in the query's vector.
     * Names are upper-cased, and a name already buffered reuses that object: if Q1 names A and B
     * and Q2 names b, B is looked up once and appears in both vectors.
     */
    private void addQueryParams(String queryName) throws JRScheduleException
    {
        String[] names = getQueryParameterNames(this.dataSource, queryName,
                runtimeEnv.getWherePortion(dataSource, queryName),
                runtimeEnv.getWhereName(dataSource, queryName));
        Vector vtParams = (Vector) queryParams.get(queryName);
        // A vector is stored even when the query has no parameters, so later per-query loops still
        // find an entry.
        if (vtParams == null)
        {
            vtParams = new Vector();
            queryParams.put(queryName, vtParams);
        }
        if (names != null)
        {
            ParamDesc pd = null;
            for (int j = 0; j < names.length; j++)
            {
                String name = names[j].toUpperCase();
                if (!this.paramBuff.containsKey(name))
                {
                    // If the universe lookup returns null, nothing is stored for this name and
                    // it is skipped.
                    pd = UniverseTools.getParamDesc(name, unv, dataSource);
                    if (pd != null)
                    {
                        paramBuff.put(name, pd);
                        vtParams.add(pd);
                        this.curParams.add(pd);
                    }
                }
                else if (!vtParams.contains(paramBuff.get(name)))
                    vtParams.add((ParamDesc) paramBuff.get(name));
            }
        }
    }

    /**
     * After collecting each query's own parameters, this expands paramBuff with everything they
     * reference and hands the full name list to setBindColumnParamsUsedInQuery. It then marks
     * bind-column parameters that queries name directly, and applies the runtime NLS setting to
     * the prompts of all buffered parameters.
     */
    public void initParameters(String[] queryNames) throws JRScheduleException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "CatalogQueryParameterEnv.initParameters("
                    + Tools.toString(queryNames) + ") ");

        for (int i = 0; i < queryNames.length; i++)
        {
            addQueryParams(queryNames[i]);
        }

        // Source and destination are the same table, so referenced parameters land in the buffer
        // being expanded; a false result for a missing reference is ignored and init carries on.
        putReferencedParameters(this.paramBuff, paramBuff);
        String[] expParams = (String[]) paramBuff.keySet().toArray(
                new String[0]);
        if (!this.paramBuff.isEmpty())
            setBindColumnParamsUsedInQuery(expParams, paramBuff);
        // getParameters builds a new table from queryParams, so only parameters a query names
        // directly are checked by this call.
        addReferedParameters(getParameters());

        if (runtimeEnv.getNLSParam() != null)
        {
            ObjectLogicFactory.getNLSLogic().doParameterPromptNLS(
                    runtimeEnv.getNLSParam(), paramBuff, new Hashtable());
        }
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "End of CatalogQueryParameterEnvImpl.initParameters(): "
                            + queryParams);
            JRLog.trace(6,
                    "End of CatalogQueryParameterEnvImpl.initParameters(), all param: "
                            + this.paramBuff);
        }
    }

    /**
     * Sorts the buffered parameter names with ParameterSortor.
     */
    private String[] sortParameters()
    {
        if (paramBuff == null || paramBuff.isEmpty())
            return new String[0];

        // Names are gathered in the table's own iteration order; the resulting order comes from
        // ParameterSortor, which is given the table as well.
        String[] allParams = new String[paramBuff.size()];
        int i = 0;
        for (Iterator itor = paramBuff.keySet().iterator(); itor.hasNext();)
            allParams[i++] = (String) itor.next();

        ParameterSortor sortor = new ParameterSortor(allParams, paramBuff);
        String[] sortedParams = sortor.sort();

        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "CatalogQueryParameterEnvImpl.sortParameters(), result: "
                            + Tools.toString(sortedParams));
        return sortedParams;
    }

    /**
     * Returns true only when every reference of every parameter in allParams could be found. A
     * binding parameter added during the pass is not itself expanded, because the loop runs over a
     * snapshot taken before it was added.
     */
    private boolean putReferencedParameters(Hashtable hashtable,
            Hashtable allParams)
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "CatalogQueryParameterEnvImpl.putReferencedParameters()..., dest: "
                            + hashtable + " src: " + allParams);

        boolean bRtn = true;
        if (allParams != null && !allParams.isEmpty())
        {
            // Iterates over a copy because putParameter adds to hashtable, which here is the same table
            // as allParams; iterating the live table would fail as it is modified.
            for (Iterator itor = new Hashtable(allParams).values().iterator(); itor
                    .hasNext();)
            {
                ParamDesc pd = (ParamDesc) itor.next();
                // putParameter is called for every parameter, even after an earlier one has failed.
                bRtn = putParameter(hashtable, pd) && bRtn;
            }
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "End of CatalogQueryParameterEnvImpl.putReferencedParameters()..., return: "
                            + bRtn);
        return bRtn;
    }

    /**
     * The argument hides the paramBuff field. Marks are set on the shared ParamDesc objects, so
     * marking the entries of a table built by getParameters also marks the same objects in
     * paramBuff and curParams.
     */
    private void addReferedParameters(Hashtable paramBuff)
            throws JRScheduleException
    {
        ParamDesc pd = null;
        for (Iterator itor = paramBuff.keySet().iterator(); itor.hasNext();)
        {
            pd = (ParamDesc) paramBuff.get(itor.next());
            // 4 marks a pseudo column parameter
            if (isBindColumn(pd))
                pd.setBeColumn(4);
        }
    }

    /**
     * Adds pd under its upper-case name, then pulls in what it refers to: its binding, its
     * cascading import parameters and, for a bind column of bind type 0, the bound query's
     * parameters. Missing names are looked up in a data source first, then across the universe. pd
     * is stored before its references are followed, so a cycle ends: if A imports B and B imports
     * A, the recursion for B finds A already present. Returns false if any lookup failed.
     */
    @SuppressWarnings("unchecked")
    private boolean putParameter(Hashtable hashtable, ParamDesc pd)
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "CatalogQueryParameterEnvImpl.putParameter()..., dest: "
                            + hashtable + " pd: " + pd);
        String name = pd.getName().toUpperCase();
        if (!hashtable.containsKey(name))
        {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "put referenced parameter: " + pd);
            hashtable.put(name, pd);
            this.curParams.add(pd);
        }

        // handle binding parameters
        String dsName = pd.getDataSource();
        boolean bRtn = true;
        // The binding and the cascading names are looked up first in pd's own data source; the
        // binding is added without following its own references.
        String binding = pd.getBinding();
        if (binding != null && !binding.equals(""))
        {
            binding = binding.toUpperCase();
            if (!hashtable.containsKey(binding))
            {
                ParamDesc bp = UniverseTools.getParamDesc(binding, unv,
                        dsName);
                bp = (bp == null) ? UniverseTools.getParamDesc(binding, unv)
                        : bp;
                if (bp == null)
                {
                    bRtn = false;
                    if (JRLog.isTrace(5))
                        JRLog.trace(5, "parameter: " + binding
                                + " don't exist!");
                }
                else
                {
                    hashtable.put(binding, bp);
                    this.curParams.add(bp);
                }
            }
        }

        // handle cascading parameters
        Vector vtCascades = pd.getImportParams();
        if (vtCascades != null && !vtCascades.isEmpty())
        {
            // Cascading parameters are expanded recursively, and the results are combined so that
            // one failure makes the whole result false.
            for (int i = 0; i < vtCascades.size(); i++)
            {
                String cascName = ((String) vtCascades.elementAt(i))
                        .toUpperCase();
                if (!hashtable.containsKey(cascName))
                {
                    ParamDesc cascPD = UniverseTools.getParamDesc(cascName,
                            unv, dsName);
                    cascPD = (cascPD == null) ? UniverseTools.getParamDesc(
                            cascName, unv) : cascPD;
                    if (cascPD == null)
                    {
                        bRtn = false;
                        if (JRLog.isTrace(5))
                            JRLog.trace(5, "Get cascading parameter: "
                                    + cascName + " don't exist!");
                    }
                    else
                    {
                        bRtn = putParameter(hashtable, cascPD) && bRtn;
                    }
                }
            }
        }

        // The bound query's parameter names are read with this environment's data source and no
        // where portion or where name. A JRScheduleException there is logged and treated as a
        // query without parameters, and the names found are looked up first in this environment's
        // data source rather than pd's.
        BindColumn bindColumn = pd.getDefinition().getBindColumn();
        if (bindColumn != null
                && bindColumn.getBindType() == 0)
        {
            String bindQuery = bindColumn.getQueryName();
            String[] qryParams = null;
            try
            {
                qryParams = getQueryParameterNames(this.dataSource, bindQuery,
                        null, null);
            }
            catch (JRScheduleException e)
            {
                JRLog.trace(5, e);
            }
            if (qryParams != null && qryParams.length > 0)
            {
                for (int i = 0; i < qryParams.length; i++)
                {
                    if (!hashtable.containsKey(qryParams[i].toUpperCase()))
                    {
                        ParamDesc queryPD = UniverseTools.getParamDesc(
                                qryParams[i], unv, dataSource);
                        queryPD = (queryPD == null) ? UniverseTools
                                .getParamDesc(qryParams[i], unv) : queryPD;
                        if (queryPD == null)
                        {
                            bRtn = false;
                            if (JRLog.isTrace(5))
                                JRLog
                                        .trace(5,
                                                "Get parameter bind of query parameter: "
                                                        + name + " of "
                                                        + bindQuery
                                                        + " don't exist!");
                        }
                        else
                        {
                            bRtn = putParameter(hashtable, queryPD) && bRtn;
                        }
                    }
                }
            }
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "End of CatalogQueryParameterEnvImpl.putParameter()..., return: "
                            + bRtn);
        return bRtn;
    }

    public Hashtable getAllParameters() throws JRScheduleException
    {
        return getAllParameters(false);
    }

    /**
     * Returns the live paramBuff table, not a copy, so changes a caller makes to it change this
     * environment; after clear() and with flag false it returns null.
     */
    @SuppressWarnings("unchecked")
    public Hashtable getAllParameters(boolean flag) throws JRScheduleException
    {
        // if flag is true, it call init method
        // if flag is false, don't call init method
        if (flag)
            this.init();

        return paramBuff;
    }

    /**
     * Builds a new table on each call from the per-query vectors, keyed by upper-case name. A
     * parameter shared by several queries appears once, and parameters added only by reference are
     * absent.
     */
    @SuppressWarnings("unchecked")
    public Hashtable getParameters() throws JRScheduleException
    {
        Hashtable<String, ParamDesc> hashParams = new Hashtable<String, ParamDesc>();
        Vector vtParams = null;
        ParamDesc pd = null;
        for (int i = 0; i < queryNames.length; i++)
        {
            vtParams = (Vector) queryParams.get(queryNames[i]);
            if (vtParams == null)
                continue;

            for (int j = 0; j < vtParams.size(); j++)
            {
                pd = (ParamDesc) vtParams.get(j);
                hashParams.put(pd.getName().toUpperCase(), pd);
            }
        }
        return hashParams;
    }

    /**
     * Loads values only when showValue is true. Checked failures from initParamValues are logged
     * and rethrown as JRScheduleException: an SQLException passes its message as an argument, and
     * the other two pass none. Otherwise it returns true.
     */
    private boolean importParamValues(boolean showValue)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "CatalogQueryParameterEnvImpl.importParamValues()..., getShowValues: "
                            + showValue);
        int i = 0;
        String[] params = new String[paramBuff.size()];
        for (Enumeration enu = paramBuff.keys(); enu.hasMoreElements();)
        {
            params[i++] = (String) enu.nextElement();
        }
        sortParameters();
        if (showValue)
        {
            try
            {
                if (JRLog.isTrace(6))
                {
                    JRLog.trace(6, "get show value...");
                }
                initParamValues();
            }
            catch (SQLException e)
            {
                JRLog.trace(6, e);
                throw new JRScheduleException(
                        220052,
                        new String[] { e.getMessage() }, e);
            }
            catch (ClassNotFoundException e)
            {
                JRLog.trace(6, e);
                throw new JRScheduleException(
                        220014, e);
            }
            catch (InvalidParameterException e)
            {
                JRLog.trace(6, e);
                throw new JRScheduleException(
                        220014, e);
            }

        }
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "End of CatalogQueryParameterEnvImpl.importParamValues(): "
                            + queryParams);
            JRLog.trace(6,
                    "End of CatalogQueryParameterEnvImpl.importParamValues(), all param: "
                            + this.paramBuff);
        }
        return true;
    }

    /**
     * Only parameters carrying the pseudo column mark 4 get runtime values through
     * initParamRuntime; all others are left as they are.
     */
    @SuppressWarnings("unchecked")
    private void initParamValues() throws SQLException,
            ClassNotFoundException, InvalidParameterException
    {
        ParamDesc pd = null;
        for (Iterator itor = this.paramBuff.keySet().iterator(); itor.hasNext();)
        {
            pd = (ParamDesc) paramBuff.get(itor.next());
            if (pd == null)
                continue;

            if (JRLog.isTrace(6))
                JRLog.trace(6, "for parameter + " + pd.getName());
            if (pd.getBeColumn() == 4)
            {
                JRLog.trace(6, "PSEUDO");
                initParamRuntime(pd);
            }
        }
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "End of CatalogQueryParameterEnvImpl.initParamValue().");
        }
    }

    /**
     * Appends to v, in place, the previous-level parameter of each cascading entry, found in h by
     * upper-case name and added once. The loop bound rereads v.size(), so appended entries are
     * visited too and the whole chain is followed: with C cascading from B and B from A, v = [C]
     * becomes [C, B, A]. h is only read.
     */
    @SuppressWarnings("unchecked")
    private void changedVectorToHash(Vector v, Hashtable h)
    {
        ParamDesc pd = null;
        for (int i = 0; v != null && i < v.size(); i++)
        {
            pd = (ParamDesc) v.get(i);
            if (!pd.isCascading())
                continue;

            String priLevelName = pd.getPreviousLevel();
            if (h.containsKey(priLevelName.toUpperCase())
                    && !v.contains(h.get(priLevelName.toUpperCase())))
            {
                v.add(h.get(priLevelName.toUpperCase()));
            }

        }
    }

    /**
     * Collects the parameters not referred to by any other parameter. Unless
     * only last-level parameters are wanted, the first shown cascading
     * parameters of each single-value parameter are added too.
     */
    @SuppressWarnings("unchecked")
    private Hashtable collectShowParams(Hashtable parameters,
            boolean getOnlyLastLevelParams)
    {
        Hashtable showParam = new Hashtable();
        // Entries are removed from this clone, not from parameters, which stays whole for the
        // lookups below.
        Hashtable temp = (Hashtable) parameters.clone();
        Vector referParams = ParamDesc.getReferPara(parameters);
        // referParams is extended with the previous levels of its cascading entries, so those are
        // removed from the shown set as well.
        changedVectorToHash(referParams, parameters);

        for (int i = 0; i < referParams.size(); i++)
        {
            ParamDesc pd = (ParamDesc) referParams.get(i);
            if (temp.containsKey(pd.getName().toUpperCase()))
            {
                temp.remove(pd.getName().toUpperCase());
            }
        }

        ParamDesc pd = null;
        for (Enumeration enu = temp.keys(); enu.hasMoreElements();)
        {
            pd = (ParamDesc) parameters.get(enu.nextElement());
            showParam.put(pd.getName().toUpperCase(), pd);
            if (!getOnlyLastLevelParams && !pd.isMultipleValue())
            {
                Vector cascPnVt = new Vector();
                ParamDesc.getFirstShowParamDescs(parameters, cascPnVt, pd,
                        pd.getStrValue());
                for (int j = 0; j < cascPnVt.size(); j++)
                {
                    ParamDesc casquePd = (ParamDesc) cascPnVt.get(j);
                    showParam.put(casquePd.getName().toUpperCase(), casquePd);
                }
            }
        }
        return showParam;
    }

    /**
     * Copy already exist parameters' value from <code>param</code> to
     * <code>params</code>.
     */
    private void copyExisting(Hashtable params, Hashtable param)
    {
        // Only keys that already have a non-null entry in params after upper-casing are
        // overwritten; others are ignored. With params {A: x} and param {a: y, b: z}, params
        // becomes {A: y}.
        Enumeration enu = param.keys();
        while (enu.hasMoreElements())
        {
            String key = (String) enu.nextElement();
            if (params.get(key.toUpperCase()) != null)
            {
                params.put(key.toUpperCase(), param.get(key));
            }
        }
    }

    /**
     * Re-orders the given parameters by the sorted parameter names;
     * parameters not found there are appended at the end.
     */
    private Vector orderParameters(Vector params)
    {
        // Matched entries are removed from the vector passed in, so the caller's vector changes; a
        // null or empty vector gives a new empty one. With sorted names [A, B, C] and params [C,
        // X, A], the result is [A, C, X].
        Vector vt = new Vector();
        if (params != null && params.size() > 0)
        {
            try
            {
                String[] orderedParams = sortParameters();
                if (orderedParams != null)
                {
                    int lengthP = orderedParams.length;
                    Hashtable vtTemp = ParamDesc.changedVectorToHash(params);
                    for (int j = 0; j < lengthP; j++)
                    {
                        Object ob = vtTemp.get(orderedParams[j].toUpperCase());
                        if (ob != null)
                        {
                            vt.addElement(ob);
                            params.removeElement(ob);
                        }
                    }
                    if (!params.isEmpty())
                    {
                        vt.addAll(params);
                    }
                }
            }
            catch (Exception exc)
            {
            }
        }
        return vt;
    }

    /**
     * Returns an empty array for any input, so no parameters are derived from a description here.
     */
    protected ParamDesc[] processParametersTypeParams(String desc,
            ParameterValueDesc pvd)
    {
        return new ParamDesc[0];
    }

    /**
     * Leaves paramBuff and curParams null, so getAllParameters() then returns null. info,
     * dataSource and queryNames are kept, so getAllParameters(true) can rebuild everything through
     * init.
     */
    public void clear()
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "CatalogQueryParameterEnvImpl.clear()");
        paramBuff.clear();
        paramBuff = null;
        queryParams.clear();
        paramCache.clear();
        curParams.clear();
        curParams = null;
        unv = null;
        runtimeEnv = null;
    }

}
