/*
 * Defines a parameter operand whose value is held as a Vector rather than a string, along with its
 * name and a direct-reference flag. The constructor sets type code 32776 and starts the flag at
 * false. getIndecialMap appends three names after the parent's entries and caches the result in a
 * static field.
 */
package jet.report.filter.variable;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;

/**
 * JetParameterExpression
 * 参数定义类
 * 参数的值定义为Vector，而不是String
 * */
public class JetParameterExpression extends JetVariableExpression
{
	protected JetString   paraName;           //参数的名称
	protected JetVector   paraValue;  //参数的值
	protected JetBoolean  refDirect;                                     //是否直接引用					
	
	public JetParameterExpression()
	{
		paraName = new JetString(this,PropertyNameConstant.getNameByID(1969));
		paraValue= new JetVector(this,PropertyNameConstant.getNameByID(1970));
		refDirect= new JetBoolean(this,PropertyNameConstant.getNameByID(635),false); 
		
		setType(32776);
	}
	
	public String getName()
	{
		return paraName.get();
	}
	
	public void setName(String paraName)
	{
		this.paraName.set(paraName);
	}
	
	public Vector getParaValue()
	{
		// The cast throws ClassCastException if the stored value is not a Vector, for example one
		// set through the generic property rather than through setParaValue.
		return (Vector)paraValue.get() ;	
	}
	
	public void setParaValue(Vector vec)
	{
		paraValue.set(vec);
	}
	
	
	public boolean isDirectRef()
	{
		return refDirect.booleanValue();
	}
	
	public void setDirectRef(boolean bDirectRef)
	{
		refDirect.set(bDirectRef);
	}
	
	public String getInstancePrefix()
	{
		return "FilterVariableParameter";
	}
	
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if(indecialMapCache == null)
		{
			synchronized(this.getClass())
			{
				if(indecialMapCache == null)
				{
					HashMap m = new HashMap();
					HashMap superM = super.getIndecialMap();
					m.putAll(superM);
					int i    = superM.size();
					// With a parent map of size n, parameterValue gets n, DirectRef n+1 and
					// parameterName n+2.
					m.put("parameterValue" , new Integer(i++));
					m.put("DirectRef"      , new Integer(i++));
					m.put("parameterName"  , new Integer(i++));
		
					indecialMapCache      = m;
				}
			}			
		}
		return indecialMapCache;
	}	
}
