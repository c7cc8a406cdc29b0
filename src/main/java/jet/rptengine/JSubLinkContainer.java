/*
 * Builds the link conditions that filter a sub-report's or linked report's data. In sub-report
 * use, an initialSubLinks overload turns each JetRptSubLink into a DbValueComparer on the sub
 * column, with its value taken from a parameter or the current record. In linked-report use, the
 * LinkInfo constructor resolves each link's value from runtime links or parameters and groups them
 * by target container. getIExpression and getSubComparers later map those groups onto a data set's
 * columns. paramLinks holds JetRptParamLink objects in sub-report use and comparers in
 * linked-report use.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.formula.ParamDesc;
import jet.report.JetLink;
import jet.report.JetRptDataContainer;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.DataElement;
import jet.util.DbValueComparer;

public class JSubLinkContainer{
	/**
	 * Elements are DbValueComparer objects; addSubLink and the sub-report parameter step fill it.
	 */
	private ArrayList subLinks = new ArrayList();
	/**
	 * Stays null after the sub-report constructor until an initialSubLinks overload that takes a
	 * container assigns it.
	 */
	private ArrayList dataContainerNames;
	//sub report
	private JetRptSubReport subReport;
	//link report
	private JReportEngine reportEngine;
	private ArrayList paramLinks = new ArrayList();
	//link report
	private DataSet dataSet;
	public static final int TYPE_SUB_REPORT = 1;
	public static final int TYPE_LINK_REPORT = 2;
	
	public JSubLinkContainer(){
		dataContainerNames = new ArrayList();
	}	
	
	public JSubLinkContainer(JetRptSubReport subReport){
		this.subReport = subReport;
	}
		
	public JSubLinkContainer(JetRptDataContainer dataContainer){
		dataContainerNames = new ArrayList();
		dataContainerNames.add(dataContainer.getInstName());		
	}
	
	/**
	 * Appends one comparer without clearing earlier ones.
	 */
	public void initialSubLinks(JReportEngine reportEngine, JetRptSubLink subLink, JRecord record){
		this.reportEngine = reportEngine;
		addSubLink(subLink,record);
	}
	
	/**
	 * Replaces the container names with the container's target instances and then rebuilds both
	 * link lists.
	 */
	public void initialSubLinks(JReportEngine reportEngine, JetRptSubLinkContainer subLinkContainer, JRecord record){
		dataContainerNames = new ArrayList();
		Vector insts = (Vector)subLinkContainer.targetCompInst.get();
		dataContainerNames.addAll(insts);
		initialSubLinks(reportEngine, subLinkContainer.getChildren(),record);
	}
	
	/**
	 * A null container leaves the names as they were and builds conditions only from params and
	 * sub-report parameters.
	 */
	public void initialSubLinks(JReportEngine reportEngine, JetRptSubLinkContainer subLinkContainer, List params, JRecord record){
		Vector subLinks = null;
		if(subLinkContainer!=null){
			dataContainerNames = new ArrayList();
			Vector insts = (Vector)subLinkContainer.targetCompInst.get();
			dataContainerNames.addAll(insts);
			subLinks = subLinkContainer.getChildren();
		}
		initialSubLinks(reportEngine, subLinks, params, record);
	}

	/**
	 * Both lists are cleared first. Parameter links are added before container links, and
	 * return-value links are skipped.
	 */
	public void initialSubLinks(JReportEngine reportEngine, Vector subLinks, List params, JRecord record){
		this.reportEngine = reportEngine;
		this.subLinks.clear();
		paramLinks.clear();
		if(params != null){
			for(int i = 0 ; i < params.size() ; i ++){
				JetRptSubLink param = (JetRptSubLink)params.get(i);
				addSubLink(param,record);
			}
		}
		if(subLinks!=null){
			Vector nsubLinks = (Vector)subLinks;
			int size = nsubLinks.size();
			for (int i = 0; i < size; i++) {
				Object obj = (Object)nsubLinks.get(i);
				if (obj instanceof JetRptSubLink && (!(obj instanceof JetRptSubReturnValue )))
					addSubLink((JetRptSubLink) obj, record);
			}			
		}	
		// For a sub-report, each engine parameter that paramInSubSec maps to this sub-report's
		// source name becomes a comparer on the parameter name, with the parameter's current value
		// and operator code 0.
		if(subReport != null){
			Hashtable hash = reportEngine.paramInSubSec;
			int hashSize = hash.size();
			if(this.subLinks == null && hashSize > 0) 
				this.subLinks = new ArrayList();
			Object value = null;
			if(hashSize > 0){
				Enumeration keys = hash.keys();
				while(keys.hasMoreElements()){
					String p = (String)keys.nextElement();
					ParamDesc pmd = reportEngine.getParameter(p);
					String sourceName = (String)hash.get(p);
					if(subReport.sourceName.get().equals(sourceName)
						&& pmd != null){
						DbValueComparer cptr = new DbValueComparer();
						cptr.columnName = p;
						cptr.value = pmd.getValue();
						cptr.operator = 0;
						this.subLinks.add(cptr);
					}
				}
			}
		}
	}
	
	/**
	 * Same as the overload with params but without them; subLinks must not be null.
	 */
	public void initialSubLinks(JReportEngine reportEngine, Vector subLinks, JRecord record){
		this.reportEngine = reportEngine;
		this.subLinks.clear();
		paramLinks.clear();
		Vector nsubLinks = (Vector)subLinks;
		int size = nsubLinks.size();
		for (int i = 0; i < size; i++) {
			Object obj = (Object)nsubLinks.get(i);
			if (obj instanceof JetRptSubLink && (!(obj instanceof JetRptSubReturnValue )))
				addSubLink((JetRptSubLink) obj, record);
		}
		
		if(subReport != null){
			Hashtable hash = reportEngine.paramInSubSec;
			int hashSize = hash.size();
			if(this.subLinks == null && hashSize > 0) this.subLinks = new ArrayList();
			Object value = null;
			if(hashSize > 0){
				Enumeration keys = hash.keys();
				while(keys.hasMoreElements()){
					String p = (String)keys.nextElement();
					ParamDesc pmd = reportEngine.getParameter(p);
					String sourceName = (String)hash.get(p);
					if(subReport.sourceName.get().equals(sourceName)
						&& pmd != null){
						DbValueComparer cptr = new DbValueComparer();
						cptr.columnName = p;
						cptr.value = pmd.getValue();
						cptr.operator = 0;
						this.subLinks.add(cptr);
					}
				}
			}
		}
	}	
	
	/**
	 * Appends without clearing. It needs dataContainerNames already created, as the no-argument
	 * and data-container constructors do, and a report engine already set for value lookup.
	 */
	public void initialSubLinks(JetLink dataContainerLink, Vector subLinks, JRecord record){
		Vector subLinkCptr=dataContainerLink.getLink().links;
		dataContainerNames.addAll(subLinks);
		Vector nsubLinks = (Vector)subLinkCptr;		
		int size = nsubLinks.size();
		for (int i = 0; i < size; i++) {
			Object obj = (Object)nsubLinks.get(i);
			if (obj instanceof JetRptSubLink && (!(obj instanceof JetRptSubReturnValue )))
				addSubLink((JetRptSubLink) obj, record);
		}
	}

	/**
	 * The sub column is upper-cased; the operator comes from the link's operator name.
	 */
	private void addSubLink(JetRptSubLink subLink, JRecord record){
		DbValueComparer dbvComparer = new DbValueComparer();
		dbvComparer.columnName = subLink.sNSubColumn.toUpperCase();
		dbvComparer.value = getConditionValue(subLink.sNMainColumn, record);
		dbvComparer.operator = DbValueComparer.getOperatorForName(subLink.sNOperator);
		subLinks.add(dbvComparer);
		if(subLink instanceof JetRptParamLink){
			paramLinks.add(subLink);
		}
	}
	
	public List getSubLinks(){
		return subLinks;
	}
	
	public List getDataContainerNames(){
		return dataContainerNames;
	}
	
	/**
	 * A parameter with the main column's name takes precedence over the record cell. For a cell, a
	 * clone rather than the cell itself is stored, since the record is repositioned for later
	 * rows.
	 */
	private DbValue getConditionValue(String column, JRecord record) {
		DbValue dbValue;
		ParamDesc pmd = reportEngine.getParameter(column);
		if (pmd != null) {
			dbValue = pmd.getValue();
			if(JRLog.isTrace(6))
				JRLog.trace(6, "In JSubLinkContainer, get dbvalue of condition expression from parameter, " +
					"the column is" + column + ", the dbvalue is:"+ dbValue);			
		} else {
			int col = record.indexOfCell(column);
			dbValue = record.getCell(col);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "In JSubLinkContainer, get dbvalue of condition expression from record, " +
					"the column is" + column + ", the dbvalue is:"+ dbValue);			
			dbValue = (DbValue) dbValue.clone();
		}
		return dbValue;
	}

	public void setReportEngine(JReportEngine reportEngine) {
		this.reportEngine = reportEngine;
	}

	public List getParamLinks() {
		return paramLinks;
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}
	
	public DataSet getDataSet() {
		return dataSet;
	}
	
	/**
	 * Runtime links are searched first, by case-insensitive column name, and the first match wins.
	 * Then paramMap is checked by exact key. Otherwise error 220029 names the column.
	 */
	private DbValue findValue(List links, Map paramMap, String column) throws JRScheduleException{
		for(int i = 0 ; i < links.size() ; i ++){
			DbValueComparer comparer = (DbValueComparer) links.get(i);
			if(column.equalsIgnoreCase(comparer.columnName))  return comparer.value;
		}
		if(paramMap != null && paramMap.containsKey(column)) return ((ParamDesc) paramMap.get(column)).getValue();
		throw new JRScheduleException(220029, new String[]{column}, null);
	}
	private int type = TYPE_SUB_REPORT;
	/**
	 * Maps each target container name to its LinkValue list; a target with no sub links maps to an
	 * empty list.
	 */
	private HashMap subColumns;	
	/**
	 * When true, parameter links are not built.
	 */
	private boolean clear = false;
	private Map paramMap;
	private LinkInfo linkInfo;
	
	public JSubLinkContainer(LinkInfo info, List rtLinks, Map paramMap,JetUUniverse universe) 
	throws JRScheduleException{
		this(info, rtLinks, paramMap, universe,false);
	}
	
	/**
	 * Link values are resolved once here, so later calls reuse them.
	 */
	@SuppressWarnings("unchecked")
	public JSubLinkContainer(LinkInfo info, List rtLinks, Map paramMap,JetUUniverse universe,boolean clear) 
	throws JRScheduleException{
		type = TYPE_LINK_REPORT;
		this.linkInfo = info;
		this.paramMap = paramMap;
		this.clear = clear;
		Vector targetNames = linkInfo.getTargetName();
		if(targetNames != null && !targetNames.isEmpty()){
			dataContainerNames = new ArrayList();
			dataContainerNames.addAll(targetNames);
			subColumns = new HashMap();
			for(int i = 0 ; i < targetNames.size(); i ++){
				String name = (String)targetNames.get(i);
				List link = new ArrayList();
				subColumns.put(name,link);
				List sublinks = linkInfo.getSubLinks(name);
				if(sublinks != null && !sublinks.isEmpty()){
					for(int j = 0 ; j < sublinks.size() ; j ++){
						JetRptSubLink rtSubLink = (JetRptSubLink)sublinks.get(j);
						LinkValue linkValue = createLinkValue(rtSubLink, rtLinks, linkInfo.getDataSet(), universe);
						link.add(linkValue);
					}
				}
			}
		}
		// paramLinks is replaced only when LinkInfo has parameter links; otherwise the empty list
		// from the field initializer stays.
		if(!this.clear){
			List paramLinks = linkInfo.getParamLinks();
			if(paramLinks != null && !paramLinks.isEmpty()){
				this.paramLinks = new ArrayList();
				for(int i = 0 ; i < paramLinks.size() ; i ++){
					JetRptParamLink paramLink = (JetRptParamLink)paramLinks.get(i);
					LinkValue linkValue = createLinkValue(paramLink, rtLinks, linkInfo.getDataSet(), universe);
					DbValueComparer comparer = toParamComparer(linkValue);
					this.paramLinks.add(comparer);
				}
			}
		}
	}
	
	private LinkValue createLinkValue(JetRptSubLink subLink, List rtLinks, DataSet set,JetUUniverse universe) 
	throws JRScheduleException{
		String mainCol = subLink.sNMainColumn.toUpperCase();
		String blColumn = subLink.blMainColumn.get().toUpperCase();
		// A result of 1 swaps the column for the mapping name of its business-layer data element,
		// 0 keeps the upper-cased column, and any other result throws 220081.
		int mainRet = ReportTools.getValidColumnUseArgumentIndex(set,mainCol,blColumn);
		if(mainRet == 1){
			DataElement de = (DataElement)ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(universe, null, 
					set.getDataSourceName(), set.getQueryName(),
					set.getBlName(), set.getDataResourceType(), blColumn);
			mainCol = de.getRefMappingName();
		}
		else if(mainRet != 0){
			throw new JRScheduleException(220081);
		}
		DbValue value = findValue(rtLinks, paramMap, mainCol);
		LinkValue linkValue = new LinkValue(subLink, value);
		return linkValue;
	}
	
	public int getType(){
		return type;
	}	
	
	/**
	 * Returns null when the container is unknown or has no links. Otherwise each link becomes a
	 * comparer, then an expression, and the expressions are joined pairwise with AND; e.g. links
	 * on A and B give A-condition AND B-condition.
	 */
	public IBooleanExpression getIExpression(String dataContainerName, DataSet set,JetUUniverse universe)throws ConditionException,JRScheduleException{
		if(subColumns != null && subColumns.containsKey(dataContainerName)){
			List values = (List)subColumns.get(dataContainerName);
			if(values != null && !values.isEmpty()){
				IBooleanExpression expression = null;
				for(int i = 0; i < values.size(); i ++){
					LinkValue linkValue = (LinkValue)values.get(i);
					DbValueComparer comparer = toSubComparer(linkValue, set, universe);
					IBooleanExpression ane = ReportTools.getExpression(comparer, universe, set.getDataSourceName(), set.getQueryName());
					expression = (IBooleanExpression)ReportTools.getAndExpression(expression, ane);
				}
				return expression;
			}
		}
		return null;
	}
	
	
	/**
	 * The link conditions of the named container, each as a comparer on its sub column; empty
	 * when the container has no links.
	 */
	public List getSubComparers(String dataContainerName, DataSet set, JetUUniverse universe) throws JRScheduleException{
		List comparers = new ArrayList();
		List values = subColumns == null ? null : (List)subColumns.get(dataContainerName);
		for(int i = 0; values != null && i < values.size(); i ++){
			comparers.add(toSubComparer((LinkValue)values.get(i), set, universe));
		}
		return comparers;
	}
	
	/**
	 * Uses the sub column as written, upper-cased, with no mapping against a data set.
	 */
	private DbValueComparer toParamComparer(LinkValue linkValue) throws JRScheduleException{
		DbValueComparer comparer = new DbValueComparer();
		String subCol = linkValue.link.sNSubColumn.toUpperCase();
		int operator = DbValueComparer.getOperatorForName(linkValue.link.sNOperator);
		comparer.columnName = subCol;
		comparer.value = linkValue.value;
		comparer.operator = operator;
		return comparer;		
	}
	
	private DbValueComparer toSubComparer(LinkValue linkValue,DataSet set,JetUUniverse universe) throws JRScheduleException{
		DbValueComparer comparer = new DbValueComparer();
		String subCol = linkValue.link.sNSubColumn.toUpperCase();
		int operator = DbValueComparer.getOperatorForName(linkValue.link.sNOperator);		
		String blColumn = linkValue.link.blSubColumn.get().toUpperCase();
		// Resolves the sub column against the given set the same way createLinkValue resolves the
		// main column: 1 maps it, 0 keeps it, other results throw.
		int subRet = ReportTools.getValidColumnUseArgumentIndex(set,subCol,blColumn);
		int ret = ReportTools.getValidColumnUseArgumentIndex(set,subCol,blColumn);
		if(ret == 1){
			DataElement dataElement = (DataElement)(ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(universe, null, 
					set.getDataSourceName(), set.getQueryName(),
					set.getBlName(), set.getDataResourceType(), blColumn));			
			subCol = dataElement.getRefMappingName();
		}
		else if(subRet != 0){
			throw new JRScheduleException(220081);
		}
		comparer.columnName = subCol;
		comparer.value = linkValue.value;
		comparer.operator = operator;
		return comparer;
	}
	
	/**
	 * Pairs a link with the value resolved for it when the container was built.
	 */
	private class LinkValue{
		
		private LinkValue(JetRptSubLink link,DbValue value){
			this.link = link;
			this.value = value;
		}

		private JetRptSubLink link;
		private DbValue value;
	}

}
