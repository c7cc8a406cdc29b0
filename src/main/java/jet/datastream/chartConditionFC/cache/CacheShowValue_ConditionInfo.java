/*
 * Holds a text value together with the expression context and conditional control object attached
 * to it. The context and control object are set separately after construction, and clear() drops
 * all three references.
 */
package jet.datastream.chartConditionFC.cache;

import jet.datastream.chartConditionFC.context.ExpressionContext;
import jet.ireport.conditional.ConditionalControlObject;

public class CacheShowValue_ConditionInfo {
	
	private ExpressionContext expContext;
	
	private ConditionalControlObject controlObj;
	
	private String text;
	
	public CacheShowValue_ConditionInfo(String text){
		this.text=text;
	}
	
	public ExpressionContext getExpContext() {
		return expContext;
	}
	
	public void setExpContext(ExpressionContext expContext) {
		this.expContext = expContext;
	}
	
	public ConditionalControlObject getControlObj() {
		return controlObj;
	}
	
	public void setControlObj(ConditionalControlObject controlObj) {
		this.controlObj = controlObj;
	}
	
	public void clear(){
		// Clears the text as well as both attached objects.
		this.text=null;
		this.expContext=null;
		this.controlObj=null;
	}

}
