package jet.rptengine;

import jet.formula.IGlobalVariableScope;

/**
 * Holds a Class and a global variable scope for one data source name. The name is fixed at
 * construction; the other two are null until their setters are called.
 */
public class RuntimeDataSourceInfo
{
	private String dataSourceName;	
	private Class javaFormulaClass;
	private IGlobalVariableScope globalVariableScope;
	
	public RuntimeDataSourceInfo(String dataSourceName)
	{
		this.dataSourceName = dataSourceName;
	}
	
	public String getDtaSourceName()
	{
		return dataSourceName;
	}
	
	public Class getJavaFormulaClass() 
	{
		return javaFormulaClass;
	}
	
	public void setJavaFormulaClass(Class javaFormulaClass) 
	{
		this.javaFormulaClass = javaFormulaClass;
	}
	
	public IGlobalVariableScope getIGlobalVariableScope() 
	{
		return globalVariableScope;
	}
	
	public void setIGlobalVariableScope(IGlobalVariableScope globalVariableScope) 
	{
		this.globalVariableScope = globalVariableScope;
	}
}
