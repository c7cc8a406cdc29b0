/*
 * Gathers the parameters used by the reports of a report set into one table, paramBuff, keyed by
 * upper-cased name, alongside per-report lists of the same ParamDesc objects (reportParams) and a
 * reverse map from each parameter to the reports that use it (paramReportNames). Construction runs
 * init, which resolves the report set, picks a parameter order and calls initParamBuff. That
 * method collects parameters from templates, queries and external BL nodes, follows bindings and
 * imports, marks group, sort-order and bind-column parameters, loads imported and column values,
 * then applies value changes and sorts each report's list. processParametersTypeParams repeats
 * that last step for the reports that use one changed parameter. update builds a fresh instance
 * from the same inputs and merges its result, keeping existing descriptors whose column kind did
 * not change.
 */
package jet.rptservice.impl;

import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataSetFullInfo;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.tools.IParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.universe.tools.UniverseTools;
import jet.util.HashVector;
import jet.util.ImportParamValues;
import jet.util.ParameterValueDesc;

public class ReportSetParameterEnvImpl extends ParameterEnvImpl implements ReportSetParameterEnv {
	
	/**
	 * The two values given to a parameter marked with column code 5 by initSortOrderParameter;
	 * index 0 is the default it selects.
	 */
	private static String[] sortOrderValues = new String[] { "ASCENDING", "DESCENDING" };
	
	/**
	 * Report name to Vector of ParamDesc. Entries are the same objects held in paramBuff, so a
	 * value set through either table is seen in both.
	 */
	private Hashtable reportParams = new Hashtable();
	
	/**
	 * Upper-cased parameter name to a Vector of the report names that use it, each listed once;
	 * filled by addReportParam and read by putParameter and processParametersTypeParams.
	 */
	private Hashtable paramReportNames = new Hashtable();

	/**
	 * Union of the group parameters of all reports, without duplicates; built by
	 * initAllGroupParams and read by markParamColumns to decide which parameters get column code
	 * 1.
	 */
	private Vector allGroupParamList;

	/**
	 * Parameter names in ParameterSortor order; initPseudoParams walks this order, so
	 * sortParameters must run first.
	 */
	private Vector sortedParamNames = new Vector();

	/**
	 * The report set's own parameter order; when null or empty, init falls back to the catalog
	 * order or a computed one.
	 */
	private Vector sortParams;

	/**
	 * Parameter name to the query names of the containers that group on it; an entry is written
	 * only once and only when a match exists.
	 */
	private HashMap queryNamesByParam = new HashMap();

	private JetRptReportSet reportSet;

	private RptSetFullInfo rptSetFullInfo;

	private RptSetDirectInfo rptSetDirectInfo;

	/**
	 * Either the reports named in the env info or, when none are named, every report of the set.
	 */
	private String[] reportNames;

	private boolean parameterPromptNLS;
	
	/**
	 * Public entry point; always runs the prompt-NLS variant of init.
	 */
	public ReportSetParameterEnvImpl(ParameterEnvInfo info) throws JRScheduleException {
		this.info = info;
		init(true);
	}
	
	/**
	 * Used by update to build a throwaway instance whose tables are then merged into this one.
	 */
	ReportSetParameterEnvImpl(ParameterEnvInfo info, boolean doParameterPromptNLS) throws JRScheduleException {
		this.info = info;
		init(doParameterPromptNLS);
	}

	/**
	 * Called again by getAllParameters(true) to rebuild everything from the same info.
	 */
	protected void init() throws JRScheduleException {
		init(true);
	}
	
	/**
	 * The steps run in a fixed order: report set info and report names must be settled before the
	 * order vector is chosen, and initParamBuff, which reads all of them, must run last.
	 */
	protected void init(boolean doParameterPromptNLS) throws JRScheduleException {
		unv = info.getUnv();
		rptSetDirectInfo = ((ReportSetParameterEnvInfo) info).getRptSetDirInfo();
		if (JRLog.isTrace(6)) 
			JRLog.trace(6, "rptSetDirInfo:" + rptSetDirectInfo);

		rptSetFullInfo = ((ReportSetParameterEnvInfo) info).getRptSetInfo();
		if (JRLog.isTrace(6)) 
			JRLog.trace(6, "rptSetInfo:" + rptSetFullInfo);

		runtimeEnv = info.getRuntimeEnv();
		ds = info.getDs();
		catalogKey = info.getCatalogKey();

		// report names specified explicitly. 
		reportNames = ((ReportSetParameterEnvInfo) info).getRpts();
		
		parameterPromptNLS = doParameterPromptNLS;
		
		// When direct info is present, the full info read just above is replaced by one rebuilt
		// from it and the universe, so direct info takes precedence.
		if (rptSetDirectInfo != null) {
			rptSetFullInfo = RptSetInfoFactory.createRptSetFullInfo(rptSetDirectInfo, unv);
			if (JRLog.isTrace(6)) 
				JRLog.trace(6, "ParameterEnv init(), end of createRptSetFullInfo:" + rptSetFullInfo);
		}
		
		// Requires the info to supply either direct or full report set info; with neither,
		// rptSetFullInfo is null here.
		reportSet = rptSetFullInfo.getReportSet();

		// An empty explicit list is treated like a missing one, so all reports of the set are
		// used.
		if (reportNames == null || reportNames.length == 0) {
			// get reports from report set.
			reportNames = rptSetFullInfo.getReportNames();
		}

		sortParams = reportSet.getSortParameter();
		
		if (JRLog.isTrace(6)) 
			JRLog.trace(6, getClass().getName() + " reportset Params order: " + sortParams);
		
		// The parameter order comes from the first source that exists: the report set's sort list,
		// then the catalog's ordered names, then the report-set logic computing one with a null
		// argument.
		if (sortParams == null || sortParams.size() == 0) {
			
			String[] str = unv.getOrderedParameterNames();
			
			if (str != null) {
				vFinalOrderParamNames = new Vector(Arrays.asList(str));
				
				if (JRLog.isTrace(6))
					JRLog.trace(6, getClass().getName() + " catalog Params order: " + vFinalOrderParamNames);
			} else {
				vFinalOrderParamNames = (Vector) ObjectLogicFactory.getReportSetLogic().getSortParameters(reportSet, null);
			}
		} else {
			vFinalOrderParamNames = sortParams;
		}
		
		initParamBuff(reportNames);		
	}
	
	/**
	 * Builds the union in first-seen order; for reports R1 with [A, B] and R2 with [B, C] the list
	 * becomes [A, B, C]. Each report name must resolve to a full info object.
	 */
	private void initAllGroupParams(String[] reportNames) {
		Vector groupParams = null;
		allGroupParamList = new Vector();
		for (int i = 0; i < reportNames.length; i++) {
			String rptName = reportNames[i];
			ReportFullInfo reportFullInfo = rptSetFullInfo.getReportFullInfo(rptName);
			groupParams = reportFullInfo.getAllGroupParams();
			if (groupParams != null) {
				for (int j = 0; j < groupParams.size(); j++) {
					if (!allGroupParamList.contains(groupParams.get(j))) {
						allGroupParamList.add(groupParams.get(j));
					}
				}
			}
		}
		if (JRLog.isTrace(6)) 
			JRLog.trace(6, "ParameterEnv.initAllGroupParams(): " + allGroupParamList);
	}
	
	// Records that the given report uses the given parameter.
	private void addReportParam(String param, String rptName) {
		// Callers pass upper-cased names for template, where-portion and BL node parameters, but
		// query parameter and mapping names go in as given, so the key case depends on the caller.
		Vector rptNames = (Vector)paramReportNames.get(param);
		if(rptNames == null)
		{
			rptNames = new Vector();
			paramReportNames.put(param, rptNames);
		}
		if(!rptNames.contains(rptName))
			rptNames.add(rptName);
	}
	
	/**
	 * collect parameters used in template.
	 * @param reportDirectInfo
	 * @param reportFullInfo
	 * @return Hashtable
	 */
	private Hashtable collectTemplateParameters(ReportDirectInfo reportDirectInfo, ReportFullInfo reportFullInfo) {
		// Returns null when the report has no direct info, otherwise a possibly empty table of
		// parameter name (as written in the template) to data source name.
		if(reportDirectInfo == null)
			return null;
		String[] containers = reportDirectInfo.getAllDataContainerName();
		Hashtable containerParams = new Hashtable();
		DataContainerFullInfo containerFullInfo = null;
		Hashtable paramDescs = null;
		String paramName = null;
		if(containers != null)	
		{
			for (int i = 0; i < containers.length; i++)
			{
				containerFullInfo = reportFullInfo.getContainerFullInfo(containers[i]);
				// Every container named by the direct info is expected to have full info here.
				paramDescs = containerFullInfo.getParamBuff();
				if(paramDescs != null)
				{
					for(Iterator iter= paramDescs.keySet().iterator(); iter.hasNext();)
					{
						paramName = (String)iter.next();
						// When two containers use the same parameter, the first container in
						// getAllDataContainerName order supplies the data source and later ones
						// are ignored.
						if(containerParams.get(paramName) == null)
						{
							containerParams.put(paramName, ((ParamDesc)paramDescs.get(paramName)).getDataSource());
						}
					}
				}
			}
		}
		if (JRLog.isTrace(6)) 
			JRLog.trace(6, "ParameterEnv.getTemplateParameters(): " + containerParams);
		return containerParams;
	}
	
	/**
	 * Reuses the existing paramBuff table rather than replacing it, so holders of the table
	 * returned by getAllParameters see the rebuilt content.
	 */
	protected void initParamBuff(String[] reportNames) throws JRScheduleException {
		// Only reportParams is reset here; paramReportNames and queryNamesByParam keep entries
		// from an earlier run, and collectQueryNames skips names that already have one.
		reportParams.clear();
		if (JRLog.isTrace(6)) 
			JRLog.trace(6, "ParameterEnv.initPramBuff(" + Tools.toString(reportNames) + ")");
		if (paramBuff == null) 
			paramBuff = new Hashtable();
		else
			paramBuff.clear();
		
		// collect parameters for the reportset
		initParameters(reportNames);
		
		// External BL nodes run after the template and query collection, so their parameters reuse
		// any descriptor already in paramBuff.
		if(((ReportSetParameterEnvInfo)info).getBLNodes() != null)
			initExtraParams(((ReportSetParameterEnvInfo)info).getBLNodes());
		
		// Values are imported before the per-report value change below, so that step works on the
		// imported and column values.
		importParamValues(true);
		
		addReferedParameters(paramBuff, paramBuff);
		
		// after apply values, collect referenced parameters for each report.
		Vector rptParams = null;
		for (int i = 0; i < reportNames.length; i++) {
			// A report with no entry passes null; the returned Vector, ordered by
			// vFinalOrderParamNames, replaces the report's list.
			rptParams = applyValueChangeAndCollectParams((Vector) reportParams.get(reportNames[i]), null, null);			
			reportParams.put(reportNames[i], sortParamsByOrder(rptParams, vFinalOrderParamNames));
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterEnv.initPramBuff(" + Tools.toString(reportNames) + "): " + reportParams);
			JRLog.trace(6, "End of ParameterEnv.initPramBuff(), all param: " + paramBuff);
		}
	}
	
	/**
	 * The result maps each report name to the same Vector held in reportParams, not a copy.
	 * Hashtable.put rejects a null value, so every listed report needs an entry in reportParams.
	 */
	public Hashtable getReportParameters() throws JRScheduleException {
		Hashtable results = new Hashtable();
		if (JRLog.isTrace(6)) 
			JRLog.trace(6, "ParameterEnv.getReportParameters(" + Tools.toString(reportNames) + ")");

		if (reportNames != null) {
			for (int i = 0; i < reportNames.length; i++) {
				results.put(reportNames[i], reportParams.get(reportNames[i]));
				Vector params = (Vector)reportParams.get(reportNames[i]);
			}
		}

		if (JRLog.isTrace(6)) 
			JRLog.trace(6, "End of ParameterEnv.getReportParameters(" + Tools.toString(reportNames) + "): " + results);

		return results;
	}
	
	/**
	 * For each external node, a parameter resource is registered for the bound report directly,
	 * and a formula resource contributes the parameters referenced by the formulas getRefUFmls
	 * returns; names are upper-cased before use.
	 */
	private void initExtraParams(List nodeInfos) {
		ExternalBLNodeInfo nodeInfo = null;
		String rptName = null;
		BLNode blNode = null;
		JetUResourceEntity resource = null;
		JetUFormula fml = null;
		Vector rptParams = null;
		HashVector refUFml = null;
		Vector parameters = null;
		String param = null;
		ParamDesc pd = null;
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ReportSetParameterEnv.initExtraParams():"+nodeInfos);
			
		for(int i=0; i<nodeInfos.size(); i++)
		{
			nodeInfo = (ExternalBLNodeInfo)nodeInfos.get(i);
			rptName = nodeInfo.getBindReport();
			blNode = nodeInfo.getBlNode();
			if(JRLog.isTrace(6))
				JRLog.trace(6, "ReportSetParameterEnv.initExtraParams():blNode="+blNode+", type is "+blNode.getElementType());
			
			// Only nodes of element type 7 or 4 are handled, and the cast below relies on those
			// types being DataElementInfo.
			if(blNode.getElementType() == 7
					|| blNode.getElementType() == 4)
			{
				String resourceName = ((DataElementInfo)blNode).getRefMappingName();
				// The resource is looked up in the node's own data source, so the same name can
				// resolve differently for nodes bound to different sources.
				resource = unv.getDatabase(nodeInfo.getDataSource()).getResourceByName(resourceName);
				if(JRLog.isTrace(6))
					JRLog.trace(6, "ReportSetParameterEnv.initExtraParams(): resource entity is "+resource);
				if(resource != null)
				{
					if(resource instanceof JetUParameter)
					{
						rptParams = (Vector) reportParams.get(rptName);
						if(rptParams == null)
						{
							rptParams = new Vector();
							reportParams.put(rptName, rptParams);
						}
						param = resourceName.toUpperCase();
						addReportParam(param,rptName);
						if(JRLog.isTrace(6))
							JRLog.trace(6, "ReportSetParameterEnv.initExtraParams():find "+resourceName);
						// A parameter already in paramBuff is not looked up again; the existing
						// descriptor is shared and added to this report's list at most once.
						if(!paramBuff.containsKey(param))
						{
							// New descriptors take the node's data source, not the report's.
							pd = UniverseTools.getParamDesc(param, unv, nodeInfo.getDataSource());
							if(JRLog.isTrace(6))
								JRLog.trace(6, "put parameter into parameter buffer: " + pd);
							paramBuff.put(param, pd);
							rptParams.add(pd);
						}
						else
						{
							if(!rptParams.contains(paramBuff.get(param)))
								rptParams.add(paramBuff.get(param));
						}
					}
					else if(resource instanceof JetUFormula)
					{
						fml = (JetUFormula)resource;
						refUFml = ReportTools.getRefUFmls(unv, nodeInfo.getDataSource(), fml);
						if(JRLog.isTrace(6))
							JRLog.trace(6, "ReportSetParameterEnv.initExtraParams(): resource entity is "+resource+", refer fmls are " + refUFml);
						if(refUFml != null)
						{
							for(Enumeration refFmls = refUFml.keys(); refFmls.hasMoreElements();)
							{
								JetUFormula refFml = (JetUFormula)refUFml.get(refFmls.nextElement());
								parameters = refFml.getRefParamFld();
								if(JRLog.isTrace(6))
									JRLog.trace(6, "ReportSetParameterEnv.initExtraParams():refFml is  "+refFml+", refer params are " + parameters);
								if(parameters != null)
								{
									for(int j=0; j<parameters.size(); j++)
									{
										// The report list is fetched or created inside the loop,
										// but the report name is fixed for the node, so it is the
										// same Vector each time.
										rptParams = (Vector) reportParams.get(rptName);
										if(rptParams == null)
										{
											rptParams = new Vector();
											reportParams.put(rptName, rptParams);
										}
										param = ((String)parameters.get(j)).toUpperCase();
										addReportParam(param,rptName);
										if(!paramBuff.containsKey(param))
										{
											pd = UniverseTools.getParamDesc(param, unv, nodeInfo.getDataSource());
											if(JRLog.isTrace(6))
												JRLog.trace(6, "put parameter into parameter buffer: " + pd);
											paramBuff.put(param, pd);
											rptParams.add(pd);
										}
										else
										{
											if(!rptParams.contains(paramBuff.get(param)))
												rptParams.add(paramBuff.get(param));
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	// add prams for report from template and queries
	private void addReferedParameters(String rptName) throws JRScheduleException {
		ParamDesc pd = null;
		Hashtable containerParams = collectTemplateParameters(rptSetFullInfo.getReportDirectInfo(rptName), 
				rptSetFullInfo.getReportFullInfo(rptName));
		
		// Each new descriptor is created once with the data source from the template and shared by
		// every later report that uses the same name.
		if (containerParams != null && !containerParams.isEmpty()) {
			Vector rptParams = (Vector) reportParams.get(rptName);
			if(rptParams == null)
			{
				rptParams = new Vector();
				reportParams.put(rptName, rptParams);
			}
			for (Enumeration enumer = containerParams.keys(); enumer.hasMoreElements();)
			{
				// Keys are upper-cased for lookup; the data source is fetched with the name as
				// given in the template.
				String name = (String)enumer.nextElement();
				String key = name.toUpperCase();
				addReportParam(key,rptName);
				if (!paramBuff.containsKey(key))
				{
					pd = UniverseTools.getParamDesc(key, unv, (String) containerParams.get(name));
					if(JRLog.isTrace(6))
						JRLog.trace(6, "put parameter into parameter buffer: " + pd);
					paramBuff.put(key, pd);
					rptParams.add(pd);
				}
				else
				{
					if(!rptParams.contains(paramBuff.get(key)))
						rptParams.add(paramBuff.get(key));
				}
			}
		}
		
		// add  params from queries
		DataSetFullInfo dsInfo = null;
		String[] queryParams = null;	
		String whereKey = null;	
		IParseParametersForQuery parseParams = null;
		String sql = null;
		String whereName = null;
		String[] whereParams = null;

		// Only datasets used by this report are scanned; a dataset name without info is skipped.
		String[] datasetNames = rptSetFullInfo.getUsedDataSetNames(new String[] { rptName });
		for (int i = 0; i < datasetNames.length; i++) {
			dsInfo = rptSetFullInfo.getDataSetInfo(datasetNames[i]);
			if (dsInfo == null)
				continue;

			// Declared query parameter names are used as returned, without upper-casing, unlike
			// the where-portion names below.
			queryParams = rptSetFullInfo.getQueryParamNames(dsInfo.getDataSourceName(), dsInfo.getQueryName());
			whereParams = null;
			
			// get the query object from the universe
			JetUQueriable query = unv.getQueriableByResourceName(dsInfo.getDataSourceName(), dsInfo.getQueryName());
			if (query != null) {
				// whereKey stays null for every parse call in this method.
				whereKey = null;
				try {
					parseParams = ParseParametersForQueryFactory.CreateParseParametersForQuery(unv,
							dsInfo.getDataSourceName(), dsInfo.getQueryName());
				} catch (Exception e) {
					// A failure to create the parser and a failure to parse both end in the same
					// exception, carrying the query name.
					throw new JRScheduleException(220018, new String[] { dsInfo.getQueryName() }, e);
				}
				if (parseParams != null) {
					JRLog.trace(6, "sql query.");
					// The runtime environment decides the where portion: when it names one, the
					// query is parsed by that name, otherwise by the where SQL string; queriables
					// that are not JetUQuery report all their parameters.
					sql = runtimeEnv.getWherePortion(dsInfo.getDataSourceName(), dsInfo.getQueryName());
					whereName = runtimeEnv.getWhereName(dsInfo.getDataSourceName(), dsInfo.getQueryName());
					try {
						if (query instanceof JetUQuery) {
							if (whereName != null) {
								whereParams = parseParams.getParameterNamesInSqlQueryByWherePortionName(whereName,
										whereKey);
							} else {
								whereParams = parseParams
										.getParameterNamesInSqlQueryByWherePortionString(sql, whereKey);
							}
						} else {
							whereParams = parseParams.getParameterNamesInQuery();
						}
					} catch (Exception e) {
						throw new JRScheduleException(220018, new String[] { dsInfo.getQueryName() }, e);
					}
				}
			}

			// The report list is created even when this dataset adds nothing, so every scanned
			// report ends with an entry.
			Vector params = (Vector) reportParams.get(rptName);
			if(params == null)
			{
				params = new Vector();
				reportParams.put(rptName, params);
			}
			if(queryParams != null)
			{
				for(int idx=0; idx<queryParams.length; idx++)
				{
					addReportParam(queryParams[idx],rptName);
					if(!paramBuff.containsKey(queryParams[idx]))
					{
						pd = UniverseTools.getParamDesc(queryParams[idx], unv, dsInfo.getDataSourceName());
						// A name whose descriptor cannot be resolved is still recorded for the
						// report in paramReportNames but stays out of paramBuff and the report
						// list.
						if (pd != null) {
							paramBuff.put(queryParams[idx],pd);
							params.add(pd);
						}
					}
					else
					{
						if(!params.contains(paramBuff.get(queryParams[idx])))
							params.add(paramBuff.get(queryParams[idx]));
					}
				}
			}
			
			if(whereParams != null)
			{
				String upperparam = null;
				for(int j=0; j<whereParams.length; j++)
				{
					upperparam = whereParams[j].toUpperCase();
					addReportParam(upperparam,rptName);
					if(!paramBuff.containsKey(upperparam))
					{
						// add parameters in the where part of the sql query.
						pd = UniverseTools.getParamDesc(upperparam, unv, dsInfo.getDataSourceName());
						if (pd != null) {
							paramBuff.put(upperparam,pd);
							params.add(pd);
						}
					}
					else
					{
						if(!params.contains(paramBuff.get(upperparam)))
							params.add(paramBuff.get(upperparam));
					}
				}
			}
			
			// Mapping names of kind 1 are treated as parameter names and resolved against the
			// dataset's data source.
			String[] containers = dsInfo.getMappingNames(1);
			if(containers != null)
			{
				for(int j=0; j<containers.length; j++)
				{
					addReportParam(containers[j],rptName);
					if(!paramBuff.containsKey(containers[j]))
					{
						pd = UniverseTools.getParamDesc(containers[j], unv, dsInfo.getDataSourceName());
						paramBuff.put(containers[j], pd);
						params.add(pd);
					}
					else
					{
						if(!params.contains(paramBuff.get(containers[j])))
							params.add(paramBuff.get(containers[j]));
					}
				}
			}
		}
	}

	/**
	 * Group parameters get code 1. If a group parameter binds another parameter that is not itself
	 * a group parameter, the bound one gets code 5 and the two sort-order values. Finally, any
	 * parameter still at code 0 that isBindColumn accepts gets code 4. For example, group
	 * parameter G bound to O leaves G at 1 and gives O values [ASCENDING, DESCENDING] with index
	 * 0.
	 */
	private void markParamColumns(Hashtable params) throws JRScheduleException {
		for (Iterator it = params.keySet().iterator(); it.hasNext();)
		{
			String key = (String) it.next();
			ParamDesc paramDesc = (ParamDesc) params.get(key);
			if (allGroupParamList.contains(key)) {
				paramDesc.setBeColumn(1);
				
				String binding = paramDesc.getBinding();
				if (binding != null && binding.length() > 0) {
					String bindingUC = binding.toUpperCase();
					if (!allGroupParamList.contains(bindingUC)) {
						// The bound parameter must already be in paramBuff;
						// putReferencedParameters, run earlier in initParameters, adds binding
						// targets.
						ParamDesc orderParamDesc = (ParamDesc) paramBuff.get(bindingUC);
						orderParamDesc.setBeColumn(5);
						try {
							initSortOrderParameter(orderParamDesc, runtimeEnv.getLocale());
						} catch (InvalidParameterException e) {
							throw new JRScheduleException(220057, new String[] { bindingUC }, e);
						}
					}
				}
			}
			
			// Runs after the group check, so a parameter just set to 1 is never turned into 4.
			if (paramDesc.getBeColumn() == 0) {
				if (isBindColumn(paramDesc)) {
					paramDesc.setBeColumn(4);
				}
			}
		}
	}

	/**
	 * A parameter with no matching query gets no entry, so a later call searches for it again.
	 */
	private void collectQueryNames(String[] reportNames, Hashtable params) {
		String[] reportName = null;
		for (Iterator it = params.keySet().iterator(); it.hasNext();)
		{
			String paramName = (String) it.next();

			if (!queryNamesByParam.containsKey(paramName))
			{
				reportName = findQueryNames(reportNames, paramName);
				if (reportName != null) {
					queryNamesByParam.put(paramName, reportName);
				}
			}
		}
	}

	
	/**
	 * The method does two things:
	 * <ul>
	 * <li>add parameters used in each report to {@link #paramBuff}
	 * <li>set parameter attributes.
	 * </ul>
	 * 
	 * @param reportNames
	 * @throws JRScheduleException
	 */
	public void initParameters(String[] reportNames) throws JRScheduleException{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.initParameters(" + Tools.toString(reportNames) + ") ");
		// for each report collect parameters
		for (int i = 0; i < reportNames.length; i++)
			addReferedParameters(reportNames[i]);
					
		// for the parameters bind another one, add it to the paramBuff if it not included. 
		putReferencedParameters(paramBuff, paramBuff);
		
		// The snapshot is taken after the reference closure so bind-column handling sees the added
		// parameters.
		String[] paramNames = (String[]) paramBuff.keySet().toArray(new String[0]);
		
		if (!paramBuff.isEmpty())
		{
			setBindColumnParamsUsedInQuery(paramNames, paramBuff);
		}
			
		initAllGroupParams(reportNames);
		Hashtable cpParamBuff = getParameters();
		markParamColumns(cpParamBuff);
		collectQueryNames(reportNames, cpParamBuff);
		

		// Prompt NLS is applied to the whole paramBuff whenever the runtime environment has an NLS
		// parameter.
		if(runtimeEnv.getNLSParam() != null)
			ObjectLogicFactory.getNLSLogic().doParameterPromptNLS(runtimeEnv.getNLSParam(), paramBuff, new Hashtable());
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterEnv.initParameters(): " + reportParams);
			JRLog.trace(6, "End of ParameterEnv.initParameters(), all param: " + paramBuff);
		}
	}
	
	/**
	 * A report whose direct info fails to parse or is null is skipped. Each container whose group
	 * parameters contain paramName contributes its query name once. Returns null rather than an
	 * empty array when nothing matches, and the name is compared in the case given.
	 */
	private String[] findQueryNames(String[] rptNames, String paramName) {
		Vector queryNames = new Vector();
		Vector groupParams = null;
		DataContainerFullInfo dcFullInfo = null;
		ReportDirectInfo rptDirInfo = null;
		ReportFullInfo rptFullInfo = null;
		String[] containerNames = null;
		for (int i = 0; i < rptNames.length; i++) {
			String rptName = rptNames[i];
					
			try {
				rptDirInfo = rptSetFullInfo.getReportDirectInfo(rptName);
			} catch(JRTemplateParseException e) {
				rptDirInfo = null;
			}
			rptFullInfo = rptSetFullInfo.getReportFullInfo(rptName);
			if(rptDirInfo == null)
			{
				continue;
			}
			containerNames = rptDirInfo.getAllDataContainerName();

			if (containerNames != null) {
				for (int j = 0; j < containerNames.length; j++) {
					dcFullInfo = rptFullInfo.getContainerFullInfo(containerNames[j]);
					if (dcFullInfo != null) {
						groupParams = dcFullInfo.getGroupParams();
						if (groupParams != null && groupParams.contains(paramName)) {
							// The container's direct info is looked up by the full info's instance
							// name, not by the loop's container name.
							String queryName = rptDirInfo.getContainerDirectInfo(dcFullInfo.getInstName()).getQueryName();
							if (!queryNames.contains(queryName)) {
								queryNames.addElement(queryName);
							}
						}
					}
				}
			}
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.getQueryNames(): paramName=" + paramName + ", " + queryNames);
		
		return queryNames.isEmpty() ? null : (String[]) queryNames.toArray(new String[queryNames.size()]);
	}
	
	/**
	 * Clears the list first, so an empty or null paramBuff leaves it empty; otherwise the list
	 * holds every paramBuff name in the order ParameterSortor returns.
	 */
	private void sortParameters() {
		sortedParamNames.clear();
		
		if (paramBuff == null || paramBuff.isEmpty()) 
			return;
	
		String[] params = new String[paramBuff.size()];
		int i = 0;		
		for (Iterator it = paramBuff.keySet().iterator(); it.hasNext();) {
			params[i++] = (String) it.next();		
		}

		ParameterSortor sortor = new ParameterSortor(params, paramBuff);
		String[] result = sortor.sort();
		
		for (int j = 0; j < result.length; j++) {			
			sortedParamNames.addElement(result[j]);
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.sortParameters(), result: " + Tools.toString(this.sortedParamNames));
	}
	
	/**
	 * Returns false and changes nothing unless the parameter has code 5; otherwise it sets the two
	 * sort-order values in the given locale and selects index 0 unless all values of a multi-value
	 * parameter are selected.
	 */
	private boolean initSortOrderParameter(ParamDesc pd, Locale locale) throws InvalidParameterException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.initSortOrderParameter()..., pd: " + pd);
		if (pd.getBeColumn() != 5) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "pd.getBeColumn(): " + pd.getBeColumn());
				JRLog.trace(6, "End of ParameterEnv.initSortOrderParameter()" +
						", not sort order parameter, return false!");
			}
			return false;
		}
		
		Vector values = new Vector();
		for (int i = 0; i < sortOrderValues.length; i++) {
			values.addElement(sortOrderValues[i]);
		}	
		
		pd.setValues(values, locale);
		
		setDefaultIndexIfNeeded(pd, 0); 

		
		return true;
	}
	
	/**
	 * When a multi-value parameter has all values selected, the default index is left alone so
	 * that choice survives a value reload.
	 */
	private void setDefaultIndexIfNeeded(ParamDesc pd, int index) {
		//If [Show All] is selected, don't update the current values in
		// the parameter
		if (pd.isMultipleValue() && pd.isAllSelected())
			; // Don't update the current values in the parameter
		else
			pd.setDefaultIndex(index); 
	}
	
	/**
	 * Iterates over a copy of the scope's values because callers pass the same table as both
	 * arguments and putParameter adds to it during the loop. Returns true only if every reference
	 * resolved. Descriptors added during the loop are not visited by it; import and bind-column
	 * query parameters are expanded by putParameter's own recursion, but binding targets are not.
	 */
	private boolean putReferencedParameters(Hashtable allParams, Hashtable searchScope) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.putReferencedParameters()..., dest: " + allParams + " src: " + searchScope);
		boolean result = true;
		
		if (searchScope != null && !searchScope.isEmpty()) { 
			for (Iterator it = new Hashtable(searchScope).values().iterator(); it.hasNext();) {		
				ParamDesc pd = (ParamDesc) it.next();
				
				// Every parameter is visited, even after one of them fails.
				result = putParameter(allParams, pd) && result;
			}
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterEnv.putReferencedParameters()..., return: " + result);
		
		return result;
	}

	/**
	 * Puts pd under its upper-cased name if absent, then adds its binding target, its import
	 * parameters and, for a bind column of type 0, the parameters of the bound query. Each missing
	 * name is looked up in pd's data source first and then across the universe. Returns false when
	 * any name cannot be found, but still processes the rest.
	 */
	private boolean putParameter(Hashtable allParams, ParamDesc pd) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.putParameter()..., dest: " + allParams + " pd: " + pd);
		String pName = pd.getName();
		String pNameUC = pName.toUpperCase();
		// The reports using this parameter, updated by the binding and import steps below. A
		// parameter added only through binding or import, and never recorded by addReportParam,
		// has no list and no report to update.
		Vector rptNames = (Vector)paramReportNames.get(pNameUC);
		// The report lookup tries the upper-cased name first, then the name as given, since
		// addReportParam keys some names without upper-casing.
		if (rptNames == null)
			rptNames = (Vector)paramReportNames.get(pName);
		if (!allParams.containsKey(pNameUC)) {
			if (JRLog.isTrace(6)) {	
				JRLog.trace(6, "put referenced parameter: " + pd);
			}
			
			// pd is stored before any recursion, so a cycle of imports ends: the second visit
			// finds the name already present and skips it.
			allParams.put(pNameUC, pd);
		}
		
		String dataSource = pd.getDataSource();
		
		boolean result = true;
		String binding = pd.getBinding();
		if (binding != null && !binding.equals("")) {
			String bindingUC = binding.toUpperCase();
			if (!allParams.containsKey(bindingUC)) {
				ParamDesc tempPd = (ParamDesc) UniverseTools.getParamDesc(bindingUC, unv, dataSource);
				if (tempPd == null) {
					tempPd = UniverseTools.getParamDesc(bindingUC, unv);
				}
				
				if (tempPd == null) {
					result = false;				
					if (JRLog.isTrace(5)) 
						JRLog.trace(5, "parameter: " + bindingUC + " don't exist!");
				} else {
					allParams.put(bindingUC, tempPd);
					// Each report that uses pd also gets the new binding target in its list; every
					// report in rptNames has a list because addReportParam is only called after
					// one is created.
					for(int k=0; rptNames != null && k<rptNames.size(); k++)
					{
						((Vector)reportParams.get(rptNames.get(k))).add(tempPd);
					}
				}
			}
		}
		
		Vector importParams = pd.getImportParams();
		if (importParams != null && !importParams.isEmpty()) {
			for (int i = 0; i < importParams.size(); i++) {
				String importParamName = (String) importParams.elementAt(i);
				String importParamNameUC = importParamName.toUpperCase();
				if (!allParams.containsKey(importParamNameUC)) {
					ParamDesc tempPd = UniverseTools.getParamDesc(importParamNameUC, unv, dataSource);
					if (tempPd == null) {
						tempPd = UniverseTools.getParamDesc(importParamNameUC, unv);
					}
					
					if (tempPd == null) {
						result = false;				
						if (JRLog.isTrace(5)) 
							JRLog.trace(5, "parameter: " + importParamNameUC + " don't exist!");
					} else {
						// The recursive call returns its own resolution result, combined with this
						// one so a failure deeper in the chain is reported.
						result = putParameter(allParams, tempPd) && result;
						for(int k=0; rptNames != null && k<rptNames.size(); k++)
						{
							((Vector)reportParams.get(rptNames.get(k))).add(tempPd);
						}
					}
				}
			}
		}
		
		// Query parameters of a bind column are tested upper-cased but looked up with the name as
		// given, and they are added to paramBuff only, not to any report list.
		BindColumn bindColumn = pd.getDefinition().getBindColumn();
		if (bindColumn != null) {
			if (bindColumn.getBindType() == 0) {
				String queryName = bindColumn.getQueryName();
				String[] queryParamNames = null;
				try {
					// A failure to read the bound query's parameters is only logged; the parameter
					// is then treated as having none.
					queryParamNames = getQueryParameterNames(pd.getDataSource(), queryName, null, null);
				} catch (JRScheduleException e) {
					JRLog.trace(5, e);
				}
				if (queryParamNames != null && queryParamNames.length > 0) {
					for (int i = 0; i < queryParamNames.length; i++) {
						if (!allParams.containsKey(queryParamNames[i].toUpperCase())) {
							ParamDesc tempParam = UniverseTools.getParamDesc(queryParamNames[i], unv, pd.getDataSource());
							if (tempParam == null) {
								tempParam = UniverseTools.getParamDesc(queryParamNames[i], unv);
							}
							if (tempParam == null) {
								result = false;					
								if (JRLog.isTrace(5))
								{
									JRLog.trace(5, "Get parameter bind of query parameter: " + pNameUC + " of " + queryName + " don't exist!");
								}						
							} else {
								result = putParameter(allParams, tempParam) && result;
							}							
						}
					}
				}
			}
		}		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterEnv.putParameter()..., return: " + result);
		
		return result;
	}
	
	public Hashtable getAllParameters() throws JRScheduleException {
		return getAllParameters(false);
	}
	
	/**
	 * Returns the live paramBuff, not a copy; with update set, init rebuilds it in place first.
	 */
	public Hashtable getAllParameters(boolean update) throws JRScheduleException {
		if (update)
			init();
		
		return paramBuff;
	}
	
	/**
	 * Union of all report lists keyed by upper-cased name; when two reports hold different
	 * descriptors under one name, the later report in reportNames wins.
	 */
	public Hashtable getParameters() throws JRScheduleException {
		Vector params = null;
		ParamDesc pd = null;
		Hashtable results = new Hashtable();
		String pNameUC = null;
		
		for(int j=0; j<reportNames.length; j++)
		{
			params = (Vector) reportParams.get(reportNames[j]);
			if(params != null)
			{
				for(int i=0; i<params.size(); i++)
				{
					pd = (ParamDesc) params.get(i);
					pNameUC = pd.getName().toUpperCase();
					results.put(pNameUC, pd);
				}
			}
		}

		return results;
	}
	
	/**
	 * 
	 * @param getShowValues
	 * @return
	 * @throws JRScheduleException
	 */
	private boolean importParamValues(boolean getShowValues) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.importParamValues()..., getShowValues: " + getShowValues);

		int i = 0;
		String[] paramNames = new String[paramBuff.size()];
		Enumeration enumer = paramBuff.keys();
		while (enumer.hasMoreElements())
			paramNames[i++] = (String) enumer.nextElement();

		// Runs before the pseudo-parameter pass below, which needs sortedParamNames.
		sortParameters();

		if (!reportSet.paraListAuto.get())
		{
			//Get parameter items from user interface. import parameters.
			if (JRLog.isTrace(6))
				JRLog.trace(6, "import values from user interface importParamValues.");

			try {
				this.importValues(reportSet.importParamValues.get(), paramNames);
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220014, e);
			} catch (ClassNotFoundException e) {
				throw new JRScheduleException(220014, e);
			} catch (InstantiationException e) {
				throw new JRScheduleException(220014, e);
			} catch (IllegalAccessException e) {
				throw new JRScheduleException(220014, e);
			}
		}
		
		Vector colVector = null;
		if (JRLog.isTrace(6))
			JRLog.trace(6, "set col names from list in main report...");

		// set column names from list
		try {
			for (int j = 0; j < paramNames.length; j++) {
				// A parameter with no recorded queries gets a null field list, which
				// setValuesFromColumn ignores.
				String[] queryName = (String[])queryNamesByParam.get(paramNames[j]);
				colVector = getGroupFields(paramNames[j], queryName);
				if (JRLog.isTrace(6))
					JRLog.trace(6, "set col names from list in query. values: " + colVector);
				// Runs after the import step, so a group parameter whose values were imported now
				// has code 3 and is not overwritten.
				this.setValuesFromColumn(colVector, new String[] { paramNames[j] });
			}
		} catch (InvalidParameterException e) {
			throw new JRScheduleException(220014, e);
		}
		if (getShowValues)
		{
			try {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "get show value...");
				
				initPseudoParams();			
			} catch (SQLException e) {
				JRLog.trace(6, e);			
				throw new JRScheduleException(220052, new String[] {e.getMessage()}, e);
			} catch (ClassNotFoundException e) {
				JRLog.trace(6, e);
				throw new JRScheduleException(220014, e);
			} catch (InvalidParameterException e) {
				JRLog.trace(6, e);
				throw new JRScheduleException(220014, e);
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterEnv.importParamValues(): " + reportParams);
			JRLog.trace(6, "End of ParameterEnv.importParamValues(), all param: " + paramBuff);
		}

		return true;
	}
	
	/**
	 * Initializes only code 4 parameters, in the order set by sortParameters; names missing from
	 * paramBuff are skipped.
	 */
	private void initPseudoParams() throws SQLException, ClassNotFoundException, InvalidParameterException {
		Hashtable cpParamBuff = paramBuff;
		
		for (int i = 0; i < sortedParamNames.size(); i++) {
			ParamDesc pd = (ParamDesc) cpParamBuff.get(sortedParamNames.elementAt(i));
			if (pd != null) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "for parameter + " + pd.getName());

				if (pd.getBeColumn() == 4) {
					JRLog.trace(6, "PSEUDO");
					initParamRuntime(pd);
				}
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterEnv.initParamValue().");
	}
	
	/**
	 * Acts only on parameters with code 1; a null value list changes nothing. The previous default
	 * is kept when it appears in the new values, otherwise index 0 is used, and the parameter
	 * moves to code 2 so later passes leave it alone. For example, default East with values
	 * [North, East] gives index 1; default West gives index 0.
	 */
	private void setValuesFromColumn(Vector values, String[] paramNames) throws InvalidParameterException {
		if (values != null)
		{
			ParamDesc pd = null;
			String currentValue = null;
			for (int i = paramNames.length; i-- > 0;) {
				pd = (ParamDesc) paramBuff.get(paramNames[i]);
				if (pd != null && pd.getBeColumn() == 1) {
					try {
						// keep the current value
						currentValue = pd.getDefaultValue();

						pd.setValues(values, (Locale) null);
						
						int index = values.indexOf(currentValue);
						if(index == -1)
							index = 0;
						// Unlike the import path, this sets the index directly, so a show-all
						// selection is not preserved here.
						pd.setDefaultIndex(index);

						pd.setBeColumn(2);

					} catch (InvalidParameterException e) {
						throw e;
					}
				}
			}
		}
	}
	
	/**
	 * Returns the group fields shared by every named query for the parameter's data source, or
	 * null when there are no query names or the parameter is not in paramBuff. Null query names
	 * are skipped, and the loop stops as soon as the intersection is empty. For example, [A, B, C]
	 * and [B, C, D] give [B, C].
	 */
	private Vector getGroupFields(String currentParam, String[] queryNames) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.getGroupFields()..., paramName: " + currentParam + " queryNames: " + Tools.toVector(queryNames));
		String currentSource = null;
		String currentDataSource = null;

		Vector result = null;
		if (queryNames == null) {
			return null;
		}
	
		ParamDesc curPd = (ParamDesc)paramBuff.get(currentParam);
		if (curPd == null) {
			JRLog.trace(6, "End of ParameterEnv.getGroupFields(), return null.");
			return null;
		}
		else  
		{
			currentDataSource = curPd.getDataSource();
		}		
		
		Vector temp;
		for(int i=0; i<queryNames.length; i++)
		{
			currentSource = queryNames[i];
			if(currentSource == null)
				continue;
				
			temp = getAvlGroupFields(currentDataSource, currentSource);
			if (result == null) {
				result = temp == null ? null : new Vector(temp);
			} else {
				// The result is the intersection of group fields over all queries; retainAll
				// changes result in place, so result starts as a copy of the cached Vector from
				// getAvlGroupFields.
				if (result.retainAll(temp)) {
					if (result.isEmpty()) {
						break;
					}
				}
			}
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterEnv.getGroupFields(), return: " + result);
		
		return result;
	}
	
	/**
	 * Lazily created cache of group fields per data source and query; clear() does not reset it,
	 * so it lives as long as the object, and lookups depend on KeyDataSourceQuery equality.
	 */
	private Hashtable avlGroupFieldsCache = null;
	private Vector getAvlGroupFields(String dataSource, String queryName) {
		Vector temp = null;
		
		if (avlGroupFieldsCache== null) {
			avlGroupFieldsCache = new Hashtable();
		}
		
		KeyDataSourceQuery key = new KeyDataSourceQuery(dataSource, queryName);
		temp = (Vector)avlGroupFieldsCache.get(key);
		
		if (temp == null) {
			temp = UniverseTools.getAvlGroupFields(unv, dataSource, queryName);
			avlGroupFieldsCache.put(key, temp);
		}
		
		return temp;
	}

	/**
	 * Loads the named class by reflection, builds it with its no-argument constructor and asks it
	 * for values of the given names. Does nothing when the class name is empty or there are no
	 * names. Every key it returns must be a paramBuff name, since each is looked up there.
	 */
	private void importValues(String clazz, String[] paramName) throws InvalidParameterException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.importValues()..., clazz: " + clazz + " paramName: " + Tools.toString(paramName));
		
		if (clazz != null && clazz.length() != 0 
				&& paramName != null && paramName.length > 0) {
			Hashtable result = null;
			Class cls = Class.forName(clazz);
			ImportParamValues obj = (ImportParamValues) cls.newInstance();
			result = obj.promptValues(paramName);
			if (JRLog.isTrace(6))
				JRLog.trace(6, "get values: " + result);
			
			if (result != null) {
				ParamDesc pd = null;
				boolean isEmpty = false;
				boolean isColumn = false;
				Enumeration enumer = result.keys();
				while (enumer.hasMoreElements()) {
					String key = (String) enumer.nextElement();
					Vector values = (Vector) result.get(key);
					pd = (ParamDesc) paramBuff.get(key);
					// Sort-order parameters and parameters that use the current date keep their
					// values whatever the import returns.
					if(pd.getBeColumn() == 5 || pd.isUseCurrentDate() || pd.isUseCurrentDateWhenBlank())
						continue;
									
					// if the parameter values is column or the values is empty.
					isEmpty = values.isEmpty();
					isColumn = pd.isColumn();
					// A column parameter with an empty import keeps its values; non-column
					// parameters take the import even when it is empty.
					if (!isColumn || (isColumn && !isEmpty)) 
					{
						if ((pd.getBeColumn() == 4) 
								&& !isEmpty) {
							try {
								Vector realValues = null; // stays null if there is no second element
								// For a code 4 parameter the import holds two lists: the first
								// becomes the values and the second becomes the show values only
								// when it has the same size. For example, [[a, b], [x, y]] shows
								// x, y, while [[a, b], [x]] shows a, b.
								Vector showValues = (Vector) values.elementAt(0);
								if (values.size() > 1) {
									realValues = (Vector) values.elementAt(1);
								}
		
								pd.setValues(showValues, (Locale) null);
								setDefaultIndexIfNeeded(pd, 0); 
								pd.setShowValues(realValues == null || showValues.size() != realValues.size() ? showValues
										: realValues);
							} catch (ClassCastException cce) {
								JRLog.error(1, cce);
							}
						} else {
							pd.setValues(values, (Locale) null);
							setDefaultIndexIfNeeded(pd, 0); 
							if (pd.getBeColumn() == 1) {
								// Moving code 1 to 3 keeps setValuesFromColumn, which only acts on
								// code 1, from replacing the imported values.
								pd.setBeColumn(3);
							} 
						}
					}				

					if (!isEmpty)
					{
						setDefaultIndexIfNeeded(pd, 0);
					}				
				}
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterEnv.importValues().");
	}	

	/**
	 * The local reportParams shadows the field; the field is reached through this.reportParams.
	 * Each report using the parameter gets its list recomputed, sorted and stored, and the result
	 * is the union of those lists, each descriptor listed once; it is empty when no report uses
	 * the name.
	 */
	protected ParamDesc[] processParametersTypeParams(String paramName, ParameterValueDesc valueDesc)
	{
		Vector reportParams = null;
		Vector sortedParams = null; 
		Vector allParams = new Vector();
		Vector reports = (Vector) paramReportNames.get(paramName.toUpperCase());
		if(reports != null)
		{
			for(int i=0; i<reports.size(); i++)
			{
				reportParams = applyValueChangeAndCollectParams(((Vector) this.reportParams.get(reports.get(i))), paramName, valueDesc);
				sortedParams = sortParamsByOrder(reportParams, this.vFinalOrderParamNames);
				this.reportParams.put(reports.get(i), sortedParams);
				for (int j = 0; j < sortedParams.size(); j++)
					if (!allParams.contains(sortedParams.get(j)))
						allParams.add(sortedParams.get(j));
				
				if (JRLog.isTrace(6))
					JRLog.trace(6, "ReportSetParamEnvImpl.processParametersTypeParams():report is "+reports.get(i)+",params: " + sortedParams);
			}
		}
				
		// Returns the parameters of every report that uses the parameter, each listed once.
		return (ParamDesc[]) allParams.toArray(new ParamDesc[0]);
	}
	
	/**
	 * Drops all collected state; afterwards paramBuff is null, so getAllParameters returns null.
	 * info, reportNames and the group-field cache are kept.
	 */
	public void clear() {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.clear()");

		paramBuff.clear();
		paramBuff = null;
		reportParams.clear();
		paramReportNames.clear();
		allGroupParamList = null;
		sortedParamNames = null;
		sortParams = null;
		vFinalOrderParamNames = null;
		queryNamesByParam.clear();

		unv = null;
		reportSet = null;
		rptSetFullInfo = null;
		rptSetDirectInfo = null;
		runtimeEnv = null;
	}
	
	/**
	 * Builds a fresh instance from the same universe, report set info, report names, runtime
	 * environment, data source and catalog key, without BL nodes and with the NLS flag off, then
	 * merges its tables into this one. Always returns true; failures are thrown.
	 */
	public boolean update() throws JRScheduleException {
		boolean result = true;
		ReportSetParameterEnvInfo rptsetenvinfo = null;
		ReportSetParameterEnvImpl rptsetenv = null;
		if (rptSetDirectInfo != null)
		{
			rptSetFullInfo = RptSetInfoFactory.createRptSetFullInfo(rptSetDirectInfo, unv);
			if (JRLog.isTrace(6)) 
				JRLog.trace(6, "ParameterEnv: update(), end of createRptSetFullInfo:" + rptSetFullInfo);
		}
		// Full info is rebuilt from direct info first when it exists, so template changes reach
		// the fresh instance.
		rptsetenvinfo = new  ReportSetParameterEnvInfo(unv, 
				rptSetFullInfo, null, reportNames,
				runtimeEnv, 
				ds, 
				catalogKey);
		rptsetenv = new ReportSetParameterEnvImpl(rptsetenvinfo, false);
		Hashtable newParamBuff = rptsetenv.getAllParameters();
		Hashtable newRptParams = rptsetenv.getReportParameters();
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ReportSetParamEnvImpl.update():newParamBuff= "+newParamBuff+",newRptParams= "+ newRptParams);
		}
		mergeUpdatedParameters(newParamBuff, newRptParams);
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ReportSetParamEnvImpl.updated():updated paramBuff="+paramBuff+",rptParams= "+ reportParams);
		}

		return result;
	}
	
	/**
	 * A current parameter missing from the fresh set is removed. One present in both keeps the
	 * current descriptor, and so its current values, unless its column code changed, in which case
	 * the fresh descriptor replaces it. The fresh parameters left over are added under upper-cased
	 * names. For example, current {A, B} and fresh {A, C} end as {A, C}, with A's current
	 * descriptor kept.
	 */
	private void mergeUpdatedParameters(Hashtable paramAll, Hashtable newReportParams)
	{
		String paramName = null;
		Enumeration enumer = paramBuff.keys();
		ParamDesc paramDesc = null;
		ParamDesc updatedParam = null;
		while(enumer.hasMoreElements())
		{
			paramName = (String)enumer.nextElement();
			updatedParam = (ParamDesc)paramAll.get(paramName);
			if(updatedParam == null)
			{
				paramBuff.remove(paramName);
				continue;
			}
			replaceIfColumnTypeChanged(updatedParam, paramAll);
			// Removing matched names from the fresh table leaves only new parameters for the loop
			// below; the fresh table belongs to the throwaway instance, so changing it is
			// harmless.
			paramAll.remove(paramName);
		}
		
		Iterator iter = paramAll.keySet().iterator();
		while(iter.hasNext())
		{
			paramName = (String)iter.next();
			paramDesc = (ParamDesc)paramAll.get(paramName);
			paramBuff.put(paramName.toUpperCase(), paramDesc);
		}
		
		Enumeration rptEnumer = newReportParams.keys();
		// Report lists are rebuilt from the fresh ones but point to the merged descriptors by
		// upper-cased name, so each report shares objects with paramBuff again.
		reportParams.clear();
		Object rptName = null;
		
		while(rptEnumer.hasMoreElements())
		{
			rptName = rptEnumer.nextElement();
			Vector params = ((Vector) newReportParams.get(rptName));
			Vector rptparams = new Vector();
			for (int i = 0; i < params.size(); i++) {
				rptparams.add(paramBuff.get(((ParamDesc)params.get(i)).getName().toUpperCase()));
			}
			reportParams.put(rptName, rptparams);
		}
	}
	
	/**
	 * Replaces the current descriptor with the fresh one only when their column codes differ; the
	 * current one must already be in paramBuff under the upper-cased name.
	 */
	private void replaceIfColumnTypeChanged(ParamDesc param, Hashtable paramAll)
	{
		ParamDesc paramAllDesc =  null;
		String paramName = param.getName().toUpperCase();
		paramAllDesc = (ParamDesc)paramBuff.get(paramName);
		if(paramAllDesc.getBeColumn() != param.getBeColumn())
			paramBuff.put(paramName, param);
	}

	/**
	 * Same as update(), except that BL nodes from the given info are passed to the fresh instance
	 * so external node parameters are collected again; nothing else from the given info is used.
	 */
	public boolean update(ReportSetParameterEnvInfo info) throws JRScheduleException {
		boolean result = true;
		ReportSetParameterEnvInfo rptsetenvinfo = null;
		ReportSetParameterEnvImpl rptsetenv = null;
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterEnv: update( "+info+" )");
		}
		
		if (rptSetDirectInfo != null)
		{
			rptSetFullInfo = RptSetInfoFactory.createRptSetFullInfo(rptSetDirectInfo, unv);
			if (JRLog.isTrace(6)) 
				JRLog.trace(6, "ParameterEnv: update(), end of createRptSetFullInfo:" + rptSetFullInfo);
		}
		rptsetenvinfo = new  ReportSetParameterEnvInfo(unv, 
				rptSetFullInfo, null, reportNames,
				runtimeEnv, 
				ds, 
				catalogKey);
		if(info.getBLNodes() != null)
		{
			rptsetenvinfo.setBLNodes(info.getBLNodes());
		}
		
		rptsetenv = new ReportSetParameterEnvImpl(rptsetenvinfo, false);
		Hashtable newParamBuff = rptsetenv.getAllParameters();
		Hashtable newRptParams = rptsetenv.getReportParameters();
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ReportSetParamEnvImpl.update():newParamBuff= "+newParamBuff+",newRptParams= "+ newRptParams);
		}
		mergeUpdatedParameters(newParamBuff, newRptParams);
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ReportSetParamEnvImpl.updated():updated paramBuff="+paramBuff+",rptParams= "+ reportParams);
		}

		return result;
	}
}
