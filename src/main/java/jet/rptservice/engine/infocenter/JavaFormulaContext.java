/*
 * Exposes selected report engine values, such as locale language, user name, instance name and
 * bursting state, by reading the engine passed at construction on each call.
 */
package jet.rptservice.engine.infocenter;

import java.util.Date;

import jet.connect.DbSecurityContext;
import jet.rptservice.engine.JRptSetEngine;

public class JavaFormulaContext {
	private JRptSetEngine engine;	
	
	JavaFormulaContext(JRptSetEngine engine) 
	{
		this.engine = engine;
	}	
	
	String getLocaleLanguage() 
	{
		return engine.getLocale().getLanguage();
	}
	
	DbSecurityContext getSecurityContext() 
	{
		// Fills a new context through set from the engine's, so the returned instance is never the
		// engine's own object.
		DbSecurityContext ctx = new DbSecurityContext();
		ctx.set(engine.getSecurityContext());
		return ctx;
	}
	
	String getInstName2() 
	{
		return engine.getReportSet().getInstName();
	}
	
	String getUserName() 
	{
		return engine.getUserName();
	}
	
	Date getModifyDate() 
	{
		return engine.getModifyDate();
	}	
	
	boolean isBurstingFunction() {
		return engine.isBurstingFunction();
	}
	
	String getCurrentBurstingSchemaName() {
		return engine.getCurrentBurstingSchemaName();
	}		
}
