/*
 * Holds the key, data type and value expressions of a send-message custom action as child nodes,
 * with each child's position kept in its own index property. All three indices begin at -1, which
 * getValueFromChildren treats as out of range. A getter therefore returns null until its setter
 * has appended a child and moved the index to it. The order of the first setter calls fixes the
 * child positions. Equality requires type code 11 and matching key, data type and value.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusSendMessageActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;

public class JetRptCusSendMessageActionParam extends JetRptCustomActionParam implements CusSendMessageActionParam{

	protected JetNumber keyIndex=new JetNumber(this,"KeyIndex",-1);
	protected JetNumber valueIndex=new JetNumber(this,"ValueIndex",-1);
	protected JetNumber datatypeIdx=new JetNumber(this,"DataTypeIndex",-1);
	
	
    public void setParameterKey(AtomicParamArgExp keyExp){
    	// The first call appends; for example, setting the value and then the key gives valueIndex
    	// 0 and keyIndex 1.
    	setParameter(keyIndex,keyExp);
    }

    public void setParameterDataType(AtomicParamArgExp dataTypeExp){
    	setParameter(datatypeIdx,dataTypeExp);
    }
    
    public void setParameterValue(AtomicParamArgExp valueExp){
    	setParameter(valueIndex,valueExp);
    }
    
	public String getInstancePrefix() {
		return "ActParamSendMsg";
	}
	
	public int getCusActionParamType() {
		return 11;
	}

	public boolean isEqualCusActParam(CustomActionParam param) {
		if(param.getCusActionParamType()!=getCusActionParamType()) return false;

		CusSendMessageActionParam otherParam=(CusSendMessageActionParam)param;
		
		// Compares the key, then the data type, then the value, and stops at the first mismatch.
		boolean isEqual=isEqualsValue(getParameterKey(), otherParam.getParameterKey());
		if(isEqual) isEqual=isEqualsValue(getParameterDataType(), otherParam.getParameterDataType());
		if(isEqual) isEqual=isEqualsValue(getParameterValue(), otherParam.getParameterValue());
		return isEqual;
	}

	public AtomicParamArgExp getParameterKey() {
		return getValueFromChildren(keyIndex.intValue());
	}

	public AtomicParamArgExp getParameterDataType() {
		return getValueFromChildren(datatypeIdx.intValue());
	}

	public AtomicParamArgExp getParameterValue() {
		return getValueFromChildren(valueIndex.intValue());
	}

    
    private static HashMap indexMap=null;
    public HashMap getIndecialMap()
    {
        if(indexMap==null)
        {
            synchronized(getClass())
            {
                if(indexMap==null)
                {
                    HashMap tempIndex=new HashMap();
                    HashMap superOne=super.getIndecialMap();
                    tempIndex.putAll(superOne);
                    // The index keys reuse the names given to the three index properties, at the
                    // next three positions after the inherited keys.
                    int from=superOne.size();
					tempIndex.put("KeyIndex",new Integer(from++));
					tempIndex.put("DataTypeIndex",new Integer(from++));
					tempIndex.put("ValueIndex",new Integer(from++));
                    indexMap=tempIndex;
                }
            }
        }
        return indexMap;
    }
    
}
