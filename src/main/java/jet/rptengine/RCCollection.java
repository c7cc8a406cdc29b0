/*
 * Holds one Class for an rcName; QueryCollection creates one per name and sets its class
 * afterwards.
 */
package jet.rptengine;

class RCCollection
{
	private Class flyJavaFormulaClass=null;
	private String rcName=null;

	RCCollection(String rcName)
	{
		this.rcName = rcName;		
	}
	
	public String getRCName()
	{
		return rcName;
	}
	
	public Class getFlyJavaFormulaClass() 
	{
		return flyJavaFormulaClass;
	}
	
	public void setFlyJavaFormulaClass(Class flyJavaFormulaClass) 
	{
		this.flyJavaFormulaClass = flyJavaFormulaClass;
	}
}
