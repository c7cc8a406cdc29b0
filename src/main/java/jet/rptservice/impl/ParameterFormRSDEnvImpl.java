/*
 * Builds the parameter-form environment for one report set of a scheduled run, taking the
 * universe, report set and saved form values either from an RSDInfo or from a bursting provider.
 * Both constructors fill the inherited fields and then call init, which reads the stored values
 * for each listed parameter into promptValues under upper-case names. initParamBuff then finds
 * each parameter description, applies NLS prompts, pushes the stored values into the descriptions,
 * passes pseudo parameters to initParamRuntime, and finally resolves nested parameters and sorts
 * the list.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.Tools;

public class ParameterFormRSDEnvImpl extends ParameterFormEnvImpl implements ParameterFormEnv {
    private Vector paramNames;
    private Hashtable promptValues;
    private String reportName, formKey;
    private RSDInfo rsdInfo;
    /**
     * Chooses the value source in getParamValues; only the provider constructor sets it, so it
     * stays false on the RSDInfo path.
     */
    private boolean fromBurstingProvidor;
    /**
     * The same index that selected the report set is used again later to read the stored form
     * values.
     */
    private int rptSetIndex;
	private RSDBurstingProvidor burstingProvidor;

    /*
     * Constructor
     */
    public ParameterFormRSDEnvImpl(RSDInfo rsdInfo, int iRptSetIndex, String reportName, String formKey, Vector paramNames,
    			RuntimeEnv runenv,JDataService ds,CatalogKey catalogKey) throws JRScheduleException {
        // A null RSDInfo throws at once, because every later step dereferences it.
        if(rsdInfo == null) throw new JRScheduleException();
		
		this.rsdInfo = rsdInfo;
        this.unv = rsdInfo.getUniverse();
        rptset = rsdInfo.getRptSet(iRptSetIndex) ;
		
		this.runenv = runenv;
		this.catalogKey = catalogKey;
		this.reportName = reportName;
        this.formKey = formKey;
        this.paramNames = paramNames;	
		this.ds = ds;
		this.rptSetIndex = iRptSetIndex;
		
        // init must run last, since it reads paramNames, runenv and the report-set index assigned
        // above.
        init();
    }
    /*
     * Constructor
     */
    public ParameterFormRSDEnvImpl(RSDBurstingProvidor providor, int iRptsetIndex, String reportName, String formKey, Vector paramNames,
    			RuntimeEnv runenv,JDataService ds,CatalogKey catalogKey) throws JRScheduleException {
        if(providor == null) throw new JRScheduleException();

        // Set before init so that getParamValues reads from the provider rather than from the
        // rsdInfo field, which is null on this path.
        fromBurstingProvidor  = true;
		this.burstingProvidor = providor;
        this.unv = providor.getCatalogProvidor().getCatalog();
        rptset = providor.getReportSetEnv(iRptsetIndex).getRptSetProvidor().getReportSet() ;
		
		this.runenv = runenv;
		this.catalogKey = catalogKey;
		this.reportName = reportName;
        this.formKey = formKey;
        this.paramNames = paramNames;	
		this.ds = ds;
		this.rptSetIndex = iRptsetIndex;
		
        init();
    }
	/*
     * Initialize this object
     */
    void init() {
        if (unv != null) {
            dataSourceNames = unv.getAllDatabaseNames();
        }
       
        promptValues =new Hashtable();
		String[] values = null;
		for(int i=0; i < paramNames.size(); i++) {
            String paramName = (String)paramNames.get(i);            
			values = getParamValues(paramName);
			
			if(values != null)
	            promptValues.put(paramName.toUpperCase(), values);
			
            if(JRLog.isTrace(6)) JRLog.trace(6, "ParameterEnv.init(), get param value from rsd, param ="+paramName+", values ="+Tools.toString(values));
        }
		
		// A failure while building the buffer is only logged, so the object is still created,
		// possibly with an incomplete parameter list.
		try {
			initParamBuff();
		}catch (JRScheduleException sche) {
			if(JRLog.isError(1)) {
				JRLog.error(1,sche);
			}	
		}
    }
	/*
	 * Get values by paramName.
	 */
	private String[] getParamValues(String paramName) {
		
		String[] paramValues = null;	
		
		// Both sources are queried with the same index, report name and form key; the result may
		// be null when nothing is stored.
		if(fromBurstingProvidor) {
			paramValues = this.burstingProvidor.getReportSetEnv(rptSetIndex).getParameterFormValue(reportName, formKey, paramName);
		}else {
			paramValues = rsdInfo.getParameterFormValue(rptSetIndex, reportName, formKey, paramName);
		}
		
		return paramValues;
	}
    
    /*
     * Initialize the paramsByName hashtable.
     */
    protected void initParamBuff()  throws JRScheduleException{
        // A reused table is emptied so a second call starts fresh instead of mixing in old
        // entries.
        if(paramsByName == null) {
            paramsByName = new Hashtable();
        }
        else{
            paramsByName.clear();
        }

        ParamDesc curParam = null;
        Vector vecVar = new Vector();
        String lParamName = null;

        paramList = new Vector();
 
        for(int i=0; i<paramNames.size(); i++) {
        	
            lParamName = (String)paramNames.get(i);

            // A name already in the buffer, such as a repeat in paramNames, is reused instead of
            // being searched again by findParamDesc; a name that resolves to nothing is skipped.
            curParam = (ParamDesc) paramsByName.get(lParamName.toUpperCase());

            if(curParam == null) {  
				curParam = findParamDesc(lParamName);
            }

            if(curParam != null) {
            	putParameter(paramsByName,curParam, vecVar);
            }
        }
        // Apply NLS to the parameter prompts
		if(runenv.getNLSParam() != null){
            ObjectLogicFactory.getNLSLogic().doParameterPromptNLS(runenv.getNLSParam(), paramsByName, new Hashtable());
        }

        // Values must be imported after the buffer is filled, because importParamValues sets
        // values only on descriptions it finds in paramsByName.
        importParamValues();


        // Nested parameters are added and the result sorted, and that sorted list replaces
        // paramList.
        Vector allparams = resolveNestedParams(paramList, null, null);

        allparams = sortParams(allparams);
        paramList = allparams;

         if(JRLog.isTrace(6))JRLog.trace(6, "End of ParameterEnv.initPramBuff(), all param: "+paramsByName+", curParams="+paramList);
    }
    /*
     * Set the parameter values read from the RSD file.
     */
    private boolean importParamValues() throws JRScheduleException {
    	if(JRLog.isTrace(6))JRLog.trace(6, "ParameterEnv.importParamValues()..., curParams: "+paramList);
       
        ParamDesc paramDesc = null;
        String paramName = null;
        Enumeration enumer = promptValues.keys();

        while(enumer.hasMoreElements()) {
            paramName = (String)enumer.nextElement();

			paramDesc = (ParamDesc) paramsByName.get(paramName);
            
            // A stored value for a parameter the report does not declare is ignored.
            if(paramDesc == null) 
            	continue;

            // A multi-value parameter takes the whole array, while any other takes only the first
            // element, so the stored values {"A","B"} give a single-value parameter "A". An empty
            // array or a conversion error raises an exception that is logged, and the loop moves
            // on to the next parameter.
            if(paramDesc.isMultipleValue()) {
            	try {
            		paramDesc.setValue((String[])promptValues.get(paramName),runenv.getLocale());
            	}catch(Exception e) {
            		if(JRLog.isError(1))JRLog.error(1,e);
            	}
            }
            else {
            	try {
            		paramDesc.setValue(((String[])promptValues.get(paramName))[0],runenv.getLocale());
            	}catch(Exception e) {
            		if(JRLog.isError(1))JRLog.error(1,e);
            	}
            }
        }

        // Runs after values are set, over paramList as it stands before nested parameters are
        // resolved.
        initPseudoParams(paramList);
        
        if(JRLog.isTrace(6))JRLog.trace(6, "End of ParameterEnv.initParamValues(), all param: "+paramsByName);
        
        return true;
    }

    private void initPseudoParams(Vector allParam) {
        ParamDesc paramDesc = null;
        for(int i=0; i<allParam.size(); i++) {
            paramDesc = (ParamDesc)paramsByName.get(allParam.elementAt(i));
            if(paramDesc != null) {
                if(JRLog.isTrace(6))JRLog.trace(6, "for parameter + "+paramDesc.getName());
                // 4 marks a pseudo parameter
                if(paramDesc.getBeColumn() == 4) {
                	JRLog.trace(6,"PSEUDO");
                    initParamRuntime(paramDesc);
                }
            }
        }

        if(JRLog.isTrace(6))JRLog.trace(6, "End of ParameterEnv.initParamValue().");
    }
}
