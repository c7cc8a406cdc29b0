/*
 * Builds a parameter environment for a report set. init copies the universe, runtime environment,
 * data service and catalog key from the supplied ParameterEnvInfo and picks a parameter order. It
 * then fills paramBuff with the parameters of each referenced report, keyed by upper-cased name.
 * getReportParameters and processParametersTypeParams keep curParams as the value-adjusted,
 * order-sorted working list, so getReportParameters must run before any value change is applied.
 */
package jet.rptservice.impl;

import com.mirevo.util.JRLog;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.rptservice.api.ParameterEnvAdapter;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.ParameterAdapter;
import jet.util.ParameterValueDesc;

/**
 * ParameterEnv that loads the parameters of the reports referenced by a ReportSet.
 * 
 */
public class ParameterEnvAdapterImpl extends ParameterEnvImpl implements ParameterEnvAdapter {

	/**
	 * Maps a report name to the List of ParamDesc the adapter returned for that single report; a
	 * report whose list is null gets no entry.
	 */
	private Hashtable reportParamsByName;

	private ParameterAdapter paramAdapter;

	private ParameterEnvInfo envInfo;

	private String[] reportNames;

	/**
	 * Caller-supplied order; when it is null or empty, init falls back to the universe's ordered
	 * names.
	 */
	private Vector paramOrder;

	public ParameterEnvAdapterImpl(ParameterEnvInfo envInfo, ParameterAdapter paramAdapter, Vector paramOrder)
			throws JRScheduleException {

		// The fields are assigned before init because init reads envInfo and paramOrder.
		this.envInfo = envInfo;
		this.paramAdapter = paramAdapter;
		this.paramOrder = paramOrder;
		init();
	}

	protected void init() throws JRScheduleException {
		reportParamsByName = new Hashtable();
		paramBuff = new Hashtable();

		unv = envInfo.getUnv();
		runtimeEnv = envInfo.getRuntimeEnv();
		ds = envInfo.getDs();
		catalogKey = envInfo.getCatalogKey();
		// The cast throws ClassCastException for any other ParameterEnvInfo subtype.
		this.reportNames = ((ReportSetParameterEnvInfo) envInfo).getRpts();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, getClass().getName() + "  reportset Params order: " + paramOrder);
		}
		if ((paramOrder == null) || (paramOrder.size() == 0)) {
			String[] names = unv.getOrderedParameterNames();
			// If the universe gives no order, vFinalOrderParamNames keeps whatever value it
			// already had.
			if (names != null) {
				vFinalOrderParamNames = new Vector(Arrays.asList(names));
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "ParameterEnvAdapter catalog Params order: " + vFinalOrderParamNames);
				}
			}
		} else {
			vFinalOrderParamNames = paramOrder;
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "ParameterEnvAdapter reporset Params order: " + vFinalOrderParamNames);
			}
		}

        for (int i = 0; i < reportNames.length; i++) {
            // Reports are queried one at a time so each list can be stored under its own name.
            // When two reports share a parameter name, the later report's ParamDesc replaces the
            // earlier one in paramBuff.
            List reportParams = paramAdapter.getReportParameters(new String[] { reportNames[i] });
            if (reportParams != null) {
                reportParamsByName.put(reportNames[i], reportParams);
                for (int j = 0; j < reportParams.size(); j++) {
                    ParamDesc desc = (ParamDesc) reportParams.get(j);
                    paramBuff.put(desc.getName().toUpperCase(), desc);
                }
            }
        }

		if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterEnvAdapterImpl.init():paramBuff=" + paramBuff + ",rptParamBuff =" + reportParamsByName);
        }
	}

	public Hashtable getAllParameters() throws JRScheduleException {
		return getAllParameters(false);
	}

	/**
	 * Returns the live paramBuff table, not a copy. Passing true rebuilds both tables from
	 * scratch, which drops entries that getReportParameters added.
	 */
	public Hashtable getAllParameters(boolean forceReloadAll) throws JRScheduleException {

		if (forceReloadAll) {
			init();
		}
		return paramBuff;
	}

	/**
	 * Get reports的参数。
	 * 
	 */
	public List getReportParameters(String[] rptNames) throws JRScheduleException {
		Vector result = new Vector();

		if (rptNames != null) {
			List rptParams = paramAdapter.getReportParameters(rptNames);
			if (rptParams != null) {
                result.addAll(rptParams);
			}
			// Called with no uid or value descriptor, unlike processParametersTypeParams, which
			// passes the changed parameter.
			result = applyValueChangeAndCollectParams(result, null, null);
			result = sortParamsByOrder(result, vFinalOrderParamNames);
			// curParams becomes the base list that processParametersTypeParams later updates. A
			// null rptNames leaves curParams untouched and returns an empty Vector.
			curParams = result;
			ParamDesc desc = null;
			for (int i = 0; i < curParams.size(); i++) {
				desc = (ParamDesc) curParams.get(i);
                paramBuff.put(desc.getName().toUpperCase(), desc);
			}
		}

		if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterEnvAdapterImpl.getReportParameters():params=" + result);
        }
		return result;
	}

	/**
	 * 判断引用到的report中是否存在绑定列的参数。
	 * 
	 */
	public boolean hasBindColumnParam() {
		boolean result = false;
		if (reportNames != null) {
			// The adapter is asked without report names, so reportNames only acts as a guard; the
			// result is false when init set no names.
			result = paramAdapter.hasBindColumnParam();
		}

		if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterEnvAdapterImpl.hasBindColumnParam():" + result);
        }
		return result;
	}

	protected ParamDesc[] processParametersTypeParams(String uid, ParameterValueDesc ptd) {
		// Re-applies the change for the given uid to the current list and re-sorts it, replacing
		// curParams so that later calls build on this result.
		Vector paramValues = applyValueChangeAndCollectParams(curParams, uid, ptd);
		paramValues = sortParamsByOrder(paramValues, vFinalOrderParamNames);
		curParams = paramValues;

		if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterEnvAdapterImpl.processParametersTypeParams():" + paramValues);
        }
		return (ParamDesc[]) paramValues.toArray(new ParamDesc[0]);
	}

	public void clear() {
		if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterEnvAdapterImpl.clear():");
        }
		super.clear();
		paramAdapter.clearMem();
		// After clear the per-report table is null until init recreates it, for example through
		// getAllParameters(true).
		reportParamsByName.clear();
		reportParamsByName = null;
	}

}
