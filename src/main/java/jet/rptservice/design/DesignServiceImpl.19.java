package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetProperty;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.naming.EnumerationConstant;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.QueryCategory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Implementation of the report designer service.
 */
public class DesignServiceImpl implements DesignService { 

	private static final int NAME_TYPE_DBFIELD = 1;

    private Hashtable NAME_TYPE_DETAILINFO = new Hashtable(); //rptSetId => JREngine

    /**
    * Get param's display value from groupQuery.
    * key -> upper-cased parameter name, value -> ParameterValueDescImpl holding the parameter's display values.
    * @param objectName     the dataContainer name which binded group query.
    * @param queryLevel is 1-based.
    * @return param and its display value associated with the passed group query.
    * if the group query is null or no parameter has a display value, then return null.
    * @throws JRStopEngineException 
    */
 	public Map getGoToParamValues(JReportEngine reportEngine, String objectName, int queryLevel)
 		throws DSException, JRScheduleException, JRStopEngineException {
	    JRptSetEngine rse=reportEngine.getRptSetEngine();
		JetRptDataContainer dc =(JetRptDataContainer) reportEngine.getReport().nameToObject(objectName);
		JGroupQuery jgq = reportEngine.getGroupQuery(dc,queryLevel);
		Map retVal=null;
		if (jgq != null) {
			ParameterValueList pVals = jgq.getParameterValues();
			ParamDesc[] paramDescArray = null;
			if(pVals != null)
				paramDescArray = pVals.getParameterDescriptions();
			if(paramDescArray != null && paramDescArray.length > 0){
				retVal = new HashMap();
				String[] sarr = null;
				Locale loc = rse.getLocale();
				DbValue dbval;
				String tmp;
				for(int i=0;i<paramDescArray.length;i++ ){
					sarr = null;
					dbval = paramDescArray[i].getValue();
					if(!paramDescArray[i].isMultipleValue()){
						tmp = paramDescArray[i].getDisplayValue(dbval,loc);
						if(!"".equals(tmp))
							sarr = new String[] {tmp};
					}
					else{
						if(paramDescArray[i].isAllSelected())
							sarr = new String[] {"\u0007"};
						else{
							if(dbval != null)
								sarr = paramDescArray[i].getMultiDisplayValue((fArray)dbval,loc);
						}
					}

					if(sarr != null && sarr.length > 0)
					{
						ParameterValueDescImpl val = new ParameterValueDescImpl(sarr);
						retVal.put(paramDescArray[i].getName().toUpperCase(), val);
					}
					
				}
				
			}
		}
		if(retVal != null && !retVal.isEmpty())
			return retVal;
		else
			return null;
 	}

    /**
     * Sets the max memory used for Sorting.
     * 
     */
    @Override
    public void setSortMemorySize(String schema,int maxRecords) throws JRSInvalidParameterException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.setSortMemorySize()..., rptSetId: "+schema+" size: "+maxRecords);
        }  
        JREngine jreng = (JREngine)NAME_TYPE_DETAILINFO.get(schema);
        if(jreng==null){
      	  JRSInvalidParameterException jie = 
      	    new JRSInvalidParameterException(250001,new String[]{schema},null);
      	    throw jie;
        }
        JRptSetEngine rptSetEngine = jreng.getRptSetEngine();
        rptSetEngine.setSortMemorySize(maxRecords);
        Tools.logTrace(6, "End of DesignServiceImpl.setSortMemorySize().");
    }


    @Override
    public QueryCategory getQueryCategory(String rptSetId, String dataSrcName, String query)throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getQueryCategory()..., rptSetId: "+rptSetId+" dataSourceName: "+dataSrcName+" queryName: "+query);
        }  
 
        JREngine jreng = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
        if(jreng==null){
      	  JRSInvalidParameterException jie = 
      	    new JRSInvalidParameterException(250001,new String[]{rptSetId},null);
      	    throw jie;
        }
        JRptSetEngine rptSetEngine = jreng.getRptSetEngine();
        if(rptSetEngine==null){
      	  JRSInvalidParameterException jie = 
      	    new JRSInvalidParameterException(250001,new String[]{rptSetId},null);
      	    throw jie;
        } 
        QueryCategory queryCategory = new QueryCategory(rptSetEngine.getUniverse(), dataSrcName, query);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getQueryCategory(), return: "+queryCategory);
        }  

        return queryCategory;
    }

    @Override
	 public String[] getAllDataContainerNames(String rptSetId,String uuid, String reportName)throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., rptSetId: "+rptSetId+" rptName: "+uuid+" engineKeyword: "+reportName);
        }  
        ReportViewCenter viewCenter = charAt(rptSetId, uuid);
           viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, reportName);
        String[] allDataContainers = viewCenter.getAllDataContainerNames();
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., return: "+allDataContainers);
        }  
        
        return allDataContainers;
    }

    @Override
    public Vector getConditionalFormatInfos(String rptSetId,String uuid, String reportName, String objectName)throws JRScheduleException{ 
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., rptSetId: "+rptSetId+" rptName: "+uuid+" engineKeyword: "+reportName);
        }  
        ReportViewCenter viewCenter = charAt(rptSetId, uuid);
           viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, reportName);
        JetRptField retVal=(JetRptField)viewCenter.getReportView().nameToObject(objectName);
        Vector cfinfos = new Vector();
        try {
			cfinfos = ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting(retVal);
		} catch (ConditionException e) {
			throw new JRScheduleException(e);
		}
         
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., return: "+cfinfos);
        }           
        return cfinfos;        
    }

    @Override
    @SuppressWarnings({ "rawtypes" })
	public DisplayName[] getColNamesForConditionFormat(String rptSetId,String uuid, String reportName, String id)throws JRScheduleException{ 
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., rptSetId: "+rptSetId+" rptName: "+uuid+" engineKeyword: "+reportName);
        }  
        ReportViewCenter viewCenter = charAt(rptSetId, uuid);
        viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, reportName);
        JetRptField retVal=(JetRptField)viewCenter.getReportView().nameToObject(id);
        DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataContainer dc =logic.getBindDataContainer(retVal);
        if(dc==null){
			JRSInvalidParameterException jie = new JRSInvalidParameterException(250004,new String[]{id},null);
		    throw jie;
			
        }
         
        DataSet qs = logic.getUsedDataSet(dc);

		if(dc instanceof JetRptNewTable){
			logic =  ObjectLogicFactory.getTableLogic();
		}
		else if(dc instanceof JetRptCTCrossTab){
			logic =  ObjectLogicFactory.getCrosstabLogic();			
		}
		else if(dc instanceof JetRptSectionObject){
			logic =  ObjectLogicFactory.getSectionObjectLogic();			
		}

		int type = logic.getDataContainerType(dc);
		boolean forMultiValue = type == 2 ? true:false;		

        List logics = logic.getAvailableRscListForConditionFM(retVal,forMultiValue);

		//in case of cross tab, the list holds pairs: BL qualified name, then condition format string.
        Vector valid=new Vector();
        
        if(dc instanceof JetRptCTCrossTab){
        	DisplayName temp;
        	for(int i=0;i<logics.size();i=i+2){
        		temp=generateScope(viewCenter,qs,dc,(String)logics.get(i+1),(String)logics.get(i),forMultiValue);
        		if(temp!=null)valid.add(temp);
        	}
        }
        else{
        	for(int i=0;i<logics.size();i++){
        		DisplayName temp=continueRunForFilterControl(qs,dc,(String)logics.get(i),forMultiValue,viewCenter,-1,null);
        		if(temp!=null)valid.add(temp);        		
        	}
        	DisplayName temp;
    		temp=get(1);
    		createActiveExecutor(qs,temp);
    		
    		valid.add(temp);
        	
        	temp=get(12);     
        	
        	valid.add(temp);  
    		createActiveExecutor(qs,temp);        	
        }

		DisplayName[] items = (DisplayName[])valid.toArray(new DisplayName[0]);
		
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., return: "+valid);
        }           
        return items;  
    }
 
    private DisplayName generateScope(ReportViewCenter viewCenter,DataSet qs, JetRptDataContainer dc,String CFStr,String BLQualifiedName,boolean forMultiValue)throws JRScheduleException{
    	DisplayName tsb=continueRunForFilterControl(qs,dc,BLQualifiedName,forMultiValue,viewCenter,-1,null);
		if(tsb!=null){
			tsb.setCFStr(CFStr);			
		}
    	return tsb;
    }

    private DisplayName get(int specialFieldType){
    	DisplayName ret=new DisplayName();
    	ret.setDisplayName(EnumerationConstant.SYSTEM_FIELD_TYPE[specialFieldType]);
    	ret.setMappingName(EnumerationConstant.SYSTEM_FIELD_TYPE[specialFieldType]);
    	ret.setBlColumnName(EnumerationConstant.SYSTEM_FIELD_TYPE[specialFieldType]);
    	ret.setNameType(DisplayName.NAME_TYPE_SPECIALFIELD);
    	ret.setSpecialFieldType(specialFieldType);
		DbColDesc colDesc=null;
		try{
			colDesc = JetRptSystemField.getColDescForType(specialFieldType);
		}catch(JRUnSupportedSpecialTypeException e){
		}
		
		if(colDesc!=null){
			ret.setSqlType(colDesc.getSqlType());
		}		
    	
    	return ret;
    }

    /**
     * Get flyFormulas corresponding to the provides report name, query name and data source name.
     * @throws JRScheduleException 
     */
    @Override
    public DisplayName[] getFlyFormulaDisplayNames(String rptSetId,FlyResourceScope scope)throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: "+rptSetId+" scope: "+scope);
        }  
        ReportViewCenter viewCenter = charAt(rptSetId, scope.getReportName());
        viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, scope.getKeyword());
        JetRptReport rptView = viewCenter.getReportView();

		OnTheFlyFormulaMeasureLogic otffml = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		String[] querySchema = getAllDbField(scope);
		Scope s = new Scope(rptView, rptView.getUniverse(),querySchema[0],querySchema[1],querySchema[2],Integer.parseInt(querySchema[3]));
		
		Vector allFlys = otffml.getJetRptFlyFormulaList(s);
		
		int flyLength = allFlys.size();		
		DisplayName[] retVal = new DisplayName[flyLength];
		for (int i = 0; i <  flyLength; i++) {
			retVal[i] = this.getAccessController((JetRptFlyFormula)allFlys.get(i),s);
		}
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: "+retVal);
        }           
        return retVal; 		
    }

	@Override
	public DisplayName[] getFlyFormulaDisplayNames(String rptSetId,FlyResourceScope scope,String uuid,String engineKeyword)
		throws JRScheduleException {   
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: "+rptSetId+" scope: "+scope+" objName: "+uuid+"propName: "+engineKeyword);
        }   
        ReportViewCenter viewCenter = charAt(rptSetId, scope.getReportName());
        
        viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, scope.getKeyword());
        
		JetRptReport viewReport = viewCenter.getOriReportView();
		JReportEngine engineReport =  viewCenter.getReportViewEngine();
		JetUUniverse universe = viewCenter.getReportViewEngine().getUniverse(); 

		JetRptObject obj = (JetRptObject)viewReport.nameToObject(uuid);
		JetProperty jprop = obj.nameToProperty(engineKeyword);
		int setType = ObjectLogicFactory.getDataContainerLogic().getDataControlType(obj, engineKeyword);
		
		DataSet qs = ReportTools.getDataSet(obj);
        String[] querySchema = getAllDbField(scope);
		if(setType == 0)
		{
			qs = ReportTools.getDataSet((JetRptObject)obj.getParent());
			if(qs != null){
				querySchema[0] = qs.getDataSourceName();
				querySchema[1] = qs.getQueryName();				
				JBusinessLogic bLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(qs);
				if(bLogic !=null)querySchema[2] = bLogic.getName();
			}
		}
		
		if(qs == null) return new DisplayName[0]; 

		int[] sqltyps = jprop.getMatchingSqlType();
		OnTheFlyFormulaMeasureLogic otffml = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		Scope s = new Scope(viewReport, universe, querySchema[0],querySchema[1],querySchema[2],Integer.parseInt(querySchema[3]));
		int sqltype = 0;
		boolean sqlfjd = false;
		Vector allVerifiedFlyFormulas = new Vector(0);
		
		Vector allFlys = otffml.getJetRptFlyFormulaList(s);
		JetRptFlyFormula allFly;
		for (int i = 0; i <  allFlys.size(); i++)	{
			allFly = ((JetRptFlyFormula)allFlys.get(i));
			JetUFormula uf = allFly.getJetUFormula();
			if (cacheReportView(engineReport, obj, viewReport.getUniverse(),querySchema[0],querySchema[1], uf)) {
				sqltype = uf.getColDesc().getSqlType();
				sqlfjd  = false;
 				for(int j = 0; j < sqltyps.length; j++){
					if (sqltyps[j] == sqltype) {
						sqlfjd = true;
						break;
					}					
				}
				if (sqlfjd) {
					allVerifiedFlyFormulas.add(this.getAccessController(allFly, s));
				}
			}
		}
		DisplayName[] retVal = (DisplayName[])allVerifiedFlyFormulas.toArray(new DisplayName[0]);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: "+allVerifiedFlyFormulas);
        }         
		return retVal; 
	}	

	private DisplayName getAccessController(JetRptFlyFormula in, Scope scope) {
		if (in == null)   return null;
		DisplayName retVal = new DisplayName();
		this.getActionManager(in, retVal,scope);
		return retVal;
	}
	
	private void getActionManager(JetRptFlyFormula in, DisplayName out, Scope scope) {
		if (in == null) {
			return;
		}		
		out.setBlColumnName(in.getBLQualifyName());
		out.setBlDisplayName(in.getDisplayName());
		out.setBlQualifiedDispName(in.getQualifiedDisplayName());
		out.setFmlExp(in.getFormulaExpression());
		out.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
		out.setFromBl(true);
		out.setSqlType(in.getJetUFormula().getSqlType());
		boolean ok = scope.isReferenceDynamicResource(in);
		out.setCanBeUsedInDynamicMeasure(ok);
		out.setMappingName(in.getRefMappingName());
	}

	private DisplayName getActionRst(JetRptFlyMeasure in) {
		if (in == null) {
			return null;
		}
		DisplayName retVal = new DisplayName();
		this.getAggFunction(in, retVal);
		return retVal;
	}

	private void getAggFunction(JetRptFlyMeasure in, DisplayName out) {
		if (in == null) {
			return;
		}	
		out.setBlColumnName(in.getBLQualifyName());
		out.setBlDisplayName(in.getDisplayName());
		out.setBlQualifiedDispName(in.getQualifiedDisplayName());
		
		out.setBasedQualifiedDispName(in.getBasedFieldName());
		out.setAggFunc(in.getAggFunction());
		out.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);  
		out.setFromBl(true);
		out.setMappingName(in.getRefMappingName());
	}
 
	/**
	 * Get fly measures corresponding to the provides report name, query name and data source name.
	 * @throws JRScheduleException 
	 */
	@Override
	public DisplayName[] getFlyMeasureDisplayNames(String rptSetId,FlyResourceScope scope)throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getFlyMeasureDisplayNames()..., rptSetId: "+rptSetId+" scope: "+scope);
        } 
        ReportViewCenter viewCenter = charAt(rptSetId, scope.getReportName());
        viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, scope.getKeyword());
        JetRptReport rptView = viewCenter.getReportView();
		Scope s = getAllFomulasValidToQuery(rptView, viewCenter.getReportViewEngine().getUniverse(), scope);
		Vector allFlys = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyMeasureList(s);
		
		int flyLength = allFlys.size();
		JetRptFlyMeasure ai;
		DisplayName[] retVal = new DisplayName[flyLength];
		JetUResourceEntity creaAC;
		for (int i = 0; i <  flyLength; i++) {
			ai = ((JetRptFlyMeasure)allFlys.get(i));
			retVal[i] = this.getActionRst(ai);
			creaAC = this.createAccessController(rptView, s, ai);
			retVal[i].setBaseSqlType(creaAC.getColDesc().getSqlType());
			retVal[i].setSqlType(ObjectLogicFactory.getDataSetLogic().getFuncSqlType(ai.getAggFunction(), retVal[i].getBaseSqlType())); 			
		}
	    if (JRLog.isTrace(6)) {
	        JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureDisplayNames()..., return: "+retVal);
	    } 
		return retVal;
 
	}

	/**
	 * Removes the on-the-fly formula or measure with the given resource name from the report view,
	 * unless it is still in use.
	 * @throws JRScheduleException 
	 */
	@Override
    public BLNode removeFlyResource(String rptSetId,FlyResourceScope scope, String uuid) throws JRScheduleException{
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.removeFlyResource()..., rptSetId: "+rptSetId+" scope: "+scope+"resource: "+uuid);
        } 
        ReportViewCenter viewCenter = charAt(rptSetId, scope.getReportName());
        viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, scope.getKeyword());
        JetRptReport rsm = viewCenter.getReportView();
		Scope s = getAllFomulasValidToQuery(rsm, viewCenter.getReportViewEngine().getUniverse(), scope);
		
		OnTheFlyFormulaMeasureLogic otffml = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		BLNode checker = otffml.getBLNode(s, uuid);
		if(checker==null){
			JRSInvalidParameterException jie = new JRSInvalidParameterException(250004,new String[]{uuid},null);
		    throw jie;
		}
		String blname = checker.getBLQualifyName();
	    if (getAggInfo(rsm.getRptBody(), blname, true) ||  getAllBlNodes(s, checker)) {
			throw new JRScheduleException(250034, new String[]{checker.getName()}, null);
		}

		if(checker instanceof JetRptFlyFormula){
			otffml.delOnTheFlyFormula(s, uuid);
		}
		else{
			otffml.delOnTheFlyMeasure(s, uuid);
		}
		this.NAME_TYPE_DBFIELD(rptSetId,scope.getReportName());
		return checker;
    }

	@Override
    public boolean isUsedFlyResource(String rptSetId,FlyResourceScope scope,String uuid) throws JRScheduleException{
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.isUsedFlyResource()..., rptSetId: "+rptSetId+" scope: "+scope+"resource: "+uuid);
        }
        ReportViewCenter viewCenter = charAt(rptSetId, scope.getReportName());
        viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, scope.getKeyword());
        JetRptReport rsm = viewCenter.getReportView();
		Scope s = getAllFomulasValidToQuery(rsm, viewCenter.getReportViewEngine().getUniverse(), scope);
		OnTheFlyFormulaMeasureLogic otffml = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		BLNode checker = otffml.getBLNode(s, uuid);
		if(checker==null){
			JRSInvalidParameterException jie = new JRSInvalidParameterException(250004,new String[]{uuid},null);
		    throw jie;
		}
		String blname = checker.getBLQualifyName();
	    boolean ret = getAggInfo(rsm.getRptBody(), blname, true) ||  getAllBlNodes(s, checker);
	    return ret;
    }	
}
