package jet.rptservice.design;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.jetc.ReadFailureException;
import jet.parameter.runtime.ParameterRuntime;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.QueryParameterGraph;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.ExtParameterChangedListener;
import jet.util.ParameterValueDesc;

/**
 * Keeps track of cascading parameters: when the value of one parameter changes,
 * the parameters related to it are collected, updated and returned.
 */
public class RelatedParamManager implements ExtParameterChangedListener {
	/**
	 * original parameters in engine, all parameters contain in xml file and their value
	 * from the client.
	 */
    private Hashtable paramDescs;
    /**
     * current effect parameters, it will change when user change values of parametes.
     */
    private Hashtable currentParams;
    private JetUUniverse universe;
    private JetUUniverse engineUniverse;
    private final boolean useEngineParams;
    
    private final Context context;

    public RelatedParamManager(JRptSetEngine engine) {
    	paramDescs=new Hashtable();
    	paramDescs.putAll(engine.getParamsBuffer());
    	this.engineUniverse=engine.getUniverse();
    	this.useEngineParams=true;
    	context=new Context(engine.getLocale(), engine.getIDynamicQueryInfoProvider(), engine.getUserName(), engine.getSecurityContext(), engine.getSecurityData());
    }
    
    public RelatedParamManager(JRptSetEngine engine, Hashtable otherCache, Hashtable openedParams) {
    	
    	paramDescs=new Hashtable();
    	paramDescs.putAll(engine.getParamsBuffer());
    	if (otherCache!=null) {
    		Object[] keys=otherCache.keySet().toArray();
    		for (int i=0;i<keys.length;i++) {
    			if (!paramDescs.containsKey(keys[i]))
    				paramDescs.put(keys[i], otherCache.get(keys[i]));
    		}
    	}
    	this.currentParams=openedParams;
    	this.engineUniverse=engine.getUniverse();
    	this.useEngineParams=false;
    	context=new Context(engine.getLocale(), engine.getIDynamicQueryInfoProvider(), engine.getUserName(), engine.getSecurityContext(), engine.getSecurityData());
    }

    public RelatedParamManager(ParamDesc[] pds, String universePath, Locale locale) throws ReadFailureException, UniverseFileException {
    	if (pds==null)
    		throw new NullPointerException();

    	paramDescs=new Hashtable();
    	for (int i=0;i<pds.length;i++)
    		paramDescs.put(pds[i].getName().toUpperCase(),pds[i]);
    	
    	currentParams=new Hashtable();
    	currentParams.putAll(paramDescs);

    	universe=JetUUniverse.LoadUniverse(universePath);
    	useEngineParams=false;
    	this.context=new Context(locale, null, null, null, null);
    }

    private JetUUniverse getUniverse() {
    	return engineUniverse==null?universe:engineUniverse;
    }
    
    public static boolean hasCascadeParameter(ParamDesc[] pds) {
    	if (pds==null)
    		throw new NullPointerException();    		

    	for (int i=0;i<pds.length;i++) {
    		if (pds[i].isReferOther()) {
    			Vector referParams=pds[i].getImportParams();
    			for (int j=0;j<referParams.size();j++) {
    				String refPN=(String)referParams.elementAt(j);
    				for (int k=0;k<pds.length;k++) {
    					if (refPN.equalsIgnoreCase(pds[k].getName()))
    						return true;
    				}
    			}
    		}
    		if (pds[i].getBeColumn()==4) {
    			ParameterRuntime pr=pds[i].getParameterRuntime();
    			if (pr!=null) {
    				Vector fromParams=pr.getParamsUsedInQuery();
    				if (fromParams!=null && !fromParams.isEmpty()) {
    					for (Iterator iter=fromParams.iterator();iter.hasNext();) {
    						String refPN=(String)iter.next();
    						for (int j=0; j<pds.length; j++) {
    							if (refPN.equalsIgnoreCase(pds[j].getName()))
    								return true;
    						}
    					}
    				}
    			}
    		}
    	}
    	return false;
    }
    
    public void release() {
    	if (universe!=null) {
    		universe.free();
    		universe=null;
    	}
    	engineUniverse=null;
    }

    private QueryParameterGraph createGraph(Hashtable params) {
        String[] paramNames = new String[params.size()];

        int i = 0;
        for (Iterator iter = params.keySet().iterator(); iter.hasNext(); ) {
            paramNames[i++] = (String) iter.next();
        }
        return new QueryParameterGraph(paramNames, params);
    }

    private void addCascadeParams(Hashtable params) {
    	if (params==null)
    		return;

    	Vector vsortParams = new Vector();
    	for (Enumeration enumeration = params.elements(); enumeration.hasMoreElements(); ) {
    		ParamDesc pd = (ParamDesc) enumeration.nextElement();

    		if (pd.getImportParams().size() != 0)
    			pd.addReferParamToVsortParams(paramDescs, params, vsortParams);
			
    		ParameterRuntime pr=pd.getParameterRuntime();
			if (pr!=null)
				pr.cascadeParams(paramDescs, params, vsortParams);

    	}
    	for (int j = 0; j < vsortParams.size(); j++) {
        	String pn=((String)vsortParams.get(j)).toUpperCase();
        	if (params.get(pn)==null && paramDescs.get(pn)!=null)
        		params.put(pn, paramDescs.get(pn));
        }
    }

    private Vector collectRelatedParams(ParamDesc paramDesc, QueryParameterGraph qpg, Hashtable allParams) {
        Vector returnValue = new Vector();
        Hashtable referedByParameters = new Hashtable();
        // collect parameters that refer to this one.
        if (paramDesc.isReferedBy() && paramDesc.getReferedBy() != null && !paramDesc.getReferedBy().isEmpty()) {
        	collectReferers(referedByParameters, paramDesc, paramDescs);
        	appendReferers(returnValue, referedByParameters, paramDesc);
    		for (int j=0;j<returnValue.size();j++) {
    			if (((ParamDesc)returnValue.get(j)).getName().toUpperCase().equals(paramDesc.getName().toUpperCase())) {
    				returnValue.remove(j);
    				break;
    			}
    		}        	
    		for (int j=0;j<returnValue.size();j++) {
    			Vector importPds=((ParamDesc)returnValue.get(j)).getImportParams();
    			if (importPds==null || importPds.isEmpty())
        			returnValue.remove(j--);
        	}
        }

        String[] queryRelatedParameters = qpg.getReferencedByParams(paramDesc.getName().toUpperCase());
        // collect query related parameters.
        if (queryRelatedParameters != null) {
            for (int i = 0; i < queryRelatedParameters.length; i++) {
                ParamDesc referedParam = (ParamDesc) allParams.get(queryRelatedParameters[i]);
                if (!returnValue.contains(referedParam))
                	returnValue.add(referedParam);
            }            
        }
        return returnValue;
    }
    
	private void collectReferers(Hashtable referedByParameters, ParamDesc paramDesc, Hashtable allParams) {
    	Vector parameters = (Vector) paramDesc.getReferedBy().clone();
    	if (!referedByParameters.containsKey(paramDesc))
	    	referedByParameters.put(paramDesc, parameters);
    	ParamDesc pd=null;
    	Vector currentLeverParameters=null;
    	
		for (int i=0; i<parameters.size(); i++) {
    		pd=(ParamDesc)parameters.get(i);
    		currentLeverParameters=pd.getReferedBy()==null?new Vector():(Vector) pd.getReferedBy().clone();
    		if (allParams.containsKey(pd.getName().toUpperCase())) {
	    		if (pd.isReferedBy()) {
	    			collectReferers(referedByParameters, pd, allParams);
	    		}
	    		if (!referedByParameters.containsKey(pd))
	    			referedByParameters.put(pd, currentLeverParameters);
    		}
    	}
	}

	private void appendReferers(Vector returnValue, Hashtable referedByParameters, ParamDesc currentPd) {
		ParamDesc curPd=null;
		Vector rerers=null;
		boolean isRoot=true;
		for (Enumeration enumeration=referedByParameters.keys();enumeration.hasMoreElements();) {
			curPd=(ParamDesc)enumeration.nextElement();
			rerers=(Vector)referedByParameters.get(curPd);
			if (rerers==null || rerers.isEmpty()) {
				referedByParameters.remove(curPd);
				returnValue.add(0, curPd);
				isRoot=false;
				break;
			}
		}
		if (referedByParameters.size()>0) {
			if (isRoot) {
				for (Enumeration enumeration=referedByParameters.keys();enumeration.hasMoreElements();) {
					rerers=(Vector)referedByParameters.get((ParamDesc)enumeration.nextElement());
					if (rerers==null || rerers.isEmpty())
						continue;
					for (int j=0; j<rerers.size(); j++) {
						String curPn=((ParamDesc)rerers.get(j)).getName().toUpperCase();
						if (currentPd.getName().toUpperCase().equals(curPn))
							rerers.remove(j);
					}
	    		}
				appendReferers(returnValue, referedByParameters, currentPd);
			} else {
				for (Enumeration enumeration=referedByParameters.keys();enumeration.hasMoreElements();) {
					rerers=(Vector)referedByParameters.get((ParamDesc)enumeration.nextElement());
					if (rerers==null || rerers.isEmpty())
						continue;
					for (int j=0; j<rerers.size(); j++) {
						String curPn=((ParamDesc)rerers.get(j)).getName().toUpperCase();
						if (curPd.getName().toUpperCase().equals(curPn))
							rerers.remove(j);
					}
				}
				appendReferers(returnValue, referedByParameters, curPd);
			}
		}
	}

    private static Vector toVector(Hashtable ht) {
        Vector v = new Vector();

        for (Iterator iter = ht.values().iterator(); iter.hasNext(); ) {
            v.add(iter.next());
        }
        return v;
    }

    /**
     * @return current parameters together with their cascade parameters.
     * @throws SQLException
     * @throws ClassNotFoundException
     */
    public ParamDesc[] setChoiceValues(JdbcDriversConfig driverConfig) throws SQLException, ClassNotFoundException, InvalidParameterException {
    	Hashtable currentParamDescs = useEngineParams?(Hashtable)paramDescs.clone():(Hashtable)currentParams.clone();
        addCascadeParams(currentParamDescs);
        return toArray(currentParamDescs);    
    }

	/**
	 * sort parameters by the given name order, parameters not in the list follow at the end.
	 * @param t obj array before sort.
	 * @param vsortParams parameters names before sort
	 * @return parameters objects after sort
	 */
    public ParamDesc[] sortParamDescs(ParamDesc[] t, List vsortParams) {
        if (t == null || t.length == 0 || vsortParams == null || vsortParams.isEmpty()) {
            return t;
        }
        HashMap htParam = new HashMap();

        for (int i = 0; i < t.length; i++) {
            htParam.put(t[i].getName().toUpperCase(), t[i]);
        }
        Vector sortedParams = new Vector();
        for (int i = 0; i < vsortParams.size(); i++) {
            ParamDesc temp = null;
            if ((temp = (ParamDesc) htParam.remove(((String) vsortParams.get(i)).toUpperCase())) != null) {
                sortedParams.addElement(temp);
            }
        }
    	if (!htParam.isEmpty()) {
	        for (Iterator iter = htParam.values().iterator(); iter.hasNext(); ) {
	            sortedParams.addElement(iter.next());        
	        }
    	}
        return (ParamDesc[]) sortedParams.toArray(new ParamDesc[sortedParams.size()]);
    }
    
    /**
     * update current parameters with new parameters values.
     * @param newParams
     */
    private void updateCurrentParams(Hashtable newParams) {
    	for (Enumeration enumeration = newParams.keys(); enumeration.hasMoreElements(); ) {
    		Object key=enumeration.nextElement();
    		if (currentParams.containsKey(key))
    			currentParams.put(key, newParams.get(key));
    	}
    }
    
    private ParamDesc[] toArray(Hashtable parameters) {
    	ParamDesc[] result=new ParamDesc[parameters.size()];
    	int i=0;
    	for (Iterator iter=parameters.values().iterator();iter.hasNext();) {
    		result[i++]=(ParamDesc)iter.next();
    	}
    	return result;
    }
    
	@Override
	public Vector paramValueChanged(String paramName, String choosedValue) {
       if (JRLog.isTrace(6))
    	   JRLog.trace(6, "RelatedParamManager.paramValueChanged()..., paramName: "+paramName+" paramValue: "+choosedValue);
       
       ParameterValueDescImpl value=new ParameterValueDescImpl(choosedValue);
       Vector result=null;
       try {
    	   result=paramValueChanged(paramName, value);
		} catch (InvalidParameterException e) {
			JRLog.trace(5, e);
		}
       
       if (JRLog.isTrace(6))
    	   JRLog.trace(6, "End of RelatedParamManager.paramValueChanged(), return: "+result);
       return result;
	}

	@Override
	public Vector paramValueChanged(String paramName, String[] choosedValues) throws InvalidParameterException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "RelatedParamManager.paramValueChanged()..., paramName: "+paramName+" paramValues: "+Tools.toString(choosedValues));

		Vector result=paramValueChanged(paramName, new ParameterValueDescImpl(choosedValues));
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of RelatedParamManager.paramValueChanged(), return: "+result);
		return result;
	}

    @Override
    public Vector paramValueChanged(String paramName, ParameterValueDesc paramValueDesc) throws InvalidParameterException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "RelatedParamManager.paramValueChanged()..., paramName: "+paramName+" paramValue: "+paramValueDesc);

		if (useEngineParams) {
	        JRLog.trace(6, "dynamic current param.");
	        ParamDesc pd = (ParamDesc) paramDescs.get(paramName.toUpperCase());
	        Vector vcParams = collectRelatedParams(pd, createGraph(paramDescs), paramDescs);
	        vcParams.insertElementAt(pd, 0);
	        currentParams=new Hashtable();
	        if (vcParams!=null) {
		        for (int i=0; i<vcParams.size();i++) {
	    			ParamDesc tmp=(ParamDesc)vcParams.get(i);
	    			currentParams.put(tmp.getName().toUpperCase(), tmp);
	    		}
	        }
		}
        
        if (JRLog.isTrace(6))
        	JRLog.trace(6, "htCurParamDesc: "+currentParams);
        
    	Hashtable currentParams = (Hashtable) this.currentParams.clone();
        
        ParamDesc paramDesc = (ParamDesc) currentParams.get(paramName.toUpperCase());
        if (paramDesc != null && !paramDesc.isMultipleValue() && (paramValueDesc.getUserInputValue()!=null) && (paramValueDesc.getUserInputValue().length>1))
        	throw new InvalidParameterException("single value parameter, don't support multi values.");
        //set value for the user choosed parameter.
        if (paramDesc != null) {
        	try {
				setValue(paramDesc, paramValueDesc);
			} catch (Exception e) {
				JRLog.error(2, e.getMessage(), e);
				return null;
			}
        }

        updateCurrentParams(currentParams);
        if (JRLog.isTrace(6))
        	JRLog.trace(6, "current parameters: "+this.currentParams);
        
        Vector result=toVector(this.currentParams);
        sortAndUpdateSelection(paramName, result);
        if (JRLog.isTrace(6))
        	JRLog.trace(6, "End of RelatedParamManager.paramValueChanged(), return: "+result);
        return result;
    }

    /**
     * sort cascade parameters and fill the value of the parameters.
     * @param currentParamName
     * @param paramDescs
     */
	private void sortAndUpdateSelection(String currentParamName, Vector paramDescs) {
		if (paramDescs==null || paramDescs.isEmpty())
			return;
		Hashtable objPds=new Hashtable();
		for (Iterator itr=paramDescs.iterator();itr.hasNext();) {
			ParamDesc pd=(ParamDesc)itr.next();
			objPds.put(pd.getName().toUpperCase(), pd);
		}
		currentParamName=currentParamName.toUpperCase();
		String[] ognlPath=(String[]) objPds.keySet().toArray(new String[0]);
		ParameterSortor ps=new ParameterSortor(ognlPath, objPds);
		ognlPath =ps.sort();
		
		for (int i=0;i<ognlPath.length;i++) {
			if (!ognlPath[i].equals(currentParamName)) {
				ParamDesc pd=(ParamDesc)objPds.get(ognlPath[i]);
				if (pd.needLoadValueList() && !pd.isAllSelected()) {
					if (pd.isMultipleValue() && pd.isAllowAll()) {
						pd.setAllSelected(true);
					} else {
						pd.getValues();
						if (!pd.needLoadValueList()) {
							pd.setDefaultIndex(0);
						}
					}
				}
			}
		}
	}

    /**
     * set value for the user choosed parameter.
     * @param pd
     * @param choosedValue
     * @throws InvalidParameterException
     * @throws ExecFormulaFailedException
     * @throws ParseFormulaFailedException
     */
    private void setValue(ParamDesc pd, ParameterValueDesc choosedValue) throws InvalidParameterException, ExecFormulaFailedException, ParseFormulaFailedException {
    	if (JRLog.isTrace(6))
    		JRLog.trace(6, "RelatedParamManager.setValue()..., pd: "+pd+" value: "+choosedValue);

        if (pd.isMultipleValue()) {
        	JRLog.trace(6, "multiple value parameter.");
            // "\u0007" marks the choice of all values.
            if (pd.isAllowAll() && "\u0007".equals(choosedValue.getUserInputValue()[0].getUserInput())) {
            	JRLog.trace(6, "all value.");
              	pd.setAllSelected(true);
            } else {
            	JRLog.trace(6, "real value.");
            	pd.setValue(choosedValue.getUserInputValue(), choosedValue.getTimeBaseline(), context.locale);
    			pd.setAllSelected(false);
            }
		} else {
			JRLog.trace(6, "single value parameter.");
			pd.setValue(choosedValue.getUserInputValue()[0], choosedValue.getTimeBaseline(), context.locale);
		}
		
		JRLog.trace(6, "End of RelatedParamManager.setValue().");
    }
    
    private void applyDefaultIndex(ParamDesc pd, int defaultIndex) {
        if (!pd.isMultipleValue() || !pd.isAllSelected()){
            pd.setDefaultIndex(defaultIndex);
        }
    }
    
    private class Context {
    	private final Locale locale;
    	private final IDynamicQueryInfoProvider dynamicQueryInfoProvider;
    	private final String userName;
    	private final SecurityContext securityContext;
    	private final SecurityData securityData;
    	private Context(Locale locale, IDynamicQueryInfoProvider dynamicQueryInfoProvider, String userName, SecurityContext securityContext, SecurityData securityData) {
    		this.locale=locale;
    		this.dynamicQueryInfoProvider=dynamicQueryInfoProvider;
    		this.userName=userName;
    		this.securityContext=securityContext;
    		this.securityData=securityData;
    	}
    }
}
