package jet.report.filter;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;

/**
 * The base class of all filter expression
 */
public abstract class JetFilterExpression extends JetRptContainer
{
    /**
     * Numeric type code that subclasses set in their constructors to identify their kind.
     */
    protected JetNumber type = new JetNumber(this, PropertyNameConstant.getNameByID(2001));

    public JetFilterExpression()
    {
        super();
    }

    public int getType()
    {
        return type.get();
    }

    public void setType(int value)
    {
        type.set(value);
    }

    public boolean canBeBrowse()
    {
        return false;
    }

    private static HashMap indecialMapCache = null;

	/**
	 * Builds once per JVM a map from property name to array index, appending "type" after the
	 * entries inherited from the parent container.
	 */
	public HashMap getIndecialMap()
	{
		if( JetFilterExpression.indecialMapCache == null )
		{
			synchronized( this.getClass() )
			{
				if( JetFilterExpression.indecialMapCache == null )
				{
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll( superMap );
					int indecialIndex = superMap.size();

					map.put("type", new Integer(indecialIndex++));

					JetFilterExpression.indecialMapCache = map;
				}
			}
		}
		return JetFilterExpression.indecialMapCache;
	}
}
