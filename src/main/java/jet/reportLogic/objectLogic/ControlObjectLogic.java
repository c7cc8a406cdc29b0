package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Map;

import jet.ireport.IReport;
import jet.report.JetRptRefParameterField;
import jet.report.OnScreenFilter;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.universe.JetUUniverse;
import jet.util.QueryKeyInfoComparator;

/**
 * Logic for parameter controls and on-screen filters, and which universes and queries a filter can
 * apply to or is applied to.
 */
public interface ControlObjectLogic {
	
	/**
	 * applies the action defined by the parameter control <code>ref</code>.
	 * @param ref
	 * @return true if action is actived.
	 */
	public boolean appliedParamCtrlDefAction(JetRptRefParameterField ref);
	
	/**
	 * Same as the single-argument form, but checked against the given universe.
	 */
	public boolean appliedParamCtrlDefAction(JetRptRefParameterField ref, JetUUniverse universe);
	
	/**
	 * whether a refParamCtrl defined action is current.
	 * @param ref
	 * @return true if it is current
	 */
	public boolean isParamCtrlFromCurrent(JetRptRefParameterField ref);
	
	/**
	 * get A list of all ParamForm in this report
	 * @param ireport
	 */
	public List getAllParameterForms(IReport ireport);
	
	
	
	/**
	 * Reads the filter's settings into a FilterControlInfo that createOnScreenFilter and
	 * formatOnScreenFilter can take back.
	 */
	public FilterControlInfo getOnScreenFilterInfo(OnScreenFilter filter);
	
	public OnScreenFilter createOnScreenFilter(FilterControlInfo info);
	public void formatOnScreenFilter(OnScreenFilter filter,
			FilterControlInfo info);
	/**
	 * get all filter Can Apply to
	 * @param filter
	 * @param ireport
	 */
	public List getOnScreenFilterCanApplyTo(OnScreenFilter filter,IReport ireport);
	
	/**
	 * get a list of ucolname/qname entry, which can apply to.
	 * @param osfEntry
	 * @param ireport
	 */
	public List getOSFEntryCanApplyTo(OnScreenFilter.OSFEntry osfEntry,IReport ireport);
	/**
	 * get a list of ucolname/qname entry, which can apply to.
	 * @param osfEntry
	 * @param ireport
	 */
	public List getOSFEntryCanApplyTo(String universeName,OnScreenFilter.OSFEntry osfEntry,String queryName,IReport ireport,QueryKeyInfoComparator queryKeyComparator);
	
	/**
	 * Narrows the candidates to one universe and query, using the comparator to match query keys.
	 */
	public List getOnScreenFilterCanApplyTo(String universeName,OnScreenFilter filter,String queryName,IReport ireport,QueryKeyInfoComparator qcomparator);
	
	/**
	 * return a list of universe and query information the onscreenfilter is applied to.
	 * @param filter
	 * @param ireport
	 */
	public List getOnScreenFilterAppliedTo(OnScreenFilter filter,IReport ireport,boolean totalToEmpty);
	
	/**
	 * Works on a map of queries within one universe instead of the whole report.
	 */
	public Map getOnScreenFilterAppliedTo(String universeName,OnScreenFilter filter,Map queryMap,QueryKeyInfoComparator qcomparator);
	
	public Map getOnScreenFilterAppliedTo(String universeName,OnScreenFilter filterIndex,Map queryIndex);
}
