package jet.reportLogic.builder;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.css.JCSSException;
import jet.ireport.IReport;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.StyleInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.JStringToolKit;

import org.w3c.dom.css.CSSStyleSheet;

public class ApplyCSSStyleActionBuilder extends EditingPropertyActionBuilder {

	private IReport report; 
	private Hashtable propertyValues;
	
	public ApplyCSSStyleActionBuilder(Object report, Vector refObjects, String cssName,boolean isAbsolute) throws JCSSException{
		this.report = report == null ? null : (IReport) report;
		propertyValues = new Hashtable();
		
		int size = refObjects.size();
		for(int i = 0; i < size; i++){
			JetRptObject tmpObj = (JetRptObject) refObjects.get(i);
			if(tmpObj == null){
				JRLog.trace(6, "ApplyCSSStyleActionBuilder:passed object is null.");
				continue;
			}

			initStyle(report, tmpObj, cssName, isAbsolute,false,false);
		}
	}
	
	public ApplyCSSStyleActionBuilder(Object report, Vector refObjects, String cssName,boolean isAbsolute,boolean inheritStyle, boolean replaceCurrentStyle) throws JCSSException{
		this.report = report == null ? null : (IReport) report;
		propertyValues = new Hashtable();
		
		for(int i = 0; i < refObjects.size(); i++){
			JetRptObject tmpObj = (JetRptObject) refObjects.get(i);
			if(tmpObj == null){
				JRLog.trace(6, "ApplyCSSStyleActionBuilder:passed object is null.");
				continue;
			}
			initStyle(report, tmpObj, cssName, isAbsolute, inheritStyle, replaceCurrentStyle);
		}
	}
	
    private void initStyle(Object report, JetRptObject tmpObj, String cssName, boolean isAbsolute, boolean inheritStyle, boolean replaceCurrentStyle) throws JCSSException{
        
        JRLog.trace(6, "setInitialParameter: cssName " + cssName + " inheritStyle: " + inheritStyle + " replace:" + replaceCurrentStyle);
        
        StyleInfo styleInfo = new StyleInfo(cssName, isAbsolute);
        styleInfo.setInheritStyle(inheritStyle);
        styleInfo.setReplaceCurrentStyle(replaceCurrentStyle);
        applyStyle(report, tmpObj, styleInfo);
    }
    
    private void applyStyle(Object report, JetRptObject object, StyleInfo styleInfo) throws JCSSException{
        
        JRLog.trace(6, "setInitialParameter:  object, "+object.getClass()+"style, "+styleInfo.toString());
 
        String cssName = styleInfo.getStyleName();
        boolean isAbsolute = styleInfo.isURL();
        boolean inheritStyle = styleInfo.isInheritStyle();
        boolean replaceCurrentStyle = styleInfo.isReplaceCurrentStyle();
        
        //remain property value
        if(cssName != null && cssName.indexOf("nullStyle*.css") != -1) {
            return;
        }
        
        if (!inheritStyle && (cssName == null|| cssName.trim().length() == 0) && styleInfo.getStyleSheet() == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Invalid parameters.");
            }
            return ;
        }
        
        String cssurl = null;
        if (isAbsolute) {
            cssurl = cssName;
        }
        else {
            String rptPath = ObjectLogicFactory.getViewLogic().getRelativeStyleName(cssName);
            cssurl = rptPath;
        }
        
        Hashtable orignalProperty = new Hashtable();
        Hashtable mProperty = new Hashtable();
        Vector v = null;
        
        if(inheritStyle){
            
            if(replaceCurrentStyle){
                //just for current object's inner property
                orignalProperty = ObjectLogicFactory.getViewLogic().getInitialProps(object);
            }

            Hashtable eachRef = null;
            v = ObjectLogicFactory.getViewLogic().getStyleNameList((JetObject)object.getParent());
            
            for(int i = 0; i < v.size(); i++){
                eachRef = new Hashtable();
                try{
                    String refFullStyle = (String)v.get(i);
                    boolean isUrl2 = false;
                    if(refFullStyle.indexOf("//")!= -1){
                    	isUrl2 = true;
                    }else{
                    	isUrl2 = false;
                    	refFullStyle = ObjectLogicFactory.getViewLogic().getFullFileName(refFullStyle);
                    }

                    eachRef = ObjectLogicFactory.getViewLogic().getModifingProperty(object,refFullStyle, isUrl2,true);
                }
                catch(JCSSException e){
                    continue;
                }
                Enumeration keys = eachRef.keys();
                while(keys.hasMoreElements()){
                    JetProperty key = (JetProperty)keys.nextElement();
                    mProperty.put(key, eachRef.get(key));
                }
            }
            
        }
        else{
            
            if(cssName.indexOf("<Custom>.css") != -1){
                mProperty = new Hashtable(0);
            }else if((cssurl!=null)&&(cssurl.equals("<Customize*>.css")||cssurl.equals("nullStyle*.css"))){
                return;
            }else if((cssurl==null)){
                return ;
            }
            else{
        
                if((cssurl!=null)&&cssurl.equals("None*.css")||replaceCurrentStyle) {
                    orignalProperty = ObjectLogicFactory.getViewLogic().getInitialProps(object);
                }
                if(styleInfo.getStyleSheet() != null){
                    mProperty = ObjectLogicFactory.getViewLogic().getModifingProperty(object,styleInfo.getStyleSheet(),true);
                }else{
                	mProperty = ObjectLogicFactory.getViewLogic().getModifingProperty(object,isAbsolute ? cssName : ObjectLogicFactory.getViewLogic().getFullFileName(cssName), isAbsolute,true);
                }
            }
        }
        //orignal property
        Enumeration keys = orignalProperty.keys();
        while(keys.hasMoreElements()) {
            JetProperty rptProperty = (JetProperty)keys.nextElement();
            propertyValues.put(rptProperty, orignalProperty.get(rptProperty));
        }
        //cal property
        keys = mProperty.keys();
        while(keys.hasMoreElements()) {

            JetProperty rptProperty = (JetProperty)keys.nextElement();
            propertyValues.put(rptProperty, mProperty.get(rptProperty));
        }
        
        
        if(object instanceof IReport){
        	if(cssurl!=null&&cssurl.trim().length()!=0){
                JetRptView view = (JetRptView)getCurrentViewObj(object);
                if(view!= null){
                	JetProperty rptProperty = view.nameToProperty("CSSFileName");
                	String value = cssurl;
                	if(rptProperty!= null) {
                		propertyValues.put(rptProperty, value);
                	}
                }
        	}
        	
        }
        
        Vector refObjects = ObjectLogicFactory.getViewLogic().getApplyStyleObject(object, true);
        //styleInherit
        for(int i = 0; i < refObjects.size(); i++){
            JetRptObject refTarget = (JetRptObject)refObjects.get(i);

            if(refTarget == object || (refTarget!= null && refTarget != object && (ObjectLogicFactory.getViewLogic().isStyleInherit(refTarget) || (object instanceof IReport && !ObjectLogicFactory.getViewLogic().isStyleInherit(refTarget))))){
            	
            	if(!(refTarget instanceof IReport)&&refTarget.equals(object))
            	{
                    JetProperty propertyHandle = (JetProperty)refTarget.nameToProperty("StyleInherit");
                    String value = "false";
                    if(inheritStyle){
                        value = "true";
                    }
                    propertyValues.put(propertyHandle, value);
            	}
            	
            	if(!inheritStyle){
        			JetProperty key = null;
        			if(refTarget instanceof IReport){
        	        	JetRptView view = (JetRptView)getCurrentViewObj(refTarget);
        	        	if(view!= null){
							key = (JetProperty)view.nameToProperty("StyleList");
        	        	}
        			}else{
        				key = (JetProperty)refTarget.nameToProperty("StyleList");
        			}
            		
        			if(key != null){
            			//get original list
            			Vector refList = (Vector)((Vector) key.getValue()).clone();
            			//remove all
            			if(replaceCurrentStyle|| cssName == null || cssName.trim().length() == 0|| cssName.equals("None*.css")){
            				refList.clear();
            			}
            			//if strstyle.add to list
            			if(cssName != null&& !cssName.equals("None*.css")){
            				if(refList.size()== 0 || !refList.get(refList.size()-1).equals(isAbsolute ? cssName : cssurl)){
            					refList.add(isAbsolute ? cssName : cssurl);
            				}
            			}
            			propertyValues.put(key, joinStyleNames(refList));
        			}
        			
        			//style file value
                    String value = isAbsolute ? cssName : cssurl;
                    if(value == null || value.trim().length() == 0){
                        value = "None*.css";
                    }
        			if(refTarget instanceof JetRptSectionObject || refTarget instanceof JetRptCTCrossTab || refTarget instanceof JetRptNewTable){
        				JetProperty propertyHandle = (JetProperty)refTarget.nameToProperty("StyleFile");
        				propertyValues.put(propertyHandle, value);
        			}
        			
        			if(refTarget instanceof JetRptChartPlatform){
        				JetProperty propertyHandle = (JetProperty)refTarget.nameToProperty("StyleName");
        				propertyValues.put(propertyHandle, value);
        			}
        			
                	if(refTarget instanceof IReport){
                		JetRptView view = (JetRptView)getCurrentViewObj(refTarget);
                		if(view!= null){
                			JetProperty cssProperty = view.nameToProperty("CSSFileName");
                			if(cssProperty != null){
                				propertyValues.put(cssProperty, value);
                			}
                		}
                	}

            	}else if(!(refTarget instanceof IReport)){
            		String value = null;
            		if(v!= null){
            			JetProperty key = (JetProperty)refTarget.nameToProperty("StyleList");
            			propertyValues.put(key, joinStyleNames(v));
            			if(v.size()>0){
            				value = (String)v.get(v.size()-1);
            			}
            		}
            		JetProperty key = refTarget.nameToProperty("StyleFile");
        			if(refTarget instanceof JetRptChartPlatform){
        				key = refTarget.nameToProperty("StyleName");
        			}
        			if(value == null){
        				propertyValues.put(key, "");
        			}else{
        				propertyValues.put(key, value);
        			}
            	}
            }
        }
    }
    
    private String joinStyleNames(Vector styleList){
        Vector refList = styleList;
        String join = "";
        for(int j = 0 ,size = refList.size(); j < size; j++){
            join += refList.elementAt(j);
            if(j != refList.size()-1){
                join += "\u0007";
            }
        }
        return join;
    }
	
	public ApplyCSSStyleActionBuilder(Object report,Vector refObjects, CSSStyleSheet css) throws JCSSException{
		this.report = report == null ? null : (IReport) report;
		propertyValues = new Hashtable();
		
		int size = refObjects.size();
		for(int i = 0; i < size; i++){
			Hashtable property = ObjectLogicFactory.getViewLogic().getModifingProperty((JetRptObject)refObjects.get(i),css,true);
			Enumeration keys = property.keys();
			while(keys.hasMoreElements()){
				JetProperty key = (JetProperty)keys.nextElement();
				propertyValues.put(key,property.get(key));
			}
		}
	}
	
	/**
	 * @param styleInfo : if styleInfo is inheritStyle,otherParams are not important;
	 * @throws JCSSException 
	 */
	public ApplyCSSStyleActionBuilder(Object report, Vector refObjects, StyleInfo styleInfo) throws JCSSException{
		this.report = report == null ? null : (IReport) report;
		propertyValues = new Hashtable();
		for(int i = 0; i < refObjects.size(); i++){
			JetRptObject tmpObj = (JetRptObject) refObjects.get(i);
			if(tmpObj == null){
				JRLog.trace(6, "ApplyCSSStyleActionBuilder:passed object is null.");
				continue;
			}
			
			applyStyle(report,tmpObj,styleInfo);
		}
	}

	@Override
	public Action build() {
	
		if(propertyValues == null) return getAction();
		 Enumeration keys = propertyValues.keys();
	     while(keys.hasMoreElements()) {
	     	boolean isCalcType = false;
	    	 	JetProperty refProperty = (JetProperty)keys.nextElement();
	    	 	String refName = refProperty.getName();
	    	 	Object value = propertyValues.get(refProperty);
	    	 	if(value instanceof String){
	    	 		String tmpValue = (String)value;
	    	 		
	    	 		if(refProperty instanceof JetVector){
	    	 			if(tmpValue.length() > 1){
			    			tmpValue = tmpValue.substring(tmpValue.indexOf('\'',1)+1);
			    			tmpValue = JStringToolKit.replaceAll(tmpValue,"'",String.valueOf('\u0007'));
	    	 			}
	    	 		}
	    	 		
	    	 		if(refProperty instanceof JetColor){
	    	 			if(tmpValue.startsWith("#")){
		    	 			StringBuffer sb = new StringBuffer("0x");
		    				sb.append(tmpValue.substring(1));
		    				tmpValue = sb.toString();
	    	 			}
	    	 		}
	    	 			
	    	 		if(tmpValue.length() > 2 && tmpValue.startsWith("@") && tmpValue.endsWith("@")){
	    	 			tmpValue = tmpValue.substring(1,tmpValue.length()-1);
	    				isCalcType = true;
	    	 		}
	    	 		value = tmpValue;
	    	 	}
	         	
	         	if(isSpecialProperty(refName)
	         		&& !(value instanceof String)){
	        		PropertyAction pa = new PropertyAction();
	       		     pa.prepareToEditProperty(report,((JetProperty)refProperty).getParent(), refName, value, false,0,refProperty.getEditFlag(),PropertyAction.PROPERTY_LEVEL_DEFAULT);
	       		     getAction().addAtomicAction(pa);
	         	}else if(specailCase(report,(JetRptObject)refProperty.getParent(),refProperty,value,isCalcType,false)){
	         	}else{
	       		     PropertyAction pa = new PropertyAction();
	       		     pa.prepareToEditProperty(getCurrentViewObj(report),((JetProperty)refProperty).getParent(), refName, value,isCalcType);
	       		     getAction().addAtomicAction(pa);
	         	}   
	     }
		
		return getAction();
	}
	private boolean isSpecialProperty(String refName) {
		return refName.equals(PropertyNameConstant.getNameByID(1923))|| refName.equals(PropertyNameConstant.getNameByID(1888));
	}

}
