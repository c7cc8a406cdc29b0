/*
 * Base for custom action parameters whose arguments are child expressions addressed by stored
 * index numbers. getValueFromChildren reads a child with bounds checking. setParameter appends or
 * replaces a child through the BasicComponentLogic from ObjectLogicFactory and keeps the index in
 * step. equals and isEqual both end in the subclass's isEqualCusActParam, and isEqualsValue gives
 * subclasses a null-tolerant comparison of two expressions.
 */
package jet.report.mode.actions.cusAct;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.report.mode.actions.JetRptAtomicParam;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public abstract class JetRptCustomActionParam extends JetRptAtomicParam implements CustomActionParam {
    
	public int getActionArgInfoType() {
		return 1; 
	}
	
	public boolean equals(Object obj) {
	    if(obj instanceof CustomActionParam) {
	        CustomActionParam jet = (CustomActionParam) obj;
	        return isEqualCusActParam(jet);  
	    }
	    else
	        return false;
	}
	
	public boolean isEqual(RptAtomicParam param) {
		if(param == null)
			return false;
		else {
			// Info type 1 marks a custom action parameter, and the cast below runs only after it
			// matches.
			if(param.getActionArgInfoType() != this.getActionArgInfoType())
				return false;
			else {
				CustomActionParam cusParam = (CustomActionParam) param;
				return isEqualCusActParam(cusParam);
			}
		}
	}
	
    /*
     * 返回children中的index元素
     */
    protected AtomicParamArgExp getValueFromChildren(int index)
    {
        // Negative or too-large indices, such as the -1 some subclasses start with, yield null.
        if(index<0||index>=getChildren().size()){
            return null;
        }
        else{
            return (AtomicParamArgExp)getChildren().get(index);
        }
    }
    
    protected final void setParameter(JetNumber indexNumber, AtomicParamArgExp parameterExp)
    {
        // A null expression leaves the children unchanged.
        if(parameterExp==null)
        {
            return;
        }
        AtomicParamArgExp oldParameterExp=getValueFromChildren(indexNumber.intValue());
        BasicComponentLogic logic=ObjectLogicFactory.getBasicComponentLogic();
        if(oldParameterExp==null)
        {
            logic.add(this,(JetObject)parameterExp);
            // The appended child is taken as the last one, so the index becomes size minus one,
            // for example 2 when it is the third child.
            indexNumber.set(getChildren().size()-1);
        }
        else{
            // The old child is removed and the new one is added at the same index, so indexNumber
            // keeps its value.
            logic.remove((JetObject)oldParameterExp);
            logic.add(this,(JetObject)parameterExp,indexNumber.intValue());
        }
    }
    
    protected final boolean isEqualsValue(AtomicParamArgExp paramExp01,AtomicParamArgExp paramExp02){
        // The same reference, including both null, counts as equal, while one null side counts as
        // unequal.
        if(paramExp01==paramExp02) return true;
        if(paramExp01==null||paramExp02==null){
            return false;
        }
        else{
            return paramExp01.isEquals(paramExp02);
        }
    }

    protected Object clone() throws CloneNotSupportedException{
		// Cloning is handed to deepDup.
		return deepDup();
    }
}
